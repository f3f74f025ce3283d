package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;

/**
 * IM 通知事件接收器
 */

public interface IMNotifyReceiver {

    /**
     * 收到的新消息
     *
     * @param msg 收到的新消息
     */
    void onNewMsg(Msg msg);

    /**
     * 唯一的会话更新了
     *
     * @param thread 唯一的会话更新了
     */
    void onThreadUpdate(com.brinotia.innotechchat.data.Thread thread);
}
