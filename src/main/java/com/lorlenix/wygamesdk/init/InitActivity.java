/*
 * Runs the init exchange while it is shown. onCreate copies the environment, campaign id and base
 * URL resource strings into GameConfig, sets test mode, and then sends the init request through
 * RetrofitUtils. On an "ok" answer, saveInit stores the api list and the flags before
 * SdkCore.initCallback gets onSuccess with the message; any other status, a parse error or a
 * network error gives onFail. initCallback is called without a null check, so it must be set
 * before this activity starts.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitApiList;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.RequestBuilder;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Transparent activity that WyGame.init starts: it reads the SDK's config strings, asks the server
 * for the api list, stores it and answers through SdkCore.initCallback, then finishes.
 */
public class InitActivity extends Activity {
    /**
     * LogUtils says nothing while this is false; the login view switches it off.
     */
    public static boolean enableLog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameConfig.environment = AppUtils.getString(AppUtils.getResId("wy_environment", "string"));
        GameConfig.campaignId = AppUtils.getString(AppUtils.getResId("wy_campaign_id", "string"));
        GameConfig.baseUrl = AppUtils.getString(AppUtils.getResId("wy_base_url", "string"));
        // Only the exact lowercase value "test" turns test mode on; "Test" or an empty string does
        // not.
        SdkCore.isTestEnv = GameConfig.environment.equals("test");
        // Built after the assignments above, so any of them that the request uses are already set.
        RetrofitUtils.getInstance().init(RequestBuilder.getInstance().buildInit(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The TypeToken keeps the nested generic type, so Gson parses data as a
                    // ResultInitBody instead of a map.
                    ResultContent<ResultInitBody> result = JsonUtils.fromJson(ResponseUtils.readBody(responseBody),
                            new TypeToken<ResultContent<ResultInitBody>>() { }.getType());
                    if ("ok".equals(result.getStatus())) {
                        // saveInit runs before onSuccess, so the game's callback already sees the
                        // stored values; an exception inside it, such as one from a missing
                        // api_list, goes to the catch and becomes onFail.
                        saveInit(result.getData());
                        SdkCore.initCallback.onSuccess(result.getMsg());
                    } else {
                        SdkCore.initCallback.onFail(result.getMsg());
                    }
                } catch (Exception e) {
                    SdkCore.initCallback.onFail(e.getMessage());
                }
                // The activity finishes after both success and failure, so it does not stay over
                // the game.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                SdkCore.initCallback.onFail(e.getMessage());
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Each api-list entry goes under the key that RetrofitUtils reads for it.
     */
    private void saveInit(ResultInitBody data) {
        ResultInitApiList api = data.getApi_list();
        SpUtils sp = SpUtils.getInstance();
        sp.putString("BaseUrlLogin", api.getLogin());
        sp.putString("BaseUrlGuestLogin", api.getLogin_guest());
        sp.putString("BaseUrlMobileLogin", api.getLogin_mobile());
        sp.putString("BaseUrlTokenLogin", api.getLogin_token());
        sp.putString("BaseUrlWxLogin", api.getLogin_weixin());
        sp.putString("BaseUrlBindPhone", api.getMobile());
        sp.putString("BaseUrlCreateOrder", api.getOrder());
        sp.putString("BaseUrlCheckOrder", api.getOrder_check());
        sp.putString("BaseUrlChangePassword", api.getPassword_change());
        sp.putString("BaseUrlResetPassword", api.getPassword_reset());
        sp.putString("BaseUrlRealName", api.getReal_name());
        sp.putString("BaseUrlRegister", api.getRegister());
        sp.putString("BaseUrlSendRoleInfo", api.getRole());
        sp.putString("BaseUrlSmscode", api.getSms_code());
        sp.putString("BaseUrlSubscribe", api.getSubscribe());
        sp.putString("BaseUrlWxBind", api.getWeixin_auth());
        sp.putString("sFloatH5Url", data.getFloat_url());
        sp.putString("sFloatH5Width", data.getFloat_width());
        GameConfig.h5GameUrl = data.getH5_game_url();
        GameConfig.mqttEnabled = data.isMqtt();
        GameConfig.disableFloatBall = data.isFloat_ball_disable();
        // Copied as it is, so it stays null when the answer has no alipay_type.
        GameConfig.alipayType = data.getAlipay_type();
    }
}
