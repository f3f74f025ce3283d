/*
 * Shows the app version and update status and links to the privacy and agreement pages, and keeps
 * a test panel hidden until the logo gets six quick taps. initComponents reads newsFrom and
 * enableCallback from the intent. initListeners fills in the version, creates the version
 * presenter and checks for updates 500 ms later. On success, onVersionCheckSuccess stores the
 * body, updates the hint and, if enabled, posts a ConfigEvent of type 8. Tapping the update row
 * posts that same event once a body is stored, and otherwise checks again.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.hotfix.TinkerFixMemo;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TestDeviceIdManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.log.SwitchConsolePrinter;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/about_us")
public class AboutUsActivity extends BaseActivity implements IVersionCheckView {

    /**
     * Views bound by ButterKnife from R2 ids; mLayoutTest is the test panel that logo taps make
     * visible and that each test action hides again.
     */
    @BindView(R2.id.text_version)
    TextView textVersion;
    @BindView(R2.id.text_version_hint)
    TextView textVersionHint;
    @BindView(R2.id.ll_check_update)
    LinearLayout mCheckUpdate;
    @BindView(R2.id.tv_hotfix)
    TextView mTvHotfix;
    @BindView(R2.id.ll_hotfix)
    LinearLayout mLayoutHotfix;
    @BindView(R2.id.tv_app_info)
    TextView mTvAppInfo;
    @BindView(R2.id.tv_switch_test)
    TextView mTvSwitchTest;
    @BindView(R2.id.ll_test)
    LinearLayout mLayoutTest;
    @BindView(R2.id.tv_web_test)
    TextView mWebTestTv;
    @BindView(R2.id.tv_cooperate)
    TextView mTvCooperate;
    @BindView(R2.id.ll_privacy)
    LinearLayout mPrivacy;
    @BindView(R2.id.ll_agreement)
    LinearLayout mAgreement;
    @BindView(R2.id.tv_copy_log)
    TextView mTvCopyLog;


    /**
     * Created in initListeners; the update row, the delayed check and the download callbacks all
     * call it.
     */
    private IVersionCheckPresenter versionPresenter;
    /**
     * Set by setVersionInfo after a successful check; it picks the hint text and decides whether a
     * tap on the update row posts the stored body or checks again.
     */
    private boolean hasNewVersion;
    /**
     * From intent extra extra_enable; when true, a successful check also posts the version event
     * at once.
     */
    private boolean enableCallback;
    private VersionCheckBody versionBody;
    /**
     * Intent extra extra_news_from, default 0, passed to every version check.
     */
    private int newsFrom;
    private final String TAG = "AboutUsActivity";
    private static final int CLICK_COUNT_LIMIT = 6; // 连续点击次数
    private static final int CLICK_INTERVAL_MS = 2000; // 连续点击的总时长上限
    /**
     * Uptimes of the last six logo taps, oldest at index 0; slots still 0 stand for taps that have
     * not happened.
     */
    private long[] clickTimes = new long[CLICK_COUNT_LIMIT]; // 点击时间数组

    private WeakHandler handler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initContentViews() {
        setTitleText2("关于我们");
    }

    @OnClick(R2.id.ll_check_update)
    public void onCheckoutUpdates(View view) {
        if (hasNewVersion) {
            // Type 8 carries the stored body, the same event a successful check posts when
            // enableCallback is set.
            EventBus.getDefault().post(new ConfigEvent().type(8).data(versionBody));
        } else {
            versionPresenter.checkVersion(newsFrom);
        }
    }

    @OnClick(R2.id.ll_privacy)
    public void onPrivacy(View view) {
        // Both links open the web activity; they differ only in the H5PathUtil getter that
        // supplies the URL.
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(this).getArgumentSecret()).go(this);
    }

    @OnClick(R2.id.ll_agreement)
    public void onAgreement(View view) {
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(this).getArgument()).go(this);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        this.newsFrom = getIntent() != null ? getIntent().getIntExtra("extra_news_from", 0) : 0;
        this.enableCallback = getIntent() != null && getIntent().getBooleanExtra("extra_enable", false);
    }

    @Override
    public void initListeners() {
        textVersion.setText(String.format("v%s", AppUtil.getVersionName()));
        versionPresenter = new VersionCheckPresenter(this);
        // versionPresenter is assigned on the line before, so the delayed lambda finds it set.
        handler.postDelayed(() -> versionPresenter.checkVersion(newsFrom), 500);
    }

    /**
     * Sets the version hint's text and color: an upgrade prompt when a new version is known,
     * otherwise a note that the app is current.
     */
    private void applyStatusBarColor() {
        if (hasNewVersion) {
            textVersionHint.setTextColor(getResources().getColor(R.color.color_fa2640));
            textVersionHint.setText("有新版本，点击升级");
        } else {
            textVersionHint.setTextColor(getResources().getColor(R.color.color_959595));
            textVersionHint.setText("已是最新版本");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handler callbacks are cleared only past this check, so when the activity is not
        // registered with EventBus the method returns without removing them.
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onVersionCheckSuccess(VersionCheckBody versionBody) {
        // A null body leaves the hint and the stored fields unchanged.
        if (null != versionBody) {
            setVersionInfo(versionBody, true);
            applyStatusBarColor();
            if (this.enableCallback) {
                EventBus.getDefault().post(new ConfigEvent().type(8).data(versionBody));
            }
        }
    }

    /**
     * Stores the body for later taps on the update row; hasNewVersion ends true whatever the
     * second argument, so the next tap posts this body rather than checking again.
     */
    public void setVersionInfo(VersionCheckBody versionBody, boolean hasNewVersion) {
        this.hasNewVersion = false;
        this.versionBody = versionBody;
        this.hasNewVersion = true;
    }

    @Override
    public void onDownloadFailed() {
        ToastUtil.show(com.selvirel.video.qkdbase.R.string.downloading_file_failed);
        // The HUD stays up while the presenter still reports a download in progress;
        // onDownloadError follows the same rule.
        if (!versionPresenter.isDownloading()) {
            dismissWheelHud();
        }
    }

    @Override
    public void onDownloadError() {
        ToastUtil.show(com.selvirel.video.qkdbase.R.string.downloading_file_failed);
        if (!versionPresenter.isDownloading()) {
            dismissWheelHud();
        }
    }

    @Override
    public void onVersionCheckStart() {
        showWheelHud();
    }

    /**
     * Closes the HUD opened at check start, whether or not an update exists.
     */
    @Override
    public void onVersionCheckFinish(boolean hasUpdate) {
        dismissWheelHud();
    }

    @OnClick(R2.id.rl_cooperate)
    public void onCopyCooperate(View view){
        // Copies the shown cooperation text to the clipboard; empty text does nothing.
        String cooperate = mTvCooperate.getText().toString();
        if(TextUtils.isEmpty(cooperate)){
            return;
        }
        PhoneUtils.copyToClipboard(this, cooperate);
        ToastUtil.show("已经复制到剪贴板");
    }

    /**
     * Six taps within 2000 ms reveal the test panel. With taps at uptime 10000, 10300, 10600,
     * 10900, 11200 and 11500, index 0 holds 10000 after the sixth shift, and 10000 >= 11500 -
     * 2000, so the panel shows. Before six taps, index 0 is still 0, which passes only in the
     * first 2 s of device uptime.
     */
    @OnClick(R2.id.image)
    public void onLogoClick(View view) {

        // 点击后将所有点击数据依次前移
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // 新的点击时间位于队尾
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        //判断是否符合视为连续点击的条件
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - CLICK_INTERVAL_MS)) {
            refreshTestState();
            mLayoutTest.setVisibility(View.VISIBLE);
            // A fresh zeroed array means another six taps are needed to trigger again.
            clickTimes = null;
            clickTimes = new long[CLICK_COUNT_LIMIT];
        }
    }

    @OnClick(R2.id.tv_web_test)
    public void onWebTestClick(View view) {
        Router.build("qkan://app/web_activity")
                .with("extra_web_test", true)
                .go(this);
        mLayoutTest.setVisibility(View.GONE);
    }

    @OnClick(R2.id.tv_copy_log)
    public void onCopyLog(View view) {
        // getExternalFilesDir returns null when shared storage is unavailable. A null slog target
        // ends the method before the database copy, and either null leaves the panel shown. Copy
        // failures are only printed, so the next step still runs.
        File SLogPathEx = ContextUtil.getContext().getExternalFilesDir("slog");
        if (SLogPathEx == null) {
            return;
        }
        try {
            FileUtil.copyDir(SDUtil.getSlogDir(ContextUtil.getContext()), SLogPathEx.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        File DBPathEx = ContextUtil.getContext().getExternalFilesDir("databases");
        if (DBPathEx == null) {
            return;
        }
        try {
            FileUtil.copyDir(SDUtil.getDatabaseDir(ContextUtil.getContext()), DBPathEx.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLayoutTest.setVisibility(View.GONE);
    }

    @OnClick(R2.id.ll_hotfix)
    public void onHotfixClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Tapping the hotfix row turns debug mode on. It persists the test device flag that
        // refreshTestState reads and sets the runtime debug, IM, ad and console logging switches;
        // nothing on this screen turns them off.
        SpUtil.putData("key_is_test_device", true);
        TestEnvironmentUtil.testFlag = true;
        mTvSwitchTest.setText("调试:已打开");
        OS.debug = true;
        IMManager.isDebug = true;
        AdConstants.adsEnabled = true;
        SwitchConsolePrinter.enable();
        mLayoutTest.setVisibility(View.GONE);
    }


    @OnClick(R2.id.tv_app_info)
    public void onAppInfoClick(View view) {
        // Fast double taps are ignored; the dialog's copy button puts its whole title text on the
        // clipboard and then closes it.
        if(ClickUtil.isFastDoubleClick()){
            return;
        }
        final String[] city = LocationResolver.getCityInfo();
        final String abGroup = ColdStartCacheManager.getInstance().getAbGroup();
        final SweetAlertDialog sweetDialog = new SweetAlertDialog(AboutUsActivity.this);
        //dtu、memberId、deviceId、abGroup、城市信息
        sweetDialog.setTitleText("dtu：" + AppUtil.getChannel(AboutUsActivity.this)
                + "\n" + "memberId：" + AccountUtil.getInstance().getUser().getMemberId()
                + "\n" + "deviceId：" + DeviceUtil.getDeviceId2(AboutUsActivity.this)
                + "\n" + "deviceIdTest：" + TestDeviceIdManager.getInstance().getTestDeviceId()
                + "\n" + "abGroup：" + abGroup
                + "\n" + "CityInfo：" + city[0] + "," + city[1] + "," + city[2]);
        sweetDialog.setConfirmText("复制");
        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                MsgUtilsWrapper.show(AboutUsActivity.this, "复制成功");
                PhoneUtils.copyToClipboard(AboutUsActivity.this, sweetDialog.getTitleText());
                sweetDialog.dismiss();
            }
        });
        sweetDialog.setCancelText("取消");
        sweetDialog.show();
    }

    private void refreshTestState() {
        // Fills the test panel from the persisted test device flag and the current hotfix label.
        boolean isTestDevice = SpUtil.getData("key_is_test_device", false);
        mTvHotfix.setText(String.format("修复标签:%s", TinkerFixMemo.label));
        mTvSwitchTest.setText(isTestDevice ? "调试:已打开" : "调试:已关闭");
    }

    /**
     * A failed check changes nothing on screen.
     */
    @Override
    public void onVersionCheckFailed() {

    }
}
