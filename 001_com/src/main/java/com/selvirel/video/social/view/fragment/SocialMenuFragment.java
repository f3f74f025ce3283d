/*
 * Hosts the social section as a three-page ViewPager (follow, plaza, chat) with a MagicIndicator
 * tab strip whose title views carry badges. A page change starts in selectTab or a swipe, goes
 * through the pager, and comes back through onPageSelected, which updates currentPosition, reports
 * stay time and switch events, clears badges and toggles the keys and UGC buttons. currentPosition
 * is the state shared by getCurrentFragment, badge handling and the key task timer, so it must be
 * set before those helpers run. EventBus subscribers bring in badges, key counts and bottom-tab
 * changes on the main thread, and a WeakHandler carries delayed work that onDestroy cancels.
 */
package com.selvirel.video.social.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialKeyEvent;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.model.SocialMenuModel;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.BadgeAnchor;
import com.selvirel.video.qkdbase.widget.indicator.BadgePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.BadgeRule;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ScaleTransitionPagerTitleViewForReal;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.CacheChatVideoUtil;
import com.selvirel.video.social.view.adapter.SocialMenuPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 广场容器的fragment,包含广场、关注和聊天
 */
@Route("qkan://app/fragment/social_menu_fragment")
public class SocialMenuFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.root_ll)
    LinearLayout mLlRoot;
    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.tv_keys)
    TextView mTvKeys;
    @BindView(R.id.tv_ugc)
    TextView mTvUgc;
    @BindView(R.id.vpContainer)
    MainTabViewPager mViewPager;

    /**
     * Created lazily in several places before posting; onDestroy clears its callbacks and sets it
     * to null, so each poster checks for null first.
     */
    private WeakHandler handler;
    /**
     * Start of the current page's visible stretch, reset on resume and on each page change; the
     * time elapsed since then is the stay duration sent as event153.
     */
    private long pageStartTime;
    /**
     * Stays of 1000 ms or less are not reported; for example, leaving a page after 800 ms sends
     * nothing, while leaving after 1500 ms sends duration 1500.
     */
    private final long durationThreshold = 1000;
    private int lastPosition;
    /**
     * Set by onTabClicked just before the pager moves, then read and reset by onPageSelected, so
     * the switch is reported as a click (action 1) rather than a swipe (action 2).
     */
    private boolean tabClicked;
    private final int defaultTab = 2;
    /**
     * Index of the page shown now, starting on the plaza page. initEvents assigns it before
     * calling selectTab, so onPageSelected sees no change there and returns early.
     */
    private int currentPosition = 1; // 默认进入广场页
    private SocialMenuPagerAdapter pagerAdapter;
    /**
     * Horizontal padding of each title view, in pixels converted from 12dp.
     */
    private final int badgePadding = DensityUtil.dp2px(12f);
    /**
     * Badge title views keyed by tab index. Soft references let the views be collected, so every
     * reader checks get() for null, and createTitleView rebuilds a view that was cleared.
     */
    private SparseArray<SoftReference<BadgePagerTitleView>> badgeViews = new SparseArray<>();
    /**
     * Reused for each event103 report; only its action changes between page switches.
     */
    private ReportInfo reportInfo;
    private boolean abTestEnabled = false;
    /**
     * Menu entries in tab order; the pager adapter, the navigator count and findMenuPosition all
     * read this list.
     */
    private List<SocialMenuModel> menuModels = new ArrayList<>();

    /**
     * Builds the three tabs with menu types equal to their positions (0 follow, 1 plaza, 2 chat).
     * It must run before the adapter is created in initView.
     */
    private void initMenuItems() {
        menuModels.add(SocialMenuModel.newInstance(0, "关注"));
        menuModels.add(SocialMenuModel.newInstance(1, "广场"));
        menuModels.add(SocialMenuModel.newInstance(2, "聊天消息    "));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_menu;
    }

    @Override
    protected void initData() {
        super.initData();
        reportInfo = new ReportInfo();
        abTestEnabled = AbTestManager.getInstance().isHideLayoutEnabled();
    }

    /**
     * Moves the pager and reports event335 with a from code taken from the menu type: follow 1,
     * plaza 2, search 3, chat 4, and 2 for any other type. For example, position 2 in this list
     * has menu type 2 and reports from 4. An invalid position still reaches setCurrentItem but
     * skips the guide dismissal and the report.
     */
    public void selectTab(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        if (ListUtils.isValidIndex(position, menuModels) && menuModels.get(position).getMenuType() == 3) {
            MainTabIntroManager.getInstance().dismissLiveTopGuide();
        }
        if (ListUtils.isValidIndex(position, menuModels)) {
            int menuType = menuModels.get(position).getMenuType();
            String from = "2";
            switch (menuType) {
                case 0:
                    // 关注
                    from = "1";
                    break;
                case 1:
                    // 广场
                    from = "2";
                    break;
                case 2:
                    // 聊天
                    from = "4";
                    break;
                case 3:
                    // 搜索
                    from = "3";
                    break;
            }
            ReportUtil.reportEvent335(new ReportInfo().setFrom(from));
        }
    }

    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Wires the adapter, pager and indicator together. The offscreen limit equals the menu count,
     * so all three pages stay created and getActiveFragment can return any of them.
     */
    @Override
    protected void initView(View rootView) {
        initMenuItems();
        pagerAdapter = new SocialMenuPagerAdapter(getChildFragmentManager(), menuModels);
        mViewPager.setOffscreenPageLimit(menuModels.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return menuModels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTitleView(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        };
        navigator.setAdapter(navigatorAdapter);

        mMagicIndicator.setNavigator(navigator);

        // Binds the indicator to the pager so tab highlighting follows swipes as well as clicks.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // Runs only once, because the listener removes itself on the first layout pass. It then
        // sets the screenshot crop height to the pager's on-screen top plus the indicator height.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int locations[] = new int[2];
                mViewPager.getLocationOnScreen(locations);
                int y = locations[1];
                ScreenShotUtil.getInstance().setCropHeight(y + mMagicIndicator.getHeight());
            }
        });

    }

    @Override
    protected void initEvents() {
        // Chooses the starting tab. Either the IM jump flag in the arguments or a red dot on the
        // social bottom tab selects the chat page. The flag is removed after reading so that a
        // later onHiddenChanged does not jump again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("extra_social_should_jump_to_im", false)) {
                currentPosition = findMenuPosition(2);
            }
            getArguments().remove("extra_social_should_jump_to_im");
        }
        if (BottomTabManager.getInstance().isRedShow(BottomTabType.SOCIAL)) {
            currentPosition = findMenuPosition(2);
            // The plaza red dot is posted only once. The preference defaults to true, and the
            // delayed task sends a badge event for menu type 1 with count -1 (a plain dot) and
            // then stores false. When the social bottom tab has no red dot, the preference is
            // cleared, so this dot is not shown on a later visit.
            if (SpUtil.getData("key_social_show_plaza_red_dot", true).booleanValue()) {
                if (handler == null) {
                    handler = new WeakHandler();
                }
                // Posted through the handler after 200 ms, so onDestroy can cancel it if the
                // fragment goes away first.
                handler.postDelayed(() -> {
                    // 广场红点
                    EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(1, -1));
                    SpUtil.putData("key_social_show_plaza_red_dot", false);
                }, 200);
            }
        } else {
            SpUtil.putData("key_social_show_plaza_red_dot", false);
        }
        // selectTab runs after currentPosition is already set, so onPageSelected returns early;
        // refreshState and the button visibility below are therefore applied here directly.
        selectTab(currentPosition);
        refreshState();
        // With both AB flags on, the plaza page shows the UGC button and other pages show the keys
        // button, matching what onPageSelected animates later. With one flag on, only that button
        // shows; with neither, both are hidden.
        if (AbTestManager.getInstance().isImKeyEnable() && AbTestManager.getInstance().isSocialUgc()) {
            if (currentPosition == 1) {
                mTvKeys.setVisibility(View.GONE);
                mTvUgc.setVisibility(View.VISIBLE);
            } else {
                mTvKeys.setVisibility(View.VISIBLE);
                mTvUgc.setVisibility(View.GONE);
            }
        } else if (AbTestManager.getInstance().isImKeyEnable()) {
            mTvKeys.setVisibility(View.VISIBLE);
            mTvUgc.setVisibility(View.GONE);
        } else if (AbTestManager.getInstance().isSocialUgc()) {
            mTvKeys.setVisibility(View.GONE);
            mTvUgc.setVisibility(View.VISIBLE);
        } else {
            mTvKeys.setVisibility(View.GONE);
            mTvUgc.setVisibility(View.GONE);
        }
        if (handler == null) {
            handler = new WeakHandler();
        }
    }

    /**
     * Returns the index of the first entry with the given menu type, or 0 when none matches, so an
     * unknown type falls back to the first tab.
     */
    private int findMenuPosition(int menuType) {
        int position = 0;
        int menuSize = menuModels.size();
        for (int i = 0; i < menuSize; i++) {
            if (menuModels.get(i).getMenuType() == menuType) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Sets or clears the badge on the tab for the event's menu type. Counts below -1 clear it, -1
     * shows a plain red dot, 0 clears it, and larger counts show the number capped at 99 and shown
     * as 99+; for example, 150 shows 99+ and 7 shows 7.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialMenuBadgeEvent(SocialMenuBadgeEvent event) {
        if (badgeViews == null || event == null) {
            return;
        }
        int menuPosition = findMenuPosition(event.getmMenuType());
        SoftReference<BadgePagerTitleView> badgePagerTitleViewSoftReference = badgeViews.get(menuPosition);
        if (badgePagerTitleViewSoftReference == null || badgePagerTitleViewSoftReference.get() == null) {
            return;
        }
        final BadgePagerTitleView badgePagerTitleView = badgePagerTitleViewSoftReference.get();

        int badgeCount = event.getmBadgeCount();
        String countDescription = badgeCount + "";
        if (badgeCount < -1) {
            badgeCount = 0;
            countDescription = "";
        }
        if (badgeCount > 99) {
            badgeCount = 99;
            countDescription = badgeCount + "+";
        }
        // The old badge is always removed first, so even the early return below leaves the chat
        // tab without a badge while the chat page is shown.
        badgePagerTitleView.setBadgeView(null);
        if (event.getmMenuType() == 2 && currentPosition == 2) {
            // 不显示 im tab的badge
            return;
        }
        switch (badgeCount) {
            case -1:
                // Inflated without a parent; setBadgeView attaches it to the title view.
                ImageView dotView = (ImageView) LayoutInflater.from(activityContext).inflate(R.layout.simple_red_dot_badge_layout, null);
                badgePagerTitleView.setBadgeView(dotView);
                break;
            case 0:
                break;
            default:
                TextView badgeView = (TextView) LayoutInflater.from(activityContext).inflate(R.layout.simple_count_badge_layout, null);
                badgeView.setText(countDescription);
                badgePagerTitleView.setBadgeView(badgeView);
        }
    }

    /**
     * Called when the pager settles on a page; it returns at once when the position has not
     * changed.
     */
    @Override
    public void onPageSelected(int position) {
        if (mViewPager == null || currentPosition == position) {
            return;
        }
        // currentPosition still holds the page being left at this point, so notifyFaceList reaches
        // the outgoing page's fragment.
        if (position == 0) {
            notifyFaceList(false);
        }
        // Reports how long the previous page was shown, using its index as the channel, before the
        // timer restarts for the new page.
        if (currentPosition != -1) {
            lastPosition = currentPosition;
            long duration = SystemClock.elapsedRealtime() - pageStartTime;
            if (duration > durationThreshold) {
                ReportUtil.reportEvent153(new ReportInfo().setPvId(null).setChannel(currentPosition + "").setDuration(String.valueOf(duration)).setTab("1"));
            }
        }
        pageStartTime = SystemClock.elapsedRealtime();
        currentPosition = position;
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        // The action is 1 when onTabClicked set the flag and 2 for a swipe; the flag is then reset
        // so the next change starts as a swipe.
        if (tabClicked) {
            reportInfo.setAction("1");
            ReportUtil.reportEvent103(reportInfo);
        } else {
            reportInfo.setAction("2");
            ReportUtil.reportEvent103(reportInfo);
        }
        tabClicked = false;
        // updateSocialKeyState and the badge clearing below work on the new position, which is why
        // currentPosition is assigned before them.
        updateSocialKeyState(position);
        // Landing on the plaza or chat tab removes its badge; the follow tab keeps its badge.
        if (position == 1 || position == 2 || position == 3) {
            SoftReference<BadgePagerTitleView> badgeViewSoftReference = badgeViews.get(position);
            if (badgeViewSoftReference != null && badgeViewSoftReference.get() != null) {
                badgeViewSoftReference.get().setBadgeView(null);
            }
        }
        // Only when both buttons are enabled: the plaza page swaps in the UGC button and other
        // pages swap in the keys button.
        if (AbTestManager.getInstance().isImKeyEnable() && AbTestManager.getInstance().isSocialUgc()) {
            if (position == 1) {
                animateBadgeSwitch(mTvUgc, mTvKeys);
            } else {
                animateBadgeSwitch(mTvKeys, mTvUgc);
            }
        }

        // Reports event335 with the same menu-type mapping as selectTab, so swipes are reported as
        // well.
        if (ListUtils.isValidIndex(position, menuModels)) {
            int menuType = menuModels.get(position).getMenuType();
            String from = "2";
            switch (menuType) {
                case 0:
                    // 关注
                    from = "1";
                    break;
                case 1:
                    // 广场
                    from = "2";
                    break;
                case 2:
                    // 聊天
                    from = "4";
                    break;
                case 3:
                    // 搜索
                    from = "3";
                    break;
            }
            ReportUtil.reportEvent335(new ReportInfo().setFrom(from));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs the key task timer only while the social bottom tab is current. On the plaza page it
     * enables the timer and shows it after 500 ms; on other pages it disables and dismisses it.
     */
    private void updateSocialKeyState(final int position) {
        if (BottomTabManager.getInstance().getCurTabType() != BottomTabType.SOCIAL) {
            return;
        }
        if (position == 1) {
            SocialKeyManager.getInstance().setTaskTimerEnabled(true);
            if (handler == null) {
                handler = new WeakHandler();
            }

            handler.postDelayed(() -> {
                SocialKeyManager.getInstance().showKeyTaskTimer(activityRef.get());
            },500);
        } else {
            SocialKeyManager.getInstance().setTaskTimerEnabled(false);
            SocialKeyManager.getInstance().dismissKeyTaskTimer(activityRef.get());
        }
    }

    /**
     * Switching to another bottom tab pauses the plaza stay timer; switching back to the social
     * tab reports the face list as shown and resumes the timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        switch (event.getType()) {
            case HOME:
                refreshPlaza();
                break;
            case SMALL_VIDEO:
                refreshPlaza();
                break;
            case PERSON:
                refreshPlaza();
                break;
            case LIVE:
                refreshPlaza();
                break;
            case SOCIAL:
                notifyFaceList(true);
                showPlaza();
                break;
        }
    }

    /**
     * Pauses the stay timer of the current page when that page is the plaza fragment; other pages
     * are left untouched.
     */
    private void refreshPlaza() {
        if (getCurrentFragment() instanceof SocialPlazaFragment) {
            SocialPlazaFragment published = (SocialPlazaFragment) getCurrentFragment();
            if (published != null) {
                published.pauseStayTimer();
            }
        }
    }

    /**
     * Resumes the plaza stay timer under the same condition that refreshPlaza uses to pause it.
     */
    private void showPlaza() {
        if (getCurrentFragment() instanceof SocialPlazaFragment) {
            SocialPlazaFragment published = (SocialPlazaFragment) getCurrentFragment();
            if (published != null) {
                published.resumeStayTimer();
            }
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(getCurrentIndex());
    }

    /**
     * Returns the adapter's fragment at the index, or null when there is no adapter, the index is
     * out of range, or the fragment is not attached. Callers therefore only need an instanceof
     * check.
     */
    private Fragment getFragmentAt(int index) {
        if (pagerAdapter == null) {
            return null;
        }
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return null;
        }
        Fragment fragment = null;
        if (getCurrentIndex() < pagerAdapter.getCount()) {
            fragment = pagerAdapter.getActiveFragment(index);
        }
        return (fragment == null || !fragment.isAdded()) ? null : fragment;
    }

    /**
     * Restarts the stay timer so that time spent paused is not counted, then brings the keys label
     * and key timer up to date.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageStartTime = SystemClock.elapsedRealtime();
        refreshState();
    }

    private boolean hasSearchMenu() {
        for (SocialMenuModel menuModel : menuModels) {
            if (menuModel.getMenuType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the stay on the current page when it exceeds the threshold; onResume starts a fresh
     * measurement.
     */
    @Override
    public void onPause() {
        super.onPause();
        recordPostCardHide();
        long duration = SystemClock.elapsedRealtime() - pageStartTime;
        if (duration > durationThreshold) {
            ReportUtil.reportEvent153(new ReportInfo().setPvId(null).setChannel(currentPosition + "").setDuration(String.valueOf(duration)).setTab("1"));
        }
    }

    /**
     * When the fragment is shown again, it picks the tab the same way initEvents does but leaves
     * currentPosition unchanged. selectTab can then trigger onPageSelected and its reporting when
     * the target differs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            int targetPosition = currentPosition;
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBoolean("extra_social_should_jump_to_im", false)) {
                    targetPosition = findMenuPosition(2);
                }
                getArguments().remove("extra_social_should_jump_to_im");
            }
            if (BottomTabManager.getInstance().isRedShow(BottomTabType.SOCIAL)) {
                targetPosition = findMenuPosition(2);
            }
            selectTab(targetPosition);
            refreshState();
            // The chat page's onHiddenChanged(false) is called directly when this parent is shown
            // again, so that page can react to becoming visible.
            Fragment fragment = pagerAdapter.getActiveFragment(findMenuPosition(2));
            if (fragment instanceof ContactListFragment) {
                pagerAdapter.getActiveFragment(findMenuPosition(2)).onHiddenChanged(false);
            }
            if (handler == null) {
                handler = new WeakHandler();
            }
        }
    }

    /**
     * Syncs the keys label and key task timer with currentPosition, and hides the IM bubble unless
     * the chat page is shown.
     */
    private void refreshState() {
        updateKeysCount();
        updateSocialKeyState(currentPosition);
        if (currentPosition != 2) {
            ImBubbleManager.getInstance().hideBubble();
        }
    }

    /**
     * Shows the key count as x followed by the number, or a bare 0; for example, 5 gives x5.
     */
    private void updateKeysCount() {
        int keyCount = SocialKeyManager.getInstance().getKeyCount();
        String keyText = "x" + keyCount;
        keyText = keyCount == 0 ? "0" : keyText;
        mTvKeys.setText(keyText);
    }

    /**
     * Returns the cached badge title view for the index, and builds a new one when none was cached
     * or its soft reference was cleared.
     */
    private IPagerTitleView createTitleView(Context context, final int index) {
        String menuName = menuModels.get(index).getMenuName();
        SoftReference<BadgePagerTitleView> badgePagerTitleView = (badgeViews == null) ? null : badgeViews.get(index);
        if (badgePagerTitleView == null || badgePagerTitleView.get() == null) {
            final BadgePagerTitleView badgeView = new BadgePagerTitleView(context);

            SimplePagerTitleView titleView = new ScaleTransitionPagerTitleViewForReal(context);
            titleView.setTag(index);
            titleView.setText(menuName);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(badgePadding,0,badgePadding,0);
            titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_4C4C4C));
            titleView.setSelectedColor(ContextCompat.getColor(context, R.color.app_theme));
            // onTabClicked runs before selectTab so that tabClicked is already set when
            // onPageSelected fires. The badge is cleared on every click, including a click on the
            // tab already shown.
            titleView.setOnClickListener(v -> {
                onTabClicked(index);
                selectTab(index);
                badgeView.setBadgeView(null);
            });
            badgeView.setInnerPagerTitleView(titleView);
            badgeView.setTag(index);
            // Follow and plaza badges sit 5dp to the right of the title text, level with its top.
            // The badges for index 2 and 3 sit 30dp in from the view's right edge and 5dp below
            // its top.
            if (index == 0) {
                applyLeftBadgeRule(badgeView); // 关注tab
            } else if (index == 1) {
                applyLeftBadgeRule(badgeView); // 广场tab
            } else if (index == 2) {
                applyRightBadgeRule(badgeView); // 聊天tab
            } else if (index == 3) {
                applyRightBadgeRule(badgeView);
            }
            // Badges are not removed automatically on selection; onPageSelected and the click
            // listener clear them explicitly.
            badgeView.setAutoCancelBadge(false);
            badgePagerTitleView = new SoftReference<>(badgeView);
            badgeViews.put(index, badgePagerTitleView);
        }
        return badgePagerTitleView.get();
    }

    private void applyLeftBadgeRule(BadgePagerTitleView view) {
        view.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtil.dp2px(5f)));
        view.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
    }

    private void applyRightBadgeRule(BadgePagerTitleView view) {
        view.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT, ScreenUtil.dp2px(-30f)));
        view.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, ScreenUtil.dp2px(5f)));
    }

    /**
     * Removes pending handler work so the delayed red dot and key timer tasks cannot run after
     * destruction, then resets the video caches.
     */
    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        CacheVideoListUtil.resetFlagCounts();
        CacheChatVideoUtil.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        int type = event.type;
    }

    /**
     * Keeps the keys label in step with key changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyChangeEvent(SocialKeyEvent event) {
        updateKeysCount();
    }

    /**
     * Reselecting the social bottom tab refreshes the plaza when it is showing, and otherwise
     * reports the face list as shown. Nothing happens when the activity is gone or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (event.getType() == BottomTabType.SOCIAL) {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            if (!refreshCurrentPlaza(true)) {
                notifyFaceList(true);
            }
        }
    }

    /**
     * Forwards the shown or hidden state only when the current page is a face list fragment.
     */
    private void notifyFaceList(boolean selected) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof FaceListFragment) {
            ((FaceListFragment) fragment).reportFaceListShow(selected);
        }
    }

    /**
     * 当前页为广场时刷新广场，返回是否已刷新
     */
    private boolean refreshCurrentPlaza(boolean fromBottomTab) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SocialPlazaFragment) {
            SocialPlazaFragment plazaFragment = (SocialPlazaFragment) fragment;
            if (plazaFragment == null) {
                return false;
            }
            // Passes 2 as the source for a bottom-tab reselect and 4 for a click on the top tab
            // already shown.
            plazaFragment.refresh(fromBottomTab ? "2" : "4");
            return true;
        }
        return false;
    }

    /**
     * Marks the next page change as a click. A click on the tab already shown refreshes the plaza,
     * since no page change follows.
     */
    public void onTabClicked(int position) {
        tabClicked = true;
        if (currentPosition == position) {
            refreshCurrentPlaza(false);
        }
    }

    /**
     * Clamps the -1 sentinel and other negatives to the first page.
     */
    private int getCurrentIndex() {
        return currentPosition < 0 ? 0 : currentPosition;
    }

    /**
     * Returns the navigator's view for the index, or null before the indicator or its navigator is
     * set.
     */
    private View getChannelView(int index) {
        if (mMagicIndicator != null && mMagicIndicator.getNavigator() != null) {
            return mMagicIndicator.getNavigator().getChannelView(index);
        }
        return null;
    }

    @OnClick(R.id.tv_keys)
    public void onKeysClick(View view) {
        // Ignores repeat taps within 500 ms so that the task center opens only once.
        if (ClickUtil.isFastDoubleClick(-1, 500)) return;
        SocialKeyManager.getInstance().openTaskCenterWithParam("1", "?finishSelf=false");
    }

    /**
     * Opens UGC creation only after a login check and a storage permission grant. On denial it
     * shows the permission dialog, provided the activity still exists.
     */
    @OnClick(R.id.tv_ugc)
    public void onUgcClick(View view) {
        if (ClickUtil.isFastDoubleClick(-1, 500)) return;
        if (checkLogin("31")) {
            ReportUtil.reportEvent231();
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    Router.build("qkan://app/social_ugc").go(SocialMenuFragment.this);
                }

                @Override
                public void onDenied() {
                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }
                    PermissionManager.showDynamicPermissionDialog(activityRef.get());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Shows a toast for social events of type 114; other types are ignored.
        if (event.type == 114) {
            MsgUtilsWrapper.showToast(activityRef.get(), "发布成功");
        }
    }

    /**
     * Kept in fields so that a new switch can cancel the one still running.
     */
    AnimatorSet hideAnimSet;
    AnimatorSet showAnimSet;
    /**
     * 切换动画
     */
    private void animateBadgeSwitch(View showView, View hideView) {
        // Running sets are cancelled first so switches do not overlap. Cancelling the old hide set
        // also fires its end listener, which sets that view GONE. showView is made visible only
        // after that, so a view being shown again is not left hidden.
        if (hideAnimSet != null) {
            hideAnimSet.cancel();
        }
        if (showAnimSet != null) {
            showAnimSet.cancel();
        }
        hideAnimSet = new AnimatorSet();
        ObjectAnimator disAppearAlphaAnimator = ObjectAnimator.ofFloat(hideView, "alpha", 1.0f, 0.0f);
        ObjectAnimator disAppearScaleXAnimator = ObjectAnimator.ofFloat(hideView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator disAppearScaleYAnimator = ObjectAnimator.ofFloat(hideView, "scaleY", 1.0f, 0.0f);
        // Alpha and both scales go from 1 to 0 together after a 100 ms delay; the view becomes
        // GONE only when the set ends.
        hideAnimSet.play(disAppearAlphaAnimator).with(disAppearScaleXAnimator).with(disAppearScaleYAnimator).after(100);
        hideAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hideView == null) {
                    return;
                }
                hideView.setVisibility(View.GONE);
            }
        });
        hideAnimSet.start();

        showAnimSet = new AnimatorSet();
        // The incoming view is set visible before its animation starts and grows from 0 after the
        // same 100 ms delay, so both transitions run in step.
        showView.setVisibility(View.VISIBLE);
        ObjectAnimator appearAlphaAnimator = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1.0f);
        ObjectAnimator appearScaleXAnimator = ObjectAnimator.ofFloat(showView, "scaleX", 0f, 1.0f);
        ObjectAnimator appearScaleYAnimator = ObjectAnimator.ofFloat(showView, "scaleY", 0f, 1.0f);
        showAnimSet.play(appearAlphaAnimator).with(appearScaleXAnimator).with(appearScaleYAnimator).after(100);
        showAnimSet.start();
    }

}
