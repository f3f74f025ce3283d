// Stand-in for the app's API server (the services of com.selvirel.sdk.*.service call it through
// UrlConstants / the qkd.api.host setting). Channels, videos, authors and the cold-start config come
// from a data file; comments, likes, favourites, history, follows, members, uploads, reports (also the
// ad library's /adv/* posts and the ads' /ads/track/* calls) and the task centre's coins and sign-in
// streaks (/incite/*) are kept in memory; /ads/img/* is a plain picture, /ads/apk/* a few bytes; chat messages go on to the
// chat stand-in (qkd.chat.host). Answers use the {code, message, data} envelope the response classes read.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class ApiServer {

    public static final String DEFAULT_DATA = "stubs/data/api-data.json";
    static final int OK = 0, ERR_PARAM = 400, ERR_LOGIN = 401, ERR_NOT_FOUND = 404, ERR_CAPTCHA = 1001, ERR_NO_KEYS = 1002;
    static final int PAGE_SIZE = 10;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: method, path, query + form parameters, raw body, headers, uploaded parts. */
    static class Req {
        String method, path;
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        Map<String, byte[]> files = new LinkedHashMap<>();

        String param(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int intParam(String k, int def) {
            try {
                return Integer.parseInt(param(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A full answer (code + message + data) instead of plain data. */
    static class Answer {
        final int code;
        final String message;
        final Object data;

        Answer(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static class Member {
        String id, phone, token, nickname, avatar, sex = "0", profile = "", inviteCode, inviter;
        int juniorMode;
    }

    static class Comment {
        String id, targetId, memberId, text, parentId, refMemberId, voiceUrl;
        long time;
        final Set<String> likes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    private final Gson gson = new Gson();
    private final File dataFile;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    // data
    private JsonObject data = new JsonObject();
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, JsonObject> videoById = new HashMap<>();
    private final Map<String, JsonObject> authors = new LinkedHashMap<>();
    // state
    final Map<String, Member> membersByPhone = new ConcurrentHashMap<>();
    final Map<String, Member> membersByToken = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> imgCaptchas = new ConcurrentHashMap<>();
    final Map<String, Long> smsSent = new ConcurrentHashMap<>();            // phone -> time of its last SMS
    private volatile String lastImgCaptcha;
    final List<Comment> comments = new CopyOnWriteArrayList<>();
    final Map<String, Set<String>> likes = new ConcurrentHashMap<>();      // target -> member ids
    final Map<String, Set<String>> favourites = new ConcurrentHashMap<>(); // member -> video ids
    final Map<String, List<String>> history = new ConcurrentHashMap<>();   // member/device -> video ids, newest first
    final Map<String, Set<String>> follows = new ConcurrentHashMap<>();    // member -> author ids
    final Map<String, Set<String>> dislikes = new ConcurrentHashMap<>();   // member/device -> video ids
    final Map<String, Integer> views = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    final Map<String, Integer> keys = new ConcurrentHashMap<>();           // member -> unopened chat keys
    final Map<String, Integer> sentences = new ConcurrentHashMap<>();      // member -> messages left on the opened key
    final Map<String, Integer> coins = new ConcurrentHashMap<>();          // member -> coins paid
    final Set<String> paid = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()); // member|ad or task
    final Map<String, long[]> signs = new ConcurrentHashMap<>();           // member -> {last sign-in day, streak}

    public ApiServer() {
        this(new File(DEFAULT_DATA));
    }

    public ApiServer(File dataFile) {
        this.dataFile = dataFile;
        routes();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer s = new ApiServer(new File(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("API server on http://localhost:" + s.start(port));
    }

    /** Loads the data file and serves on port (0 = a free one); returns the bound port. */
    public synchronized int start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<JsonObject> getReports() {
        return reports;
    }

    public Map<String, byte[]> getUploads() {
        return uploads;
    }

    /** Sets an A/B switch of the cold-start answer (cold_start.ab_test), as a server-side experiment would. */
    public void setAbTest(String name, int value) {
        conf("cold_start").getAsJsonObject().getAsJsonObject("ab_test").addProperty(name, value);
    }

    /** The SMS code last issued for a phone (what the stand-in "sends"). */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** The code of the image captcha last issued (what its picture shows). */
    public String lastImgCaptcha() {
        return lastImgCaptcha;
    }

    public int commentCount(String targetId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.targetId.equals(targetId)) {
                n++;
            }
        }
        return n;
    }

    public int coinsOf(String memberId) {
        return coins.getOrDefault(memberId, 0);
    }

    public int likeCount(String targetId) {
        Set<String> s = likes.get(targetId);
        return s == null ? 0 : s.size();
    }

    private void load() throws IOException {
        videos.clear();
        videoById.clear();
        authors.clear();
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : arr(data, "authors")) {
            authors.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : arr(data, "videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.add(v);
            videoById.put(v.get("id").getAsString(), v);
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        r.body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(type, r);
        } else if (type.startsWith("application/json") && r.body.length > 0) {
            try {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } catch (Exception ignored) {
            }
        }
        if (r.path.startsWith("/ads/img/")) {
            reply(ex, 200, "image/png", adImage());
            return;
        }
        if (r.path.startsWith("/ads/apk/")) {
            // the app of a download ad (cpc_ads.json names /ads/apk/NAME.apk): a few bytes stand in for the package
            reply(ex, 200, "application/vnd.android.package-archive", ("stand-in package " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.startsWith("/media/")) {
            // every video address of the data file (/media/NAME.mp4) plays the one small clip kept beside it
            reply(ex, 200, "video/mp4", Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), "media/clip.mp4").toPath()));
            return;
        }
        Object result;
        int status = 200;
        Handler h = routes.get(r.path);
        if (h == null && (r.path.endsWith("/report") || r.path.equals("/sa") || r.path.startsWith("/adv/")
                || r.path.startsWith("/ads/track/"))) {
            h = this::report;
        }
        try {
            result = h == null ? new Answer(ERR_NOT_FOUND, "no such endpoint " + r.path, null) : h.handle(r);
            if (h == null) {
                status = 404;
            }
        } catch (Exception e) {
            result = new Answer(500, String.valueOf(e), null);
            status = 500;
        }
        byte[] out;
        if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else {
            Answer a = result instanceof Answer ? (Answer) result : new Answer(OK, "ok", result);
            JsonObject env = new JsonObject();
            env.addProperty("code", a.code);
            env.addProperty("message", a.message);
            env.add("data", a.data == null ? null : gson.toJsonTree(a.data));
            out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        reply(ex, status, "application/json; charset=utf-8", out);
    }

    private static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The picture of every ad in the ad data file (cpc_ads.json names /ads/img/...): a plain 64x36 PNG. */
    private static byte[] adImage() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                img.setRGB(x, y, 0x3F7FBF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** An image captcha's picture: its digits drawn as seven-segment figures on a plain 80x30 PNG. */
    private static byte[] captchaImage(String code) throws IOException {
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F}; // segments a..g per digit
        int[][] segs = {{2, 0, 8, 3}, {9, 2, 3, 8}, {9, 11, 3, 8}, {2, 18, 8, 3}, {0, 11, 3, 8}, {0, 2, 3, 8}, {2, 9, 8, 3}};
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xF2F2F2));
        g.fillRect(0, 0, 80, 30);
        g.setColor(new java.awt.Color(0x203060));
        for (int i = 0; i < code.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((digits[code.charAt(i) - '0'] >> s & 1) != 0) {
                    g.fillRect(8 + i * 18 + segs[s][0], 4 + segs[s][1], segs[s][2], segs[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: named files go to r.files, plain fields to r.params. */
    private static void parseMultipart(String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                r.files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- helpers ----

    private Member member(Req r) {
        String token = r.param("token");
        return token.isEmpty() ? null : membersByToken.get(token);
    }

    /** The signed-in member's id, or the device code for what guests may do too. */
    private String who(Req r) {
        Member m = member(r);
        return m != null ? m.id : "device:" + r.param("device_code");
    }

    private static Answer needLogin() {
        return new Answer(ERR_LOGIN, "please sign in", null);
    }

    private String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private JsonObject video(String id, String memberId) {
        JsonObject src = videoById.get(id);
        if (src == null) {
            return null;
        }
        JsonObject v = src.deepCopy();
        // the data file's media links (http://localhost/media/...) are served by this server, each an mp4 clip
        if (v.has("addresses") && server != null) {
            for (Map.Entry<String, JsonElement> res : v.getAsJsonObject("addresses").entrySet()) {
                JsonObject o = res.getValue().getAsJsonObject();
                o.addProperty("url", str(o, "url").replace("http://localhost/media/", "http://localhost:" + server.getAddress().getPort() + "/media/"));
                o.addProperty("file_type", "mp4");
            }
        }
        Set<String> l = likes.get(id);
        v.addProperty("thumbs_num", l == null ? 0 : l.size());
        v.addProperty("has_thumbs", l != null && memberId != null && l.contains(memberId) ? 1 : 0);
        v.addProperty("comment_num", commentCount(id));
        v.addProperty("watch_num", views.getOrDefault(id, 0) + (src.has("watch_num") ? src.get("watch_num").getAsInt() : 0));
        Set<String> f = memberId == null ? null : favourites.get(memberId);
        v.addProperty("album_has_favorite", f != null && f.contains(id) ? 1 : 0);
        JsonObject author = authors.get(str(src, "author_id"));
        if (author != null) {
            JsonObject a = authorJson(author, memberId);
            v.add("author", a);
            v.addProperty("has_follow", a.get("has_follow").getAsInt() == 1 ? 1 : 2); // the app reads 0 as "no author row", 2 as not followed
        }
        return v;
    }

    private JsonObject authorJson(JsonObject src, String memberId) {
        JsonObject a = src.deepCopy();
        String id = str(src, "id");
        Set<String> f = memberId == null ? null : follows.get(memberId);
        a.addProperty("has_follow", f != null && f.contains(id) ? 1 : 0);
        a.addProperty("description", str(src, "sign")); // Author reads the sign as description
        int fans = 0;
        for (Set<String> s : follows.values()) {
            fans += s.contains(id) ? 1 : 0;
        }
        a.addProperty("followCount", String.valueOf(fans));
        a.addProperty("follow_count", String.valueOf(fans)); // Author reads follow_count
        int n = 0;
        for (JsonObject v : videos) {
            n += id.equals(str(v, "author_id")) ? 1 : 0;
        }
        a.addProperty("profile_count", String.valueOf(n));
        return a;
    }

    /** An author by author id or chat id, or a member by chat id, in the Author shape; null if none. */
    private JsonObject peer(String id, Req r) {
        for (JsonObject a : authors.values()) {
            if (id.equals(str(a, "id")) || id.equals(str(a, "chat_id"))) {
                return authorJson(a, member(r) == null ? null : member(r).id);
            }
        }
        for (Member m : membersByPhone.values()) {
            if (id.equals("c" + m.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("chat_id", id);
                o.addProperty("nickname", m.nickname);
                o.addProperty("avatar", m.avatar);
                return o;
            }
        }
        return null;
    }

    interface Filter {
        boolean keep(JsonObject v);
    }

    /** A page (1-based) of the videos passing the filter, in the VideoListModel shape. */
    private JsonObject list(Req r, Filter f) {
        String memberId = member(r) == null ? null : member(r).id;
        Set<String> hidden = dislikes.getOrDefault(who(r), Collections.<String>emptySet());
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : videos) {
            if (f.keep(v) && !hidden.contains(str(v, "id"))) {
                all.add(v);
            }
        }
        return page(r, all, memberId);
    }

    private JsonObject page(Req r, List<JsonObject> all, String memberId) {
        int size = r.intParam("page_size", r.intParam("limit", PAGE_SIZE));
        size = size <= 0 ? PAGE_SIZE : size;
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        // Cursor paging (last_video_id / last_album_id / last_id) starts after that item instead.
        String cursor = !r.param("last_video_id").isEmpty() ? r.param("last_video_id")
                : !r.param("last_album_id").isEmpty() ? r.param("last_album_id") : r.param("last_id");
        for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
            if (eq(all.get(i), "id", cursor)) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + size);
        JsonArray items = new JsonArray();
        for (JsonObject v : all.subList(from, to)) {
            JsonObject full = video(str(v, "id"), memberId);
            items.add(full != null ? full : v);
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("currentPage", page);
        pager.addProperty("pageSize", size);
        pager.addProperty("total", all.size());
        pager.addProperty("hasMore", to < all.size() ? 1 : 0);
        pager.addProperty("pvId", r.param("pv_id").isEmpty() ? "pv" + page : r.param("pv_id"));
        JsonObject list = new JsonObject();
        list.add("pager", pager);
        list.add("items", items);
        return list;
    }

    private List<JsonObject> byIds(List<String> idList) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : idList) {
            if (videoById.containsKey(id)) {
                out.add(videoById.get(id));
            }
        }
        return out;
    }

    private static boolean eq(JsonObject v, String k, String value) {
        return value.equals(str(v, k));
    }

    private Answer toggle(Map<String, Set<String>> map, String key, String value, boolean on) {
        Set<String> s = map.computeIfAbsent(key, k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        if (on) {
            s.add(value);
        } else {
            s.remove(value);
        }
        return new Answer(OK, "ok", null);
    }

    private Object report(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("path", r.path);
        o.addProperty("method", r.method);
        o.add("params", gson.toJsonTree(r.params));
        o.addProperty("body", new String(r.body, StandardCharsets.UTF_8));
        o.addProperty("time", System.currentTimeMillis());
        reports.add(o);
        return new Answer(OK, "ok", null);
    }

    private JsonObject commentJson(Comment c, String memberId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("comment_id", c.id);
        o.addProperty("comment", c.text);
        o.addProperty("video_id", c.targetId);
        o.addProperty("profile_id", c.targetId);
        o.addProperty("member_id", c.memberId);
        o.addProperty("reply_comment_id", c.parentId);
        o.addProperty("voice_url", c.voiceUrl);
        o.addProperty("like_num", String.valueOf(c.likes.size()));
        o.addProperty("has_like", memberId != null && c.likes.contains(memberId) ? 1 : 0);
        int replies = 0;
        for (Comment x : comments) {
            replies += c.id.equals(x.parentId) ? 1 : 0;
        }
        o.addProperty("reply_num", String.valueOf(replies));
        o.addProperty("create_time", String.valueOf(c.time / 1000));
        Member m = null;
        for (Member x : membersByPhone.values()) {
            if (x.id.equals(c.memberId)) {
                m = x;
            }
        }
        JsonObject mem = new JsonObject();
        mem.addProperty("id", c.memberId);
        mem.addProperty("nickname", m == null ? "" : m.nickname);
        mem.addProperty("avatar", m == null ? "" : m.avatar);
        o.add("member", mem);
        return o;
    }

    private JsonObject memberJson(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.id);
        o.addProperty("token", m.token);
        o.addProperty("nickname", m.nickname);
        o.addProperty("avatar", m.avatar);
        o.addProperty("telephone", m.phone);
        o.addProperty("is_bind_tel", 1);
        o.addProperty("profile", m.profile);
        o.addProperty("sex", Integer.parseInt(m.sex));
        o.addProperty("uid", m.id);
        o.addProperty("chat_id", "c" + m.id);
        o.addProperty("invite_code", m.inviteCode);
        o.addProperty("login_user_name", m.phone);
        return o;
    }

    private Answer sendComment(Req r, String targetKey) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        String target = r.param(targetKey);
        String text = r.param("comment");
        if (target.isEmpty() || (text.isEmpty() && r.param("voice_url").isEmpty())) {
            return new Answer(ERR_PARAM, "empty comment", null);
        }
        Comment c = new Comment();
        c.id = newId();
        c.targetId = target;
        c.memberId = m.id;
        c.text = text;
        c.voiceUrl = r.param("voice_url");
        c.parentId = !r.param("replied_comment_id").isEmpty() ? r.param("replied_comment_id") : r.param("ref_comment_id");
        c.refMemberId = r.param("ref_member_id");
        c.time = System.currentTimeMillis();
        comments.add(c);
        return new Answer(OK, "ok", commentJson(c, m.id));
    }

    private Object commentList(Req r, String targetKey, boolean replies) {
        String memberId = member(r) == null ? null : member(r).id;
        String target = r.param(targetKey);
        String parent = r.param("comment_id");
        List<JsonObject> items = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            boolean match = replies ? parent.equals(c.parentId) : c.targetId.equals(target) && (c.parentId == null || c.parentId.isEmpty());
            if (match) {
                items.add(commentJson(c, memberId));
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        JsonObject o = new JsonObject();
        o.add(replies ? "commentReplyList" : "commentList", gson.toJsonTree(items.subList(from, to)));
        o.addProperty("currentPage", page);
        if (replies) {
            for (Comment c : comments) {
                if (c.id.equals(parent)) {
                    o.add("mainComment", commentJson(c, memberId));
                }
            }
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("currentPage", page);
        pager.addProperty("pvId", "pv" + page);
        o.add("pager", pager);
        return o;
    }

    private Object likeComment(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        for (Comment c : comments) {
            if (c.id.equals(r.param("comment_id"))) {
                if ("del".equals(r.param("act"))) {
                    c.likes.remove(m.id);
                } else {
                    c.likes.add(m.id);
                }
                return new Answer(OK, "ok", null);
            }
        }
        return new Answer(ERR_NOT_FOUND, "no such comment", null);
    }

    private Object like(Req r, String key, boolean on) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        return toggle(likes, r.param(key), m.id, on);
    }

    private Object favourite(Req r, boolean on) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        String id = r.param("album_id").isEmpty() ? r.param("video_id") : r.param("album_id");
        return toggle(favourites, m.id, id, on);
    }

    private Object follow(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        String author = r.param("author_id");
        if (!authors.containsKey(author)) {
            return new Answer(ERR_NOT_FOUND, "no such author", null);
        }
        boolean on = "add".equals(r.param("act")) || "1".equals(r.param("op"));
        return toggle(follows, m.id, author, on);
    }

    private Object read(Req r) {
        String id = r.param("video_id");
        if (!videoById.containsKey(id)) {
            return new Answer(ERR_NOT_FOUND, "no such video", null);
        }
        views.merge(id, 1, Integer::sum);
        List<String> h = history.computeIfAbsent(who(r), k -> new CopyOnWriteArrayList<>());
        h.remove(id);
        h.add(0, id);
        return new Answer(OK, "ok", null);
    }

    private Object sms(Req r) {
        String phone = r.param("telephone");
        if (!phone.matches("1\\d{10}")) {
            return new Answer(ERR_PARAM, "bad phone number", null);
        }
        // another SMS for one phone within a minute needs the image captcha (-171 asks the app for it); one use each
        Long last = smsSent.get(phone);
        String img = r.param("img_captcha_id").isEmpty() ? null : imgCaptchas.remove(r.param("img_captcha_id"));
        if (r.param("img_captcha_id").isEmpty() && last != null && System.currentTimeMillis() - last < 60_000) {
            return new Answer(-171, "enter the picture's code", null);
        }
        if (!r.param("img_captcha_id").isEmpty() && (img == null || !img.equals(r.param("img_captcha")))) {
            return new Answer(ERR_CAPTCHA, "wrong picture code", null);
        }
        smsSent.put(phone, System.currentTimeMillis());
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[sms] code for " + phone + ": " + code);
        return new Answer(OK, "sent", null);
    }

    private Object login(Req r) {
        String phone = r.param("telephone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(r.param("captcha"))) {
            return new Answer(ERR_CAPTCHA, "wrong or expired code", null);
        }
        smsCodes.remove(phone);
        Member m = membersByPhone.get(phone);
        boolean first = m == null;
        if (first) {
            m = new Member();
            m.id = newId();
            m.phone = phone;
            m.nickname = "user" + phone.substring(7);
            m.avatar = "";
            m.inviteCode = Long.toString(Long.parseLong(m.id) * 7919, 36).toUpperCase();
            membersByPhone.put(phone, m);
        }
        if (m.token != null) {
            membersByToken.remove(m.token);
        }
        m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        membersByToken.put(m.token, m);
        JsonObject o = memberJson(m);
        o.addProperty("is_first", first ? 1 : 0); // a phone's first sign-in makes a new member
        return new Answer(OK, "ok", o);
    }

    private Object memberInfo(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        JsonObject o = new JsonObject();
        o.add("member", memberJson(m));
        o.add("menu", data.has("menu") ? data.get("menu") : new JsonArray());
        o.add("loop_pic", data.has("loop_pic") ? data.get("loop_pic") : new JsonArray());
        o.addProperty("bind_menu", m.inviter == null ? 1 : 0);
        o.addProperty("invite_code", m.inviteCode);
        return o;
    }

    private Object modify(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        if (!r.param("nickname").isEmpty()) {
            m.nickname = r.param("nickname");
        }
        if (!r.param("avatar").isEmpty()) {
            m.avatar = r.param("avatar");
        }
        if (!r.param("sex").isEmpty()) {
            m.sex = r.param("sex");
        }
        if (r.params.containsKey("profile")) {
            m.profile = r.param("profile");
        }
        return new Answer(OK, "ok", null);
    }

    private Object upload(Req r, String kind) {
        if (r.files.isEmpty() && r.body.length == 0) {
            return new Answer(ERR_PARAM, "no file", null);
        }
        Map.Entry<String, byte[]> f = r.files.isEmpty() ? null : r.files.entrySet().iterator().next();
        String name = kind + "/" + newId() + "_" + (f == null ? "body" : f.getKey());
        uploads.put(name, f == null ? r.body : f.getValue());
        return "http://localhost/uploads/" + name;
    }

    private Object history(Req r) {
        List<String> ids = history.getOrDefault(who(r), Collections.<String>emptyList());
        return page(r, byIds(ids), member(r) == null ? null : member(r).id);
    }

    private Object favouriteList(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        List<String> ids = new ArrayList<>(favourites.getOrDefault(m.id, Collections.<String>emptySet()));
        return page(r, byIds(ids), m.id);
    }

    private Object videoDetail(Req r) {
        JsonObject v = video(r.param("video_id"), member(r) == null ? null : member(r).id);
        if (v == null) {
            return gson.toJson(new Answer(ERR_NOT_FOUND, "no such video", null));
        }
        JsonArray list = new JsonArray();
        list.add(v);
        JsonObject env = new JsonObject();
        env.addProperty("code", OK);
        env.addProperty("message", "ok");
        env.add("data", list);
        return gson.toJson(env);
    }

    private Object online(Req r) {
        JsonArray items = new JsonArray();
        String memberId = member(r) == null ? null : member(r).id;
        for (JsonObject a : authors.values()) {
            if (a.has("is_online") && a.get("is_online").getAsInt() == 1) {
                items.add(authorJson(a, memberId));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** Messages left on the opened key; a key opens into 5 messages once these are used (as the app's SocialKeyModel counts). */
    private int leftSentences(Member m) {
        return sentences.getOrDefault(m.id, 0);
    }

    private Object keyBalance(Req r) {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        JsonObject o = new JsonObject();
        o.addProperty("keyAmount", keys.getOrDefault(m.id, 0));
        o.addProperty("leftSentence", leftSentences(m));
        o.addProperty("keyToSentenceRatio", 5);
        o.addProperty("tid", "watch");
        o.addProperty("time", 3);
        return o;
    }

    /**
     * Hands the message to the chat stand-in (qkd.chat.host + "s2s/send"), which numbers it and
     * pushes it to the receiver; its msg_id is answered as msgId. Sent on keys, it uses one message.
     */
    private Object sendMsg(Req r) throws IOException {
        Member m = member(r);
        if (m == null) {
            return needLogin();
        }
        boolean onKeys = "true".equals(r.param("is_im_key_enable")) || "1".equals(r.param("is_im_key_enable"));
        if (onKeys && leftSentences(m) <= 0) {
            if (keys.getOrDefault(m.id, 0) <= 0) {
                return new Answer(ERR_NO_KEYS, "no chat keys left", null);
            }
            keys.merge(m.id, -1, Integer::sum);
            sentences.put(m.id, 5);
        }
        String chatHost = System.getProperty("qkd.chat.host", "http://localhost:18090/api/");
        JsonObject msg = new JsonObject();
        msg.addProperty("from_uid", r.param("from_uid"));
        msg.addProperty("to_uid", r.param("to_uid"));
        try {
            msg.addProperty("type", Integer.parseInt(r.param("type")));
        } catch (NumberFormatException e) {
            msg.addProperty("type", r.param("type"));
        }
        msg.addProperty("content", r.param("content"));
        msg.addProperty("client_msg_id", r.param("client_msg_id"));
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(chatHost + "s2s/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        try (InputStream in = c.getInputStream()) {
            answer = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!answer.has("err") || answer.get("err").getAsInt() != 0) {
            return new Answer(502, "chat server: " + str(answer, "msg"), null);
        }
        JsonObject sent = answer.getAsJsonObject("result").getAsJsonObject("msg");
        messages.add(sent);
        if (onKeys) {
            sentences.merge(m.id, -1, Integer::sum);
        }
        JsonObject o = new JsonObject();
        o.addProperty("msgId", sent.get("msg_id").getAsLong());
        o.addProperty("msgsCount", leftSentences(m));
        o.addProperty("keysCount", keys.getOrDefault(m.id, 0));
        return o;
    }

    private JsonElement conf(String key) {
        return data.has(key) ? data.get(key) : null;
    }

    private void routes() {
        // config
        routes.put("/app/coldStart", r -> {
            JsonObject cs = conf("cold_start") == null ? new JsonObject() : conf("cold_start").getAsJsonObject().deepCopy();
            Member m = member(r);
            if (m != null) {
                cs.add("member", memberJson(m));
            }
            return cs;
        });
        routes.put("/app/checkAppVersion", r -> {
            JsonObject v = conf("version") == null ? new JsonObject() : conf("version").getAsJsonObject();
            // An update is offered only for a newer version code than the client's.
            return r.intParam("myversion", 0) < (v.has("version") ? v.get("version").getAsInt() : 0) ? v : new JsonObject();
        });
        routes.put("/app/getAdConfig", r -> conf("ad_config"));
        routes.put("/app/getAdEnd", r -> conf("end_ad"));
        routes.put("/app/getAdStripe", r -> conf("stripe_ad"));
        routes.put("/heart/getHeart", r -> {
            JsonObject spot = new JsonObject();
            Member m = member(r);
            int unread = 0;
            for (JsonObject msg : messages) {
                unread += m != null && m.id.equals(str(msg, "to_uid")) ? 1 : 0;
            }
            spot.addProperty("message", unread);
            spot.addProperty("collect", m != null && !favourites.getOrDefault(m.id, Collections.<String>emptySet()).isEmpty());
            spot.addProperty("offline", false);
            spot.addProperty("bookshelf", false);
            JsonObject o = new JsonObject();
            o.add("red_spot", spot);
            return o;
        });
        routes.put("/popup/get", r -> conf("popup"));
        routes.put("/popup/getQuit", r -> conf("popup"));
        routes.put("/video/getDislike", r -> {
            JsonObject o = new JsonObject();
            o.add("list", conf("unlike_reasons"));
            return o;
        });
        // reports
        for (String p : new String[]{"/report/applist", "/report/shot", "/report/setTip", "/report/welfareChannelActive",
                "/video66/report", "/video/view", "/masklayer/logFilterForMember", "/share/callback",
                "/v1/relationRegister/open", "/v1/relationAlias/bind", "/v1/relationTag/reset", "/sa"}) {
            routes.put(p, this::report);
        }
        routes.put("/report/setJuniorMode", r -> {
            Member m = member(r);
            if (m == null) {
                return needLogin();
            }
            m.juniorMode = "true".equals(r.param("mode_status")) || "1".equals(r.param("mode_status")) ? 1 : 0;
            return report(r);
        });
        routes.put("/share/newsShare", r -> {
            report(r);
            JsonObject o = new JsonObject();
            o.addProperty("share_url", "http://localhost/share/" + r.param("contentId"));
            return o;
        });
        // videos
        routes.put("/video/getChannelList", r -> {
            JsonObject o = new JsonObject();
            o.add("list", arr(data, "channels"));
            o.addProperty("defaultChannelId", data.has("default_channel_id") ? data.get("default_channel_id").getAsInt() : 0);
            return o;
        });
        // The carefully-chosen tab's channel (1996) lists the videos that the data marks as featured.
        routes.put("/video/feed", r -> list(r, v -> r.param("category_id").isEmpty() || "0".equals(r.param("category_id"))
                || eq(v, "category", r.param("category_id")) || "1996".equals(r.param("category_id")) && v.has("featured")));
        routes.put("/video/category", r -> list(r, v -> eq(v, "category", r.param("category_id"))));
        routes.put("/video/getSubCateVideoList", r -> list(r, v -> eq(v, "category", r.param("category_id"))));
        routes.put("/video/small", r -> list(r, v -> eq(v, "content_type", "3")));
        routes.put("/video/album", r -> list(r, v -> !str(v, "album_id").isEmpty()));
        routes.put("/video/getLabelList", r -> list(r, v -> {
            for (JsonElement l : arr(v, "labels")) {
                if (str(l.getAsJsonObject(), "id").equals(r.param("label_id"))) {
                    return true;
                }
            }
            return false;
        }));
        routes.put("/video/follow", r -> {
            Member m = member(r);
            Set<String> f = m == null ? Collections.<String>emptySet() : follows.getOrDefault(m.id, Collections.<String>emptySet());
            return list(r, v -> f.contains(str(v, "author_id")));
        });
        Handler related = r -> {
            report(r); // kept with the reports: the video the app asked about
            JsonObject base = videoById.get(r.param("video_id"));
            return list(r, v -> !eq(v, "id", r.param("video_id")) && (base == null || eq(v, "category", str(base, "category"))));
        };
        routes.put("/video/getRecommend", related);
        routes.put("/video/getShortRecommend", related);
        routes.put("/video/getSmallRecommend", r -> list(r, v -> eq(v, "content_type", "3") && !eq(v, "id", r.param("video_id"))));
        routes.put("/album/getRecommend", r -> list(r, v -> !str(v, "album_id").isEmpty()));
        routes.put("/album/detail", r -> {
            String memberId = member(r) == null ? null : member(r).id;
            JsonObject v = video(r.param("video_id"), memberId);
            if (v == null) {
                return new Answer(ERR_NOT_FOUND, "no such video", null);
            }
            // The episodes of the album (videos with the same album_id), or the video alone.
            JsonArray playList = new JsonArray();
            String album = str(v, "album_id");
            for (JsonObject x : videos) {
                if (album.isEmpty() ? eq(x, "id", str(v, "id")) : eq(x, "album_id", album)) {
                    playList.add(video(str(x, "id"), memberId));
                }
            }
            v.add("play_list", playList);
            return v;
        });
        routes.put("/video/detail", this::videoDetail);
        routes.put("/chat/getVideoDetail", this::videoDetail);
        routes.put("/video/read", this::read);
        routes.put("/video/addThumbs", r -> like(r, "video_id", true));
        routes.put("/video/cancelThumbs", r -> like(r, "video_id", false));
        routes.put("/video/favorite", r -> favourite(r, true));
        routes.put("/video/cancelFavorite", r -> favourite(r, false));
        routes.put("/video/getFavoriteList", this::favouriteList);
        routes.put("/video/unlike", r -> {
            dislikes.computeIfAbsent(who(r), k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>())).add(r.param("video_id"));
            return new Answer(OK, "ok", "ok");
        });
        routes.put("/history/list", this::history);
        routes.put("/history/clear", r -> {
            List<String> h = history.get(who(r));
            if (h != null) {
                String id = r.param("video_id").isEmpty() ? r.param("album_id") : r.param("video_id");
                if (id.isEmpty()) {
                    h.clear();
                } else {
                    h.remove(id);
                }
            }
            return new Answer(OK, "ok", null);
        });
        routes.put("/upload/video", r -> {
            if (member(r) == null) {
                return needLogin();
            }
            report(r); // kept with the reports: the title and file the app sent
            Object url = upload(r, "video");
            return url instanceof Answer ? url : new Answer(OK, "ok", url);
        });
        // comments
        routes.put("/comment/add", r -> sendComment(r, "video_id"));
        routes.put("/comment/freeadd", r -> sendComment(r, "video_id"));
        routes.put("/socext/comadd", r -> sendComment(r, "profile_id"));
        routes.put("/comment/getList", r -> commentList(r, "video_id", false));
        routes.put("/socext/comlist", r -> commentList(r, "profile_id", false));
        routes.put("/comment/getReply", r -> commentList(r, "video_id", true));
        routes.put("/socext/getReply", r -> commentList(r, "profile_id", true));
        routes.put("/comment/like", this::likeComment);
        routes.put("/socext/like", this::likeComment);
        // social
        routes.put("/socext/addThumbs", r -> like(r, "profile_id", true));
        routes.put("/socext/cancelThumbs", r -> like(r, "profile_id", false));
        routes.put("/socext/follow", this::follow);
        routes.put("/author/follow", this::follow);
        Handler authorInfo = r -> {
            JsonObject a = peer(r.param("author_id"), r); // the chat screen asks by the peer's chat id
            return a == null ? new Answer(ERR_NOT_FOUND, "no such author", null) : a;
        };
        routes.put("/socplat/info", authorInfo);
        routes.put("/author/getInfo", authorInfo);
        Handler authorVideos = r -> list(r, v -> r.param("author_id").isEmpty() || eq(v, "author_id", r.param("author_id")));
        routes.put("/socplat/videoList", authorVideos);
        routes.put("/socplat/platVideo", authorVideos);
        routes.put("/socplat/plat", authorVideos);
        routes.put("/author/videos", authorVideos);
        routes.put("/socplat/list", r -> {
            Member m = member(r);
            if (r.intParam("type", 0) == 1 && m != null) {
                Set<String> fav = favourites.getOrDefault(m.id, Collections.<String>emptySet());
                return list(r, v -> fav.contains(str(v, "id")));
            }
            return list(r, v -> r.param("author_id").isEmpty() || eq(v, "author_id", r.param("author_id")));
        });
        routes.put("/socplat/detail", r -> {
            JsonObject v = video(r.param("profile_id"), member(r) == null ? null : member(r).id);
            return v == null ? new Answer(ERR_NOT_FOUND, "no such post", null) : v;
        });
        routes.put("/socext/facelist", r -> {
            if (member(r) == null) {
                return new Answer(-126, "please sign in", null); // the face list shows its sign-in prompt on -126
            }
            JsonArray items = new JsonArray();
            for (JsonObject a : authors.values()) {
                if (!follows.getOrDefault(member(r).id, Collections.<String>emptySet()).contains(str(a, "id"))) {
                    continue; // only the member's follows
                }
                JsonObject it = new JsonObject();
                it.addProperty("id", str(a, "id"));
                it.add("author", authorJson(a, member(r) == null ? null : member(r).id));
                items.add(it);
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        });
        routes.put("/socext/onlinelist", this::online);
        routes.put("/socext/onlinetab", this::online);
        routes.put("/socext/onlinetablive", this::online);
        routes.put("/chat/info", r -> {
            JsonObject a = peer(r.param("uids").split(",")[0], r);
            return a == null ? new Answer(ERR_NOT_FOUND, "no such user", null) : a;
        });
        routes.put("/chat/sendMsg", this::sendMsg);
        routes.put("/chat/guide", r -> conf("preset_messages"));
        routes.put("/chat/getQuickReply", r -> { // the picked quick reply to to_uid: its user and the key balance
            Member m = member(r);
            if (m == null) {
                return needLogin();
            }
            JsonObject o = conf("quick_reply") == null ? new JsonObject() : conf("quick_reply").getAsJsonObject().deepCopy();
            o.addProperty("uid", r.param("to_uid"));
            for (JsonObject a : authors.values()) {
                if (r.param("to_uid").equals(str(a, "chat_id"))) {
                    o.addProperty("nickname", str(a, "nickname"));
                }
            }
            o.addProperty("keys_count", keys.getOrDefault(m.id, 0));
            o.addProperty("msgs_count", leftSentences(m));
            return o;
        });
        routes.put("/chat/balance", this::keyBalance);
        routes.put("/taskcenter/queryWatchTask", this::keyBalance);
        routes.put("/taskcenter/completeWatchTask", r -> {
            Member m = member(r);
            if (m == null) {
                return needLogin();
            }
            keys.merge(m.id, 1, Integer::sum);
            return new Answer(OK, "ok", null);
        });
        routes.put("/taskcenter/bindInviter", r -> {
            Member m = member(r);
            if (m == null) {
                return needLogin();
            }
            for (Member x : membersByPhone.values()) {
                if (x != m && m.inviter == null && x.inviteCode.equalsIgnoreCase(r.param("invite_code"))) {
                    m.inviter = x.id;
                    keys.merge(m.id, 1, Integer::sum);
                    keys.merge(x.id, 1, Integer::sum);
                    JsonObject o = (JsonObject) keyBalance(r);
                    o.addProperty("reward", 1); // the key the bind earns (SocialKeyResponseModel.reward)
                    return o;
                }
            }
            return new Answer(ERR_NOT_FOUND, "no such invite code", null);
        });
        Handler snapshot = r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", r.param("key"));
            o.addProperty("isAvailable", member(r) != null);
            return o;
        };
        routes.put("/chat/getSnapshotStatus", snapshot);
        routes.put("/chat/getSnapshot", snapshot);
        routes.put("/voice/getToken", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.toHexString(random.nextLong()));
            o.addProperty("expireTime", System.currentTimeMillis() / 1000 + 3600);
            return o;
        });
        routes.put("/upload/voice", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", (String) upload(r, "voice"));
            return o;
        });
        routes.put("/stream/v1/asr", r -> {
            // No recogniser here: the audio is stored and an empty result is answered.
            uploads.put("asr/" + newId(), r.body);
            return "{\"status\":20000000,\"message\":\"SUCCESS\",\"result\":\"\"}";
        });
        // members
        routes.put("/captcha/getSmsCaptcha", this::sms);
        routes.put("/captcha/getImgCaptcha", r -> {
            String id = newId();
            String code = String.format("%04d", random.nextInt(10000));
            imgCaptchas.put(id, code);
            lastImgCaptcha = code;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("imgData", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(captchaImage(code)));
            return o;
        });
        routes.put("/member/strictLogin", this::login);
        routes.put("/member/logout", r -> {
            Member m = member(r);
            if (m != null) {
                membersByToken.remove(m.token);
                m.token = null;
            }
            return new Answer(OK, "ok", "ok");
        });
        routes.put("/member/getMemberInfo", this::memberInfo);
        routes.put("/member/getGuestInfo", r -> member(r) == null ? new JsonObject() : memberInfo(r));
        routes.put("/member/modify", this::modify);
        routes.put("/memberoauth/bindTelByMember", r -> {
            Member m = member(r);
            if (m == null) {
                return needLogin();
            }
            String code = smsCodes.get(r.param("telephone"));
            if (code == null || !code.equals(r.param("captcha"))) {
                return new Answer(ERR_CAPTCHA, "wrong or expired code", null);
            }
            membersByPhone.remove(m.phone);
            m.phone = r.param("telephone");
            membersByPhone.put(m.phone, m);
            return new Answer(OK, "ok", null);
        });
        routes.put("/upload/uploadFile", r -> {
            if (member(r) == null) {
                return needLogin();
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", (String) upload(r, "avatar"));
            return o;
        });
        routes.put("/allege/add", r -> member(r) == null ? needLogin() : report(r));
        // third-party sign-ins have no stand-in account service here: they are refused.
        Answer refused = new Answer(403, "not available", null);
        for (String p : new String[]{"/member/bindWx", "/member/unbindWx", "/zfbauth/bind", "/zfbauth/changeBind",
                "/zfbauth/params", "/zfbauth/unBind", "/uqu/user/login"}) {
            routes.put(p, r -> refused);
        }
        // Both answers are fixed errors whatever the request carries, so no code is ever exchanged
        // for an access token and no user profile is ever returned, unlike the public OAuth
        // service, which answers a valid code with a token.
        routes.put("/sns/oauth2/access_token", r -> "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        routes.put("/sns/userinfo", r -> "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        // coin task centre of the ad library: answers read at the top level (code 1 done, 2 done before)
        routes.put("/incite/taskGrade", r -> conf("task_grade"));
        routes.put("/incite/addCoin", r -> {
            String m = r.param("memberid");
            String what = !r.param("search_id").isEmpty() ? r.param("search_id") : r.param("task_id");
            if (m.isEmpty() || what.isEmpty()) {
                return new Answer(ERR_PARAM, "no member or task", null);
            }
            if (!paid.add(m + "|" + what)) {
                return new Answer(2, "already paid", coinsOf(m));
            }
            return new Answer(1, "ok", coins.merge(m, Math.max(0, r.intParam("coin", 0)), Integer::sum));
        });
        routes.put("/incite/sign", r -> {
            long today = java.time.LocalDate.now().toEpochDay();
            long[] s = signs.computeIfAbsent(r.param("memberid"), k -> new long[]{Long.MIN_VALUE, 0});
            synchronized (s) {
                if ("sign".equals(r.param("action")) && s[0] != today) {
                    s[1] = s[0] == today - 1 ? s[1] + 1 : 1;
                    s[0] = today;
                }
                JsonObject o = new JsonObject();
                o.addProperty("code", 1);
                o.addProperty("continuous_day", s[0] >= today - 1 ? s[1] : 0);
                o.addProperty("is_today", s[0] == today);
                return gson.toJson(o);
            }
        });
        // for tests and the README: what the server recorded
        routes.put("/stub/reports", r -> reports);
    }
}
