package com.elvenor.advlib.__remote__.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Small helpers of the ad library, grouped by subject. */
public class ICliUtils {
    public static final String CORE_VERSION = "1.902";

    public static String fullVersion() {
        return CORE_VERSION + "." + com.elvenor.advlib.__remote__.__bootstrap__.LibInit.aisdk_bootstrap_version;
    }

    /** "1.902.3" -> "1.902". */
    public static String TrimVersion(String version) {
        if (version == null) return "";
        String[] parts = version.split("\\.");
        return parts.length <= 2 ? version : parts[0] + "." + parts[1];
    }

    public static String getThreadName(String name) {
        return "advlib-" + name;
    }

    /** The simple name of a class name. */
    public static String ClassNameStripper(String className) {
        if (className == null) return "";
        int dot = className.lastIndexOf('.');
        return dot < 0 ? className : className.substring(dot + 1);
    }

    public static String byteMD5(byte[] data, int offset, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, offset, Math.min(length, data.length - offset));
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format(Locale.US, "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the stream to the other through buf; returns the bytes copied. */
    public static long CopyIToO(byte[] buf, InputStream in, OutputStream out) throws java.io.IOException {
        long total = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /** A request check value: the request time and an MD5 over the request's own fields and that time. */
    public static Pair<String, String> genValidationCodeV2(String userAgent, Integer clientType, String clientVersion,
                                                           String packageName, String adslotId) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String text = userAgent + "|" + clientType + "|" + clientVersion + "|" + packageName + "|" + adslotId + "|" + time;
        byte[] bytes = text.getBytes();
        return new Pair<>(time, byteMD5(bytes, 0, bytes.length));
    }

    /** Sends one report (a form) to the stand-in report endpoint, on the calling thread. */
    public static void SingleReportUnsafe(Map<String, String> postData) throws java.io.IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : postData.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.apiHost() + "/adv/bugman").openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts the app of the package; false when it is not installed. */
    public static boolean startActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        startActivity(context, intent);
        return true;
    }

    public static class ContextUtil {
        private static Context sContext;

        public static void setAppContext(Context context) {
            sContext = context;
        }

        public static Context getAppContext() {
            return sContext;
        }
    }

    public static class PixelUtils {
        public static int dp2px(Context context, float dp) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
        }
    }

    public static class SafeUnbox {
        public static int Int(Integer value) {
            return value == null ? 0 : value;
        }
    }

    /** A map built by chained append calls. */
    public static class MapFactory<K, V> extends HashMap<K, V> {
        public MapFactory<K, V> append(K key, V value) {
            put(key, value);
            return this;
        }

        public MapFactory<K, V> append(Map<? extends K, ? extends V> map) {
            if (map != null) putAll(map);
            return this;
        }

        /** The map, typed as the caller needs it. */
        @SuppressWarnings("unchecked")
        public <A, B> Map<A, B> getMap() {
            return (Map<A, B>) this;
        }

        /** Puts each entry of the map turned round (value to key). */
        @SuppressWarnings("unchecked")
        public MapFactory<K, V> putReverseMap(Map<?, ?> map) {
            if (map != null) for (Map.Entry<?, ?> e : map.entrySet()) put((K) e.getValue(), (V) e.getKey());
            return this;
        }
    }

    /** A Runnable whose work (Run) may not throw out of run(). */
    public abstract static class SafeRunnable implements Runnable {
        public abstract void Run();

        @Override
        public final void run() {
            try {
                Run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /** Runnables gathered to run together later, each once. */
    public static class RunnableGroup implements Runnable {
        private final List<Runnable> list = new ArrayList<>();

        public synchronized RunnableGroup append(Runnable r) {
            if (r != null) list.add(r);
            return this;
        }

        @Override
        public void run() {
            List<Runnable> copy;
            synchronized (this) {
                copy = new ArrayList<>(list);
                list.clear();
            }
            for (Runnable r : copy) r.run();
        }
    }

    public static class MainThreadUtils {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        public static void runOnMainThreadDelay(Runnable r, long delayMs) {
            MAIN.postDelayed(r, delayMs);
        }
    }

    public static class ContainerUtils {
        public static boolean isEmptyMap(Map<?, ?> map) {
            return map == null || map.isEmpty();
        }

        public static boolean isEmptyCollection(Collection<?> c) {
            return c == null || c.isEmpty();
        }

        public static boolean isEmptyArray(Object array) {
            return array == null || !array.getClass().isArray() || java.lang.reflect.Array.getLength(array) == 0;
        }

        public static boolean isNotBlank(Object o) {
            if (o == null) return false;
            if (o instanceof Map) return !((Map<?, ?>) o).isEmpty();
            if (o instanceof Collection) return !((Collection<?>) o).isEmpty();
            if (o instanceof CharSequence) return ((CharSequence) o).length() > 0;
            return true;
        }

        public static boolean isNotBlanks(Object... objects) {
            if (objects == null) return false;
            for (Object o : objects) if (!isNotBlank(o)) return false;
            return true;
        }
    }

    public static class DateUtils {
        public static boolean isToday(long timeMs) {
            return android.text.format.DateUtils.isToday(timeMs);
        }

        /** True when the time lies less than the given number of days back. */
        public static boolean isWithInDays(long timeMs, int days) {
            long diff = System.currentTimeMillis() - timeMs;
            return diff >= 0 && diff < days * android.text.format.DateUtils.DAY_IN_MILLIS;
        }
    }

    public static class IdiotBrandChecker {
        private static boolean brand(String name) {
            return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains(name);
        }

        public static boolean isOppo() {
            return brand("oppo");
        }

        public static boolean isHuawei() {
            return brand("huawei");
        }

        public static boolean isVivoMarshmallow() {
            return brand("vivo") && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
        }
    }

    /** 1 wifi, 2 2G, 3 3G, 4 4G, 0 none or unknown. */
    public static class NetworkUtils {
        /** The network type as text (for reports). */
        public static String getNetworkType() {
            Context context = ContextUtil.getAppContext();
            return String.valueOf(context == null ? CoreConstant.NETWORKTYPE : getNetworkType(context));
        }

        @SuppressLint("MissingPermission")
        public static int getNetworkType(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) return 0;
                if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
                switch (info.getSubtype()) {
                    case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                        return 2;
                    case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    default:
                        return 3;
                }
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static class HTTPUtils {
        public static String guessFileName(String url, String contentDisposition, String mimeType, String defaultName, String ext) {
            String name = URLUtil.guessFileName(url, TextUtils.isEmpty(contentDisposition) ? null : contentDisposition, mimeType);
            if (TextUtils.isEmpty(name) || name.endsWith(".bin")) name = defaultName;
            if (!TextUtils.isEmpty(ext) && !name.endsWith("." + ext)) {
                String guessed = MimeTypeMap.getFileExtensionFromUrl(url);
                name = name + "." + (TextUtils.isEmpty(guessed) ? ext : guessed);
            }
            return name;
        }

        public static String MapToGETString(Map<?, ?> map) {
            StringBuilder sb = new StringBuilder();
            if (map == null) return "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(Uri.encode(String.valueOf(e.getKey()))).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
            return sb.toString();
        }
    }

    public static class UserAgentUtil {
        public static String makeUserAgent(Context context) {
            String ua = System.getProperty("http.agent", "");
            return ua + " advlib/" + CORE_VERSION + " (" + context.getPackageName() + ")";
        }
    }

    public static class DeviceUtil {
        @SuppressLint("HardwareIds")
        public static void checkAndAcquireDeviceID(Context context) {
            if (TextUtils.isEmpty(CoreConstant.DEVANDROIDID)) {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                CoreConstant.DEVANDROIDID = id == null ? "" : id;
            }
            if (TextUtils.isEmpty(CoreConstant.PKGID)) CoreConstant.PKGID = context.getPackageName();
        }
    }

    public static class CryptBase64Utils {
        public static String StringToCryptBase64String(String text) {
            return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        }
    }

    /** Whether the host app is one of the maker's own apps (it shares the package prefix). */
    public static class CydarexUtil {
        public static boolean isCydarexApp(Context context) {
            return context != null && context.getPackageName().startsWith("com.selvirel");
        }
    }

    /** Opens aiclkdp:// links of an ad: the deep link if an app answers it, else the landing page. */
    public static class MagicJumper {
        public static final String SCHEME = "aiclkdp";

        public static boolean aiclkdpHandle(Context context, String url, AdsObject ads) {
            if (url == null || !url.startsWith(SCHEME + "://")) return false;
            Uri uri = Uri.parse(url);
            String deeplink = uri.getQueryParameter("dp");
            String landing = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(deeplink) && APKUtils.checkDeeplinkSanity(context, deeplink)) {
                startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)));
                return true;
            }
            if (!TextUtils.isEmpty(landing)) {
                new ADBrowserHelper.Builder().jumpSurfing(context, ads, ads.getSearchID(), landing).jump();
            }
            return true;
        }
    }

    public static class APKUtils {
        public static boolean checkApkExist(Context context, String packageName) {
            if (context == null || TextUtils.isEmpty(packageName)) return false;
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** True when some app answers the deep link. */
        public static boolean checkDeeplinkSanity(Context context, String url) {
            if (TextUtils.isEmpty(url)) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        }

        /** Landing pages served by the ad library's own page host. */
        public static boolean isChiTu(String url) {
            return url != null && url.contains("chitu");
        }

        public static String getPackageName(Context context, String apkPath) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info == null ? "" : info.packageName;
        }

        public static String getPackageName(Context context, Uri uri) {
            return uri == null ? "" : getPackageName(context, uri.getPath());
        }

        public static String getOwnerAppName(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
            return label == null ? context.getPackageName() : label.toString();
        }

        public static Intent getTargetAppNameEntry(Context context, String packageName) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }

        public static String getAppVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }

        public static int getAppVersionCode(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                return 0;
            }
        }

        /** "1.9.2" -> 10902: two digits for each part after the first. */
        public static int createVersionCode(String version) {
            if (TextUtils.isEmpty(version)) return 0;
            int code = 0;
            String[] parts = version.split("\\.");
            for (int i = 0; i < Math.min(parts.length, 3); i++) {
                int v;
                try {
                    v = Integer.parseInt(parts[i].replaceAll("\\D", ""));
                } catch (NumberFormatException e) {
                    v = 0;
                }
                code = code * 100 + v;
            }
            for (int i = parts.length; i < 3; i++) code *= 100;
            return code;
        }

        public static void jumpToSystemInstaller(Context context, String apkPath) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(apkPath));
            // From Android 7 a file URI may not leave the app: the installer gets it through the host
            // app's file provider (authority: package name + ".updateApkProvider"), as its AppUtil does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateApkProvider", new File(apkPath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(context, intent);
        }
    }
}
