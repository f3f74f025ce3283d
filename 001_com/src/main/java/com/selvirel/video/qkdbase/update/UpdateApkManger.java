/*
 * Runs the app's self-update flow. A version payload arrives from an EventBus ConfigEvent or from
 * a direct startUpdate call, and it is dropped unless its version code is above the installed one.
 * Otherwise the flow shows the upgrade dialog, downloads the package, or parks the request until a
 * network change event resumes it. The status field and pendingVersion form a small state machine
 * shared by the event handlers, the dialog callbacks and the download callbacks; SHOW_DIALOG and
 * DOWNLOAD block new requests, while WAIT_WIFI and IDLE accept them. Downloads go to a temp file,
 * which is moved to a per-version file name and then checked by name, MD5 and age before install.
 */
package com.selvirel.video.qkdbase.update;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.update.dialog.UpdateApkDialog;
import com.selvirel.video.qkdbase.update.service.UpdateApkService;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 升级程序
 */
public class UpdateApkManger implements LifecycleObserver {
    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final String LOG_TAG = "QkdAppUpdate";

    /**
     * A null status, the initial value, behaves like IDLE, because isBusy and isDownloading only
     * test for DOWNLOAD and SHOW_DIALOG.
     */
    enum UpdateStatus {
        //展示升级弹框
        SHOW_DIALOG,
        //下载中
        DOWNLOAD,
        //等待wifi环境下载
        WAIT_WIFI,
        //闲置状态
        IDLE
    }

    /**
     * The dialog currently shown, if any. The download callbacks read it to show status and
     * progress, and it is set to null by its own dismiss callback and by onDestroy.
     */
    private UpdateApkDialog dialog;
    //apk 存储目录
    private String downloadDir;
    //等待更新的版本模型
    private VersionCheckBody pendingVersion;
    //apk 在指定目录存在最大时长
    private long maxFileAge;
    /**
     * 下载完毕且不直接安装时，是否弹出安装弹框
     */
    private boolean showDialogAfterDownload;
    //流程状态
    private UpdateStatus status;
    //网络状态
    private int networkState;

