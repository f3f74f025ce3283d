package com.selvirel.video.qkdbase.event;

/** Posted when an ad in a feed was clicked. */
public class AdClickEvent {
}
