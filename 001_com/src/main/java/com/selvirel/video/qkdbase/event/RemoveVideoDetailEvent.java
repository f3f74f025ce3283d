package com.selvirel.video.qkdbase.event;

/** Asks the screens to close the video detail view. */
public class RemoveVideoDetailEvent {
}
