package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.GetThreadOffsetResponse;

/**
 * 获取该用户的所有会话列表的回调函数
 */

public interface GetThreadOffsetCallback {

    /**
     * @param getThreadOffsetResponse 该用户的所有会话列表的信息，包括会话的offset，用于判断该用户是否有新的消息
     */
    void onResult(GetThreadOffsetResponse getThreadOffsetResponse);
}
