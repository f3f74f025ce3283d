/*
 * Finds the parts of a video ad around a view: it walks up the parents to the enclosing ADBanner
 * and down the children to a DownloadBar, and both return null when nothing is found. It also
 * shows a title popup over the player. A tap on the popup goes to a listener the caller registers
 * under "popup", or else to the ad's click. MRunnable is a base for polling a player's position
 * once a second while it plays. The class holds no state; each poller keeps its own running flag.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.elvenor.advlib.ui.banner.ADBanner;

import java.util.Map;

/** Helpers of video ads: the banner around a view, its download bar, a play-position poll, the popup. */
public class AdsObjectHelper {

    /** The ADBanner that holds the view, or null. */
    public static ADBanner getADBanner(View view) {
        // A null view yields null. The walk starts at the parent, so a view that is itself an
        // ADBanner is not returned.
        ViewParent p = view == null ? null : view.getParent();
        while (p != null) {
            if (p instanceof ADBanner) return (ADBanner) p;
            p = p.getParent();
        }
        return null;
    }

    /** The first DownloadBar inside the banner, or null. */
    public static DownloadBar getDownloadBar(View view) {
        // Depth first: the view itself is checked first, then each child's subtree in order, so
        // the first bar in child order wins.
        if (view instanceof DownloadBar) return (DownloadBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DownloadBar bar = getDownloadBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) return bar;
            }
        }
        return null;
    }

    /**
     * Puts a popup over the video with the ad's title: tapping it runs the "popup" listener of
     * the map (or opens the ad). Style 2 places it at the top of the video, else at the bottom.
     */
    public void initVideoPopupWindow(Context context, final AdsObject adsObject, View rootView, View playerDeck,
                                     View anchor, final Map<String, View.OnClickListener> listenerMap, int style) {
        if (context == null || adsObject == null || anchor == null) return;
        TextView text = new TextView(context);
        int pad = ICliUtils.PixelUtils.dp2px(context, 8);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(0xCC000000);
        text.setTextColor(0xFFFFFFFF);
        text.setText(adsObject.native_material.title);
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is dismissed after either action runs.
        text.setOnClickListener(v -> {
            View.OnClickListener l = listenerMap == null ? null : listenerMap.get("popup");
            if (l != null) l.onClick(v);
            else adsObject.doInciteVideoClick(v.getContext());
            popup.dismiss();
        });
        View target = playerDeck != null ? playerDeck : rootView;
        // Showing a popup needs a window token, and a target that is not yet attached has none, so
        // the popup is simply not shown.
        if (target == null || target.getWindowToken() == null) return;
        // showAsDropDown places the popup below the target, and moving it up by the target's
        // height puts its top at the target's top. For example, a 600 px tall deck gets a y offset
        // of -600.
        if (style == 2) popup.showAsDropDown(target, 0, -target.getHeight());
        else popup.showAsDropDown(target);
    }

    /** Reads the player's position each second while it plays and hands it to callBack. */
    public abstract static class MRunnable implements Runnable {
        private final TrdPlayerView mPlayer;
        /**
         * volatile, so a stop set from another thread is seen by the next run.
         */
        private volatile boolean mRunning;

        public MRunnable(TrdPlayerView player) {
            mPlayer = player;
        }

        public boolean isRunning() {
            return mRunning;
        }

        public void setRunning(boolean running) {
            mRunning = running;
        }

        public abstract void callBack(int position);

        @Override
        public void run() {
            // The caller must call setRunning(true) before posting this. With the flag off, a
            // queued run does nothing, which is how the poll is stopped.
            if (!mRunning || mPlayer == null) return;
            callBack((int) mPlayer.getCurrentPosition());
            // This re-posts itself on the player's own handler every 1000 ms. Once the player
            // stops playing the flag clears, so posting again needs setRunning(true).
            if (mPlayer.isPlaying()) mPlayer.postDelayed(this, 1000);
            else mRunning = false;
        }
    }
}
