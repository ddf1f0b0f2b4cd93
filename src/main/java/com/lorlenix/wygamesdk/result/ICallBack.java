package com.lorlenix.wygamesdk.result;

/**
 * The SDK's own callback, through which InitActivity and the login view report back to SdkCore.
 */
public interface ICallBack<T> {
    void onSuccess(T result);

    void onFail(String errorMsg);
}
