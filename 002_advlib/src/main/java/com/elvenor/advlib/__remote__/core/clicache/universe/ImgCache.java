/*
 * Keeps a disk cache of images whose file names come from ICliUtils.byteMD5 of the URL string. One
 * background worker fills the cache, and callers read it synchronously. Producers call
 * AsyncURLPusher, AsyncStreamPusher or AsyncBitmapPusher, which put an ImgReqData with a command
 * code on the shared blocking queue. The eventer loop takes each request and hands it to
 * URLPusher, StreamPusher or BitmapPusher, which write the file under INTERNAL_CACHE_PATH.
 * BlockingStreamPuller and BlockingBitmapPuller open that file when it is non-empty, waiting on
 * the per-URL lock in rwSliceLock while a write for that URL holds it. prepare must run first to
 * set the paths and start the worker.
 */
package com.elvenor.advlib.__remote__.core.clicache.universe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.SDKFlag;
import com.elvenor.advlib.__remote__.core.ThreadPool;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ImgCache {
    private static final String CACHE_IMAGE_STATIC_DIR = "imgstatic";
    /**
     * These codes match the literal cases in the eventer switch. ImgReqData.command defaults to
     * -1, so a freshly built request is a stop request.
     */
    private static final int CMD_DEAD = -1;
    private static final int CMD_PUSH_BITMAP = 5;
    private static final int CMD_PUSH_STREAM = 3;
    private static final int CMD_PUSH_URL = 1;
    /**
     * getStream serves only keys present in this map, and destory clears it; the URL-keyed disk
     * files are not tracked here.
     */
    private static ConcurrentHashMap<String, File> imgMemMap = new ConcurrentHashMap();
    /**
     * Holds one lock per URL only while a pusher is writing that URL. Each pusher removes the
     * entry when it finishes, so a reader that finds no entry reads without waiting.
     */
    private static ConcurrentHashMap<String, Lock> rwSliceLock = new ConcurrentHashMap();
    /**
     * No capacity is given, so offer from the Async methods does not turn requests away for size,
     * and take serves them in FIFO order.
     */
    private static BlockingQueue<ImgReqData> queue = new LinkedBlockingDeque();
    /**
     * Guards the check and set of hasThreadStart in prepare, so two concurrent prepare calls
     * cannot both start a worker.
     */
    private static final Object icLock = new Object();
    /**
     * Set in prepare just before the worker starts, and cleared by the worker only when it ends
     * through a -1 command.
     */
    private static boolean hasThreadStart = false;
    /**
     * Set by prepare; only a directory is created at this path, while cache files go to
     * INTERNAL_CACHE_PATH.
     */
    private static String CACHE_IMAGE_PATH = null;
    private static String INTERNAL_CACHE_PATH = null;
    /**
     * The single consumer of the queue. Requests run one at a time on this thread, which is why
     * the 2048-byte copy buffer can be shared by every URL and stream copy.
     */
    private static final Runnable eventer = new Runnable() {
        public void run() {
            boolean mThreadAlive = true;
            byte[] buf = new byte[2048];
            try {
                while (mThreadAlive) {
                    // Blocks until a request arrives, so the thread idles here between pushes.
                    ImgReqData incoming = (ImgReqData) ImgCache.queue.take();
                    switch (incoming.command) {
                        // A stop request ends the loop after this iteration; requests queued
                        // behind it stay in the queue until another worker is started.
                        case -1:
                            mThreadAlive = false;
                            break;
                        case 1:
                            ImgCache.URLPusher(buf, incoming);
                            break;
                        case 3:
                            ImgCache.StreamPusher(buf, incoming);
                            break;
                        case 5:
                            ImgCache.BitmapPusher(incoming);
                            break;
                        // Any other code is dropped silently.
                        default:
                            break;
                    }
                }
                // Reached only through a -1 command. If an exception ends the loop, the flag stays
                // true and prepare will not start another worker.
                ImgCache.hasThreadStart = false;
                Log.i("ImgCache", "Routine finished");
            } catch (InterruptedException e) {
                e.printStackTrace();
                BugMan.asyncReportException("ImgCache", "InterruptedException_ImgCache_eventer", e.getMessage(), e);
            } catch (Exception exception) {
                exception.printStackTrace();
                BugMan.asyncReportException("ImgCache", "exp_ImgCache_eventer", exception.getMessage(), exception);
            }
        }
    };

    private static void Logging(int priority, String msg) {
        Log.println(priority, "ImgCache", msg);
    }

    /**
     * Returns a fresh empty file for the key. Whatever sits at the path is deleted first, so a new
     * push always replaces an old one. An IOException from createNewFile, for example when the
     * directory is missing, yields null without a report.
     */
    private static File getCacheFile(String urlmd5) {
        try {
            File file = getFile(urlmd5);
            if (file.isFile() || file.isDirectory()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_ImgCache_getCacheFile", exception.getMessage(), exception);
            return null;
        }
    }

    /**
     * Readers and writers build the path the same way, so a key always maps to the same file.
     * prepare must have set INTERNAL_CACHE_PATH first.
     */
    private static File getFile(String urlmd5) throws IOException {
        return new File(INTERNAL_CACHE_PATH + File.separator + urlmd5);
    }

    /**
     * The caller hands the stream over: StreamPusher copies and closes it later on the worker
     * thread, so the caller must not read or close it after this call.
     */
    public static void AsyncStreamPusher(String url, InputStream istream) {
        ImgReqData irq = new ImgReqData();
        irq.mIstream = istream;
        irq.mURL = url;
        irq.command = 3;
        queue.offer(irq);
    }

    /**
     * The bitmap is compressed later on the worker thread, so it must stay usable until that
     * request has been handled.
     */
    public static void AsyncBitmapPusher(String url, Bitmap bmp) {
        ImgReqData irq = new ImgReqData();
        irq.bmp = bmp;
        irq.mURL = url;
        irq.command = 5;
        queue.offer(irq);
    }

    /**
     * Returns an open stream on the cached file, or null on a miss, and the caller must close it.
     * The lock is held only while the file is opened, not while the caller reads it.
     */
    @Nullable
    public static InputStream BlockingStreamPuller(String url) throws IOException {
        if (url == null) {
            throw new NullPointerException("Arguments cannot be null!");
        }
        Lock ulock = null;
        try {
            // Only a pusher creates the lock. If none exists at this moment, no write is running
            // for this URL and the read goes ahead unguarded.
            ulock = rwSliceLock.get(url);
            if (ulock != null) {
                ulock.lock();
            }
            // The key is derived exactly as the pushers derive it, so a push and a later pull of
            // the same URL string meet at the same file.
            String urlmd5 = ICliUtils.byteMD5(url.getBytes(), 0, url.length());
            InputStream stream = null;
            File file = getFile(urlmd5);
            // Opens the file only if it is non-empty, is a regular file and is readable. A missing
            // file has length 0, so it counts as a miss, and so does a file that getCacheFile
            // created but that was never written.
            if (!(file.length() <= 0 || !file.isFile() || !file.canRead())) {
                stream = new FileInputStream(file);
            }
            return stream;
        } catch (FileNotFoundException e) {
            BugMan.asyncReportException("ImgCache", "FileNotFoundException_BlockingStreamPuller", e);
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_BlockingStreamPuller", String.valueOf(exception.getMessage()), exception);
            return null;
        } finally {
            if (ulock != null) {
                try {
                    ulock.unlock();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_BlockingStreamPuller2", String.valueOf(e2.getMessage()), e2);
                }
            }
        }
    }

    /**
     * Decodes the cached image for a URL and always closes the stream. Returns null on a miss or
     * when BitmapFactory cannot decode the bytes, and other exceptions are swallowed.
     */
    public static Bitmap BlockingBitmapPuller(String url) throws IOException {
        InputStream istream = null;
        Bitmap bitmap = null;
        try {
            istream = BlockingStreamPuller(url);
            if (istream != null) {
                bitmap = BitmapFactory.decodeStream(istream);
            }
            return bitmap;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Only queues the URL; the network fetch and the file write both happen later in URLPusher on
     * the worker thread.
     */
    public static void AsyncURLPusher(String url) {
        ImgReqData irq = new ImgReqData();
        irq.mURL = url;
        irq.command = 1;
        queue.offer(irq);
    }

    /**
     * Stores a bitmap as a PNG cache file while holding the URL's lock. Every exit path unlocks
     * and then removes the map entry, so the next push creates a new lock. Pushers run only from
     * the eventer loop, so the get-then-put below is not raced by another creator.
     */
    private static void BitmapPusher(ImgReqData irq) {
        Lock ulock = null;
        try {
            String url = irq.mURL;
            // A null URL already fails here, since ConcurrentHashMap rejects null keys. It lands
            // in the generic catch with no lock held.
            ulock = rwSliceLock.get(url);
            if (ulock == null) {
                Lock newLock = new ReentrantLock();
                rwSliceLock.put(url, newLock);
                ulock = newLock;
            }
            ulock.lock();
            Bitmap bmp = irq.bmp;
            // With a null bitmap nothing is written, and any existing cache file for the URL is
            // left as it was.
            if (bmp == null || url == null) {
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // The file is emptied before compressing, so a failure while compressing leaves an
                // empty or partial file. An empty file reads as a miss.
                File file = getCacheFile(ICliUtils.byteMD5(url.getBytes(), 0, url.length()));
                if (file != null) {
                    FileOutputStream fostream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect. The cached copy
                    // is PNG whatever the source format was.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fostream);
                    fostream.flush();
                    fostream.close();
                }
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            BugMan.asyncReportException("ImgCache", "IOException_ImgCache_BitmapPusher", ioe.getMessage(), ioe);
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher2", ex.getMessage(), ex);
                    return;
                }
            } else {
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher", exception.getMessage(), exception);
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher2", ex.getMessage(), ex);
                    return;
                }
            } else {
                return;
            }
        } catch (Throwable th) {
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_BitmapPusher2", ex.getMessage(), ex);
                }
            }
            throw th;
        }
    }

    /**
     * Copies a caller's stream into the URL's cache file under the URL's lock. On a write failure,
     * or when the file is not writable, the file is deleted so readers see a miss rather than a
     * truncated image.
     */
    private static void StreamPusher(byte[] buf, ImgReqData irq) {
        Lock ulock = null;
        try {
            InputStream incomingStream = irq.mIstream;
            String url = irq.mURL;
            ulock = rwSliceLock.get(url);
            if (ulock == null) {
                Lock newLock = new ReentrantLock();
                rwSliceLock.put(url, newLock);
                ulock = newLock;
            }
            ulock.lock();
            File cacheFile = getCacheFile(ICliUtils.byteMD5(url.getBytes(), 0, url.length()));
            // If no cache file could be created, the request is dropped and the incoming stream is
            // not closed on this path.
            if (cacheFile == null) {
                Log.e("ImgCache", "StreamPusher: ERROR while pushing stream, check log for details.");
                Log.e("ImgCache", "Give up.");
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (cacheFile.canWrite()) {
                    try {
                        FileOutputStream fostream = new FileOutputStream(cacheFile);
                        ICliUtils.CopyIToO(buf, incomingStream, fostream);
                        fostream.flush();
                        fostream.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        cacheFile.delete();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher_write", exception.getMessage(), exception);
                    }
                } else {
                    cacheFile.delete();
                }
                // The incoming stream is closed whether the copy succeeded or failed inside the
                // inner catch.
                incomingStream.close();
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher", exception2.getMessage(), exception2);
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher2", ex.getMessage(), ex);
                    return;
                }
            } else {
                return;
            }
        } catch (Throwable th) {
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_StreamPusher2", ex.getMessage(), ex);
                }
            }
            throw th;
        }
    }

    /**
     * Downloads the URL and writes the body to its cache file on the worker thread, holding the
     * URL's lock from file creation until the copy ends. A reader that finds this lock waits for
     * the whole download.
     */
    private static void URLPusher(byte[] buf, ImgReqData irq) {
        Lock ulock = null;
        try {
            String url = irq.mURL;
            ulock = rwSliceLock.get(url);
            if (ulock == null) {
                Lock newLock = new ReentrantLock();
                rwSliceLock.put(url, newLock);
                ulock = newLock;
            }
            ulock.lock();
            File cacheFile = getCacheFile(ICliUtils.byteMD5(url.getBytes(), 0, url.length()));
            if (cacheFile == null) {
                Log.e("ImgCache", "StreamPusher: ERROR while pushing stream, check log for details.");
                Log.e("ImgCache", "Give up.");
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_URLPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // The cache file is created and emptied before the connection opens. If the
                // download fails, the partly written file is deleted, and BlockingStreamPuller
                // reports a missing file as a miss.
                URLConnection conn = new URL(url).openConnection();
                try {
                    conn.connect();
                    InputStream istream = conn.getInputStream();
                    FileOutputStream fostream = new FileOutputStream(cacheFile);
                    ICliUtils.CopyIToO(buf, istream, fostream);
                    fostream.flush();
                    fostream.close();
                    istream.close();
                } catch (Exception e) {
                    cacheFile.delete();
                    throw e;
                }
                if (ulock != null) {
                    try {
                        ulock.unlock();
                        rwSliceLock.remove(irq.mURL);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BugMan.asyncReportException("ImgCache", "exp_ImgCache_URLPusher2", ex.getMessage(), ex);
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_ImgCache_URLPusher", exception.getMessage(), exception);
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_URLPusher2", ex.getMessage(), ex);
                    return;
                }
            } else {
                return;
            }
        } catch (Throwable th) {
            if (ulock != null) {
                try {
                    ulock.unlock();
                    rwSliceLock.remove(irq.mURL);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException("ImgCache", "exp_ImgCache_URLPusher2", ex.getMessage(), ex);
                }
            }
            throw th;
        }
    }

    /**
     * Returns the text before the first dot, or "none" when the name has no dot. For example
     * "logo.png" gives "logo", "a.b.c" gives "a", "logo" gives "none", and ".png" splits into an
     * empty first part and gives "". A null name is reported and also gives "none".
     */
    private static String getHeadName(String filename) {
        try {
            if (filename == null) {
                throw new NullPointerException("Filename must not be null!");
            }
            String myname = "none";
            String[] filelist = filename.split("\\.");
            if (filelist.length >= 2) {
                myname = filelist[0];
            }
            return myname;
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException("ImgCache", "exp_ImgCache_getHeadName", exception.getMessage(), exception);
            return "none";
        }
    }

    /**
     * Decodes the file mapped to the key in imgMemMap, or returns null when getStream finds
     * nothing. The stream opened here is not closed by this method.
     */
    public static Bitmap getBitmap(String key) {
        InputStream stream = getStream(key);
        if (stream != null) {
            return BitmapFactory.decodeStream(stream);
        }
        return null;
    }

    /**
     * Looks up only imgMemMap, not the URL-keyed disk cache. If the entry is removed between
     * containsKey and get, the null file throws, and the generic catch returns null.
     */
    public static InputStream getStream(String key) {
        InputStream inputStream = null;
        if (imgMemMap.containsKey(key)) {
            try {
                File file = imgMemMap.get(key);
                if (file.isFile() && file.canRead()) {
                    inputStream = new FileInputStream(file);
                }
                return inputStream;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                BugMan.asyncReportException("ImgCache", "FileNotFoundException_ImgCache_getStream", e.getMessage(), e);
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                BugMan.asyncReportException("ImgCache", "exp_ImgCache_getStream", exception.getMessage(), exception);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Picks the storage roots, creates the cache directories and starts the single worker. It runs
     * once until the worker stops through a -1 command.
     */
    public static void prepare() {
        String cache_storage_base_dir;
        String storage_base_dir;
        Context context = ICliUtils.ContextUtil.getAppContext();
        synchronized (icLock) {
            if (hasThreadStart) {
                Log.e("ImgCache", "Thread already start???");
                return;
            } else {
                // The value 0 is PackageManager.PERMISSION_GRANTED. Internal storage is chosen
                // only when both permissions are denied, so with READ granted and WRITE denied the
                // external branch is taken.
                if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0 && PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    Logging(6, "ERROR! You don't have \"android.permission.READ_EXTERNAL_STORAGE\" and \"android.permission.WRITE_EXTERNAL_STORAGE\" permissions!");
                    Logging(6, "Fall back to INTERNAL storage mode.");
                    storage_base_dir = context.getCacheDir().getAbsolutePath();
                    cache_storage_base_dir = context.getCacheDir().getAbsolutePath();
                } else {
                    storage_base_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // getExternalCacheDir can return null, for example when shared storage is
                    // unavailable. In that case the cache falls back to the internal cache
                    // directory while CACHE_IMAGE_PATH still uses external storage.
                    File cache_storage_base_dir_file = context.getExternalCacheDir();
                    if (cache_storage_base_dir_file != null) {
                        cache_storage_base_dir = cache_storage_base_dir_file.getAbsolutePath();
                    } else {
                        cache_storage_base_dir = context.getCacheDir().getAbsolutePath();
                    }
                }
                CACHE_IMAGE_PATH = storage_base_dir + "/aiclk/resources";
                // Ends with a separator, and getFile appends another one, which the file system
                // accepts as a single separator.
                INTERNAL_CACHE_PATH = cache_storage_base_dir + "/aiclk/resources/image/";
                File imgPath = new File(CACHE_IMAGE_PATH);
                if (!imgPath.isDirectory()) {
                    Logging(4, "Creating directory " + imgPath.getAbsolutePath());
                    // A failure is only logged, and prepare still starts the worker. Later pushes
                    // then fail in getCacheFile, which returns null, and those requests are
                    // dropped.
                    if (!imgPath.mkdirs()) {
                        Logging(6, "Cannot make directory!");
                    }
                }
                File imgInternalPath = new File(INTERNAL_CACHE_PATH);
                if (!imgInternalPath.isDirectory()) {
                    Logging(4, "Creating directory " + imgInternalPath.getAbsolutePath());
                    if (!imgInternalPath.mkdirs()) {
                        Logging(6, "Cannot make directory!");
                    }
                }
                // Set inside the synchronized block before the worker runs, so a second prepare
                // call sees it and returns.
                hasThreadStart = true;
                // The flag decides only where the eventer runs: on the shared ThreadPool or on its
                // own named thread.
                if (SDKFlag.getWarmStartOpenAd()) {
                    ThreadPool.getInstance().execute(eventer);
                } else {
                    new Thread(eventer, ICliUtils.getThreadName("ImgCache")).start();
                }
            }
        }
    }

    /**
     * The empty ImgReqData carries command -1, so the worker stops once it reaches it, after any
     * requests queued earlier. imgMemMap is cleared at once, while cache files on disk stay.
     */
    public void destory() {
        queue.offer(new ImgReqData());
        imgMemMap.clear();
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, fills only outWidth and
     * outHeight. Those give the sample size for the second pass, which decodes the pixels at
     * reduced size.
     */
    public static Bitmap processBitmap(byte[] buf, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(buf), null, options);
        options.inSampleSize = caculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(buf), null, options);
    }

    // Uses the smaller of the rounded width and height ratios, never below 1.
    private static int caculateInSampleSize(BitmapFactory.Options options, int desWidth, int desHeight) {
        // For example, 1000x500 into 300x300 gives round(3.33)=3 and round(1.67)=2, so the result
        // is 2. For 200x900 into 300x300 the result is min(1, 3)=1, and an image that fits both
        // bounds keeps 1.
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        int inSampleSize = 1;
        if (srcWidth > desWidth || srcHeight > desHeight) {
            int widthScaleSize = (int) Math.round((((double) srcWidth) * 1.0d) / ((double) desWidth));
            int heightScaleSize = (int) Math.round((((double) srcHeight) * 1.0d) / ((double) desHeight));
            if (widthScaleSize > heightScaleSize) {
                inSampleSize = heightScaleSize;
            } else {
                inSampleSize = widthScaleSize;
            }
        }
        // A ratio can round to 0. For example, 100x400 into 300x300 gives round(0.33)=0 for the
        // width, and that is raised to 1 here.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    // Checks the "GIF8" header bytes; the stream is consumed and closed.
    public static boolean isGifStream(InputStream inputStream) {
        try {
            // read returns -1 at end of stream, so a stream shorter than four bytes fails the
            // comparison below. The fifth slot is filled but not compared.
            int[] flags = new int[5];
            flags[0] = inputStream.read();
            flags[1] = inputStream.read();
            flags[2] = inputStream.read();
            flags[3] = inputStream.read();
            // available() is only an estimate of the remaining bytes, so this skip is a best
            // effort. An exception returns false and leaves the stream open.
            inputStream.skip(((long) inputStream.available()) - 1);
            flags[4] = inputStream.read();
            inputStream.close();
            return flags[0] == 71 && flags[1] == 73 && flags[2] == 70 && flags[3] == 56;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return false;
    }

    /**
     * One queued request. command picks the pusher: mURL is used by all three pushers, mIstream
     * only for 3 and bmp only for 5. The default command of -1 makes a bare instance a stop
     * request.
     */
    public static class ImgReqData {
        public InputStream mIstream = null;
        public String mURL = null;
        public int command = -1;
        public Bitmap bmp = null;
    }
}
