package com.selvirel.video.qkdbase.event;

/** Posted when the splash ad has finished. */
public class SplashAdEvent {
}
