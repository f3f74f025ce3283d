/*
 * Provides folders and files under an "aiclk" directory on external storage. getGrandDir lazily
 * creates one shared root manager after checking read and write storage permissions and creating
 * the directory. getDir creates a subdirectory and returns a new manager rooted there, while
 * getFile only builds a path.
 */
package com.elvenor.advlib.__remote__.core.coreutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * SDCard管理
 *
 */
public class SDCardMgr {
    public static SDCardMgr instance = null;
    private Context mContext = null;
    /**
     * This is evaluated for every instance, including those made by getDir, which then replace it
     * with their own directory.
     */
    private File baseSDCardDir = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/aiclk/");

    private SDCardMgr(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Permissions are checked before any directory is made; if a plain file occupies the path,
     * mkdirs fails and init throws.
     */
    private void init() throws IOException {
        if (!available(mContext))
            throw new IOException(
                    "Not available, you need to grand permissions before using me!");
        if (!baseSDCardDir.isDirectory()) {
            if (!baseSDCardDir.mkdirs())
                throw new IOException("SDCardMgr not ready");
        }
        LogMan.crap(this, "SDCardMgr ready");
    }

    /**
     * 判断sdcard开启的权限是否开启
     *
     * @return 读写权限是否都已授予
     */
    public boolean available(@NonNull Context context) {
        // Both READ and WRITE external storage permissions must be granted; if either is missing,
        // the result is false.
        return context
                .checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context
                .checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public File getFile(CharSequence file) {
        // Builds the path only and creates or checks nothing, so "a/b.txt" yields b.txt in
        // subfolder a of this manager's directory whether or not it exists.
        return new File(baseSDCardDir.getAbsolutePath() + "/" + file.toString());
    }

    /**
     * Unlike getGrandDir, this makes no permission check. The returned manager is separate from
     * the shared instance and keeps the same context.
     */
    public SDCardMgr getDir(CharSequence file) throws IOException {
        File nextfile = new File(baseSDCardDir.getAbsolutePath() + "/"
                + file.toString());
        if (!nextfile.isDirectory()) {
            if (nextfile.isFile()) {
                throw new IOException("A file already existed at "
                        + nextfile.getAbsolutePath());
            } else {
                if (!nextfile.mkdirs())
                    throw new IOException("Cannot mkdir at "
                            + nextfile.getAbsolutePath());
            }
        }
        SDCardMgr nextDir = new SDCardMgr(mContext);
        nextDir.baseSDCardDir = nextfile;
        return nextDir;
    }

    /**
     * 获得SDCARD的根路径
     *
     * @param context 上下文
     * @return 管理器
     * @throws IOException
     */
    public static SDCardMgr getGrandDir(@NonNull Context context) throws IOException {
        // This lazy singleton is not synchronized. If init throws, instance stays null and the
        // next call retries init.
        if (instance == null) {
            // Once instance is set, the context passed on later calls is ignored; the shared
            // manager keeps the application context.
            SDCardMgr mgr = new SDCardMgr(context.getApplicationContext());
            mgr.init();
            instance = mgr;
        }
        return instance;
    }
}
