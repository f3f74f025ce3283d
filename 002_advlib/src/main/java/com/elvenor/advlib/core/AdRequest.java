package com.elvenor.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad request. Ads come from the ad data file "cpc_ads.json" in the app's assets: each entry
 * names the slots it serves ("*" for all); a slot hands out its ads in turn.
 */
public class AdRequest {
    public static final String AD_DATA_FILE = "cpc_ads.json";
    private static List<JSONObject> sAds;
    private static final Map<String, Integer> sNext = new HashMap<>();

    private final Context context;
    private final ICliUtils.AdContentListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICliBundle lastBundle;

    AdRequest(Context context, ICliUtils.AdContentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Asks for an ad of the slot; the listener gets it on the main thread, or lastError when none. */
    public void InvokeADV(String adSlotId, int count, int width, int height, Bundle extra) {
        final ICliBundle bundle = new ICliBundle();
        AdsObject ad = nextAd(context, adSlotId);
        if (ad == null) {
            bundle.lastError = "no ad for slot " + adSlotId;
        } else {
            fill(bundle, ad, extra);
        }
        lastBundle = bundle;
        handler.post(() -> {
            if (listener != null) listener.onContentDelivered(bundle);
        });
    }

    static void fill(ICliBundle bundle, AdsObject ad, Bundle extra) {
        bundle.adsObject = ad;
        bundle.title = ad.native_material.title;
        boolean video = ad.native_material.video_url != null && !ad.native_material.video_url.isEmpty();
        bundle.DataContent = video ? ICliBundle.CONTENT_VIDEO : ICliBundle.CONTENT_IMAGE;
        bundle.bmpurlarr = video ? new String[]{ad.native_material.video_url}
                : ad.native_material.image_urls.toArray(new String[0]);
        bundle.onClickURL = ad.native_material.c_url;
        bundle.img_width = ad.native_material.w;
        bundle.img_height = ad.native_material.h;
        bundle.tbundle.putInt("interaction_type", ad.native_material.interaction_type);
        bundle.tbundle.putString("desc", ad.native_material.desc);
        Bundle appInfo = new Bundle();
        appInfo.putString("apppackage", ad.native_material.app_package);
        appInfo.putString("appname", ad.native_material.app_name);
        appInfo.putString("applogo", ad.native_material.app_logo);
        bundle.tbundle.putBundle("appInfo", appInfo);
        if (extra != null) {
            bundle.tbundle.putBundle("request_extra", extra);
            if (extra.containsKey("memberid")) ad.putStash("memberid", extra.getString("memberid"));
            ad.putStash("coin_type", extra.getInt("coin_type", 0));
        }
    }

    static synchronized AdsObject nextAd(Context context, String slot) {
        List<JSONObject> all = load(context);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject o : all) {
            String slots = o.optString("slots", "*");
            if ("*".equals(slots) || ("," + slots + ",").contains("," + slot + ",")) matching.add(o);
        }
        if (matching.isEmpty()) return null;
        int index = sNext.containsKey(slot) ? sNext.get(slot) : 0;
        sNext.put(slot, index + 1);
        AdsObject ad = AdsObject.unMarshal(matching.get(index % matching.size()));
        resolve(ad);
        ad.adslot_id = slot;
        ad.search_id = slot + "-" + System.currentTimeMillis() + "-" + index;
        return ad;
    }

    /** Paths in the data file ("/ads/...") point at the API host set by qkd.api.host. */
    private static void resolve(AdsObject ad) {
        NativeMaterial m = ad.native_material;
        m.c_url = abs(m.c_url);
        m.video_url = abs(m.video_url);
        m.app_logo = abs(m.app_logo);
        for (List<String> list : java.util.Arrays.asList(m.image_urls, m.imp, m.clk)) {
            for (int i = 0; i < list.size(); i++) list.set(i, abs(list.get(i)));
        }
    }

    private static String abs(String url) {
        return url != null && url.startsWith("/") ? NetUtils.apiHost() + url : url;
    }

    private static List<JSONObject> load(Context context) {
        if (sAds != null) return sAds;
        List<JSONObject> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(AD_DATA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray ads = new JSONObject(out.toString("UTF-8")).optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) list.add(ads.getJSONObject(i));
        } catch (Exception ignored) {
            // No data file: no ads.
        }
        sAds = list;
        return list;
    }
}
