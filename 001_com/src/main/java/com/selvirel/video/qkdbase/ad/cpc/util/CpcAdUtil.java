/*
 * Static helpers for Cpc ads: checking whether a package is installed, choosing a pool size for an
 * ad plot, and tying an ad's MaterialAdapter to views. registerView reports the showing at once
 * for an attached view, or waits for the view's first attach. registerFeedView writes the position
 * into the extra Bundle, then registers the item view and binds the click view.
 */
package com.selvirel.video.qkdbase.ad.cpc.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.core.MaterialAdapter;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdFactory;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;

/**
 * Ties CPC ads to the host's views: a registered view reports the ad's showing when it is
 * attached; a bound click view hands its clicks to the ad.
 */
public class CpcAdUtil {
    public static boolean isAppInstalled(String packageName) {
        // A null or empty name counts as not installed, without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            ContextUtil.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The user's register time from the cold start, handed to ad requests. */
    public static String getRegisterTime() {
        return ColdStartCacheManager.getInstance().getRegisterTime();
    }

    public static int getPoolSize(AdConstants.AdPlot plot) {
        // A null plot and every plot not listed below use endPoolSize. For example,
        // SMALL_VIDEO_DETAIL returns detailPoolSize.
        if (plot == null) return CpcAdPoolManager2.endPoolSize;
        switch (plot) {
            case VIDEO_FEED:
            case SMALL_VIDEO_FEED:
                return CpcAdPoolManager2.feedPoolSize;
            case VIDEO_DETAIL:
            case SMALL_VIDEO_DETAIL:
                return CpcAdPoolManager2.detailPoolSize;
            default:
                return CpcAdPoolManager2.endPoolSize;
        }
    }

    /** The ad reports its showing once the view is on screen. */
    public static void registerView(MaterialAdapter adapter, View view, Bundle extra) {
        if (adapter == null || view == null) return;
        // A window token means the view is already attached and no attach event would come, so the
        // showing is reported now.
        if (view.getWindowToken() != null) {
            adapter.onShowedReport();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself on the first attach, so a view that detaches and
                // reattaches does not report again.
                v.removeOnAttachStateChangeListener(this);
                adapter.onShowedReport();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void registerFeedView(MaterialAdapter adapter, View view, View itemView, int position, Bundle extra) {
        // A Bundle passed in is changed in place: its "position" key is overwritten, and the same
        // Bundle then goes to both calls.
        Bundle bundle = extra != null ? extra : new Bundle();
        bundle.putInt("position", position);
        registerView(adapter, itemView, bundle);
        bindClickView(adapter, view, bundle);
    }

    /** Clicks on the view go to the ad (landing page or download). */
    public static void bindClickView(MaterialAdapter adapter, View view, Bundle extra) {
        if (adapter == null || view == null) return;
        // Replaces any click listener the view already has. The extra Bundle goes to doClick on
        // every click.
        view.setOnClickListener(v -> adapter.doClick(v, null, extra));
    }

    public static void bindClickViews(MaterialAdapter adapter, View clickView, View itemView, int position, Bundle extra) {
        // Same as registerFeedView: itemView reports the showing and clickView takes the clicks.
        registerFeedView(adapter, clickView, itemView, position, extra);
    }

    /** Lets go of the ad library's factory. */
    public static void release() {
        CpcAdFactory.getInstance().release();
    }
}
