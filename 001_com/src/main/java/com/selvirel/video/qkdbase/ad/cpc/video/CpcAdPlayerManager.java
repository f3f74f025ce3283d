/*
 * Process-wide singleton for the ad video player. init builds a muted QkdPlayer on a new
 * QkmPlayerView with the application context, and release destroys the player and drops both
 * references.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.video.QkdPlayer;

/** Holds the player view that CPC ad videos play in; made by init, let go by release. */
public class CpcAdPlayerManager implements ICpcAdVideoPlayer {
    private static final CpcAdPlayerManager INSTANCE = new CpcAdPlayerManager();
    private QkmPlayerView playerView;
    private QkdPlayer player;

    public static CpcAdPlayerManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        // Repeated init calls keep the existing player. After release, the next init builds a new
        // one.
        if (player != null) return;
        playerView = new QkmPlayerView(ContextUtil.getContext());
        player = new QkdPlayer(playerView, true, true);
        player.setMuted(true);
    }

    @Override
    public void release() {
        if (player != null) player.destroy();
        player = null;
        playerView = null;
    }
}
