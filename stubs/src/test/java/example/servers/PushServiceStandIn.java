/*
 * Stand-in for the push-registration server, push-service.example (the game's own server, not
 * rebuilt here), attached to the same HttpServer as SdkPortalStandIn. It keeps the appid, gudid
 * and token of each registration and answers {"status", "message"}.
 */
package example.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushServiceStandIn {
    /** The query fields of each accepted registration, in order. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public void attach(HttpServer server) {
        server.createContext("/android_device_token.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = SdkPortalStandIn.parse(exchange.getRequestURI().getRawQuery());
                boolean accepted = "GET".equals(exchange.getRequestMethod()) && !isEmpty(query.get("appid"))
                        && !isEmpty(query.get("gudid")) && !isEmpty(query.get("token"));
                if (accepted) {
                    registrations.add(query);
                }
                try {
                    SdkPortalStandIn.respond(exchange, new JSONObject().put("status", accepted ? "ok" : "error")
                            .put("message", accepted ? "device registered" : "a GET with appid, gudid and token is needed"));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
