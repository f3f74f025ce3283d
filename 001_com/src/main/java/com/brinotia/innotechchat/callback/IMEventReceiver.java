package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;

/**
 * IM 事件接收器
 */

public interface IMEventReceiver {

    /**
     * 初始化
     */
    void onReset();

    /**
     * 该用户的所有会话列表，包括offset，用于判断该用户的哪个会话有新的消息未读
     *
     * @param getThreadOffsetResponse 该用户的所有会话列表，包括offset，用于判断该用户的哪个会话有新的消息未读
     */
    void onOffset(GetThreadOffsetResponse getThreadOffsetResponse);

    /**
     * 收到新消息
     *
     * @param msg 收到的新消息
     */
    void onMsg(Msg msg);

    /**
     * 发送消息后，返回的结果
     *
     * @param sendResponse 发送消息后，返回的结果
     */
    void onSent(SendResponse sendResponse);

    /**
     * 会话更新的事件
     *
     * @param thread 会话更新的事件
     */
    void onThread(com.brinotia.innotechchat.data.Thread thread);

    /**
     * 获取该用户的所有会话ID的消息
     *
     * @param threadMsgsResponse 该用户的所有会话ID的消息
     */
    void onThreadMsgs(ThreadMsgsResponse threadMsgsResponse);
}
