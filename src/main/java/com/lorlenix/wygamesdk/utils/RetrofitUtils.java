/*
 * Network gateway for the SDK: a lazily built singleton creates one OkHttp client and one Retrofit
 * RequestService, and each public method turns a JSON string into a request and subscribes the
 * caller's Observer. Most calls resolve an endpoint URL through getReqUrl (GameConfig value first,
 * then a value stored in SpUtils), encode the JSON with ResponseUtils.encodeJson, sign those bytes
 * with ResponseUtils.signBody and pass URL, signature and body to the service. A few calls instead
 * send URL-encoded JSON to service methods that take no URL. Every request runs on the RxJava io
 * scheduler and delivers results on the Android main thread.
 */
package com.lorlenix.wygamesdk.utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Build;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * Written once under the class lock in getInstance; volatile makes the fully built instance
     * visible to threads that read it outside the lock.
     */
    private volatile static RetrofitUtils sInstance;
    //超时时间
    private static final int TIME_OUT = 8 * 1000;
    /**
     * Used only when GameConfig.baseUrl is empty at the moment the singleton is built; Retrofit
     * rejects a base URL that does not end in a slash.
     */
    public static final String BASE_URL = "https://api.sdk-host.example/";

    /**
     * Instance field initializers run before the constructor body, so this is already set when the
     * constructor tests it; it is null when the platform lookup failed.
     */
    final X509TrustManager trustManager = MarqueTextView.systemTrustManager();
    private RequestService mService;
    private Retrofit mRetrofit;

    public static String url = "";

    /**
     * Runs once, from getInstance, so every setting here is fixed after the first call; changing
     * GameConfig.baseUrl after that has no effect on requests.
     */
    private RetrofitUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 8000 ms each for read, write and connect, applied to every call made through this
        // client.
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // On API 19 and lower the client uses TlsSocketFactory with the same trust manager; newer
        // devices keep OkHttp's default socket setup.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && trustManager != null) {
            builder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);
        }
        OkHttpClient httpClient = builder.build();
        // Lenient parsing lets Gson accept loosely formed JSON in replies instead of failing the
        // call.
        Gson gson = new GsonBuilder().setLenient().create();
        mRetrofit = new Retrofit.Builder()
                // 设置baseUrl
                .baseUrl(TextUtils.isEmpty(GameConfig.baseUrl) ? BASE_URL : GameConfig.baseUrl)
                // 用OKHttp请求数据
                .client(httpClient)
                // 使用Gson作为数据解析器
                .addConverterFactory(GsonConverterFactory.create(gson))
                // 请求适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // mService is the only handle the request methods use; Retrofit generates its
        // implementation from the RequestService interface.
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * Used by the methods that call URL-less service methods: the JSON is percent-encoded, e.g.
     * {"a":1} becomes %7B%22a%22%3A1%7D, and that text is the request body. UTF-8 support is
     * guaranteed by Java, so the empty-string fallback is practically never reached.
     */
    private String encoderJson(String json) {
        try {
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The first call pays for building the OkHttp and Retrofit objects; every later call returns
     * that same object.
     */
    public static RetrofitUtils getInstance() {
        // 判断空，volitale变量可以避免指令重排
        if (sInstance == null) {
            // 同步锁
            synchronized (RetrofitUtils.class) {
                // 判断空要在锁中
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 返回重新定义的域名
     */
    private String getReqUrl(String value, String url) {

        // Precedence is the argument, then the SpUtils value stored under key value, then the
        // empty string. Example: with GameConfig.registerUrl empty and a value S stored under
        // BaseUrlRegister, register posts to S; with both empty it returns "" and the caller skips
        // the request.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(value))) {
                return SpUtils.getInstance().getString(value);
            } else {
                return "";
            }
        } else {
            return url;
        }
    }

    /**
     * 注册接口 BaseUrlRegister
     */
    public void register(String json, Observer<ResponseBody> observer) {
        String url = getReqUrl("BaseUrlRegister", GameConfig.registerUrl);
        // signBody receives the very bytes that become the request body, so the signature matches
        // what is sent.
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // With no URL the observer is never subscribed and gets no callback at all, so anything
        // waiting on it is never notified.
        if (!TextUtils.isEmpty(url)) {
            mService.register(url, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.showToast("注册参数异常，请重启游戏");

        }
    }

    /**
     * 登陆接口
     *
     * @param observer
     */
    public void login(String json, String type, Observer<ResponseBody> observer) {
        String apiUrl = "";
        // Integer.valueOf throws NumberFormatException for a non-numeric type, and it escapes this
        // method; type 2 and any unlisted value fall to default, leave apiUrl empty and end in the
        // toast.
        switch (Integer.valueOf(type)) {
            case 0:
                apiUrl = getReqUrl("BaseUrlGuestLogin", GameConfig.guestLoginUrl);
                break;
            case 1:
                apiUrl = getReqUrl("BaseUrlLogin", GameConfig.loginUrl);
                break;
            case 3:
                apiUrl = getReqUrl("BaseUrlMobileLogin", GameConfig.mobileLoginUrl);
                break;
            case 4:
                apiUrl = getReqUrl("BaseUrlTokenLogin", GameConfig.tokenLoginUrl);
                // token登录地址为空时改用普通登录地址
                if (TextUtils.isEmpty(apiUrl)) {
                    // If the normal login URL is also empty, apiUrl stays empty and the toast
                    // below fires.
                    if (!TextUtils.isEmpty(getReqUrl("BaseUrlLogin", GameConfig.loginUrl))) {
                        apiUrl = getReqUrl("BaseUrlLogin", GameConfig.loginUrl);
                    }
                }
                break;
            case 5:
                apiUrl = getReqUrl("BaseUrlWxLogin", GameConfig.wxLoginUrl);
                break;
            default:
                break;
        }
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // Every login type goes through one service method; only the URL differs.
        if (!TextUtils.isEmpty(apiUrl)) {
            mService.login(apiUrl, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.showToast("登录参数异常，请重启游戏");
        }
    }

    /**
     * 发送验证码 BaseUrlSmscode
     *
     * @param observer
     */
    public void getVerificationCode(String json, Observer<ResponseBody> observer) {
        // Same resolve, encode, sign and post sequence as register, keyed by BaseUrlSmscode.
        String apiUrl = getReqUrl("BaseUrlSmscode", GameConfig.smsCodeUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(apiUrl)) {
            mService.getVerificationCode(apiUrl, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.showToast("获取验证码参数异常，请重启游戏");

        }

    }

    /**
     * 发起支付
     */
    public void createOrder(String json, Observer<ResponseBody> observer) {
        // Without a URL no order request is made and the payment observer is never called.
        String url = getReqUrl("BaseUrlCreateOrder", GameConfig.createOrderUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.createOrder(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showToast("创建订单参数异常，请重启游戏");

        }
    }

    /**
     * 重置密码
     *
     * @param observer
     */
    public void recoverPwd(String json, Observer<ResponseBody> observer) {
        // Resolved from GameConfig.resetPasswordUrl or the BaseUrlResetPassword key.
        String url = getReqUrl("BaseUrlResetPassword", GameConfig.resetPasswordUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.recoverPwd(url, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.showToast("重置密码参数异常，请重启游戏");

        }

    }

    /**
     * 修改密码
     *
     * @param observer
     */
    public void changePwd(String json, Observer<ResponseBody> observer) {
        // Resolved from GameConfig.changePasswordUrl or the BaseUrlChangePassword key.
        String url = getReqUrl("BaseUrlChangePassword", GameConfig.changePasswordUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.recoverPwd(url, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(observer);
        } else {
            ToastUtils.showToast("修改密码参数异常，请重启游戏");

        }

    }

    /**
     * 用户平台币扣除
     *
     * @param observer
     */
    public void deductPlatformCurrency(String json, Observer<ResultContent<JSONObject>> observer) {
        // The body is the URL-encoded text from encoderJson rather than encodeJson bytes, and no
        // signature is passed; the service method takes no URL, so no URL check happens and the
        // request is always sent.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.deductPlatformCurrency(body1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户应用信息查询
     *
     * @param observer
     */
    public void getUserAppsInfo(String json, Observer<ResultContent<JSONObject>> observer) {
        // Same unsigned, URL-encoded form as deductPlatformCurrency; the Gson converter parses the
        // reply into ResultContent before the observer sees it.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.getUserAppsInfo(body1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 订单状态查询
     *
     * @param observer
     */
    public void checkOrderState(String json, Observer<ResponseBody> observer) {
        // Signed sequence keyed by BaseUrlCheckOrder.
        String url = getReqUrl("BaseUrlCheckOrder", GameConfig.checkOrderUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.checkOrderState(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showToast("查询订单参数异常，请重启游戏");

        }

    }

    /**
     * 初始化
     *
     * @param observer
     */
    public void init(String json, Observer<ResponseBody> observer) {
        // No URL is resolved, so init is always sent, signed like the other encodeJson calls.
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        mService.init(ResponseUtils.signBody(body), body1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 重定向初始化 wyRedirectUrl
     *
     * @param observer
     */
    public void redirectInit(String json, Observer<ResponseBody> observer) {
        // Keyed by wyRedirectUrl, unlike the BaseUrl-prefixed keys used elsewhere.
        String url = getReqUrl("wyRedirectUrl", GameConfig.redirectUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.redirectInit(url, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            ToastUtils.showToast("初始化参数异常，请重启游戏");

        }
    }

    /**
     * 查询App开启与关闭状态
     *
     * @param observer
     */
    public void openCloseApp(String json, Observer<ResponseBody> observer) {
        // A missing URL here only logs, with no toast, so the skip is silent to the player.
        String url = getReqUrl("BaseUrlOpenCloseApp", GameConfig.openCloseAppUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.openCloseApp(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtils.log("openClose error");

        }

    }

    /**
     * 实名认证
     *
     * @param observer
     */
    public void realName(String json, Observer<ResponseBody> observer) {
        // Keyed by BaseUrlRealName; a missing URL shows a toast.
        String url = getReqUrl("BaseUrlRealName", GameConfig.realNameUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.realName(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showToast("实名认证参数异常，请重启游戏");
        }

    }

    /**
     * 提交角色信息
     *
     * @param observer
     */
    public void sendRoleInfo(String json, Observer<ResponseBody> observer) {
        // Role reports are skipped with only a log line when no URL resolves.
        String url = getReqUrl("BaseUrlSendRoleInfo", GameConfig.sendRoleInfoUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.sendRoleInfo(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtils.log("上报角色信息参数异常");
        }

    }

    /**
     * subscribe 接口 BaseUrlSubscribe
     *
     * @param observer
     */
    public void subscribe(String json, Observer<ResponseBody> observer) {
        // Keyed by BaseUrlSubscribe; a missing URL only logs.
        String url = getReqUrl("BaseUrlSubscribe", GameConfig.subscribeUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.subscribe(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtils.log("subscribe error");
        }

    }

    /**
     * 上报集合
     *
     * @param observer
     */
    public void sendAplist(String url, String json, Observer<ResponseBody> observer) {


        // The caller supplies the URL directly, with no GameConfig or SpUtils lookup; an empty or
        // null url only logs.
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.sendAplist(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtils.log("send apl error");

        }

    }

    /**
     * 微信绑定
     *
     * @param observer
     */
    public void wxBind(String json, Observer<ResponseBody> observer) {
        // Keyed by BaseUrlWxBind.
        String url = getReqUrl("BaseUrlWxBind", GameConfig.wxBindUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.wxBind(url, ResponseUtils.signBody(body), body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showToast("微信绑定参数异常，请重启游戏");

        }

    }

    /**
     * 绑定手机接口
     *
     * @param observer
     */
    public void bindPhone(String json, Observer<ResponseBody> observer) {
        // Keyed by BaseUrlBindPhone.
        String url = getReqUrl("BaseUrlBindPhone", GameConfig.bindPhoneUrl);
        byte[] body = ResponseUtils.encodeJson(json);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        if (!TextUtils.isEmpty(url)) {
            mService.bindPhone(url, ResponseUtils.signBody(body), body1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);

        } else {
            ToastUtils.showToast("绑定手机参数异常，请重启游戏");

        }
    }

    /**
     * 支付宝客户端支付初始化
     *
     * @param json
     * @param observer
     */
    public void alipayInit(String json, Observer<ResultContent<ResultAlipayInitBody>> observer) {
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        // GameConfig.alipayType must not be null; "1" selects txAlipayInit and any other value
        // alipayInit, both with the same URL-encoded body.
        if (GameConfig.alipayType.equals("1")) {
            mService.txAlipayInit(body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            mService.alipayInit(body1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

    }

    /**
     * 校验用户手机
     *
     * @param observer
     */
    public void checkUserPhone(String json, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
        // Sent as URL-encoded JSON, with the reply parsed into ResultContent of
        // ResultCheckUserPhoneBody.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoderJson(json));
        mService.checkUserPhone(body1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
