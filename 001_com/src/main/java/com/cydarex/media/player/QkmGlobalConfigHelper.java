/*
 * Turns a remote player resource directory into the URL of a native library, keeps one local copy
 * of that library in mPlayerLibDir, and registers its path and log setting with IjkMediaPlayer.
 * configPlayerResourceDir accepts only the first directory. _configPlayerResourceDir builds the
 * URL and passes it to downloadAndLoadXySo, which reuses the local copy when a fingerprint file
 * records the same URL and otherwise downloads it on a new thread. Every failure path calls
 * delayReConfigPlayerResourceDir, which reruns the whole sequence on the main looper ten seconds
 * later, so retries continue until a run succeeds.
 */
package com.cydarex.media.player;

import android.os.Handler;
import android.os.Looper;

import com.cydarex.media.player.utils.QkmLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 为实现通用逻辑而抽取的辅助类，与实现逻辑相关的静态方法在此统一处理
 */
public class QkmGlobalConfigHelper {

    final static String TAG = "qkply-QkmGlobalConfigHelper";

    /**
     * Must be assigned before configuration can progress; while it is null, each attempt logs an
     * error and schedules another retry instead of downloading.
     */
    static public File mPlayerLibDir; // cydarex player lib directory

    static final String xySoRelativePath = "/0.9.2/lib/armv7a/libxyvodsdk.so"; // xy so relative file path

    /**
     * Holds the first directory exactly as passed in, untrimmed. Non-null means configuration has
     * started, and every retry reads the directory from here.
     */
    static private String gPlayerResourceHttpDir; // cydarex player some resource http dir

    /**
     * Only the first call takes effect. Any later call logs and returns, even with a different
     * directory, because the retry loop keeps using the stored value. Retries call
     * _configPlayerResourceDir directly, so they skip this check.
     */
    static void configPlayerResourceDir(String playerResourceHttpDir) {
        if (gPlayerResourceHttpDir != null) {
            QkmLog.w(TAG, "dup setting: " + gPlayerResourceHttpDir);
            return;
        }

        _configPlayerResourceDir(playerResourceHttpDir);
    }

    static void _configPlayerResourceDir(String playerResourceHttpDir) {
        gPlayerResourceHttpDir = new String(playerResourceHttpDir);

        // Trims whitespace and strips all trailing slashes before appending the relative path. For
        // example, " base/res// " becomes "base/res/0.9.2/lib/armv7a/libxyvodsdk.so".
        String remotePlayerResourceDir = playerResourceHttpDir.trim().replaceAll("/+$", "");
        String xySoFullHttpPath = remotePlayerResourceDir + xySoRelativePath;
        QkmLog.i(TAG, "xySoFullHttpPath: " + xySoFullHttpPath);

        // Download errors are handled inside the worker thread. This catch covers exceptions
        // thrown synchronously, such as while registering a cached copy, and also schedules a
        // retry.
        try {
            downloadAndLoadXySo(xySoFullHttpPath);
        } catch (Exception e) {
            e.printStackTrace();

            delayReConfigPlayerResourceDir();
        }
    }

