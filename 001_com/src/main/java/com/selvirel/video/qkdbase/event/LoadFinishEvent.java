package com.selvirel.video.qkdbase.event;

/** Posted when a list load or refresh has finished. */
public class LoadFinishEvent {
}
