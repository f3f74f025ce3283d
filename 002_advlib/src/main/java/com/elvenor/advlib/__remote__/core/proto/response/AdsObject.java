/*
 * Holds one ad and converts it to and from JSON. unMarshal fills the fields with org.json opt
 * getters, so missing keys fall back to "", 0 or false, and marshal writes the same keys back;
 * toBinderHappy is the string form of that JSON. Most getters read native_material directly. The
 * private expFeature list drives the isEnable switches, and stash holds per-ad values by name.
 * Report methods send one NetUtils.AsyncRcvReport per tracking URL or event. The click path
 * reports first, then tries the deep link, and falls back to the in-app browser.
 */
package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.misc.trdparty.mma.MMAAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server hands it out (here: as the ad data file holds it), with its creative,
 * experiment features, a stash of per-ad values and the reports it sends.
 */
public class AdsObject {
    /**
     * String fields start as "" so that reports and getDownloadKey do not see null unless
     * something assigns it.
     */
    public String search_id = "";
    public String adslot_id = "";
    public String feature_id = "";
    public int style_id;
    /**
     * Not part of the JSON form, so they stay 0 after unMarshal and are lost across toBinderHappy.
     */
    public int widthPixels;
    public int heightPixels;
    public int play_type;
    public int coin_type;
    public int show_coin;
    public int intent_flag;
    public boolean incite_video;
    public String deeplink = "";
    /**
     * Created eagerly, so the getters that read native_material directly work on a fresh ad. Only
     * an explicit assignment of null makes getNativeMaterial throw.
     */
    public NativeMaterial native_material = new NativeMaterial();
    /** The other ad network that fills in ("bottoming") when this ad cannot show. */
    public Bottoming bottoming;
    /**
     * Filled only by unMarshal and written back by marshal under "exp_feature".
     */
    private final List<String> expFeature = new ArrayList<>();
    /**
     * Holds what unMarshal copies from the "stash" object plus whatever putStash adds; marshal
     * writes the whole map back.
     */
    private final Map<String, Object> stash = new HashMap<>();
    private long playTime;
    private long initPlayerTime;
    private long callStartTime;
    /**
     * Like playTime and the two timing fields, this is not marshalled, so it resets to its default
     * after a round trip through toBinderHappy.
     */
    private boolean inLandPage;

    public static class Bottoming {
        public String union;
    }

    public static AdsObject unMarshal(JSONObject o) {
        AdsObject ad = new AdsObject();
        // A null object yields a default ad rather than null.
        if (o == null) return ad;
        ad.search_id = o.optString("search_id");
        ad.adslot_id = o.optString("adslot_id");
        ad.feature_id = o.optString("feature_id");
        ad.style_id = o.optInt("style_id");
        ad.play_type = o.optInt("play_type");
        ad.coin_type = o.optInt("coin_type");
        ad.show_coin = o.optInt("show_coin");
        ad.intent_flag = o.optInt("intent_flag");
        ad.incite_video = o.optBoolean("incite_video");
        ad.deeplink = o.optString("deeplink");
        // bottoming stays null unless the key holds a JSON object.
        if (o.optJSONObject("bottoming") != null) {
            ad.bottoming = new Bottoming();
            ad.bottoming.union = o.optJSONObject("bottoming").optString("union");
        }
        JSONArray exp = o.optJSONArray("exp_feature");
        for (int i = 0; exp != null && i < exp.length(); i++) ad.expFeature.add(exp.optString(i));
        JSONObject st = o.optJSONObject("stash");
        if (st != null) {
            // Values are copied with opt, so they keep their JSON types, such as numbers, strings,
            // JSONObject or JSONArray.
            for (java.util.Iterator<String> it = st.keys(); it.hasNext(); ) {
                String k = it.next();
                ad.stash.put(k, st.opt(k));
            }
        }
        JSONObject m = o.optJSONObject("native_material");
        if (m != null) {
            NativeMaterial n = ad.native_material;
            n.title = m.optString("title");
            n.desc = m.optString("desc");
            n.url = m.optString("url");
            n.c_url = m.optString("c_url");
            n.h5_url = m.optString("h5_url");
            n.video_url = m.optString("video_url");
            n.video_logo = m.optString("video_logo");
            n.ext_video_tag_title = m.optString("ext_video_tag_title");
            n.app_name = m.optString("app_name");
            n.app_package = m.optString("app_package");
            n.app_logo = m.optString("app_logo");
            n.type = m.optInt("type");
            n.sub_category = m.optInt("sub_category");
            // interaction_type defaults to 1 when the key is missing, matching the field default;
            // the other ints default to 0.
            n.interaction_type = m.optInt("interaction_type", 1);
            n.coin = m.optInt("coin");
            n.duration = m.optInt("duration");
            n.site_id = m.optInt("site_id");
            n.idea_id = m.optInt("idea_id");
            n.w = m.optInt("w");
            n.h = m.optInt("h");
            // strings appends to the lists, which are empty only because the ad is fresh.
            strings(m.optJSONArray("image_urls"), n.image_urls);
            strings(m.optJSONArray("imp"), n.imp);
            strings(m.optJSONArray("clk"), n.clk);
            JSONArray steps = m.optJSONArray("activation_url");
            for (int i = 0; steps != null && i < steps.length(); i++) {
                StepImp s = new StepImp();
                // Each activation_url entry is read as an object holding an imp_url array and a
                // time, which is 0 when absent.
                strings(steps.optJSONObject(i).optJSONArray("imp_url"), s.imp_url);
                s.time = steps.optJSONObject(i).optInt("time");
                n.activation_url.add(s);
            }
        }
        return ad;
    }

