/*
 * Stand-in for the app's REST backend (not available here), written from the app's own calls
 * (shared/backend-api.md): users, verify codes, sessions by the "token" cookie, third-party links,
 * sport, health and ECG records and uploaded files, all in memory, every answer computed from what
 * was sent. Also serves the H5 pages, the Qiniu-style upload and the upgrade page.
 * Run: java -cp <class path> server.BackendServer [port]   (0 or none: a free port)
 */
package server;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {

    static final int SUCCESS = 0, FAILED = 1, NOT_ACCESS = 10001;

    static class User {
        String id, cellphone, password, name = "", avatar = "", birthday = "";
        int gender, heartRate;
        float height, weight;
        Map<String, String> ext = new HashMap<>();   // site -> open id
    }

    static class Session {
        User user;
        String pendingSite, pendingOpenId;
    }

    private HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Gson mGson = new Gson();
    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();          // phone|use_type -> code
    private final Map<String, byte[]> mFiles = new HashMap<>();          // upload key -> bytes
    private final List<String> mUploadTokens = new ArrayList<>();
    private final List<JsonObject> mFitness = new ArrayList<>(), mHealth = new ArrayList<>(), mAries = new ArrayList<>();
    private final String mVersion;
    private final StringBuilder mLog = new StringBuilder();

    public BackendServer(int port, String version) throws IOException {
        mVersion = version;
        listen(port);
    }

    /** Listens on the port; after stop() it may listen again, with all it holds. */
    public void listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** What the server has logged, one line each (the verify codes it sends). */
    public synchronized String getLog() {
        return mLog.toString();
    }

    private void log(String line) {
        System.out.println(line);
        mLog.append(line).append('\n');
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, "1.0");
        System.out.println("backend on " + server.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath, "UTF-8");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = read(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
                if (path.endsWith("/api/sentinel/upload-alarm")) {
                    uploadAlarm(exchange, parts);
                } else {
                    qiniuUpload(exchange, parts);
                }
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file = mFiles.get(path.substring(7));
                send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            if (path.startsWith("/fitness_h5/html/")) {
                page(exchange, path.substring(17));
                return;
            }
            if (path.equals("/app/download")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><p>版本号：v" + mVersion + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            int api = path.lastIndexOf("/api/");
            if (api < 0) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if (params.containsKey("params")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(params.remove("params")).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            api(exchange, path.substring(api + 5), params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope(exchange, FAILED, e.toString(), null);
        }
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange exchange, String route, Map<String, String> p) throws IOException {
        Session session = mSessions.get(cookie(exchange));
        User user = session == null ? null : session.user;
        switch (route) {
            case "verify-code/get": {
                String phone = p.get("cellphone"), use = p.get("use_type");
                if (phone == null || !phone.matches("\\d{11}")) {
                    envelope(exchange, FAILED, "手机号格式不正确", null);
                } else if ("register".equals(use) && find(phone) != null) {
                    envelope(exchange, FAILED, "该手机号已注册", null);
                } else if ("forget".equals(use) && find(phone) == null) {
                    envelope(exchange, FAILED, "该手机号未注册", null);
                } else {
                    String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
                    mCodes.put(phone + "|" + use, code);
                    log("verify code " + phone + " " + use + " " + code);
                    envelope(exchange, SUCCESS, "", new JsonObject());
                }
                return;
            }
            case "users/register": {
                String error = checkCodeAndPasswords(p, "register");
                if (error == null && find(p.get("cellphone")) != null) {
                    error = "该手机号已注册";
                }
                if (error != null) {
                    envelope(exchange, FAILED, error, null);
                    return;
                }
                User created = new User();
                created.id = String.valueOf(mUsers.size() + 1);
                created.cellphone = p.get("cellphone");
                created.password = p.get("password");
                mUsers.add(created);
                login(exchange, created, null);
                return;
            }
            case "users/login": {
                User found = find(p.get("cellphone"));
                if (found == null || !found.password.equals(p.get("password"))) {
                    envelope(exchange, FAILED, "手机号或密码错误", null);
                } else {
                    login(exchange, found, null);
                }
                return;
            }
            case "users/reset-password": {
                String error = checkCodeAndPasswords(p, "forget");
                User found = find(p.get("cellphone"));
                if (error == null && found == null) {
                    error = "该手机号未注册";
                }
                if (error != null) {
                    envelope(exchange, FAILED, error, null);
                    return;
                }
                found.password = p.get("password");
                login(exchange, found, null);
                return;
            }
            case "users/login-ext": {
                String site = p.get("site"), openId = p.get("open_id");
                if (user != null) {
                    user.ext.put(site, openId);
                    envelope(exchange, SUCCESS, "", json(user));
                    return;
                }
                for (User u : mUsers) {
                    if (openId != null && openId.equals(u.ext.get(site))) {
                        login(exchange, u, null);
                        return;
                    }
                }
                Session pending = new Session();
                pending.pendingSite = site;
                pending.pendingOpenId = openId;
                login(exchange, null, pending);
                return;
            }
            case "users/bind-cellphone": {
                String error = checkCodeAndPasswords(p, "ext_bind");
                if (error == null && (session == null || session.pendingOpenId == null)) {
                    error = "没有待绑定的第三方账号";
                }
                User found = find(p.get("cellphone"));
                if (error == null && found != null && !found.password.equals(p.get("password"))) {
                    error = "手机号或密码错误";
                }
                if (error != null) {
                    envelope(exchange, FAILED, error, null);
                    return;
                }
                if (found == null) {
                    found = new User();
                    found.id = String.valueOf(mUsers.size() + 1);
                    found.cellphone = p.get("cellphone");
                    found.password = p.get("password");
                    mUsers.add(found);
                }
                found.ext.put(session.pendingSite, session.pendingOpenId);
                login(exchange, found, null);
                return;
            }
            default:
                break;
        }
        if (user == null) {
            envelope(exchange, NOT_ACCESS, "请先登录", null);
            return;
        }
        switch (route) {
            case "users/info":
                envelope(exchange, SUCCESS, "", json(user));
                return;
            case "users/update":
                if (p.containsKey("name")) user.name = p.get("name");
                if (p.containsKey("birthday")) user.birthday = p.get("birthday");
                if (p.containsKey("gender")) user.gender = Integer.parseInt(p.get("gender"));
                if (p.containsKey("height")) user.height = Float.parseFloat(p.get("height"));
                if (p.containsKey("weight")) user.weight = Float.parseFloat(p.get("weight"));
                if (p.containsKey("heart_rate")) user.heartRate = Integer.parseInt(p.get("heart_rate"));
                if (p.containsKey("avatar")) user.avatar = getUrl() + "/files/" + p.get("avatar");
                envelope(exchange, SUCCESS, "", json(user));
                return;
            case "users/change-password":
                if (!user.password.equals(p.get("old_password"))) {
                    envelope(exchange, FAILED, "原密码错误", null);
                } else if (p.get("password") == null || !p.get("password").equals(p.get("password_confirmation"))) {
                    envelope(exchange, FAILED, "两次输入的密码不一致", null);
                } else {
                    user.password = p.get("password");
                    envelope(exchange, SUCCESS, "", new JsonObject());
                }
                return;
            case "users/remove-ext":
                user.ext.remove(p.get("site"));
                envelope(exchange, SUCCESS, "", json(user));
                return;
            case "users/get-last":
                envelope(exchange, SUCCESS, "", last(user));
                return;
            case "file/token/get": {
                JsonObject token = new JsonObject();
                // Qiniu's upload token form: access key, signature, URL-safe Base64 of the put policy
                String policy = "{\"scope\":\"infit\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String value = "stub:" + Long.toHexString(mRandom.nextLong()) + ":"
                        + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                mUploadTokens.add(value);
                token.addProperty("token", value);
                envelope(exchange, SUCCESS, "", token);
                return;
            }
            case "fitness/add": {
                JsonObject record = record(user, mFitness, p);
                record.addProperty("type", Integer.parseInt(p.get("type")));
                record.addProperty("distance", Double.parseDouble(p.get("distance")));
                record.addProperty("expend_kcal", Double.parseDouble(p.get("expend_kcal")));
                record.addProperty("expend_time", (time(p.get("end_time")) - time(p.get("start_time"))) / 1000);
                record.add("track_points", new JsonParser().parse(p.get("track_points")));
                record.add("heart_rate_list", new JsonParser().parse(p.get("heart_rate_list")));
                JsonObject id = new JsonObject();
                id.addProperty("id", record.get("id").getAsInt());
                envelope(exchange, SUCCESS, "", id);
                return;
            }
            case "health/add": {
                JsonObject raw = new JsonParser().parse(p.get("raw_data")).getAsJsonObject();
                JsonObject record = record(user, mHealth, p);
                health(record, raw);
                JsonObject id = new JsonObject();
                id.addProperty("id", record.get("id").getAsString());
                envelope(exchange, SUCCESS, "", id);
                return;
            }
            case "infit/print-data": {
                JsonObject record = byId(user, mAries, p.get("id"));
                if (record == null) {
                    envelope(exchange, FAILED, "记录不存在", null);
                    return;
                }
                JsonObject data = new JsonObject();
                data.addProperty("ecg", record.get("ecg").getAsString());
                data.addProperty("other_details", record.get("other_details").getAsString());
                envelope(exchange, SUCCESS, "", data);
                return;
            }
            default:
                envelope(exchange, FAILED, "未知接口 " + route, null);
        }
    }

    private String checkCodeAndPasswords(Map<String, String> p, String use) {
        String code = mCodes.get(p.get("cellphone") + "|" + use);
        if (code == null || !code.equals(p.get("verify_code"))) {
            return "验证码错误";
        }
        if (p.get("password") == null || p.get("password").length() < 6) {
            return "密码至少6位";
        }
        if (!p.get("password").equals(p.get("password_confirmation"))) {
            return "两次输入的密码不一致";
        }
        mCodes.remove(p.get("cellphone") + "|" + use);
        return null;
    }

    private User find(String phone) {
        for (User u : mUsers) {
            if (u.cellphone != null && u.cellphone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new session: the user's older ones end, so they answer 10001. */
    private void login(HttpExchange exchange, User user, Session pending) throws IOException {
        if (user != null) {
            mSessions.values().removeIf(s -> s.user == user);
        }
        Session session = pending != null ? pending : new Session();
        session.user = user;
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mSessions.put(token, session);
        exchange.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        JsonObject data = user != null ? json(user) : new JsonObject();
        if (user == null) {
            data.addProperty("id", "");
            data.addProperty("cellphone", "");
        }
        envelope(exchange, SUCCESS, "", data);
    }

    private JsonObject json(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("cellphone", user.cellphone);
        o.addProperty("name", user.name);
        o.addProperty("avatar", user.avatar);
        o.addProperty("birthday", user.birthday);
        o.addProperty("gender", user.gender);
        o.addProperty("height", user.height);
        o.addProperty("weight", user.weight);
        o.addProperty("heart_rate", user.heartRate);
        JsonObject ext = new JsonObject();
        ext.addProperty("weixin", user.ext.containsKey("weixin"));
        ext.addProperty("qq", user.ext.containsKey("qq"));
        o.add("ext", ext);
        return o;
    }

    private JsonObject record(User user, List<JsonObject> records, Map<String, String> p) {
        JsonObject record = new JsonObject();
        record.addProperty("id", records.size() + 1);
        record.addProperty("user", user.id);
        record.addProperty("start_time", p.get("start_time"));
        record.addProperty("end_time", p.get("end_time"));
        records.add(record);
        return record;
    }

    private JsonObject byId(User user, List<JsonObject> records, String id) {
        for (JsonObject r : records) {
            if (r.get("id").getAsString().equals(id) && r.get("user").getAsString().equals(user.id)) {
                return r;
            }
        }
        return null;
    }

    private List<JsonObject> mine(User user, List<JsonObject> records) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : records) {
            if (r.get("user").getAsString().equals(user.id)) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** Heart rate and variability from the intervals between beats (seconds). */
    private void health(JsonObject record, JsonObject raw) {
        List<Double> ibi = new ArrayList<>();
        for (JsonElement e : raw.getAsJsonArray("ibi").get(1).getAsJsonArray()) {
            ibi.add(e.getAsDouble() * 1000);
        }
        double mean = 0, squares = 0;
        for (double v : ibi) {
            mean += v / ibi.size();
        }
        for (int i = 1; i < ibi.size(); i++) {
            squares += Math.pow(ibi.get(i) - ibi.get(i - 1), 2);
        }
        int restingRate = mean > 0 ? (int) Math.round(60000 / mean) : 0;
        int rmssd = ibi.size() > 1 ? (int) Math.round(Math.sqrt(squares / (ibi.size() - 1))) : 0;
        int rateScore = Math.max(0, Math.min(100, 160 - restingRate));
        int vitality = Math.min(100, rmssd);
        record.addProperty("hrv_rhr_score", rateScore);
        record.addProperty("hrv_heart_vitality", vitality);
        record.addProperty("hrv_tolerance", Math.min(100, (rateScore + vitality) / 2));
        record.addProperty("avg_score", (rateScore + vitality) / 2);
        record.addProperty("sleep_quality_star_desc", ibi.size() + "次心跳");
    }

    private JsonObject last(User user) {
        JsonObject o = new JsonObject();
        List<JsonObject> fitness = mine(user, mFitness), health = mine(user, mHealth), aries = mine(user, mAries);
        JsonObject f = fitness.isEmpty() ? new JsonObject() : copy(fitness.get(fitness.size() - 1), "track_points", "heart_rate_list");
        f.addProperty("times", fitness.size());
        JsonObject h = health.isEmpty() ? new JsonObject() : copy(health.get(health.size() - 1));
        h.addProperty("times", health.size());
        JsonObject a = aries.isEmpty() ? new JsonObject() : copy(aries.get(aries.size() - 1), "ecg", "other_details", "abnormalities");
        a.addProperty("record_count", aries.size());
        o.add("fitness", f);
        o.add("health", h);
        o.add("aries", a);
        return o;
    }

    private static JsonObject copy(JsonObject record, String... leaveOut) {
        JsonObject copy = record.deepCopy();
        for (String key : leaveOut) {
            copy.remove(key);
        }
        return copy;
    }

    private void uploadAlarm(HttpExchange exchange, Map<String, byte[]> parts) throws IOException {
        User user = null;
        String id = new String(parts.get("id"), StandardCharsets.UTF_8);
        for (User u : mUsers) {
            if (u.id.equals(id)) {
                user = u;
            }
        }
        if (user == null || parts.get("ecg") == null) {
            send(exchange, 422, "text/plain", "bad upload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String details = new String(parts.get("other_details"), StandardCharsets.UTF_8);
        JsonObject record = new JsonObject();
        record.addProperty("id", mAries.size() + 1);
        record.addProperty("user", user.id);
        record.addProperty("ecg", new String(parts.get("ecg"), StandardCharsets.UTF_8));
        record.addProperty("other_details", details);
        record.addProperty("abnormalities", new String(parts.get("abnormalities"), StandardCharsets.UTF_8));
        JsonObject detect = new JsonParser().parse(details).getAsJsonObject().getAsJsonObject("uploadData");
        detect = detect == null ? null : detect.getAsJsonObject("DetectResult");
        record.addProperty("heartRate", detect == null ? 0 : detect.get("heartRate").getAsInt());
        record.addProperty("analysisResult", detect == null || !detect.has("analysisResult") ? "" : detect.get("analysisResult").getAsString());
        record.addProperty("detected_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis()));
        mAries.add(record);
        send(exchange, 201, "text/plain", record.get("id").getAsString().getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu form upload: token, optional key, file; answers the key. */
    private void qiniuUpload(HttpExchange exchange, Map<String, byte[]> parts) throws IOException {
        String token = parts.get("token") == null ? null : new String(parts.get("token"), StandardCharsets.UTF_8);
        // Qiniu checks a token's signature and its policy deadline. This stub only checks that
        // file/token/get issued this exact string, and never expires it.
        if (token == null || !mUploadTokens.contains(token) || parts.get("file") == null) {
            send(exchange, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Without a key, Qiniu stores the file under its content hash. Here the key is the byte
        // array's hashCode in hex followed by the number of stored files, so sending the same
        // bytes twice gives two keys.
        String key = parts.get("key") != null ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))) + mFiles.size();
        mFiles.put(key, parts.get("file"));
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        // Qiniu answers with the file's content hash; this stub repeats the key instead.
        answer.addProperty("hash", key);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A plain H5 page listing the stored records it names, under the title it is asked for; the
     * ECG detail page also answers getShareDetail() and getPrintId() for the record it shows.
     */
    private void page(HttpExchange exchange, String page) throws IOException {
        Session session = mSessions.get(cookie(exchange));
        User user = session == null ? null : session.user;
        String name = page.replace(".html", "");
        Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
        lists.put("sportsHistory", mFitness);
        lists.put("singleSportsHistory", mFitness);
        lists.put("healthHistory", mHealth);
        lists.put("singleHealthHistory", mHealth);
        lists.put("heartMonitorHistory", mAries);
        lists.put("heartMonitorDetail", mAries);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String title = query.containsKey("title") ? query.get("title") : name;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        if (lists.containsKey(name) && user != null) {
            JsonArray shown = new JsonArray();
            for (JsonObject r : mine(user, lists.get(name))) {
                if (!name.startsWith("single") && !name.endsWith("Detail") || r.get("id").getAsString().equals(query.get("id"))) {
                    shown.add(copy(r, "track_points", "heart_rate_list", "ecg"));
                }
            }
            html.append("<pre>").append(mGson.toJson(shown)).append("</pre>");
            if (name.equals("heartMonitorDetail") && shown.size() == 1) {
                JsonObject record = shown.get(0).getAsJsonObject();
                JsonObject share = new JsonObject();
                share.addProperty("title", title);
                share.addProperty("titleUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
                share.addProperty("text", "心率" + record.get("heartRate").getAsInt() + "次/分 " + record.get("analysisResult").getAsString());
                html.append("<script>function getShareDetail(){return ").append(share).append(";}")
                        .append("function getPrintId(){return ").append(record.get("id")).append(";}</script>");
            }
        }
        send(exchange, lists.containsKey(name) || name.equals("agreement") || name.equals("RHRTip") ? 200 : 404,
                "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- transport

    private void envelope(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        send(exchange, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(^|;\\s*)token=([^;]+)").matcher(header == null ? "" : header);
        return m.find() ? m.group(2) : null;
    }

    private static long time(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** name -> content of each part of a multipart/form-data body */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                parts.put(m.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
