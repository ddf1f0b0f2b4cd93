/*
 * Tests RetrofitUtils' choice of URL, signing and body encoding against an HttpServer on a free
 * local port. The server handler records each request's path, sign header and body, and answers
 * every path with the same ok JSON carrying order_id "o1". recorder() gives an Observer that
 * appends each onNext value or onError throwable to answers; nextRequest() waits for one more
 * answer than before, then takes the oldest recorded request. setUp points GameConfig.baseUrl and
 * appSecret at this server after SdkTestSupport.reset(), so every test starts from the same global
 * state.
 */
package com.lorlenix.wygamesdk.utils;

import com.lorlenix.wygamesdk.SdkTestSupport;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RetrofitUtils against a local server that records each request.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {
    private static final String JSON = "{\"account\":\"张三\",\"password\":\"p w\"}";
    /**
     * Filled on the server's handler thread and emptied on the test thread, so both sides lock on
     * the list itself.
     */
    private final List<String[]> requests = new ArrayList<>(); // {path, sign, body}
    /**
     * Only its size is used to tell that a call has finished, except in the alipay test, which
     * reads the parsed result.
     */
    private final List<Object> answers = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Port 0 lets the OS pick a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                // Headers.getFirst gives null when no sign header was sent, which the alipay test
                // checks for.
                requests.add(new String[]{exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("sign"),
                        new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)});
            }
            // The same body for every path means every call parses as an ok result, so only the
            // request side is being tested.
            byte[] out = "{\"status\":\"ok\",\"msg\":\"recorded\",\"data\":{\"order_id\":\"o1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        GameConfig.baseUrl = base;
        GameConfig.appSecret = "secret";
        SdkCore.currentActivity = SdkTestSupport.game();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private <T> Observer<T> recorder() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
                answers.add(t);
            }

            @Override
            public void onError(Throwable e) {
                answers.add(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private String[] nextRequest() throws Exception {
        int before = answers.size();
        SdkTestSupport.waitUntil(() -> answers.size() > before);
        synchronized (requests) {
            // Requests come out in arrival order. If a call ends in onError before reaching the
            // server, requests is empty and remove(0) throws IndexOutOfBoundsException.
            return requests.remove(0);
        }
    }

    @Test
    public void aConfiguredUrlWinsOverAStoredOneAndAStoredOneOverNone() throws Exception {
        // Precedence under test: a non-empty GameConfig.registerUrl wins (path /configured); once
        // it is "" the URL stored under BaseUrlRegister is used (/stored); once both are empty no
        // request is sent and a toast is shown instead.
        GameConfig.registerUrl = base + "configured";
        SpUtils.getInstance().putString("BaseUrlRegister", base + "stored");
        RetrofitUtils.getInstance().register(JSON, recorder());
        assertEquals("/configured", nextRequest()[0]);

        GameConfig.registerUrl = "";
        RetrofitUtils.getInstance().register(JSON, recorder());
        assertEquals("/stored", nextRequest()[0]);

        SpUtils.getInstance().putString("BaseUrlRegister", "");
        RetrofitUtils.getInstance().register(JSON, recorder());
        SdkTestSupport.waitUntil(() -> "注册参数异常，请重启游戏".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone does not prove nothing was sent, so 200 ms gives any stray request time
        // to arrive before requests is checked for emptiness.
        Thread.sleep(200);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void loginPicksItsUrlByTypeAndTokenLoginFallsBackToAccountLogin() throws Exception {
        SpUtils.getInstance().putString("BaseUrlLogin", base + "login");
        SpUtils.getInstance().putString("BaseUrlGuestLogin", base + "guest");
        // Login type "0" must go to the URL stored under BaseUrlGuestLogin, here /guest.
        RetrofitUtils.getInstance().login(JSON, "0", recorder());
        assertEquals("/guest", nextRequest()[0]);
        // Type "4" must also use BaseUrlLogin, the fallback the test name describes.
        RetrofitUtils.getInstance().login(JSON, "4", recorder());
        assertEquals("/login", nextRequest()[0]);

        // With only the login and guest URLs stored, type "2" is expected to find no URL and only
        // show the login-parameter toast.
        RetrofitUtils.getInstance().login(JSON, "2", recorder());
        SdkTestSupport.waitUntil(() -> "登录参数异常，请重启游戏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void initAlwaysSendsItsBodySignedWithTheAppSecret() throws Exception {
        RetrofitUtils.getInstance().init(JSON, recorder());
        String[] request = nextRequest();
        assertEquals("/sdk/init", request[0]);
        assertEquals(JSON, request[2]);
        // The expected sign is MD5 over the body bytes followed by the secret bytes (update with
        // the body, then digest with "secret"), written as 32 lowercase hex digits, compared with
        // the sign header the server recorded.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(JSON.getBytes(StandardCharsets.UTF_8));
        StringBuilder expected = new StringBuilder();
        for (byte b : md5.digest("secret".getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), request[1]);
    }

    @Test
    public void alipayInitPostsTheEncodedBodyUnsignedToItsTypesPath() throws Exception {
        // alipayType "1" must select /pay/alipay/tx_init and "0" /pay/alipay/init.
        GameConfig.alipayType = "1";
        RetrofitUtils.getInstance().alipayInit(JSON, recorder());
        String[] request = nextRequest();
        assertEquals("/pay/alipay/tx_init", request[0]);
        // Alipay requests carry no sign header at all, and their body is the URL-encoded JSON
        // (space as "+", non-ASCII as %XX bytes of UTF-8).
        assertNull(request[1]);
        assertEquals(URLEncoder.encode(JSON, "UTF-8"), request[2]);
        // The fixed server reply must reach the observer parsed as
        // ResultContent<ResultAlipayInitBody>, with order id "o1".
        assertEquals("o1", ((ResultContent<ResultAlipayInitBody>) answers.get(0)).getData().getOrder_id());

        GameConfig.alipayType = "0";
        RetrofitUtils.getInstance().alipayInit(JSON, recorder());
        assertEquals("/pay/alipay/init", nextRequest()[0]);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
