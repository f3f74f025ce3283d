package com.selvirel.sdk;

import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.NetworkCacheDataManager;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.user.model.db.UserMessageEntity;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sdk package: the API layer against the stand-in server, its response cache, the local databases, the cold-start config. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private final List<BaseNetworkEvent> events = new CopyOnWriteArrayList<>();
    private String host;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void listen() {
        host = System.getProperty(UrlConstants.HOST_PROPERTY);
        UrlConstants.reload();
        EventBus.getDefault().register(this);
    }

    @After
    public void done() {
        EventBus.getDefault().unregister(this);
        System.setProperty(UrlConstants.HOST_PROPERTY, host);
        UrlConstants.reload();
    }

    @Subscribe
    public void onEvent(BaseNetworkEvent event) {
        events.add(event);
    }

    private BaseNetworkEvent answer(int requestId, boolean cache) throws InterruptedException {
        StandIns.idleUntil(() -> find(requestId, cache) != null);
        return find(requestId, cache);
    }

    private BaseNetworkEvent find(int requestId, boolean cache) {
        for (BaseNetworkEvent e : events) {
            if (e.requestId == requestId && e.isCache() == cache) {
                return e;
            }
        }
        return null;
    }

    private static void pointAt(ApiServer server) throws Exception {
        System.setProperty(UrlConstants.HOST_PROPERTY, "http://localhost:" + server.start(0));
        UrlConstants.reload();
    }

    @Test
    public void serviceCallsReachTheServerWithCommonParamsAndAnswerAsEvents() throws Exception {
        int id = QkdApi.getVideoApi().getChannelList("video").requestId;
        BaseNetworkEvent channels = answer(id, false);
        assertTrue(channels instanceof VideoEvent);
        assertTrue(channels.success);
        assertEquals(com.selvirel.sdk.video.api.VideoApi.TYPE_CHANNEL_LIST, channels.type);
        ChannelListResponse body = (ChannelListResponse) channels.data;
        assertEquals(4, body.getData().getList().size());
        assertEquals("Travel", body.getData().getList().get(1).getTitle());

        // a report carries the common parameters next to its own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sdk-device");
        int report = QkdApi.getVideoApi().reportPlay(1, "0", "12", "40", "sdk-v1", 2, -9999, "pv-sdk", null).requestId;
        assertTrue(answer(report, false).success);
        JsonObject params = null;
        for (JsonObject r : StandIns.api.getReports()) {
            JsonObject p = r.getAsJsonObject("params");
            if ("/video/view".equals(r.get("path").getAsString()) && p.has("video_id") && "sdk-v1".equals(p.get("video_id").getAsString())) {
                params = p;
            }
        }
        assertNotNull(params);
        assertEquals("android", params.get("os").getAsString());
        assertEquals("sdk-device", params.get("device_code").getAsString());
        assertTrue(params.has("version") && params.has("time"));
        assertEquals("pv-sdk", params.get("pv_id").getAsString());
        assertFalse(params.has("cid"));
    }

    @Test
    public void resettingPushTagsWithNoneIsSentAndAnswered() throws Exception {
        // a push channel that hands over no tag list
        assertEquals(3, answer(QkdApi.getPushApi().resetTags("umeng", "sdk-reg", null).requestId, false).type);
    }

    @Test
    public void failedCallsArriveAsFailedEvents() throws Exception {
        // error code: a guest's favourites are refused by the server
        assertFalse(AccountUtil.getInstance().isLogin());
        BaseNetworkEvent refused = answer(QkdApi.getUserApi().getVideoList(2, "", 20).requestId, false);
        assertTrue(refused instanceof UserEvent);
        assertFalse(refused.success);
        assertEquals(401, refused.code);

        // server down
        ApiServer own = new ApiServer();
        pointAt(own);
        assertTrue(answer(QkdApi.getVideoApi().getChannelList("video").requestId, false).success);
        own.stop();
        BaseNetworkEvent down = answer(QkdApi.getVideoApi().getChannelList("video").requestId, false);
        assertTrue(down instanceof VideoEvent);
        assertFalse(down.success);
        assertEquals(BaseApi.DEFAULT_ERROR_CODE, down.code);
    }

    @Test
    public void cacheableCallAnswersFromTheCacheWhenTheNetworkIsDown() throws Exception {
        NetworkCacheDataManager.getInstance().clear();
        ApiServer own = new ApiServer();
        pointAt(own);
        // the home feed's list call: category 0, refresh 2, list type 1
        BaseNetworkEvent first = answer(QkdApi.getVideoApi().fetchVideoList(1, 0, 1, 1, 2, false, null, 1, null, 2, false).requestId, false);
        assertTrue(first.success);
        String key = CryptoUtil.SHA1.hash("video_list_1_0_2");
        assertTrue(StandIns.idleUntil(() -> NetworkCacheDataManager.getInstance().get(key) != null));
        own.stop();

        int id = QkdApi.getVideoApi().fetchVideoList(1, 0, 1, 1, 2, false, null, 1, null, 2, false).requestId;
        BaseNetworkEvent failed = answer(id, false);
        assertFalse(failed.success);
        BaseNetworkEvent cached = find(id, true);
        assertNotNull(cached);
        assertTrue(cached.success);
        assertTrue(events.indexOf(cached) < events.indexOf(failed));
        List<VideoItemModel> items = ((VideoListResponse) cached.data).getData().getItems();
        assertEquals(((VideoListResponse) first.data).getData().getItems().get(0).getId(), items.get(0).getId());
    }

    @Test
    public void aTitleListsNextPageIsNotAnsweredWithTheCachedFirstPage() throws Exception {
        NetworkCacheDataManager.getInstance().clear();
        // a label channel's list (label l2), loading more: page 1 is answered and cached, then page 2 is asked for
        assertTrue(answer(QkdApi.getVideoApi().fetchVideoListByTitle(1, 1, "l2").requestId, false).success);
        assertTrue(StandIns.idleUntil(() -> NetworkCacheDataManager.getInstance().get(CryptoUtil.SHA1.hash("video_list_label_l2_1_1")) != null));
        int next = QkdApi.getVideoApi().fetchVideoListByTitle(2, 1, "l2").requestId;
        assertTrue(answer(next, false).success);
        assertNull(find(next, true));
    }

    @Test
    public void localDatabasesStoreAndReadBack() throws Exception {
        try {
            // HistoryDatabase, through the manager the players hand watched videos to
            VideoItemModel video = new VideoItemModel();
            video.setId("sdk-h1");
            video.setTitle("Watched");
            VideoHistoryManager.getInstance().saveHistory(video);
            VideoHistoryManager.getInstance().syncToDB();
            assertTrue(StandIns.idleUntil(() -> QkdDBApi.getHistoryRepository().queryHistory("", 50).stream()
                    .anyMatch(h -> "sdk-h1".equals(h.getId()) && "Watched".equals(h.getTitle()))));

            // InfoDatabase: offline videos
            OfflineVideoEntity offline = new OfflineVideoEntity();
            offline.setVideoId("sdk-o1");
            offline.setTitle("Offline");
            QkdDBApi.getOfflineVideoRepository().saveOrUpdate(offline);
            assertTrue(QkdDBApi.getOfflineVideoRepository().queryAll().stream().anyMatch(o -> "Offline".equals(o.getTitle())));

            // AccountDatabase: the member record the account keeps
            UserModel user = new UserModel();
            user.setMemberId("sdk-m1");
            user.setNickname("Member");
            try {
                AccountUtil.getInstance().setUser(user);
                assertEquals("Member", QkdDBApi.getUserInfo().getNickname());
            } finally {
                AccountUtil.getInstance().setUser(null);
            }
            assertNull(QkdDBApi.getUserInfo());

            // UserSimpleDataDatabase: chat partners
            Author author = new Author();
            author.setChatId("c-sdk");
            author.setNickname("Partner");
            QkdDBApi.getAuthorDbApi().saveChatAuthor(author);
            assertTrue(QkdDBApi.getAuthorDbApi().queryChatAuthors().stream().anyMatch(a -> "Partner".equals(a.getNickname())));

            // AppDatabase: the H5 pages' own messages
            UserMessageEntity message = new UserMessageEntity();
            message.setId("msg-sdk");
            message.setContent("hello");
            QkdDBApi.getUserMessageRepository().saveUserMessages(Collections.singletonList(message));
            assertTrue(QkdDBApi.getUserMessageRepository().getAllUserMessagesInToList().stream().anyMatch(m -> "hello".equals(m.getContent())));
        } finally {
            QkdDBApi.resetAllDatabases();
        }
    }

    @Test
    public void coldStartConfigIsKeptAndAnswersTheShareSwitch() throws Exception {
        // the server's config differs from the bundled default: share off, carefully-tab off, another feedback page
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject cold = data.getAsJsonObject("cold_start");
        cold.addProperty("share_enable", 0);
        cold.getAsJsonObject("ab_test").addProperty("add_tab_carefully_video", 0);
        cold.getAsJsonObject("h5_url").addProperty("feedback", "http://localhost/h5/feedback-2");
        File file = File.createTempFile("cold", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer own = new ApiServer(file);
        pointAt(own);
        AbTestConfig before = AbTestManager.getInstance().getConfig();
        try {
            ColdStartManager.getInstance().startColdStart("sdk");
            assertTrue(StandIns.idleUntil(() -> ColdStartManager.getInstance().isSuccess()));
            assertFalse(AbTestManager.getInstance().isCarefullyTabEnable());
            assertTrue(AbTestManager.getInstance().isImEnable());
            // kept: a new manager (next start) reads the same config, the cache manager reads it back from storage
            assertFalse(new AbTestManager().isCarefullyTabEnable());
            ColdStartCacheManager.getInstance().clear();
            assertEquals("http://localhost/h5/feedback-2", ColdStartCacheManager.getInstance().getH5UrlBody().getFeedback());
            ShareEnableManager.getInstance().reset();
            assertFalse(ShareEnableManager.getInstance().isShareEnabled());
        } finally {
            own.stop();
            // later tests of this sandbox see the config they had
            AbTestManager.getInstance().setConfig(before);
            ColdStartCacheManager.getInstance().clear();
            ShareEnableManager.getInstance().reset();
        }
    }

    /** The installer is handed the APK through the app's file provider, as the update does: a file URI throws from Android 7. */
    @Test
    public void installApkHandsTheInstallerAContentUri() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/other.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        com.selvirel.util.AppUtil.installApk(RuntimeEnvironment.getApplication(), apk);
        android.content.Intent install = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".updateApkProvider", install.getData().getAuthority());
    }
}
