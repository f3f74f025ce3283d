package com.selvirel.video.social;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brinotia.innotechchat.ChatClientService;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.sdk.CsChatClient;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImage;
import com.selvirel.video.social.commom.CacheChatVideoUtil;
import com.selvirel.video.social.view.adapter.PrivateMessageAdapter;
import com.selvirel.video.social.widget.gallery.GalleryView;
import com.selvirel.video.social.view.activity.ContactListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.util.SDUtil;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.video.qkdbase.widget.timer.ReadTimerViewExNew;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.social.view.dialog.DialogKeyTips;
import com.selvirel.video.social.view.dialog.DialogKeyUse;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.view.fragment.PrivateMessagePostFragment;
import com.selvirel.video.social.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the app signs in to the chat server after the user signs in, and talks with a second user. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Each test is a fresh start of the app: no dialog of an earlier test is queued, no click of it counts. */
    @Before
    public void freshStart() throws ReflectiveOperationException {
        java.lang.reflect.Field dialogs = DialogManager.class.getDeclaredField("INSTANCE");
        dialogs.setAccessible(true);
        dialogs.set(null, null);
        ClickUtil.isFastDoubleClick(0, 0); // the clock starts anew with each test
    }

    /** The main screen of the test's start; closed at the end of the test, as the user leaves the app. */
    static ActivityController<MainActivity> main;

    @After
    public void leave() {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** The app starts; the user signs in by SMS code as the login screen does, which signs the IM in to the chat server. */
    static UserModel startAndSignIn(String phone) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIns.idleUntil(() -> InnoManager.isTuidValid && ColdStartManager.getInstance().isSuccess()));
        UserModel user = SocialJobsTest.signIn(phone);
        SocialKeyManager.getInstance().fetchKeyCount(); // the user's chat keys, as the app reads them at start
        assertTrue(StandIns.idleUntil(() -> SocialKeyManager.getInstance().getKeyCount() == 0 && SocialKeyManager.getInstance().getLeftSentence() == 0));
        // the system starts the chat service that the IM sign-in asked for
        AtomicReference<Intent> service = new AtomicReference<>();
        assertTrue(StandIns.idleUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && ChatClientService.class.getName().equals(i.getComponent().getClassName())) {
                service.set(i);
            }
            return service.get() != null;
        }));
        Robolectric.buildService(ChatClientService.class, service.get()).create().startCommand(0, 1);
        assertTrue(StandIns.idleUntil(() -> IMManager.getInstance().isConnected()));
        return user;
    }

    /** A second chat user, signed in to the chat stand-in. */
    static ChatServer.Client signedInUser(String uid) throws Exception {
        ChatServer.Client user = new ChatServer.Client(StandIns.chat.getTcpPort(), uid);
        assertNotNull(awaitFrame(user, 1));
        return user;
    }

    /** A second chat user who has written to me, once the app keeps the thread of it. */
    static ChatServer.Client wroteTo(String me, String uid, String text) throws Exception {
        ChatServer.Client user = signedInUser(uid);
        user.sendText(me, text);
        assertTrue(StandIns.idleUntil(() -> DbUtils.getThread(SessionUtil.buildUserKey(me, uid)) != null));
        return user;
    }

    /** The user closes the start's dialogs until none shows: closing one (the login popup) brings up the next (the invite code). */
    public static void closeDialogs() {
        for (boolean closed = true; closed; ) {
            closed = false;
            for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing()) {
                    d.dismiss();
                    closed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the other user receives a frame with this command; takes no frame after that one. */
    static JsonObject awaitFrame(ChatServer.Client client, int cmd) throws InterruptedException {
        AtomicReference<JsonObject> frame = new AtomicReference<>();
        StandIns.idleUntil(() -> {
            try {
                if (frame.get() == null) {
                    frame.set(client.await(cmd, 1));
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return frame.get() != null;
        });
        return frame.get();
    }

    /**
     * The watch task earns a key (5 messages): back on the main screen the user plays the first video of the home feed;
     * the floating read timer shows the task's 3 minutes and counts them down while the video plays (the clock moves on
     * a second at a time), and when it has run out it reports the task done to the server.
     */
    static void earnAKey() throws InterruptedException {
        MainActivity activity = main.get();
        // the sign-in fetched the day's task
        assertTrue(StandIns.idleUntil(() -> !TextUtils.isEmpty(SocialKeyManager.getInstance().getTaskModel().getTaskId())));
        android.support.v4.app.Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        RecyclerView[] feed = new RecyclerView[1];
        assertTrue(StandIns.idleUntil(() -> {
            for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_content);
                if (list != null && list.isAttachedToWindow() && list.getChildCount() > 0
                        && list.getChildAt(0).findViewById(R.id.ivideo_img_pic) != null) {
                    feed[0] = list;
                }
            }
            return feed[0] != null;
        }));
        // on wi-fi, a tap on the video's picture plays it in the list; the stand-in engine's clip outlasts the task
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a later tap, not a double one
        long clip = QkmPlayerView.DEFAULT_DURATION;
        QkmPlayerView.DEFAULT_DURATION = Duration.ofMinutes(4).toMillis();
        AtomicReference<ReadTimerViewExNew> timer = new AtomicReference<>();
        AtomicReference<String> shown = new AtomicReference<>(); // what the timer shows when it appears
        java.util.function.BooleanSupplier playsWithTimer = () -> {
            timer.set(SocialJobsTest.shown(activity.getWindow().getDecorView(), ReadTimerViewExNew.class));
            if (shown.get() == null && timer.get() != null) {
                shown.set(((android.widget.TextView) timer.get().findViewById(com.selvirel.video.qkdbase.R.id.tv_content)).getText().toString());
            }
            return PlayerViewManager.getInstance().isPlaying() && timer.get() != null && timer.get().isAttachedToWindow();
        };
        try {
            feed[0].getChildAt(0).findViewById(R.id.ivideo_img_pic).performClick();
            playsWithTimer.getAsBoolean(); // the timer may come with the tap itself, before the clock has moved
            assertTrue(StandIns.idleUntil(playsWithTimer));
        } finally {
            QkmPlayerView.DEFAULT_DURATION = clip;
        }
        assertEquals("03:00", shown.get());
        View done = timer.get().findViewById(com.selvirel.video.qkdbase.R.id.tv_content_complete);
        for (int s = 0; s < 240 && done.getVisibility() != View.VISIBLE; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, done.getVisibility());
        assertTrue(PlayerViewManager.getInstance().isPlaying()); // the time ran out while the video played
        int[] polls = {0};
        assertTrue(StandIns.idleUntil(() -> {
            if (SocialKeyManager.getInstance().getKeyCount() >= 1) {
                return true;
            }
            // until the reward has reached the server; asked once a second, as each new ask drops the answer to the one before
            if (polls[0]++ % 20 == 0) {
                SocialKeyManager.getInstance().fetchKeyCount();
            }
            return false;
        }));
    }

    /** Idles until the client is pushed a chat message (push type 0) of this message type. */
    static JsonObject awaitMsg(ChatServer.Client client, int msgType) throws InterruptedException {
        for (JsonObject push = awaitFrame(client, 10); push != null; push = awaitFrame(client, 10)) {
            if (push.get("type").getAsInt() == 0 && push.getAsJsonObject("data").get("type").getAsInt() == msgType) {
                return push.getAsJsonObject("data");
            }
        }
        return null;
    }

    @Test
    public void textFromTheMessageScreenReachesThePeerAndTheReplyCountsAsUnread() throws Exception {
        UserModel me = startAndSignIn("13800000061");
        String myChatId = me.getChatId();
        ChatServer.Client bob = signedInUser("bob");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class)
                .putExtra("peer_uid", "bob").putExtra("peer_name", "Bob");
        ActivityController<MessagePostActivity> screen = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        MessagePostActivity activity = screen.get();
        EditText edit = activity.findViewById(R.id.edit_msg);
        edit.setText("hello bob");
        closeDialogs(); // the start's own dialogs (e.g. the invite code) are closed first
        activity.findViewById(R.id.tv_notify_send).performClick();
        System.gc(); // a collection before the dialog's delayed post does not drop it
        // without chat keys the text is not sent: the no-key dialog offers the key task
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogKeyUse));
        assertEquals("hello bob", edit.getText().toString());
        // its button opens the task center, where keys are earned
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_use_key).performClick();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !started.hasExtra("extra_web_url"));
        assertNotNull(started);
        // with the A/B switch is_im_key_dialog on (in the cold start), the tips dialog offers the earned key first
        AbTestConfig before = AbTestManager.getInstance().getConfig();
        StandIns.api.setAbTest("is_im_key_dialog", 1);
        try {
            ColdStartManager.getInstance().startColdStart("im_key");
            assertTrue(StandIns.idleUntil(() -> AbTestManager.getInstance().isImKeyDialog()));
            earnAKey();
            activity.findViewById(R.id.tv_notify_send).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKeyTips);
            assertEquals("hello bob", edit.getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick(); // spends the key; the text goes
        } finally {
            StandIns.api.setAbTest("is_im_key_dialog", 0);
            AbTestManager.getInstance().setConfig(before);
        }
        assertEquals("", edit.getText().toString());
        JsonObject push = awaitFrame(bob, 10);
        assertNotNull(push);
        assertEquals("hello bob", push.getAsJsonObject("data").get("content").getAsString());
        String session = SessionUtil.buildUserKey(myChatId, "bob");
        assertTrue(StandIns.idleUntil(() -> {
            List<MsgDB> rows = DbUtils.getMsgsBySession(session);
            return !rows.isEmpty() && rows.get(rows.size() - 1).getStatus() == 3 && rows.get(rows.size() - 1).getMsg_id() > 0;
        }));
        // a voice message: the speech button, held for two seconds, records, uploads and sends the clip
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a later tap, not a double one
        activity.findViewById(R.id.iv_keyboard).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View hold = activity.findViewById(R.id.view_speech_btn_normal).findViewById(R.id.layout_speech_btn);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        long pressed = System.currentTimeMillis();
        // the microphone's bytes: Robolectric's MediaRecorder writes no file of its own
        Files.write(new File(SDUtil.getSpeechDir(activity), "record.mp3").toPath(), new byte[]{'I', 'D', '3', 4});
        assertTrue(StandIns.idleUntil(() -> System.currentTimeMillis() - pressed > 2500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 1, 1, 0));
        JsonObject voice = awaitMsg(bob, 3);
        assertNotNull(voice);
        assertTrue(voice.get("content").getAsString().contains("/api/files/"));

        screen.pause().stop().destroy();
        bob.sendText(myChatId, "hi there");
        assertTrue(StandIns.idleUntil(() -> DbUtils.getThread(session) != null && ITMessageClient.getTotalUnreadCount() == 1));

        MsgDB mine = DbUtils.getMsgsBySession(session).stream().filter(m -> m.getMsg_id() == 1).findFirst().get();
        AtomicReference<String> recalled = new AtomicReference<>();
        ITMessageClient.recallMsg(myChatId, "bob", new com.brinotia.innotechchat.data.Msg(mine), new TCallback<String>() {
            @Override
            public void onResult(String s) {
                recalled.set(s);
            }

            @Override
            public void onError(String e) {
                recalled.set("error " + e);
            }
        });
        assertTrue(StandIns.idleUntil(() -> recalled.get() != null));
        assertEquals(8, StandIns.chat.messages(session).get(0).get("state").getAsInt());
        assertEquals(8, DbUtils.findMsg(session, mine.getMsg_id()).getState());

        SingleChatClient.deleteThread("bob");
        assertNull(DbUtils.getThread(session));
        bob.close();
    }

    @Test
    public void customerServiceMessagesGoToTheAgentAndBack() throws Exception {
        StandIns.chat.addCsAgent("cs1", "agent");
        ChatServer.Client agent = signedInUser("agent");
        String me = startAndSignIn("13800000062").getChatId();

        CsChatClient.sendMsg(ITMessageClient.createOutgoingMsg(0, "where is my order", "", "cs1"));
        JsonObject push = awaitFrame(agent, 10);
        assertNotNull(push);
        assertEquals("where is my order", push.getAsJsonObject("data").get("content").getAsString());

        JsonObject msg = new JsonObject();
        msg.addProperty("type", 0);
        msg.addProperty("content", "on its way");
        msg.addProperty("from_csid", "cs1");
        msg.addProperty("to_uid", me);
        msg.addProperty("session_id", SessionUtil.buildCsKey("cs1", me));
        msg.addProperty("client_msg_id", "agent-1");
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        agent.request(4, body);
        assertTrue(StandIns.idleUntil(() -> DbUtils.getMsgsBySession(SessionUtil.buildCsKey("cs1", me)).stream()
                .anyMatch(m -> "on its way".equals(m.getContent()))));
        agent.close();
    }

    @Test
    public void historyLoadsOnTheScreenAndAnImageReachesThePeer() throws Exception {
        String me = startAndSignIn("13800000063").getChatId();
        ChatServer.Client peer = signedInUser("c-a1");
        peer.sendText(me, "earlier hello");
        String session = SessionUtil.buildUserKey(me, "c-a1");
        assertTrue(StandIns.idleUntil(() -> DbUtils.getThread(session) != null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class).putExtra("peer_uid", "c-a1");
        MessagePostActivity activity = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
        closeDialogs();
        // the history of the thread loads into the screen
        PrivateMessageAdapter shown = (PrivateMessageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_social_post)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> shown.getItems().stream().anyMatch(m -> "earlier hello".equals(m.getContent()))));

        // an image through the chat client
        File picture = new File(activity.getCacheDir(), "pic.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        SingleChatClient.sendImageMsgAsync("c-a1", new Gson().fromJson("{\"url\": \"" + picture.getPath() + "\"}", MsgContentImage.class));
        JsonObject image = awaitMsg(peer, 11);
        assertNotNull(image);
        assertTrue(image.get("content").getAsString().contains("/api/files/"));

        // all of it is kept in the chat database
        assertTrue(StandIns.idleUntil(() -> {
            List<MsgDB> rows = DbUtils.getMsgsBySession(session);
            return rows.stream().anyMatch(m -> m.getType() == 0 && "earlier hello".equals(m.getContent()))
                    && rows.stream().anyMatch(m -> m.getType() == 11);
        }));
        peer.close();
    }

    @Test
    public void theMessageScreenRecreatedAfterARotationShowsOneConversation() throws Exception {
        String me = startAndSignIn("13800000067").getChatId();
        ChatServer.Client peer = wroteTo(me, "c-a3", "still here");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class).putExtra("peer_uid", "c-a3");
        ActivityController<MessagePostActivity> screen = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        closeDialogs();
        screen.recreate(); // a rotation: the restored conversation stays the only one
        shadowOf(Looper.getMainLooper()).idle();
        List<android.support.v4.app.Fragment> shown = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.stream().filter(f -> f instanceof PrivateMessagePostFragment).count());
        PrivateMessageAdapter messages = (PrivateMessageAdapter) ((RecyclerView) screen.get().findViewById(R.id.rv_social_post)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> messages.getItems().stream().anyMatch(m -> "still here".equals(m.getContent()))));
        peer.close();
    }

    @Test
    public void contactListShowsTheThreadWithThePeerByName() throws Exception {
        String me = startAndSignIn("13800000064").getChatId();
        ChatServer.Client peer = wroteTo(me, "c-a2", "see you at noon");

        // another member of the app writes too: the peer is a member's chat id
        assertTrue(AccountService.getSmsCaptcha("13800000066", "1", "", "").execute().body().success());
        String member = AccountService.strictLogin("13800000066", StandIns.api.smsCodeFor("13800000066"), "", 2).execute().body().getData().getChatId();
        ChatServer.Client other = wroteTo(me, member, "hello from a member");

        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        BaseQuickAdapter<?, ?> threads = (BaseQuickAdapter<?, ?>) ((RecyclerView) contacts.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> threads.getData().stream().map(t -> (com.brinotia.innotechchat.data.Thread) t)
                .anyMatch(t -> "c-a2".equals(t.getPeer().getUid()) && "see you at noon".equals(t.getSnap_msg().getContent()))));
        assertEquals("Kitchen Notes", IMManager.getInstance().getAuthor("c-a2").getNickname());
        assertTrue(StandIns.idleUntil(() -> threads.getData().stream().map(t -> (com.brinotia.innotechchat.data.Thread) t)
                .anyMatch(t -> member.equals(t.getPeer().getUid()))));
        // each row shows the peer's name and the time of the last message: a fresh one shows no date
        SocialJobsTest.layOut(contacts);
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.tv_contact_name);
            android.widget.TextView time = list.getChildAt(i).findViewById(R.id.tv_contact_time);
            if (name != null) {
                names.add(name.getText().toString());
                assertTrue(time.getText().toString(), time.getText().toString().matches("(\\d\\d:\\d\\d)?"));
            }
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Kitchen Notes", "user0066")));
        peer.close();
        other.close();
    }

    @Test
    public void aPickedQuickReplyIsSentOnAKeyAndKeptOnTheMessage() throws Exception {
        String me = startAndSignIn("13800000065").getChatId();
        ChatServer.Client peer = signedInUser("c-a3");
        // the peer asks with quick replies (message type 53)
        String session = SessionUtil.buildUserKey(me, "c-a3");
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 53);
        msg.addProperty("content", "{\"title\": \"Coffee?\", \"responseList\": [{\"id\": \"q1\", \"text\": \"Sure\"}, {\"id\": \"q2\", \"text\": \"Later\"}]}");
        msg.addProperty("ext", "{\"packageId\": \"p1\", \"select\": -1}");
        msg.addProperty("from_uid", "c-a3");
        msg.addProperty("to_uid", me);
        msg.addProperty("session_id", session);
        msg.addProperty("client_msg_id", "quick-1");
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        peer.request(4, body);
        assertTrue(StandIns.idleUntil(() -> DbUtils.getThread(session) != null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class).putExtra("peer_uid", "c-a3");
        MessagePostActivity activity = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
        closeDialogs();
        PrivateMessageAdapter shown = (PrivateMessageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_social_post)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> shown.getItems().stream().anyMatch(m -> m.getType() == 53)));
        earnAKey();
        SocialJobsTest.layOut(activity);
        RecyclerView answers = SocialJobsTest.rowWith(activity.findViewById(R.id.rv_social_post), R.id.recycler_view).findViewById(R.id.recycler_view);
        answers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1000, 600);
        answers.getChildAt(0).performClick();
        assertTrue(StandIns.idleUntil(() -> {
            MsgDB asked = DbUtils.getMsgsBySession(session).stream().filter(m -> m.getType() == 53).findFirst().orElse(null);
            return asked != null && asked.getExt() != null && asked.getExt().contains("\"select\":0");
        }));
        // the row now shows the picked answer
        SocialJobsTest.layOut(activity);
        SocialJobsTest.layOut(activity);
        View row = SocialJobsTest.rowWith(activity.findViewById(R.id.rv_social_post), R.id.layout_msg_content_response);
        assertEquals("Sure", ((android.widget.TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
        peer.close();
    }

    /**
     * Two videos from the peer: the user watches the second in the gallery and closes it, then opens the first and swipes
     * on to the second before the first one's details come in; the second page goes on playing the second video.
     */
    @Test
    public void aGallerySwipedOnBeforeAVideoLoadsKeepsPlayingTheShownPagesVideo() throws Exception {
        String me = startAndSignIn("13800000068").getChatId();
        ChatServer.Client peer = signedInUser("c-a4");
        String session = SessionUtil.buildUserKey(me, "c-a4");
        for (String id : new String[]{"v1", "v2"}) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", 4);
            msg.addProperty("content", "{\"url\": \"http://localhost/covers/" + id + ".jpg\", \"videoId\": \"" + id + "\"}");
            msg.addProperty("from_uid", "c-a4");
            msg.addProperty("to_uid", me);
            msg.addProperty("session_id", session);
            msg.addProperty("client_msg_id", "video-" + id);
            JsonObject body = new JsonObject();
            body.add("msg", msg);
            peer.request(4, body);
        }
        assertTrue(StandIns.idleUntil(() -> DbUtils.getMsgsBySession(session).stream().filter(m -> m.getType() == 4).count() == 2));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class).putExtra("peer_uid", "c-a4");
        MessagePostActivity activity = Robolectric.buildActivity(MessagePostActivity.class, intent).setup().get();
        closeDialogs();
        RecyclerView list = activity.findViewById(R.id.rv_social_post);
        PrivateMessageAdapter shown = (PrivateMessageAdapter) list.getAdapter();
        assertTrue(StandIns.idleUntil(() -> shown.getItems().stream().filter(m -> m.getType() == 4).count() == 2));
        SocialJobsTest.layOut(activity);
        View[] covers = new View[2];
        for (int i = 0; i < list.getChildCount(); i++) {
            View cover = list.getChildAt(i).findViewById(R.id.iv_message_image);
            Msg msg = cover == null ? null : (Msg) shown.getItems().get(list.getChildAdapterPosition(list.getChildAt(i)));
            if (msg != null && msg.getType() == 4) {
                covers[msg.getContent().contains("\"v1\"") ? 0 : 1] = cover;
            }
        }

        // the second video plays in the gallery; the user closes it
        ClickUtil.isFastDoubleClick(0, 0);
        covers[1].performClick();
        GalleryView gallery = SocialJobsTest.shown(activity.getWindow().getDecorView(), GalleryView.class);
        assertTrue(StandIns.idleUntil(() -> playing(gallery) != null && playing(gallery).endsWith("/v2.mp4")));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, gallery.getVisibility());

        // the first one opens and the user swipes on at once
        ClickUtil.isFastDoubleClick(0, 0);
        covers[0].performClick();
        SocialJobsTest.shown(gallery, ViewPager.class).setCurrentItem(1);
        assertTrue(StandIns.idleUntil(() -> CacheChatVideoUtil.contains("v1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(playing(gallery), playing(gallery).endsWith("/v2.mp4"));
        peer.close();
    }

    /** The url the gallery's player plays, or null while it plays none. */
    static String playing(View v) {
        if (v instanceof QkmPlayerView) {
            QkmPlayerView player = (QkmPlayerView) v;
            return player.QkmIsPlaying() && player.getPlayDat() != null ? player.getPlayDat().mPlayUrl : null;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String url = playing(((android.view.ViewGroup) v).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** A voice message to a peer without a csid is not kept (null), and its upload url then sends nothing. */
    @Test
    public void theUploadUrlOfAVoiceMessageThatWasNotKeptSendsNothing() {
        Msg voice = ITMessageClient.sendVoiceMsg("/sdcard/a.mp3", "a.mp3", 2, 4L, "bob", "");
        assertNull(voice);
        ITMessageClient.setVoiceUrl(voice, "http://localhost/a.mp3");
    }

    /** The id of a session's message created before a time is that of the last one before it, not of a later one. */
    @Test
    public void theMessageIdBeforeATimeIsTheLastOneCreatedBeforeIt() {
        String session = SessionUtil.buildUserKey("c-t1", "c-t2");
        for (long id = 1; id <= 2; id++) {
            Msg msg = new Msg();
            msg.setSession_id(session);
            msg.setClient_msg_id("before-" + id);
            msg.setMsg_id(id);
            msg.setCreated(id * 1000000000L);
            MsgDB.saveMsg(msg);
        }
        assertEquals(1, DbUtils.findMsgId(RuntimeEnvironment.getApplication(), session, 1500000000L));
    }
}
