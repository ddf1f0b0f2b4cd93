/*
 * Each build method creates a fresh map through publicBody or userBody, so no two requests share
 * state. userBody adds the saved uid and token to the public fields. toJson then appends the
 * caller's name/value pairs and serialises the map with Gson. Init is the exception: it builds a
 * typed ReqInitBody with an extra section describing the device and screen.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitBody;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.system.SystemHelper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the JSON body of each request: the app, device and sdk sections and a timestamp, then the
 * request's own fields.
 */
public class RequestBuilder {
    /**
     * Sent both in the sdk section and as the version inside the init extend section.
     */
    private static final String SDK_VERSION = "1.0.0";
    private static final RequestBuilder INSTANCE = new RequestBuilder();

    public static RequestBuilder getInstance() {
        return INSTANCE;
    }

    private ReqBodyApp app() {
        Context context = AppUtils.getContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e("version name not found");
        }
        return new ReqBodyApp(GameConfig.appId, GameConfig.campaignId, context.getPackageName(), version);
    }

    private ReqBodyDevice device() {
        return new ReqBodyDevice("android", Build.VERSION.RELEASE, Build.BRAND, Build.MODEL);
    }

    private ReqBodySdk sdk() {
        return new ReqBodySdk(SDK_VERSION, GameConfig.environment);
    }

    private String timestamp() {
        // Unix time in whole seconds, as a string; for example, 1700000000123 ms becomes
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private Map<String, Object> publicBody() {
        // LinkedHashMap keeps insertion order, so the JSON lists app, device, sdk and timestamp,
        // then the request's fields in the order given. The sign header is an MD5 over exactly
        // these bytes.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("app", app());
        body.put("device", device());
        body.put("sdk", sdk());
        body.put("timestamp", timestamp());
        return body;
    }

    private Map<String, Object> userBody() {
        Map<String, Object> body = publicBody();
        // uid and token are read from GameConfig at the moment the body is built.
        body.put("uid", GameConfig.uid);
        body.put("token", GameConfig.token);
        return body;
    }

    public String buildInit() {
        Context context = AppUtils.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ReqInitExtend extend = new ReqInitExtend();
        extend.setBrand(Build.BRAND);
        extend.setHardware(Build.HARDWARE);
        extend.setModel(Build.MODEL);
        extend.setName(Build.DEVICE);
        extend.setProduct(Build.PRODUCT);
        extend.setVendor(Build.MANUFACTURER);
        extend.setOs("android");
        extend.setOsv(Build.VERSION.RELEASE);
        extend.setLang(Locale.getDefault().toString());
        // Sends "1" in landscape, and "0" for portrait or an undefined orientation.
        extend.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0");
        // For example, a 1080 by 2400 pixel display gives "1080x2400".
        extend.setScreen(metrics.widthPixels + "x" + metrics.heightPixels);
        extend.setScale(String.valueOf(metrics.density));
        // Sends "1" only when the ro.kernel.qemu property reads exactly "1".
        extend.setSimulator("1".equals(SystemHelper.getInstance().getSystemProperty("ro.kernel.qemu")) ? "1" : "0");
        extend.setUdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        extend.setVersion(SDK_VERSION);
        return JsonUtils.toJson(new ReqInitBody(app(), device(), sdk(), extend, timestamp()));
    }

    /**
     * Login and register send the same fields.
     */
    public String buildAccount(String account, String password) {
        return toJson(publicBody(), "account", account, "password", password);
    }

    /**
     * A guest is known by an id made once and kept on the device.
     */
    public String buildGuest() {
        String guestId = SpUtils.getInstance().getString("wy_guest_id");
        // SpUtils reads a missing key as empty, so the first call creates and stores a random
        // UUID, and later calls reuse it until the app's data is cleared.
        if (TextUtils.isEmpty(guestId)) {
            guestId = UUID.randomUUID().toString();
            SpUtils.getInstance().putString("wy_guest_id", guestId);
        }
        return toJson(publicBody(), "guest_id", guestId);
    }

    public String buildChangePassword(String oldPassword, String newPassword) {
        return toJson(userBody(), "old_password", oldPassword, "new_password", newPassword);
    }

    public String buildSmsCode(String phone) {
        return toJson(userBody(), "phone", phone);
    }

    public String buildBindPhone(String phone, String code) {
        return toJson(userBody(), "phone", phone, "code", code);
    }

    public String buildRoleInfo(RoleInfo roleInfo) {
        return toJson(userBody(), "role_id", roleInfo.getRoleId(), "role_name", roleInfo.getRoleName(), "role_lev", roleInfo.getRoleLev());
    }

    public String buildSubscribe(String uid, String token) {
        // Takes uid and token as arguments rather than reading them from GameConfig.
        return toJson(publicBody(), "uid", uid, "token", token);
    }

    /**
     * Adds the request's own fields, given as name, value, name, value...
     */
    private String toJson(Map<String, Object> body, String... fields) {
        // Fields must come in pairs, because an odd count makes fields[i + 1] run past the end. A
        // name already in the map has its value replaced while keeping its original position.
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        return JsonUtils.toJson(body);
    }
}
