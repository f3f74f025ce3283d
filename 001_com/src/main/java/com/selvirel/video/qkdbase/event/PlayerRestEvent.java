package com.selvirel.video.qkdbase.event;

/** Posted when the shared player was reset. */
public class PlayerRestEvent {
}
