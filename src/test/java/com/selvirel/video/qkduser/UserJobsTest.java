package com.selvirel.video.qkduser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.service.VideoService;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.SpUtil;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.util.BindInviterManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.LoginPopupDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.adapter.OfflineVideoAdapter;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;
import com.selvirel.video.qkduser.widget.LoginVerification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user screens: the person tab, sign-in and account screens, complaint and adolescent mode. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps a view; the double-tap guard keeps its last time across tests, whose clocks restart: reset it first. */
    private static void click(View v) {
        ClickUtil.isFastDoubleClick(0, 0);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static int reported(String path, String param, String value) {
        int n = 0;
        for (JsonObject r : StandIns.api.getReports()) {
            if (r.get("path").getAsString().equals(path) && (param == null || r.getAsJsonObject("params").has(param)
                    && value.equals(r.getAsJsonObject("params").get(param).getAsString()))) {
                n++;
            }
        }
        return n;
    }

    /** The texts a view and its children show, one a line. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Signs in on the login screen, as a guest does: phone, SMS code from the stand-in, then sign in; returns what it opened. */
    private static Intent signIn(String phone) throws Exception {
        assertTrue(Router.build("qkan://app/account_login").with("from", "1").go(app()));
        LoginActivity login = open(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_tel_edt)).setText(phone);
        click(login.findViewById(R.id.login_sms_send_tv));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.smsCodeFor(phone) != null));
        ((TextView) login.findViewById(R.id.login_ver_code_edt)).setText(StandIns.api.smsCodeFor(phone));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        click(login.findViewById(R.id.login_btn));
        assertTrue(StandIns.idleUntil(() -> AccountUtil.getInstance().isLogin()));
        assertTrue(StandIns.idleUntil(login::isFinishing));
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        shadowOf(app()).clearNextStartedActivities();
        return opened;
    }

    @Test
    public void personTabShowsMemberAndHistoryAndOpensCollectSettingsAbout() throws Exception {
        signIn("13800000007");
        assertTrue(VideoService.reportRead("v1", "").execute().body().success());
        assertTrue(SocialService.collect("", "v2", "").execute().body().success());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.onTabClick(BottomTabType.PERSON);
        shadowOf(Looper.getMainLooper()).idle();
        PersonFragment person = (PersonFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_person");
        assertTrue(person.isVisible());
        TextView name = person.getView().findViewById(R.id.person_name_tv);
        assertTrue(StandIns.idleUntil(() -> "user0007".contentEquals(name.getText())));
        RecyclerView strip = person.getView().findViewById(R.id.person_item_history_rec);
        assertTrue(StandIns.idleUntil(() -> strip.getAdapter().getItemCount() == 1));

        click(main.findViewById(R.id.person_item_history));
        Intent next = shadowOf(app()).peekNextStartedActivity();
        assertTrue(next.getBooleanExtra("is_history", false));
        CollectOrHistoryActivity history = open(CollectOrHistoryActivity.class);
        View screen = history.getWindow().getDecorView();
        assertTrue(StandIns.idleUntil(() -> texts(history.findViewById(R.id.mRecyclerView)).contains("Sunrise over the lake")));
        assertTrue(texts(screen).contains("观看历史"));
        assertFalse(texts(screen).contains("我的收藏"));
        click(main.findViewById(R.id.person_item_collect));
        CollectOrHistoryActivity favourites = open(CollectOrHistoryActivity.class);
        assertTrue(StandIns.idleUntil(() -> texts(favourites.findViewById(R.id.mRecyclerView)).contains("Walking the old town")));
        assertTrue(texts(favourites.getWindow().getDecorView()).contains("我的收藏"));

        click(main.findViewById(R.id.person_item_setting));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.ll_about_us));
        AboutUsActivity about = open(AboutUsActivity.class);
        assertFalse(about.isFinishing());
    }

    @Test
    public void savingAnOfflineVideoWhoseFileIsGoneSavesNothingAndAPresentOneIsSaved() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        OfflineVideoAdapter adapter = new OfflineVideoAdapter();
        OfflineVideoEntity entity = new OfflineVideoEntity();
        entity.setVideoId("v1");
        entity.setTitle("Sunrise over the lake");
        File file = new File(app().getCacheDir(), "offline-v1.mp4");
        file.delete();
        entity.setFilePath(file.getPath());
        adapter.getData().add(entity);
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView save = ((OfflineVideoAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0)).scannerText;

        click(save);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("a missing file is not reported as saved", save.getText().toString().startsWith("已存至"));

        Files.write(file.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        click(save);
        assertTrue(StandIns.idleUntil(() -> save.getText().toString().startsWith("已存至")));
    }

    @Test
    public void signInBySmsCodeEditNicknameAndPhoneBindInviterAndSignOut() throws Exception {
        signIn("13800000038");
        String inviterCode = AccountUtil.getInstance().getUser().getInviteCode();
        signIn("13800000008");
        assertEquals("13800000008", AccountUtil.getInstance().getUser().getTelephone());
        assertTrue(Router.build("qkan://app/account_setting").go(app()));
        AccountActivity account = open(AccountActivity.class);
        click(account.findViewById(R.id.account_name_layout));
        ((TextView) account.findViewById(R.id.account_save_edt)).setText("Newname");
        click(account.findViewById(R.id.account_save_tv));
        assertTrue(StandIns.idleUntil(() -> "Newname".equals(AccountUtil.getInstance().getUser().getNickname())));
        // change the bound phone: SMS code to the new number
        click(account.findViewById(R.id.account_tel_layout));
        Activity bind = open(BindMobileActivity.class);
        ((TextView) bind.findViewById(R.id.login_tel_edt)).setText("13800000048");
        click(bind.findViewById(R.id.login_sms_send_tv));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.smsCodeFor("13800000048") != null));
        ((TextView) bind.findViewById(R.id.login_code_edt)).setText(StandIns.api.smsCodeFor("13800000048"));
        click(bind.findViewById(R.id.login_btn));
        assertTrue(StandIns.idleUntil(bind::isFinishing));
        assertEquals("13800000048", AccountUtil.getInstance().getUser().getTelephone());
        // the inviter's code, entered in the dialog the person tab opens
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        start.get().onTabClick(BottomTabType.PERSON);
        shadowOf(Looper.getMainLooper()).idle();
        click(start.get().findViewById(R.id.person_item_input_invite_code));
        Dialog invite = ShadowDialog.getLatestDialog();
        ((TextView) invite.findViewById(R.id.etwc_invite_code)).setText(inviterCode);
        click(invite.findViewById(R.id.tv_comfirm_normal));
        assertTrue(StandIns.idleUntil(() -> invite.findViewById(R.id.cl_main_success).getVisibility() == View.VISIBLE));
        assertEquals(BindInviterManager.STATUS_BOUND, (int) SpUtil.getData("key_social_bind_inviter", 0));
        invite.dismiss();
        start.pause().stop().destroy(); // the app is closed: a person tab left open would answer the next test's sign-in

        assertTrue(Router.build("qkan://app/setting").go(app()));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.bt_logout));
        assertTrue(StandIns.idleUntil(() -> !AccountUtil.getInstance().isLogin()));
        assertTrue(StandIns.idleUntil(setting::isFinishing));
    }

    @Test
    public void guestIsSentToSignInWrongCodeRefusedCaptchaSendsCode() throws Exception {
        // a guest opening a login-guarded route lands on sign-in
        AccountUtil.getInstance().clearAccount();
        assertFalse(Router.build("qkan://app/account_setting").go(app()));
        LoginActivity login = open(LoginActivity.class);
        // a wrong SMS code does not sign in
        ((TextView) login.findViewById(R.id.login_tel_edt)).setText("13800000018");
        click(login.findViewById(R.id.login_sms_send_tv));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.smsCodeFor("13800000018") != null));
        String wrong = "0000".equals(StandIns.api.smsCodeFor("13800000018")) ? "1111" : "0000";
        ((TextView) login.findViewById(R.id.login_ver_code_edt)).setText(wrong);
        click(login.findViewById(R.id.login_btn));
        assertTrue(StandIns.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong")));
        assertFalse(AccountUtil.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // asked again within the minute (after the button's countdown), the server wants the picture's code: -171
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(login.findViewById(R.id.login_sms_send_tv));
        assertTrue(StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginVerification));
        Dialog captcha = ShadowDialog.getLatestDialog();
        ImageView picture = captcha.findViewById(R.id.login_dialog_code_img);
        assertTrue(StandIns.idleUntil(() -> picture.getDrawable() != null));
        // a wrong code is refused in the server's words, and a new picture comes
        Drawable firstPicture = picture.getDrawable();
        String shown = StandIns.api.lastImgCaptcha();
        ((TextView) captcha.findViewById(R.id.login_dialog_code_edt)).setText("0000".equals(shown) ? "1111" : "0000");
        click(captcha.findViewById(R.id.login_dialog_confirm_btn));
        TextView error = captcha.findViewById(R.id.login_dialog_error_tv);
        assertTrue(StandIns.idleUntil(() -> "wrong picture code".contentEquals(error.getText()) && picture.getDrawable() != firstPicture));
        // the right one has the SMS code sent
        ((TextView) captcha.findViewById(R.id.login_dialog_code_edt)).setText(StandIns.api.lastImgCaptcha());
        click(captcha.findViewById(R.id.login_dialog_confirm_btn));
        assertTrue(StandIns.idleUntil(() -> !captcha.isShowing()));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码已发送"));
    }

    @Test
    public void firstSignInOpensNewMemberScreenWhereAPickedPictureIsCroppedAndUploaded() throws Exception {
        Intent first = signIn("13800000058");
        assertEquals(SetNicknameAndAvatarActivity.class.getName(), first.getComponent().getClassName());
        SetNicknameAndAvatarActivity screen = Robolectric.buildActivity(SetNicknameAndAvatarActivity.class, first).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("设置昵称和头像"));
        // the avatar from the gallery: storage granted, a picture picked, the system's crop, then the upload
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.findViewById(R.id.account_icon_layout));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("从相册获取", choices.getAdapter().getItem(1));
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.selvirel.video.fileprovider", crop.getData().getAuthority());
        File square = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(square.getParentFile().mkdirs() || square.getParentFile().isDirectory());
        Files.write(square.toPath(), "a square".getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(StandIns.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("头像修改成功")));
        String avatar = AccountUtil.getInstance().getUser().getAvatar();
        assertEquals("a square", new String(StandIns.api.getUploads().get(avatar.substring(avatar.indexOf("/uploads/") + 9)), StandardCharsets.UTF_8));
    }

    @Test
    public void guestsStartOffersLoginPopupWhosePhoneButtonOpensSignIn() throws Exception {
        AccountUtil.getInstance().clearAccount();
        // a fresh process: the singletons of an earlier test's start begin anew
        LoginPopupManager.getInstance().reset();
        DialogManager.getInstance().clearCardList();
        ColdStartCacheManager.getInstance().clear();
        ColdStartManager.getInstance().resetStatus();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginPopupDialog));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getWindow().getDecorView()).contains("Sign in for more videos"));
        click(popup.findViewById(R.id.layout_login_popup_phone));
        assertEquals("24", open(LoginActivity.class).getIntent().getStringExtra("from"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void complaintReachesServerAndAdolescentPasswordTurnsModeOn() throws Exception {
        signIn("13800000009");
        assertTrue(Router.build("qkan://app/grievance").with("extra_user_punishment_type", 2)
                .with("extra_user_punishment_type_name", "mute").go(app()));
        GrievanceActivity grievance = open(GrievanceActivity.class);
        ((TextView) grievance.findViewById(R.id.mEtContent)).setText("I did nothing wrong");
        click(grievance.findViewById(R.id.mBtnApply));
        assertTrue(StandIns.idleUntil(grievance::isFinishing));
        assertTrue(reported("/allege/add", "content", "I did nothing wrong") > 0);

        assertTrue(Router.build("qkan://app/setting").go(app()));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.ll_adolescent_model));
        AdolescentModelHomeActivity home = open(AdolescentModelHomeActivity.class);
        click(home.findViewById(R.id.btn_adolescent_switch));
        AdolescentModelPasswordActivity pw = open(AdolescentModelPasswordActivity.class);
        ((TextView) pw.findViewById(R.id.et_adolescent_pw)).setText("1234");
        click(pw.findViewById(R.id.btn_adolescent_pw_confirm));
        assertTrue(pw.isFinishing());
        assertTrue(SpUtil.getData("key_is_adolescent_model_on", false));
        assertTrue(StandIns.idleUntil(() -> reported("/report/setJuniorMode", "mode_status", "1") > 0));
    }

    @Test
    public void emptyComplaintRefusedWrongPasswordKeepsModeOnRightOneTurnsItOff() throws Exception {
        signIn("13800000019");
        int complaints = reported("/allege/add", null, null);
        assertTrue(Router.build("qkan://app/grievance").with("extra_user_punishment_type", 2).go(app()));
        GrievanceActivity grievance = open(GrievanceActivity.class);
        ((TextView) grievance.findViewById(R.id.mEtContent)).setText("   ");
        click(grievance.findViewById(R.id.mBtnApply));
        assertEquals("申诉理由不可以为空", ShadowToast.getTextOfLatestToast());
        assertFalse(grievance.isFinishing());
        assertEquals(complaints, reported("/allege/add", null, null));

        SpUtil.putData("key_adolescent_model_password", "1234");
        SpUtil.putData("key_is_adolescent_model_on", true);
        assertTrue(Router.build("qkan://app/adolescent_model_password").go(app()));
        AdolescentModelPasswordActivity pw = open(AdolescentModelPasswordActivity.class);
        ((TextView) pw.findViewById(R.id.et_adolescent_pw)).setText("9999");
        click(pw.findViewById(R.id.btn_adolescent_pw_confirm));
        assertFalse(pw.isFinishing());
        assertTrue(SpUtil.getData("key_is_adolescent_model_on", false));
        // the right one turns it off and tells the server
        ((TextView) pw.findViewById(R.id.et_adolescent_pw)).setText("1234");
        click(pw.findViewById(R.id.btn_adolescent_pw_confirm));
        assertTrue(pw.isFinishing());
        assertFalse(SpUtil.getData("key_is_adolescent_model_on", true));
        assertTrue(StandIns.idleUntil(() -> reported("/report/setJuniorMode", "mode_status", "0") > 0));
    }

    /** Tapping a paused offline item downloads it again, and the finished row is no longer marked paused. */
    @Test
    public void aRetriedPausedDownloadEndsCompletedNotPaused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        OfflineVideoAdapter adapter = new OfflineVideoAdapter();
        OfflineVideoEntity entity = new OfflineVideoEntity();
        entity.setVideoId("v29");
        entity.setTitle("Paused by the edit mode");
        entity.setUrl(System.getProperty("qkd.api.host") + "/media/clip.mp4");
        entity.setTotalSize(1.0);
        entity.setFilePath("29");
        entity.setStatus(OfflineVideoEntity.STATUS_PAUSE);
        adapter.getData().add(entity);
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(StandIns.idleUntil(() -> new File(entity.getFilePath()).length() > 0));
        assertEquals(OfflineVideoEntity.STATUS_IDLE, entity.getStatus());
    }
}
