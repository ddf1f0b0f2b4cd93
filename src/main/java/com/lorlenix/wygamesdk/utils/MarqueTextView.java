/*
 * A TextView subclass that always reports itself focused, plus static helpers: one reads a raw
 * resource as UTF-8 text, one hides the soft keyboard when an EditText loses focus, and one
 * downloads a URL body over HTTPS. The platform's default X509 trust manager is looked up once at
 * class initialization and kept in trustManager, which fetchUrlText hands to TlsSocketFactory on
 * API 19 and below.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static String readRawText(String name) {
        String res = null;
        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8;
        // any exception while opening or reading is printed and null is returned.
        try (InputStream inputStream = AppUtils.getContext().getResources().openRawResource(AppUtils.getResId(name, "raw"))) {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            res = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void hideKeyboardOnFocusLost(EditText et) {
        // setOnFocusChangeListener holds one listener, so this replaces any focus listener the
        // field already had.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    /**
     * Always answering true makes TextView treat the view as focused, so focus-gated behaviour
     * such as marquee scrolling keeps running without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Decodes the body with the platform default charset. On any failure it returns null. The
     * connection is disconnected either way.
     */
    public static String fetchUrlText(String urlStr) {
        byte[] data;
        String result = "";
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            // Only https URLs pass this cast; an http URL throws ClassCastException, which the
            // catch turns into null.
            connection = (HttpsURLConnection) url.openConnection();
            // The socket factory is replaced only on API 19 and lower, and only if the trust
            // manager lookup succeeded.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && trustManager != null) {
                connection.setSSLSocketFactory(new TlsSocketFactory(trustManager));
            }
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(100);
            int i = 0;
            // Bytes are copied one at a time into a growing buffer until read returns -1 at end of
            // stream.
            while ((i = bufferedInputStream.read()) != -1) {
                byteArrayOutputStream.write(i);
            }
            data = byteArrayOutputStream.toByteArray();
            result = new String(data);
        } catch (Exception e) {
            result = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 返回系统默认的证书校验器，获取失败时返回null
     */
    static X509TrustManager systemTrustManager() {
        try {
            // A null KeyStore makes the factory load the platform default trust store; the first
            // X509TrustManager found is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stays null if the lookup failed, in which case fetchUrlText keeps the connection's default
     * socket factory.
     */
    static final X509TrustManager trustManager = systemTrustManager();
}
