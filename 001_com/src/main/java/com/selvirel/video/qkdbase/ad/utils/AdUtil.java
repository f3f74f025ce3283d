/*
 * Static helpers with two pieces of run state: a per-ad show counter in memory and a list-load
 * counter in shared preferences, both reset by init. The rest maps ad places and sources to report
 * strings, picks a substitute source from AdManager2's configured list, checks and preloads ads,
 * and hides, restores or labels the views of ad rows.
 */
package com.selvirel.video.qkdbase.ad.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers shared by the ad sources: report codes, fallbacks between sources, ad views. */
public class AdUtil {
    /**
     * Show counts keyed by the ad id as text; held only in memory, so they restart with the
     * process and on init.
     */
    private static final Map<String, Integer> sWatchCounts = new HashMap<>();

    public static void init() {
        // Zeroes the stored list-load count and forgets all show counts.
        SpUtil.putData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, 0);
        sWatchCounts.clear();
    }

    /** Report code of an ad place: feed 1, detail 2, small feed 3, small detail 4, end feed 5, end detail 6, content 8, splash 9, stripe 10. */
    public static String getPlotCode(AdConstants.AdPlot plot) {
        // A null place and any place not listed give "0".
        if (plot == null) return "0";
        switch (plot) {
            case VIDEO_FEED: return "1";
            case VIDEO_DETAIL: return "2";
            case SMALL_VIDEO_FEED: return "3";
            case SMALL_VIDEO_DETAIL: return "4";
            case VIDEO_END_FEED: return "5";
            case VIDEO_END_DETAIL: return "6";
            case SMALL_VIDEO_CONTENT: return "8";
            case SPLASH: return "9";
            case VIDEO_STRIPE: return "10";
            default: return "0";
        }
    }

    public static String getReportPosition(AdConstants.AdPlot plot) {
        return getPlotCode(plot);
    }

    public static String getAdPosition(AdConstants.AdPlot plot) {
        return getPlotCode(plot);
    }

    /** The "from_ex" of a report: the source an ad stood in for, as text ("-99" for none). */
    public static String getAdFromEx(int adFromSource) {
        // Just the number as text, so source 3 gives "3".
        return String.valueOf(adFromSource);
    }

    public static String getFromEx(int adFromSource) {
        return getAdFromEx(adFromSource);
    }

    /** The next source configured for the place after the given one; AD_FROM_NONE when there is none. */
    public static int getSubstituteAdFrom(int from, AdConstants.AdPlot plot) {
        List<?> list = AdManager2.getInstance().getAdList(plot);
        // No list for the place means no substitute.
        if (list == null) return AdManager2.AD_FROM_NONE;
        for (Object item : list) {
            // Every item is cast to AdItemModel2. The first source that parses and differs from
            // the current one wins, so for sources CPC then PANGOLIN and from CPC the result is
            // PANGOLIN; with only CPC listed it is AD_FROM_NONE.
            int source = parse(((com.selvirel.sdk.config.model.AdItemModel2) item).getAdFrom());
            if (source != from && source != AdManager2.AD_FROM_NONE) return source;
        }
        return AdManager2.AD_FROM_NONE;
    }

    private static int parse(Object value) {
        try {
            // A null value becomes the text "null" and, like any non-numeric text, fails to parse
            // and maps to AD_FROM_NONE.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return AdManager2.AD_FROM_NONE;
        }
    }

    /** Network SDK sources need the phone state permission; CPC does not. */
    public static boolean isPermissionDenied(int from) {
        if (from == AdManager2.AD_FROM_CPC) return false;
        return ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static <T> boolean isValidAd(T ad) {
        // A network feed ad counts only with a title or a description; any other non-null object
        // counts, and null never does.
        if (ad instanceof TTFeedAd) {
            TTFeedAd feedAd = (TTFeedAd) ad;
            return !TextUtils.isEmpty(feedAd.getTitle()) || !TextUtils.isEmpty(feedAd.getDescription());
        }
        return ad != null;
    }

    /** Report type of a network feed ad: video (2) or picture (1). */
    public static String getFeedAdType(TTFeedAd ad) {
        if (ad == null) return null;
        // Image modes 5 and 15 are reported as video; every other mode as picture.
        int mode = ad.getImageMode();
        return String.valueOf(mode == 5 || mode == 15 ? AdConstants.AdType.TYPE_VIDEO : AdConstants.AdType.TYPE_IMAGE);
    }

    public static String getAdDescription(TTFeedAd ad) {
        if (ad == null) return "";
        // Falls back to the title when the description is empty.
        return TextUtils.isEmpty(ad.getDescription()) ? ad.getTitle() : ad.getDescription();
    }

    /** Fetches the picture of a stored ad ahead of its showing. */
    public static void preloadAd(int from, Object adData) {
        // Only the first image is fetched: the first bmpurlarr entry for CPC ads, unless
        // DataContent is 4, or the first TTImage for network feed ads; other objects and empty
        // lists fetch nothing.
        String url = null;
        if (adData instanceof CpcResponse) {
            CpcResponse response = (CpcResponse) adData;
            if (response.iCliBundle != null && response.iCliBundle.DataContent != 4
                    && response.iCliBundle.bmpurlarr != null && response.iCliBundle.bmpurlarr.length > 0) {
                url = response.iCliBundle.bmpurlarr[0];
            }
        } else if (adData instanceof TTFeedAd) {
            List<TTImage> images = ((TTFeedAd) adData).getImageList();
            if (images != null && !images.isEmpty()) url = images.get(0).getImageUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            // The URL is rewritten by buildWebpUrl and fetched at full request level.
            LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(url), 0, ImageRequest.RequestLevel.FULL_FETCH);
        }
    }

    /** An ad row whose ad could not be had: the row is taken out of sight. */
    public static void setVideoFeedActionView(OnAdActionListener listener, AdBaseViewHolder holder, VideoItemModel model,
                                              Map downloadListenerMap, int from, String fromEx, AdConstants.AdPlot plot) {
        if (holder == null) return;
        // Collapses the row: GONE hides it and height 0 keeps the list from leaving a gap where it
        // stood.
        holder.reset();
        holder.itemView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null) {
            lp.height = 0;
            holder.itemView.setLayoutParams(lp);
        }
    }

    public static void bindFallbackAd(OnAdActionListener listener, AdBaseViewHolder holder, VideoItemModel model,
                                      Map downloadListenerMap, int from, String fromEx, AdConstants.AdPlot plot) {
        setVideoFeedActionView(listener, holder, model, downloadListenerMap, from, fromEx, plot);
    }

    public static void onAdLoadFailed(OnAdActionListener listener, AdBaseViewHolder holder, VideoItemModel model,
                                      Map downloadListenerMap, int from, String fromEx, AdConstants.AdPlot plot) {
        setVideoFeedActionView(listener, holder, model, downloadListenerMap, from, fromEx, plot);
    }

    public static void resetAdHolder(AdBaseViewHolder holder) {
        // Undoes the collapse; height goes back to WRAP_CONTENT only when it is exactly 0, so a
        // fixed height is kept.
        if (holder == null) return;
        holder.reset();
        holder.itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp.height == 0) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(lp);
        }
    }

    public static void resetViewHolder(TextView view) {
        if (view == null) return;
        view.setText("");
        view.setVisibility(View.GONE);
    }

    public static void resetTagLayout(View layout) {
        // Children are removed before hiding, so the next bind starts from an empty layout.
        if (layout instanceof ViewGroup) ((ViewGroup) layout).removeAllViews();
        if (layout != null) layout.setVisibility(View.GONE);
    }

    public static void resetActionLayout(View layout) {
        resetTagLayout(layout);
    }

    public static void setAdLabel(TextView label) {
        if (label == null) return;
        label.setText("Ad");
        label.setVisibility(View.VISIBLE);
    }

    public static void hideAdLogo(View logo) {
        if (logo != null) logo.setVisibility(View.GONE);
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) view.setTag(tag);
    }

    /** Counts a showing of the ad with this id and names the ad on the view. */
    public static void bindWatchView(TextView view, Object id, String title) {
        // Counts even when view is null; a null id becomes the key "null", so all id-less ads
        // share one count.
        String key = String.valueOf(id);
        Integer count = sWatchCounts.get(key);
        sWatchCounts.put(key, count == null ? 1 : count + 1);
        if (view == null) return;
        // The key is stored as the tag so setWatchCountText can find the count later.
        view.setTag(key);
        view.setText(title);
    }

    public static void setViewerCountText(TextView view, Object id, String desc) {
        bindWatchView(view, id, desc);
    }

    /** Shows how often the ad bound to the view has been shown in this run. */
    public static void setWatchCountText(TextView view) {
        if (view == null) return;
        // Reads the count by the tag bindWatchView set: after two binds of one ad this shows "2
        // views", and a view with no count yet shows "0 views".
        Integer count = sWatchCounts.get(String.valueOf(view.getTag()));
        view.setText((count == null ? 0 : count) + " views");
    }

    public static void showAdTip(TextView tip) {
        if (tip == null) return;
        setWatchCountText(tip);
        tip.setVisibility(View.VISIBLE);
    }

    public static void updateAdTip(TextView tip) {
        // Refreshes only a tip that is already visible, so hidden tips stay hidden.
        if (tip != null && tip.getVisibility() == View.VISIBLE) setWatchCountText(tip);
    }

    public static void slideView(boolean show, View view, long duration) {
        if (view == null) return;
        // An unmeasured view of height 0 slides by 200 px instead; cancelling first stops any
        // slide in flight before the new one starts.
        float height = view.getHeight() > 0 ? view.getHeight() : 200;
        view.animate().cancel();
        if (show) {
            view.setVisibility(View.VISIBLE);
            // Starts one full height down, then rises into place.
            view.setTranslationY(height);
            view.animate().translationY(0).setDuration(duration).start();
        } else {
            // Hides only after the slide ends, so the view stays visible while moving out.
            view.animate().translationY(height).setDuration(duration)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }

    public static int getVideoListLoadTimes() {
        return SpUtil.getData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, 0);
    }

    public static void incrementVideoListLoadTimes() {
        // Adds one to the stored count; init sets it back to 0.
        SpUtil.putData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, getVideoListLoadTimes() + 1);
    }
}
