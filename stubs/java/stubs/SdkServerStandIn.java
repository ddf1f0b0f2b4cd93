/*
 * Serves the SDK's HTTP calls on a local port and answers each one with HTTP 200 and a JSON body
 * whose status is "ok" or "error". Paths under pay/alipay/ and user/apps, and the paths
 * pay/currency/deduct and user/phone/check, are URL-decoded and not sign-checked. Every other path
 * must carry a sign header equal to the hex MD5 of the body followed by the app secret. Accounts,
 * tokens, SMS codes, orders and roles are kept in memory and read or changed only while holding
 * the instance lock.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN for the SDK's own server (sign-in, billing and game server), which cannot be had here.
 * It listens on 127.0.0.1 and answers every path the SDK posts to with
 * {"status":"ok"|"error","msg":...,"data":...}, computed from the request: the sign header is
 * checked against the app secret it is started with; accounts, passwords, phones, SMS codes, uids
 * and tokens live in memory. Billing answers unpaid: orders stay unpaid and currency deductions
 * are refused, unless a test's own call marks an order paid. It also starts the real broker
 * (Debian's mosquitto, stubs/mosquitto.conf) where none listens, and names it in subscribe.
 */
public class SdkServerStandIn {
    public static final String BROKER_HOST = "127.0.0.1";
    public static final int BROKER_PORT = 1883;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final String appSecret;
    private final String base;
    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>(); // account -> {uid, password, phone}
    private final Map<String, String> tokens = new HashMap<>(); // token -> account
    private final Map<String, String> codes = new HashMap<>(); // phone -> SMS code
    private final Map<String, String> orders = new HashMap<>(); // order id -> status
    private final Map<String, String> roles = new HashMap<>(); // uid -> last role name

