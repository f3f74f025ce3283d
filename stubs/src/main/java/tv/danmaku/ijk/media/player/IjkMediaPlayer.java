// Stand-in for a customised fork of ijkplayer (not served here): only the members the app calls.
package tv.danmaku.ijk.media.player;

/** Settings of the fork's extra native module: where its .so lies and whether it logs. */
public class IjkMediaPlayer {

    private static volatile String xySdkSOPath;
    private static volatile boolean xySdkLog;

    public static void setXySdkSOPath(String path) {
        xySdkSOPath = path;
    }

    public static void setXySdkLog(boolean enable) {
        xySdkLog = enable;
    }
}
