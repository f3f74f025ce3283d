/*
 * Immutable EventBus message: the constructor sets all five final fields and only getters follow,
 * so no subscriber can alter what another one receives.
 */
package com.selvirel.share.otto;

import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.share.model.BusinessBody;

/**
 * A share's progress for the page that started it: status 0 done, 1 cancelled, 2 failed,
 * 3 started; shareTo is the platform.
 */
public class ShareBusEvent {

    private final int status;
    private final int shareTo;
    /**
     * Takes the scene id; it can be null, as when SocialShareProxy fails with no scene and no
     * pending scene.
     */
    private final String pageName;
    private final ShareCallbackBody callbackBody;
    private final BusinessBody businessBody;

    public ShareBusEvent(int status, int shareTo, String pageName, ShareCallbackBody callbackBody, BusinessBody businessBody) {
        this.status = status;
        this.shareTo = shareTo;
        this.pageName = pageName;
        this.callbackBody = callbackBody;
        this.businessBody = businessBody;
    }

    public int getStatus() { return status; }
    public int getShareTo() { return shareTo; }
    public String getPageName() { return pageName; }
    public ShareCallbackBody getCallbackBody() { return callbackBody; }
    public BusinessBody getBusinessBody() { return businessBody; }
}