    /**
     * Does nothing before a directory has been stored. The Runnable runs on the main thread, so a
     * retry's fingerprint check runs there, while any new download still gets its own thread.
     */
    static void delayReConfigPlayerResourceDir() {
        if (gPlayerResourceHttpDir != null) {
            QkmLog.i(TAG, "delayReConfigPlayerResourceDir " + gPlayerResourceHttpDir);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _configPlayerResourceDir(gPlayerResourceHttpDir);
                }
            }, 10000);
        }
    }

    /**
     * Returns only the first line without its terminator, or "" for an empty file. The fingerprint
     * is written without a newline, so this reads it back whole.
     */
    static String readFileString(File file) throws IOException {
        //以字节流方式读取数据
        FileInputStream inputStream = new FileInputStream(file);
        InputStreamReader inputreader = new InputStreamReader(inputStream, "utf-8");
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line = "";
        StringBuilder result = new StringBuilder("");
        //只读取第一行
        line = buffreader.readLine();
        if (line != null) {
            result.append(line);
        }

        //关闭输入流
        inputStream.close();
        return result.toString();
    }

    /**
     * Replaces any existing content with the string's bytes in the platform default charset.
     */
    static void writeFileString(File file, String content) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(content.getBytes(Charset.defaultCharset()));
        outputStream.flush();
        outputStream.close();
    }

    static void downloadAndLoadXySo(String xySoFullHttpPath) {
        if (mPlayerLibDir == null) {
            QkmLog.e(TAG, "xyso mPlayerLibDir is null");

            delayReConfigPlayerResourceDir();
            return;
        }

        QkmLog.i(TAG, "xyso mPlayerLibDir: " + mPlayerLibDir);

        final File xySoLocalFile = new File(mPlayerLibDir, "libxyvodsdk.so");
        final File xySoLocalFingerPrintFile = new File(mPlayerLibDir, "libxyvodsdk.so.fp");

        // The cached library is reused only when both files exist and the fingerprint exactly
        // equals the URL. An unreadable fingerprint leaves fpContent empty and forces a download.
        boolean needDownload = true;
        // step 1. 首先检查是否需要下载
        if (xySoLocalFile.exists() && xySoLocalFingerPrintFile.exists()) {
            String fpContent = "";
            try {
                fpContent = readFileString(xySoLocalFingerPrintFile);
            } catch (Exception e) {
                QkmLog.e(TAG, "readFileString error " + e.getMessage());
                e.printStackTrace();
            }

            if (fpContent.equals(xySoFullHttpPath)) {
                QkmLog.i(TAG, "same, no need to download");
                needDownload = false;
            }
        }

        if (needDownload) {
            // Both files are deleted before downloading, so a failed or interrupted download never
            // leaves behind a fingerprint that would match later.
            xySoLocalFile.delete();
            xySoLocalFingerPrintFile.delete();

            // step 2. 没有或者不匹配，需要重新下载
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        QkmLog.i(TAG, "begin to download " + xySoFullHttpPath);

                        URL downloadUrl = new URL(xySoFullHttpPath);
                        URLConnection conn = downloadUrl.openConnection();

                        InputStream inStream = conn.getInputStream();

                        // The content length is -1 when the server does not report it. That never
                        // equals the written size, so such a response is treated as a failed
                        // download and retried.
                        int fileSize = conn.getContentLength();

                        FileOutputStream outStream = new FileOutputStream(xySoLocalFile);
                        byte[] buffer = new byte[1204];
                        int offset = 0;
                        while ((offset = (inStream.read(buffer))) != -1) {
                            outStream.write(buffer, 0, offset);
                        }
                        outStream.flush();
                        outStream.close();

                        long downloadedFileSize = xySoLocalFile.length();
                        if (downloadedFileSize != fileSize) {
                            QkmLog.e(TAG, "check downloadedFileSize " + downloadedFileSize + " != fileSize " + fileSize);

                            delayReConfigPlayerResourceDir();
                            return;
                        }
                        QkmLog.i(TAG, "check downloadedFileSize " + downloadedFileSize);

                        // The fingerprint is written only after the size check passes, which marks
                        // the file as complete for the next run's step 1.
                        writeFileString(xySoLocalFingerPrintFile, xySoFullHttpPath);

                        // On this path registration happens on the download thread. When the
                        // cached copy is reused, it happens synchronously on the caller's thread.
                        IjkMediaPlayer.setXySdkSOPath(xySoLocalFile.getAbsolutePath());
                        IjkMediaPlayer.setXySdkLog(QkmPlayerView.XYSDKLOG);

                    } catch (FileNotFoundException e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();

                        delayReConfigPlayerResourceDir();
                    } catch (IOException e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();

                        delayReConfigPlayerResourceDir();
                    } catch (Exception e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();

                        delayReConfigPlayerResourceDir();
                    }
                }
            });
            downloadThread.start();
        } else {
            // step 3. 不用重新下载，直接初始化
            IjkMediaPlayer.setXySdkSOPath(xySoLocalFile.getAbsolutePath());
            IjkMediaPlayer.setXySdkLog(QkmPlayerView.XYSDKLOG);
        }
    }
}
