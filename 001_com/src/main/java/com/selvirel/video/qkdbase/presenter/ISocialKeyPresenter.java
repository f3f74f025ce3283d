/*
 * Starts the chat key requests; onDestroy is the hook the owning screen calls when it is torn
 * down.
 */
package com.selvirel.video.qkdbase.presenter;

/** Chat keys: balance, key task and inviter binding (results to ISocialKeyView). */
public interface ISocialKeyPresenter {

    void requestKeyCount();

    void requestKeyTask();

    void requestBindInviter(String uid);

    void onDestroy();
}
