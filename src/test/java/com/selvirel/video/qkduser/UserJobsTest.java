package com.selvirel.video.qkduser;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.service.VideoService;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.util.BindInviterManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;
import com.selvirel.video.qkduser.widget.LoginVerification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part "user": the person tab, sign-in and account screens, complaint and adolescent mode (issue 5 jobs 7-9). */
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

    /** Signs in on the login screen, as a guest does: phone, SMS code from the stand-in, then sign in. */
    private static void signIn(String phone) throws Exception {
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
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void job7_personTabShowsMemberAndHistoryAndOpensCollectSettingsAbout() throws Exception {
        signIn("13800000007");
        assertTrue(VideoService.reportRead("v1", "").execute().body().success());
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
        RecyclerView list = history.findViewById(R.id.mRecyclerView);
        assertTrue(StandIns.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));

        click(main.findViewById(R.id.person_item_setting));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.ll_about_us));
        AboutUsActivity about = open(AboutUsActivity.class);
        assertFalse(about.isFinishing());
    }

    @Test
    public void job8_signInBySmsCodeEditNicknameAndPhoneBindInviterAndSignOut() throws Exception {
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
        BindInviterManager.getInstance().showInviteDialog(account, "1");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog invite = ShadowDialog.getLatestDialog();
        ((TextView) invite.findViewById(R.id.etwc_invite_code)).setText(inviterCode);
        click(invite.findViewById(R.id.tv_comfirm_normal));
        assertTrue(StandIns.idleUntil(() -> invite.findViewById(R.id.cl_main_success).getVisibility() == View.VISIBLE));
        assertEquals(BindInviterManager.STATUS_BOUND, (int) SpUtil.getData("key_social_bind_inviter", 0));
        invite.dismiss();

        assertTrue(Router.build("qkan://app/setting").go(app()));
        SettingActivity setting = open(SettingActivity.class);
        click(setting.findViewById(R.id.bt_logout));
        assertTrue(StandIns.idleUntil(() -> !AccountUtil.getInstance().isLogin()));
        assertTrue(StandIns.idleUntil(setting::isFinishing));
    }

    @Test
    public void job8_rules_guestIsSentToSignInWrongCodeRefusedCaptchaSendsCode() throws Exception {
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
        // the image-captcha dialog fetches a captcha and, once confirmed, has the SMS code sent
        AtomicBoolean sent = new AtomicBoolean();
        LoginVerification captcha = new LoginVerification(login, "13800000028", 7, () -> sent.set(true));
        captcha.show();
        ((TextView) captcha.findViewById(R.id.login_dialog_code_edt)).setText("1234");
        click(captcha.findViewById(R.id.login_dialog_confirm_btn));
        assertTrue(StandIns.idleUntil(sent::get));
        assertTrue(StandIns.api.smsCodeFor("13800000028") != null);
        assertFalse(captcha.isShowing());
    }

    @Test
    public void job8_rules_guestIsOfferedLoginPopupAfterEnoughPlaysAndItsPhoneButtonOpensSignIn() throws Exception {
        AccountUtil.getInstance().clearAccount();
        LoginPopupManager popup = LoginPopupManager.getInstance();
        ColdStartCacheManager.getInstance().setLoginPopup(new Gson().fromJson("{\"is_open\":true,\"play_video_times\":2,"
                + "\"show_time_interval\":0,\"pictures\":[{\"id\":\"1\",\"url\":\"\"}]}", LoginPopup.class));
        try {
            popup.reset();
            assertFalse(popup.shouldShow(LoginPopupManager.Type.PLAY));
            assertTrue(popup.shouldShow(LoginPopupManager.Type.PLAY));
            assertTrue(Router.build("qkan://app/setting").go(app()));
            SettingActivity setting = open(SettingActivity.class);
            popup.show(setting, LoginPopupManager.Type.PLAY);
            shadowOf(Looper.getMainLooper()).idle();
            click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_login_popup_phone));
            assertEquals("24", open(LoginActivity.class).getIntent().getStringExtra("from"));
        } finally {
            ColdStartCacheManager.getInstance().setLoginPopup(null);
            popup.reset();
        }
    }

    @Test
    public void job9_complaintReachesServerAndAdolescentPasswordTurnsModeOn() throws Exception {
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
    public void job9_rules_emptyComplaintRefusedWrongPasswordKeepsModeOnRightOneTurnsItOff() throws Exception {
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
}
