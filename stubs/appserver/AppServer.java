/**
 * Stand-in for the app's business server (stubs/): a small HTTP server on the JDK's
 * com.sun.net.httpserver, answering {"code":"000000","desc":...,"object":...} from in-memory state
 * loaded from stubs/appserver/seed.json. Endpoints are registered by path from area files
 * (RoomApi, ReportApi, MediaApi); requests for the media hosts arrive through the JVM's
 * http.proxyHost setting and are served by MediaApi.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {

    public static final String OK = "000000";
    public static final String MISSING_PARAMETER = "100001";
    public static final String NOT_FOUND = "100002";
    public static final String BAD_TOKEN = "100003";

    /** One endpoint: gets the request parameters, returns the "object" of a success answer. */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws ApiException;
    }

    /** Thrown by an endpoint to answer with an error code and desc. */
    public static class ApiException extends Exception {
        public final String code;

        public ApiException(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    // ---- state (all in memory; guarded by synchronizing on this server) ----
    /** yunId -> user {yunId, name, token, sex, mobile, avatar} */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** newsId -> news item {newsId, rooms:[roomId], guestRoom, testGroups:[{groupName, userList:[yunId]}]} */
    public final Map<String, JSONObject> news = new LinkedHashMap<>();
    /** roomId -> room {roomId, roomName, newsId, creator, onlineNumber, guests:[yunId], ...} */
    public final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /**
     * questions asked in rooms {id, roomId, userId (asker), nickName, guestId (the guest asked),
     * content, money ("0" when free), createTime, endTime, status (0 open, 1 answered, 2 expired),
     * paid (false while a paid question waits for its payment)}
     */
    public final List<JSONObject> questions = new ArrayList<>();
    /**
     * answers to questions {id, questionId, roomId, userId (answerer), nickName, userImg, answerUrl,
     * lastTime, money (listen price), listenLimit, listenNum, createTime}
     */
    public final List<JSONObject> answers = new ArrayList<>();
    /**
     * orders waiting for payment {orderNo, type ("question" or "listen"), userId, questionId or
     * answerId, fee, subject, paid}; answers also keep "listeners", the accounts that paid to listen
     */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** reports sent by gather/reportAdd */
    public final List<JSONObject> reports = new ArrayList<>();
    /** uploaded media: key -> bytes */
    public final Map<String, byte[]> media = new HashMap<>();
    /** upload tokens issued by qiniu/token: token -> keys it may upload */
    public final Map<String, Set<String>> uploadTokens = new HashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("chatroom.seed", "stubs/appserver/seed.json"))), StandardCharsets.UTF_8)));
        RoomApi.register(s);
        ReportApi.register(s);
        MediaApi.register(s);
        QaApi.register(s);
        InviteApi.register(s);
        GuestRoomApi.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.dispatch(exchange);
            }
        });
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The port it listens on (start(0) picks a free one). */
    public int port() {
        return http.getAddress().getPort();
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Loads the seed and creates its users and rooms in the IM stand-in. */
    private void load(JSONObject seed) {
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("yunId"), u);
            ImServer.get().addUser(u.getString("yunId"), u.getString("name"), u.getString("avatar"),
                    u.getIntValue("sex"), u.getString("mobile"));
        }
        for (Object o : seed.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            news.put(n.getString("newsId"), n);
        }
        for (Object o : seed.getJSONArray("rooms")) {
            JSONObject r = (JSONObject) o;
            rooms.put(r.getString("roomId"), r);
            ImServer.get().createRoom(r.getString("roomId"), r.getString("roomName"), r.getString("creator"));
        }
        JSONArray q = seed.getJSONArray("questions");
        if (q != null) {
            for (Object o : q) {
                questions.add((JSONObject) o);
            }
        }
    }

    // ---- helpers for endpoints ----

    public static String ok(Object object) {
        JSONObject r = new JSONObject(true);
        r.put("code", OK);
        r.put("desc", "成功");
        r.put("object", object);
        return r.toJSONString();
    }

    public static String fail(String code, String desc) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("desc", desc);
        return r.toJSONString();
    }

    /** The named parameter, or ApiException MISSING_PARAMETER when it is absent or empty. */
    public static String need(Map<String, String> params, String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiException(MISSING_PARAMETER, "缺少参数 " + name);
        }
        return v;
    }

    public JSONObject room(String roomId) throws ApiException {
        JSONObject r = rooms.get(roomId);
        if (r == null) {
            throw new ApiException(NOT_FOUND, "房间不存在 " + roomId);
        }
        return r;
    }

    public JSONObject newsItem(String newsId) throws ApiException {
        JSONObject n = news.get(newsId);
        if (n == null) {
            throw new ApiException(NOT_FOUND, "新闻不存在 " + newsId);
        }
        return n;
    }

    public JSONObject user(String yunId) throws ApiException {
        JSONObject u = users.get(yunId);
        if (u == null) {
            throw new ApiException(NOT_FOUND, "用户不存在 " + yunId);
        }
        return u;
    }

    // ---- transport ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host != null && !host.equals("localhost") && !host.startsWith("127.")) {
                // an absolute URI reached us as the HTTP proxy: a media host
                synchronized (this) {
                    MediaApi.serveHost(this, exchange, host, uri.getPath().substring(1), readAll(exchange.getRequestBody()));
                }
                return;
            }
            Endpoint e = endpoints.get(uri.getPath().substring(1));
            if (e == null) {
                reply(exchange, 404, "application/json", fail(NOT_FOUND, "没有这个接口 " + uri.getPath()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseForm(uri.getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, Object> entry : JSON.parseObject(body).entrySet()) {
                    params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            } else {
                params.putAll(parseForm(body));
            }
            String answer;
            synchronized (this) {
                try {
                    answer = ok(e.handle(params));
                } catch (ApiException ex) {
                    answer = fail(ex.code, ex.getMessage());
                }
            }
            reply(exchange, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
