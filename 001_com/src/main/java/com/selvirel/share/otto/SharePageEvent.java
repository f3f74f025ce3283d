/*
 * Immutable EventBus message pairing a page's scene id with the picked platform number;
 * SocialShareProxy posts it just before the share is handed on.
 */
package com.selvirel.share.otto;

/**
 * The platform picked on the share panel of a page.
 */
public class SharePageEvent {

    private final String pageName;
    private final int result;

    public SharePageEvent(String pageName, int result) {
        this.pageName = pageName;
        this.result = result;
    }

    public String getPageName() { return pageName; }
    public int getResult() { return result; }
}
