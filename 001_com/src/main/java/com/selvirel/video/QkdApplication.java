/*
 * The application entry point passes startup to Tinker's loader, which applies any patch and then
 * runs the named application-like class. onTrimMemory also forwards the memory level to the
 * player, catching any Throwable so this callback cannot crash.
 */
package com.selvirel.video;

import android.content.Context;

import com.cydarex.media.player.QkmPlayerView;
import com.tencent.tinker.loader.app.TinkerApplication;

public class QkdApplication extends TinkerApplication
{

    public QkdApplication() {
        // 7: Tinker patch flags (dex, native library and resources)
        super(7, "com.selvirel.video.QkdApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            QkmPlayerView.onTrimMemory(level);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
