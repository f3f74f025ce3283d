package com.selvirel.video.social;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.brinotia.innotechchat.ChatClientService;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.sdk.CsChatClient;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.google.gson.JsonObject;
import com.inno.innosdk.pb.InnoMain;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.social.view.dialog.LowLeveDialog;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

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
@Config(shadows = ChatJobsTest.DeviceWithTuid.class, instrumentedPackages = "com.inno.innosdk")
public class ChatJobsTest {

    /** The device-id SDK of a device that has been issued an id (the plain stand-in issues none). */
    @Implements(InnoMain.class)
    public static class DeviceWithTuid {
        @Implementation
        protected static String loadTuid(Context context) {
            return "tuid-of-this-device";
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The app starts; the user signs in by SMS code as the login screen does, which signs the IM in to the chat server. */
    static UserModel startAndSignIn(String phone) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIns.idleUntil(() -> InnoManager.isTuidValid && ColdStartManager.getInstance().isSuccess()));
        assertTrue(AccountService.getSmsCaptcha(phone, "1", "", "").execute().body().success());
        UserModel user = AccountService.strictLogin(phone, StandIns.api.smsCodeFor(phone), "", 2).execute().body().getData();
        AccountUtil.getInstance().saveUid(user.getUid(), true);
        AccountUtil.getInstance().saveUser(user);
        IMManager.getInstance().onUserLogin();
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

    /** Idles the main looper until the other user receives a frame with this command. */
    static JsonObject awaitFrame(ChatServer.Client client, int cmd) throws InterruptedException {
        AtomicReference<JsonObject> frame = new AtomicReference<>();
        StandIns.idleUntil(() -> {
            try {
                frame.compareAndSet(null, client.await(cmd, 1));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return frame.get() != null;
        });
        return frame.get();
    }

    @Test
    public void textFromTheMessageScreenReachesThePeerAndTheReplyCountsAsUnread() throws Exception {
        UserModel me = startAndSignIn("13800000061");
        String myChatId = me.getChatId();
        ChatServer.Client bob = new ChatServer.Client(StandIns.chat.getTcpPort(), "bob");
        assertNotNull(awaitFrame(bob, 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class)
                .putExtra("peer_uid", "bob").putExtra("peer_name", "Bob");
        ActivityController<MessagePostActivity> screen = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        MessagePostActivity activity = screen.get();
        EditText edit = activity.findViewById(R.id.edit_msg);
        edit.setText("hello bob");
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the start's own dialogs (e.g. the invite code) are closed first
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_notify_send).performClick();
        // without chat keys the text is not sent: the no-key dialog offers the key task
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LowLeveDialog);
        assertEquals("hello bob", edit.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // the watch task earns a key (5 messages)
        SocialKeyManager.getInstance().fetchKeyTask();
        assertTrue(StandIns.idleUntil(() -> !TextUtils.isEmpty(SocialKeyManager.getInstance().getTaskModel().getTaskId())));
        SocialKeyManager.getInstance().onTaskCompleted(activity);
        assertTrue(StandIns.idleUntil(() -> {
            if (SocialKeyManager.getInstance().getKeyCount() >= 1) {
                return true;
            }
            SocialKeyManager.getInstance().fetchKeyCount(); // until the reward has reached the server
            return false;
        }));
        activity.findViewById(R.id.tv_notify_send).performClick();
        assertEquals("", edit.getText().toString());
        JsonObject push = awaitFrame(bob, 10);
        assertNotNull(push);
        assertEquals("hello bob", push.getAsJsonObject("data").get("content").getAsString());
        String session = SessionUtil.buildUserKey(myChatId, "bob");
        assertTrue(StandIns.idleUntil(() -> {
            List<MsgDB> rows = DbUtils.getMsgsBySession(session);
            return !rows.isEmpty() && rows.get(rows.size() - 1).getStatus() == 3 && rows.get(rows.size() - 1).getMsg_id() > 0;
        }));

        screen.pause().stop().destroy();
        bob.sendText(myChatId, "hi there");
        assertTrue(StandIns.idleUntil(() -> DbUtils.getThread(session) != null && ITMessageClient.getTotalUnreadCount() == 1));

        MsgDB mine = DbUtils.getMsgsBySession(session).stream().filter(m -> myChatId.equals(m.getFrom_uid())).findFirst().get();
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
        ChatServer.Client agent = new ChatServer.Client(StandIns.chat.getTcpPort(), "agent");
        assertNotNull(awaitFrame(agent, 1));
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
}
