package com.lorlenix.wygamesdk.utils;

import android.util.Base64;

import com.lorlenix.wygamesdk.config.GameConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * Encodes and signs request bodies, and reads answers.
 */
public class ResponseUtils {

    public static byte[] encodeJson(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The sign header: lower-case hex MD5 of the body followed by the app secret.
     */
    public static String signBody(byte[] body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            StringBuilder sign = new StringBuilder();
            for (byte b : md5.digest(GameConfig.appSecret.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String readBody(ResponseBody body) throws IOException {
        return body.string();
    }

    /**
     * Base64 to UTF-8 text, as the H5 pages send the WeChat app id.
     */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
