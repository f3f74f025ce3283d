/*
 * Sends each statistic event at once as a one-element JSON array, without storing it first. Every
 * report call builds the event, logs it in debug builds, and posts it from the service's own
 * single-thread scheduler. Only a transport failure (onFailed) hands the event to the delayed
 * service to be stored. A non-2xx status or a cancel is only logged, and the event is not kept.
 */
package com.norvarel.cydarex.lib.statistic;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.cydarex.lib.Modules;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;

class InstantStatisticService implements StatisticService {

    private Scheduler scheduler;

    InstantStatisticService() {
        // Each instance creates its own single-thread executor, so posts from this instance go out
        // in call order and do not wait behind the shared ioScheduler.
        scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    @Override
    public void reportWithCategory(int cmd, int type, int subType, Map<String, Object> params) {
        NewReportEvent event = NewReportEvent.make(cmd, type, subType, params);
        onEvent(event);
    }

    @Override
    public void reportWithType(int cmd, int action, Map<String, Object> params) {
        NewReportEvent event = NewReportEvent.make(cmd, action, params);
        onEvent(event);
    }

    @Override
    public void reportWithParams(int cmd, Map<String, Object> params) {
        onEvent(NewReportEvent.make(cmd, params));
    }

    @Override
    public void onEvent(final NewReportEvent event) {
        logDebug(event);

        scheduler.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The version is read when the event is sent, not from the event, unlike the
                    // delayed path, which uses each stored row's version.
                    String versionCode = StatisticsUtil.getAppVersionCode();
                    String versionName = StatisticsUtil.getAppVersionName();
                    postEvent(event, versionCode, versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void logDebug(NewReportEvent event) {
        if (App.debug) {
            try {
                Logger.d(EventConstants.TAG_STATISTIC, "Track: " + event.toJson());
            } catch (Exception igore) {
            }
        }
    }

    private void postEvent(final NewReportEvent event, String versionCode, String versionName) throws JSONException {
        // Wrapping the event in brackets gives the same JSON array body that the batched upload
        // sends.
        String body = "[" + event.toJson() + "]";
        HashMap<String, String> commons = StatisticsUtil.buildCommonParams(versionCode, versionName);
        Modules.getNapi().postString(StatisticsCfg.reportUrl, commons, body,
                new StringRequestHandler() {
                    @Override
                    public void onResponse(@Nullable HttpRequest httpRequest, int statusCode, String response) {
                        if(statusCode >=200 && statusCode<300){
                            return;
                        }
                        Logger.d(EventConstants.TAG_STATISTIC, "onFailed  statusCode:" + statusCode + ", response:" + response);
                    }

                    @Override
                    public void onFailed(@Nullable HttpRequest httpRequest, String response, Throwable throwable) {
                        Logger.d(EventConstants.TAG_STATISTIC, "onFailed " + response);
                        // The event goes to the delayed service, which stores it and sends it
                        // again in a later batch.
                        StatisticService.delayService.onEvent(event);
                    }

                    @Override
                    public void onCancel(@Nullable HttpRequest httpRequest) {
                        Logger.d(EventConstants.TAG_STATISTIC, "onCancel");
                    }
                });
    }

    /**
     * Empty because nothing is buffered here.
     */
    @Override
    public void flush() {
    }
}
