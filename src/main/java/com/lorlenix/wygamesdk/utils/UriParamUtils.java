package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

/**
 * A link's query parameter, or "" where it has none: callers call equals on the answer.
 */
public class UriParamUtils {

    public static String getParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
