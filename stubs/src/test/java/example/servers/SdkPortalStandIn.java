/*
 * Stand-in for the game-center service, service.sdkportal.example (the game's own server, not
 * rebuilt here), attached to an HttpServer and an HttpsServer on this machine that the JVM's http and
 * https proxy settings point the code's fixed host at. Users and games are kept in memory; /2/user/
 * (names and passwords) is served only over https. Each answer
 * is JSON {errno, errmsg, data}; errno 0 only when the request's token is the one made from its
 * time and the private key given here.
 */
package example.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPortalStandIn {
    public static final int ERR_TOKEN = 10001;
    public static final int ERR_NO_USER = 20101;
    public static final int ERR_USER_TAKEN = 20102;
    public static final int ERR_PASSWORD = 20103;
    public static final int ERR_NO_GAME = 30101;
    public static final int ERR_CLEARTEXT = 403;

    private final String privateKey;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private final Map<String, String[]> games = new HashMap<>();
    /** The fields of each /2/stat/active and /2/stat/online report, in order. */
    public final List<Map<String, String>> active = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> online = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public SdkPortalStandIn(String privateKey) {
        this.privateKey = privateKey;
    }

    public synchronized void addGame(String appkey, String gid, String gameName, String gameEname) {
        games.put(appkey, new String[] {gid, gameName, gameEname});
    }

    public void attach(HttpServer server) {
        server.createContext("/2/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                try {
                    respond(exchange, answer(exchange.getRequestURI().getPath(), params, exchange instanceof HttpsExchange));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private synchronized JSONObject answer(String path, Map<String, String> p, boolean overTls) throws JSONException {
        if (path.startsWith("/2/user/") && !overTls) {
            return error(ERR_CLEARTEXT, "user requests only over https");
        }
        if (p.get("time") == null || !authToken(p.get("time")).equals(p.get("token"))) {
            return error(ERR_TOKEN, "invalid token");
        }
        String username = p.get("username");
        switch (path) {
            case "/2/user/reg":
                if (passwords.containsKey(username)) {
                    return error(ERR_USER_TAKEN, "username taken");
                }
                passwords.put(username, p.get("password"));
                uids.put(username, uids.size() + 1);
                return ok(userData(username));
            case "/2/user/login":
                if (!passwords.containsKey(username)) {
                    return error(ERR_NO_USER, "no such user");
                }
                if (!passwords.get(username).equals(p.get("password"))) {
                    return error(ERR_PASSWORD, "wrong password");
                }
                return ok(userData(username));
            case "/2/user/editpasswd":
                if (!passwords.containsKey(username)) {
                    return error(ERR_NO_USER, "no such user");
                }
                if (!passwords.get(username).equals(p.get("oldpwd"))) {
                    return error(ERR_PASSWORD, "old password wrong");
                }
                passwords.put(username, p.get("newpwd"));
                return ok(new JSONObject());
            case "/2/game/info":
                String[] game = games.get(p.get("appkey"));
                if (game == null) {
                    return error(ERR_NO_GAME, "no such game");
                }
                return ok(new JSONObject().put("gid", game[0]).put("game_name", game[1]).put("game_ename", game[2]));
            case "/2/stat/active":
                active.add(p);
                return ok(new JSONObject());
            case "/2/stat/online":
                online.add(p);
                return ok(new JSONObject());
            default:
                return error(404, "no such path");
        }
    }

    private JSONObject userData(String username) throws JSONException {
        int uid = uids.get(username);
        long time = System.currentTimeMillis() / 1000;
        return new JSONObject().put("uid", uid).put("username", username).put("time", time)
                .put("token", md5(uid + username + time + privateKey));
    }

    private String authToken(String time) {
        return md5(md5(time + privateKey).substring(5, 21));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private static JSONObject error(int errno, String errmsg) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg).put("data", new JSONObject());
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes a form body or a query string. */
    static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void respond(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
