/*
 * Runs one socket connection at a time on a small daemon executor. connect starts run, which
 * resolves the address over HTTP, opens the socket and triggers sign-in. run then loops reading
 * reply frames, matching each one to its request in pending by nonce and handing it to
 * ResponseDispatcher. Outgoing packets go through write, which records them in pending and arms a
 * timeout. Packets sent while connecting or before sign-in wait in waiting until setLoginState
 * writes or fails them. When the read loop ends, the finally block resets state, fails every
 * request still pending and schedules a retry unless the manager was disabled or is closing.
 */
package com.brinotia.innotechchat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.data.MessagePacket;
import com.brinotia.innotechchat.data.SocketAddressResponse;
import com.brinotia.innotechchat.sdk.IntArrayHolder;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.ResponseDispatcher;
import com.brinotia.innotechchat.service.FailedRequestDispatcher;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The socket engine: asks the HTTP server for the socket address, connects, signs in (command 0),
 * writes request frames and reads reply frames. A frame is [length 4][nonce 8][command 4][JSON]; a
 * reply carries the nonce of its request. Requests made before the sign-in is done wait for it; a
 * request without a reply in time, or cut off by a disconnect, goes to FailedRequestDispatcher.
 */
public class ChatManager {

    public interface StatusReceiver {
        void onConnect();

        void onDisConnect();
    }

    /**
     * How long a written request may go without a reply before its timeout task fails it.
     */
    private static final long REPLY_TIMEOUT_MS = 15000;
    private static final ChatManager INSTANCE = new ChatManager();

    /**
     * The read loop in run holds one thread for the whole connection. With a pool of one, timeouts
     * and retries could not run until the connection ended.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        java.lang.Thread t = new java.lang.Thread(r, "chat-manager");
        t.setDaemon(true);
        return t;
    });
    /**
     * Requests written and awaiting a reply, keyed by the nonce read as a long. The reader, the
     * timeout and the disconnect cleanup each remove the entry, and only the one whose remove
     * returns it acts on it.
     */
    private final Map<Long, MessagePacket> pending = new ConcurrentHashMap<>();
    /**
     * Packets held until sign-in finishes. This list is guarded by its own monitor, not by this.
     */
    private final List<MessagePacket> waiting = new ArrayList<>();

    private volatile boolean enabled;
    /** 0 idle, 1 connecting, 2 connected */
    private volatile int status;
    /** 0 not signed in, 1 signed in, 2 sign-in failed */
    private volatile int loginState;
    private volatile boolean closing;
    /** A connect asked for while the old connection was still closing: it runs once that one has closed. */
    private volatile boolean connectWhenClosed;
    /**
     * socket and out are published and cleared under this object's monitor.
     */
    private Socket socket;
    private OutputStream out;
    /**
     * Counts consecutive reconnect attempts. A successful connect resets it to 0, and it picks the
     * delay of the next retry.
     */
    private int retry;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Status 0 (idle) also closes the socket. */
    public void setStatus(int status) {
        if (status == 0) {
            disconnect();
        } else {
            this.status = status;
        }
    }

    public boolean isConnected() {
        return status == 2;
    }