    /**
     * onDestroy runs automatically only for a LifecycleOwner context; with any other context the
     * EventBus registration stays until onDestroy is called directly. The isRegistered check
     * avoids the exception EventBus throws on a second register of the same subscriber.
     */
    public UpdateApkManger(Builder builder) {
        if (builder.context instanceof LifecycleOwner) {
            ((LifecycleOwner) builder.context).getLifecycle().addObserver(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showDialogAfterDownload = builder.showDialogAfterDownload;
        maxFileAge = builder.maxFileAge;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionEvent(ConfigEvent event) {
        // Only ConfigEvents of type 8 that carry a VersionCheckBody are handled. Unlike
        // startUpdate, this path shows the dialog at once, whatever the network or the force flag,
        // with the progress bars bound at 100.
        if (event.type != 8) {
            //非版本事件
            return;
        }
        if (event.data == null || !(event.data instanceof VersionCheckBody)) {
            return;
        }
        if (isBusy()) {
            //当前状态不可处理
            return;
        }
        if (isVersionNotNewer((VersionCheckBody) event.data)) {
            return;
        }
        showUpdateDialog((VersionCheckBody) event.data, ActivityTaskManager.getTopActiveActivity(), 100, true);
    }

    /**
     * 仅在等待 WiFi 状态时才继续处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // networkState starts at 0, so the first event with state 1001 always passes this guard.
        // Repeated 1001 events are ignored, and only a change into 1001 resumes a request parked
        // in WAIT_WIFI.
        if (event.getState() == 1001) {
            if (1001 == networkState) {
                //已经是 WiFi 状态
                return;
            }
            networkState = 1001;
            // The resumed startUpdate treats WAIT_WIFI as not busy and checks the network again
            // itself, so with WiFi confirmed it goes on to checkAndDownload.
            if (pendingVersion != null && status == UpdateStatus.WAIT_WIFI) {
                //继续处理升级
                startUpdate(pendingVersion, ActivityTaskManager.getTopActiveActivity());
            }
        } else {
            if (1001 != networkState) {
                //已经不是 WiFi 状态
                return;
            }
            // Every other state value is stored as 1003, so the next 1001 event counts as a change
            // again.
            networkState = 1003;
        }
    }

    /**
     * The dialog's own dismiss listener still calls onDismissed, which clears pendingVersion and
     * sets status to IDLE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 主动触发版本更新弹框 <br>
     * 仅版本更新较新时才会显示
     */
    public void startUpdate(VersionCheckBody version, Context context) {
        if (isBusy()) {
            return;
        }
        if (version == null || context == null) {
            return;
        }
        UpdateUtil.log("update startUpdate version:" + version.getVersion()
                + " isFroce:" + version.isForce() + " url:" + version.getUrl());
        if (isVersionNotNewer(version)) {
            //当前版本不比本地新
            return;
        }
        // A forced update always goes through the dialog first. For a non-forced one the network
        // decides: on WiFi the package downloads in the background with installAfterDownload
        // false; otherwise only a valid local package is offered.
        if (version.isForce()) {
            //强更
            showUpdateDialog(version, context, 100, true);
        } else {
            //非强更
            if (NetworkUtil.isWifi(ContextUtil.getContext())) {
                //wifi 环境下，继续执行下载操作
                checkAndDownload(version, context, false);
            } else {
                //非WiFi环境
                if (isDownloading()) {
                    //正在后台下载升级
                    return;
                }
                // DOWNLOAD is set here only to block re-entry while the local package is checked.
                // The branch always ends in SHOW_DIALOG or WAIT_WIFI.
                status = UpdateStatus.DOWNLOAD;
                //准备目录
                if (TextUtils.isEmpty(downloadDir)) {
                    prepareDownloadDir(context);
                }
                //本地包有效则弹窗，否则等待WiFi
                String apkPath = buildApkPath(version.getVersion());
                // Kept so that onNetWorkChangeEvent can resume this same request later.
                pendingVersion = version;
                // This uses the configured age limit. With the default two days, a package last
                // modified three days ago fails, and the request waits for WiFi.
                if (isApkValid(apkPath, version.getMd5(), version.getVersion(), maxFileAge)) {
                    showUpdateDialog(version, context, 100, true);
                } else {
                    //等待 WiFi
                    status = UpdateStatus.WAIT_WIFI;
                }
            }
        }
    }

    /**
     * 判断 version 是否不比本地版本新
     *
     * @param version
     * @return false 为新版本 true 为非新版本
     */
    private boolean isVersionNotNewer(VersionCheckBody version) {
        // Example: with installed code 120, a payload of 120 or lower returns true and stops the
        // flow, while 121 returns false. A null payload counts as not newer.
        return version == null || version.getVersion() <= AppUtil.getVersionCode();
    }

    /**
     * 检测并处理下载
     * 若本地已有该版本的有效包，不进行下载
     *
     * @param version              版本数据模型
     * @param context              用于准备下载目录
     * @param installAfterDownload true 直接安装 false 弹出升级框
     */
    private void checkAndDownload(@NonNull VersionCheckBody version, @NonNull Context context,
            boolean installAfterDownload) {
        // A click or event during a running download returns here and leaves that download
        // untouched.
        if (isDownloading()) {
            //正在下载升级
            return;
        }
        // DOWNLOAD is set before any file work, so events that arrive meanwhile are treated as
        // busy until resetState or a failure path sets IDLE.
        status = UpdateStatus.DOWNLOAD;
        //准备目录
        if (TextUtils.isEmpty(downloadDir)) {
            prepareDownloadDir(context);
        }
        String apkPath = buildApkPath(version.getVersion());
        pendingVersion = version;
        //校验本地包：文件名含版本号、md5 和存在时长
        UpdateUtil.log("update start check localApk version:" + version.getVersion()
                + " mMaxFileTimestamp:" + maxFileAge + " apkPath:" + apkPath);
        // A valid cached package skips the network. With installAfterDownload it installs at once,
        // first closing the dialog for a non-forced version; otherwise it shows the dialog again
        // so the user can choose.
        if (isApkValid(apkPath, version.getMd5(), version.getVersion(), maxFileAge)) {
            //本地已存在下载且有效的包
            if (installAfterDownload) {
                if (!version.isForce()) {
                    //非强更情况下
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                //安装
                UpdateUtil.installApk(new File(apkPath));
                resetState();
            } else {
                showUpdateDialog(version, ActivityTaskManager.getTopActiveActivity(), 100, true);
            }
            return;
        }
        //检查下载条件
        int fileState = UpdateUtil.checkDownloadCondition(version);
        // A negative result aborts. A value below -2, such as -3, shows the storage message, while
        // -1 and -2 show the network message; zero or above continues.
        if (fileState < 0) {
            ToastUtil.showToast(fileState < -2 ? "存储空间不足" : "网络异常");
            resetState();
            return;
        }
        String downloadPath = buildTempApkPath();
        UpdateUtil.log("update start check path version:" + version.getVersion()
                + " isFroce:" + version.isForce() + " apkPath:" + apkPath
                + " downloadPath:" + downloadPath);
        //下载路径不可写
        if (UpdateUtil.ensureDirectory(downloadDir)) {
            // A true result from ensureDirectory aborts the download. Clearing downloadDir makes
            // the next attempt run prepareDownloadDir again.
            ToastUtil.showToast("SD卡无读写权限");
            //失败置空
            downloadDir = null;
            resetState();
            return;
        }
        //删除脏包
        UpdateUtil.deleteFile(downloadPath);
        //满足条件，开始下载
        downloadApk(version.getUrl(), version.getMd5(), version.getVersion(), MAX_RETRY_COUNT,
                downloadPath, apkPath, installAfterDownload);
    }

    /**
     * 文件包能否使用（安装）
     *
     * @param path         本地最终下载存储路径，即需要最终用户安装的apk路径
     * @param md5          远端md5 校验和
     * @param version      用于辅助校验，通常是版本号
     * @param maxApkMillis 毫秒 apk 在指定目录存在的最大时长
     */
    private boolean isApkValid(String path, String md5, int version, long maxApkMillis) {
        // The checks run in order: the file exists and its name contains the version number as
        // text (121 matches 121.apk), then the MD5 if the payload has one, then the age if
        // maxApkMillis is positive. A null path, which buildApkPath returns while no directory is
        // set, is invalid.
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File apkFile = new File(path);
            if (apkFile.exists() && !TextUtils.isEmpty(apkFile.getName())
                    && apkFile.getName().contains(String.valueOf(version))) {
                if (TextUtils.isEmpty(md5)) {
                    //无 md5 情况下
                    if (maxApkMillis > 0) {
                        // The interval must lie strictly between 0 and the limit, so a file with a
                        // future modification time counts as expired. With the two-day default, a
                        // file 47 hours old passes and one 49 hours old fails.
                        long interval = System.currentTimeMillis() - apkFile.lastModified();
                        //需要时间在有效范围内
                        if ((interval > 0 && interval < maxApkMillis)) {
                            result = true;
                        }
                    } else {
                        //无时间限制，只要存在即可用
                        result = true;
                    }
                } else {
                    // With maxApkMillis of zero or less, as downloadApk passes with -1, only the
                    // hash decides. With a positive limit, both the hash and the age must pass.
                    String localMD5 = CryptoUtil.MD5.getFileMD5(apkFile);
                    if (maxApkMillis > 0) {
                        //有限时检测
                        long interval = System.currentTimeMillis() - apkFile.lastModified();
                        if ((interval > 0 && interval < maxApkMillis)
                                && TextUtils.equals(md5, localMD5)) {
                            result = true;
                        }
                    } else {
                        //md5 检测
                        result = TextUtils.equals(md5, localMD5);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 展示版本升级弹框
     */
    private void showUpdateDialog(VersionCheckBody version, Context context, int progress,
            boolean acceptable) {
        // A null context, such as when there is no top active activity, sets the flow to IDLE but
        // leaves pendingVersion as it was.
        if (version == null || context == null) {
            status = UpdateStatus.IDLE;
            return;
        }
        // Only one dialog is kept; the previous one is dismissed before its replacement is built.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new UpdateApkDialog(context);
        dialog.bindVersion(version, progress, new UpdateApkDialog.OnVersionUpdateListener() {
            @Override
            public void onDismissed() {
                // Any dismissal ends the current phase. pendingVersion is cleared, so a later WiFi
                // event has nothing to resume.
                resetState();
                dialog = null;
            }

            // A forced update always installs right after its download.
            @Override
            public void onUpdateNow() {
                //强更点击升级
                checkAndDownload(version, context, true);
            }

            // A non-forced click installs after download only when acceptable is true, and every
            // call in this class passes true.
            @Override
            public void onRemindLater() {
                //非强更点击升级
                checkAndDownload(version, context, acceptable);
            }
        });
        DialogManager.showDialog(context, dialog);
        // SHOW_DIALOG is set after the dialog is handed to DialogManager, and it blocks further
        // version events until the dialog is dismissed or a download starts.
        status = UpdateStatus.SHOW_DIALOG;
    }

    /**
     * 启动服务下载
     */
    private void startDownloadService(Context context, String url, String md5,
            String downloadPath) {
        try {
            Intent intent = new Intent(context, UpdateApkService.class);
            intent.putExtra("url", url);
            intent.putExtra("md5", md5);
            intent.putExtra("download_path", downloadPath);
            context.startService(intent);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 创建最终存储的下载地址
     */
    private String buildApkPath(int version) {
        if (TextUtils.isEmpty(downloadDir)) {
            return null;
        }
        // The directory string is joined without adding a separator. For version 121, a directory
        // ending in a slash gives a file named 121.apk inside it.
        return downloadDir + String.format("%s.apk", version);
    }

    /**
     * 创建下载中的临时存储地址
     */
    private String buildTempApkPath() {
        if (TextUtils.isEmpty(downloadDir)) {
            return null;
        }
        // Every version shares this one temp name, which is why checkAndDownload deletes it before
        // each download.
        return downloadDir + "temp.apk";
    }

    /**
     * 准备 apk 存储目录
     */
    private void prepareDownloadDir(Context context) {
        //有存储读写权限时使用外部存储目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the storage permissions are granted at runtime. getUpdateDirOrDefault is
            // used only when both read and write are held, and getUpdateDir otherwise; below API
            // 23 it is always getUpdateDirOrDefault.
            int rper = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int wper = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (rper == PackageManager.PERMISSION_GRANTED
                    && wper == PackageManager.PERMISSION_GRANTED) {
                downloadDir = UpdateUtil.getUpdateDirOrDefault(ContextUtil.getContext());
            } else {
                downloadDir = UpdateUtil.getUpdateDir(ContextUtil.getContext());
            }
        } else {
            downloadDir = UpdateUtil.getUpdateDirOrDefault(ContextUtil.getContext());
        }
    }

    /**
     * 执行下载
     */
    private void downloadApk(String url, String md5, int version, int retryCount,
            String downloadPath, String apkPath, boolean installAfterDownload) {
        status = UpdateStatus.DOWNLOAD;
        if (dialog != null) {
            dialog.showDownloadStatus("下载中");
        }
        // The first call passes MAX_RETRY_COUNT, and onFailure calls again with one less, so 3
        // allows at most three attempts. The call with 0 takes the else branch, which shows the
        // retry message, deletes the temp file and sets IDLE.
        if (retryCount > 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(downloadPath)
                && !TextUtils.isEmpty(apkPath) && version > 0) {
            FiDu.getInstance().download(url, downloadPath, new FiDuCallback() {
                @Override
                public void onSuccess(Response response) {
                    UpdateUtil.log("downloadFile succeed url:" + url
                            + " downloadPath:" + downloadPath + " apkPath:" + apkPath
                            + " version:" + version + " md5:" + md5
                            + " isInstallAfterDownload:" + installAfterDownload);
                    //下载成功，重命名为最终 apk 路径
                    UpdateUtil.moveFile(downloadPath, apkPath);
                    //校验包，不限存在时长
                    if (!TextUtils.isEmpty(apkPath) && isApkValid(apkPath, md5, version, -1)) {
                        //下载完毕直接安装
                        if (installAfterDownload) {
                            UpdateUtil.installApk(new File(apkPath));
                            //阶段任务结束
                            resetState();
                        } else {
                            // The flag comes from the Builder. The dialog reuses pendingVersion,
                            // which still holds the version set in checkAndDownload.
                            if (UpdateApkManger.this.showDialogAfterDownload) {
                                //下载后立即展示安装弹窗
                                showUpdateDialog(pendingVersion,
                                        ActivityTaskManager.getTopActiveActivity(), 100, true);
                            } else {
                                //阶段任务结束
                                resetState();
                            }
                        }
                    } else {
                        //还原
                        UpdateUtil.log("downloadFile success but checkValid failure"
                                + " downloadPath:" + downloadPath + " apkPath:" + apkPath);
                        // A package that fails the check leaves pendingVersion set while status
                        // goes to IDLE, so a later request can start over.
                        status = UpdateStatus.IDLE;
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    UpdateUtil.log("downloadFile failed url:" + url
                            + " downloadPath:" + downloadPath + " apkPath:" + apkPath
                            + " version:" + version + " md5:" + md5
                            + " isInstallAfterDownload:" + installAfterDownload);
                    // A retry reuses the same temp path. The next call sets DOWNLOAD again and
                    // resets the dialog's label and progress.
                    downloadApk(url, md5, version, retryCount - 1, downloadPath, apkPath,
                            installAfterDownload);
                }

                @Override
                public void onProgress(int progress) {
                    if (dialog != null) {
                        // Raw progress is passed on here, and the dialog's updateProgress applies
                        // its own 5-point step.
                        dialog.updateProgress(progress);
                    }
                }
            });
        } else {
            UpdateUtil.log("downloadFile error url:" + url + " downloadPath:"
                    + downloadPath + " apkPath:" + apkPath + " version:" + version
                    + " md5:" + md5 + " isInstallAfterDownload:" + installAfterDownload);
            if (dialog != null) {
                dialog.showDownloadStatus("下载失败，请重试");
            }
            //失败后：删除脏包
            UpdateUtil.deleteFile(downloadPath);
            status = UpdateStatus.IDLE;
        }
    }

    /**
     * 阶段任务结束
     */
    private void resetState() {
        pendingVersion = null;
        status = UpdateStatus.IDLE;
    }

    /**
     * 当前阶段不可执行操作
     */
    private boolean isBusy() {
        // WAIT_WIFI counts as free, so a new request can replace the parked one.
        return (status == UpdateStatus.DOWNLOAD || status == UpdateStatus.SHOW_DIALOG);
    }

    /**
     * 正在下载中
     */
    private boolean isDownloading() {
        return (status == UpdateStatus.DOWNLOAD);
    }

    /**
     * The default maxFileAge is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. A value of zero or less
     * turns off the age check in isApkValid.
     */
    public static class Builder {
        private Context context;
        private boolean showDialogAfterDownload;
        private long maxFileAge;

        public Builder(Context context) {
            this.context = context;
            showDialogAfterDownload = false;
            //默认两天
            maxFileAge = 2 * 24 * 60 * 60 * 1000L;
        }

        /**
         * Only the context held at build time is used, to decide the lifecycle registration in the
         * constructor.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setShowDialogAfterDownload(boolean show) {
            showDialogAfterDownload = show;
            return this;
        }

        public Builder setMaxFileAge(long age) {
            maxFileAge = age;
            return this;
        }

        public UpdateApkManger build() {
            return new UpdateApkManger(this);
        }
    }
}
