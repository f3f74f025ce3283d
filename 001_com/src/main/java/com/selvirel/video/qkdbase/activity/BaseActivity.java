/*
 * Shared base for the app's screens: it wraps each lifecycle callback with a debug log, tracks
 * resumed and stopped state, registers the screen on a shared activity stack, and releases
 * handlers, receivers and event subscriptions on destroy. onCreate runs a fixed order of hooks
 * that subclasses override: preCreateSetup, initFromBundle and initComponents before any layout
 * exists, then layout selection, view binding, and initViews, initData and initListeners. The
 * overridden setContentView nests a subclass layout inside a common frame holding a title bar and
 * a status bar strip, and most public helpers forward to that title bar. It also delays launches
 * until the keyboard is hidden on immersive screens, and opens the main screen when the last kept
 * screen finishes. It further runs camera, audio and storage permission flows, progress overlays,
 * volume keys and home-key badge dismissal.
 */
package com.selvirel.video.qkdbase.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.SpSaveManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.slideback.SlideBackHelper;
import com.selvirel.util.widget.slideback.SlideBackLayout;
import com.selvirel.util.widget.slideback.SlideConfig;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.HomeReceiverUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.util.VolumeManager;
import com.selvirel.video.qkdbase.util.YYHelper;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkdbase.widget.kpswitch.util.KeyboardUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.DataTrackerWrapper;
import statistic.report.ReportUtil;

