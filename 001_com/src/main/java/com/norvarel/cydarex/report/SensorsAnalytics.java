/*
 * Sends analytics events as JSON over HTTP and holds the string constants used as event names and
 * property keys. trackEvent lays caller properties over the shared commonParams, stamps the event
 * with the cached Android id and the current time, and queues a POST on a single background
 * thread. trackEventOnce and TraceBuilder both end in trackEvent. The report host comes from the
 * qkd.api.host system property, read once when the class loads, and App.debug picks between the
 * default and production project urls on each event.
 */
package com.norvarel.cydarex.report;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.http.basic.OkHttpManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsAnalytics {

    /**
     * Both urls are built once during class initialization, so setting the system property later
     * does not change them.
     */
    public static final String productionReportUrl = System.getProperty("qkd.api.host", "http://localhost:18080") + "/sa?project=production";
    public static final String defaultReportUrl = System.getProperty("qkd.api.host", "http://localhost:18080") + "/sa?project=default";
    /**
     * Checked only at the start of each trackEvent call; posts already queued on sender still go
     * out after this is set to false.
     */
    public static boolean reportEnabled = true;

    /**
     * Last non-empty id that getAndroidId read; it keeps its initial value until a read returns a
     * non-empty id.
     */
    private static String androidId = "";
    /**
     * Shared base for every event's properties; trackEvent copies it rather than writing into it,
     * so per-event keys never leak into later events.
     */
    static final JSONObject commonParams = new JSONObject();

    /**
     * Reads the android id, keeping the last non-empty value on failure.
     */
    public static String getAndroidId() {
        try {
           String androidId = Settings.System.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
           // An empty result counts as a miss too, so an empty read never overwrites a good cached
           // id.
           if (!TextUtils.isEmpty(androidId)) {
               SensorsAnalytics.androidId = androidId;
           }
        } catch (Throwable t) {
           t.printStackTrace();
        }
        return SensorsAnalytics.androidId;
    }

    /**
     * Names already passed to trackEventOnce; the synchronized wrapper makes each add, and so the
     * check for a first use, atomic across threads.
     */
    private static final Set<String> trackedOnce = Collections.synchronizedSet(new HashSet<String>());
    /**
     * A single worker thread keeps network I/O off the caller's thread.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Posts the event, its properties over the common params, to the report url (default project
     * while debugging), one post at a time in call order; nothing is sent while reporting is off.
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        if (!reportEnabled) {
            return;
        }
        try {
            // Copies commonParams through its JSON text so the puts below touch only this event's
            // object; a caller key equal to a common key replaces the common value.
            JSONObject props = new JSONObject(commonParams.toString());
            // A null properties object yields a null iterator, which ends the loop at once, so
            // only the common params are sent.
            for (Iterator<String> it = properties == null ? null : properties.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                props.put(key, properties.get(key));
            }
            // time is epoch milliseconds taken on the calling thread, so it records when
            // trackEvent was called, not when the queued post runs.
            JSONObject event = new JSONObject().put("event", eventName).put("distinct_id", getAndroidId())
                    .put("time", System.currentTimeMillis()).put("properties", props);
            // The url is chosen on every call, so changing App.debug redirects only the events
            // tracked after the change.
            final Request request = new Request.Builder().url(App.debug ? defaultReportUrl : productionReportUrl)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), event.toString())).build();
            sender.execute(() -> {
                try {
                    // The response is closed without checking its status, so a non-2xx reply is
                    // not logged; only exceptions from the call reach the log line below.
                    OkHttpManager.getInstance().getSimpleClient().newCall(request).execute().close();
                } catch (Exception e) {
                    Logger.d("sensors report failed: " + e);
                }
            });
        } catch (JSONException e) {
            // Raised by the copy or by a put of a value JSON rejects, such as a NaN double; the
            // event is then dropped and nothing is queued.
            e.printStackTrace();
        }
    }

    /** Tracks an event name only the first time it is given in this process. */
    public static void trackEventOnce(String eventName, JSONObject properties) {
        // The name is recorded before trackEvent checks reportEnabled, so a call made while
        // reporting is off still uses up the name for the rest of the process; properties play no
        // part in the check.
        if (trackedOnce.add(eventName)) {
            trackEvent(eventName, properties);
        }
    }

    public static void trackEventProperty(String eventName, String key, String value) {
    }

    public static void trackPage(String pageName) {
    }

    public static void trackFragment(Fragment fragment) {
    }

    public static void bindWebView(WebView webView) {
    }

    public interface SensorsFlow {
        String getFlowFirstId();

        String getFlowSecondId();
    }

    /**
     * Key strings for entries in the properties object passed to trackEvent or
     * TraceBuilder.putProperty.
     */
    public static class ParamsKey {
        public static final String isNullParam = "isNull";
        public static final String isSuccessParam = "isSuccess";
        public static final String inputNameParam = "inputName";
        public static final String inputTypeParam = "inputType";
        public static final String entranceParam = "entrance";
        public static final String outranceParam = "outrance";
        public static final String getTimeParam = "getTime";
        public static final String loginMethodParam = "loginMethod";
        public static final String contentIdParam = "contentId";
        public static final String channelParam = "channel";
        public static final String titleParam = "title";
        public static final String tagParam = "tag";
        public static final String contentTypeParam = "contentType";
        public static final String contentActionParam = "contentAction";
        public static final String isEffectiveParam = "isEffective";
        public static final String watchTimeParam = "watchTime";
    }

    public static class SensorsKey {
        public static final String readTimerClickEvent = "readTimerClick";
        public static final String readTimerDisplayEvent = "readTimerDisplay";
        public static final String videoPlayEvent = "videoPlay";
        public static final String searchEvent = "search";
        public static final String actionOperationEvent = "actionOperation";
        public static final String detailPageExitEvent = "detailPageExit";


        public static final String loginPageEvent = "loginPage";
        public static final String inputClickEvent = "inputClick";
        public static final String getCodeEvent = "getCode";
        public static final String loginClickEvent = "loginClick";
        public static final String loginResponseEvent = "loginResponse";
        public static final String loginPageBackEvent = "loginPageBack";

        public static final String loginServiceEvent = "loginService";

        public static final String flowShowEvent = "flowShow";
        public static final String flowClickEvent = "flowClick";

        public static final String userMenuClickEvent = "userMenuClick";
        public static final String userBannerClickEvent = "userBannerClick";

        public static final String viewadEvent = "viewad";

    }

    /**
     * Several values here equal ones in SensorsKey (inputClick, getCode, loginClick), so events
     * sent with either constant carry the same name.
     */
    public static class EventsKey {
        public static class Login {
            public static final String inputClickLoginEvent = "inputClick";
            public static final String inputContentEvent = "inputContent";
            public static final String getCodeLoginEvent = "getCode";
            public static final String loginClickLoginEvent = "loginClick";
            public static final String loginSuccessEvent = "loginSuccess";
            public static final String backEvent = "back";
            public static final String contactEvent = "contact";
        }

        public static class Content {
            public static final String contentExposureEvent = "contentExposure";
            public static final String viewWebNewsDetailEvent = "viewWebNewsDetail";
            public static final String articleOperationEvent = "articleOperation";
        }
    }

    public static void init(Context context) {
    }


    /**
     * Fluent builder that collects properties in a map and hands them to trackEvent; putting the
     * same key twice keeps the last value.
     */
    public static class TraceBuilder {
        private String eventName;
        private final HashMap<String, Object> properties = new HashMap<>();

        public static TraceBuilder create() {
            return new TraceBuilder();
        }

        public TraceBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public TraceBuilder putProperty(String key, Object property) {
            properties.put(key, property);
            return this;
        }

        public void track() {
            // The map is converted on each call, so track can run more than once and later puts
            // show up in later events; eventName stays null if setEventName was never called.
            trackEvent(eventName, new JSONObject(properties));
        }
    }


    public static void flushEvents(){
    }

    public static void setupContext(Context context) {
    }


}
