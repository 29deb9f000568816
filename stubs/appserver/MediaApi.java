/**
 * Stand-in for the app server's Qiniu token endpoint and for the Qiniu storage hosts (stubs/):
 * qiniu/token issues an upload token with its keys; the upload host (UPLOAD_HOST, reached through
 * the HTTP proxy setting) stores the bytes of a key when its token allows it; the media hosts
 * serve the stored bytes by path /KEY.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class MediaApi {

    static final String UPLOAD_HOST = "upload.example";

    static void register(final AppServer s) {
        // number (default 1), type -> {token, fileName:[keys]}: the token allows uploading those keys
        s.register("qiniu/token", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String number = params.get("number");
                int n = number == null || number.isEmpty() ? 1 : Integer.parseInt(number);
                String type = params.get("type");
                Set<String> keys = new HashSet<>();
                JSONArray fileName = new JSONArray();
                for (int i = 0; i < n; i++) {
                    String key = (type == null ? "" : type + "_") + UUID.randomUUID().toString().replace("-", "");
                    keys.add(key);
                    fileName.add(key);
                }
                // Qiniu issues a signed token that carries an encoded put policy. Here the token
                // is a random id that only looks up its keys in uploadTokens.
                String token = UUID.randomUUID().toString().replace("-", "");
                s.uploadTokens.put(token, keys);
                JSONObject r = new JSONObject(true);
                r.put("token", token);
                r.put("fileName", fileName);
                return r;
            }
        });
    }

    /**
     * A request for a media host: POST to the upload host with query key and token stores the body
     * under key (once per key); any other request answers the stored bytes of the path's key.
     */
    static void serveHost(AppServer s, HttpExchange exchange, String host, String path, byte[] body) throws IOException {
        if (UPLOAD_HOST.equals(host) && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> q = AppServer.parseForm(exchange.getRequestURI().getRawQuery());
            String key = q.get("key");
            Set<String> keys = s.uploadTokens.get(q.get("token"));
            JSONObject r = new JSONObject(true);
            if (key == null || keys == null || !keys.remove(key)) {
                r.put("error", "bad token or key");
                AppServer.reply(exchange, 401, "application/json", r.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            s.media.put(key, body);
            r.put("key", key);
            r.put("size", body.length);
            AppServer.reply(exchange, 200, "application/json", r.toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = s.media.get(path);
        if (data == null) {
            AppServer.reply(exchange, 404, "text/plain", ("no such key " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            AppServer.reply(exchange, 200, "application/octet-stream", data);
        }
    }
}
