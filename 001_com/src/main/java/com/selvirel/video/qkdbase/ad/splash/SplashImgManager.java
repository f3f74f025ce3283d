/*
 * Keeps a launcher splash image cached on disk, refreshes it from a configured URL and shows it in
 * an ImageView. refreshLauncherImg compares the configured picture URL with the config saved after
 * the last successful download, and downloads again when the URL changed or the file is gone. The
 * download goes to a temporary path; on success it is renamed to the final image path and the
 * config JSON is stored. showSplashImg decodes that final file into the view and reports action
 * "0" on success or "1" on each failure path. cacheDir is set lazily by initCacheDir and shared by
 * the path helpers, which return null while it is empty.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.config.model.IconConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.weiqi.slog.SLog;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

import statistic.report.ReportUtil;

public class SplashImgManager {

    public static final String TAG = "SplashImg";

    /**
     * Preference key holding the JSON of the config whose image was last downloaded successfully.
     */
    private static final String KEY_LAUNCHER_IMG_CONFIG = "key_launcher_img_config";

    /**
     * File names are appended to this value with no separator, so it must already end with one for
     * the files to land inside the directory.
     */
    private String cacheDir;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private final static SplashImgManager INSTANCE = new SplashImgManager();
    }

    public static SplashImgManager getInstance() {
        return SplashImgManager.Holder.INSTANCE;
    }

    public void refreshLauncherImg(IconConfig config) {
        // A null config or empty picture URL leaves the existing cached image and saved config
        // untouched.
        if (config == null || TextUtils.isEmpty(config.getStartupPic())) {
            return;
        }

        // 如果URL发生变化，就查找该图片的是否有缓存的配置，然后进行下载
        String launcherImgConfigJson = SpUtil.getString(KEY_LAUNCHER_IMG_CONFIG, "");
        // Both the saved config and the file on disk are required to skip, so a deleted image file
        // is downloaded again even when the URL is unchanged.
        if (!TextUtils.isEmpty(launcherImgConfigJson) && isImgCached()) {
            IconConfig iconConfig = JsonUtil.fromJson(launcherImgConfigJson, IconConfig.class);
            if (iconConfig != null && TextUtils.equals(config.getStartupPic(), iconConfig.getStartupPic())) {
                SLog.d(TAG, "LauncherImg is not changed ~ jump~~");
                return;
            }
        }
        SLog.d(TAG, "LauncherImg is changed ~ download~~");
        // The new config is saved only after the download succeeds, so a failed download of a
        // new URL never matches the saved config and is retried on the next call.
        downloadLauncherImg(config);
    }

    public boolean showSplashImg(ImageView imageView) {

        // The flag defaults to true, so nothing is shown until some other code stores false under
        // this key.
        boolean isFirstStart = SpUtil.getBoolean("key_is_first_start", true);
        SLog.d(TAG, "isFirstStart = " + isFirstStart);
        if (isFirstStart) {
            return false;
        }
        // This reads a different preference key than refreshLauncherImg; it only checks that an
        // image is configured, not that the cached file matches it.
        IconConfigModel model = IconConfigModel.getModelFromSp("key_icon_config");
        if (model == null || TextUtils.isEmpty(model.getStartupImg())) {
            return false;
        }

        if (TextUtils.isEmpty(cacheDir)) {
            initCacheDir();
        }

        String imgPath = getImgPath();
        if (TextUtils.isEmpty(imgPath)) {
            SLog.d(TAG, "downLoadPath is null  ");
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAction("1");
            ReportUtil.reportEvent237(reportInfo);
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            SLog.d(TAG, "file is null  ");
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAction("1");
            ReportUtil.reportEvent237(reportInfo);
            return false;
        }

        Uri contentUri = null;
        // From API 24 the file is reached through the content provider registered under the
        // package name plus ".updateApkProvider"; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = UpdateApkProvider.getUriForFile(ContextUtil.getContext(),
                    ContextUtil.getContext().getPackageName() + ".updateApkProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        if (contentUri == null) {
            SLog.d(TAG, "contentUri is null  ");
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAction("1");
            ReportUtil.reportEvent237(reportInfo);
            return false;
        }
        // Catching Throwable also covers errors raised while decoding a large bitmap, so every
        // decode failure is reported as action "1" and returns false.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    ContextUtil.getContext().getContentResolver(), contentUri);
            imageView.setImageBitmap(bitmap);
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAction("0");
            ReportUtil.reportEvent237(reportInfo);
            SLog.d(TAG, "set SplashImg success");
            return true;
        } catch (Throwable e) {
            SLog.d(TAG, "getBitmap failed~   " + e.getMessage());
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setAction("1");
            ReportUtil.reportEvent237(reportInfo);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the final image path counts; a leftover temporary download file does not make this
     * true.
     */
    private boolean isImgCached() {

        if (TextUtils.isEmpty(cacheDir)) {
            initCacheDir();
        }

        String imgPath = getImgPath();
        if (TextUtils.isEmpty(imgPath)) {
            SLog.d(TAG, "check ~imgPath is null  ");
            return false;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            SLog.d(TAG, "check ~file is null  ");
            return false;
        }
        return true;
    }

    private void downloadLauncherImg(final IconConfig config) {
        if (TextUtils.isEmpty(cacheDir)) {
            initCacheDir();
        }

        final String downloadPath = getDownloadPath();
        // Clears any earlier partial download so the new data is not written over a stale file.
        UpdateUtil.deleteFile(downloadPath);

        FiDu.getInstance().download(config.getStartupPic(), downloadPath, new FiDuCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Response response) {
                // Renaming only after success keeps the final path from ever holding a
                // half-written image, so showSplashImg sees either the old image or the complete
                // new one.
                UpdateUtil.renameFile(downloadPath, getImgPath());
                SpUtil.putString(KEY_LAUNCHER_IMG_CONFIG, JsonUtil.toJson(config));
                SLog.d(TAG, "onDownloadLauncherImg--Success");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The old image and saved config stay as they were, so the next refreshLauncherImg
                // call retries the download.
                SLog.d(TAG, "onDownloadLauncherImg--Failed");
            }
        });

    }

    /**
     * For example, a cacheDir of "/a/dl/" gives "/a/dl/downloadImg.qkddownload".
     */
    private String getDownloadPath() {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        return cacheDir + "downloadImg.qkddownload";
    }

    private String getImgPath() {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }
        return cacheDir + "launcherImg.qkd";
    }

    /**
     * Below API 23 storage permissions are granted at install time, so external storage is used
     * directly. From API 23, both read and write permissions must be granted, or the internal
     * directory is used instead. Once cacheDir is set it is not recomputed, so permissions granted
     * later do not move the lookup to external storage.
     */
    private void initCacheDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cacheDir = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext());
            } else {
                cacheDir = UpdateUtil.getInternalDownloadDir(ContextUtil.getContext());
            }
        } else {
            cacheDir = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext());
        }
    }
}
