/*
 * A frame that forwards its window attach, detach and window-visibility changes to one listener.
 * Callers use these events to drive whatever they put inside.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.FrameLayout;

/** A json2view container that an InflateManager fills; tells it when it is attached and shown. */
public class InflateView extends FrameLayout {
    public interface LifeCycleListener {
        void onAttach();

        void onDetach();

        void onVisible();

        void onInVisible();
    }

    private LifeCycleListener mListener;

    public InflateView(Context context) {
        super(context);
    }

    public void setLifeCycleListener(LifeCycleListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is called after super, so the view is already attached when onAttach runs.
        // A listener set later misses events that have already passed.
        if (mListener != null) mListener.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) mListener.onDetach();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mListener == null) return;
        // Only VISIBLE counts as shown; INVISIBLE and GONE both report onInVisible.
        if (visibility == VISIBLE) mListener.onVisible();
        else mListener.onInVisible();
    }
}
