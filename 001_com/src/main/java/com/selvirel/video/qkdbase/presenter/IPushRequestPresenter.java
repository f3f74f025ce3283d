/*
 * Starts the three push registration calls for one channel, each carrying the channel type and
 * registration id that identify which channel a later answer belongs to.
 */
package com.selvirel.video.qkdbase.presenter;

import java.util.List;

/** Registers a push channel's id, alias and tags with the push relation server. */
public interface IPushRequestPresenter {

    void requestOpenRegister(String channelType, String regId);

    void requestBindAlias(String channelType, String regId, String alias);

    void requestSetTags(String channelType, String regId, List<String> tags);
}
