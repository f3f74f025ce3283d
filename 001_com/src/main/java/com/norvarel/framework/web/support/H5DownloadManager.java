/*
 * Handles a download request from a web page: it checks the inputs, optionally asks the user in a
 * dialog, then routes by mode to open the URL in another app, enqueue it with the system
 * DownloadManager, or do nothing. With DownloadManager and the package-archive MIME type, it also
 * registers a receiver that starts the installer when that specific download finishes
 * successfully. getFileName and formatSize build the saved file name and the size text shown in
 * the dialog.
 */
package com.norvarel.framework.web.support;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.MsgUtil;

public class H5DownloadManager {
    /**
     * Mode values read by dispatchDownload; any other value matches no case and nothing happens.
     */
    public static final int MODE_VIEW = 0;
    public static final int MODE_DOWNLOAD_MANAGER = 1;
    public static final int MODE_NONE = 2;

    public static void download(final Context context,
                                final int mode,
                                boolean showDownloadTip,
                                final String url,
                                final String userAgent,
                                final String contentDisposition,
                                final String mimetype,
                                final long contentLength) {
        // A null context, empty URL or length of 0 or less ends the call; asking for the tip with
        // a non-Activity context is also rejected, because the dialog needs an Activity window.
        if (context == null
                || (showDownloadTip && !(context instanceof Activity))
                || TextUtils.isEmpty(url)
                || contentLength <= 0) {
            return;
        }
        if (showDownloadTip) {
            // Not cancelable, so only the two buttons close it: the negative one also finishes the
            // Activity, and the positive one dispatches the download.
            AlertDialog downloadDialog = new AlertDialog.Builder(context)
                    .setTitle("晴空阅读下载")
                    .setMessage(String.format("确定下载 %s， 共%s ？", url, formatSize(contentLength)))
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            if (context != null && context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    })
                    .setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            dispatchDownload(context, mode, url, userAgent, contentDisposition, mimetype, contentLength);
                        }
                    })
                    .show();
            // AlertDialog only creates its buttons once it is shown, so the colors are set after
            // show().
            downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#17af91"));
            downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#999999"));
        } else {
            dispatchDownload(context, mode, url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * @description 根据mode分发具体的下载实现方式
     */
    static void dispatchDownload(final Context context,
                                 final int mode,
                                 final String url,
                                 final String userAgent,
                                 final String contentDisposition,
                                 final String mimetype,
                                 final long contentLength) {
        // No default branch, so an unknown mode silently does nothing.
        switch (mode) {
            case MODE_VIEW:
                openUrl(context, url, userAgent, contentDisposition, mimetype, contentLength);
                break;
            case MODE_DOWNLOAD_MANAGER:
                downloadWithManager(context, url, userAgent, contentDisposition, mimetype, contentLength);
                break;
            case MODE_NONE:
                doNothing(context, url, userAgent, contentDisposition, mimetype, contentLength);
                break;
        }
    }

    /**
     * @description 调用外部应用打开连接
     */
    static void openUrl(final Context context,
                        final String url,
                        final String userAgent,
                        final String contentDisposition,
                        final String mimetype,
                        final long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            // ACTION_VIEW hands the URL to whichever app claims it; if none does, startActivity
            // throws, and the catch shows a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            MsgUtil.shortToast("找不到相应的下载工具");
        }
    }

    /**
     * @description 调用系统提供的DownloadManager进行文件下载
     */
    static void downloadWithManager(final Context context,
                                    final String url,
                                    final String userAgent,
                                    final String contentDisposition,
                                    final String mimetype,
                                    final long contentLength) {
        try {
            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Saves into the app-specific external files directory under a "downloads" subfolder,
            // named from the last URL segment.
            request.setDestinationInExternalFilesDir(context, "downloads", getFileName(url));
            // The notification is visible while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The returned id is the only link between this request and the completion broadcast
            // handled below.
            final long taskId = downloadManager.enqueue(request);
            // The receiver is added only for APK downloads; other types are just enqueued.
            if (TextUtils.equals("application/vnd.android.package-archive", mimetype)) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        // DOWNLOAD_COMPLETE is broadcast for every DownloadManager download, so
                        // the id must match this task before anything is done; a missing extra
                        // reads as -1.
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (taskId != id) {
                            return;
                        }
                        String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            Cursor cursor = null;
                            try {
                                // Completion does not mean success, so the status column is
                                // checked and only STATUS_SUCCESSFUL leads to installation; the
                                // cursor is closed in finally on every path.
                                cursor = downloadManager.query(new DownloadManager.Query()
                                        .setFilterById(taskId));
                                if (cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                        Uri uri = downloadManager.getUriForDownloadedFile(taskId);
                                        installApk(context, uri);
                                    }
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                };
                // Registered on the application context so it still gets the broadcast after the
                // Activity is finished just below.
                context.getApplicationContext().registerReceiver(receiver, filter);
            }
            // The calling Activity is finished after enqueueing, for every MIME type.
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * @description 安装已下载的apk
     */
    static void installApk(final Context context, Uri uri) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from the receiver's non-Activity context, and the
            // grant flags let it read the downloaded content URI.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * @description 获取文件名
     */
    static String getFileName(final String url) {
        String name = MD5Utils.getMD5Code(String.valueOf(System.currentTimeMillis()));
        if (TextUtils.isEmpty(url)) {
            return name;
        }
        int index = url.lastIndexOf("/");
        if (index != -1) {
            name = url.substring(index + 1, url.length());
        }
        return name;
    }

    /**
     * Divides by 1024 until under 1024 or the unit reaches GB: 1536 gives "1.50 KB", 5242880 gives
     * "5.00 MB", and 2199023255552 stays at "2048.00 GB".
     */
    static String formatSize(float size) {
        String units[] = new String[]{"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format("%.2f %s", size, units[i]);
    }

    /**
     * Target of MODE_NONE; the empty body makes that mode end with no side effects.
     */
    static void doNothing(final Context context,
                          final String url,
                          final String userAgent,
                          final String contentDisposition,
                          final String mimetype,
                          final long contentLength) {

    }
}
