/*
 * Declares callbacks for binding an inviter and for fetching key counts and key tasks; binding
 * reports an int count or a message, while both fetch failures carry no detail.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.social.model.SocialKeyResponseModel;

public interface ISocialKeyView {

    void onBindInviterFailed(String msg);

    void onBindInviterSuccess(int keyNum);

    void onGetKeyCountSuccess(SocialKeyResponseModel model);

    void onGetKeyCountFailed();

    void onGetKeyTaskSuccess(SocialKeyResponseModel model);

    void onGetKeyTaskFailed();
}
