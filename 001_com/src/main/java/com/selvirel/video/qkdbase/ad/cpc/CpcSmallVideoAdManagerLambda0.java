package com.selvirel.video.qkdbase.ad.cpc;

import android.os.Bundle;
import android.view.View;

import com.elvenor.advlib.core.MaterialAdapter;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Click listener that captures its arguments at creation and forwards them, plus the clicked view,
 * to onContentClick in the same order.
 */
final class CpcSmallVideoAdManagerLambda0 implements View.OnClickListener {
    private final CpcSmallVideoAdManager manager;
    private final boolean primaryFlag;
    private final CpcSmallVideoAdManager.SmallContentHandler handler;
    private final int position;
    private final MaterialAdapter adapter;
    private final Bundle bundle;
    private final boolean secondaryFlag;
    private final VideoItemModel videoItem;

    CpcSmallVideoAdManagerLambda0(CpcSmallVideoAdManager manager, boolean primaryFlag, CpcSmallVideoAdManager.SmallContentHandler handler, int position, MaterialAdapter adapter, Bundle bundle, boolean secondaryFlag, VideoItemModel videoItem) {
        this.manager = manager;
        this.primaryFlag = primaryFlag;
        this.handler = handler;
        this.position = position;
        this.adapter = adapter;
        this.bundle = bundle;
        this.secondaryFlag = secondaryFlag;
        this.videoItem = videoItem;
    }

    @Override
    public void onClick(View view) {
        // Argument order must match onContentClick exactly; both boolean flags are adjacent to
        // other values of different types, so a swap would compile only if types still line up.
        this.manager.onContentClick(this.primaryFlag, this.handler, this.position, this.adapter, this.bundle, this.secondaryFlag, this.videoItem, view);
    }
}
