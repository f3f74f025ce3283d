/*
 * Declares a view that is asked to share business content and is then told the outcome through an
 * int code on success or failure.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

public interface ISocialShareView {

    void shareBusinessContent(String shareBtn, int id, int shareType, String title, BusinessBody model, String action);

    void onShareSuccess(int code);

    void onShareFailed(int code);

}
