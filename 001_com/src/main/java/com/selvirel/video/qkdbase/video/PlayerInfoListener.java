/*
 * Implements every IQkmPlayer.OnInfoListener callback as an empty method. Subclasses override only
 * the player events they care about.
 */
package com.selvirel.video.qkdbase.video;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.utils.IQkmPlayer;

/** IQkmPlayer.OnInfoListener with no-op defaults, for listeners that need only a few events. */
public abstract class PlayerInfoListener implements IQkmPlayer.OnInfoListener {

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onAudioFocusChanged(int focusChange) {
    }

    @Override
    public void onBufferingStart(int what) {
    }

    @Override
    public void onBufferingEnd(int what) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onInfo(int what) {
    }

    @Override
    public void onSeekStart(int position) {
    }

    @Override
    public void onSeekLoadComplete(int position) {
    }

    @Override
    public void onCompletion(boolean isSuccess, int quality) {
    }

    @Override
    public void onReplay(boolean shouldReplay) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int num, int den) {
    }

    @Override
    public void onReportPlayData(QkmPlayData playData) {
    }
}
