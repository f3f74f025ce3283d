package com.elvenor.advlib.__remote__.misc.trdparty.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.misc.trdparty.throwable.ThirdPartyNotSupportedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQDLHelper {
    private static final String QQDL_PKG_NAME = "com.tencent.android.qqdownloader";
    private static final String QQDL_NOT_INSTALLED = "对不起，您尚未安装应用宝，操作无法继续";
    private static final String VIA = "ANDROID.YYB.CYDAREX";

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Once created, the instance is reused for every later context; a failed creation leaves it
     * null, so the checks run again on the next call.
     */
    private static QQDLHelper instance = null;

    /**
     * As an inner class, it can only be created from a QQDLHelper instance.
     */
    class TmastBuilder {
        public static final String TMAST_DOWNLOAD = "download";

        private String prefix = "";
        private Map<String, String> tmastArg = new HashMap<>();

        public TmastBuilder(String action) {
            this.prefix = "tmast://" + action;

            // Every link carries oplist and via; the setters add further keys only for non-empty
            // values, so an empty package name leaves just these two.
            this.tmastArg.put("oplist", "1;2");
            this.tmastArg.put("via", VIA);
        }

        public TmastBuilder setPackageName(String pkgName) {
            if (!TextUtils.isEmpty(pkgName))
                this.tmastArg.put("pname", pkgName);
            return this;
        }

        public TmastBuilder setDownloadURL(String downloadURL) {
            if (!TextUtils.isEmpty(downloadURL))
                this.tmastArg.put("downl_url", downloadURL);
            return this;
        }

        public TmastBuilder setVersionCode(String versionCode) {
            if (!TextUtils.isEmpty(versionCode))
                this.tmastArg.put("versioncode", versionCode);
            return this;
        }

        public TmastBuilder setChannelID(String channelID) {
            if (!TextUtils.isEmpty(channelID))
                this.tmastArg.put("channelid", channelID);
            return this;
        }

        @Override
        public String toString() {
            // The link is the prefix followed by whatever MapToGETString produces; because
            // tmastArg is a HashMap, the order of the parameters is not fixed.
            return this.prefix + ICliUtils.HTTPUtils.MapToGETString(this.tmastArg);
        }
    }

    private Context mContext = null;

    /**
     * Throws unless the host passes isCydarexApp and the downloader is installed; the application
     * context is kept to avoid holding an Activity.
     */
    private QQDLHelper(@NonNull Context main) throws ThirdPartyNotSupportedException {
        if (!ICliUtils.CydarexUtil.isCydarexApp(main)) {
            throw new ThirdPartyNotSupportedException(this.getClass(), "此功能仅在合作方APP中可用，如需使用请与我方BD沟通，谢谢合作");
        }
        if (!shouldPlaceQQDL(main)) {
            throw new ThirdPartyNotSupportedException(this.getClass(), QQDL_NOT_INSTALLED);
        }
        this.mContext = main.getApplicationContext();
    }

    public boolean shouldPlaceQQDL(@NonNull Context main) {
        boolean res = false;
        PackageManager pm = main.getPackageManager();

        // Returns true only when the downloader's package is installed with versionCode at or
        // above 7352130; an older install counts as absent.
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo p : packs) {
            if (QQDL_PKG_NAME.equals(p.packageName)) {
                if (p.versionCode >= 7352130) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public void performJumpToQQDLAndInstall(@NonNull AdsObject baseAdsObject, String pkgName) {
        // Jump to QQDL and install by package name.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This link identifies the app by pname, with no download URL.
        intent.setData(Uri.parse(new TmastBuilder(TmastBuilder.TMAST_DOWNLOAD).setPackageName(pkgName).toString()));

        // The intent is passed to ADBrowserHelper together with the ad and its search id, and that
        // helper performs the jump.
        new ADBrowserHelper.Builder()
                .jumpProxyTarget(mContext, baseAdsObject, baseAdsObject.getSearchID(), 64222, intent)
                .jump();
    }

    public void performDownloadAndInstall(@NonNull AdsObject baseAdsObject, String appDownloadURL) {
        // Download with QQDL and Install.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This link carries downl_url instead of pname, so the downloader fetches the given file.
        intent.setData(Uri.parse(new TmastBuilder(TmastBuilder.TMAST_DOWNLOAD).setDownloadURL(appDownloadURL).toString()));

        new ADBrowserHelper.Builder()
                .jumpProxyTarget(mContext, baseAdsObject, baseAdsObject.getSearchID(), 64222, intent)
                .jump();
    }

    public static QQDLHelper getInstance(@NonNull Context main) throws ThirdPartyNotSupportedException {
        if (instance == null) {
            instance = new QQDLHelper(main);
        }
        return instance;
    }

    /**
     * Returns true only after the jump and the report have both run. NoSuchMaterialException is
     * printed and ThirdPartyNotSupportedException is dropped, both ending in false; any other
     * exception, for example from a null feature list, reaches the caller. The check uses
     * app_package, but the download uses c_url.
     */
    public static boolean startQQDLHelper(Context mContext, AdsObject datamodel) {
        try {
            try {
                if (datamodel.getExpFeature().contains("208") && !TextUtils.isEmpty(datamodel.getNativeMaterial().app_package)) {
                    QQDLHelper qqdlHelper = getInstance(mContext);
                    qqdlHelper.performDownloadAndInstall(datamodel, datamodel.getNativeMaterial().c_url);
                    AsyncRcvReport(mContext, datamodel, "apkdown", "INST_VIA_QQDL");
                    if (!TextUtils.isEmpty(datamodel.getNativeMaterial().app_package))
                        CoreConstant.QQDLInstMap.put(datamodel.getNativeMaterial().app_package, datamodel.getSearchID());
                    return true;
                }
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            }
        } catch (ThirdPartyNotSupportedException thirdPartyNotSupportedException) {

        }
        return false;
    }

    /**
     * Sends an asynchronous report whose "t" key repeats the report type and whose "op1" key holds
     * the reason; the only call passes "apkdown" and "INST_VIA_QQDL".
     */
    private static void AsyncRcvReport(Context mContext, AdsObject adsObject, String apkdown, String inst_via_qqdl) {
        NetUtils.AsyncRcvReport(mContext, adsObject, apkdown,
                new ICliUtils.MapFactory().append("t", apkdown)
                        .append("op1", inst_via_qqdl).getMap());
    }
}
