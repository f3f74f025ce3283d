package com.selvirel.video.qkdbase.common.lifecycle;

/** App-level foreground/background changes (see AppLifeBroker). */
public interface AppLifeListener {

    void onFirstForeground();

    void onForeground();

    void onBackground();
}
