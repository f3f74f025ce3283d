package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.ThreadMsgsResponse;

/**
 * 加载该会话的最新消息的回调
 */

public interface LoadNewestMsgsCallback {

    /**
     * @param threadMsgsResponse 该会话的最新消息的回调
     */
    void onLoaded(ThreadMsgsResponse threadMsgsResponse);
}
