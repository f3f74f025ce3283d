/*
 * Builds a plain-text diagnostic dump of the device, the SDK build and the host app, with optional
 * caller-supplied ad key/value pairs. It can also copy that dump to the clipboard as
 * gzip-compressed Base64. One lazily created instance, bound to the application context, is shared
 * by every caller. getAll stitches the info sections together in a fixed order, and the clipboard
 * and activity-list methods both hand back Base64 text rather than raw bytes. Lookup failures in
 * getAppInfo are reported through BugMan and leave blank fields instead of aborting the dump.
 */
package com.elvenor.advlib.__remote__.misc.watson;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.elvenor.advlib.__remote__.__bootstrap__.LibInit;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.gzip.GnuZip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class Diagnostic {
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private volatile static Diagnostic diagnostic = null;

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the
     * existing instance.
     */
    public static Diagnostic getInstance(@NonNull Context context) {
        if (diagnostic == null) {
            synchronized (Diagnostic.class) {
                if (diagnostic == null) {
                    // Stores the application context rather than the caller's, so an Activity
                    // passed in is not kept alive by this static singleton.
                    diagnostic = new Diagnostic(context.getApplicationContext());
                }
            }
        }
        return diagnostic;
    }

    private Diagnostic(@NonNull Context context) {
        this.mContext = context;
    }

    private Context getContext() {
        return this.mContext;
    }

    public String getHWInfo() {
        // Device identifiers come from static CoreConstant fields, so they show whatever was
        // stored there before this call.
        return String.format(Locale.CHINESE, "FINGERPRINT: %s\nBRAND: %s\nMODEL: %s\nIMEI: %s\nIMSI: %s\nANDROIDID: %s\nNETTYPE: %s\nROOTED: %s\n", Build.FINGERPRINT, Build.BRAND, Build.MODEL, CoreConstant.DEVIMEI, CoreConstant.DEVIMSI, CoreConstant.DEVANDROIDID, String.valueOf(CoreConstant.NETWORKTYPE), String.valueOf(Diagnostic.isDeviceRoot()));
    }

    /** Looks for an executable "su" in any directory listed in PATH. */
    public static boolean isDeviceRoot() {
        String[] pathList;
        boolean rooted = false;
        String path = System.getenv("PATH");
        // PATH is split on ':'. An unset or empty PATH skips the loop and leaves the result false.
        if (!TextUtils.isEmpty(path) && !ICliUtils.ContainerUtils.isEmptyArray(pathList = path.split(":"))) {
            String[] paths = pathList;
            int count = pathList.length;
            int index = 0;
            while (index < count) {
                String pathItem = paths[index];
                File file = new File(pathItem + "/su");
                // A file named su counts only if it is a regular file this process can execute. A
                // directory or a non-executable file is passed over.
                if (file.isFile() && file.canExecute()) {
                    return true;
                }
                ++index;
            }
        }
        return rooted;
    }

    public String getAisdkInfo() {
        String featureflag = "";
        // Joins the feature flags with commas and no trailing comma. For example, entries "a" and
        // "b" give "a,b", and an empty array gives an empty string.
        for (int i = 0; i < ICliFactory.NSDK_SUPPORT_FEATURE.length; ++i) {
            featureflag = featureflag + ICliFactory.NSDK_SUPPORT_FEATURE[i];
            if (i + 1 == ICliFactory.NSDK_SUPPORT_FEATURE.length) continue;
            featureflag = featureflag + ",";
        }
        return String.format(Locale.CHINESE, "CORE_VER: %s\nBS_VER: %s\nLIFETIME_ID: %s\nFEATUREFLAG: %s\n", "1.902", LibInit.aisdk_bootstrap_version, CoreConstant.LIFETIME_ID, featureflag);
    }

    public String getAppInfo() {
        PackageManager pm = this.getContext().getPackageManager();
        String pkgName = this.getContext().getPackageName();
        String appName = "";
        String appVersionName = "";
        String appVersionCode = "";
        String minSDK = "";
        String targetSDK = "";
        String installTime = "";
        String lastupdateTime = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getContext().getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo packageInfo = pm.getPackageInfo(this.getContext().getPackageName(), PackageManager.GET_META_DATA);
            appName = String.valueOf(appInfo.loadLabel(pm));
            appVersionName = packageInfo.versionName;
            appVersionCode = String.valueOf(packageInfo.versionCode);
            // ApplicationInfo.minSdkVersion exists only from API 24. The strict "> M" check means
            // 24 and up, and older devices keep MINSDK blank.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                minSDK = String.valueOf(appInfo.minSdkVersion);
            }
            targetSDK = String.valueOf(appInfo.targetSdkVersion);
            installTime = String.valueOf(packageInfo.firstInstallTime);
            lastupdateTime = String.valueOf(packageInfo.lastUpdateTime);
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException(this, "exp_Diagnostic_getAppInfo1", exception);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BugMan.asyncReportException(this, "exp_Diagnostic_getAppInfo2", throwable);
        }
        return String.format(Locale.CHINESE, "PKGNAME: %s\nAPPNAME: %s\nAPPVERSION: %s\nAPPVERCODE: %s\nMINSDK: %s\nTARGETSDK: %s\nINSTTIME: %s\nLASTUPDTIME: %s\n", pkgName, appName, appVersionName, appVersionCode, minSDK, targetSDK, installTime, lastupdateTime);
    }

    public String getAll(Map<String, String> map) {
        // The ad section is appended only for a non-empty map. Unlike the other sections, its end
        // marker has no trailing newline.
        return "==== AICLK ADSDK INFORMATION DUMP ====\n\n==== BEGIN DEVICE INFORMATION ====\n" + this.getHWInfo() + "==== END DEVICE INFORMATION ====\n" + "==== BEGIN SDK INFORMATION ====\n" + this.getAisdkInfo() + "==== END SDK INFORMATION ====\n" + "==== BEGIN APP INFORMATION ====\n" + this.getAppInfo() + "==== END APP INFORMATION ====\n" + (ICliUtils.ContainerUtils.isEmptyMap(map) ? "" : "==== BEGIN AD INFORMATION ====\n" + this.mapToKeyValueDump(map) + "\n" + "==== END AD INFORMATION ====");
    }

    public String getAll() {
        // Passes an empty map, so the dump has the device, SDK and app sections but no ad section.
        return this.getAll(Collections.emptyMap());
    }

    public String mapToKeyValueDump(@NonNull Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or value are skipped silently. Output order follows the
            // map's own iteration order.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
            // The key is upper-cased with the default locale. For example, the entry adId=42
            // becomes the line "ADID: 42".
            stringBuilder.append(key.toUpperCase());
            stringBuilder.append(": ");
            stringBuilder.append(value);
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    public boolean getAllAndCopyToClipBoard(@NonNull Map<String, String> map) {
        String content = this.getAll(map);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The text is encoded with the platform default charset, gzip-compressed, and then
            // Base64-encoded with Android's DEFAULT flags, which insert line breaks.
            GZIPOutputStream gostream = new GZIPOutputStream(baos);
            gostream.write(content.getBytes());
            gostream.flush();
            // The stream must be closed before reading baos so the gzip trailer is written.
            // Without it the clipboard text would not decompress.
            gostream.close();
            String base64Out = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            ClipboardManager cmgr = (ClipboardManager)this.getContext().getSystemService("clipboard");
            ClipData clipData = ClipData.newPlainText("sysinfo", base64Out);
            cmgr.setPrimaryClip(clipData);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    public boolean getAllAndCopyToClipBoard() {
        return this.getAllAndCopyToClipBoard(Collections.emptyMap());
    }

    public String getAllActivityFromRuntime() throws PackageManager.NameNotFoundException, IOException {
        // Flag 1 is PackageManager.GET_ACTIVITIES, so info.activities is filled with the app's
        // declared activities.
        PackageInfo info = this.getContext().getPackageManager().getPackageInfo(this.mContext.getPackageName(), 1);
        if (info == null || ICliUtils.ContainerUtils.isEmptyArray(info.activities)) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < info.activities.length; ++i) {
            ActivityInfo activity = info.activities[i];
            if (activity == null || TextUtils.isEmpty(activity.name)) continue;
            all.append(activity.name);
            // Every name is followed by '|', including the last one. For example, activities A and
            // B give "A|B|".
            all.append('|');
        }
        String out = "";
        // Returns an empty string when no activity has a usable name, so a blank result means
        // there is nothing to report.
        if (all.length() <= 0) return out;
        GnuZip.GzipByteBundle gzipByteBundle = new GnuZip.GzipByteBundle(all.toString().getBytes());
        out = Base64.encodeToString(gzipByteBundle.toByteArray(), Base64.DEFAULT);
        return out;
    }
}
