/*
 * Stand-in for the SDK's game server (login auth, orders, events, QR codes, MP orders, real-name
 * and anti-addiction). It is a plain com.sun.net.httpserver server on 127.0.0.1 that keeps its state
 * in memory and computes each answer from the request and that state. Tests and the example start
 * it and point the code at it through its settings (LYProxy.grayDomain, MPPay's baseUrl, the url of
 * PointGetDataImpl.doRequest).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKServer {
    private final HttpServer server;
    private final String appKey;
    /** channel uid -> SDK user id */
    private final Map<String, Integer> users = new HashMap<String, Integer>();
    /** SDK user id -> {isRealName, age} as the user last reported it */
    private final Map<String, JSONObject> realNames = new HashMap<String, JSONObject>();
    /** Every request body, path first, for a run to read. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Anti-addiction config and tip texts that /config/init and /config/texts answer with. */
    public final JSONObject config = new JSONObject();
    public final JSONObject texts = new JSONObject();
    private int nextOrder = 1;

    private SDKServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes any free port; appKey is the key the app signs its orders with. */
    public static SDKServer start(int port, String appKey) throws IOException {
        return new SDKServer(port, appKey);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        received.add(path + " " + body);
        String answer;
        int status = 200;
        try {
            answer = route(path, body);
        } catch (Exception e) {
            answer = "{\"state\":0,\"data\":\"" + e + "\"}";
        }
        if (answer == null) {
            status = 404;
            answer = "";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized String route(String path, String body) throws Exception {
        if (path.endsWith("/point/event")) {
            return event(body);
        }
        Map<String, String> p = form(body);
        switch (path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1))) {
            case "/user/getToken":
                return auth(p);
            case "/pay/getOrderID":
                return order(p);
            case "/qrcode/report":
                return qrcode(p, "login");
            case "/qrcode/payReport":
                return qrcode(p, "pay");
            case "/order/create":
                return mpOrder(p);
            case "/realname/info":
                return realNameInfo(p);
            case "/realname/report":
                return realNameReport(p);
            case "/realname/logoutTime":
                return knownUser(p) ? state(1, "") : state(2, "unknown user");
            case "/config/init":
                return state(1, config);
            case "/config/texts":
                return state(1, texts);
            case "/user/updateDefault":
                return knownUser(p) ? state(1, "") : state(2, "unknown user");
            case "/user/bindInfo":
                return bindInfo(p);
            default:
                return null;
        }
    }

    private String auth(Map<String, String> p) throws Exception {
        JSONObject ext = new JSONObject(p.get("extension"));
        String uid = ext.optString("uid");
        if (uid.isEmpty() || ext.optString("accessToken").isEmpty()) {
            return state(2, "invalid channel token");
        }
        Integer userID = users.get(uid);
        if (userID == null) {
            userID = 10000 + users.size() + 1;
            users.put(uid, userID);
        }
        JSONObject data = new JSONObject();
        data.put("userID", userID);
        data.put("sdkUserID", uid);
        data.put("username", "ly_" + uid);
        data.put("token", md5(uid + ext.optString("accessToken") + appKey));
        String referrer = p.get("referrer");
        if (referrer != null && !referrer.isEmpty()) {
            data.put("adInfo", new JSONObject().put("adId", referrer));
        }
        return state(1, data);
    }

    /** The sign the app must send with an order: md5 of the url-encoded fields plus the app key. */
    public String orderSign(Map<String, String> p) throws Exception {
        String s = "userID=" + p.get("userID") + "&productID=" + p.get("productID") + "&productName=" + p.get("productName")
                + "&money=" + p.get("money") + "&roleID=" + p.get("roleID") + "&serverID=" + p.get("serverID")
                + "&extension=" + p.get("extension") + appKey;
        return md5(java.net.URLEncoder.encode(s, "UTF-8"));
    }

    private String order(Map<String, String> p) throws Exception {
        if (!orderSign(p).equals(p.get("sign"))) {
            return state(2, "sign error");
        }
        if (!knownUser(p)) {
            return state(3, "unknown user");
        }
        if (Integer.parseInt(p.get("money")) <= 0) {
            return state(4, "invalid money");
        }
        return state(1, String.valueOf(20260000000L + nextOrder++));
    }

    private String event(String body) {
        try {
            new JSONObject(body);
            return "{\"code\":200}";
        } catch (Exception e) {
            return "{\"code\":400,\"msg\":\"not json\"}";
        }
    }

    /** A code of the form "kind:id" of the report's kind is known; the answer's data is for the scanner page. */
    private String qrcode(Map<String, String> p, String kind) throws Exception {
        String code = p.get("code");
        if (!knownUser(p) || code == null || !code.startsWith(kind + ":")) {
            return state(2, "");
        }
        JSONObject data = new JSONObject();
        data.put("status", Integer.parseInt(p.get("status")));
        data.put("id", code.substring(kind.length() + 1));
        return state(1, data.toString());
    }

    private String mpOrder(Map<String, String> p) throws Exception {
        JSONObject answer = new JSONObject();
        if (Integer.parseInt(p.get("price")) <= 0) {
            answer.put("code", 1).put("msg", "invalid price");
        } else {
            answer.put("code", 0).put("data", "MP" + (20260000000L + nextOrder++)).put("msg", "ok");
        }
        return answer.toString();
    }

    private String realNameInfo(Map<String, String> p) throws Exception {
        if (!knownUser(p)) {
            return state(2, "unknown user");
        }
        JSONObject info = realNames.get(p.get("userID"));
        return state(1, info != null ? info : new JSONObject().put("isRealName", false).put("age", -1));
    }

    private String realNameReport(Map<String, String> p) throws Exception {
        if (!knownUser(p)) {
            return state(2, "unknown user");
        }
        realNames.put(p.get("userID"), new JSONObject().put("isRealName", Boolean.parseBoolean(p.get("isRealName")))
                .put("age", Integer.parseInt(p.get("age"))));
        return state(1, "");
    }

    private String bindInfo(Map<String, String> p) throws Exception {
        if (!knownUser(p)) {
            return state(2, "unknown user");
        }
        JSONObject info = realNames.get(p.get("userID"));
        return state(1, new JSONObject().put("userID", p.get("userID")).put("bind", info != null));
    }

    private boolean knownUser(Map<String, String> p) {
        return users.containsValue(parseInt(p.get("userID")));
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static String state(int state, Object data) throws Exception {
        return new JSONObject().put("state", state).put("data", data).toString();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
