package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;

/**
 * 会话更新的监听器
 */

public interface ThreadUpdateCallback {

    /**
     * 信息更新了
     *
     * @param msg 更新的消息
     */
    void onMsgUpdate(Msg msg);

    /**
     * offset更新了
     *
     * @param threadOffset offset更新了
     */
    void onOffsetUpdate(UpdateThreadOffsetResponse threadOffset);

}
