// Stand-in for the chat (IM) server that the chat client of com.brinotia.innotechchat talks to,
// which cannot be had: HTTP (socket_addr, c2s/upload, c2s/cs/online, c2s/msg/open, c2s/msg/recall)
// and a TCP server speaking MessagePacket frames [length 4][nonce 8][command 4][JSON]; s2s/send takes
// messages the app's API server accepted (chat/sendMsg) for delivery.
// Run: java -cp <classes>:<gson.jar> stubserver.chat.ChatServer [httpPort] [tcpPort] [csid=uid ...]
package stubserver.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps users, sessions, messages and read offsets in memory and relays messages between the
 * signed-in users. Replies carry the request's nonce and the command + 1; pushes are command 10.
 */
public class ChatServer {

    private HttpServer http;
    private ServerSocket tcp;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    /** session id -> messages, msg_id = index + 1 */
    private final Map<String, List<JsonObject>> sessions = new ConcurrentHashMap<>();
    /** uid + "|" + session id -> read offset / hidden-up-to id / last update */
    private final Map<String, Long> offsets = new ConcurrentHashMap<>();
    private final Map<String, Long> cleared = new ConcurrentHashMap<>();
    private final Map<String, String> csAgents = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer();
        for (int i = 2; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            server.addCsAgent(kv[0], kv[1]);
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18090, args.length > 1 ? Integer.parseInt(args[1]) : 18091);
        System.out.println("chat server: http " + server.getHttpPort() + ", tcp " + server.getTcpPort()
                + " (client setting -Dqkd.chat.host=http://localhost:" + server.getHttpPort() + "/api/)");
    }

    /** Binds both ports on this machine (0 = a free port) and starts serving. */
    public void start(int httpPort, int tcpPort) throws IOException {
        tcp = new ServerSocket(tcpPort, 50, java.net.InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handleHttp);
        http.setExecutor(pool);
        http.start();
        pool.execute(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    pool.execute(() -> serve(new Conn(s)));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException ignored) {
        }
        for (Conn c : online.values()) {
            c.close();
        }
        pool.shutdownNow();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    /** The base URL the client setting qkd.chat.host takes. */
    public String baseUrl() {
        return "http://localhost:" + getHttpPort() + "/api/";
    }

    /** Messages to the customer-service id go to this user. */
    public void addCsAgent(String csid, String uid) {
        csAgents.put(csid, uid);
    }

    public boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    /** Stored messages of a session, oldest first. */
    public List<JsonObject> messages(String sessionId) {
        return new ArrayList<>(sessions.getOrDefault(sessionId, new ArrayList<>()));
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        JsonObject out = new JsonObject();
        try {
            if (path.endsWith("/socket_addr")) {
                out.addProperty("err", 0);
                out.addProperty("addr", "127.0.0.1:" + getTcpPort());
            } else if (path.startsWith("/api/files/")) {
                byte[] data = files.get(path.substring("/api/files/".length()));
                ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                if (data != null) {
                    ex.getResponseBody().write(data);
                }
                ex.close();
                return;
            } else if (path.endsWith("/s2s/send")) {
                // relay from the app's API server (chat/sendMsg): {"msg": {from_uid, to_uid, type, content, client_msg_id}}
                JsonObject msg = json(readAll(ex.getRequestBody())).getAsJsonObject("msg");
                if (str(msg, "session_id") == null && str(msg, "from_uid") != null && str(msg, "to_uid") != null) {
                    msg.addProperty("session_id", userKey(str(msg, "from_uid"), str(msg, "to_uid")));
                }
                out = send(str(msg, "from_uid"), msg);
            } else {
                String uid = tokenUid(ex.getRequestHeaders().getFirst("Authorization"));
                byte[] body = readAll(ex.getRequestBody());
                if (uid == null) {
                    out.addProperty("err", 401);
                    out.addProperty("msg", "invalid api token");
                } else if (path.endsWith("/c2s/upload")) {
                    upload(ex, body, out);
                } else if (path.endsWith("/c2s/cs/online")) {
                    String csid = json(body).get("csid").getAsString();
                    out.addProperty("err", 0);
                    out.addProperty("online", csAgents.containsKey(csid) && isOnline(csAgents.get(csid)));
                } else if (path.endsWith("/c2s/msg/open") || path.endsWith("/c2s/msg/recall")) {
                    setMsgState(uid, json(body), path.endsWith("/recall"), out);
                } else {
                    out.addProperty("err", 404);
                    out.addProperty("msg", "unknown path " + path);
                }
            }
        } catch (RuntimeException e) {
            out.addProperty("err", 400);
            out.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Takes the "stuff" part of the multipart body and serves it back under files/. */
    private void upload(HttpExchange ex, byte[] body, JsonObject out) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"stuff\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (part < 0 || end < 0) {
            out.addProperty("err", 1);
            out.addProperty("msg", "no file");
            return;
        }
        String name = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
        files.put(name, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonArray urls = new JsonArray();
        urls.add("http://localhost:" + getHttpPort() + "/api/files/" + name);
        out.addProperty("err", 0);
        out.add("urls", urls);
    }

    /** open sets state 2; recall (sender only) sets state 8 and tells the peer with push type 18. */
    private void setMsgState(String uid, JsonObject in, boolean recall, JsonObject out) {
        String self = in.getAsJsonObject("inbox").get("uid").getAsString();
        String peer = in.getAsJsonObject("peer").get("uid").getAsString();
        JsonObject msg = find(userKey(self, peer), in.get("msg_id").getAsLong());
        if (msg == null || !uid.equals(self) || (recall && !uid.equals(str(msg, "from_uid")))) {
            out.addProperty("err", 1);
            out.addProperty("msg", msg == null ? "no such message" : "not allowed");
            return;
        }
        msg.addProperty("state", recall ? 8 : 2);
        if (recall) {
            JsonObject data = new JsonObject();
            data.addProperty("epoch", System.currentTimeMillis() / 1000);
            data.add("msg", msg);
            push(peer, 18, data);
        }
        out.addProperty("err", 0);
    }

    // ---- TCP ----

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int length = in.readInt();
                byte[] nonce = new byte[8];
                in.readFully(nonce);
                int cmd = in.readInt();
                byte[] payload = new byte[length - 12];
                in.readFully(payload);
                String body = new String(payload, StandardCharsets.UTF_8);
                JsonObject reply;
                if (cmd != 0 && c.uid == null) {
                    reply = err(2, "not signed in");
                } else {
                    reply = handle(c, cmd, body.isEmpty() ? new JsonObject() : json(body.getBytes(StandardCharsets.UTF_8)));
                }
                c.send(nonce, cmd + 1, reply.toString());
            }
        } catch (IOException | RuntimeException e) {
            // connection ends
        } finally {
            if (c.uid != null) {
                online.remove(c.uid, c);
            }
            c.close();
        }
    }

    private JsonObject handle(Conn c, int cmd, JsonObject in) {
        switch (cmd) {
            case 0:
                return login(c, in);
            case 4:
                return send(c.uid, in.getAsJsonObject("msg"));
            case 6: {
                JsonObject result = new JsonObject();
                result.add("threads", threads(c.uid, in.has("since") ? in.get("since").getAsLong() : 0));
                return ok("result", result);
            }
            case 8:
                return threadMsgs(c.uid, in);
            case 13: {
                JsonObject s = in.getAsJsonObject("session");
                String session = sessionOf(c.uid, s);
                boolean wantPeer = in.has("want_peer") && in.get("want_peer").getAsBoolean();
                String who = wantPeer ? peerOf(c.uid, s) : c.uid;
                JsonArray result = new JsonArray();
                result.add(offsets.getOrDefault(who + "|" + session, 0L));
                return ok("result", result);
            }
            case 15: {
                JsonObject s = in.getAsJsonObject("session");
                String session = sessionOf(c.uid, s);
                long id = in.get("msg_id").getAsLong();
                offsets.merge(c.uid + "|" + session, id, Math::max);
                JsonObject data = new JsonObject();
                JsonObject inbox = new JsonObject();
                inbox.addProperty("uid", c.uid);
                if (s.has("peer_csid") && !s.get("peer_csid").isJsonNull()) {
                    inbox.add("csid", s.get("peer_csid"));
                }
                data.add("inbox", inbox);
                data.addProperty("msg_id", id);
                push(peerOf(c.uid, s), 7, data);
                return ok(null, null);
            }
            case 19:
                return ok(null, null);
            case 35:
                return ok("api_token", token(c.uid));
            case 37: {
                JsonObject s = in.getAsJsonObject("session");
                String session = sessionOf(c.uid, s);
                List<JsonObject> list = sessions.getOrDefault(session, new ArrayList<>());
                cleared.put(c.uid + "|" + session, (long) list.size());
                return ok("deleted", true);
            }
            default:
                return err(1, "unknown command " + cmd);
        }
    }

    private JsonObject login(Conn c, JsonObject in) {
        String uid = str(in, "uid");
        if (uid == null || uid.isEmpty() || "-1".equals(uid)) {
            return err(1, "no uid");
        }
        c.uid = uid;
        c.device = str(in, "device");
        Conn old = online.put(uid, c);
        if (old != null && old != c) {
            JsonObject kick = new JsonObject();
            kick.addProperty("type", 6);
            old.send(nonce(), 10, kick.toString());
            old.close();
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid);
        info.addProperty("max_serve", 0);
        JsonObject csids = new JsonObject();
        for (Map.Entry<String, String> e : csAgents.entrySet()) {
            if (e.getValue().equals(uid)) {
                JsonObject cs = new JsonObject();
                cs.addProperty("status", 1);
                cs.addProperty("serve_total", 0);
                csids.add(e.getKey(), cs);
            }
        }
        info.add("csids", csids);
        JsonObject offline = new JsonObject();
        offline.add("threads", threads(uid, 0));
        JsonObject reply = ok("api_token", token(uid));
        reply.add("login_info", info);
        reply.add("offline_threads", offline);
        return reply;
    }

    /** Numbers the message in its session, stores it and pushes it (type 0) to the receiver. */
    private JsonObject send(String uid, JsonObject msg) {
        if (msg == null || str(msg, "session_id") == null) {
            return err(1, "no message");
        }
        msg.addProperty("from_uid", uid);
        String session = str(msg, "session_id");
        String to = str(msg, "to_uid");
        if ((to == null || to.isEmpty()) && str(msg, "to_csid") != null) {
            to = csAgents.get(str(msg, "to_csid"));
        }
        if (to == null || to.isEmpty()) {
            return err(3, "no receiver");
        }
        synchronized (sessions) {
            List<JsonObject> list = sessions.computeIfAbsent(session, k -> new ArrayList<>());
            msg.addProperty("msg_id", list.size() + 1);
            msg.addProperty("left_msg_id", 0);
            msg.addProperty("created", System.currentTimeMillis() * 1000000L);
            msg.addProperty("status", 3);
            msg.addProperty("isRead", false);
            list.add(msg);
        }
        offsets.merge(uid + "|" + session, msg.get("msg_id").getAsLong(), Math::max);
        push(to, 0, msg);
        JsonObject result = new JsonObject();
        result.add("msg", msg);
        return ok("result", result);
    }

    /**
     * from_msg_id F: the max messages below F; to_msg_id T: the max messages above T; both -1: the
     * newest. Newest first.
     */
    private JsonObject threadMsgs(String uid, JsonObject in) {
        String session = sessionOf(uid, in.getAsJsonObject("session"));
        long from = in.get("from_msg_id").getAsLong();
        long to = in.get("to_msg_id").getAsLong();
        int max = in.has("max") ? in.get("max").getAsInt() : 20;
        long hidden = cleared.getOrDefault(uid + "|" + session, 0L);
        List<JsonObject> list = messages(session);
        JsonArray page = new JsonArray();
        if (to != -1 && from == -1) {
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject m : list) {
                long id = m.get("msg_id").getAsLong();
                if (id > to && id > hidden && newer.size() < max) {
                    newer.add(0, m);
                }
            }
            newer.forEach(page::add);
        } else {
            for (int i = list.size() - 1; i >= 0 && page.size() < max; i--) {
                long id = list.get(i).get("msg_id").getAsLong();
                if ((from == -1 || id < from) && id > hidden) {
                    page.add(list.get(i));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("fetch_hist", in.has("fetch_hist") && in.get("fetch_hist").getAsBoolean());
        result.add("msg_list", page);
        return ok("result", result);
    }

    /** The user's threads whose last message is at or after since (ns), newest first. */
    private JsonArray threads(String uid, long since) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : sessions.entrySet()) {
            List<JsonObject> list = messages(e.getKey());
            if (list.isEmpty()) {
                continue;
            }
            JsonObject last = list.get(list.size() - 1);
            boolean mine = uid.equals(str(last, "from_uid")) || uid.equals(str(last, "to_uid"))
                    || uid.equals(csAgents.get(String.valueOf(str(last, "to_csid"))));
            long lastUpdate = last.get("created").getAsLong();
            if (!mine || lastUpdate < since || list.size() <= cleared.getOrDefault(uid + "|" + e.getKey(), 0L)) {
                continue;
            }
            boolean outgoing = uid.equals(str(last, "from_uid"));
            JsonObject peer = new JsonObject();
            peer.addProperty("uid", outgoing ? str(last, "to_uid") : str(last, "from_uid"));
            String csid = outgoing ? str(last, "to_csid") : str(last, "from_csid");
            if (csid != null) {
                peer.addProperty("csid", csid);
            }
            JsonObject thread = new JsonObject();
            thread.add("peer", peer);
            thread.add("snap_msg", last);
            thread.addProperty("last_update", lastUpdate);
            thread.addProperty("offset", offsets.getOrDefault(uid + "|" + e.getKey(), 0L));
            thread.addProperty("msg_fetched", false);
            found.add(thread);
        }
        found.sort((a, b) -> Long.compare(b.get("last_update").getAsLong(), a.get("last_update").getAsLong()));
        JsonArray threads = new JsonArray();
        found.forEach(threads::add);
        return threads;
    }

    private void push(String uid, int type, JsonElement data) {
        Conn c = uid == null ? null : online.get(uid);
        if (c != null) {
            JsonObject notify = new JsonObject();
            notify.addProperty("type", type);
            notify.add("data", data);
            c.send(nonce(), 10, notify.toString());
        }
    }

    // ---- helpers ----

    private JsonObject find(String session, long msgId) {
        List<JsonObject> list = sessions.get(session);
        return list == null || msgId < 1 || msgId > list.size() ? null : list.get((int) msgId - 1);
    }

    /** Session id the client uses: "csu:csid:uid" with a customer-service peer, else the user pair key. */
    private String sessionOf(String uid, JsonObject s) {
        String csid = str(s, "peer_csid");
        if (csid != null && !csid.isEmpty()) {
            return "csu:" + csid + ":" + uid;
        }
        return userKey(uid, str(s, "peer_uid"));
    }

    private String peerOf(String uid, JsonObject s) {
        String peer = str(s, "peer_uid");
        return peer != null && !peer.isEmpty() ? peer : csAgents.get(String.valueOf(str(s, "peer_csid")));
    }

    static String userKey(String self, String peer) {
        int c = self.compareTo(peer);
        return c == 0 ? "u:" + self : c < 0 ? "u:" + peer + ":" + self : "u:" + self + ":" + peer;
    }

    /** An unsigned JWT-shaped token whose claims hold the uid and expire_at (seconds). */
    private static String token(String uid) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        claims.addProperty("expire_at", System.currentTimeMillis() / 1000 + 24 * 3600);
        Base64.Encoder enc = Base64.getEncoder();
        return enc.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
    }

    private static String tokenUid(String token) {
        try {
            JsonObject claims = json(Base64.getDecoder().decode(token.split("\\.")[1]));
            return claims.get("expire_at").getAsLong() * 1000 > System.currentTimeMillis() ? claims.get("uid").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("err", 0);
        o.addProperty("msg", "");
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else if (value != null) {
            o.addProperty(key, value.toString());
        }
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] nonce() {
        byte[] n = new byte[8];
        new Random().nextBytes(n);
        n[7] |= 1;
        return n;
    }

    /** One TCP connection. */
    static class Conn {
        final Socket socket;
        volatile String uid;
        String device;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] nonce, int cmd, String json) {
            try {
                byte[] payload = json.getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(12 + payload.length);
                out.write(nonce);
                out.writeInt(cmd);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A bare second user for runs with one app client: signs in, sends text messages and collects
     * the frames the server sends it.
     */
    public static class Client {
        private final Socket socket;
        private final LinkedBlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        private final String uid;

        public Client(int tcpPort, String uid) throws IOException {
            this.uid = uid;
            socket = new Socket("127.0.0.1", tcpPort);
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        int length = in.readInt();
                        in.readFully(new byte[8]);
                        int cmd = in.readInt();
                        byte[] payload = new byte[length - 12];
                        in.readFully(payload);
                        JsonObject frame = json(payload);
                        frame.addProperty("_cmd", cmd);
                        frames.add(frame);
                    }
                } catch (IOException | RuntimeException ignored) {
                }
            }, "chat-client-" + uid);
            reader.setDaemon(true);
            reader.start();
            JsonObject login = new JsonObject();
            login.addProperty("app", 5);
            login.addProperty("uid", uid);
            login.addProperty("device", "stub-" + uid);
            request(0, login);
        }

        public void request(int cmd, JsonObject body) {
            new Conn(socket).send(nonce(), cmd, body.toString());
        }

        /** Sends a text message (type 0) to another user. */
        public void sendText(String toUid, String text) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", 0);
            msg.addProperty("content", text);
            msg.addProperty("app", 5);
            msg.addProperty("from_uid", uid);
            msg.addProperty("to_uid", toUid);
            msg.addProperty("session_id", userKey(uid, toUid));
            msg.addProperty("client_msg_id", "stub-" + System.nanoTime());
            JsonObject body = new JsonObject();
            body.add("msg", msg);
            request(4, body);
        }

        /** The next frame with this command (10 = push), or null after the timeout. */
        public JsonObject await(int cmd, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                JsonObject f = frames.poll(left, TimeUnit.MILLISECONDS);
                if (f != null && f.get("_cmd").getAsInt() == cmd) {
                    return f;
                }
            }
            return null;
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
