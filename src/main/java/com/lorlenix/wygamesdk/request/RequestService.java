/*
 * Declares the Retrofit calls the SDK makes to its server, each a POST that yields an RxJava
 * Observable. Calls with a sign header return a raw ResponseBody, which the caller reads and
 * parses itself, as WyMqttService.subscribe does through ResponseUtils.readBody and JsonUtils. The
 * last five carry no sign header and declare a ResultContent answer type, so the Retrofit instance
 * needs a converter that can build that type.
 */
package com.lorlenix.wygamesdk.request;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK server's endpoints. Most take their address from init's api list; the others post to a
 * path under the base URL.
 */
public interface RequestService {
    /**
     * A fixed path resolved against the Retrofit base URL; among the signed calls it is the only
     * one that needs no address from the caller.
     */
    @POST("sdk/init")
    Observable<ResponseBody> init(@Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> register(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> login(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> realName(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> wxBind(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /**
     * From here on, bodies go out unsigned and answers come back already parsed into ResultContent
     * with the declared data type.
     */
    @POST("pay/alipay/init")
    Observable<ResultContent<ResultAlipayInitBody>> alipayInit(@Body RequestBody body);

    @POST("pay/alipay/tx_init")
    Observable<ResultContent<ResultAlipayInitBody>> txAlipayInit(@Body RequestBody body);

    @POST("pay/currency/deduct")
    Observable<ResultContent<JSONObject>> deductPlatformCurrency(@Body RequestBody body);

    @POST("user/apps")
    Observable<ResultContent<JSONObject>> getUserAppsInfo(@Body RequestBody body);

    @POST("user/phone/check")
    Observable<ResultContent<ResultCheckUserPhoneBody>> checkUserPhone(@Body RequestBody body);
}
