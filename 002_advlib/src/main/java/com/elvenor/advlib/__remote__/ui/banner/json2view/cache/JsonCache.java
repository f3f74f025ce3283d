/*
 * Loads json2view layouts by name from the app's assets and caches each result, misses included as
 * null, so each name is read from assets at most once per process. Each successful load also
 * appends the name to latestStyleList, which builds a comma-separated list of the styles that were
 * found.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The json2view layouts ("styles") of the ad library. They ship in the app's assets under
 * json2view/NAME.json; the style list names the ones there for the ad request.
 */
public class JsonCache {
    public static final String DIR = "json2view";
    public static String latestStyleList = "";
    private static final Map<String, String> sCache = new HashMap<>();

    /** The layout of the style, or null when there is none. type: 0 dialogs, 2 video views. */
    public static String hasLocalJson(String name, int type) {
        return hasLocalJson(name, type, null);
    }

    /**
     * type and extra do not affect the lookup; the name alone is the cache key.
     */
    public static synchronized String hasLocalJson(String name, int type, String extra) {
        if (name == null) return null;
        // containsKey is used rather than a null check, so a cached miss still counts and a
        // missing style is not retried.
        if (sCache.containsKey(name)) return sCache.get(name);
        Context context = ICliUtils.ContextUtil.getAppContext();
        String json = null;
        // Without an app context the miss is cached as null as well, so a later call that does
        // have a context still gets null.
        if (context != null) {
            try (InputStream in = context.getAssets().open(DIR + "/" + name + ".json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads in 4 KB chunks until read stops returning a positive count.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                json = out.toString("UTF-8");
                latestStyleList = latestStyleList.isEmpty() ? name : latestStyleList + "," + name;
            } catch (Exception ignored) {
                // no such style
            }
        }
        sCache.put(name, json);
        return json;
    }
}
