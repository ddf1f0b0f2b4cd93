package com.lorlenix.wygamesdk.result;

/**
 * The game's callback for init and login.
 */
public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String errorMsg);
}
