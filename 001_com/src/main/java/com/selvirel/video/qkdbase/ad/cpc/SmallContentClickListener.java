/*
 * Keeps the eight values the ad manager has at bind time in final fields. Each click passes them
 * unchanged to manager.onContentClick, followed by the clicked view.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.os.Bundle;
import android.view.View;

import com.elvenor.advlib.core.MaterialAdapter;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Click listener that captures its arguments at creation and forwards them, plus the clicked view,
 * to onContentClick in the same order.
 */
final class SmallContentClickListener implements View.OnClickListener {
    /**
     * Held strongly, so the manager stays reachable for as long as a view keeps this listener.
     */
    private final CpcSmallVideoAdManager manager;
    private final boolean downloading;
    private final CpcSmallVideoAdManager.SmallContentHandler handler;
    private final int cpcDownload;
    private final MaterialAdapter adapter;
    /**
     * Stored by reference, so changes made to the Bundle after construction are seen by later
     * clicks.
     */
    private final Bundle bundle;
    private final boolean appInstalled;
    private final VideoItemModel videoItem;

    SmallContentClickListener(CpcSmallVideoAdManager manager, boolean downloading, CpcSmallVideoAdManager.SmallContentHandler handler, int cpcDownload, MaterialAdapter adapter, Bundle bundle, boolean appInstalled, VideoItemModel videoItem) {
        this.manager = manager;
        this.downloading = downloading;
        this.handler = handler;
        this.cpcDownload = cpcDownload;
        this.adapter = adapter;
        this.bundle = bundle;
        this.appInstalled = appInstalled;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Argument order must match onContentClick exactly; both boolean flags are adjacent to
        // other values of different types, so a swap would compile only if types still line up.
        this.manager.onContentClick(this.downloading, this.handler, this.cpcDownload, this.adapter, this.bundle, this.appInstalled, this.videoItem, view);
    }
}
