/*
 * Results of the three push setup steps: opening registration, binding an alias and setting tags.
 * Each step has a success callback with channel and message, and a failure callback that adds an
 * error code and the registration id.
 */
package com.selvirel.video.qkdbase.view;

/** Results of IPushRequestPresenter. */
public interface IPushRequestView {

    void onOpenRegisterSuccess(String channelType, String message);

    void onOpenRegisterFailed(int code, String message, String channelType, String regId);

    void onBindAliasSuccess(String channelType, String message);

    void onBindAliasFailed(int code, String message, String channelType, String regId);

    void onSetTagsSuccess(String channelType, String message);

    void onSetTagsFailed(int code, String message, String channelType, String regId);
}