    public static AdsObject unMarshal(String json) {
        try {
            // Any failure, whether unparsable text or an exception while filling the ad, yields
            // null. The JSONObject overload, by contrast, never returns null.
            return unMarshal(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    private static void strings(JSONArray a, List<String> out) {
        // Appends without clearing; a null array adds nothing, and non-string items are added in
        // their string form through optString.
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
    }

    public JSONObject marshal() {
        JSONObject o = new JSONObject();
        try {
            // If a put fails partway, the keys written so far remain, and the partial object is
            // returned.
            o.put("search_id", search_id).put("adslot_id", adslot_id).put("feature_id", feature_id)
                    .put("style_id", style_id).put("play_type", play_type).put("coin_type", coin_type)
                    .put("show_coin", show_coin).put("intent_flag", intent_flag).put("incite_video", incite_video)
                    .put("deeplink", deeplink).put("exp_feature", new JSONArray(expFeature))
                    .put("stash", new JSONObject(stash));
            NativeMaterial n = native_material;
            JSONObject m = new JSONObject();
            m.put("title", n.title).put("desc", n.desc).put("url", n.url).put("c_url", n.c_url).put("h5_url", n.h5_url)
                    .put("video_url", n.video_url).put("video_logo", n.video_logo)
                    .put("ext_video_tag_title", n.ext_video_tag_title).put("app_name", n.app_name)
                    .put("app_package", n.app_package).put("app_logo", n.app_logo).put("type", n.type)
                    .put("sub_category", n.sub_category).put("interaction_type", n.interaction_type).put("coin", n.coin)
                    .put("duration", n.duration).put("site_id", n.site_id).put("idea_id", n.idea_id).put("w", n.w)
                    .put("h", n.h).put("image_urls", new JSONArray(n.image_urls)).put("imp", new JSONArray(n.imp))
                    .put("clk", new JSONArray(n.clk));
            JSONArray steps = new JSONArray();
            for (StepImp s : n.activation_url) steps.put(new JSONObject().put("imp_url", new JSONArray(s.imp_url)).put("time", s.time));
            m.put("activation_url", steps);
            o.put("native_material", m);
            // bottoming is written only when it is present, which mirrors unMarshal.
            if (bottoming != null) o.put("bottoming", new JSONObject().put("union", bottoming.union));
        } catch (Exception ignored) {
        }
        return o;
    }

    /** The form the ad travels in between activities (the "datamodel" extra). */
    public String toBinderHappy() {
        return marshal().toString();
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        // Callers such as NetUtils.AsyncRcvReport do not catch this, so when it throws, their
        // report is abandoned.
        if (native_material == null) throw new NoSuchMaterialException("no native material in ad " + search_id);
        return native_material;
    }

    /** The experiment features of the ad, comma separated. */
    public String getExpFeature() {
        // An empty list gives ""; for example, ["100044","100046"] gives "100044,100046".
        return TextUtils.join(",", expFeature);
    }

    public boolean hasExpFeature(String feature) {
        return expFeature.contains(feature);
    }

    public String getSearchID() {
        return search_id;
    }

    public String getAdslotId() {
        return adslot_id;
    }

    public String getPackageName() {
        // These getters read native_material directly rather than through getNativeMaterial, so a
        // null creative surfaces as NullPointerException.
        return native_material.app_package;
    }

    public String getAppName() {
        return native_material.app_name;
    }

    public String getLogoUrl() {
        // Prefers video_logo and falls back to app_logo when video_logo is null or empty.
        return TextUtils.isEmpty(native_material.video_logo) ? native_material.app_logo : native_material.video_logo;
    }

    public int getInteractionType() {
        return native_material.interaction_type;
    }

    public boolean isInciteVideo() {
        return incite_video;
    }

    public String getPlayType() {
        // Returned as text; for example, play_type 2 gives "2".
        return String.valueOf(play_type);
    }

    public int getCoinType() {
        return coin_type;
    }

    public int getShowCoin() {
        return show_coin;
    }

    public int getIntentFlag() {
        return intent_flag;
    }

    public List<AdsObject> getAds() {
        List<AdsObject> list = new ArrayList<>();
        // Always a one-element list that holds this ad.
        list.add(this);
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> T getStash(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment rather than here.
        return (T) stash.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getStash(String key, T def) {
        Object v = stash.get(key);
        // A key stored with a null value also returns def.
        return v == null ? def : (T) v;
    }

    public void putStash(String key, Object value) {
        stash.put(key, value);
    }

    public String getDownloadKey(String url) {
        // Joins search_id and the hex hashCode of the URL; for example, search_id "s1" with a URL
        // hashing to 255 gives "s1_ff", and a null URL gives "s1_".
        return search_id + "_" + (url == null ? "" : Integer.toHexString(url.hashCode()));
    }

    public String getDownloadStartSource() {
        // Falls back to "feed" when the stash has no download_start_source.
        return getStash("download_start_source", "feed");
    }

    public boolean isEnableAppControlVideo() {
        // A plain membership test against the exp_feature ids; each of these four switches checks
        // one fixed id string.
        return hasExpFeature("100044");
    }

    public boolean isEnableVideoManager() {
        return hasExpFeature("100045");
    }

    public boolean isEnableVideoPreload() {
        return hasExpFeature("100046");
    }

    public boolean isEnableNewPlayerdeck() {
        return hasExpFeature("100047");
    }

    public boolean isInLandPage() {
        return inLandPage;
    }

    public void setInLandPage(boolean inLandPage) {
        // Not marshalled, so the flag does not travel with the datamodel string.
        this.inLandPage = inLandPage;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long seconds) {
        // Stored as given and never marshalled.
        playTime = seconds;
    }

    public void setInitPlayerTime(long ms) {
        initPlayerTime = ms;
    }

    public void setCallStartTime(long ms) {
        callStartTime = ms;
    }

    public void onShowedReport() {
        // Sends one report tagged "imp" plus the third-party call for each impression URL; an
        // empty list sends nothing. A null context is acceptable because the report path never
        // reads it.
        for (String url : native_material.imp) {
            NetUtils.AsyncRcvReport(null, this, "imp", java.util.Collections.singletonMap("url", url));
            MMAAdapter.handleImpression(url);
        }
    }

    public void onClickedReport() {
        // Sends the same pair for each click URL, tagged "clk".
        for (String url : native_material.clk) {
            NetUtils.AsyncRcvReport(null, this, "clk", java.util.Collections.singletonMap("url", url));
            MMAAdapter.handleClick(url);
        }
    }

    public void onScaleShowedReportURL(long seconds) {
        // The tag carries the seconds; for example, 5 gives "video_scale_5", with only the ad
        // fields as extras.
        NetUtils.AsyncRcvReport(null, this, "video_scale_" + seconds, null);
    }

    public void onVideoExposeReport(Object player, int playType) {
        // player is not read; the tag carries playType, for example "video_expose_1".
        NetUtils.AsyncRcvReport(null, this, "video_expose_" + playType, null);
    }

    public void onVideoEventReport(EventConfig config) {
        // Sends the EventConfig fields after adslot_id and idea_id; a null config throws
        // NullPointerException before any report is sent.
        NetUtils.AsyncRcvReport(null, this, "video_event", config.toMap());
    }

    /** Opens the ad's deep link when an app answers it; false if none does. */
    public boolean handleDeeplink(Context context) {
        if (TextUtils.isEmpty(deeplink)) return false;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent, and resolveActivity
        // is checked first so that startActivity is called only when some app answers.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) return false;
        context.startActivity(intent);
        return true;
    }

    public void doJumpSurfing(Context context, String searchId, String url) {
        // An explicit url takes precedence over c_url, and if both are empty nothing happens. A
        // null searchId uses this ad's own search_id.
        String target = TextUtils.isEmpty(url) ? native_material.c_url : url;
        if (TextUtils.isEmpty(target)) return;
        new ADBrowserHelper.Builder().jumpSurfing(context, this, searchId == null ? search_id : searchId, target).jump();
    }

    public void doInciteVideoClick(Context context) {
        // The click is reported before any navigation, so the report goes out even when neither
        // the deep link nor the browser opens.
        onClickedReport();
        if (!handleDeeplink(context)) doJumpSurfing(context, null, native_material.c_url);
    }
}
