// Stand-in for the forms cloud service (its /v1 and /v2 HTTP API) that the Calriria app talks to; serves the demo data in stubs/formserver/data.json.
package formserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small in-memory forms server. Users, forms, fields and entry templates come from a JSON data
 * file; entries are expanded from the templates at start, notifications are derived from the
 * entries on request. Changes (sessions, push tokens, notification switches) live in memory only.
 */
public class FormServer {
    static final String BAD_LOGIN = "邮箱或密码错误";
    static final String[] FORM_KEYS = {"id", "name", "description", "color", "icon", "token", "count", "shared", "weixin", "app_notification_enabled"};
    static final String[] USER_KEYS = {"nickname", "email", "avatar", "plan", "plan_start", "plan_end", "vip", "form_notification_enabled"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Pattern FORM_PATH = Pattern.compile("/v([12])/forms/([^/]+)(?:/(entries|enable_notification|disable_notification))?");

    record Reply(int status, JsonElement body) {}

    private final HttpServer http;
    private final JsonObject data;
    private final Path pictures;
    private final String base;
    private final byte[] secret;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> sessions = new HashMap<>();   // session token -> user
    private final Map<String, JsonObject> pushTokens = new HashMap<>(); // device token -> user
    private final Map<String, List<JsonObject>> entries = new LinkedHashMap<>(); // form token -> entries

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        String file = args.length > 1 ? args[1] : "stubs/formserver/data.json";
        FormServer server = start(port, file);
        System.out.println("FormServer listening on " + server.base + " with data " + file);
    }

