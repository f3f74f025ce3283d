package com.brinotia.innotechchat.core;

import com.brinotia.innotechchat.utils.LogUtils;

/**
 * 上报
 */

public class IMReport {

    /**
     * 上报的信息的接口
     */
    public interface IReport {
        /**
         * @param info 上报的信息
         */
        void report(String info);
    }

    /**
     * 上报的信息的接口
     */
    public static IReport reporter;

    /**
     * 私有化初始化
     */
    private IMReport() {

    }

    /**
     * 设置 reporter
     *
     * @param reporter 上报的实现
     */
    public static void setReporter(IReport reporter) {
        IMReport.reporter = reporter;
    }

    /**
     * 单例模式 获取实例
     *
     * @return 获取实例
     */
    public static IMReport getInstance() {
        return Holder.instance;
    }

    /**
     * 上报信息
     *
     * @param info 要上报的信息
     */
    public void report(String info) {
        // With no reporter set, the report is only logged as an error and dropped, so calls made
        // before setReporter are lost rather than queued.
        if (reporter == null) {
            LogUtils.logError("IReport is null");
            return;
        }
        reporter.report(info);
    }

    /**
     * 静态内部类 实现单例模式
     */
    private static class Holder {
        /**
         * Holder is loaded on the first getInstance call, so the instance is created lazily, once,
         * under the JVM's class initialisation lock.
         */
        private static IMReport instance = new IMReport();
    }
}
