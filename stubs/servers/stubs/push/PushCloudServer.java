package stubs.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push cloud (d.q.m.d.cloud.NotificationApi: /v1/wms/...), on this machine's
 * loopback. It keeps the push tokens clients bind (one binding per client sign, with the user and
 * channel it was bound for, and the machine number it gave that client) and the notifications it
 * is given by {@link #publish}, each for one user or for everyone (wsid 0). A client's message
 * query returns, a page at a time, the notifications for its user that it has not fetched yet,
 * with how many remain; a client it holds no binding for gets no machine number and nothing else.
 * Calls without a bearer token get HTTP 401. Replies are the envelope
 * {code, msg, data}. It sends nothing to FCM: whoever plays FCM delivers the pushes.
 */
public final class PushCloudServer {

    public static final int PAGE = 20;
    public static final int INVALID_PARAM = 1001;

    private static PushCloudServer shared;

    /** The server for this process, started on first use. */
    public static synchronized PushCloudServer shared() {
        if (shared == null) {
            try {
                shared = new PushCloudServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    /** One client's binding. */
    public static final class Binding {
        public String pushToken;
        public long wsId;
        public int pid;
        public Integer pushChannel;
        public String machineNo;
        public String userToken;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Binding> bindings = new LinkedHashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, Set<Long>> fetched = new HashMap<>();
    private final Map<String, Integer> queries = new HashMap<>();
    private long nextId = 1;
    private long nextMachine = 7001;

    private PushCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        bindings.clear();
        notifications.clear();
        fetched.clear();
        queries.clear();
    }

    /** How many message queries this client sign has made. */
    public synchronized int queries(String clientSign) {
        return queries.getOrDefault(clientSign, 0);
    }

    /** The binding of this client sign, or null. */
    public synchronized Binding binding(String clientSign) {
        return bindings.get(clientSign);
    }

    /**
     * Takes a notification (WGPNotification's JSON fields) for one user, or for everyone with
     * wsId 0; gives it the next id when it has none. Returns the id.
     */
    public synchronized long publish(long wsId, JsonObject notification) {
        JsonObject copy = notification.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", nextId++);
        }
        if (!copy.has("create_time")) {
            copy.addProperty("create_time", System.currentTimeMillis() / 1000);
        }
        copy.addProperty("wsid", wsId);
        notifications.add(copy);
        return copy.get("id").getAsLong();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
            status = 401;
            reply = envelope(401, "unauthorized", null);
        } else {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if ("POST".equals(exchange.getRequestMethod()) && "/v1/wms/token/bind".equals(path)) {
                    reply = bind(JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject(), auth.substring(7));
                } else if ("GET".equals(exchange.getRequestMethod()) && "/v1/wms/messages".equals(path)) {
                    reply = messages(query(exchange.getRequestURI().getRawQuery()));
                } else {
                    status = 404;
                    reply = envelope(404, "no such call", null);
                }
            }
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject bind(JsonObject req, String userToken) {
        String clientSign = string(req, "client_sign");
        if (clientSign == null || clientSign.isEmpty()) {
            return envelope(INVALID_PARAM, "client_sign missing", null);
        }
        Binding binding = bindings.get(clientSign);
        if (binding == null) {
            binding = new Binding();
            binding.machineNo = String.valueOf(nextMachine++);
            bindings.put(clientSign, binding);
        }
        binding.pushToken = string(req, "push_token");
        binding.wsId = req.has("wsid") && !req.get("wsid").isJsonNull() ? req.get("wsid").getAsLong() : 0L;
        binding.pid = req.has("pid") && !req.get("pid").isJsonNull() ? req.get("pid").getAsInt() : 0;
        binding.pushChannel = req.has("push_channel") && !req.get("push_channel").isJsonNull() ? req.get("push_channel").getAsInt() : null;
        binding.userToken = userToken;
        JsonObject data = new JsonObject();
        data.addProperty("machine_no", binding.machineNo);
        return envelope(0, "", data);
    }

    private JsonObject messages(Map<String, String> query) {
        String clientSign = query.get("client_sign");
        queries.merge(String.valueOf(clientSign), 1, Integer::sum);
        Binding binding = clientSign == null ? null : bindings.get(clientSign);
        JsonObject data = new JsonObject();
        if (binding == null) {
            // no machine here for this client: nothing for it until it binds again
            data.add("list", new JsonArray());
            data.addProperty("machine_no", "");
            data.addProperty("remain_num", 0);
            return envelope(0, "", data);
        }
        long wsId = query.containsKey("wsid") ? Long.parseLong(query.get("wsid")) : 0L;
        Set<Long> seen = fetched.computeIfAbsent(clientSign, k -> new HashSet<>());
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject n : notifications) {
            long to = n.get("wsid").getAsLong();
            if ((to == 0 || to == wsId) && !seen.contains(n.get("id").getAsLong())) {
                due.add(n);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : due.subList(0, Math.min(PAGE, due.size()))) {
            seen.add(n.get("id").getAsLong());
            JsonObject item = n.deepCopy();
            item.remove("wsid");
            list.add(item);
        }
        data.add("list", list);
        data.addProperty("machine_no", binding.machineNo);
        data.addProperty("remain_num", Math.max(0, due.size() - PAGE));
        return envelope(0, "", data);
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
        return out;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
