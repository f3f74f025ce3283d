/*
 * A static helper that ignores the listener it is given and returns true on every call.
 */
package com.selvirel.video.qkdbase.widget;

/**
 * Default isCanSpeech for the listener interface: always allows recording.
 */
public abstract class SpeechResultListenerDefaults {
    public static boolean isCanSpeech(SpeechButton.OnSpeechResultListener listener) {
        return true;
    }
}
