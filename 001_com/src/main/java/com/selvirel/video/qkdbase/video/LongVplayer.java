/*
 * Holds one player view for the whole process, shared by every long-video page. Pages get the view
 * lazily, reset it between clips, and release it when it is no longer wanted. All three methods
 * are synchronized on the singleton.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;

import com.cydarex.media.player.QkmPlayerView;

/** The one player view shared by the long-video pages, kept across page changes. */
public class LongVplayer {

    private static final LongVplayer INSTANCE = new LongVplayer();
    private QkmPlayerView playerView;

    public static LongVplayer getInstance() {
        return INSTANCE;
    }

    public synchronized QkmPlayerView getPlayerView(Context context) {
        if (playerView == null) {
            // The view is built on the application context, so it outlives any page. The context
            // passed in is used only for this first creation.
            playerView = new QkmPlayerView(context.getApplicationContext());
        }
        return playerView;
    }

    /** Stops the current clip; the view stays for the next one. */
    public synchronized void resetPlayer() {
        if (playerView != null) {
            playerView.QkmReset();
        }
    }

    public synchronized void releasePlayer() {
        if (playerView != null) {
            playerView.QkmDestroy();
            // Clearing the field means the next getPlayerView builds a fresh view.
            playerView = null;
        }
    }
}
