/*
 * Stand-in for the app's backend: configuration, sessions, accounts, settings, self limits, messages,
 * registrations, sportsbook locations, product catalogue, bet slip, IP route check, parlay card XML, images,
 * plus an in-process MQTT broker (moquette) for live market updates. State is kept in memory, seeded from
 * stubs/server/data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    private static final String SESSION_HEADER = "Session-Token";
    private static final String BASIC_AUTH = "Basic YXBwOmFwcA==";
    private static final String API_TOKEN = "apitoken";
    static final String[] OPPORTUNITIES = {"prematch", "inplay", "half", "futures", "myodds"};

    private static final Object LOCK = new Object();
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private static final Map<String, JsonObject> registrations = new ConcurrentHashMap<String, JsonObject>();
    private static final Map<String, Resp> failures = new ConcurrentHashMap<String, Resp>();
    private static final Set<String> cuts = ConcurrentHashMap.newKeySet();
    private static HttpServer http;
    private static Server broker;
    private static JsonObject data;
    private static int port;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Server stand-in on http://localhost:" + port + "/ , MQTT broker on localhost:1883");
        Thread.currentThread().join();
    }

    /*
     * The running server registers one command function in the JVM's system properties, so that every class
     * loader that loads this class (each Robolectric sandbox has its own) reaches the same server and data.
     */
    private static final String DISPATCHER = "stubserver.dispatcher";

    @SuppressWarnings("unchecked")
    private static String call(String... command) {
        start();
        return ((Function<String[], String>) System.getProperties().get(DISPATCHER)).apply(command);
    }

    /** Starts the HTTP server and the MQTT broker once per JVM. */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(DISPATCHER) != null) return;
            startHere();
            Function<String[], String> dispatcher = StubServer::command;
            System.getProperties().put(DISPATCHER, dispatcher);
        }
    }

    /** Reloads the seed data and forgets sessions, registrations, injected failures and cuts. */
    public static synchronized void reset() {
        call("reset");
    }

    /** Adds or replaces a configuration property, e.g. setProperty("is_rawa_allowed", "yes"). */
    public static void setProperty(String key, String value) {
        call("setProperty", key, value);
    }

    /** Every request whose path starts with the prefix answers the status until reset(). */
    public static void failPath(String pathPrefix, int status) {
        call("failPath", pathPrefix, String.valueOf(status));
    }

    /** As failPath, with an HTML page as the body, as a web server or proxy in front answers. */
    public static void failPath(String pathPrefix, int status, String page) {
        call("failPath", pathPrefix, String.valueOf(status), page);
    }

    /** Every answer to a path that starts with the prefix breaks off halfway through its body until reset(). */
    public static void cutPath(String pathPrefix) {
        call("cutPath", pathPrefix);
    }

    /** Replaces the value at a dotted path of the data with JSON, e.g. put("accounts.2.locked", "true"). */
    public static void put(String path, String json) {
        call("put", path, json);
    }

    /** The JSON text at a dotted path of the data, e.g. get("accounts.0.settings"); "" = the whole data. */
    public static String get(String path) {
        return call("get", path);
    }

    /** Applies a market update ({"bettable","suspended","selections":[{"selectionId","price"}]}) and publishes it. */
    public static String updateMarket(String marketId, String updateJson) {
        return call("updateMarket", marketId, updateJson);
    }

    private static String command(String[] c) {
        synchronized (LOCK) {
            switch (c[0]) {
                case "reset":
                    load();
                    return "";
                case "setProperty":
                    setPropertyHere(c[1], c[2]);
                    return "";
                case "failPath":
                    failures.put(c[1], c.length > 3 ? text(Integer.parseInt(c[2]), "text/html", c[3])
                            : json(Integer.parseInt(c[2]), obj("error", "injected failure")));
                    return "";
                case "cutPath":
                    cuts.add(c[1]);
                    return "";
                case "put":
                    putHere(c[1], JsonParser.parseString(c[2]));
                    return "";
                case "get":
                    return at(c[1]).toString();
                default: // updateMarket
                    return updateMarketHere(c[1], c[2]);
            }
        }
    }

    private static void startHere() {
        try {
            port = Integer.getInteger("stub.port", 8180);
            load();
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", "1883");
            p.setProperty("websocket_port", "disabled");
            p.setProperty("allow_anonymous", "false");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            p.setProperty("netty.epoll", "false");
            broker = new Server();
            broker.startServer(new MemoryConfig(p), Collections.<io.moquette.interception.InterceptHandler>emptyList(), null,
                    (clientId, user, pwd) -> user != null && pwd != null && user.equals(property("messaging_user_name"))
                            && new String(pwd, StandardCharsets.UTF_8).equals(property("messaging_password")),
                    new PermitAllAuthorizatorPolicy());
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            http.start();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    private static void load() {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        try (Reader r = new InputStreamReader(new FileInputStream(new File(file)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file + " (run from the project root or set -Dstub.data)", e);
        }
        sessions.clear();
        registrations.clear();
        failures.clear();
        cuts.clear();
    }

    public static JsonObject data() {
        return data;
    }

    private static JsonElement at(String path) {
        JsonElement e = data;
        if (path.isEmpty()) return e;
        for (String k : path.split("\\.")) e = e.isJsonArray() ? e.getAsJsonArray().get(Integer.parseInt(k)) : e.getAsJsonObject().get(k);
        return e;
    }

    private static void putHere(String path, JsonElement value) {
        int dot = path.lastIndexOf('.');
        JsonElement parent = at(dot < 0 ? "" : path.substring(0, dot));
        String k = path.substring(dot + 1);
        if (parent.isJsonObject()) {
            parent.getAsJsonObject().add(k, value);
        } else if (Integer.parseInt(k) == parent.getAsJsonArray().size()) {
            parent.getAsJsonArray().add(value);
        } else {
            parent.getAsJsonArray().set(Integer.parseInt(k), value);
        }
    }

    private static void setPropertyHere(String key, String value) {
        JsonArray props = data.getAsJsonObject("config").getAsJsonArray("properties");
        for (JsonElement e : props) {
            if (str(e.getAsJsonObject(), "key").equalsIgnoreCase(key)) {
                e.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        props.add(obj("key", key, "value", value));
    }

    private static String updateMarketHere(String marketId, String updateJson) {
        JsonObject[] at = locate("marketId", marketId);
        if (at == null) throw new IllegalArgumentException("unknown market " + marketId);
        JsonObject m = at[2];
        JsonObject u = JsonParser.parseString(updateJson).getAsJsonObject();
        if (u.has("bettable")) m.addProperty("bettable", u.get("bettable").getAsBoolean());
        if (u.has("suspended")) m.addProperty("suspended", u.get("suspended").getAsBoolean());
        if (u.has("selections")) {
            for (JsonElement e : u.getAsJsonArray("selections")) {
                JsonObject s = e.getAsJsonObject();
                for (JsonElement own : m.getAsJsonArray("selections")) {
                    if (str(own.getAsJsonObject(), "selectionId").equals(str(s, "selectionId")) && s.has("price")) {
                        own.getAsJsonObject().addProperty("price", s.get("price").getAsDouble());
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("marketId", marketId);
        out.addProperty("bettable", m.get("bettable").getAsBoolean());
        out.addProperty("suspended", m.get("suspended").getAsBoolean());
        JsonArray sels = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("selections")) {
            double price = e.getAsJsonObject().get("price").getAsDouble();
            JsonObject s = obj("selectionId", str(e.getAsJsonObject(), "selectionId"), "displayPrice", american(price));
            s.addProperty("price", price);
            sels.add(s);
        }
        out.add("selections", sels);
        String msg = out.toString();
        broker.internalPublish(MqttMessageBuilders.publish().topicName("topics/markets/" + marketId).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(msg.getBytes(StandardCharsets.UTF_8))).build(), "stubserver");
        return msg;
    }

    // ================= HTTP plumbing =================

    static final class Resp {
        int code;
        String type;
        byte[] body;
        String etag;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(int code, JsonElement o) {
        return new Resp(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int code, String type, String s) {
        return new Resp(code, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        Resp r;
        try {
            r = null;
            for (Map.Entry<String, Resp> f : failures.entrySet()) {
                if (path.startsWith(f.getKey())) r = f.getValue();
            }
            if (r == null) {
                String body = read(ex.getRequestBody());
                synchronized (LOCK) {
                    r = route(ex, ex.getRequestMethod().toUpperCase(), path, query(ex.getRequestURI().getRawQuery()), body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("error", String.valueOf(e)));
        }
        try {
            byte[] out = r.body;
            if (!r.type.startsWith("image") && !r.type.contains("archive")) {
                out = new String(out, StandardCharsets.UTF_8).replace("{H}", "http://localhost:" + port).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.etag != null) ex.getResponseHeaders().set("ETag", r.etag);
            boolean empty = r.code == 204 || out.length == 0;
            ex.sendResponseHeaders(r.code, empty ? -1 : out.length);
            boolean cut = false;
            for (String prefix : cuts) cut |= path.startsWith(prefix);
            if (!empty) {
                OutputStream os = ex.getResponseBody();
                os.write(out, 0, cut ? out.length / 2 : out.length);
            }
            System.out.println("stub-server " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static String property(String key) {
        for (JsonElement e : data.getAsJsonObject("config").getAsJsonArray("properties")) {
            if (str(e.getAsJsonObject(), "key").equalsIgnoreCase(key)) return str(e.getAsJsonObject(), "value");
        }
        return "";
    }

    // ================= routes =================

    private static Resp route(HttpExchange ex, String method, String path, Map<String, String> q, String body) throws Exception {
        boolean post = method.equals("POST");
        String[] g;
        if (path.equals("/configurations")) return json(200, data.get("config"));
        if (path.equals("/messages")) return json(200, data.get("startupMessages"));
        if (path.equals("/v1/sessions") && post) return Accounts.login(parse(body));
        if ((g = match("/v1/sessions/([^/]+)", path)) != null) return Accounts.details(g[0]);
        if ((g = match("/api/v2/accounts/([^/]+)/settings", path)) != null) {
            boolean write = method.equals("PUT");
            return Accounts.settings(session(ex, g[0]), write ? parse(body) : null, write);
        }
        if ((g = match("/api/v2/accounts/([^/]+)/voluntaryLimits", path)) != null) {
            return Accounts.limits(session(ex, g[0]), post ? parse(body) : null, post);
        }
        if ((g = match("/v1/accounts/([^/]+)/emails", path)) != null && post) return Accounts.forgotPin(g[0], parse(body));
        if (path.equals("/messages/user")) return Accounts.messages(session(ex, null));
        if ((g = match("/messages/([^/]+)/responses", path)) != null && post) {
            return Accounts.answer(session(ex, null), g[0], parse(body));
        }
        if (path.equals("/geo/positions") && post) return Accounts.position(session(ex, null), parse(body));
        if (path.equals("/api/v2/registrations") && post) return Registrations.register(parse(body));
        if ((g = match("/api/v2/registrations/([^/]+)", path)) != null) return Registrations.status(g[0]);
        if (path.equals("/locations")) return json(200, Registrations.locations(q));
        if ((g = match("/locations/states/([^/]+)/routes", path)) != null) {
            if (!BASIC_AUTH.equals(ex.getRequestHeaders().getFirst("Authorization")) || !API_TOKEN.equals(q.get("api_token"))) {
                return json(401, obj("error", "Not authorized"));
            }
            JsonArray routed = data.getAsJsonObject("routes").getAsJsonArray(g[0].toLowerCase());
            if (routed == null) return json(404, obj("error", "Unknown state"));
            String ip = q.get("ip") == null ? "" : q.get("ip");
            boolean valid = false;
            for (JsonElement prefix : routed) valid |= ip.startsWith(prefix.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("valid", valid);
            return json(200, o);
        }
        if ((g = match("/locations/([^/]+)/beacons/regions", path)) != null) {
            JsonObject l = Registrations.location(g[0]);
            return l != null ? json(200, l) : json(404, obj("error", "Unknown location"));
        }
        if (path.equals("/ip")) {
            if (!BASIC_AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) return json(401, obj("error", "Not authorized"));
            return text(200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
        }
        if (path.startsWith("/product/")) return Catalogue.product(path.substring("/product".length()));
        if (path.equals("/betslip/") && post) return BetSlip.price(parse(body));
        if (path.startsWith("/lines/")) {
            String xml = Catalogue.parlayXml(path.substring("/lines/".length()));
            return xml == null ? text(404, "text/plain", "not found") : text(200, "text/xml; charset=utf-8", xml);
        }
        if (path.equals("/images/header.png")) return new Resp(200, "image/png", headerImage());
        if (path.equals("/app.apk")) {
            return new Resp(200, "application/vnd.android.package-archive", "PK\003\004 stand-in apk".getBytes(StandardCharsets.UTF_8));
        }
        if ((g = match("/pages/([^/]+)", path)) != null) {
            return text(200, "text/html; charset=utf-8", "<html><head><title>" + g[0] + "</title></head><body><h1>" + g[0]
                    + "</h1><p>Page of the server stand-in.</p></body></html>");
        }
        return json(404, obj("error", "No such endpoint: " + method + " " + path));
    }

    /** The account of a live session token (and of the path's account, when given), else null. */
    private static JsonObject session(HttpExchange ex, String accountInPath) {
        String token = ex.getRequestHeaders().getFirst(SESSION_HEADER);
        String acct = token == null ? null : sessions.get(token.trim());
        if (acct == null || (accountInPath != null && !acct.equalsIgnoreCase(accountInPath.trim()))) return null;
        return account(acct);
    }

    static String newSession(String accountNumber) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, accountNumber);
        return token;
    }

    static String sessionAccount(String token) {
        return sessions.get(token);
    }

    static Map<String, JsonObject> registrations() {
        return registrations;
    }

    static JsonObject account(String number) {
        if (number == null) return null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "accountNumber").equalsIgnoreCase(number.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * {competition, event, market, selection} down to the first catalogue object (event, market or selection)
     * whose idKey equals id (the parts below it null), or null.
     */
    static JsonObject[] locate(String idKey, String id) {
        for (JsonElement c : data.getAsJsonArray("competitions")) {
            for (JsonElement ev : c.getAsJsonObject().getAsJsonArray("events")) {
                JsonObject[] at = {c.getAsJsonObject(), ev.getAsJsonObject(), null, null};
                if (at[1].has(idKey) && str(at[1], idKey).equals(id)) return at;
                for (JsonElement m : at[1].getAsJsonArray("markets")) {
                    at[2] = m.getAsJsonObject();
                    if (at[2].has(idKey) && str(at[2], idKey).equals(id)) return at;
                    for (JsonElement s : at[2].getAsJsonArray("selections")) {
                        at[3] = s.getAsJsonObject();
                        if (at[3].has(idKey) && str(at[3], idKey).equals(id)) return at;
                    }
                    at[3] = null;
                }
            }
        }
        return null;
    }

    static String american(double price) {
        if (price <= 1) return "0";
        return price >= 2 ? "+" + Math.round((price - 1) * 100) : "-" + Math.round(100 / (price - 1));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now(long plusHours) {
        return Instant.now().plus(plusHours, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] headerImage() throws java.io.IOException {
        BufferedImage img = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 100; y++) img.setRGB(x, y, y < 20 || y >= 80 ? 0x1B5E20 : (x / 40 % 2 == 0 ? 0x2E7D32 : 0x388E3C));
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    static Resp noContent() {
        return new Resp(204, "application/json; charset=utf-8", new byte[0]);
    }

    static Resp withEtag(Resp r) {
        r.etag = "\"" + Integer.toHexString(new String(r.body, StandardCharsets.UTF_8).hashCode()) + "\"";
        return r;
    }
}
