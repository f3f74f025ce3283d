/*
 * The three outcomes of a WeChat share, which SocialShareProxy maps to statuses 0, 1 and 2.
 */
package com.selvirel.share.share.wechat;

public interface IWXShareCallback {
    void onSuccess();

    void onCancel();

    void onError(Exception e);
}