/**
 * desc   : activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Sent as the what of an empty message to the handler given to setResultHandler;
     * sendPermissionResult picks one per camera and audio outcome.
     */
    public static final int MSG_PERMISSION_GRANTED = 0; // 拍照授权
    public static final int MSG_PERMISSION_DENIED = -1;  // 拍照拒绝
    //动态权限
    private static final int PERMISSION_REQUEST_CAMERA_AUDIO = 128;

    /**
     * 上下文对象
     */
    protected Context activityContext = this;

    /**
     * Set in onCreate only after the content view is in place, so every annotated view can be
     * found; unbindButterKnife releases it.
     */
    private Unbinder unbinder;// ButterKnife 用于解绑
    /**
     * Read once in onCreate, right after preCreateSetup, so setFullscreen only has an effect when
     * called from preCreateSetup or earlier.
     */
    private boolean fullscreen = false;//是否全屏
    /**
     * Looked up by initTitleBar and null until a layout that goes through initTitleBar has been
     * set.
     */
    private TitleBar titleBar;//头布局
    /**
     * root_layout view of the nested layout; the content background helpers color it, so they need
     * initTitleBar to have run first.
     */
    private View rootLayout;//中心区域根布局
    /**
     * Created in onCreate for every subclass except the one whose simple name is JumpActivity, and
     * released and nulled in onDestroy.
     */
    private VolumeManager volumeManager;
    /**
     * True from onStop until the next onResume; isRunning returns its inverse.
     */
    public boolean stopped = false;
    /**
     * 权限处理结果handler
     */
    private Handler resultHandler = null;
    /**
     * Fallback flag read by isDestroyedCompat on API levels below 17, set at the start of
     * onDestroy.
     */
    private boolean destroyed = false;
    private boolean skipped = false;
    /**
     * 扩展区域
     */
    private View extraView;
    /**
     * 是否禁用滑动返回
     */
    private boolean slideBackDisabled = false;
    /**
     * 组件是否是沉浸式电量条
     */
    public boolean immersiveStatusBar = false;
    /**
     * task
     */
    private boolean singleTask = false;

    /**
     * layout_center container of activity_base; once it is set, setContentView with any other id
     * inflates into it instead of replacing the window content.
     */
    private LinearLayout contentContainer;

    /**
     * Carries the delayed launches made after hiding the keyboard; onDestroy clears its callbacks
     * and sets it to null.
     */
    protected WeakHandler weakHandler = new WeakHandler();

    /**
     * Status bar strip of the base layout; setupStatusBar, setStatusBarVisible and
     * setStatusBarColorRes leave it alone while it is null.
     */
    private View statusBarView;
    /**
     * True from onCreate and onResume, false from onPause.
     */
    protected boolean resumed;

    /**
     * At most one wheel overlay is kept; each show call dismisses the previous one before creating
     * another.
     */
    protected KProgressHUD wheelHud;

    /**
     * At most one progress overlay is kept, replaced the same way as wheelHud.
     */
    protected KProgressHUD progressHud;

    /**
     * Supplied by a subclass; onRequestPermissionsResult forwards every result whose code is not
     * the camera and audio code to it.
     */
    private PermissionManager permissionManager;
    /**
     * Created anew by each requestStoragePermission call on API 23 and above, and receives
     * forwarded results the same way.
     */
    private PermissionManager storagePermissionManager;

    /**
     * Last notification status and local icon sent by reportIconConfigIfChanged; a new report goes
     * out only when either value differs from these.
     */
    private String lastNotifyStatus = "";
    private String lastLocalIcon = "";
    /**
     * Set by the home-key listener registered in onCreate; once true, every later onResume
     * dismisses the launcher badge, and nothing in this class resets it.
     */
    private boolean isDismissBadge = false;

    /**
     * Lets a subclass receive permission results for requests it made through its own manager.
     */
    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    /**
     * 检查登录态
     */
    public boolean ensureLoggedIn(String from) {
        // When no account is logged in, opens the login route tagged with the caller's from value
        // and returns false so the caller can stop; otherwise returns true with no side effect.
        if (!AccountUtil.getInstance().isLoggedIn()) {
            Router.build("qkan://app/account_login").with("from", from).go(this);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHelper.logDebug(getClass().getSimpleName() + "--onCreate");

        // The window is marked secure, which blocks screenshots, only when the test manager's
        // screenshot value is exactly 2; any other value leaves capture allowed.
        boolean abTestResult = AbTestManager.getInstance().getScreenShot() == 2;
        if (abTestResult) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//不可截屏
        }
        // The theme is applied after super.onCreate but before any layout is inflated, so the
        // views below pick it up.
        setTheme(R.style.QkdAppTheme);
        preCreateSetup();
        // 设置全屏
        if (isFullscreen()) {
            // requestWindowFeature must precede setContentView or the platform throws; this block
            // runs well before the layout is chosen below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Both hooks run before any layout exists, so overrides must not touch views here.
        initFromBundle(savedInstanceState);
        initComponents();
        // Marks the screen as resumed already during creation, so isActivityResumed is true before
        // onResume arrives.
        setActivityResumed(true);
        // Attaches slide-back with a 10% edge; onPostCreate may attach it again through
        // setupSlideBackHelper with a 20% edge and keeps that second layout.
        setupSlideBack();
        // Runs only when the screen is re-created from saved state.
        if (null != savedInstanceState) {
            restoreFragmentVisibility(savedInstanceState);
        }
        setupWindowBackground();
        // With the defaults, the frame is installed first and a positive getCustomLayoutId is then
        // inflated into its center; e.g. a subclass returning its own layout id gets
        // activity_base, then the nesting branch of setContentView, which runs initTitleBar and
        // initContentViews. When it returns 0 only the empty frame is shown and initTitleBar never
        // runs.
        if (useBaseLayout()) {
            setContentView(R.layout.activity_base);
        }
        if (getCustomLayoutId() > 0) {
            setContentView(getCustomLayoutId());
        }
        // singleTask is false here unless preCreateSetup, initFromBundle or initComponents called
        // disableSlideBackAndTask.
        ActivityTaskManager.pushActivity(this, singleTask);

        // Binding follows setContentView so the views exist; initViews, initData and initListeners
        // then run in that order with bound views.
        unbinder = ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();

        if (!getClass().getSimpleName().equals("JumpActivity")) {
            volumeManager = new VolumeManager(this);
        }

        // Registers the home receiver only when the badge flag is on and this is not
        // LockScreenVideoActivity; onDestroy repeats the same check before unregistering.
        if (AbTestManager.getInstance().isDismissBadgeAfterHome()) {
            if (!TextUtils.equals(this.getClass().getSimpleName(), "LockScreenVideoActivity")) {
                registerHomeReceiver(this, () -> isDismissBadge = true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onResume");
            stopped = false;
            MobclickAgent.onResume(this);
            setActivityResumed(true);
            // mainHandler is set by its field initializer but nulled in onDestroy, so it is
            // rebuilt here when missing.
            if (mainHandler == null) {
                mainHandler = new Handler();
            }
            //锁屏返回的不上报
            if (AbTestManager.getInstance().isDismissBadgeAfterHome()) {
                // The posted task runs after the current message and dismisses the launcher badge
                // only once the home key has set isDismissBadge.
                mainHandler.post(() -> {
                    if (!TextUtils.equals(BaseActivity.this.getClass().getSimpleName(), "LockScreenVideoActivity")) {
                        if (isDismissBadge) {
                            BadgeUtil.dismissBadge(BaseActivity.this, IconConfigModel.getAppLauncherIcon());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in resume bookkeeping are printed and reported instead of crashing the
            // screen.
            CrashReport.postCatchedException(e);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Null intents are dropped silently; this four-argument form does not wait for the
        // keyboard the way the two-argument form does.
        if (intent != null) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // On immersive screens with the soft keyboard shown, hides it and launches 500 ms later
        // through weakHandler; in every other case launches at once.
        if (immersiveStatusBar) {
            if (KeyboardUtil.isKeyboardShown(getWindow().getDecorView())) {
                KeyboardUtil.hideKeyboard(getWindow().getDecorView());
                weakHandler.postDelayed(() -> {
                    launchActivity(intent);
                }, 500);
                return;
            }
        }
        launchActivity(intent);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        // A null intent from a fragment is dropped instead of reaching the framework.
        if (intent != null) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    @Override
    public void finish() {
        // The steps run in order inside one try, so an exception in an earlier step skips the
        // later ones and is swallowed without a report.
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--finish");
            super.finish();
            unbindButterKnife();
            unregisterEventBus();
            // Runs after super.finish so the routing decision is taken once this screen is already
            // finishing.
            goToMainIfNoActivities();
        } catch (Exception e) {
        }
    }

    private void goToMainIfNoActivities() {
        // The manager's clearing flag blocks routing while it is set, so a stack teardown does not
        // reopen the main screen.
        if (hasNoWhitelistedActivity() && !ActivityTaskManager.getClearingFlag().get()) {
            Router.build("qkan://app/main").go(this);
        }
    }

    private boolean hasNoWhitelistedActivity() {
        // Returns false as soon as one live entry's class name is in keptActivityNames; a null or
        // empty stack, or one holding only cleared references, returns true. Example: entries for
        // a detail screen and a kept main screen give false, so no route is opened.
        if ((ActivityTaskManager.getActivityStack() == null ? 0 : ActivityTaskManager.getActivityStack().size()) >= 1) {
            for (SoftReference<Activity> ref : ActivityTaskManager.getActivityStack()) {
                if (ref != null && ref.get() != null) {
                    String name = ref.get().getComponentName().getClassName();
                    if (ActivityTaskManager.keptActivityNames.contains(name)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // For trim levels of TRIM_MEMORY_MODERATE or higher, and only on devices not rated high
        // performance, drops the image pipeline's memory caches.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                if (!DevicePerUtil.isHighPerformance(ContextUtil.getContext())) {
                    // 释放了ImagePipeline所有的内存缓存及Bitmap缓存,
                    // 为了异常安全单独写，防止有些Fresco的接口没有初始化，导致应用异常
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Also written by onCreate, onResume and onPause.
     */
    public void setActivityResumed(boolean resume) {
        this.resumed = resume;
    }

    protected void setupSlideBack() {
        // Edge-only slide with a 10% edge and 40% slide-out distance, never immersive; the
        // returned layout is not stored.
        SlideBackHelper.attach(this, new SlideConfig.Builder()
                .rotateScreen(false)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.4f)
                .immersive(false)
                .create(), null);
    }

    protected void registerEventBus() {
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        // Called from both finish and onDestroy; the guard makes the second call a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void unbindButterKnife() {
        // ButterKnife throws when bindings are already cleared, e.g. when finish runs twice; the
        // catch absorbs that.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same keyboard handling as startActivity: immersive screens with a visible keyboard hide
        // it and launch after 500 ms.
        if (immersiveStatusBar) {
            if (KeyboardUtil.isKeyboardShown(getWindow().getDecorView())) {
                KeyboardUtil.hideKeyboard(getWindow().getDecorView());
                weakHandler.postDelayed(() -> {
                    launchActivityForResult(intent, requestCode);
                }, 500);
                return;
            }
        }
        launchActivityForResult(intent, requestCode);
    }

    /**
     * Public entry that skips the keyboard wait; null intents are dropped.
     */
    public void launchActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void launchActivity(Intent intent) {
        // Goes straight to the framework launch, skipping the keyboard wait in startActivity.
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onStart");
            // Paired with decreaseActivityCount in onStop, so the shared count tracks started
            // screens.
            ActivityTaskManager.increaseActivityCount();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onPause");
            MobclickAgent.onPause(this);
            setActivityResumed(false);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onStop");
            // Each time a screen leaves the foreground it is marked stopped, the started count
            // drops, and tracking data and preferences are flushed.
            stopped = true;
            ActivityTaskManager.decreaseActivityCount();
            DataTrackerWrapper.getInstance().syncToDb();
            SpSaveManager.getInstance().syncToDisk();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onBackPressed");
            // If the framework's back handling throws, finish is called directly so the screen
            // still closes.
            super.onBackPressed();
        } catch (Exception ex) {
            finish();
            ex.printStackTrace();
        }
    }

    public void finishWithoutRoute() {
        // Finishes without the unbinding, event unregistration and main-screen routing that finish
        // performs.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onDestroy");
            // Set first so isDestroyedCompat on old API levels already reports destruction during
            // the rest of teardown.
            destroyed = true;
            ActivityTaskManager.removeActivity(this);
            fixInputMethodLeak();
            if (weakHandler != null) {
                // A null token removes every pending callback, including delayed launches, so none
                // fire after destroy.
                weakHandler.removeCallbacksAndMessages(null);
                weakHandler = null;
            }
            if (volumeManager != null) {
                volumeManager.release();
                volumeManager = null;
            }
            // mainHandler is dropped; a later onResume would create a new one.
            mainHandler = null;
            unregisterEventBus();
            if (AbTestManager.getInstance().isDismissBadgeAfterHome()) {
                if (!TextUtils.equals(this.getClass().getSimpleName(), "LockScreenVideoActivity")) {
                    unregisterHomeReceiver(BaseActivity.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            // super.onDestroy sits in finally so the framework callback always runs, even when
            // cleanup throws.
            super.onDestroy();
        }
    }

    private void fixInputMethodLeak() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Looks up the hidden windowDismissed method by reflection and calls it with this
            // window's token; any Throwable, including a missing method, is logged and reported.
            Method m = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
            m.invoke(imm, getWindow().getDecorView().getWindowToken());
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("InputMethodManager", "fixedInputMethodMemoryLeak error");
            CrashReport.postCatchedException(t);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            try {
                // Replaces the stored intent so later getIntent calls see the newest one.
                setIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // activity_main is set directly with full title and content setup. activity_base with no
        // container yet installs the frame and empties its center without calling
        // initContentViews. Any other id with a container is nested inside it. Any other case,
        // such as a custom id with no container, matches no branch and sets nothing.
        if (R.layout.activity_main == layoutResID) {
            super.setContentView(layoutResID);
            initTitleBar();
            initContentViews();
            setupStatusBar();
        } else if (contentContainer == null && R.layout.activity_base == layoutResID) {
            super.setContentView(R.layout.activity_base);
            setupStatusBar();
            contentContainer = (LinearLayout) findViewById(R.id.layout_center);
            try {
                contentContainer.removeAllViews();
            } catch (Exception e) {
            }
        } else if (layoutResID != R.layout.activity_base && contentContainer != null) {
            // Inflated with a null parent, so the XML root's layout params are not applied and
            // match_parent in both directions is used instead.
            View layout = LayoutInflater.from(this).inflate(layoutResID, null);
            try {
                // Removing first keeps one child in the container, so a second call swaps the
                // content rather than stacking it.
                contentContainer.removeAllViews();
                contentContainer.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
            }
            initTitleBar();
            initContentViews();
            // Each nested layout resets the root background to white, so a subclass wanting
            // another color must set it after setContentView.
            resetContentBackground();
            setupStatusBar();
        }
    }

    /**
     * A call with no cached view only looks it up; coloring happens on the next call. Example:
     * activity_base caches status_bar, then the nested layout's initTitleBar reloads it and its
     * setupStatusBar call applies getStatusBarColor.
     */
    protected void setupStatusBar() {
        if (!immersiveStatusBar) {
            if (statusBarView != null) {
                StatusBarUtil.setColor(this, statusBarView, getStatusBarColor(), false);
            } else {
                statusBarView = findViewById(R.id.status_bar);
            }
        }
    }

    public void setStatusBarVisible(boolean isVisible) {
        if (statusBarView != null) {
            statusBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取状态栏颜色
     */
    protected int getStatusBarColor() {
        // Default white; subclasses override to change the strip color applied by setupStatusBar.
        return ContextCompat.getColor(this, R.color.white);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void dispatchFragmentResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        // Fragments that are null or not attached are skipped, so a result never reaches a
        // detached fragment.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 初始化头部部分
     */
    public void initTitleBar() {
        // The current layout must contain the toolbar, status_bar and root_layout views, since
        // titleBar is used straight after the lookup.
        statusBarView = findViewById(R.id.status_bar);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);
        titleBar.setImmersive(false);
        titleBar.setDividerColor(ContextCompat.getColor(this, R.color.new_divider));
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        titleBar.setLeftImageResource(R.drawable.icon_title_back_black);
        titleBar.setLeftTextColor(ContextCompat.getColor(this, R.color.black));
        // The back arrow goes through onTitleBarBackClicked so subclasses can replace the default
        // finish.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.onTitleBarBackClicked();
            }
        });
        // Initial title; subclasses replace it through setTitleText2, setTitles or
        // setTitleResource after setContentView.
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.back_color));
        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.black));
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        setActionTextColor(R.color.colorAccent_text);
    }

    /**
     * 左按钮 点击
     */
    protected void onTitleBarBackClicked() {
        finish();
    }

    /**
     * This and the title-bar helpers below use titleBar directly, so they work only after a layout
     * that runs initTitleBar; only setTitleBarClickListener checks for null.
     */
    public void setTitleColor(@ColorRes int colorRes) {
        titleBar.setTitleColor(ContextCompat.getColor(this, colorRes));
    }

    public void setLeftTextColor(@ColorRes int colorRes) {
        titleBar.setLeftTextColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 重置背景色，默认是白色
     */
    protected void resetContentBackground() {
        setContentBackground(Color.WHITE);
    }

    /**
     * 设置内容区域背景
     *
     * @param rColor 颜色
     */
    protected void setContentBackground(@ColorInt int rColor) {
        // Needs rootLayout, so it only works after initTitleBar has run.
        rootLayout.setBackgroundColor(rColor);
    }

    /**
     * 清空背景色，默认是透明色
     */
    protected void clearContentBackground() {
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置头部是否显示
     */
    public void setTitleBarVisible(boolean isViisble) {
        titleBar.setVisibility(isViisble ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置头部颜色
     *
     * @param rColor
     */
    public void setTitleBarColor(int rColor) {
        titleBar.setBackgroundColor(rColor);
        titleBar.setDividerColor(rColor);
        // When the new color differs from the default bar color, the title text takes the default
        // bar color; passing the default color leaves the title color unchanged.
        if (rColor != ContextCompat.getColor(this, R.color.base_top_bar_bg)) {
            titleBar.setTitleColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        }
    }

    /**
     * 设置头部颜色
     *
     * @param rColor
     */
    public void setTitleBarBackgroundRes(int rColor) {
        titleBar.setBackgroundResource(rColor);
        // The same id is used as a background resource and as a color lookup, so it must name a
        // color resource.
        titleBar.setDividerColor(ContextCompat.getColor(this, rColor));
    }

    /**
     * 设置头部透明度
     *
     * @param alpha
     */
    public void setTitleBarAlpha(int alpha) {
        // alpha runs from 0, fully transparent, to 255, fully opaque, over a fixed RGB, and the
        // divider is hidden.
        int color = Color.argb(alpha, 225, 104, 39);
        titleBar.setBackgroundColor(color);
        titleBar.setDividerColor(Color.TRANSPARENT);
        titleBar.invalidate();
    }

    public void setTitleBarLeftIcon(@DrawableRes final int res) {
        titleBar.setLeftImageResource(res);
    }

    /**
     * 设置头部文字
     *
     * @param text
     */
    public void setTitleText2(final String text) {
        titleBar.setTitle(text);
    }

    /**
     * 设置标题
     */
    public void setTitles(String text, String subText) {
        // Center title and subtitle are set separately from the single text used by setTitleText2.
        titleBar.setCenterTitle(text);
        titleBar.setSubTitle(subText);
    }

    /**
     * 设置副标题的字体大小
     *
     * @param sp
     */
    public void setSubTitleSize(float sp) {
        titleBar.setSubTitleSize(sp);
    }

    /**
     * 设置右方title颜色
     *
     * @param color
     */
    public void setActionTextColor(@ColorRes int color) {
        // Passes the resource id itself; the title bar resolves it.
        titleBar.setActionTextColor(color);
    }

    /**
     * 设置标题栏标题
     *
     * @param resId
     */
    public void setTitleResource(@StringRes int resId) {
        titleBar.setTitle(resId);
    }

    /**
     * 设置title 点击
     *
     * @param onClickListener
     */
    public void setTitleBarClickListener(View.OnClickListener onClickListener) {
        if (titleBar != null) {
            titleBar.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置左边文字
     *
     * @param text
     * @param listener
     */
    public void setLeftTextAction(String text, final View.OnClickListener listener) {
        // Fills and shows the sub-left slot.
        setSubLeftText(text, listener, View.VISIBLE);
    }

    /**
     * 设置左边辅助文字的监听
     *
     * @param text
     * @param listener
     */
    public void setSubLeftTextAction(String text, final View.OnClickListener listener) {
        // Fills and shows the main left slot.
        setLeftText(text, listener, View.VISIBLE);
    }

    /**
     * 设置左边文字
     *
     * @param text
     * @param listener
     * @param visible
     */
    public void setSubLeftText(String text, final View.OnClickListener listener, int visible) {
        titleBar.setSubLeftVisible(visible);
        titleBar.setSubLeftText(text);
        titleBar.setSubLeftClickListener(listener);
    }

    /**
     * 设置左边图片
     *
     * @param imageRes
     * @param listener
     */
    public void setSubLeftImageAction(int imageRes, final View.OnClickListener listener) {
        titleBar.setSubLeftVisible(View.VISIBLE);
        titleBar.setSubLeftImageResource(imageRes);
        titleBar.setSubLeftClickListener(listener);
    }


    /**
     * 设置左边文字
     *
     * @param text
     * @param listener
     * @param visible
     */
    public void setLeftText(String text, final View.OnClickListener listener, int visible) {
        titleBar.setLeftText(text);
        titleBar.setLeftVisible(visible);
        titleBar.setLeftClickListener(listener);
    }

    /**
     * 设置左边是否显示
     *
     * @param visible
     */
    public void setLeftVisible(int visible) {
        titleBar.setLeftVisible(visible);
    }

    /**
     * 设置左边文字
     *
     * @param text
     * @param listener
     * @param visible
     */
    protected void setLeftTextOptional(String text, final View.OnClickListener listener, int visible) {
        titleBar.setLeftText(text);
        titleBar.setLeftVisible(visible);
        // A null listener keeps the current one, unlike setLeftText, which always replaces it.
        if (listener != null) {
            titleBar.setLeftClickListener(listener);
        }
    }

    /**
     * 增加头部右边按钮
     *
     * @param textAction
     */
    public void addTextAction(TitleBar.TextAction textAction) {
        titleBar.addAction(textAction);
    }

    public void addTextActionAt(TitleBar.TextAction textAction, int position) {
        titleBar.addAction(textAction, position);
    }

    /**
     * 如果不存在，按指定的位置来添加action
     *
     * @param action
     * @param isFirst 是否作为第一个item
     */
    public void addActionIfAbsent(TitleBar.Action action, boolean isFirst) {
        // An action already present is not added again; isFirst inserts it at index 0, otherwise
        // it goes at the end.
        if (!titleBar.isActionExist(action)) {
            if (isFirst) {
                titleBar.addAction(action, 0);
            } else {
                titleBar.addAction(action);
            }
        }
    }

    /**
     * 换图添加在右边按钮
     */
    public void addImageAction(TitleBar.ImageAction imageAction) {
        titleBar.addAction(imageAction);
    }

    /**
     * 修改右边按钮字体颜色
     *
     * @param color int型 int型
     */
    public void setRightColor(@ColorRes int color) {
        // Takes a color resource id, not a resolved color.
        titleBar.changeRightColor(color);
    }

    /**
     * 增加头部右边按钮
     *
     * @param label
     */
    protected void addTextActionWithLabel(final String label) {
        // Each call adds a new button, and every such button calls onTextActionClicked.
        final TitleBar.TextAction textAction = new TitleBar.TextAction(label) {
            @Override
            public void performAction(View view) {
                BaseActivity.this.onTextActionClicked();
            }
        };
        titleBar.addAction(textAction);
    }

    /**
     * 清除所有按钮
     */
    public void clearTitleActions() {
        titleBar.removeAllActions();
    }

    public void removeTextAction(TitleBar.TextAction textAction) {
        titleBar.removeAction(textAction);
    }

    /**
     * Empty hook for buttons added by addTextActionWithLabel.
     */
    protected void onTextActionClicked() {

    }

    /**************************************** 抽象部分 **************************************/

    /**
     * 是否使用baseLayout
     */
    protected boolean useBaseLayout() {
        // Returning false skips the frame; without its container, setContentView only acts on
        // activity_main.
        return true;
    }

    /**
     * 重启Activity后恢复Fragment的显示
     *
     * @param savedInstanceState
     */
    protected void restoreFragmentVisibility(Bundle savedInstanceState) {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            int count = 0;
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // Walks from the last fragment to the first: the first non-null one met is shown and
            // every other one hidden. Example: fragments A, B, C give C shown and A and B hidden.
            for (int index = fragments.size() - 1; index >= 0; index--) {
                Fragment fragment = fragments.get(index);
                if (fragment != null) {
                    if (count == 0) {
                        transaction.show(fragment);
                        count++;
                    } else {
                        transaction.hide(fragment);
                    }

                }
            }
            // commitAllowingStateLoss lets the transaction commit without throwing if state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--onPostCreate");
            long currentTimeMillis = System.currentTimeMillis();
            currentTimeMillis = System.currentTimeMillis();
            // The second slide-back attach and the status color run only when slide-back was not
            // disabled and the device is not rated low performance; disableSlideBack must
            // therefore be called before this point, e.g. in initViews.
            if (!slideBackDisabled && !DevicePerUtil.isLowPerformance(ContextUtil.getContext())) {
                setupSlideBackHelper();
                applyStatusBarColor();
            }
            // isFinishing also counts destruction; calling finish again reruns this class's
            // cleanup and routing.
            if (isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Applies only to immersive screens; passes 0 as the last argument when dark status icons
     * could be set and 112 otherwise.
     */
    private void applyStatusBarColor() {
        if (immersiveStatusBar) {
            if (StatusBarUtil.setDarkIcons(this, true)) {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 0);
            } else {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 112);
            }
        }
    }

    protected void setupSlideBackHelper() {
        // Stored so setSlideBackEnabled can toggle sliding later; uses a 20% edge, and immersive
        // follows immersiveStatusBar.
        slideBackLayout = SlideBackHelper.attach(this, new SlideConfig.Builder()
                .rotateScreen(false)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.2f)
                .slideOutPercent(0.4f)
                .immersive(immersiveStatusBar)
                .create(), null);
    }

    /**
     * 禁用左滑
     */
    protected void disableSlideBack() {
        slideBackDisabled = true;
    }

    /**
     * singleTask matters only for pushActivity in onCreate, so this must run before that, e.g.
     * from preCreateSetup or initComponents.
     */
    protected void disableSlideBackAndTask() {
        slideBackDisabled = true;
        singleTask = true;
    }

    /**
     * 是否允许滑动返回
     *
     * @return 是否允许滑动返回
     */
    public boolean isSlideBackAllowed() {
        return false;
    }

    public void enableImmersiveStatusBar() {
        immersiveStatusBar = true;
    }

    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }


    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 执行initData前做一些准备工作
     */
    protected void preCreateSetup() {

    }

    private SlideBackLayout slideBackLayout;

    /**
     * 是否允许滑动
     *
     * @param slideBackEnabled
     */
    public void setSlideBackEnabled(boolean slideBackEnabled) {
        // A no-op until setupSlideBackHelper has stored a layout, which never happens when
        // slide-back is disabled or the device is rated low performance.
        if (slideBackLayout != null) {
            slideBackLayout.setSlideEnabled(slideBackEnabled);
        }
    }

    /**
     * 从{@link android.os.Bundle}取值
     *
     * @param savedInstanceState 数据存储
     */
    public void initFromBundle(Bundle savedInstanceState) {

    }

    /**
     * 初始化组件
     */
    protected void initComponents() {

    }

    protected void setupWindowBackground() {
        Window window = getWindow();
        if (null != window) { // 会返回true 和finish()冲突，加入判空
            // The transparent window background and the removed decor drawable leave the content
            // views to draw the background.
            window.setBackgroundDrawableResource(R.color.transparent);
            //去处默认背景，防止activity初始化时有几百毫秒黑屏
            View decor = window.getDecorView();
            if (decor != null) {
                //去掉过度绘制
                decor.setBackgroundDrawable(null);
            }
        } else {
            // Without a window the screen is finished at once.
            finish();
        }
    }

    /**
     * 关键点 拍照权限回调
     *
     * @param requestCode  requet code
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes go to super and are then forwarded with fixed codes,
        // 1002 to the storage manager and 1007 to the general manager, rather than the original
        // code.
        if (requestCode != PERMISSION_REQUEST_CAMERA_AUDIO) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (storagePermissionManager != null) {
                storagePermissionManager.onRequestPermissionsResult(1002, permissions, grantResults, false, false);
            }
            if (permissionManager != null) {
                permissionManager.onRequestPermissionsResult(1007, permissions, grantResults, false, false);
            }
            if (permissionManager != null) {
                permissionManager.onRequestPermissionsResult(1007, permissions, grantResults, false, false);
            }
        } else {
            // Both entries start as granted, so a permission absent from the results counts as
            // granted; entries in the results overwrite them.
            Map<String, Integer> perms = new HashMap<>();
            // 相机权限
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // 录音权限
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            // Assumes permissions and grantResults are parallel arrays of equal length.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            ) {
                // Rather than reporting success here, it rechecks; with nothing missing, the
                // recheck sends the granted message. Example: camera denied in the results gives a
                // denied message instead.
                requestCameraAndAudioPermissions();
            } else {
                sendPermissionResult(false);
            }
        }
    }

    /**
     * 请求互动直播所需的权限
     */
    public void requestCameraAndAudioPermissions() {
        List<String> message = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        // collectMissingPermission adds each ungranted permission and returns its rationale flag;
        // a message line is added only when that flag is false.
        if (!collectMissingPermission(permissions, Manifest.permission.CAMERA)) {
            message.add("访问摄像头" + "\n");
        }

        if (!collectMissingPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
            message.add("录音" + "\n");
        }

        // With nothing missing, sends granted at once; with permissions missing, a dialog is shown
        // only if some missing one had a false rationale flag, otherwise the system request goes
        // out directly. Example: camera missing with rationale true and audio granted gives a
        // direct request for camera only.
        if (permissions.size() > 0) {
            if (message.size() > 0) {
                String strMessage = "为了使程序正常运行，您需要获得这些权限：" + "\n";
                for (int i = 0; i < message.size(); i++) {
                    strMessage += message.get(i);
                }
                strMessage += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                // The dialog cannot be dismissed by touch or back; its negative button does
                // nothing, so declining sends no message to resultHandler.
                showPermissionDialog(strMessage, "好的", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    permissions.toArray(new String[permissions.size()]),
                                    PERMISSION_REQUEST_CAMERA_AUDIO);
                        }
                    }
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CAMERA_AUDIO);
                }

            }
        } else {
            sendPermissionResult(true);
        }

    }

    /**
     * The handler receives MSG_PERMISSION_GRANTED or MSG_PERMISSION_DENIED from the camera and
     * audio flow.
     */
    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * 获取全屏标记
     *
     * @return 全屏标记
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * 设置全屏标记
     *
     * @param fullscreen 全屏标记
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isYYEnabled() {
        return YYHelper.getInstance().isEnabled();
    }

    /**
     * False only between onStop and the next onResume.
     */
    public boolean isRunning() {
        return !stopped;
    }

    /**
     * 取得缺失的权限集
     *
     * @param permissions 权限集
     * @param item        待检查的权限项
     * @return true, 已授权, false, 未授权
     */
    @SuppressLint("NewApi")
    private boolean collectMissingPermission(List<String> permissions, String item) {
        // Below API 23 nothing is added, so callers see no missing permission and report granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(item);
                // Returns the rationale flag, not a grant result, for a permission that is not
                // granted.
                return shouldShowRequestPermissionRationale(item);
            } else {
                return true;
            }
        }
    }

    private void showPermissionDialog(String message, String ok, String cancel, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 向handler发送结果
     *
     * @param granted 是否授权
     */
    private void sendPermissionResult(boolean granted) {
        // With no handler set, the result is dropped.
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(granted ? MSG_PERMISSION_GRANTED : MSG_PERMISSION_DENIED);
        }
    }


    /**
     * Only sets the skipped field.
     */
    public void markSkipped() {
        skipped = true;
    }

    /**
     * 设置背景颜色
     *
     * @param colorRes
     */
    public void setStatusBarColorRes(@ColorRes int colorRes) {
        // Does nothing while the status strip has not been found.
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 显示加载框
     */
    public void showProgressHud() {
        showProgressHudWithMessage(null);
    }

    /**
     * 显示加载框
     *
     * @param message message
     */
    public void showProgressHudWithMessage(String message) {
        if (progressHud != null) {
            // The previous overlay is dismissed so only one stays visible; showProgressHud passes
            // a null label.
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_QKD);
        progressHud.setLabel(message);
        progressHud.show();
    }

    public void dismissProgressHud() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    /**
     * 显示转菊花
     */
    public void showWheelHud() {
        if (wheelHud != null) {
            wheelHud.dismiss();
        }
        // Replaces any visible wheel overlay with a new one without a label.
        wheelHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        wheelHud.show();
    }

    /**
     * 显示转菊花
     *
     * @param message
     */
    public void showWheelHudWithMessage(String message, boolean isCancel) {
        if (wheelHud != null) {
            wheelHud.dismiss();
        }
        // isCancel decides whether the user can dismiss the overlay.
        wheelHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancellable(isCancel).setLabel(message);
        wheelHud.show();
    }

    public void dismissWheelHud() {
        if (wheelHud != null) {
            wheelHud.dismiss();
        }
    }

    protected void requestStoragePermission(PermissionManager.OnPermissionListener permissionListener) {
        // Below API 23 the listener is told at once that access is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        storagePermissionManager = new PermissionManager(this);
        // Uses request code 1002, the same code onRequestPermissionsResult passes to this manager.
        storagePermissionManager.requestPermissions2(permissions, 1002, permissionListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Reads the key from event rather than keyCode; volume up and down adjust the music
            // stream without sound or vibration, post SystemVolumeEvent 1 or 2, and consume the
            // key.
            AudioManager audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return super.onKeyDown(keyCode, event);
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    EventBus.getDefault().post(new SystemVolumeEvent(1));
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    EventBus.getDefault().post(new SystemVolumeEvent(2));
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other key, and any failure above, falls through to the framework handling.
        return super.onKeyDown(keyCode, event);
    }

    protected void killApp() {
        try {
            CrashHelper.logDebug(getClass().getSimpleName() + "--killApp");
            // Kills the process, then calls System.exit(1) if execution continues; exceptions are
            // ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
        }
    }

    /**
     * 上报图标变化
     */
    protected void reportIconConfigIfChanged() {
        try {
            // A missing stored model throws inside the try, so nothing is reported and the last
            // values stay unchanged.
            IconConfigModel model = IconConfigModel.getModelFromSp("key_icon_config");
            String notifyStatus = PushHelper.getInstance().isNotificationEnabled(this) ? "1" : "0";
            // Reports when the notification status ("1" or "0") or the local icon changed since
            // the last report, then stores both. Badge fields: with period 3, amount 5 and upper
            // 10, scene is "1" and result "3-5-10"; with no badge config, scene is "0" and result
            // empty.
            if (!TextUtils.equals(lastNotifyStatus, notifyStatus) || !TextUtils.equals(lastLocalIcon, model.getLocalIcon())) {
                PushConfig config = ColdStartCacheManager.getInstance().getPushConfig();
                ReportUtil.reportEvent272(new ReportInfo().setAction(notifyStatus)
                        .setStatus(model.getLocalIcon())
                        .setType(config == null ? "0" : "" + config.getEnableResidentBar())
                        .setScene(config == null || config.getBadge() == null ? "0" : (config.getBadge().getPeriod() == 0 ? "0" : "1"))
                        .setResult(config == null || config.getBadge() == null ? "" : config.getBadge().getPeriod() + "-" + config.getBadge().getAmount() + "-" + config.getBadge().getUpper()));
                lastNotifyStatus = notifyStatus;
                lastLocalIcon = model.getLocalIcon();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册home键位的广播
     */
    private BroadcastReceiver homeKeyReceiver = null;

    protected void registerHomeReceiver(Context context, HomeReceiverUtil.HomeKeyListener homeListener) {
        Log.d("--show--", "注册home的广播");
        try {
            // Only the latest receiver is held in homeKeyReceiver, and that one is what
            // unregisterHomeReceiver removes.
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleHomeKeyIntent(intent, homeListener);
                }
            };
            // Home presses arrive as the close-system-dialogs broadcast, which handleHomeKeyIntent
            // filters by reason.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 取消注册home键的广播接收者
     *
     * @param context
     */
    protected void unregisterHomeReceiver(Context context) {
        Log.d("--show--", "销毁home的广播");
        try {
            // The field is cleared after unregistering, so a second call does nothing.
            if (homeKeyReceiver != null) {
                context.unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
                Log.d("--show--", "已经注销了，不能再注销了");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 处理home键位
     *
     * @param intent
     * @param homeListener
     */
    protected void handleHomeKeyIntent(Intent intent, HomeReceiverUtil.HomeKeyListener homeListener) {
        // Only the "homekey" reason calls the listener; other reasons and a missing reason are
        // ignored.
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            //关掉系统框，锁屏也会走这里
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                //单击HOME键
                if (reason.equals("homekey")) {
                    if (homeListener != null) {
                        homeListener.onHomeKeyPressed();
                    }
                }
            }
        }
    }

    protected boolean isDestroyedCompat() {
        // On API 17 and above the platform's isDestroyed is used; below that, the flag set in
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return destroyed;
    }

    @Override
    public boolean isFinishing() {
        // Also true once destroyed, which onPostCreate and onPostResume use to rerun finish.
        return super.isFinishing() || isDestroyedCompat();
    }

    /**
     * Bound to the looper of the thread that builds the activity; onDestroy nulls it and onResume
     * rebuilds it.
     */
    protected Handler mainHandler = new Handler();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        CrashHelper.logDebug(getClass().getSimpleName() + "--onPostResume");
        // A screen that starts finishing during resume runs this class's finish cleanup and
        // routing.
        if (isFinishing()) {
            finish();
        }
    }

    @Override
    public void onContentChanged() {
        // This and the following lifecycle overrides only add a debug log line with the class name
        // around the framework call.
        CrashHelper.logDebug(getClass().getSimpleName() + "--onContentChanged");
        super.onContentChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CrashHelper.logDebug(getClass().getSimpleName() + "--onRestart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CrashHelper.logDebug(getClass().getSimpleName() + "--onConfigurationChanged");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CrashHelper.logDebug(getClass().getSimpleName() + "--onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CrashHelper.logDebug(getClass().getSimpleName() + "--onRestoreInstanceState");
    }

    /********************************************** 抽象类 ***********************************************/

    /**
     * 初始化内容视图
     */
    public abstract void initContentViews();

    /**
     * 初始化视图
     */
    protected void initViews() {

    }

    /**
     * 初始数据
     */
    protected void initData() {

    }

    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    /**
     * 定制布局
     */
    protected int getCustomLayoutId() {
        // 0 means no custom layout; onCreate inflates the returned id only when it is positive.
        return 0;
    }

}
