package com.brinotia.innotechchat.callback;

import android.view.View;

import com.brinotia.innotechchat.data.Msg;

/**
 * 消息item的点击事件的 监听器
 */

public interface MsgItemClickListener {

    /**
     * 点击内容后的回调
     *
     * @param msg item消息
     */
    void onMsgClick(Msg msg);

    /**
     * 点击item
     *
     * @param msg      消息
     * @param position 位置
     * @param id       item的id
     */
    void onItemClick(Msg msg, int position, long id);

    /**
     * 点击itemView
     *
     * @param msg      消息
     * @param view     itemView
     * @param position 位置
     * @param id       item的id
     */
    void onItemViewClick(Msg msg, View view, int position, long id);

    /**
     * 长按item事件
     *
     * @param msg      消息
     * @param position 位置
     * @param id       item的id
     */
    void onItemLongClick(Msg msg, int position, long id);

    /**
     * 双击item事件
     *
     * @param msg      消息
     * @param position 位置
     * @param id       item的id
     */
    void onItemDoubleClick(Msg msg, int position, long id);
}
