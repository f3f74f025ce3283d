/*
 * Keeps one process-wide pool of TrdPlayerView players. getAvailablePlayerFromList lends a player
 * out, and it counts as in use until its view is detached from its window or it is removed.
 * pauseOthersPlayers stops every other playing player and records its position under its video
 * path; seekToPauseTime later consumes that record. All pool and position state is guarded by the
 * instance lock.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.PlayerDeck;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares video players between the ad decks: players are handed out from a pool (one already
 * holding the wanted video first), only one plays at a time, and a player paused for another
 * keeps its position by video URL so its deck can seek back there.
 */
public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();
    /**
     * Every player created here and not yet removed. Players are created and added only in
     * getAvailablePlayerFromList.
     */
    private final List<TrdPlayerView> mPlayers = new ArrayList<>();
    /**
     * Players currently lent out, always a subset of mPlayers.
     */
    private final List<TrdPlayerView> mInUse = new ArrayList<>();
    /**
     * Maps a video path to its position in ms at the moment another player took over. There is one
     * entry per path, so a later pause of the same path overwrites it.
     */
    private final Map<String, Long> mPauseTimes = new HashMap<>();
    private boolean mWebviewPlayerVisible;

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public synchronized TrdPlayerView getAvailablePlayerFromList(Context context) {
        return getAvailablePlayerFromList(context, null);
    }

    /** A free player, preferring one that has the url set; a new one when none is free. */
    public synchronized TrdPlayerView getAvailablePlayerFromList(Context context, String url) {
        TrdPlayerView found = null;
        for (TrdPlayerView p : mPlayers) {
            // A player is free only when it is not lent and not attached to any parent view.
            if (mInUse.contains(p) || p.getParent() != null) continue;
            // An exact path match stops the search at once; otherwise the first free player is
            // kept as a fallback. For example, with free players A (path X) and B (path U) and url
            // U, B is returned.
            if (url != null && url.equals(p.getVideoPath())) {
                found = p;
                break;
            }
            if (found == null) found = p;
        }
        if (found == null) {
            found = new TrdPlayerView(context);
            found.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    synchronized (VideoManager.this) {
                        mInUse.remove(v);
                    }
                }
            });
            mPlayers.add(found);
        }
        // A fallback player may still hold another video, so the caller sets its own path.
        mInUse.add(found);
        return found;
    }

    /** Takes the player out of the pool, recycling it if asked. */
    public synchronized void removeTrdPlayerView(TrdPlayerView player, boolean recycle) {
        mPlayers.remove(player);
        mInUse.remove(player);
        // Removal also works for players not in the pool. A null player is ignored by the lists
        // and is not recycled.
        if (recycle && player != null) player.recycle();
    }

    /** Pauses every other playing player, keeping where it was by its video. */
    public synchronized void pauseOthersPlayers(TrdPlayerView current) {
        for (TrdPlayerView p : mPlayers) {
            if (p != current && p.isPlaying()) {
                // Positions are kept only for players with a path, since the path is the key.
                if (!TextUtils.isEmpty(p.getVideoPath())) mPauseTimes.put(p.getVideoPath(), p.getCurrentPosition());
                p.pause();
            }
        }
    }

    public synchronized boolean hasPauseTime(String url) {
        return url != null && mPauseTimes.containsKey(url);
    }

    /** The kept position of the video (ms), taken out; 0 when none. */
    public synchronized long getPauseTime(String url) {
        // Reading removes the entry, so a second call returns 0 and hasPauseTime turns false. For
        // example, an entry U→12000 is returned once, as 12000.
        Long t = url == null ? null : mPauseTimes.remove(url);
        return t == null ? 0 : t;
    }

    /** Seeks the deck to the kept position of its ad's video, if one is kept. */
    public void seekToPauseTime(PlayerDeck deck, AdsObject adsObject) {
        if (deck == null || adsObject == null) return;
        String url = adsObject.native_material.url;
        // The kept long is cast to int for seekTo.
        if (hasPauseTime(url)) deck.seekTo((int) getPauseTime(url));
    }

    public boolean isWebviewPlayerVisible() {
        return mWebviewPlayerVisible;
    }

    /** Told by a web page's player when it shows or hides; decks don't start while it shows. */
    public void setWebviewPlayerVisible(boolean visible) {
        mWebviewPlayerVisible = visible;
    }

    /** The screen's full height in pixels, system bars included. */
    public int getDeviceRealHeight() {
        Context context = ICliUtils.ContextUtil.getAppContext();
        // Without an application context there is nothing to measure, so 0 is returned.
        if (context == null) return 0;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
