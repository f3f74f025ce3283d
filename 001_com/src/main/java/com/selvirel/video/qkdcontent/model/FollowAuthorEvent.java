/*
 * Carries one flag saying whether an author was followed or unfollowed; it is set only through
 * newInstance, because the field has no setter.
 */
package com.selvirel.video.qkdcontent.model;

/**
 * Posted after following (true) or unfollowing (false) an author.
 */
public class FollowAuthorEvent {
    private boolean mIsFollow;

    public static FollowAuthorEvent newInstance(boolean isFollow) {
        FollowAuthorEvent event = new FollowAuthorEvent();
        event.mIsFollow = isFollow;
        return event;
    }

    public boolean ismIsFollow() {
        return mIsFollow;
    }
}
