/*
 * Callbacks for share requests. There is one pair for a generic share response and one for the
 * news share model, and each failure gives an error code and message.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.GetNewsShareModel;

/** Results of ISharePresenter. */
public interface IShareView {

    void onShareResponse(Response response);

    void onShareFailed(int code, String msg);

    void onNewsShareSuccess(GetNewsShareModel model);

    void onNewsShareFailed(int code, String msg);
}
