/*
 * Mutable holder of four public playback settings, with defaults "None", null, 0 and 0.
 */
package com.cydarex.media.player;

import java.util.HashMap;

public class QkmPlayOption {
    public String pageName = "None";

    public HashMap paggExtendInfo = null;

    public int p2pType = 0;

    public long startTime = 0;
}
