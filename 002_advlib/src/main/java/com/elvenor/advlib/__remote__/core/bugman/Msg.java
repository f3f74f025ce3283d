/*
 * Defines the report messages that BugMan queues and sends. The only concrete kind is
 * ThrowableMsg, created through tookNewMsg. Its getPostData turns a report into a key-sorted
 * string map holding: the stack trace, gzip-compressed and Base64-encoded; type, description,
 * class name and key; version fields; extra arguments under "opt_ext_" keys; network type; device
 * identifiers and build values; app package and version; and the ad search id when an AdsObject is
 * set. The base getPostData throws, so only subclasses that override it can be sent. Errors while
 * building are printed, and whatever was filled in so far is returned.
 */
package com.elvenor.advlib.__remote__.core.bugman;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.elvenor.advlib.__remote__.__bootstrap__.LibInit;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public abstract class Msg {
    /**
     * BugMan's worker reads this: -1 stops it, and any other value, including the default 0, means
     * report.
     */
    public int what = 0;

    private static class ThrowableMsg extends Msg {
        private AdsObject mAdsObject;
        private String mDesc;
        private Map<String, String> mExtraArgs;
        private String mKey;
        private Throwable mException;
        private String mType;
        private String objClassName;

        /**
         * mExtraArgs gets the empty map before the try, so getPostData can still iterate it if
         * construction fails. A null class throws at getName; that is caught, leaving the ads
         * object and extras unset while type, key, description and exception are already stored.
         * Extras are kept only when the map is non-empty.
         */
        private ThrowableMsg(Class c, AdsObject adsObject, String type, String key, String desc, Map<String, String> extra, Throwable e) {
            this.mExtraArgs = Collections.emptyMap();
            try {
                this.mType = type;
                this.mKey = key;
                this.mDesc = desc;
                this.mException = e;
                this.objClassName = c.getName();
                this.mAdsObject = adsObject;
                if (!ICliUtils.ContainerUtils.isEmptyMap(extra)) {
                    this.mExtraArgs = extra;
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

        /**
         * Without an AdsObject this contributes nothing, so getPostData's putAll adds no search id
         * key.
         */
        public Map<String, String> getAdsInfo() {
            if (this.mAdsObject == null) {
                return Collections.emptyMap();
            }
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("iclicashsid", this.mAdsObject.getSearchID());
            return treeMap;
        }

        @Override
        public Map<String, String> getPostData() {
            // TreeMap keeps the keys sorted and accepts null values, such as a null mKey.
            Map<String, String> treeMap = new TreeMap<String, String>();
            try {
                String stackTrace = utils.exceptionToString(this.mException);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gZIPOutputStream.write(stackTrace.getBytes());
                gZIPOutputStream.flush();
                // close finishes the gzip stream and writes its trailer, so the bytes are read
                // only after it.
                gZIPOutputStream.close();
                byte[] encode = Base64.encode(byteArrayOutputStream.toByteArray(), 3);
                // A null or empty type becomes "nsdkerr", which also decides below whether opt_lyr
                // is added.
                String type = TextUtils.isEmpty(this.mType) ? "nsdkerr" : String.valueOf(this.mType);
                treeMap.put("t", type);
                // String.valueOf stores a null description or class name as the text "null" rather
                // than as a null value.
                treeMap.put("op1", String.valueOf(this.mDesc));
                treeMap.put("op2", String.valueOf(this.objClassName));
                treeMap.put("op3", new String(encode));
                treeMap.put("opt_v", "1.902");
                // The bootstrap version is replaced by "0" when it is the empty string, and the
                // joined result is passed through TrimVersion once more.
                treeMap.put("opt_remote", ICliUtils.TrimVersion( ICliUtils.TrimVersion("1.902") + "." + (LibInit.aisdk_bootstrap_version.equals("") ? "0" : ICliUtils.TrimVersion(LibInit.aisdk_bootstrap_version))));
                treeMap.put("opt_key", mKey);
                // Reports of type "android_crash", such as those from reportCrash, carry no
                // opt_lyr entry.
                if ("nsdkerr".equals(type)) {
                    treeMap.put("opt_lyr", "android_cpc_sdk_error");
                }
                // The prefix keeps extra keys apart from the fixed fields, so an extra named "t"
                // is stored as "opt_ext_t" and cannot replace the type.
                for (Map.Entry<String, String> entry : this.mExtraArgs.entrySet()) {
                    treeMap.put("opt_ext_" + entry.getKey(), String.valueOf(entry.getValue()));
                }
                // A failure in this inner try keeps the fields already added and still returns the
                // map with the stack trace and base fields.
                try {
                    treeMap.put("opt_nettype", ICliUtils.NetworkUtils.getNetworkType());
                    if (CoreConstant.DEVIMEI != null) {
                        treeMap.put("opt_imei", CoreConstant.DEVIMEI);
                    }
                    if (CoreConstant.DEVIMSI != null) {
                        treeMap.put("opt_imsi", CoreConstant.DEVIMSI);
                    }
                    if (CoreConstant.DEVANDROIDID != null) {
                        treeMap.put("opt_androidid", CoreConstant.DEVANDROIDID);
                    }
                    if (Build.BRAND != null) {
                        treeMap.put("opt_brand", Build.BRAND);
                    }
                    if (Build.MODEL != null) {
                        treeMap.put("opt_model", Build.MODEL);
                    }
                    // opt_pkgid is left out when the package id is empty, while opt_app_pkgid
                    // below is always written, as "null" when the id is null.
                    if (!TextUtils.isEmpty(CoreConstant.PKGID)) {
                        treeMap.put("opt_pkgid", CoreConstant.PKGID);
                    }
                    treeMap.put("opt_app_pkgid", String.valueOf(CoreConstant.PKGID));
                    treeMap.put("opt_app_vn", String.valueOf(CoreConstant.APP_VERSION_NAME));
                    treeMap.put("opt_app_vc", String.valueOf(CoreConstant.APP_VERSION_CODE));
                    treeMap.putAll(getAdsInfo());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            return treeMap;
        }

        @Override
        public String toString() {
            // Produces text such as: Throw from "a.b.C", Throwable: "java.io.IOException", using
            // "<N/A>" when there is no exception and returning an empty string if formatting
            // fails.
            String name;
            String str = "";
            try {
                Object[] objArr = new Object[2];
                objArr[0] = String.valueOf(this.objClassName);
                if (this.mException != null) {
                    name = this.mException.getClass().getName();
                } else {
                    name = "<N/A>";
                }
                objArr[1] = name;
                return String.format("Throw from \"%s\", Throwable: \"%s\"", objArr);
            } catch (Exception e) {
                Exception e2 = e;
                while (true) {
                    e2.printStackTrace();
                    try {
                        return str;
                    } catch (Exception th) {
                        e2 = th;
                    }
                }
            }
        }
    }

    /**
     * Always builds a ThrowableMsg, whose what stays 0, so messages made here are sent by the
     * worker rather than stopping it.
     */
    public static Msg tookNewMsg(Class c, AdsObject adsObject, String type, String key, String desc, Map<String, String> extraArgs, Throwable e) {
        return new ThrowableMsg(c, adsObject, type, key, desc, extraArgs, e);
    }

    /**
     * Throws for any subclass that does not override it; the worker's catch of Throwable swallows
     * this, and reportException's catch of Exception prints it.
     */
    public Map<String, String> getPostData() {
        throw new RuntimeException("Instance not present");
    }
}
