package com.selvirel.video.qkdbase.widget;

/**
 * Default isCanSpeech for the listener interface: always allows recording.
 */
public abstract class SpeechButton$OnSpeechResultListener$$CC {
    public static boolean isCanSpeech(SpeechButton.OnSpeechResultListener _this) {
        return true;
    }
}
