/*
 * Holds player page type checks keyed by the integer fromType.
 */
package com.selvirel.video.qkdbase.video;

/** Player page types (the fromType handed to the player). */
public class VideoPlayerType {

    /**
     * The speed button is offered on the long-video pages; the pages that also get no full-screen
     * interaction (1008, 1009, 10010, 10011) get no speed button either.
     */
    public static boolean isSpeedSupported(int fromType) {
        // Example: 1008 gives false. Any type not in the four listed values, such as 1001, gives
        // true.
        return fromType != 1008 && fromType != 1009 && fromType != 10010 && fromType != 10011;
    }
}
