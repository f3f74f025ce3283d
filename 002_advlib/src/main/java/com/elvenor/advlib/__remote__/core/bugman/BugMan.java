/*
 * Collects exception reports and either queues them for one background sender thread or sends them
 * on the calling thread. The public asyncReportException overloads reduce their arguments to a
 * Class and an extra map, then pass them to reportException with type "nsdkerr". reportCrash uses
 * type "android_crash"; it queues the report when called on the main looper thread and sends it
 * directly on any other thread. prepare starts the worker lazily. The worker takes Msg objects
 * from the queue, builds their post data and passes it to ICliUtils.SingleReportUnsafe, stopping
 * only on a message whose what is -1. BUGMAN_STATUS, guarded by statusLock, records whether a
 * worker has been started.
 */
package com.elvenor.advlib.__remote__.core.bugman;

import android.os.Looper;
import android.util.Log;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class BugMan {
    private static Thread mThread = null;
    /**
     * Unbounded, so offer in reportException never fails for lack of capacity.
     */
    private static final BlockingQueue<Msg> queue = new LinkedBlockingDeque<Msg>();
    private static boolean BUGMAN_STATUS = false;
    private static final Object statusLock = new Object();
    private static final Runnable bugmanJobber = new Runnable() {

        @Override
        public void run() {
            boolean running = true;
            // Every Throwable, interrupts included, is swallowed and the loop continues, so only a
            // message with what equal to -1 ends the worker.
            while (running) {
                try {
                    Msg takedNewMsg = queue.take();
                    switch (takedNewMsg.what) {
                        case -1:
                            running = false;
                            break;
                        default:
                            BugMan.blockingReportException(takedNewMsg);
                            break;
                    }
                } catch (Throwable e) {
                    if (e instanceof InterruptedException) {
                        Log.e("Bugman", "Caught InterruptedException.");
                    }
                    continue;
                }
            }
            synchronized (BugMan.statusLock) {
                // Cleared under the same lock prepare uses, so a later prepare can start a new
                // worker.
                BUGMAN_STATUS = false;
            }
        }
    };

    /**
     * Runs on whichever thread calls it; an IOException is printed, while other exceptions pass up
     * to the worker loop or to reportException's catch.
     */
    private static void blockingReportException(Msg msg) {
        try {
            Map<String, String> postData = msg.getPostData();
            if (postData != null) {
                ICliUtils.SingleReportUnsafe(postData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void asyncReportException(Object obj, String topic, Throwable e) {
        asyncReportException(obj, topic, String.valueOf(e.getMessage()), e);
    }

    public static void asyncReportException(Class c, String topic, Throwable e) {
        asyncReportException(c, topic, String.valueOf(e.getMessage()), e);
    }

    /**
     * A null object means nothing is reported at all.
     */
    public static void asyncReportException(Object obj, String topic, String message, Throwable e) {
        if (obj != null) {
            asyncReportException(obj.getClass(), topic, message, e);
        }
    }

    public static void asyncReportException(Class c, String topic, String message, Throwable e) {
        AsyncReportException(c, null, topic, message, Collections.<String, String>emptyMap(), e);
    }

    public static void asyncReportException(Class c, String topic, String message, Map<String, String> extra, Throwable e) {
        AsyncReportException(c, null, topic, message, extra, e);
    }

    private static void AsyncReportException(Class c, AdsObject adsObject, String topic, String message, Map<String, String> extra, Throwable e) {
        reportException(c, adsObject, true, "nsdkerr", topic, message, extra, e);
    }

    /**
     * shouldAsync picks between queueing for the worker and sending on the current thread; the
     * worker is started first so queued messages have a consumer.
     */
    private static void reportException(Class c, AdsObject adsObject, boolean shouldAsync, String type, String topic, String message, Map<String, String> extra, Throwable e) {
        if (mThread == null) {
            Log.i("Bugman", "perform thread start");
            prepare();
        }
        // A report needs at least a class, a message or a throwable; with all three null it is
        // silently dropped.
        if (c != null || message != null || e != null) {
            try {
                Msg takedNewMsg = Msg.tookNewMsg(c, adsObject, type, topic, message, extra, e);
                if (shouldAsync) {
                    queue.offer(takedNewMsg);
                } else {
                    blockingReportException(takedNewMsg);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public static void reportCrash(Throwable e) {
        boolean isMainThread;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isMainThread = true;
        } else {
            isMainThread = false;
        }
        // String.valueOf turns a missing message into the text "null"; the crash is attributed to
        // Object.class and carries no topic.
        reportException(Object.class, null, isMainThread, "android_crash", null, String.valueOf(e.getMessage()), Collections.<String, String>emptyMap(), e);
    }

    /**
     * The unlocked check skips the lock once started, and the second check under the lock stops
     * two callers from both starting a thread; if start throws, the status stays false so a later
     * call retries.
     */
    public static void prepare() {
        if (!BUGMAN_STATUS) {
            synchronized (statusLock) {
                if (!BUGMAN_STATUS) {
                    try {
                        mThread = new Thread(bugmanJobber,ICliUtils.getThreadName("BugMan"));
                        mThread.start();
                        BUGMAN_STATUS = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
