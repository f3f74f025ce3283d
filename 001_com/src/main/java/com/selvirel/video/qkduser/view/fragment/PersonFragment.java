/*
 * Builds the personal-center tab: a profile header for logged-in users or guests, a server-driven
 * menu, a banner carousel, a horizontal watch-history strip, and red dots, and it routes each tap
 * to another screen. On setup it restores cached member info from SpUtil. Each resume or unhide
 * then asks AccountPresenter for member or guest info and UserPresenter for history. The account
 * callbacks cache the result and redraw the header, banner and menu. EventBus events for heartbeat
 * red dots, login or logout, and inviter binding re-run the same refresh methods. The fields
 * memberInfo, menuItems, loopPics and historyVideos hold the last data shown, so an equal payload
 * skips rebuilding views.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.MenuItem;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.event.BindInviterEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.BindInviterManager;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.ShadowDrawable;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.highlight.HighLight;
import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.impl.UserPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.IUserView;
import com.selvirel.video.qkduser.view.adapter.BannerAdapter;
import com.selvirel.video.qkduser.view.adapter.HistoryAdapter;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/person_fragment")
public class PersonFragment extends BaseFragment implements IUserView {

    @BindView(R.id.img_login_icon)
    AvatarLevelViewFresco mIconImg;
    @BindView(R.id.tv_member_name)
    TextView mNameTv;
    @BindView(R.id.tv_invite_code)
    TextView mInviteCodeTv;
    @BindView(R.id.person_item_history)
    PersonItemLayout mHistoryLayout;
    @BindView(R.id.person_item_collect)
    PersonItemLayout mCollectLayout;
    @BindView(R.id.person_item_feedback)
    PersonItemLayout mFeedbackLayout;
    @BindView(R.id.person_item_setting)
    PersonItemLayout mSettingLayout;
    @BindView(R.id.banner_view)
    BannerSlideShowView mBannerView;
    @BindView(R.id.cl_banner)
    ConstraintLayout mCLBanner;
    @BindView(R.id.recy_history)
    RecyclerView mHistoryRecy;
    @BindView(R.id.cv_menu)
    CardView mCvMenu;
    @BindView(R.id.layout_config_item)
    LinearLayout configItem;
    @BindView(R.id.layout_login)
    RelativeLayout mLoginLayout;
    /**
     * There are three header states. mLoginLayout holds the avatar and name, and mUnloginLayout is
     * the guest card; updateUserInfo shows one of them together with or instead of
     * mUnloginLayoutOld, the other not-logged-in header.
     */
    @BindView(R.id.cl_un_login)
    ConstraintLayout mUnloginLayout;
    @BindView(R.id.layout_un_login)
    LinearLayout mUnloginLayoutOld;
    @BindView(R.id.person_item_invite_friend)
    PersonItemLayout mInviteFriendLayout;
    @BindView(R.id.person_item_input_invite_code)
    PersonItemLayout mInputInviteCodeLayout;
    @BindView(R.id.person_item_upload)
    PersonItemLayout mUploadVideoLayout;
    @BindView(R.id.person_item_offline_video)
    PersonItemLayout mOfflineVideoLayout;
    @BindView(R.id.person_game_layout)
    PersonItemLayout mPushGameLayout;
    @BindView(R.id.history_line)
    View mHistoryLine;
    @BindView(R.id.iv_key)
    ImageView mIvKey;
    @BindView(R.id.img_message)
    ImageView mIvMessage;
    /**
     * Dot on the message icon. updateRedDots shows it when the heartbeat reports a message count
     * above zero, and onMsgClick hides it.
     */
    @BindView(R.id.img_message_red_dot)
    ImageView mIvmessageRedDot;

    /**
     * Container whose next global layout pass triggers the newbie-menu highlight in
     * showPersonIntro.
     */
    @BindView(R.id.layout_person_content)
            LinearLayout mLayoutPersonContent;

    /**
     * Created lazily in showPersonIntro. The back-press callback also reads it, so Back is
     * consumed while it shows. It is removed on pause, on hide and in onDestroyView.
     */
    private HighLight highLight;
    private UserPresenter userPresenter;

    /**
     * Every account callback checks this before touching state. onDestroy clears it, so callbacks
     * that arrive later return early.
     */
    private SoftReference<Fragment> selfRef;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Last member or guest info. It is seeded from the JSON cached under key_member_info, replaced
     * by the account callbacks, and replaced by an empty instance in initPerson when a valid user
     * is stored. updateUserInfo draws nothing while it is null.
     */
    private MemberInfo memberInfo;
    /**
     * The menu list last drawn into configItem, compared with ListUtils.isEqual so an unchanged
     * list does not rebuild the rows.
     */
    private List<MenuItem> menuItems;
    private HistoryAdapter historyAdapter;
    /**
     * Shared with historyAdapter and read by the item click listener. showHistoryVideos replaces
     * the whole list rather than changing it in place.
     */
    private List<HistoryVideoModel> historyVideos = new ArrayList<>();
    /**
     * Last banner list handed to mBannerView. It stays null until showPostCards gets past its
     * equality check.
     */
    private List<LoopPicItem> loopPics = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {

        initPerson();

    }

    @Override
    protected void initEvents() {
        // Horizontal, non-reversed strip of recently watched videos.
        mHistoryRecy.setLayoutManager(new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyAdapter = new HistoryAdapter(activityRef.get(), historyVideos);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // contentType is parsed as an integer: "1" opens the long-video detail route and
                // any other number, for example "2", opens the small-video route. A non-numeric
                // value makes Integer.valueOf throw NumberFormatException. The id-only flag,
                // source 6 and the video id travel as extras.
                Router.build(Integer.valueOf(historyVideos.get(position).getContentType()) == 1 ? "qkan://app/video_detail" : "qkan://app/small_video_detail")
                        .with("extra_news_id_only", true)
                        .with("extra_news_from", 6)
                        .with("extra_news_video_id", historyVideos.get(position).getId())
                        .go(getActivity());
            }
        });
        mHistoryRecy.setAdapter(historyAdapter);
    }

    /**
     * One-time setup. It sets AB-driven visibility, restores cached member info, creates both
     * presenters and the account callback wrapper, and registers the back-press hook. For a valid
     * stored user it also draws the header at once. The host activity must be a MainActivity, or
     * the cast throws ClassCastException.
     */
    private void initPerson() {
        mOfflineVideoLayout.setVisibility(AbTestManager.getInstance().isOfflineVideo() ? View.VISIBLE : View.GONE);
        // An empty string means nothing is cached, so memberInfo stays null until a callback fills
        // it.
        String memberInfoJson = SpUtil.getData("key_member_info", "");
        if (!TextUtils.isEmpty(memberInfoJson)) {
            memberInfo = JSONUtils.toObj(memberInfoJson, MemberInfo.class);
        }

        userPresenter = new UserPresenter(this);
        selfRef = new SoftReference<>(this);

        // Each override calls the wrapper's own handler first and then returns early once selfRef
        // has been cleared.
        accountView = new AccountViewWrapper(this) {

            @Override
            public void getMemberInfoSuccess(MemberInfo info) {
                super.getMemberInfoSuccess(info);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                if (ContextUtil.getContext() == null) return;
                if (info == null) return;
                memberInfo = info;
                // Persists the fresh info so the next initPerson can restore it before the network
                // answers.
                SpUtil.putData("key_member_info", JSONUtils.toJSON(memberInfo));
                if (PersonFragment.this.getContext() != null) {
                    // Rebuilds the stored user from the member model but keeps the login name of
                    // the previous stored user. If that user is invalid the name becomes "", so an
                    // account reloaded after a login keeps the name it logged in with.
                    UserModel loginUserModel = AccountUtil.getInstance().getUser();
                    String lastLoginUserName = AccountUtil.getInstance().isUserValid(loginUserModel) ? loginUserModel.getMemberName() : "";
                    UserModel memberModel = memberInfo.getUserModel();
                    memberModel.setLoginUserName(lastLoginUserName);
                    AccountUtil.getInstance().saveUser(memberModel);
                }
                // The cache and stored user are already written; only the view updates are skipped
                // once the fragment is detached.
                if (PersonFragment.this.isDetached()) return;
                updateUserInfo();
                showPostCards(memberInfo.getLoopPic());
                // true lets menu items marked needLogin 1 appear and enables the newbie intro.
                setupMenuItems(memberInfo.getMenu(), true);
            }

            @Override
            public void getMemberInfoFailed(int errorCode, String message) {
                super.getMemberInfoFailed(errorCode, message);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
            }

            @Override
            public void getGuestInfoSuccess(MemberInfo info) {
                // Mirrors the member path but leaves the stored user alone. It builds the menu
                // with isLogin false, so login-only items are dropped and no intro is shown.
                super.getGuestInfoSuccess(info);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                if (ContextUtil.getContext() == null) return;
                if (info == null) return;
                memberInfo = info;
                SpUtil.putData("key_member_info", JSONUtils.toJSON(memberInfo));
                if (PersonFragment.this.isDetached()) return;
                updateUserInfo();
                showPostCards(memberInfo.getLoopPic());
                setupMenuItems(memberInfo.getMenu(), false);
            }

            @Override
            public void getGuestInfoFailed(int errorCode, String message) {
                super.getGuestInfoFailed(errorCode, message);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
            }
        };
        ((MainActivity) getActivity()).setBackPressedCallback(new MainActivity.BackPressedCallback() {
            @Override
            public boolean onBackPressedIntercept() {
                // Returning true consumes Back while the highlight overlay is on screen.
                return highLight != null && highLight.isShowing();
            }
        });
        // Created only after accountView is fully defined, because the presenter reports back
        // through it.
        accountPresenter = new AccountPresenter(accountView);
        UserModel userModel = AccountUtil.getInstance().getUser();
        // The settings dot needs three things: the push setting has never been tapped, the AB flag
        // enables it, and system notifications are off. Tapping Settings hides it only for this
        // view.
        if (!SpUtil.getData("key_has_click_push_setting", false) && AbTestManager.getInstance().isPushRedDotEnable()) {//tab根据后台配置决定是否显示红点
            if (!PushHelper.getInstance().isNotificationEnabled(activityRef.get())) {
                mSettingLayout.setRedDotVisibility(View.VISIBLE);
            }
        }

        // This only ever turns the upload row on; otherwise it keeps the visibility from the
        // layout.
        if (AbTestManager.getInstance().isUploadVideo()) {
            mUploadVideoLayout.setVisibility(View.VISIBLE);
        }

        // Everything below runs only when a valid user is stored.
        if (!AccountUtil.getInstance().isUserValid(userModel)) return;
        // Ensures the memberInfo null check in updateUserInfo passes, so the logged-in header
        // appears before the member request returns.
        memberInfo = new MemberInfo();
        updateUserInfo();

        InnoSecureUtils.getSign(getContext());
    }

    @Override
    public void onDestroy() {
        // The collect cache is cleared before super, and selfRef after it.
        CacheCollectListUtil.clear();
        super.onDestroy();
        selfRef.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from the current memberInfo first, then requests fresh member or guest info and
        // history, whose callbacks redraw. The heartbeat config request and the red dots follow.
        updateUserInfo();
        loadMemberInfo();
        loadHistory();

        HeartUtil.getInstance().requestHeartConfig(getContext());
        updateRedDots();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops an open highlight so it does not stay over other screens.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        recordPostCardHide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadMemberInfo();
            loadHistory();
            HeartUtil.getInstance().requestHeartConfig(getContext());
            updateRedDots();
        } else {
            if (highLight != null && highLight.isShowing()) {
                highLight.remove();
            }

            if (mBannerView != null) {
                mBannerView.setAutoPlay(false);
            }

            recordPostCardHide();
        }
    }

    /**
     * Dots are only switched on here, apart from the offline dot; the click handlers hide them.
     * The offline dot follows the download state until MainTabIntroManager records it as shown.
     */
    private void updateRedDots() {
        if (AbTestManager.getInstance().isOfflineVideo()) {
            if (mOfflineVideoLayout != null && !MainTabIntroManager.getInstance().isOfflineRedDotShown()) {
                mOfflineVideoLayout.setRedDotVisibility(VideoDownloadManger.getInstance().isDownloading()
                        ? View.VISIBLE
                        : View.GONE);
            }
        }

        HeartModel.RedSpotEntity redSpotEntity = PersonRedDotManager.redSpotHolder.getRedSpot();
        // There is no heartbeat data yet, so only the offline dot is updated.
        if (redSpotEntity == null) {
            return;
        }

        int message = redSpotEntity.getMessage();
        boolean collect = redSpotEntity.isCollect();
        redSpotEntity.isOffline();
        redSpotEntity.isBookshelf();

        // Any positive count, for example 3, shows the dot and reports the display to
        // PersonRedDotManager.
        if (message > 0) {
            mIvmessageRedDot.setVisibility(View.VISIBLE);
            PersonRedDotManager.onRedDotShow(PersonRedDotManager.Action.MESSAGE);
        }

        if (collect) {
            mCollectLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.onRedDotShow(PersonRedDotManager.Action.COLLECT);
        }

    }

    /**
     * The caller passes its isLogin flag as hide. When hide is true, it first records in
     * hasNewbieMenu whether a newbie row exists. The intro shows at most once per install, because
     * key_intro_person_task is written before the overlay is scheduled.
     */
    private void showPersonIntro(boolean hide, PersonItemLayout itemLayout) {
        if (hide) {
            MainTabIntroManager.hasNewbieMenu = itemLayout != null;
        }
        // Checked after the flag update, so hasNewbieMenu is set even when the fragment is hidden
        // or not added.
        if (!isAdded() || isHidden()) return;
        if (hide && !SpUtil.containsKey("key_intro_person_task") && itemLayout != null) {
            SpUtil.putData("key_intro_person_task", true);
            mLayoutPersonContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the overlay is built once.
                    // API 16 and later use the newer removal method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mLayoutPersonContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mLayoutPersonContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Reuses one HighLight, clearing earlier tips, and anchors the tip 10dp below
                    // the newbie row.
                    if (highLight == null) {
                        highLight = new HighLight(getActivity()).enableNext();
                    }
                    highLight.cleanTips();
                    highLight.addHighLight(itemLayout, R.layout.layout_high_light_person_task,
                            new OnBottomPosCallback(DensityUtil.dp2px(10.0F)), null);
                    highLight.show();
                }
            });
        }
    }

    /**
     * Returns when any header view is unbound or memberInfo is null. Otherwise it sets the menu
     * card, the invite-code row and the key icon, then fills one of the three header states.
     */
    private void updateUserInfo() {
        if (mUnloginLayoutOld == null || mUnloginLayout == null || mLoginLayout == null || mIconImg == null || mNameTv == null || mInviteCodeTv == null) {
            return;
        }
        if (memberInfo == null) {
            return;
        }
        boolean isShowInvateMenu = !TextUtils.isEmpty(H5PathUtil.getConfig(getContext()).getActInvite());
        boolean isShowNewbieMenu = findNewbieMenu((memberInfo.getMenu())) != null;
        boolean isShowWalletMenu = !TextUtils.isEmpty(H5PathUtil.getConfig(getContext()).getWallet());
        boolean isShowWithDrawMenu = !TextUtils.isEmpty(H5PathUtil.getConfig(getContext()).getWithdraw());
        // The card is shown when at least one entry exists; for example, a configured wallet URL
        // alone is enough.
        if (isShowInvateMenu || isShowNewbieMenu || isShowWalletMenu || isShowWithDrawMenu) {
            mCvMenu.setVisibility(View.VISIBLE);
        } else {
            mCvMenu.setVisibility(View.GONE);
        }
        // bindMenu 1 shows the input-invite-code row and reports action "0" on every redraw while
        // it is visible.
        if (memberInfo != null && memberInfo.getBindMenu() == 1) {
            mInputInviteCodeLayout.setVisibility(View.VISIBLE);
            ReportUtil.reportEvent322(new ReportInfo().setAction("0"));
        } else {
            mInputInviteCodeLayout.setVisibility(View.GONE);
        }
        mIvKey.setVisibility(AbTestManager.getInstance().canShowIm() ? (AbTestManager.getInstance().isImKeyEnable() ? View.VISIBLE : View.GONE) : View.GONE);
        mInviteFriendLayout.setVisibility(AbTestManager.getInstance().canShowIm() ? View.GONE : View.GONE);
        if (!AccountUtil.getInstance().isLogin()) {//未登录
            // The guest card needs a non-empty member id and either the fake-comment or the
            // message-without-login flag. Any other not-logged-in case falls back to
            // mUnloginLayoutOld with the main header hidden.
            if (memberInfo != null && memberInfo.getMember() != null && !TextUtils.isEmpty(memberInfo.getMember().getId()) &&
                    (AbTestManager.getInstance().isFakeCommentEnable() || AbTestManager.getInstance().isImSendMsgWithoutLogin())) {
                mUnloginLayout.setVisibility(View.VISIBLE);
                mUnloginLayoutOld.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.VISIBLE);
                mIconImg.setAvatarUrl(memberInfo.getMember().getAvatar());
                mNameTv.setText(memberInfo.getMember().getNickname());
                mInviteCodeTv.setTextColor(ResourcesUtils.getColor(R.color.color_ababab));
                mInviteCodeTv.setText(memberInfo.getTips());
                // Posted so the shadow is applied after the card is laid out. The field is checked
                // again when the task runs.
                mUnloginLayout.post(() -> {
                    if (mUnloginLayout != null) {
                        ShadowDrawable.setShadowDrawable(mUnloginLayout, ResourcesUtils.getColor(R.color.white), ScreenUtil.dp2px(25.0F), ResourcesUtils.getColor(R.color.color_24000000), ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(0.0F), ScreenUtil.dp2px(1.0F));
                    }
                });
            } else {
                mUnloginLayout.setVisibility(View.GONE);
                mUnloginLayoutOld.setVisibility(View.VISIBLE);
                mLoginLayout.setVisibility(View.GONE);
            }
            return;
        }
        mLoginLayout.setVisibility(View.VISIBLE);
        mUnloginLayout.setVisibility(View.GONE);
        mUnloginLayoutOld.setVisibility(View.GONE);
        mIconImg.setAvatarUrl(memberInfo.getAvatar());
        mNameTv.setText(memberInfo.getNickname());
        mInviteCodeTv.setTextColor(ResourcesUtils.getColor(R.color.person_item_code));
        // For an invite code X the label reads "邀请码 X".
        mInviteCodeTv.setText(String.format("邀请码 %s", memberInfo.getInviteCodeNoEmpty()));
    }

    /**
     * Tapping the header does nothing for users who are not logged in; logged-in users go to
     * account settings, reported with menu key 1.
     */
    @OnClick(R.id.layout_login)
    public void onAccountClick(View view) {

        if (!AccountUtil.getInstance().isLogin()) {//未登录
            return;
        }
        Router.build("qkan://app/account_setting").go(activityContext);
        ReportUtil.reportEvent120(new ReportInfo().setMenuKey("1"));
    }

    /**
     * The phone and WeChat buttons of both not-logged-in headers share the same routes, tagged
     * from "1" and "2". The WeChat route is started from this fragment with should_load_member
     * false.
     */
    @OnClick({R.id.person_login_tel_img, R.id.person_login_wechat_img, R.id.person_login_tel_img_old, R.id.person_login_wechat_img_old})
    public void onLoginClick(View view) {
        int id = view.getId();
        if (id == R.id.person_login_tel_img || id == R.id.person_login_tel_img_old) {
            Router.build("qkan://app/account_login").with("from", "1").go(activityContext);
        } else if (id == R.id.person_login_wechat_img || id == R.id.person_login_wechat_img_old) {
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId()).with("from", "2")
                    .go(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContext() == null) return;
    }

    @OnClick({R.id.img_message})
    public void onMsgClick(View view) {
        // Proceeds only when checkLogin with source "5" returns true. It hides the dot and resets
        // the RedDotManager count to 0 with a new timestamp before opening the message page.
        if (checkLogin("5")) {
            PersonRedDotManager.onRedDotClick(PersonRedDotManager.Action.MESSAGE);
            mIvmessageRedDot.setVisibility(View.GONE);
            RedDotManager.getInstance().saveResetTimestamp();
            RedDotManager.getInstance().setRedDotMount(0);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getConfig(activityRef.get()).getMessage())
                    .go(activityRef.get());
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("6"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent personDotEvent) {
        // Null events and events without a heartbeat model are ignored. Otherwise the red spot
        // goes into the shared holder and the dots are redrawn.
        if (personDotEvent == null) {
            return;
        }
        HeartModel heartModel = personDotEvent.getmHeartModel();
        if (heartModel == null) {
            return;
        }
        PersonRedDotManager.redSpotHolder.setRedSpot(heartModel.getRedSpot());
        updateRedDots();
    }

    /**
     * Dispatches on view id. Most branches open a route and report event 120 with their own menu
     * key.
     */
    @OnClick({R.id.person_item_history, R.id.person_item_collect, R.id.person_item_offline_video, R.id.person_item_feedback, R.id.person_item_setting, R.id.person_game_layout, R.id.person_item_upload,
            R.id.person_item_input_invite_code, R.id.person_item_invite_friend, R.id.iv_key})
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.person_item_history) {
            // History and collect share the collect route; the is_history flag selects the history
            // list.
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_history", true);
            Router.build("qkan://app/collect").with(bundle).go(getActivity());
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("4"));
        } else if (id == R.id.person_item_collect) {
            Router.build("qkan://app/collect").go(this);
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("5"));
        } else if (id == R.id.person_item_upload) {
            // Upload needs a login (source "31") and storage permission; a denial shows the
            // permission dialog if the activity is still alive.
            if (checkLogin("31")) {
                requestStoragePermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        Router.build("qkan://app/upload_video").go(PersonFragment.this);
                        ReportUtil.reportEvent120(new ReportInfo().setMenuKey("22"));
                    }

                    @Override
                    public void onDenied() {
                        if (activityRef != null && activityRef.get() != null) {
                            PermissionManager.showVideoPermissionDialog(activityRef.get());
                        }
                    }
                });
            }
        } else if (id == R.id.person_item_offline_video) {
            // Marking the offline dot as shown stops updateRedDots from showing it again.
            mOfflineVideoLayout.setRedDotVisibility(View.GONE);
            Router.build("qkan://app/offline_video").go(this);
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("21"));
            MainTabIntroManager.getInstance().markOfflineRedDotShown();
        } else if (id == R.id.person_game_layout) {
            String deviceId = DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals("") ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("16"));
        } else if (id == R.id.person_item_feedback) {//问题反馈
            if (!checkLogin("11")) return;
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getConfig(getContext()).getFeedback()).go(getContext());
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("8"));
        } else if (id == R.id.person_item_setting) {
            mSettingLayout.setRedDotVisibility(View.GONE);
            Router.build("qkan://app/setting").go(this);
            ReportUtil.reportEvent120(new ReportInfo().setMenuKey("9"));
        } else if (id == R.id.person_item_input_invite_code) {
            // Debounce that stops a fast double tap from opening two invite dialogs.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            BindInviterManager.getInstance().showInviteDialog(activityRef.get(), "1");
            ReportUtil.reportEvent322(new ReportInfo().setAction("1"));
        } else if (id == R.id.person_item_invite_friend) {
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getConfig(getContext()).getActInvite()).go(getContext());
        } else if (id == R.id.iv_key) {
            // Opens the task center with the finishSelf=false query.
            SocialKeyManager.getInstance().openTaskCenterWithParam("0", "?finishSelf=false");
        }
    }

    /**
     * Guests get guest info and logged-in users get member info. Both answers arrive through the
     * accountView callbacks.
     */
    private void loadMemberInfo() {
        if (!AccountUtil.getInstance().isLogin()) {
            loadGuestInfo();
            return;
        }
        accountPresenter.getMemberInfo();
    }

    private void refreshNewbieMenu(List<MenuItem> menuItems) {
        findNewbieMenu(menuItems);
    }

    /**
     * Linear search that returns the first item keyed act_newbie, or null for a null or empty list
     * or when no item matches.
     */
    private MenuItem findNewbieMenu(List<MenuItem> menuItems) {
        MenuItem itemNewMenu = null;
        if (!ListUtils.isEmpty(menuItems)) {
            for (MenuItem menuItem : menuItems) {
                if ("act_newbie".equals(menuItem.getKey())) {
                    itemNewMenu = menuItem;
                    break;
                }
            }
        }
        return itemNewMenu;
    }

    /**
     * Clears the rows for an empty list, returns if the list equals the last one drawn, and
     * otherwise stores it and rebuilds. An unchanged list therefore skips showPersonIntro too.
     */
    private void setupMenuItems(List<MenuItem> items, boolean isLogin) {
        refreshNewbieMenu(items);
        if (configItem == null) return;
        if (ListUtils.isEmpty(items) && configItem != null) {
            configItem.removeAllViews();
        }
        if (ListUtils.isEqual(items, menuItems)) {
            return;
        }
        menuItems = items;
        configItem.removeAllViews();
        PersonItemLayout itemLayout;
        PersonItemLayout newBieItemLayout = null;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                final MenuItem item = items.get(i);
                // needLogin 0 always shows, and needLogin 1 shows only when isLogin is true. Any
                // other value is never shown; for example, a guest never sees a needLogin 1 row.
                if ((item.getNeedLogin() == 1 && isLogin) || item.getNeedLogin() == 0) {
                    itemLayout = new PersonItemLayout(getContext());
                    itemLayout.setTitle(item.getName());
                    if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
                        itemLayout.setIconImg(item.getIcon());
                    }
                    // Maps the key to a report menu key and a URL. For example, a non-qapp
                    // game_center item becomes its URL plus the device id, reported as "16".
                    // Unknown keys open their URL and report "". A null key makes the string
                    // switch throw.
                    itemLayout.setOnClickListener(view -> {
                        String menuKey = "";
                        String url = "";
                        switch (item.getKey()) {
                            case "game_center":
                                menuKey = "16";
                                if (item.isQappSdk()) {
                                    url = item.getUrl();
                                } else {
                                    // getDeviceId2 returning "" switches to OSUtil.loadInnoInfo
                                    // for the appended id.
                                    String deviceId = DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals("") ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
                                    url = item.getUrl() + deviceId;
                                }
                                break;
                            case "inside_increment":
                                menuKey = "19";
                                if (item.isQappSdk()) {
                                    url = item.getUrl();
                                } else {
                                    String deviceId = DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals("") ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
                                    url = item.getUrl() + deviceId;
                                }
                                break;
                            case "act_newbie":
                                menuKey = "3";
                                url = item.getUrl();
                                break;
                            case "act_invite":
                                menuKey = "10";
                                url = item.getUrl();
                                break;
                            case "activity_center":
                                menuKey = "12";
                                url = item.getUrl();
                                break;
                            default:
                                url = item.getUrl();
                        }
                        Router.build("qkan://app/web_activity")
                                .with("extra_web_url", url)
                                .go(getContext());
                        ReportUtil.reportEvent120(new ReportInfo().setMenuKey(menuKey));
                    });
                    itemLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_person_item));
                    // The newbie row is kept aside for the intro instead of being added to
                    // configItem.
                    if (TextUtils.equals("act_newbie", item.getKey())) {
                        newBieItemLayout = itemLayout;
                    } else {
                        configItem.addView(itemLayout);
                    }
                }
            }
        }
        // isLogin becomes showPersonIntro's hide flag, so guests never get the intro.
        showPersonIntro(isLogin, newBieItemLayout);
    }

    private void loadGuestInfo() {
        accountPresenter.getGuestInfo();
    }

    /**
     * Returns when the banner is unbound or the list equals the last one. A null or empty list
     * hides the banner and its container.
     */
    private void showPostCards(List<LoopPicItem> items) {
        if (mBannerView == null) {
            return;
        }
        if (ListUtils.isEqual(loopPics, items)) {
            return;
        }

        loopPics = items;
        if (items != null && items.size() > 0) {
            // Autoplay is paused while the adapter and click listener are replaced, then resumed.
            mBannerView.setAutoPlay(false);
            mBannerView.setDotLinVisible(true);
            mBannerView.setInfiniteScroll(true);
            mBannerView.setSlideAdapter(new BannerAdapter(getContext(), items));
            mBannerView.setOnPageItemClickListener((view, position) -> {
                // Uses the same list the adapter received, so positions match the slides. Null
                // entries are ignored, and a tap opens the item's click URL with menu key 11.
                LoopPicItem loopPicItem = items.get(position);
                if (loopPicItem == null) {
                    return;
                }
                String url = loopPicItem.getClick();
                Router.build("qkan://app/web_activity").with("extra_web_url", url).go(getContext());
                ReportUtil.reportEvent120(new ReportInfo().setMenuKey("11"));
            });
            mBannerView.setAutoPlay(true);
            mBannerView.setVisibility(View.VISIBLE);
            mCLBanner.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
            mCLBanner.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        // UserPresenter reports the result through showHistoryVideos.
        userPresenter.loadHistory();
    }

    @Override
    public void onDestroyView() {
        // The overlay is removed before the view is torn down, and the presenter is released after
        // super.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        super.onDestroyView();
        userPresenter.onDestroy();
    }

    @Override
    public void showHistoryVideos(List<HistoryVideoModel> videos) {
        // A non-empty, changed list replaces the adapter data, shows the strip and the separate
        // divider. A null or empty list hides the strip and shows the row's own line. An equal
        // list changes nothing.
        if (!ListUtils.isEmpty(videos)) {
            if (ListUtils.isEqual(historyVideos, videos)) {
                return;
            }
            // Reassigned so the item click listener indexes the list now in the adapter.
            historyVideos = videos;
            historyAdapter.setHistoryList(historyVideos);
            historyAdapter.notifyDataSetChanged();
            mHistoryRecy.setVisibility(View.VISIBLE);
            mHistoryLayout.setLineVisibility(View.GONE);
            mHistoryLine.setVisibility(View.VISIBLE);
        } else {
            mHistoryRecy.setVisibility(View.GONE);
            mHistoryLayout.setLineVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Type 0 reruns the full onResume refresh, type 1 redraws only the header, and any other
        // type is ignored.
        switch (loginOrLogoutEvent.type) {
            case 0:
                onResume();
                break;
            case 1:
                updateUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindInviterEvent(BindInviterEvent bindInviterEvent) {
        // Redraws the header from the current memberInfo.
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent highLightEvent) {
    }
}
