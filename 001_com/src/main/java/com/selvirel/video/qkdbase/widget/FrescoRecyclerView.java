/*
 * Pauses Fresco's image pipeline while the list scrolls fast and resumes it when scrolling slows
 * or stops. The pipeline is app-wide, so a pause affects every Fresco load, not just this list.
 * mIsEnable records the current state so that pause and resume are called only on a change.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoRecyclerView extends RecyclerView {

    private boolean mIsEnable = true;
    private int mLoadVelocity;

    public FrescoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FrescoRecyclerView(Context context) {
        this(context, null);
    }

    public FrescoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // The threshold is a third of the minimum fling velocity. Example: 150 gives 50, so a
        // scroll step with dy 80 pauses loading and a step with dy 10 resumes it.
        mLoadVelocity = getMinFlingVelocity() / 3;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state pauses loading, though onScrolled may resume it again on a
                // slow step.
                if (newState == SCROLL_STATE_IDLE) {
                    loadResume();
                } else {
                    loadPause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) < mLoadVelocity) {
                    loadResume();
                } else {
                    loadPause();
                }
            }
        });
    }

    public void loadPause() {
        if (mIsEnable) {
            mIsEnable = false;
            Fresco.getImagePipeline().pause();
        }
    }

    public void loadResume() {
        if (!mIsEnable) {
            mIsEnable = true;
            Fresco.getImagePipeline().resume();
        }
    }
}
