package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;

/**
 * Lifecycle of the read timer: initTimer first, then createTimer with the server values, then
 * start, pause and resume, and finally release or releaseAndStore.
 */
public interface IViewHolder {

    /**
     * initial方法
     *
     * @param activity Activity
     */
    void initTimer(Activity activity);

    /**
     * 创建定时器
     *
     * @param readTimerStatus 计时器状态
     * @param readTimerPeriod 一轮阅读时长（s）
     * @param readTimerGold   一轮阅读金币
     */
    void createTimer(int readTimerStatus, int readTimerPeriod, int readTimerGold);

    /**
     * 阅读定时器停止
     */
    void releaseAndStore();

    /**
     * 销毁定时器
     */
    void release();

    /**
     * 启动计时器
     */
    void startTimer();

    /**
     * 暂停计时器
     */
    void pauseTimer();

    /**
     * 重新开始计时器
     */
    void resumeTimer();

    /**
     * 取消定时器的UI更新
     */
    void cancelTimer();

    /**
     * Each call redraws the countdown shown with the given title and time parts.
     */
    void refreshTimerUI(String readTimerTitle, int hours, int minutes, int seconds);

    void completeTimer();

    /**
     * 当前计时器状态
     *
     * @return 计时器状态
     */
    int getReadTimerStatus();

    /**
     * 回调接口
     */
    interface Callback {
        /**
         * Callbacks raised by the timer view to whoever hosts it.
         */
        void handleShow();

        void handleClick(String clickTip);

        void handlePickup();
    }

}
