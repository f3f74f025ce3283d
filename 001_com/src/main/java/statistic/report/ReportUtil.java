/*
 * Turns a ReportInfo into an analytics payload and hands it to the Report class under a fixed
 * numeric event id. Most public methods pair selected ReportInfo getters with wire keys through
 * ReportParam.of and let ReportInfo.generateMap build the map. Each then sends it with
 * Report.track2, Report.trackNow, or Report.report, which also takes a caller-chosen
 * shouldReportNow flag. The numbered reportEventNNN methods each send their own hand-picked keys,
 * while the named methods at the end send ids 700 to 811 with the full key list from allFields,
 * sometimes overlaid with caller extras. No state is kept between calls, and a few methods take
 * the class-wide lock.
 */
package statistic.report;

import android.text.TextUtils;

import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速上报数据，固定了部分字段，更方便用法
 */
public class ReportUtil {

    private static final String TAG = "ReportUtil";

    public static final String CODE_200 = "200";
    public static final String CODE_2000 = "2000";

    /**
     * Sends event 102 through track2 with seventeen keys built from the same ReportInfo. These
     * include the paging group page, page_size, total_page and direct, and the progress group
     * status, task_status, value and position. The method is static synchronized, so it holds the
     * ReportUtil.class monitor. It therefore runs one at a time with the other synchronized
     * reporters (137, 240 and 300 to 302), though not with the unsynchronized methods. Compared
     * with 137, it lacks only id and action.
     */
    public static synchronized void reportEvent102(ReportInfo reportInfo) {
        Report.track2(102,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("position", reportInfo.getPosition()))
        );
    }

    /**
     * 默认及时上报
     */
    public static synchronized void reportEvent137Default(ReportInfo reportInfo) {
        // Passes true as shouldReportNow. The nested call to the synchronized reportEvent137 takes
        // the ReportUtil.class monitor a second time, which Java allows because monitors are
        // re-entrant, so this wrapper cannot deadlock on itself.
        reportEvent137(true, reportInfo);
    }

    /**
     * Sends the same keys as 102 plus id and action. Instead of a fixed sender, it forwards
     * shouldReportNow to Report.report, so the caller picks the path: reportEvent137Default always
     * picks true, while other callers may pass false. It holds the class monitor like 102 and 240.
     */
    public static synchronized void reportEvent137(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 137,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()),
                        ReportParam.of("position", reportInfo.getPosition()))
        );
    }

    /**
     * Sends the key set of 137 without fromEx and id, through track2 rather than Report.report, so
     * the caller has no flag to choose the send path. It is synchronized on the class like 102.
     */
    public static synchronized void reportEvent240(ReportInfo reportInfo) {
        Report.track2(240,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()),
                        ReportParam.of("position", reportInfo.getPosition()))
        );
    }

    /**
     * Sends six keys: pv_id, video_id, from, channel, id and category_id. This is 105's set plus
     * id. Like every method from here down to 300, it is not synchronized, so concurrent callers
     * do not queue behind the synchronized reporters.
     */
    public static void reportEvent104(ReportInfo reportInfo) {
        Report.track2(104,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()))
        );
    }

    /**
     * Convenience entry that always passes true for shouldReportNow. Use the two-argument form to
     * pass false.
     */
    public static void reportEvent110Default(ReportInfo reportInfo) {
        reportEvent110(true, reportInfo);
    }

    /**
     * Sends twenty-two keys through Report.report with the caller's flag. getMultipleInfo goes out
     * under multiple_info here, while 111, 112, 241 and allFields send the same getter as
     * multiple, so a consumer reading one key name will not see the other. restart is sent only
     * here and by allFields.
     */
    public static void reportEvent110(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 110,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("algorithm_id", reportInfo.getAlgorithmId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("scene", reportInfo.getScene()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()),
                        ReportParam.of("restart", reportInfo.getRestart()),
                        ReportParam.of("is_fullscreen", reportInfo.getIsFullscreen()),
                        ReportParam.of("multiple_info", reportInfo.getMultipleInfo()))
        );
    }

    /**
     * Sends twenty-two keys via track2, with duration, type and seek_num in place of 110's fromEx,
     * restart, task_status and multiple_info. The key list is identical to 241's, so an edit to
     * either list is not reflected in the other.
     */
    public static void reportEvent111(ReportInfo reportInfo) {
        Report.track2(111,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("algorithm_id", reportInfo.getAlgorithmId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("scene", reportInfo.getScene()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("is_fullscreen", reportInfo.getIsFullscreen()),
                        ReportParam.of("multiple", reportInfo.getMultipleInfo()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Same key list as 111 and the same track2 path; only the event id 241 differs. Keep the two
     * lists in step by hand if both events must carry the same fields.
     */
    public static void reportEvent241(ReportInfo reportInfo) {
        Report.track2(241,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("algorithm_id", reportInfo.getAlgorithmId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("scene", reportInfo.getScene()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("is_fullscreen", reportInfo.getIsFullscreen()),
                        ReportParam.of("multiple", reportInfo.getMultipleInfo()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Always passes true for shouldReportNow to reportEvent112, so the caller has no say in the
     * send path.
     */
    public static void reportEvent112Default(ReportInfo reportInfo) {
        reportEvent112(true, reportInfo);
    }

    /**
     * Extends 111's key set with play_duration, fullclick_times (read from getFullScreenClick) and
     * screen_type, and sends through Report.report with the caller's flag. With twenty-five keys,
     * it is the largest of the numbered payloads.
     */
    public static void reportEvent112(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 112,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("play_duration", reportInfo.getPlayDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("fullclick_times", reportInfo.getFullScreenClick()),
                        ReportParam.of("screen_type", reportInfo.getScreenType()),
                        ReportParam.of("algorithm_id", reportInfo.getAlgorithmId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("episode", reportInfo.getEpisode()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("scene", reportInfo.getScene()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("is_fullscreen", reportInfo.getIsFullscreen()),
                        ReportParam.of("multiple", reportInfo.getMultipleInfo()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends only action and channel; there is no pv_id or video_id, so this event cannot be joined
     * to a specific item by those keys.
     */
    public static void reportEvent103(ReportInfo reportInfo) {
        Report.track2(103,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("channel", reportInfo.getChannel()))
        );
    }

    /**
     * Sends pv_id, video_id, from, channel and category_id. That is 107's set plus category_id,
     * and 104's set minus id.
     */
    public static void reportEvent105(ReportInfo reportInfo) {
        Report.track2(105,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()))
        );
    }

    /**
     * Sends video context plus type, style, action, share_id and web_share_from. web_share_from
     * appears in no other numbered method; allFields also sends it.
     */
    public static void reportEvent106(ReportInfo reportInfo) {
        Report.track2(106,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("share_id", reportInfo.getShareId()),
                        ReportParam.of("web_share_from", reportInfo.getWebShareFrom()))
        );
    }

    /**
     * Sends video_id, type, from and action but no pv_id or channel, unlike the neighbouring 104
     * to 109 family.
     */
    public static void reportEvent223(ReportInfo reportInfo) {
        Report.track2(223,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends the four-key base set pv_id, video_id, from and channel. It is identical to 109, so
     * only the event id separates the two.
     */
    public static void reportEvent107(ReportInfo reportInfo) {
        Report.track2(107,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()))
        );
    }

    /**
     * Sends 107's four keys plus type.
     */
    public static void reportEvent108(ReportInfo reportInfo) {
        Report.track2(108,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("channel", reportInfo.getChannel()))
        );
    }

    /**
     * Key set identical to 107's; the event id 109 is the only difference in what is sent.
     */
    public static void reportEvent109(ReportInfo reportInfo) {
        Report.track2(109,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()))
        );
    }

    /**
     * Sends type, video_id, from, channel and action without pv_id.
     */
    public static void reportEvent114(ReportInfo reportInfo) {
        Report.track2(114,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("action", reportInfo.getAction())));
    }

    /**
     * Sends pv_id, video_id, fromEx, from and duration. It is the only member of this video group
     * to carry duration without channel.
     */
    public static void reportEvent113(ReportInfo reportInfo) {
        Report.track2(113,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("duration", reportInfo.getDuration())));
    }

    /**
     * Sends share data with the outcome under is_success. 118 sends the same getter under succeed,
     * so the key name depends on which method is called.
     */
    public static void reportEvent116(ReportInfo reportInfo) {
        Report.track2(116,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("place", reportInfo.getPlace()),
                        ReportParam.of("share_id", reportInfo.getShareId()),
                        ReportParam.of("is_success", reportInfo.getIsSuccess())
                )
        );
    }

    /**
     * getIsSuccess goes out under succeed and getActId under activity_id. Consumers of 116 and 313
     * look for is_success instead, while allFields uses both is_success and activity_id.
     */
    public static void reportEvent118(ReportInfo reportInfo) {
        Report.track2(118,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("succeed", reportInfo.getIsSuccess()),
                        ReportParam.of("activity_id", reportInfo.getActId())));
    }

    /**
     * Sends a single key, menu_key from getMenuKey. By contrast, 147 reports a menu key click from
     * getAction under menu_key_click.
     */
    public static void reportEvent120(ReportInfo reportInfo) {
        Report.track2(120,
                reportInfo.generateMap(
                        ReportParam.of("menu_key", reportInfo.getMenuKey())));
    }

    /**
     * pv_id is not read from reportInfo: it is the current epoch-millisecond clock passed as a
     * boxed long. Any pv_id the caller set is therefore ignored, and two calls in the same
     * millisecond carry the same value. reportEventById passes the same clock reading as a String
     * instead.
     */
    public static void reportEvent121(ReportInfo reportInfo) {
        Report.track2(121,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", System.currentTimeMillis()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("id", reportInfo.getId())));
    }

    /**
     * The deprecation only raises a compile-time warning at call sites. The method still sends
     * event 613 through track2 with pv_id, from, channel, book_id and duration.
     */
    @Deprecated
    public static void reportEvent613(ReportInfo reportInfo) {
        Report.track2(613,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("book_id", reportInfo.getBookId()),
                        ReportParam.of("duration", reportInfo.getDuration())));
    }

    /**
     * Sends event 122 through trackNow rather than track2. Several keys do not follow their getter
     * names: push_channel comes from getChannel, key_category from getCategoryId, and args from
     * getResult. Callers must set those getters even though the wire names differ.
     */
    public static void reportEvent122(ReportInfo reportInfo) {
        // Read once so that arrive_time and click_time are the same string. For example, a clock
        // reading of 1234 ms makes both keys "1234". Reading the clock twice could give two
        // different values.
        String nowTime = String.valueOf(System.currentTimeMillis());
        Report.trackNow(122,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("is_click", reportInfo.getIsClick()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("msg_id", reportInfo.getMsgId()),
                        ReportParam.of("origin_display_type", reportInfo.getOriginDisplayType()),
                        ReportParam.of("push_channel", reportInfo.getChannel()),
                        ReportParam.of("is_show", reportInfo.getIsShow()),
                        ReportParam.of("is_notify_open", reportInfo.getIsNotifyOpen()),
                        ReportParam.of("push_content_type", reportInfo.getPushContentType()),
                        ReportParam.of("arrive_time", nowTime),
                        ReportParam.of("click_time", nowTime),
                        ReportParam.of("push_sound", reportInfo.getPushSound()),
                        ReportParam.of("push_pattern", reportInfo.getPushPattern()),
                        ReportParam.of("is_hb_push", reportInfo.getIsHbPush()),
                        ReportParam.of("key_category", reportInfo.getCategoryId()),
                        ReportParam.of("notification_show_type", reportInfo.getNotificationShowType()),
                        ReportParam.of("args", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends push_id, content, channel and push_content_type through trackNow, so it takes the same
     * path as 122 and 138.
     */
    public static void reportEvent221(ReportInfo reportInfo) {
        Report.trackNow(221,
                reportInfo.generateMap(
                        ReportParam.of("push_id", reportInfo.getPushId()),
                        ReportParam.of("content", reportInfo.getContent()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("push_content_type", reportInfo.getPushContentType())
                )
        );
    }

    /**
     * Sends action and page through trackNow; by contrast, 190 sends similar keys plus video_id
     * through track2.
     */
    public static void reportEvent222(ReportInfo reportInfo) {
        Report.trackNow(222,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("page", reportInfo.getPage())
                )
        );
    }

    /**
     * action_time is the epoch-millisecond clock at the moment of the call, as a decimal string,
     * not a value taken from reportInfo. For example, a reading of 5000 is sent as "5000".
     */
    public static void reportEvent148(ReportInfo reportInfo) {
        String nowTime = String.valueOf(System.currentTimeMillis());
        Report.track2(148,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("action_time", nowTime)
                )
        );
    }

    /**
     * Sends is_notify_open and from_app_version through trackNow; these are two of the keys 122
     * also uses for is_notify_open.
     */
    public static void reportEvent138(ReportInfo reportInfo) {
        Report.trackNow(138,
                reportInfo.generateMap(
                        ReportParam.of("is_notify_open", reportInfo.getIsNotifyOpen()),
                        ReportParam.of("from_app_version", reportInfo.getFromAppVersion())));
    }

    /**
     * The caller supplies the id, so this can send any event number through trackNow. The payload
     * is always pv_id (the clock as a String), video_id and activity_id from getActId. If it is
     * used for an id that also has a dedicated method here, that event goes out with these three
     * keys instead of the dedicated set.
     */
    public static void reportEventById(int eventId, ReportInfo reportInfo) {
        Report.trackNow(eventId, reportInfo.generateMap(
                ReportParam.of("pv_id", String.valueOf(System.currentTimeMillis())),
                ReportParam.of("video_id", reportInfo.getVideoId()),
                ReportParam.of("activity_id", reportInfo.getActId())));
    }

    /**
     * The caller's HashMap is passed to generateMap ahead of the ReportParam list, and how the two
     * are merged, including which side wins a key clash, is decided inside generateMap. Because
     * the map is a raw type, its keys and values are not type-checked here. The params carry
     * network and first-frame timing keys such as dns_parser, connect_time and first_vid_render.
     */
    public static void reportEvent133(ReportInfo reportInfo, HashMap hashMap) {
        Report.track2(133,
                reportInfo.generateMap(hashMap,
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("player_version", reportInfo.getPlayerVersion()),
                        ReportParam.of("video_url", reportInfo.getVideoUrl()),
                        ReportParam.of("connect_ip", reportInfo.getConnectIp()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("dns_parser", reportInfo.getDnsParser()),
                        ReportParam.of("connect_time", reportInfo.getConnectTime()),
                        ReportParam.of("first_pkg_rcv", reportInfo.getFirstPkgRcv()),
                        ReportParam.of("first_vid_rcv", reportInfo.getFirstVidRcv()),
                        ReportParam.of("first_vid_render", reportInfo.getFirstVidRender()),
                        ReportParam.of("block_num", reportInfo.getBlockNum()),
                        ReportParam.of("block_time", reportInfo.getBlockTime()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("seek_time", reportInfo.getSeekTime()),
                        ReportParam.of("player_avchw", reportInfo.getAvchw()),
                        ReportParam.of("from", reportInfo.getFrom())));
    }

    /**
     * Sends the caller's HashMap through generateMap the same way as 133, with a smaller param
     * list. getErrorCode is sent under player_error_code, the same key allFields uses.
     */
    public static void reportEvent134(ReportInfo reportInfo, HashMap hashMap) {
        Report.track2(134,
                reportInfo.generateMap(
                        hashMap,
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("player_version", reportInfo.getPlayerVersion()),
                        ReportParam.of("video_url", reportInfo.getVideoUrl()),
                        ReportParam.of("connect_ip", reportInfo.getConnectIp()),
                        ReportParam.of("player_avchw", reportInfo.getAvchw()),
                        ReportParam.of("player_error_code", reportInfo.getErrorCode()),
                        ReportParam.of("from", reportInfo.getFrom())));
    }

    /**
     * Sends a single key, status.
     */
    public static void reportEvent140(ReportInfo reportInfo) {
        Report.track2(140,
                reportInfo.generateMap(
                        ReportParam.of("status", reportInfo.getStatus())
                )
        );
    }

    /**
     * Sends place, card_id and code. 142 carries the same card fields with pv_id and action but
     * without code.
     */
    public static void reportEvent141(ReportInfo reportInfo) {
        Report.track2(141,
                reportInfo.generateMap(
                        ReportParam.of("place", reportInfo.getPlace()),
                        ReportParam.of("card_id", reportInfo.getCardId()),
                        ReportParam.of("code", reportInfo.getCode())
                )
        );
    }

    /**
     * Sends pv_id, place, card_id and action. Pair it with 141 by card_id, since only 142 has a
     * pv_id.
     */
    public static void reportEvent142(ReportInfo reportInfo) {
        Report.track2(142,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("place", reportInfo.getPlace()),
                        ReportParam.of("card_id", reportInfo.getCardId()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends pv_id, video_id and album_id. 146 adds the action under a different key name.
     */
    public static void reportEvent145(ReportInfo reportInfo) {
        Report.track2(145,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId())
                )
        );
    }

    /**
     * getAction goes out under end_page_button_click, not action, so a caller sets action on
     * reportInfo to fill that key.
     */
    public static void reportEvent146(ReportInfo reportInfo) {
        Report.track2(146,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("end_page_button_click", reportInfo.getAction())
                )
        );
    }

    /**
     * getAction is sent as menu_key_click. 120, by contrast, sends getMenuKey as menu_key.
     */
    public static void reportEvent147(ReportInfo reportInfo) {
        Report.track2(147,
                reportInfo.generateMap(
                        ReportParam.of("menu_key_click", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends channel and video_id. The key set is identical to 150's.
     */
    public static void reportEvent149(ReportInfo reportInfo) {
        Report.track2(149,
                reportInfo.generateMap(
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("video_id", reportInfo.getVideoId())));
    }

    /**
     * Same two keys as 149; only the event id 150 differs.
     */
    public static void reportEvent150(ReportInfo reportInfo) {
        Report.track2(150,
                reportInfo.generateMap(
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("video_id", reportInfo.getVideoId())));
    }

    /**
     * Sends album_id and position.
     */
    public static void reportEvent151(ReportInfo reportInfo) {
        Report.track2(151,
                reportInfo.generateMap(
                        ReportParam.of("album_id", reportInfo.getAlbumId()),
                        ReportParam.of("position", reportInfo.getPosition())));
    }

    /**
     * Sends pv_id, channel, duration and tab. tab appears in no other numbered method; allFields
     * also sends it.
     */
    public static void reportEvent153(ReportInfo reportInfo) {
        Report.track2(153,
                reportInfo.generateMap(ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("tab", reportInfo.getTab())));
    }

    /**
     * Sends pv_id, book_id and channel, the same set as 602.
     */
    public static void reportEvent601(ReportInfo reportInfo) {
        Report.track2(601,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("book_id", reportInfo.getBookId()),
                        ReportParam.of("channel", reportInfo.getChannel())
                )
        );
    }

    /**
     * Identical keys to 601 under event id 602.
     */
    public static void reportEvent602(ReportInfo reportInfo) {
        Report.track2(602,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("book_id", reportInfo.getBookId()),
                        ReportParam.of("channel", reportInfo.getChannel())
                )
        );
    }

    /**
     * Sends 601's keys plus publisher_id, page and fromEx.
     */
    public static void reportEvent610(ReportInfo reportInfo) {
        Report.track2(610,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("book_id", reportInfo.getBookId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("channel", reportInfo.getChannel())
                )
        );
    }

    /**
     * Sends from, type, position, slot_id and count. 161 and 165 extend this set in different
     * directions.
     */
    public static void reportEvent160(ReportInfo reportInfo) {
        Report.track2(160,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("count", reportInfo.getCount()))
        );
    }

    /**
     * Sends 160's keys plus title and source.
     */
    public static void reportEvent161(ReportInfo reportInfo) {
        Report.track2(161,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("title", reportInfo.getTitle()),
                        ReportParam.of("source", reportInfo.getSource()),
                        ReportParam.of("count", reportInfo.getCount()))
        );
    }

    /**
     * Sends 161's keys minus count, plus brush, item, fromEx, img, url and download. item is read
     * from getItemPosition, the same mapping allFields uses.
     */
    public static void reportEvent162(ReportInfo reportInfo) {
        Report.track2(162,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("title", reportInfo.getTitle()),
                        ReportParam.of("source", reportInfo.getSource()),
                        ReportParam.of("brush", reportInfo.getBrush()),
                        ReportParam.of("item", reportInfo.getItemPosition()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()),
                        ReportParam.of("img", reportInfo.getImg()),
                        ReportParam.of("url", reportInfo.getUrl()),
                        ReportParam.of("download", reportInfo.getDownload()))
        );
    }

    /**
     * The key is spelled click_postion and is fed from getClickPosition. allFields uses the
     * identical string, so both paths produce the same key name as long as the two literals stay
     * equal.
     */
    public static void reportEvent163(ReportInfo reportInfo) {
        Report.track2(163,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("click_postion", reportInfo.getClickPosition()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("title", reportInfo.getTitle()),
                        ReportParam.of("source", reportInfo.getSource()),
                        ReportParam.of("brush", reportInfo.getBrush()),
                        ReportParam.of("item", reportInfo.getItemPosition()),
                        ReportParam.of("download", reportInfo.getDownload()))
        );
    }

    /**
     * Sends from, position, type, slot_id and error_msg.
     */
    public static void reportEvent164(ReportInfo reportInfo) {
        Report.track2(164,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("error_msg", reportInfo.getErrorMsg()))
        );
    }

    /**
     * Sends 164's keys plus code and count.
     */
    public static void reportEvent165(ReportInfo reportInfo) {
        Report.track2(165,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("error_msg", reportInfo.getErrorMsg()),
                        ReportParam.of("code", reportInfo.getCode()),
                        ReportParam.of("count", reportInfo.getCount()))
        );
    }

    /**
     * Of the slot group 160 to 166, this is the only one sent through trackNow. It carries item
     * from getItemPosition and fromEx, but not type.
     */
    public static void reportEvent166(ReportInfo reportInfo) {
        Report.trackNow(166,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("slot_id", reportInfo.getSlotId()),
                        ReportParam.of("error_msg", reportInfo.getErrorMsg()),
                        ReportParam.of("item", reportInfo.getItemPosition()),
                        ReportParam.of("fromEx", reportInfo.getFromEx()))
        );
    }

    /**
     * Sends from, position and status.
     */
    public static void reportEvent267(ReportInfo reportInfo) {
        Report.track2(267,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("status", reportInfo.getStatus()))
        );
    }

    /**
     * Sends a single key, from.
     */
    public static void reportEvent225(ReportInfo reportInfo) {
        Report.track2(225,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * getPicId is sent under id here. allFields sends getPicId as pic_id and getId as id, so the
     * same picture id lands under different keys depending on the method.
     */
    public static void reportEvent226(ReportInfo reportInfo) {
        Report.track2(226,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("id", reportInfo.getPicId())
                )
        );
    }

    /**
     * Sends video_id, action and page through track2.
     */
    public static void reportEvent190(ReportInfo reportInfo) {
        Report.track2(190,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("page", reportInfo.getPage())
                )
        );
    }

    /**
     * The id key is filled from getPvId, not getId, so callers must put the identifier into pvId.
     * 181 follows the same rule.
     */
    public static void reportEvent180(ReportInfo reportInfo) {
        Report.track2(180,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getPvId()),
                        ReportParam.of("title", reportInfo.getTitle())
                )
        );
    }

    /**
     * Sends 180's keys plus action; id again comes from getPvId.
     */
    public static void reportEvent181(ReportInfo reportInfo) {
        Report.track2(181,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getPvId()),
                        ReportParam.of("title", reportInfo.getTitle()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends type, action and time. The time value is taken from reportInfo, not read from the
     * clock as in 122 or 148.
     */
    public static void reportEvent195(ReportInfo reportInfo) {
        Report.track2(195,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("time", reportInfo.getTime())
                )
        );
    }

    /**
     * Sends type and action, the same keys as 274 and 275.
     */
    public static void reportEvent196(ReportInfo reportInfo) {
        Report.track2(196,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * getCategoryId goes out under category, not category_id; 284 uses the same key. allFields
     * sends the getter as category_id.
     */
    public static void reportEvent197(ReportInfo reportInfo) {
        Report.track2(197,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("category", reportInfo.getCategoryId()),
                        ReportParam.of("number", reportInfo.getNumber()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends action, img and url.
     */
    public static void reportEvent210(ReportInfo reportInfo) {
        Report.track2(210,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("img", reportInfo.getImg()),
                        ReportParam.of("url", reportInfo.getUrl())
                )
        );
    }

    /**
     * Sends action and result, the same pair as 276 and 329.
     */
    public static void reportEvent236(ReportInfo reportInfo) {
        Report.track2(236,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends only action, like 220, 228 to 230, 232 and several later methods. For these the event
     * id is the only thing that tells one payload from another.
     */
    public static void reportEvent233(ReportInfo reportInfo) {
        Report.track2(233,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends a single key, type.
     */
    public static void reportEvent238(ReportInfo reportInfo) {
        Report.track2(238,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType())
                )
        );
    }

    /**
     * Payload is action alone, the same shape as 233.
     */
    public static void reportEvent220(ReportInfo reportInfo) {
        Report.track2(220,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends type, video_id, from and place.
     */
    public static void reportEvent224(ReportInfo reportInfo) {
        Report.track2(224,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("place", reportInfo.getPlace())
                )
        );
    }

    /**
     * Sends action and duration.
     */
    public static void reportEvent227(ReportInfo reportInfo) {
        Report.track2(227,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("duration", reportInfo.getDuration())
                )
        );
    }

    /**
     * Sends only action; 228, 229 and 230 are byte-for-byte the same apart from the id.
     */
    public static void reportEvent228(ReportInfo reportInfo) {
        Report.track2(228,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action; identical in shape to 228 and 230.
     */
    public static void reportEvent229(ReportInfo reportInfo) {
        Report.track2(229,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action; identical in shape to 228 and 229.
     */
    public static void reportEvent230(ReportInfo reportInfo) {
        Report.track2(230,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent232(ReportInfo reportInfo) {
        Report.track2(232,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends action and scene.
     */
    public static void reportEvent246(ReportInfo reportInfo) {
        Report.track2(246,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("scene", reportInfo.getScene())
                )
        );
    }

    /**
     * Sends action and from, the same pair as 293 and 321.
     */
    public static void reportEvent255(ReportInfo reportInfo) {
        Report.track2(255,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends only action, like 260 to 263 and 271.
     */
    public static void reportEvent327(ReportInfo reportInfo) {
        Report.track2(327,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action; 260 to 263 differ only in their ids.
     */
    public static void reportEvent260(ReportInfo reportInfo) {
        Report.track2(260,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action, the same as 260.
     */
    public static void reportEvent261(ReportInfo reportInfo) {
        Report.track2(261,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action, the same as 260.
     */
    public static void reportEvent262(ReportInfo reportInfo) {
        Report.track2(262,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action, the same as 260.
     */
    public static void reportEvent263(ReportInfo reportInfo) {
        Report.track2(263,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent271(ReportInfo reportInfo) {
        Report.track2(271,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends a single key, status. 248 adds action to it.
     */
    public static void reportEvent247(ReportInfo reportInfo) {
        Report.track2(247,
                reportInfo.generateMap(
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Sends action and status.
     */
    public static void reportEvent248(ReportInfo reportInfo) {
        Report.track2(248,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Takes no ReportInfo and builds no map: trackNow gets only the event id. 253 does the same,
     * while 330 sends a bare id through track2 instead.
     */
    public static void reportEvent231() {
        Report.trackNow(231);
    }

    /**
     * Sends video_id, category_id and from. 235 adds action to this set.
     */
    public static void reportEvent234(ReportInfo reportInfo) {
        Report.track2(234,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends 234's keys plus action.
     */
    public static void reportEvent235(ReportInfo reportInfo) {
        Report.track2(235,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent237(ReportInfo reportInfo) {
        Report.track2(237,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends from, action, id and value.
     */
    public static void reportEvent239(ReportInfo reportInfo) {
        Report.track2(239,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("value", reportInfo.getValue())
                )
        );
    }

    /**
     * Sends a single key, duration.
     */
    public static void reportEvent242(ReportInfo reportInfo) {
        Report.track2(242,
                reportInfo.generateMap(
                        ReportParam.of("duration", reportInfo.getDuration())
                )
        );
    }

    /**
     * getIsOpen goes out as is_open here. 611 and allFields send the same getter as is_im_on, so
     * one reportInfo value appears under two key names depending on the method.
     */
    public static void reportEvent245(ReportInfo reportInfo) {
        Report.track2(245,
                reportInfo.generateMap(
                        ReportParam.of("name", reportInfo.getName()),
                        ReportParam.of("is_open", reportInfo.getIsOpen())));
    }

    /**
     * Sends action, duration and from.
     */
    public static void reportEvent250(ReportInfo reportInfo) {
        Report.track2(250,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends the bare id 253 through trackNow with no map, as 231 does.
     */
    public static void reportEvent253() {
        Report.trackNow(253);
    }

    /**
     * Sends action, value and from.
     */
    public static void reportEvent258(ReportInfo reportInfo) {
        Report.track2(258,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("from", reportInfo.getFrom())));
    }

    /**
     * Sends action and source.
     */
    public static void reportEvent257(ReportInfo reportInfo) {
        Report.track2(257,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("source", reportInfo.getSource())));
    }

    /**
     * Of the three keys, action and value come from reportInfo, but status is computed on the
     * device at call time.
     */
    public static void reportEvent259(ReportInfo reportInfo) {
        // status is "0" when OSUtil.getAccountName returns null or an empty string
        // (TextUtils.isEmpty treats both as empty), and "1" otherwise. For example, a name of ""
        // gives "0" and any non-empty name gives "1". Any status the caller set on reportInfo is
        // ignored here.
        Report.track2(259,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", TextUtils.isEmpty(OSUtil.getAccountName(ContextUtil.getContext())) ? "0" : "1"),
                        ReportParam.of("value", reportInfo.getValue()))
        );
    }

    /**
     * Sends action, from, duration, name and id.
     */
    public static void reportEvent264(ReportInfo reportInfo) {
        Report.track2(264,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("name", reportInfo.getName()),
                        ReportParam.of("id", reportInfo.getId()))
        );
    }

    /**
     * Sends id and name. 292 adds channel.
     */
    public static void reportEvent265(ReportInfo reportInfo) {
        Report.track2(265,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("name", reportInfo.getName()))
        );
    }

    /**
     * Sends channel, name and id.
     */
    public static void reportEvent292(ReportInfo reportInfo) {
        Report.track2(292,
                reportInfo.generateMap(
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("name", reportInfo.getName()),
                        ReportParam.of("id", reportInfo.getId())
                )
        );
    }

    /**
     * Sends a single key, id.
     */
    public static void reportEvent294(ReportInfo reportInfo) {
        Report.track2(294,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId())
                )
        );
    }

    /**
     * Sends result and page.
     */
    public static void reportEvent268(ReportInfo reportInfo) {
        Report.track2(268,
                reportInfo.generateMap(
                        ReportParam.of("result", reportInfo.getResult()),
                        ReportParam.of("page", reportInfo.getPage())
                )
        );
    }

    /**
     * Sends size, duration and title.
     */
    public static void reportEvent269(ReportInfo reportInfo) {
        Report.track2(269,
                reportInfo.generateMap(
                        ReportParam.of("size", reportInfo.getSize()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("title", reportInfo.getTitle())
                )
        );
    }

    /**
     * Sends page, channel, id, type, video_id, category_id and publisher_id.
     */
    public static void reportEvent270(ReportInfo reportInfo) {
        Report.track2(270,
                reportInfo.generateMap(
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId())
                )
        );
    }

    /**
     * The wire keys are fed from getters with other names: is_notify_open from getAction, app_icon
     * from getStatus, action from getType, status from getScene, and result from getResult. A
     * caller fills action, status, type and scene on reportInfo to produce is_notify_open,
     * app_icon, action and status respectively.
     */
    public static void reportEvent272(ReportInfo reportInfo) {
        Report.track2(272,
                reportInfo.generateMap(
                        ReportParam.of("is_notify_open", reportInfo.getAction()),
                        ReportParam.of("app_icon", reportInfo.getStatus()),
                        ReportParam.of("action", reportInfo.getType()),
                        ReportParam.of("status", reportInfo.getScene()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends action and type, the same keys as 275 and 196.
     */
    public static void reportEvent274(ReportInfo reportInfo) {
        Report.track2(274,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("type", reportInfo.getType())
                )
        );
    }

    /**
     * Identical keys to 274 under event id 275.
     */
    public static void reportEvent275(ReportInfo reportInfo) {
        Report.track2(275,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("type", reportInfo.getType())
                )
        );
    }

    /**
     * Sends action and result.
     */
    public static void reportEvent276(ReportInfo reportInfo) {
        Report.track2(276,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends action, type and result.
     */
    public static void reportEvent281(ReportInfo reportInfo) {
        Report.track2(281,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends action, status and result through trackNow rather than track2, unlike the neighbouring
     * 27x methods.
     */
    public static void reportEvent277(ReportInfo reportInfo) {
        Report.trackNow(277,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends type, video_id, category_id, id and from.
     */
    public static void reportEvent278(ReportInfo reportInfo) {
        Report.track2(278,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends result and from.
     */
    public static void reportEvent279(ReportInfo reportInfo) {
        Report.track2(279,
                reportInfo.generateMap(
                        ReportParam.of("result", reportInfo.getResult()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent280(ReportInfo reportInfo) {
        Report.track2(280,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends video_id, id, from and result.
     */
    public static void reportEvent273(ReportInfo reportInfo) {
        Report.track2(273,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("result", reportInfo.getResult()))
        );
    }

    /**
     * Sends video_id, category_id, value, result, from and action.
     */
    public static void reportEvent283(ReportInfo reportInfo) {
        Report.track2(283,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("result", reportInfo.getResult()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction())));
    }

    /**
     * Sends thirteen keys, including profile_id together with the paging keys page, page_size,
     * total_page and direct. It is static synchronized, so it queues on the ReportUtil.class
     * monitor with 102, 137, 240, 301 and 302.
     */
    public static synchronized void reportEvent300(ReportInfo reportInfo) {
        Report.track2(300,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus())));
    }

    /**
     * Passes true to the synchronized reportEvent301. The re-entrant monitor lets this
     * synchronized wrapper make that call without blocking itself.
     */
    public static synchronized void reportEvent301Default(ReportInfo reportInfo) {
        reportEvent301(true, reportInfo);
    }

    /**
     * Sends the same keys as 300 plus action, through Report.report with the caller's
     * shouldReportNow. It holds the class monitor for the whole call.
     */
    public static synchronized void reportEvent301(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 301,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()))
        );
    }

    /**
     * Key set identical to 300's, in a different order; it goes through track2 and holds the same
     * class monitor.
     */
    public static synchronized void reportEvent302(ReportInfo reportInfo) {
        Report.track2(302,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("page_size", reportInfo.getPageSize()),
                        ReportParam.of("direct", reportInfo.getDirect()),
                        ReportParam.of("position", reportInfo.getPosition()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("total_page", reportInfo.getTotalPage()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()))
        );
    }

    /**
     * Always passes true to reportEvent303. Unlike reportEvent301Default, neither this wrapper nor
     * its target is synchronized.
     */
    public static void reportEvent303Default(ReportInfo reportInfo) {
        reportEvent303(true, reportInfo);
    }

    /**
     * Sends eleven keys through Report.report with the caller's flag. It lacks the paging keys
     * that 300 to 302 carry, but has publisher_id and frequency.
     */
    public static void reportEvent303(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 303,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()))
        );
    }

    /**
     * Sends fifteen keys, including play_duration and fullclick_times from getFullScreenClick. 305
     * and 306 send the same set.
     */
    public static void reportEvent304(ReportInfo reportInfo) {
        Report.track2(304,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("play_duration", reportInfo.getPlayDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("fullclick_times", reportInfo.getFullScreenClick()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("action", reportInfo.getAction())));
    }

    /**
     * Same key set as 304, also through track2; only the event id and the order of params differ.
     */
    public static void reportEvent305(ReportInfo reportInfo) {
        Report.track2(305,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("play_duration", reportInfo.getPlayDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("fullclick_times", reportInfo.getFullScreenClick()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Always passes true for shouldReportNow to reportEvent306.
     */
    public static void reportEvent306Default(ReportInfo reportInfo) {
        reportEvent306(true, reportInfo);
    }

    /**
     * Carries 304's fifteen keys but goes through Report.report, so the caller decides the path
     * with shouldReportNow.
     */
    public static void reportEvent306(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 306,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("play_duration", reportInfo.getPlayDuration()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("page", reportInfo.getPage()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("frequency", reportInfo.getFrequency()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("fullclick_times", reportInfo.getFullScreenClick()),
                        ReportParam.of("seek_num", reportInfo.getSeekNum()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends profile_id, publisher_id, from, size, enter_position, url, type, style and
     * exit_position. enter_position and exit_position appear in no other numbered method.
     */
    public static void reportEvent307(ReportInfo reportInfo) {
        Report.track2(307,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("size", reportInfo.getSize()),
                        ReportParam.of("enter_position", reportInfo.getEnterPosition()),
                        ReportParam.of("url", reportInfo.getUrl()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("exit_position", reportInfo.getExitPosition())
                )
        );
    }

    /**
     * Sends publisher_id and from. 309 adds action.
     */
    public static void reportEvent308(ReportInfo reportInfo) {
        Report.track2(308,
                reportInfo.generateMap(
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends publisher_id, action and from.
     */
    public static void reportEvent309(ReportInfo reportInfo) {
        Report.track2(309,
                reportInfo.generateMap(
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends profile_id, publisher_id, video_id, from and action.
     */
    public static void reportEvent311(ReportInfo reportInfo) {
        Report.track2(311,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends profile_id, publisher_id, video_id, from, type, style and share_id.
     */
    public static void reportEvent312(ReportInfo reportInfo) {
        Report.track2(312,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("share_id", reportInfo.getShareId())
                )
        );
    }

    /**
     * Sends 312's keys plus is_success.
     */
    public static void reportEvent313(ReportInfo reportInfo) {
        Report.track2(313,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("share_id", reportInfo.getShareId()),
                        ReportParam.of("is_success", reportInfo.getIsSuccess())
                )
        );
    }

    /**
     * Sends profile_id, publisher_id, video_id and from; 315 adds result.
     */
    public static void reportEvent314(ReportInfo reportInfo) {
        Report.track2(314,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom())
                )
        );
    }

    /**
     * Sends 314's keys plus result.
     */
    public static void reportEvent315(ReportInfo reportInfo) {
        Report.track2(315,
                reportInfo.generateMap(
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("result", reportInfo.getResult())
                )
        );
    }

    /**
     * Sends id, source, value, code and status.
     */
    public static void reportEvent317(ReportInfo reportInfo) {
        Report.track2(317,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("source", reportInfo.getSource()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("code", reportInfo.getCode()),
                        ReportParam.of("status", reportInfo.getStatus()))
        );
    }

    /**
     * Sends id, msg_id, type and value. 318 adds from and action.
     */
    public static void reportEvent334(ReportInfo reportInfo) {
        Report.track2(334,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("msg_id", reportInfo.getMsgId()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("value", reportInfo.getValue()))
        );
    }

    /**
     * Sends 334's keys plus from and action.
     */
    public static void reportEvent318(ReportInfo reportInfo) {
        Report.track2(318,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("msg_id", reportInfo.getMsgId()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("value", reportInfo.getValue()))
        );
    }

    /**
     * Sends id, from, action and value.
     */
    public static void reportEvent319(ReportInfo reportInfo) {
        Report.track2(319,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("value", reportInfo.getValue()))
        );
    }

    /**
     * Sends id, from, type and result.
     */
    public static void reportEvent320(ReportInfo reportInfo) {
        Report.track2(320,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("result", reportInfo.getResult()))
        );
    }

    /**
     * Sends id, from and msg_id.
     */
    public static void reportEvent326(ReportInfo reportInfo) {
        Report.track2(326,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("msg_id", reportInfo.getMsgId()))
        );
    }

    /**
     * Sends action, from and type.
     */
    public static void reportEvent316(ReportInfo reportInfo) {
        Report.track2(316,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()))
        );
    }

    /**
     * Sends action and from.
     */
    public static void reportEvent321(ReportInfo reportInfo) {
        Report.track2(321,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom()))
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent322(ReportInfo reportInfo) {
        Report.track2(322,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends from and status. 324 adds action.
     */
    public static void reportEvent323(ReportInfo reportInfo) {
        Report.track2(323,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("status", reportInfo.getStatus()))
        );
    }

    /**
     * Sends 323's keys plus action.
     */
    public static void reportEvent324(ReportInfo reportInfo) {
        Report.track2(324,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("status", reportInfo.getStatus()))
        );
    }

    /**
     * Sends id and time, with time taken from reportInfo.
     */
    public static void reportEvent325(ReportInfo reportInfo) {
        Report.track2(325,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("time", reportInfo.getTime()))
        );
    }

    /**
     * Sends ten keys linking a video to its channel, profile, publisher and category, plus
     * duration and task_status.
     */
    public static void reportEvent328(ReportInfo reportInfo) {
        Report.track2(328,
                reportInfo.generateMap(
                        ReportParam.of("pv_id", reportInfo.getPvId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("channel", reportInfo.getChannel()),
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("profile_id", reportInfo.getProfileId()),
                        ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                        ReportParam.of("category_id", reportInfo.getCategoryId()),
                        ReportParam.of("duration", reportInfo.getDuration()),
                        ReportParam.of("task_status", reportInfo.getTaskStatus()
                        )
                )
        );
    }

    /**
     * Sends action and result.
     */
    public static void reportEvent329(ReportInfo reportInfo) {
        Report.track2(329,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("result", reportInfo.getResult()))
        );
    }

    /**
     * No ReportInfo is taken: track2 receives only the id 330. This contrasts with 231 and 253,
     * which pass a bare id to trackNow.
     */
    public static void reportEvent330() {
        Report.track2(330);
    }

    /**
     * Sends type and size.
     */
    public static void reportEvent331(ReportInfo reportInfo) {
        Report.track2(331,
                reportInfo.generateMap(
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("size", reportInfo.getSize()))
        );
    }

    /**
     * Sends url, from, action, style and type.
     */
    public static void reportEvent332(ReportInfo reportInfo) {
        Report.track2(332,
                reportInfo.generateMap(
                        ReportParam.of("url", reportInfo.getUrl()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("style", reportInfo.getStyle()),
                        ReportParam.of("type", reportInfo.getType()))
        );
    }

    /**
     * Sends id, from and result.
     */
    public static void reportEvent289(ReportInfo reportInfo) {
        Report.track2(289,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("result", reportInfo.getResult()))
        );
    }

    /**
     * Sends a single key, id.
     */
    public static void reportEvent338(ReportInfo reportInfo) {
        Report.track2(338,
                reportInfo.generateMap(
                        ReportParam.of("id", reportInfo.getId()))
        );
    }

    /**
     * Sends from, value and number. 291 is identical except for its id.
     */
    public static void reportEvent290(ReportInfo reportInfo) {
        Report.track2(290,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("number", reportInfo.getNumber()))
        );
    }

    /**
     * Same three keys as 290 under event id 291.
     */
    public static void reportEvent291(ReportInfo reportInfo) {
        Report.track2(291,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("value", reportInfo.getValue()),
                        ReportParam.of("number", reportInfo.getNumber()))
        );
    }

    /**
     * Several keys differ from their getter names: is_im_on comes from getIsOpen,
     * im_send_msg_without_login from getIsImWithOutLogin, and is_im_key_enable from
     * getImKeyEnable. allFields uses these same key names.
     */
    public static void reportEvent611(ReportInfo reportInfo) {
        Report.track2(611,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("is_im_on", reportInfo.getIsOpen()),
                        ReportParam.of("im_send_msg_without_login", reportInfo.getIsImWithOutLogin()),
                        ReportParam.of("is_im_key_enable", reportInfo.getImKeyEnable()),
                        ReportParam.of("is_yq_live", reportInfo.getIsYqLive()))
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent333(ReportInfo reportInfo) {
        Report.track2(333,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends only action.
     */
    public static void reportEvent282(ReportInfo reportInfo) {
        Report.track2(282,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * getCategoryId is sent under category, as in 197, not under category_id.
     */
    public static void reportEvent284(ReportInfo reportInfo) {
        Report.track2(284,
                reportInfo.generateMap(
                        ReportParam.of("video_id", reportInfo.getVideoId()),
                        ReportParam.of("category", reportInfo.getCategoryId()),
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Sends action and status. 286 and 287 are identical apart from the id.
     */
    public static void reportEvent285(ReportInfo reportInfo) {
        Report.track2(285,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Same keys as 285 under event id 286.
     */
    public static void reportEvent286(ReportInfo reportInfo) {
        Report.track2(286,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Same keys as 285 under event id 287.
     */
    public static void reportEvent287(ReportInfo reportInfo) {
        Report.track2(287,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()),
                        ReportParam.of("status", reportInfo.getStatus())));
    }

    /**
     * Sends only action.
     */
    public static void reportEvent288(ReportInfo reportInfo) {
        Report.track2(288,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends a single key, from.
     */
    public static void reportEvent335(ReportInfo reportInfo) {
        Report.track2(335,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()))
        );
    }

    /**
     * Sends from, type and action.
     */
    public static void reportEvent336(ReportInfo reportInfo) {
        Report.track2(336,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("type", reportInfo.getType()),
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * Sends from and action.
     */
    public static void reportEvent293(ReportInfo reportInfo) {
        Report.track2(293,
                reportInfo.generateMap(
                        ReportParam.of("from", reportInfo.getFrom()),
                        ReportParam.of("action", reportInfo.getAction())
                )
        );
    }

    /**
     * Sends only action, the last of the numbered methods.
     */
    public static void reportEvent337(ReportInfo reportInfo) {
        Report.track2(337,
                reportInfo.generateMap(
                        ReportParam.of("action", reportInfo.getAction()))
        );
    }

    /**
     * The named events below were added for callers written against a later list of events: each
     * sends its own cmd (7xx, in the order of the names) with every field its ReportInfo holds.
     */
    /** allFields with the caller's extra fields over them. */
    private static Map<String, Object> allFields(ReportInfo reportInfo, Map<String, String> extra) {
        // Builds the full list first and then lays the extras over it, so on a key clash the
        // caller's string wins. For example, if reportInfo holds from "feed" and extra is {"from":
        // "push"}, the map sent carries from = "push". This relies on the map from generateMap
        // accepting putAll.
        Map<String, Object> map = allFields(reportInfo);
        // A null extra leaves the full list unchanged, and an empty map has the same effect. Both
        // behave like the one-argument allFields.
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }

    /**
     * Passes nearly a hundred ReportParams to generateMap, covering the getters the numbered
     * methods read and a few more: video_type, is_push, rec_from, click_id and is_small appear
     * only here. Key names follow the majority spelling: multiple (110 uses multiple_info),
     * is_im_on for getIsOpen (245 uses is_open), pic_id for getPicId (226 uses id), category_id
     * (197 and 284 use category), and channel (122 uses push_channel). Keys built only by numbered
     * methods, such as arrive_time, action_time, app_icon, succeed and args, are not in this list.
     */
    private static Map<String, Object> allFields(ReportInfo reportInfo) {
        // Every named method from 700 to 811 reaches this call, so adding, removing or renaming a
        // param here changes all of those payloads at once. No list is tailored to a particular
        // id.
        return reportInfo.generateMap(
                ReportParam.of("scene", reportInfo.getScene()),
                ReportParam.of("notification_show_type", reportInfo.getNotificationShowType()),
                ReportParam.of("img", reportInfo.getImg()),
                ReportParam.of("url", reportInfo.getUrl()),
                ReportParam.of("time", reportInfo.getTime()),
                ReportParam.of("pic_id", reportInfo.getPicId()),
                ReportParam.of("code", reportInfo.getCode()),
                ReportParam.of("count", reportInfo.getCount()),
                ReportParam.of("error_msg", reportInfo.getErrorMsg()),
                ReportParam.of("click_postion", reportInfo.getClickPosition()),
                ReportParam.of("brush", reportInfo.getBrush()),
                ReportParam.of("item", reportInfo.getItemPosition()),
                ReportParam.of("title", reportInfo.getTitle()),
                ReportParam.of("source", reportInfo.getSource()),
                ReportParam.of("slot_id", reportInfo.getSlotId()),
                ReportParam.of("tab", reportInfo.getTab()),
                ReportParam.of("position", reportInfo.getPosition()),
                ReportParam.of("place", reportInfo.getPlace()),
                ReportParam.of("card_id", reportInfo.getCardId()),
                ReportParam.of("status", reportInfo.getStatus()),
                ReportParam.of("player_error_code", reportInfo.getErrorCode()),
                ReportParam.of("player_version", reportInfo.getPlayerVersion()),
                ReportParam.of("video_url", reportInfo.getVideoUrl()),
                ReportParam.of("connect_ip", reportInfo.getConnectIp()),
                ReportParam.of("dns_parser", reportInfo.getDnsParser()),
                ReportParam.of("connect_time", reportInfo.getConnectTime()),
                ReportParam.of("first_pkg_rcv", reportInfo.getFirstPkgRcv()),
                ReportParam.of("first_vid_rcv", reportInfo.getFirstVidRcv()),
                ReportParam.of("first_vid_render", reportInfo.getFirstVidRender()),
                ReportParam.of("block_num", reportInfo.getBlockNum()),
                ReportParam.of("block_time", reportInfo.getBlockTime()),
                ReportParam.of("seek_num", reportInfo.getSeekNum()),
                ReportParam.of("seek_time", reportInfo.getSeekTime()),
                ReportParam.of("player_avchw", reportInfo.getAvchw()),
                ReportParam.of("from_app_version", reportInfo.getFromAppVersion()),
                ReportParam.of("push_id", reportInfo.getPushId()),
                ReportParam.of("content", reportInfo.getContent()),
                ReportParam.of("is_click", reportInfo.getIsClick()),
                ReportParam.of("msg_id", reportInfo.getMsgId()),
                ReportParam.of("origin_display_type", reportInfo.getOriginDisplayType()),
                ReportParam.of("is_show", reportInfo.getIsShow()),
                ReportParam.of("is_notify_open", reportInfo.getIsNotifyOpen()),
                ReportParam.of("push_content_type", reportInfo.getPushContentType()),
                ReportParam.of("push_sound", reportInfo.getPushSound()),
                ReportParam.of("push_pattern", reportInfo.getPushPattern()),
                ReportParam.of("is_hb_push", reportInfo.getIsHbPush()),
                ReportParam.of("book_id", reportInfo.getBookId()),
                ReportParam.of("fullclick_times", reportInfo.getFullScreenClick()),
                ReportParam.of("video_type", reportInfo.getVideoType()),
                ReportParam.of("channel", reportInfo.getChannel()),
                ReportParam.of("play_duration", reportInfo.getPlayDuration()),
                ReportParam.of("fromEx", reportInfo.getFromEx()),
                ReportParam.of("pv_id", reportInfo.getPvId()),
                ReportParam.of("video_id", reportInfo.getVideoId()),
                ReportParam.of("duration", reportInfo.getDuration()),
                ReportParam.of("publisher_id", reportInfo.getPublisherId()),
                ReportParam.of("category_id", reportInfo.getCategoryId()),
                ReportParam.of("type", reportInfo.getType()),
                ReportParam.of("is_push", reportInfo.getIsPush()),
                ReportParam.of("page", reportInfo.getPage()),
                ReportParam.of("frequency", reportInfo.getFrequency()),
                ReportParam.of("from", reportInfo.getFrom()),
                ReportParam.of("rec_from", reportInfo.getRecFrom()),
                ReportParam.of("algorithm_id", reportInfo.getAlgorithmId()),
                ReportParam.of("page_size", reportInfo.getPageSize()),
                ReportParam.of("direct", reportInfo.getDirect()),
                ReportParam.of("album_id", reportInfo.getAlbumId()),
                ReportParam.of("episode", reportInfo.getEpisode()),
                ReportParam.of("action", reportInfo.getAction()),
                ReportParam.of("is_continuous", reportInfo.getIsContinuePlay()),
                ReportParam.of("screen_type", reportInfo.getScreenType()),
                ReportParam.of("total_page", reportInfo.getTotalPage()),
                ReportParam.of("result", reportInfo.getResult()),
                ReportParam.of("web_share_from", reportInfo.getWebShareFrom()),
                ReportParam.of("style", reportInfo.getStyle()),
                ReportParam.of("is_success", reportInfo.getIsSuccess()),
                ReportParam.of("activity_id", reportInfo.getActId()),
                ReportParam.of("menu_key", reportInfo.getMenuKey()),
                ReportParam.of("id", reportInfo.getId()),
                ReportParam.of("value", reportInfo.getValue()),
                ReportParam.of("share_id", reportInfo.getShareId()),
                ReportParam.of("restart", reportInfo.getRestart()),
                ReportParam.of("click_id", reportInfo.getClickId()),
                ReportParam.of("is_small", reportInfo.getIsSmall()),
                ReportParam.of("is_im_on", reportInfo.getIsOpen()),
                ReportParam.of("name", reportInfo.getName()),
                ReportParam.of("number", reportInfo.getNumber()),
                ReportParam.of("download", reportInfo.getDownload()),
                ReportParam.of("size", reportInfo.getSize()),
                ReportParam.of("profile_id", reportInfo.getProfileId()),
                ReportParam.of("enter_position", reportInfo.getEnterPosition()),
                ReportParam.of("exit_position", reportInfo.getExitPosition()),
                ReportParam.of("task_status", reportInfo.getTaskStatus()),
                ReportParam.of("im_send_msg_without_login", reportInfo.getIsImWithOutLogin()),
                ReportParam.of("is_im_key_enable", reportInfo.getImKeyEnable()),
                ReportParam.of("multiple", reportInfo.getMultipleInfo()),
                ReportParam.of("is_fullscreen", reportInfo.getIsFullscreen()),
                ReportParam.of("is_yq_live", reportInfo.getIsYqLive()));
    }

    /**
     * The payload is not narrowed to what this event needs: every param in allFields goes to
     * generateMap. Fields left set on a reused ReportInfo from an earlier report are therefore
     * offered again here.
     */
    public static void reportActionExposure(ReportInfo reportInfo) {
        Report.track2(700, allFields(reportInfo));
    }

    /**
     * Sends event 701 with the full list. The many ad methods (701 to 703 and 794 to 801, 804)
     * send identical payload shapes, so the event id alone tells them apart.
     */
    public static void reportAdClick(ReportInfo reportInfo) {
        Report.track2(701, allFields(reportInfo));
    }

    /**
     * Sends the full list under 702. reportAdSourceError uses 703 and reportAdLoadFailed uses 799,
     * so callers must pick the method whose id the receiver expects.
     */
    public static void reportAdError(ReportInfo reportInfo) {
        Report.track2(702, allFields(reportInfo));
    }

    /**
     * Full list under 703, distinct from reportAdError's 702.
     */
    public static void reportAdSourceError(ReportInfo reportInfo) {
        Report.track2(703, allFields(reportInfo));
    }

    /**
     * Sends the full list under 704 through track2.
     */
    public static void reportAlbumShow(ReportInfo reportInfo) {
        Report.track2(704, allFields(reportInfo));
    }

    /**
     * Sends the full list under 705 through track2.
     */
    public static void reportAuthorAvatarClick(ReportInfo reportInfo) {
        Report.track2(705, allFields(reportInfo));
    }

    /**
     * Sends the full list under 706 through track2.
     */
    public static void reportBanned(ReportInfo reportInfo) {
        Report.track2(706, allFields(reportInfo));
    }

    /**
     * Sends the full list under 707. The book group 707 to 709 shares book_id with the numbered
     * 601, 602, 610 and 613.
     */
    public static void reportBookEnter(ReportInfo reportInfo) {
        Report.track2(707, allFields(reportInfo));
    }

    /**
     * Sends the full list under 708.
     */
    public static void reportBookShow(ReportInfo reportInfo) {
        Report.track2(708, allFields(reportInfo));
    }

    /**
     * Sends the full list under 709.
     */
    public static void reportBookShowClick(ReportInfo reportInfo) {
        Report.track2(709, allFields(reportInfo));
    }

    /**
     * Sends the full list under 710, including place and card_id, which 141 and 142 also send.
     */
    public static void reportCardAction(ReportInfo reportInfo) {
        Report.track2(710, allFields(reportInfo));
    }

    /**
     * Sends the full list under 711.
     */
    public static void reportCardShow(ReportInfo reportInfo) {
        Report.track2(711, allFields(reportInfo));
    }

    /**
     * Sends the full list under 712, including channel, duration and tab, the keys 153 sends.
     */
    public static void reportChannelDuration(ReportInfo reportInfo) {
        Report.track2(712, allFields(reportInfo));
    }

    /**
     * Sends the full list under 713.
     */
    public static void reportChannelEvent(ReportInfo reportInfo) {
        Report.track2(713, allFields(reportInfo));
    }

    /**
     * Sends the full list under 714.
     */
    public static void reportChannelSwitch(ReportInfo reportInfo) {
        Report.track2(714, allFields(reportInfo));
    }

    /**
     * Sends the full list under 715.
     */
    public static void reportCollect(ReportInfo reportInfo) {
        Report.track2(715, allFields(reportInfo));
    }

    /**
     * Sends the full list under 716. The comment group runs from 716 to 718.
     */
    public static void reportCommentClick(ReportInfo reportInfo) {
        Report.track2(716, allFields(reportInfo));
    }

    /**
     * Sends the full list under 717.
     */
    public static void reportCommentResult(ReportInfo reportInfo) {
        Report.track2(717, allFields(reportInfo));
    }

    /**
     * Sends the full list under 718.
     */
    public static void reportCommentSend(ReportInfo reportInfo) {
        Report.track2(718, allFields(reportInfo));
    }

    /**
     * Sends the full list under 719.
     */
    public static void reportDetailAction(ReportInfo reportInfo) {
        Report.track2(719, allFields(reportInfo));
    }

    /**
     * Sends the full list under 720.
     */
    public static void reportDetailShow(ReportInfo reportInfo) {
        Report.track2(720, allFields(reportInfo));
    }

    /**
     * Sends the full list under 721.
     */
    public static void reportDoubleClick(ReportInfo reportInfo) {
        Report.track2(721, allFields(reportInfo));
    }

    /**
     * Sends the full list under 722. reportAdDownload is a separate method with id 794.
     */
    public static void reportDownload(ReportInfo reportInfo) {
        Report.track2(722, allFields(reportInfo));
    }

    /**
     * Sends id 723. The similarly named reportPlayEightyPercent (755), reportListPlayEighty (739)
     * and reportSocialPlayEighty (775) send the same payload shape under different ids.
     */
    public static void reportEightyPercent(ReportInfo reportInfo) {
        Report.track2(723, allFields(reportInfo));
    }

    /**
     * Sends the full list under 724.
     */
    public static void reportFeatureClick(ReportInfo reportInfo) {
        Report.track2(724, allFields(reportInfo));
    }

    /**
     * Sends id 725. reportFollowClick sends 726, so the two names are not interchangeable.
     */
    public static void reportFollow(ReportInfo reportInfo) {
        Report.track2(725, allFields(reportInfo));
    }

    /**
     * Sends the full list under 726.
     */
    public static void reportFollowClick(ReportInfo reportInfo) {
        Report.track2(726, allFields(reportInfo));
    }

    /**
     * Sends id 727. The four-second group also includes reportListPlayFourSeconds (741),
     * reportPlayFourSeconds (758) and reportSocialPlayFourSeconds (777), each with its own id.
     */
    public static void reportFourSeconds(ReportInfo reportInfo) {
        Report.track2(727, allFields(reportInfo));
    }

    /**
     * Sends the full list under 728.
     */
    public static void reportFullScreenMenuClick(ReportInfo reportInfo) {
        Report.track2(728, allFields(reportInfo));
    }

    /**
     * Sends id 729. reportSpeedGesture is a separate method with id 780.
     */
    public static void reportGesture(ReportInfo reportInfo) {
        Report.track2(729, allFields(reportInfo));
    }

    /**
     * Sends the full list under 730.
     */
    public static void reportGrievanceEvent(ReportInfo reportInfo) {
        Report.track2(730, allFields(reportInfo));
    }

    /**
     * Sends id 731. reportHobbyGather uses 732.
     */
    public static void reportHobby(ReportInfo reportInfo) {
        Report.track2(731, allFields(reportInfo));
    }

    /**
     * Sends the full list under 732.
     */
    public static void reportHobbyGather(ReportInfo reportInfo) {
        Report.track2(732, allFields(reportInfo));
    }

    /**
     * Sends the full list under 733, including pic_id from getPicId.
     */
    public static void reportImageBrowse(ReportInfo reportInfo) {
        Report.track2(733, allFields(reportInfo));
    }

    /**
     * Sends the full list under 734.
     */
    public static void reportInviteCodeDialog(ReportInfo reportInfo) {
        Report.track2(734, allFields(reportInfo));
    }

    /**
     * Sends the full list under 735, with item filled from getItemPosition.
     */
    public static void reportItemClick(ReportInfo reportInfo) {
        Report.track2(735, allFields(reportInfo));
    }

    /**
     * Sends id 736, the counterpart of reportItemVisible's 737.
     */
    public static void reportItemInvisible(ReportInfo reportInfo) {
        Report.track2(736, allFields(reportInfo));
    }

    /**
     * Sends the full list under 737.
     */
    public static void reportItemVisible(ReportInfo reportInfo) {
        Report.track2(737, allFields(reportInfo));
    }

    /**
     * Sends id 738. reportThumbs is a separate method with id 784.
     */
    public static void reportLike(ReportInfo reportInfo) {
        Report.track2(738, allFields(reportInfo));
    }

    /**
     * Sends the full list under 739. The list-play group runs from 739 to 745.
     */
    public static void reportListPlayEighty(ReportInfo reportInfo) {
        Report.track2(739, allFields(reportInfo));
    }

    /**
     * Sends id 740. reportPlayEnd (756) and reportSocialPlayEnd (776) are separate ids.
     */
    public static void reportListPlayEnd(ReportInfo reportInfo) {
        Report.track2(740, allFields(reportInfo));
    }

    /**
     * Sends the full list under 741.
     */
    public static void reportListPlayFourSeconds(ReportInfo reportInfo) {
        Report.track2(741, allFields(reportInfo));
    }

    /**
     * Sends the full list under 742.
     */
    public static void reportListVideoClick(ReportInfo reportInfo) {
        Report.track2(742, allFields(reportInfo));
    }

    /**
     * Sends the full list under 743.
     */
    public static void reportListVideoEnter(ReportInfo reportInfo) {
        Report.track2(743, allFields(reportInfo));
    }

    /**
     * Sends the full list under 744.
     */
    public static void reportListVideoPlay(ReportInfo reportInfo) {
        Report.track2(744, allFields(reportInfo));
    }

    /**
     * Sends the full list under 745.
     */
    public static void reportListVideoShow(ReportInfo reportInfo) {
        Report.track2(745, allFields(reportInfo));
    }

    /**
     * Sends the full list under 746; reportLockScreenTip uses 747.
     */
    public static void reportLockScreenDialog(ReportInfo reportInfo) {
        Report.track2(746, allFields(reportInfo));
    }

    /**
     * Sends the full list under 747.
     */
    public static void reportLockScreenTip(ReportInfo reportInfo) {
        Report.track2(747, allFields(reportInfo));
    }

    /**
     * Sends the full list under 748.
     */
    public static void reportMaintenanceMode(ReportInfo reportInfo) {
        Report.track2(748, allFields(reportInfo));
    }

    /**
     * Sends id 749. reportVideoMenuAction uses 790 and reportPlayerMenu uses 764.
     */
    public static void reportMenuAction(ReportInfo reportInfo) {
        Report.track2(749, allFields(reportInfo));
    }

    /**
     * Sends the full list under 750.
     */
    public static void reportOpenEvent(ReportInfo reportInfo) {
        Report.track2(750, allFields(reportInfo));
    }

    /**
     * Sends the full list under 751.
     */
    public static void reportPageEvent(ReportInfo reportInfo) {
        Report.track2(751, allFields(reportInfo));
    }

    /**
     * Sends the full list under 752.
     */
    public static void reportPanelClick(ReportInfo reportInfo) {
        Report.track2(752, allFields(reportInfo));
    }

    /**
     * Sends the full list under 753, including play_duration and duration.
     */
    public static void reportPauseDuration(ReportInfo reportInfo) {
        Report.track2(753, allFields(reportInfo));
    }

    /**
     * Sends the full list under 754.
     */
    public static void reportPlayComplete(ReportInfo reportInfo) {
        Report.track2(754, allFields(reportInfo));
    }

    /**
     * Sends the full list under 755.
     */
    public static void reportPlayEightyPercent(ReportInfo reportInfo) {
        Report.track2(755, allFields(reportInfo));
    }

    /**
     * Of the named methods, this and the two-argument reportPlayStart are the only ones that
     * forward a caller-chosen shouldReportNow to Report.report; every other named method goes
     * through track2.
     */
    public static void reportPlayEnd(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 756, allFields(reportInfo));
    }

    /**
     * Repeats the overlay done by allFields(reportInfo, extra), but for a raw HashMap, whose
     * entries are put in unchecked. The caller's entries override same-named keys: an entry "from"
     * -> "x" replaces the from param. A null map sends the full list unchanged.
     */
    public static void reportPlayError(ReportInfo reportInfo, HashMap hashMap) {
        Map<String, Object> map = allFields(reportInfo);
        if (hashMap != null) {
            map.putAll(hashMap);
        }
        // Sent under 757 through track2. reportPlayerError is a different method with id 810 and a
        // typed extra map.
        Report.track2(757, map);
    }

    /**
     * Sends the full list under 758.
     */
    public static void reportPlayFourSeconds(ReportInfo reportInfo) {
        Report.track2(758, allFields(reportInfo));
    }

    /**
     * Sends the full list under 759.
     */
    public static void reportPlayModeChange(ReportInfo reportInfo) {
        Report.track2(759, allFields(reportInfo));
    }

    /**
     * Defaults shouldReportNow to false. The numbered *Default wrappers above default to true, so
     * switching a caller between the two families changes the send path.
     */
    public static void reportPlayStart(ReportInfo reportInfo) {
        reportPlayStart(false, reportInfo);
    }

    /**
     * Forwards the caller's flag to Report.report under id 760 with the full list.
     */
    public static void reportPlayStart(boolean shouldReportNow, ReportInfo reportInfo) {
        Report.report(shouldReportNow, 760, allFields(reportInfo));
    }

    /**
     * Sends the full list under 761.
     */
    public static void reportPlayStop(ReportInfo reportInfo) {
        Report.track2(761, allFields(reportInfo));
    }

    /**
     * Sends id 762. reportPlayerToast uses 765.
     */
    public static void reportPlayTip(ReportInfo reportInfo) {
        Report.track2(762, allFields(reportInfo));
    }

    /**
     * Sends the full list under 763.
     */
    public static void reportPlayerAction(ReportInfo reportInfo) {
        Report.track2(763, allFields(reportInfo));
    }

    /**
     * Sends the full list under 764.
     */
    public static void reportPlayerMenu(ReportInfo reportInfo) {
        Report.track2(764, allFields(reportInfo));
    }

    /**
     * Sends the full list under 765.
     */
    public static void reportPlayerToast(ReportInfo reportInfo) {
        Report.track2(765, allFields(reportInfo));
    }

    /**
     * Sends the full list under 766.
     */
    public static void reportPrivateMsgLoad(ReportInfo reportInfo) {
        Report.track2(766, allFields(reportInfo));
    }

    /**
     * Sends the full list under 767. The recommend group runs from 767 to 769.
     */
    public static void reportRecommendClick(ReportInfo reportInfo) {
        Report.track2(767, allFields(reportInfo));
    }

    /**
     * Sends the full list under 768.
     */
    public static void reportRecommendListShow(ReportInfo reportInfo) {
        Report.track2(768, allFields(reportInfo));
    }

    /**
     * Sends the full list under 769.
     */
    public static void reportRecommendShow(ReportInfo reportInfo) {
        Report.track2(769, allFields(reportInfo));
    }

    /**
     * Sends id 770. reportVideoListRefresh uses 789.
     */
    public static void reportRefresh(ReportInfo reportInfo) {
        Report.track2(770, allFields(reportInfo));
    }

    /**
     * Sends the full list under 771, including share_id and web_share_from.
     */
    public static void reportShareEvent(ReportInfo reportInfo) {
        Report.track2(771, allFields(reportInfo));
    }

    /**
     * Sends the full list under 772. The social group runs from 772 to 778.
     */
    public static void reportSocialClick(ReportInfo reportInfo) {
        Report.track2(772, allFields(reportInfo));
    }

    /**
     * Sends the full list under 773.
     */
    public static void reportSocialEnter(ReportInfo reportInfo) {
        Report.track2(773, allFields(reportInfo));
    }

    /**
     * Sends the full list under 774.
     */
    public static void reportSocialPlay(ReportInfo reportInfo) {
        Report.track2(774, allFields(reportInfo));
    }

    /**
     * Sends the full list under 775.
     */
    public static void reportSocialPlayEighty(ReportInfo reportInfo) {
        Report.track2(775, allFields(reportInfo));
    }

    /**
     * Sends the full list under 776.
     */
    public static void reportSocialPlayEnd(ReportInfo reportInfo) {
        Report.track2(776, allFields(reportInfo));
    }

    /**
     * Sends the full list under 777.
     */
    public static void reportSocialPlayFourSeconds(ReportInfo reportInfo) {
        Report.track2(777, allFields(reportInfo));
    }

    /**
     * Sends the full list under 778.
     */
    public static void reportSocialShow(ReportInfo reportInfo) {
        Report.track2(778, allFields(reportInfo));
    }

    /**
     * Sends the full list under 779.
     */
    public static void reportSpeedChange(ReportInfo reportInfo) {
        Report.track2(779, allFields(reportInfo));
    }

    /**
     * Sends the full list under 780.
     */
    public static void reportSpeedGesture(ReportInfo reportInfo) {
        Report.track2(780, allFields(reportInfo));
    }

    /**
     * Sends id 781. reportSubChannelClick, further down, uses 811.
     */
    public static void reportSubChannelShow(ReportInfo reportInfo) {
        Report.track2(781, allFields(reportInfo));
    }

    /**
     * Sends id 782. reportSwitchVideoShow uses 783.
     */
    public static void reportSwitchVideo(ReportInfo reportInfo) {
        Report.track2(782, allFields(reportInfo));
    }

    /**
     * Sends the full list under 783.
     */
    public static void reportSwitchVideoShow(ReportInfo reportInfo) {
        Report.track2(783, allFields(reportInfo));
    }

    /**
     * Sends the full list under 784.
     */
    public static void reportThumbs(ReportInfo reportInfo) {
        Report.track2(784, allFields(reportInfo));
    }

    /**
     * Sends the full list under 785.
     */
    public static void reportTypeAction(ReportInfo reportInfo) {
        Report.track2(785, allFields(reportInfo));
    }

    /**
     * Sends id 786. reportVideoShowClick uses 792 and reportListVideoClick uses 742.
     */
    public static void reportVideoClick(ReportInfo reportInfo) {
        Report.track2(786, allFields(reportInfo));
    }

    /**
     * Sends id 787. reportActionExposure uses 700.
     */
    public static void reportVideoExposure(ReportInfo reportInfo) {
        Report.track2(787, allFields(reportInfo));
    }

    /**
     * Sends the full list under 788.
     */
    public static void reportVideoItem(ReportInfo reportInfo) {
        Report.track2(788, allFields(reportInfo));
    }

    /**
     * Sends the full list under 789.
     */
    public static void reportVideoListRefresh(ReportInfo reportInfo) {
        Report.track2(789, allFields(reportInfo));
    }

    /**
     * Sends the full list under 790.
     */
    public static void reportVideoMenuAction(ReportInfo reportInfo) {
        Report.track2(790, allFields(reportInfo));
    }

    /**
     * Sends the full list under 791.
     */
    public static void reportVideoShow(ReportInfo reportInfo) {
        Report.track2(791, allFields(reportInfo));
    }

    /**
     * Sends the full list under 792. This is the last id that follows the alphabetical order of
     * the method names.
     */
    public static void reportVideoShowClick(ReportInfo reportInfo) {
        Report.track2(792, allFields(reportInfo));
    }

    /**
     * From 793 onward, ids follow the order of these declarations rather than the alphabet. A new
     * method must take an id no other method uses, because ids alone tell the payloads apart.
     */
    public static void reportLoginResult(ReportInfo reportInfo) {
        Report.track2(793, allFields(reportInfo));
    }
    /**
     * Sends the full list under 794.
     */
    public static void reportAdDownload(ReportInfo reportInfo) {
        Report.track2(794, allFields(reportInfo));
    }

    /**
     * Sends the full list under 795.
     */
    public static void reportAdRequest(ReportInfo reportInfo) {
        Report.track2(795, allFields(reportInfo));
    }

    /**
     * Sends id 796. reportAdFloat uses 804.
     */
    public static void reportAdShow(ReportInfo reportInfo) {
        Report.track2(796, allFields(reportInfo));
    }

    /**
     * Sends the full list under 797.
     */
    public static void reportAdLoaded(ReportInfo reportInfo) {
        Report.track2(797, allFields(reportInfo));
    }

    /**
     * Sends the full list under 798.
     */
    public static void reportAdFillFailed(ReportInfo reportInfo) {
        Report.track2(798, allFields(reportInfo));
    }

    /**
     * Sends id 799, while the near-identical name reportAdLoadFail sends 800. Callers must pick
     * the one whose id the receiver expects.
     */
    public static void reportAdLoadFailed(ReportInfo reportInfo) {
        Report.track2(799, allFields(reportInfo));
    }

    /**
     * Sends the full list under 800, distinct from reportAdLoadFailed's 799.
     */
    public static void reportAdLoadFail(ReportInfo reportInfo) {
        Report.track2(800, allFields(reportInfo));
    }

    /**
     * Sends the full list under 801.
     */
    public static void reportAdResponse(ReportInfo reportInfo) {
        Report.track2(801, allFields(reportInfo));
    }

    /**
     * Sends id 802. reportTopTipShow uses 803.
     */
    public static void reportTopTipClick(ReportInfo reportInfo) {
        Report.track2(802, allFields(reportInfo));
    }

    /**
     * Sends the full list under 803.
     */
    public static void reportTopTipShow(ReportInfo reportInfo) {
        Report.track2(803, allFields(reportInfo));
    }

    /**
     * Sends the full list under 804.
     */
    public static void reportAdFloat(ReportInfo reportInfo) {
        Report.track2(804, allFields(reportInfo));
    }

    /**
     * Sends id 805 with the full list overlaid by extra. A caller's key such as "duration"
     * replaces the built duration, and a null extra sends the full list unchanged.
     */
    public static void reportPlayData(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(805, allFields(reportInfo, extra));
    }

    /**
     * Sends id 806 with the caller's extras overlaid on the full list, so clashing keys take the
     * extra's value.
     */
    public static void reportPlayQuality(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(806, allFields(reportInfo, extra));
    }

    /**
     * Sends id 807 with the same overlay as 806. The payload shape is identical, and only the id
     * separates reportPlayQuality from reportPlayerQuality.
     */
    public static void reportPlayerQuality(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(807, allFields(reportInfo, extra));
    }

    /**
     * Sends id 808 with the caller's extras over the full list.
     */
    public static void reportPlayerFailure(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(808, allFields(reportInfo, extra));
    }

    /**
     * Sends id 809 with the caller's extras over the full list.
     */
    public static void reportPlayerStats(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(809, allFields(reportInfo, extra));
    }

    /**
     * Sends id 810 with a typed extra map. reportPlayError (757) takes a raw HashMap instead, so
     * the two are not interchangeable.
     */
    public static void reportPlayerError(ReportInfo reportInfo, Map<String, String> extra) {
        Report.track2(810, allFields(reportInfo, extra));
    }
    /**
     * Sends id 811, the highest id in this class; the next new named method would start above it.
     */
    public static void reportSubChannelClick(ReportInfo reportInfo) {
        Report.track2(811, allFields(reportInfo));
    }
}
