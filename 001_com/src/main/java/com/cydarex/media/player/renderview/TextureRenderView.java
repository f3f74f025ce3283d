/*
 * Measures a TextureView to the video's shape and keeps the filters chosen by a player filter
 * config. setVideoSize and setFillParent each request a new layout pass, so onMeasure picks up the
 * changed values.
 */
package com.cydarex.media.player.renderview;

import android.content.Context;
import android.view.TextureView;

import com.cydarex.media.player.QkmPlayerFilterConfig;

import java.util.ArrayList;
import java.util.List;

/** The surface a QkmPlayerView draws into; sized to the video by the aspect ratio. */
public class TextureRenderView extends TextureView {
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mFill;
    private final List<Object> mFilters = new ArrayList<>();

    public TextureRenderView(Context context) {
        super(context);
    }

    /** Creates and holds the filters the config chooses: a blur's two passes. */
    public void setFilterConfig(QkmPlayerFilterConfig config) {
        // Clearing first means a config with no blur leaves no filters; otherwise two blur filters
        // are added, horizontal then vertical.
        mFilters.clear();
        if (config.blurMode != QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None) {
            for (boolean horizontal : new boolean[]{true, false}) {
                QkmTexture2DBlurFilter blur = new QkmTexture2DBlurFilter(false, horizontal, getContext());
                blur.updateRadiusAndSigma(config.blurRadius, config.blurSigma);
                mFilters.add(blur);
            }
        }
    }

    public List<Object> getFilters() {
        return mFilters;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    public void setFillParent(boolean fill) {
        mFill = fill;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int h = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Until the video size is known, the view keeps the size from the measure specs. Cross
        // products in long compare the aspect ratios without overflow. Fit (mFill false) on a
        // 1080x1920 view with 1920x1080 video: wider is true, so h = 1080*1080/1920 = 607. Fill
        // keeps h and gives w = 1920*1920/1080 = 3413.
        if (mVideoWidth > 0 && mVideoHeight > 0 && w > 0 && h > 0) {
            boolean wider = (long) mVideoWidth * h > (long) w * mVideoHeight;
            if (wider != mFill) {
                h = (int) ((long) w * mVideoHeight / mVideoWidth);
            } else {
                w = (int) ((long) h * mVideoWidth / mVideoHeight);
            }
        }
        setMeasuredDimension(w, h);
    }
}