    /** Loads the data file and listens on 127.0.0.1:port (0 picks a free port); returns once listening. */
    public static FormServer start(int port, String dataFile) {
        try {
            return new FormServer(port, Paths.get(dataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FormServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        pictures = dataFile.toAbsolutePath().getParent().resolve("pictures");
        secret = data.get("jwt_secret").getAsString().getBytes(StandardCharsets.UTF_8);
        for (JsonElement f : data.getAsJsonArray("forms")) expand(f.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Builds a form's entries from its template: serial numbers, times, cycled rows/submitters/WeChat profiles. */
    private void expand(JsonObject form) {
        JsonObject t = form.getAsJsonObject("entries");
        JsonArray rows = t.getAsJsonArray("rows"), subs = data.getAsJsonArray("submitters"), wx = data.getAsJsonArray("weixin_profiles");
        OffsetDateTime first = OffsetDateTime.parse(t.get("first").getAsString());
        long every = t.get("every_minutes").getAsLong(), upd = t.get("update_after_minutes").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < t.get("count").getAsInt(); i++) {
            JsonObject e = new JsonObject(), row = rows.get(i % rows.size()).getAsJsonObject();
            e.addProperty("serial_number", i + 1);
            for (JsonElement f : form.getAsJsonArray("fields")) {
                String code = f.getAsJsonObject().get("api_code").getAsString();
                JsonElement v = row.get(code);
                if (v != null) e.add(code, v.isJsonObject() || v.isJsonArray() ? new JsonPrimitive(GSON.toJson(v)) : v);
            }
            copy(subs.get(i % subs.size()), e);
            OffsetDateTime created = first.plusMinutes(every * i);
            e.addProperty("created_at", TIME.format(created));
            e.addProperty("updated_at", TIME.format(created.plusMinutes(upd)));
            if (flag(form, "weixin")) copy(wx.get(i % wx.size()), e);
            list.add(e);
        }
        entries.put(form.get("token").getAsString(), list);
    }

    private static void copy(JsonElement from, JsonObject to) {
        if (from != null && from.isJsonObject()) from.getAsJsonObject().entrySet().forEach(x -> to.add(x.getKey(), x.getValue()));
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private int pageSize(String kind) {
        return data.getAsJsonObject("page_sizes").get(kind).getAsInt();
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/pictures/") && ex.getRequestMethod().equals("GET")) {
                picture(ex, path.substring("/pictures/".length()));
                return;
            }
            Reply r;
            try {
                r = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body(ex),
                        ex.getRequestHeaders().getFirst("Authorization"));
            } catch (RuntimeException e) {
                r = error(400, "请求无效: " + e.getMessage());
            }
            if (r.body() == null) {
                ex.sendResponseHeaders(r.status(), -1);
                return;
            }
            send(ex, r.status(), "application/json; charset=utf-8", GSON.toJson(r.body()).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void picture(HttpExchange ex, String name) throws IOException {
        Path file = pictures.resolve(name).normalize();
        if (!name.matches("[A-Za-z0-9_.-]+") || !file.startsWith(pictures) || !Files.isRegularFile(file)) {
            send(ex, 404, "application/json; charset=utf-8", GSON.toJson(message("图片不存在")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Reply error(int status, String text) {
        return new Reply(status, message(text));
    }

    // ---- API ----

    private Reply route(String method, String path, Map<String, String> q, JsonObject body, String auth) {
        Matcher m = FORM_PATH.matcher(path);
        boolean formPath = m.matches() && (m.group(1).equals("2") ? m.group(3) == null : m.group(3) != null);
        String want = switch (path) {
            case "/v1/signin", "/v1/social_signin", "/v1/users/push_tokens", "/v1/signout" -> "POST";
            case "/v1/users/current", "/v1/forms", "/v1/notifications" -> "GET";
            case "/v1/enable_form_notification", "/v1/disable_form_notification" -> "PATCH";
            default -> !formPath ? null : m.group(3) == null || m.group(3).equals("entries") ? "GET" : "PATCH";
        };
        if (want == null) return error(404, "找不到 " + path);
        if (!want.equals(method)) return error(405, "不支持 " + method + " " + path);
        if (path.equals("/v1/signin")) {
            String email = str(body, "email"), password = str(body, "password");
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (email != null && email.equalsIgnoreCase(str(user, "email")) && password != null && password.equals(str(user, "password"))) return signIn(user);
            }
            return error(401, BAD_LOGIN);
        }
        if (path.equals("/v1/social_signin")) {
            String uid = str(body, "uid");
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (uid != null && !uid.isEmpty() && (uid.equals(str(user, "qq_uid")) || uid.equals(str(user, "weibo_uid")))) return signIn(user);
            }
            return error(404, "该账号尚未绑定任何用户");
        }
        String session = auth == null ? null : auth.replaceFirst("^(Bear|Bearer)\\s+", "").trim();
        JsonObject user = session == null ? null : sessions.get(session);
        if (user == null) return error(401, "请先登录");
        String email = str(user, "email");
        switch (path) {
            case "/v1/users/push_tokens": {
                String device = str(body, "device_token");
                if (device == null || device.isEmpty() || device.equals("null")) return new Reply(200, message("未提供设备号"));
                if (pushTokens.get(device) == user) return new Reply(304, null);
                pushTokens.put(device, user);
                JsonObject o = message("设备已登记");
                o.addProperty("device_token", device);
                o.add("model", body.has("model") ? body.get("model") : JsonNull.INSTANCE);
                return new Reply(200, o);
            }
            case "/v1/signout": {
                String device = str(body, "token");
                if (device != null && pushTokens.get(device) == user) pushTokens.remove(device);
                sessions.remove(session);
                return new Reply(200, message("已退出登录"));
            }
            case "/v1/users/current":
                return new Reply(200, userJson(user));
            case "/v1/enable_form_notification":
            case "/v1/disable_form_notification": {
                user.addProperty("form_notification_enabled", path.startsWith("/v1/enable"));
                JsonObject o = new JsonObject();
                o.addProperty("status", 200);
                o.addProperty("form_notification_enabled", flag(user, "form_notification_enabled"));
                return new Reply(200, o);
            }
            case "/v1/forms":
                return formPage(email, q.get("cursor"));
            case "/v1/notifications":
                return notifications(email, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
            default:
        }
        JsonObject form = null;
        for (JsonObject o : formsOf(email)) {
            if (m.group(2).equals(str(o, "token"))) form = o;
        }
        if (form == null) return error(404, "表单不存在");
        if (m.group(3) == null) return new Reply(200, sheet(form));
        if (m.group(3).equals("entries")) {
            int after = q.containsKey("cursor") && !q.get("cursor").isEmpty() ? Integer.parseInt(q.get("cursor")) : 0;
            JsonArray page = new JsonArray();
            for (JsonObject e : entries.get(str(form, "token"))) {
                if (e.get("serial_number").getAsInt() > after && page.size() < pageSize("entries")) page.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("entries", page);
            return new Reply(200, o);
        }
        form.addProperty("app_notification_enabled", m.group(3).startsWith("enable"));
        JsonObject o = message("已更新");
        o.add("form", formJson(form));
        return new Reply(200, o);
    }

    private Reply signIn(JsonObject user) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder session = new StringBuilder();
        for (byte b : raw) session.append(String.format("%02x", b));
        sessions.put(session.toString(), user);
        JsonObject u = userJson(user);
        u.addProperty("token", jwt(session.toString(), str(user, "email")));
        JsonObject o = message("登录成功");
        o.add("user", u);
        return new Reply(200, o);
    }

    /** An HS256 JWT whose payload carries the session token under "token". */
    private String jwt(String session, String email) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("token", session);
        claims.addProperty("email", email);
        claims.addProperty("iat", Instant.now().getEpochSecond());
        String input = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return input + "." + b64.encodeToString(mac.doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject userJson(JsonObject user) {
        JsonObject u = new JsonObject();
        for (String k : USER_KEYS) u.add(k, user.has(k) ? user.get(k) : JsonNull.INSTANCE);
        return u;
    }

    private JsonObject formJson(JsonObject form) {
        JsonObject f = new JsonObject();
        for (String k : FORM_KEYS) f.add(k, form.has(k) ? form.get(k) : JsonNull.INSTANCE);
        f.addProperty("count", entries.get(str(form, "token")).size());
        return f;
    }

    private List<JsonObject> formsOf(String email) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement f : data.getAsJsonArray("forms")) {
            if (email.equals(str(f.getAsJsonObject(), "owner"))) list.add(f.getAsJsonObject());
        }
        return list;
    }

    private Reply formPage(String email, String cursor) {
        List<JsonObject> all = formsOf(email);
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (cursor.equals(str(all.get(i), "token"))) from = i + 1;
        }
        JsonArray forms = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize("forms")); i++) forms.add(formJson(all.get(i)));
        JsonObject meta = new JsonObject(), o = new JsonObject();
        meta.addProperty("total", all.size());
        meta.addProperty("per_page", pageSize("forms"));
        o.add("forms", forms);
        o.add("meta", meta);
        return new Reply(200, o);
    }

    /** Fields in order: the head (serial number), the form's own, the system ones, and WeChat ones for weixin forms. */
    private JsonObject sheet(JsonObject form) {
        JsonArray fields = new JsonArray();
        List<JsonElement> all = new ArrayList<>();
        data.getAsJsonArray("head_fields").forEach(all::add);
        form.getAsJsonArray("fields").forEach(all::add);
        data.getAsJsonArray("system_fields").forEach(all::add);
        if (flag(form, "weixin")) data.getAsJsonArray("weixin_fields").forEach(all::add);
        for (JsonElement e : all) {
            JsonObject src = e.getAsJsonObject(), f = new JsonObject();
            for (String k : new String[] {"label", "api_code", "_type", "field_specific"}) f.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
            f.addProperty("position", fields.size());
            f.add("predefined_value", src.has("predefined_value") ? src.get("predefined_value") : JsonNull.INSTANCE);
            fields.add(f);
        }
        JsonObject formMeta = new JsonObject(), meta = new JsonObject(), o = new JsonObject();
        formMeta.add("form", formJson(form));
        meta.add("form_meta", formMeta);
        o.add("fields", fields);
        o.add("meta", meta);
        return o;
    }

    /** One notification per form per calendar day of its entries, newest first by end time. */
    private Reply notifications(String email, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject form : formsOf(email)) {
            Map<String, List<OffsetDateTime>> days = new LinkedHashMap<>();
            for (JsonObject e : entries.get(str(form, "token"))) {
                OffsetDateTime t = OffsetDateTime.parse(str(e, "created_at"));
                days.computeIfAbsent(t.toLocalDate().toString(), d -> new ArrayList<>()).add(t);
            }
            for (List<OffsetDateTime> times : days.values()) {
                JsonObject n = new JsonObject();
                n.addProperty("start_time", TIME.format(times.get(0)));
                n.addProperty("end_time", TIME.format(times.get(times.size() - 1)));
                n.addProperty("count", times.size());
                n.addProperty("form_name", str(form, "name"));
                n.addProperty("target_verb", "new_entry");
                n.addProperty("form_token", str(form, "token"));
                all.add(n);
            }
        }
        all.sort(Comparator.comparing((JsonObject n) -> OffsetDateTime.parse(str(n, "end_time")).toInstant()).reversed());
        JsonArray list = new JsonArray();
        int size = pageSize("notifications");
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        return new Reply(200, o);
    }
}
