package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's data-center server, which can't be had here. It answers
 * {@code <dcUrl><Name>Handler.ashx} with an {@code Action} and form parameters, replying
 * {@code {"state","message","data"}} (an action that fails with an exception answers state 4), and
 * serves the update file and package under {@code /app/}.
 * Its data lives in memory, seeded from seed.json beside it; each area of the app registers its
 * actions with {@link #on}.
 */
public class StandInServer {
    public interface Action {
        Object handle(Map<String, String> params);
    }

    /** A reply other than success: 2 is a message for the user, 3 an expired login, 4 and 5 errors. */
    public static class Reply extends RuntimeException {
        public final int state;

        public Reply(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    public final JsonObject data;
    public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public StandInServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        AccountActions.register(this);
        FamilyActions.register(this);
        ReportActions.register(this);
        MiscActions.register(this);
        HealthActions.register(this);
        DeviceActions.register(this);
    }

    /** Adds the lists of a seed file beside this class to the data, after any list of the same name. */
    public void load(String seedFile) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/" + seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray() && data.has(entry.getKey())) {
                list(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
            } else {
                data.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public void on(String handler, String action, Action body) {
        actions.put(handler + "/" + action, body);
    }

    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The data-center url the app's config takes as dcUrl. */
    public String dcUrl() {
        return "http://127.0.0.1:" + port() + "/dc/";
    }

    /** The user a session key belongs to; an unknown key is an expired login. */
    public String userOf(Map<String, String> params) {
        String user = sessions.get(params.get("key"));
        if (user == null) {
            throw new Reply(3, "登录已失效，请重新登录！");
        }
        return user;
    }

    public String newSession(String userId) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, userId);
        return key;
    }

    /** The seed list of the given name, with the element whose field equals value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonElement own = element.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/app/")) {
            body = files.get(path.substring("/app/".length()));
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String handler = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
            JsonObject reply = new JsonObject();
            Action action = actions.get(handler + "/" + params.get("Action"));
            try {
                if (action == null) {
                    throw new Reply(5, "未知的请求：" + handler + "/" + params.get("Action"));
                }
                Object result;
                synchronized (this) {
                    result = action.handle(params);
                }
                reply.addProperty("state", 1);
                reply.addProperty("message", "服务器返回成功！");
                reply.add("data", gson.toJsonTree(result));
            } catch (Reply r) {
                reply.addProperty("state", r.state);
                reply.addProperty("message", r.getMessage());
            } catch (RuntimeException e) {
                reply.addProperty("state", 4);
                reply.addProperty("message", "服务器处理发生异常：" + e);
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
