/*
 * Builds URL-encoded report bodies and sends them, along with general HTTP jobs, on the shared
 * ThreadPool. The AsyncRcvReport overloads all funnel into the searchId overload. The Bundle-based
 * and ad-based calls first merge their fields into an insertion-ordered map. That last overload
 * writes search_id, tag, pkg and lifetime_id first and then the map entries, and posts the form to
 * apiHost() plus RCV_PATH with no listener, so report outcomes are not observed. AsyncRequest lets
 * a listener edit or cancel the HttpJobMsg before it is queued and gives status 1 only for 2xx
 * replies.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ThreadPool;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP of the ad library. Reports ("rcv") go to the ad report endpoint of the API host set by the
 * Java system property qkd.api.host.
 */
public class NetUtils {
    public static final String RCV_PATH = "/adv/rcv";

    /**
     * Read on every call, so setting the property later redirects the reports that follow; without
     * it, reports go to the local default.
     */
    public static String apiHost() {
        return System.getProperty("qkd.api.host", "http://localhost:18080");
    }

    /**
     * Delegates with the tag "default"; keys of the raw map become strings through String.valueOf
     * when the body is built.
     */
    public static void AsyncRcvReport(Context context, AdsObject ad, Map map) {
        AsyncRcvReport(context, ad, "default", map);
    }

    public static void AsyncRcvReport(Context context, AdsObject ad, Bundle bundle) {
        // Copies the Bundle entries in keySet order; a null bundle sends only the ad fields and
        // the base fields.
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        }
        AsyncRcvReport(context, ad, "default", map);
    }

    public static void AsyncRcvReport(Context context, AdsObject ad, String tag, Map map) {
        // adslot_id and idea_id go in first and putAll runs afterwards, so a caller's map with the
        // same key replaces them; for example, {"idea_id": 7} overrides the ad's own idea_id.
        Map<String, Object> all = new LinkedHashMap<>();
        if (ad != null) {
            all.put("adslot_id", ad.getAdslotId());
            // getNativeMaterial throws when native_material is null, which ends the report here
            // before anything is queued.
            all.put("idea_id", ad.getNativeMaterial().idea_id);
        }
        if (map != null) all.putAll(map);
        // A null ad reports with an empty search_id.
        AsyncRcvReport(context, ad == null ? "" : ad.getSearchID(), tag, all);
    }

    public static void AsyncRcvReport(Context context, String searchId, String tag, Map map) {
        // The fixed fields come first, and map entries are appended after them, so a map key such
        // as "tag" appears a second time instead of replacing the first. For example, tag "imp"
        // with {url: u} gives search_id=..&tag=imp&pkg=..&lifetime_id=..&url=u.
        StringBuilder body = new StringBuilder();
        append(body, "search_id", searchId);
        append(body, "tag", tag);
        append(body, "pkg", CoreConstant.PKGID);
        append(body, "lifetime_id", CoreConstant.LIFETIME_ID);
        if (map != null) {
            for (Object e : map.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                append(body, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        // The body is never empty here because the fixed fields are always written, so every
        // report goes out as a form POST.
        AsyncRequest(apiHost() + RCV_PATH, body.toString(), null);
    }

    private static void append(StringBuilder sb, String key, Object value) {
        try {
            // The '&' goes only between pairs, so the first pair has no leading separator. A null
            // value is encoded as an empty string.
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        } catch (Exception ignored) {
        }
    }

    /** GET when postData is empty, else a form POST; the listener gets status 1 and the body on HTTP 2xx. */
    public static void AsyncRequest(String url, String postData, HttpCallbackListener listener) {
        final HttpJobMsg job = new HttpJobMsg(url, postData);
        // onPreRequest runs on the caller's thread before queuing; returning true ends the call,
        // and onResult is never invoked.
        if (listener != null && listener.onPreRequest(job)) return;
        // Everything inside runs later on a pool thread, so onResult is called off the caller's
        // thread, and the job fields are read only at that point.
        ThreadPool.getInstance().execute(() -> {
            int status = 0;
            String text = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(job.url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Headers added in onPreRequest are applied before the method and content type are
                // set.
                for (Map.Entry<String, String> h : job.headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                // Null or empty postData leaves the connection at its default GET.
                if (!TextUtils.isEmpty(job.postData)) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(job.postData.getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                // Codes below 400 read the normal stream and the others read the error stream. The
                // error stream can be null, which the loop condition handles by leaving text
                // empty. For example, a 404 reply with a body gives status 0 and that body as
                // text.
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    text = out.toString("UTF-8");
                }
                // Only 2xx replies map to 1; for example, 204 gives 1, while 302 or 500 gives 0.
                status = code / 100 == 2 ? 1 : 0;
            } catch (Exception e) {
                // The status stays 0, and text becomes the exception message, or the string "null"
                // when the exception has none.
                text = String.valueOf(e.getMessage());
            } finally {
                // Disconnects before the callback, so onResult never receives a live connection.
                if (conn != null) conn.disconnect();
            }
            if (listener != null) listener.onResult(job, status, text);
        });
    }

    public static String getDomainName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // Takes the host part through Uri.parse. It returns "" for null or empty input and for
        // strings without a host, such as a relative path.
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** True for the ad library's own CDN hosts. */
    public static boolean isAiclkCdn(String url) {
        String host = getDomainName(url);
        // Tests only the host: it matches a "cdn." or "static." prefix, or the fixed fragment
        // inside the host. An empty host matches none of these.
        return host.startsWith("cdn.") || host.contains(".aiclk.") || host.startsWith("static.");
    }
}
