package com.selvirel.video.qkdbase.event;

/** Posted when the login screen was closed without signing in. */
public class LoginClosedEvent {
}