    public SdkServerStandIn(int port, String appSecret) throws IOException {
        this.appSecret = appSecret;
        this.base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the only way an order becomes paid. */
    public synchronized void markOrderPaid(String orderId) {
        orders.put(orderId, "paid");
    }

    /** The SMS code last sent to a phone, as the user would read it on the phone. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String roleOf(String uid) {
        return roles.get(uid);
    }

    /** Starts mosquitto where no broker listens yet, and stops it with this JVM. */
    public static void ensureBroker() throws Exception {
        if (listening()) {
            return;
        }
        File conf = new File("stubs/mosquitto.conf");
        final Process broker = new ProcessBuilder("mosquitto", "-c", conf.getAbsolutePath()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        for (int i = 0; i < 50 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket(BROKER_HOST, BROKER_PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path, raw, exchange.getRequestHeaders().getFirst("sign"));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String path, byte[] raw, String sign) throws IOException {
        boolean unsigned = path.startsWith("pay/alipay/") || path.equals("pay/currency/deduct") || path.startsWith("user/apps") || path.equals("user/phone/check");
        if (unsigned) {
            raw = URLDecoder.decode(new String(raw, StandardCharsets.UTF_8), "UTF-8").getBytes(StandardCharsets.UTF_8);
        } else if (!sign(raw).equals(sign)) {
            return error("sign error");
        }
        JsonObject req = gson.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
        switch (path) {
            case "sdk/init":
            case "sdk/redirect_init":
                return ok("init ok", init());
            case "user/register":
                if (accounts.containsKey(str(req, "account"))) {
                    return error("account already taken");
                }
                accounts.put(str(req, "account"), new String[]{String.valueOf(100000 + accounts.size()), str(req, "password"), ""});
                return login(str(req, "account"));
            case "user/login":
                String[] account = accounts.get(str(req, "account"));
                if (account == null) {
                    return error("account not found");
                }
                return account[1].equals(str(req, "password")) ? login(str(req, "account")) : error("wrong password");
            case "user/login_guest":
                String guest = "guest_" + str(req, "guest_id");
                if (!accounts.containsKey(guest)) {
                    accounts.put(guest, new String[]{String.valueOf(100000 + accounts.size()), "", ""});
                }
                return login(guest);
            case "user/login_token":
                return tokens.containsKey(str(req, "token")) ? login(tokens.get(str(req, "token"))) : error("token expired");
            case "user/login_mobile":
                for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
                    if (entry.getValue()[2].equals(str(req, "phone")) && codeMatches(req)) {
                        return login(entry.getKey());
                    }
                }
                return error("wrong phone or code");
            case "user/login_weixin":
                return error("WeChat sign-in is not available");
            case "user/sms_code":
                codes.put(str(req, "phone"), String.format("%06d", random.nextInt(1000000)));
                return ok("code sent", null);
            case "user/password_reset":
                for (String[] user : accounts.values()) {
                    if (user[2].equals(str(req, "phone")) && codeMatches(req)) {
                        user[1] = str(req, "new_password");
                        return ok("password reset", null);
                    }
                }
                return error("wrong phone or code");
            case "pay/alipay/init":
            case "pay/alipay/tx_init":
                return newOrder();
            case "pay/currency/deduct":
                return error("insufficient platform currency");
            case "pay/order_check":
                return orders.containsKey(str(req, "order_id"))
                        ? ok("order", one("status", orders.get(str(req, "order_id")))) : error("order not found");
            default:
                return userPath(path, req);
        }
    }

    /** The paths that act for a signed-in user: they need a live token. */
    private Map<String, Object> userPath(String path, JsonObject req) {
        String name = tokens.get(str(req, "token"));
        if (name == null) {
            return error(path.startsWith("user/apps") || path.equals("user/phone/check") ? "unknown user" : "token expired");
        }
        String[] user = accounts.get(name);
        switch (path) {
            case "user/password_change":
                if (!user[1].equals(str(req, "old_password"))) {
                    return error("wrong password");
                }
                user[1] = str(req, "new_password");
                return ok("password changed", null);
            case "user/mobile":
                if (!codeMatches(req)) {
                    return error("wrong SMS code");
                }
                user[2] = str(req, "phone");
                return ok("phone bound", null);
            case "user/real_name":
            case "user/weixin_auth":
            case "app/list":
            case "app/open_close":
                return ok("ok", null);
            case "game/role":
                roles.put(user[0], str(req, "role_name"));
                return ok("role saved", null);
            case "push/subscribe":
                Map<String, Object> broker = new LinkedHashMap<>();
                broker.put("host", BROKER_HOST);
                broker.put("port", BROKER_PORT);
                broker.put("topic", "wygame/user/" + user[0]);
                return ok("subscribe", broker);
            case "pay/order":
                return newOrder();
            case "user/apps":
                return ok("apps", new LinkedHashMap<>());
            case "user/phone/check":
                Map<String, Object> phone = one("phone", user[2]);
                phone.put("bound", !user[2].isEmpty());
                return ok("phone", phone);
            default:
                return error("unknown path " + path);
        }
    }

    private Map<String, Object> init() {
        Map<String, Object> api = new LinkedHashMap<>();
        String[][] paths = {{"login", "user/login"}, {"login_guest", "user/login_guest"}, {"login_mobile", "user/login_mobile"},
                {"login_token", "user/login_token"}, {"login_weixin", "user/login_weixin"}, {"mobile", "user/mobile"},
                {"order", "pay/order"}, {"order_check", "pay/order_check"}, {"password_change", "user/password_change"},
                {"password_reset", "user/password_reset"}, {"real_name", "user/real_name"}, {"register", "user/register"},
                {"role", "game/role"}, {"sms_code", "user/sms_code"}, {"subscribe", "push/subscribe"}, {"weixin_auth", "user/weixin_auth"}};
        for (String[] entry : paths) {
            api.put(entry[0], base + entry[1]);
        }
        Map<String, Object> data = one("api_list", api);
        data.put("float_url", base + "h5/center");
        data.put("float_width", "420");
        data.put("h5_game_url", base + "h5/game");
        data.put("mqtt", true);
        data.put("float_ball_disable", false);
        data.put("alipay_type", "0");
        return data;
    }

    private Map<String, Object> login(String name) {
        String token = UUID.randomUUID().toString();
        tokens.values().remove(name); // the account's older token expires
        tokens.put(token, name);
        Map<String, Object> data = one("uid", accounts.get(name)[0]);
        data.put("token", token);
        data.put("username", name);
        return ok("login ok", data);
    }

    private Map<String, Object> newOrder() {
        String orderId = "order_" + (orders.size() + 1);
        orders.put(orderId, "unpaid");
        Map<String, Object> data = one("order_id", orderId);
        data.put("status", "unpaid");
        return ok("order created", data);
    }

    private boolean codeMatches(JsonObject req) {
        String code = codes.get(str(req, "phone"));
        return code != null && code.equals(str(req, "code"));
    }

    private String sign(byte[] body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(appSecret.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = one("status", "ok");
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> answer = one("status", "error");
        answer.put("msg", msg);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