    /**
     * Releases the waiting packets: when the state is 1 each one is written, and for any other
     * value each one is failed. The list is copied and cleared under its lock and then processed
     * outside it, so writes and failure handlers never run while holding waiting.
     */
    public void setLoginState(int state) {
        loginState = state;
        List<MessagePacket> held;
        synchronized (waiting) {
            held = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (MessagePacket p : held) {
            if (state == 1) {
                write(p);
            } else {
                fail(p);
            }
        }
    }

    public void setLoginStatus(int state) {
        setLoginState(state);
    }

    /**
     * Starts run only when the manager is enabled and idle. A call made while a connection is up
     * or being set up is dropped. The exception is when the old connection is closing: then
     * connectWhenClosed records the call so that run's cleanup connects again afterwards.
     */
    public synchronized void connect() {
        if (!enabled || status != 0) {
            connectWhenClosed = enabled && closing;
            return;
        }
        status = 1;
        // Cleared here so that a disconnect from an earlier connection does not cancel this one. A
        // disconnect after this point is caught by run's check once the socket has connected.
        closing = false;
        executor.execute(this::run);
    }

    public void disconnect() {
        // Set before the socket is closed, so the read loop's failure path already sees it and
        // schedules no retry.
        closing = true;
        closeSocket();
    }

    public void sendRequest(int cmd, String body) {
        sendRequestWithCallback(cmd, body, null);
    }

    public void sendJsonRequest(int cmd, JSONObject body) {
        sendRequest(cmd, body.toString());
    }

    public void sendRequestWithCallback(int cmd, String body, TCallback callback) {
        MessagePacket packet = new MessagePacket(cmd, body == null ? "" : body, callback);
        // Sign-in (command 0) always goes out directly. Other commands wait while a connection is
        // starting or up but not yet signed in. With status 0 the packet goes straight to write,
        // which fails it whenever out is null.
        if (cmd != 0 && loginState != 1 && status != 0) {
            synchronized (waiting) {
                waiting.add(packet);
            }
            return;
        }
        write(packet);
    }

    private void write(final MessagePacket packet) {
        // The 8 nonce bytes, read big-endian as a long, form the pending key; run derives the same
        // key from the nonce of each reply.
        final long key = ByteBuffer.wrap(packet.getNonce()).getLong();
        OutputStream os;
        // out is copied under the lock. Writes are then serialized on the stream itself so that
        // frames from different threads never interleave.
        synchronized (this) {
            os = out;
        }
        if (os == null) {
            fail(packet);
            return;
        }
        // Registered before the write, so a reply that arrives before write returns still finds
        // its request.
        pending.put(key, packet);
        try {
            synchronized (os) {
                os.write(packet.getPacket());
                os.flush();
            }
        } catch (IOException e) {
            pending.remove(key);
            fail(packet);
            return;
        }
        // Fails the packet only if no reply was offered to its queue and it is still pending. For
        // example, a reply at 3 s leaves the queue non-empty and removes the key, so the check at
        // 15 s does nothing.
        executor.schedule(() -> {
            if (packet.getQueue().isEmpty() && pending.remove(key) != null) {
                fail(packet);
            }
        }, REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private void fail(MessagePacket packet) {
        // Runtime exceptions from failure handling are logged, so one bad handler cannot break the
        // read loop or the cleanup loop.
        try {
            FailedRequestDispatcher.dispatch(packet.getSequence(), packet);
        } catch (RuntimeException e) {
            LogUtils.logError("chat request failure handling: " + e);
        }
    }

    private void run() {
        Socket s = null;
        try {
            // A null response, a non-zero err or an empty addr aborts this attempt, which then
            // takes the retry path in finally.
            SocketAddressResponse addr = new Gson().fromJson(NetworkService.fetchLongConnAddr(), SocketAddressResponse.class);
            if (addr == null || addr.getErr() != 0 || TextUtils.isEmpty(addr.getAddr())) {
                throw new IOException("no socket address");
            }
            // The host is the text before the last colon and the port the text after it, so
            // "a:9000" gives host "a" and port 9000. A missing colon or a non-numeric port throws
            // a RuntimeException, which is handled like an I/O failure.
            int colon = addr.getAddr().lastIndexOf(':');
            s = new Socket();
            s.connect(new InetSocketAddress(addr.getAddr().substring(0, colon), Integer.parseInt(addr.getAddr().substring(colon + 1))), 10000);
            // The closing check and the publishing of socket and out share a lock with
            // closeSocket. A disconnect therefore either runs first and is caught here, or runs
            // afterwards and finds the new socket to close.
            synchronized (this) {
                if (closing) {
                    s.close();
                    throw new IOException("closed while connecting");
                }
                socket = s;
                out = s.getOutputStream();
                status = 2;
                // Reset so that requests made from now until sign-in completes go into waiting.
                loginState = 0;
                retry = 0;
            }
            notifyStatus(true);
            // Sign-in is requested only after out is published, because write fails any packet
            // when no stream is set.
            SocketCmdService.login();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // length counts the nonce, the command and the payload but not itself, so the
                // payload is length - 12 bytes; for example, length 40 leaves 28 bytes of JSON.
                // readInt throws when the peer closes the connection, which ends the loop.
                int length = in.readInt();
                byte[] nonce = new byte[8];
                in.readFully(nonce);
                int cmd = in.readInt();
                byte[] payload = new byte[length - 12];
                in.readFully(payload);
                // A frame with no pending entry still reaches ResponseDispatcher, with a null
                // request. Offering to the queue marks the request as answered for its timeout.
                MessagePacket request = pending.remove(ByteBuffer.wrap(nonce).getLong());
                if (request != null) {
                    request.getQueue().offer(true);
                }
                try {
                    // Errors in dispatching are logged, so one bad reply does not end the
                    // connection.
                    ResponseDispatcher.dispatch(cmd, request, new String(payload, "UTF-8"));
                } catch (RuntimeException e) {
                    LogUtils.logError("chat reply " + cmd + " failed: " + e);
                }
            }
        } catch (IOException | RuntimeException e) {
            IMReport.getInstance().report("长连接断开：" + e.getMessage());
        } finally {
            boolean wasConnected;
            // Only a run whose socket is still current (or when none was published) clears the
            // shared state; a run whose socket has been replaced closes only its own. wasConnected
            // limits onDisConnect to a connection that had reported onConnect.
            synchronized (this) {
                wasConnected = status == 2 && socket == s;
                if (socket == s || socket == null) {
                    closeSocket();
                    socket = null;
                    out = null;
                    status = 0;
                    loginState = 0;
                } else if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Every request still in flight fails, since its reply can no longer arrive. Each key
            // is removed before its packet is failed, so a timeout firing at the same moment
            // cannot fail it twice.
            for (Long key : new ArrayList<>(pending.keySet())) {
                MessagePacket p = pending.remove(key);
                if (p != null) {
                    fail(p);
                }
            }
            // This also fails every packet that was waiting for sign-in.
            setLoginState(0);
            if (wasConnected) {
                notifyStatus(false);
            }
            if (enabled && !closing) {
                int[] intervals = IntArrayHolder.values;
                // Waits intervals[min(retry, last index)] seconds, or 5 seconds when the array is
                // unset or empty. For example, with {1, 5, 30} the retries wait 1, then 5, then 30
                // seconds for every later attempt. The delayed connect still checks enabled and
                // status.
                int delay = intervals == null || intervals.length == 0 ? 5 : intervals[Math.min(retry, intervals.length - 1)];
                retry++;
                executor.schedule(this::connect, delay, TimeUnit.SECONDS);
            } else if (connectWhenClosed) {
                connectWhenClosed = false;
                executor.execute(this::connect);
            }
        }
    }

    /**
     * Closing the socket makes the reader's blocked read throw, which sends run into its finally
     * cleanup.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Listeners are called on the main handler. They iterate over a copy made while holding the
     * list's lock, so a receiver can add or remove listeners during the call.
     */
    private void notifyStatus(final boolean connected) {
        ITMessageClient.getMainHandler().post(() -> {
            List<StatusReceiver> receivers = ITMessageClient.getStatusReceivers();
            synchronized (receivers) {
                for (StatusReceiver receiver : new ArrayList<>(receivers)) {
                    if (connected) {
                        receiver.onConnect();
                    } else {
                        receiver.onDisConnect();
                    }
                }
            }
        });
    }
}
