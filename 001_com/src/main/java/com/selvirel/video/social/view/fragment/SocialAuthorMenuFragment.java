/*
 * Shows an author's profile page: a collapsing header with avatar, name, signature, counts, live
 * badge and follow controls, above a pager of author content pages. initData creates the
 * presenter, which initView then gives the author read from the arguments or the host activity's
 * extras before asking it to load the author again and building the pager. The presenter's results
 * come back through setAuthorFollowed, onFollowSucceeded and onFollowFailed, while the follow
 * button, the unfollow popup and login events send actions to it. As the app bar collapses,
 * applyScrollOffset resizes, moves and fades the header views by interpolating each size between
 * an expanded and a collapsed value using the reported percentage. currentPageIndex, kept by the
 * pager listener, lets the click handlers and isAtTop reach the page currently on screen.
 */
package com.selvirel.video.social.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.util.AppBarStateChangeListener;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.TabLayoutHelper;
import com.selvirel.video.social.presenter.ISocialAuthorMenuPresenter;
import com.selvirel.video.social.presenter.impl.SocialAuthorMenuPresenter;
import com.selvirel.video.social.view.ISocialMenuView;
import com.selvirel.video.social.view.adapter.SocialAuthorMenuPageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialAuthorMenuFragment extends SocialBaseFragment implements ISocialMenuView {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author_menu;
    }

    /**
     * Values of the "social_author_page" argument; setupPager maps them to the tab opened first,
     * and any other value opens the first page.
     */
    public static final int PAGE_FAVORITE = 1;
    public static final int PAGE_WORKS = 2;

    @BindView(R.id.coordinatorlayout)
    CollapsingToolbarLayout mCoordinatorlayout;
    @BindView(R.id.img_header)
    ImageView mIvTopBg;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.avatar_layout)
    View mAvatarLayout;
    @BindView(R.id.img_avatar)
    SimpleDraweeView mImgAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_live)
    LiveView mTvLive;
    @BindView(R.id.tv_attention)
    TextView mTvAttention;
    @BindView(R.id.img_more)
    ImageView mImgMore;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.tv_dynamic)
    TextView mTvDynamic;
    @BindView(R.id.tv_dynamic_des)
    TextView mTvDynamicDes;
    @BindView(R.id.tv_fans)
    TextView mTvFans;
    @BindView(R.id.tv_fans_des)
    TextView mTvFansDes;
    @BindView(R.id.tv_sign_tag)
    TextView mTvSignTag;
    @BindView(R.id.appbar)
    AppBarLayout mAppbarlayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_dialog_bg)
    View mViewDialogBg;
    @BindView(R.id.view_pager)
    ViewPagerFixed mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.img_avatar_live)
    ImageView mAvatarLiveBg;
    @BindView(R.id.tv_avatar_live)
    LiveView mAvatarLive;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    /**
     * Popup content inflated once in initView and reused by every popup built in onMoreClick;
     * clicking it dismisses the popup and asks the presenter to unfollow.
     */
    private View unfollowView;
    /**
     * Last percentage applied by applyScrollOffset; starting at -99 means the first reported
     * percentage is applied unless it is exactly -99.
     */
    private float lastOffset = -99;
    /**
     * Position of the selected pager page, changed only by the listener added in setupPager; with
     * the single-page layout it stays 0.
     */
    private int currentPageIndex = 0;
    /**
     * Raw "social_author_page" value; initialTab is the tab index setupPager derives from it.
     */
    private int authorPage;
    private int initialTab;

    /**
     * Screen width in dp, used to place the live badge relative to the right edge when the header
     * is collapsed.
     */
    private int screenWidthDp;
    /**
     * These LayoutParams are read once by cacheLayoutParams and then edited in place on each
     * offset change, so the views are not queried and cast on every scroll step.
     */
    private RelativeLayout.LayoutParams topLayoutParams;
    private RelativeLayout.LayoutParams avatarLayoutParams;
    private RelativeLayout.LayoutParams moreLayoutParams;
    private RelativeLayout.LayoutParams nameLayoutParams;
    private RelativeLayout.LayoutParams dynamicLayoutParams;
    private RelativeLayout.LayoutParams fansLayoutParams;
    private RelativeLayout.LayoutParams dynamicDesLayoutParams;
    private RelativeLayout.LayoutParams fansDesLayoutParams;
    private RelativeLayout.LayoutParams liveLayoutParams;
    private RelativeLayout.LayoutParams attentionLayoutParams;
    private RelativeLayout.LayoutParams lineLayoutParams;
    private LinearLayout.LayoutParams signLayoutParams;
    private FrameLayout.LayoutParams avatarLiveLayoutParams;

    private ISocialAuthorMenuPresenter presenter;
    private CustomPopWindow popWindow;
    private boolean isLiveAnchor = false;
    /**
     * Last known follower count as a number; onFollowSucceeded moves it by one so the shown count
     * changes without reloading the author.
     */
    private int fanCountValue = 0;

    private SocialAuthorMenuPageAdapter pageAdapter;

    @Override
    protected void initEvents() {
    }

    /**
     * Computes the screen width in dp and creates the presenter only when none exists, so a
     * repeated call keeps the same presenter and the author it holds; initView calls the presenter
     * directly and relies on it being set here.
     */
    @Override
    protected void initData() {
        super.initData();
        screenWidthDp = ScreenUtil.px2dp(ScreenUtil.getScreenWidth());
        if (presenter == null) {
            presenter = new SocialAuthorMenuPresenter(this);
        }
    }

    /**
     * Styles the header, installs the app bar listener and popup view, then reads the author;
     * without arguments, extras or a readable author the host activity is finished and no pager is
     * built.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The counts use a font loaded from the app's assets; the null checks skip views that are
        // not bound.
        Typeface typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        if (typeface != null) {
            if (mTvFans != null) {
                mTvFans.setTypeface(typeface);
            }
            if (mTvDynamic != null) {
                mTvDynamic.setTypeface(typeface);
            }
        }
        mCoordinatorlayout.setCollapsedTitleTextColor(ResourcesUtils.getColor(R.color.home_text));
        mCoordinatorlayout.setExpandedTitleColor(ResourcesUtils.getColor(R.color.home_text));
        mTvLive.setDefaultView(false);
        // The listener and popup view are created before the argument checks, so they exist even
        // on the paths that finish the activity.
        setupAppBarListener();
        createUnfollowView();
        Bundle bundle = getArguments();
        // Fragment arguments take priority; the host activity's extras are only read when the
        // fragment has none.
        if (bundle == null) {
            bundle = activityRef.get().getIntent().getExtras();
        }
        if (bundle == null) {
            activityRef.get().finish();
            return;
        }
        authorPage = bundle.getInt("social_author_page", 0);
        Author author = null;
        try {
            // A failed cast or any other Throwable while reading the author also finishes the
            // activity. setAuthor runs before the null check, so the presenter is given a null
            // author too.
            author = (Author) bundle.getSerializable("extra_social_author_info");
            presenter.setAuthor(author);
            if (author == null) {
                activityRef.get().finish();
                return;
            }
            // Passing true fills the header from the bundle's author without touching the follow
            // button's visibility.
            setAuthorFollowed(true, author);
        } catch (Throwable error) {
            activityRef.get().finish();
            return;
        }
        // The header first shows the bundle copy of the author; the presenter then loads the
        // author again by the same id.
        presenter.handleAuthorId(author.getId());
        presenter.loadAuthorInfo(author.getId());
        setupPager(author);
    }

    /**
     * Builds the pager pages and tabs from the AB test value and picks the first tab from
     * authorPage.
     */
    private void setupPager(Author author) {
        mScrollView.setFillViewport(true);
        pageAdapter = new SocialAuthorMenuPageAdapter(getChildFragmentManager());
        // Worked cases: value 3 gives home, works and favorite pages, and authorPage 1 opens tab
        // 2, authorPage 2 opens tab 1. Value 1 gives home plus favorite, any other non-zero value
        // home plus works, and either page constant opens tab 1. Value 0 gives the home page alone
        // with no tabs.
        if (AbTestManager.getInstance().getSocialAuthorVideoList() != 0) {
            if (AbTestManager.getInstance().getSocialAuthorVideoList() == 3) {
                List<SocialPageType> pages = new ArrayList<>();
                pages.add(SocialPageType.AUTHOR_HOME);
                pages.add(SocialPageType.VIDEO_WORKS);
                pages.add(SocialPageType.VIDEO_FAVORITE);
                // With tabs the header background is 236dp and the toolbar 83dp, each 39dp taller
                // than the 197dp and 44dp used without tabs, leaving room for the tab strip.
                mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(47 + 189);
                mToolbar.getLayoutParams().height = ScreenUtil.dp2px(20 + 63);
                pageAdapter.addPages(author.getId(), pages);
                mViewPager.setAdapter(pageAdapter);
                mTabLayout.addTab(mTabLayout.newTab().setText("动态"));
                mTabLayout.addTab(mTabLayout.newTab().setText("作品"));
                mTabLayout.addTab(mTabLayout.newTab().setText("收藏"));
                switch (authorPage) {
                    case PAGE_FAVORITE:
                        initialTab = 2;
                        break;
                    case PAGE_WORKS:
                        initialTab = 1;
                        break;
                    default:
                        initialTab = 0;
                }
            } else {
                List<SocialPageType> pages = new ArrayList<>();
                pages.add(SocialPageType.AUTHOR_HOME);
                pages.add(AbTestManager.getInstance().getSocialAuthorVideoList() == 1 ? SocialPageType.VIDEO_FAVORITE : SocialPageType.VIDEO_WORKS);
                mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(47 + 189);
                mToolbar.getLayoutParams().height = ScreenUtil.dp2px(20 + 63);
                pageAdapter.addPages(author.getId(), pages);
                mViewPager.setAdapter(pageAdapter);
                mTabLayout.addTab(mTabLayout.newTab().setText("动态"));
                mTabLayout.addTab(mTabLayout.newTab().setText(AbTestManager.getInstance().getSocialAuthorVideoList() == 1 ? "收藏" : "作品"));
                switch (authorPage) {
                    case PAGE_FAVORITE:
                    case PAGE_WORKS:
                        initialTab = 1;
                        break;
                    default:
                        initialTab = 0;
                }
            }
            mTabLayout.setupWithViewPager(mViewPager);
            // The listener is added before setCurrentItem, so moving to initialTab already updates
            // currentPageIndex through onPageSelected.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPageIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mViewPager.setCurrentItem(initialTab);
            // Styled after the tabs exist; its selected index is initialTab so the highlighted tab
            // matches the page opened.
            initTabIndicator();
        } else {
            // Without tabs the top image is 197dp, the same height applyScrollOffset gives the top
            // block at percent 0.
            List<SocialPageType> pages = new ArrayList<>();
            pages.add(SocialPageType.AUTHOR_HOME);
            pageAdapter.addPages(author.getId(), pages);
            mViewPager.setAdapter(pageAdapter);
            mTabLayout.setVisibility(View.GONE);
            mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(47 + 150);
            mToolbar.getLayoutParams().height = ScreenUtil.dp2px(20 + 24);
        }
    }

    /**
     * Selected tab is shown at 16 in bold with the theme color and the others at 14 in grey, under
     * a 47dp wide, 2dp high indicator.
     */
    private void initTabIndicator() {
        new TabLayoutHelper.Builder(mTabLayout)
                .setIndicatorColor(ContextCompat.getColor(getContext(), R.color.app_theme))
                .setIndicatorHeight(ScreenUtil.dp2px(2))
                .setIndicatorWidth(ScreenUtil.dp2px(47))
                .setUnselectedTextColor(ContextCompat.getColor(getContext(), R.color.color_636363))
                .setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.app_theme))
                .setBold(true).setSelectedTextSize(16).setUnselectedTextSize(14)
                .setSelectedIndex(initialTab)
                .build();
    }

    public void setupAppBarListener() {
        mAppbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

            }

            // Skips the update while any of these bound views is null, since applyScrollOffset
            // dereferences them without checks.
            @Override
            public void onOffsetPercentChanged(float percent) {
                if (mRlTop == null || mIvTopBg == null
                        || mImgAvatar == null || mImgMore == null
                        || mTvName == null || mTvDynamic == null
                        || mTvFans == null || mTvLive == null
                        || mTvAttention == null || mTvSign == null) {
                    return;
                }
                applyScrollOffset(percent);
            }
        });
    }

    /**
     * Only the twelve fields in the condition are tested; signLayoutParams is refreshed alongside
     * them. Each cast assumes the view's parent in the layout is of the matching type.
     */
    private void cacheLayoutParams() {
        if (topLayoutParams == null || avatarLayoutParams == null || moreLayoutParams == null || nameLayoutParams == null
                || dynamicLayoutParams == null || fansLayoutParams == null || liveLayoutParams == null || attentionLayoutParams == null
                || dynamicDesLayoutParams == null || fansDesLayoutParams == null || lineLayoutParams == null || avatarLiveLayoutParams == null) {
            topLayoutParams = (RelativeLayout.LayoutParams) mRlTop.getLayoutParams();
            avatarLayoutParams = (RelativeLayout.LayoutParams) mAvatarLayout.getLayoutParams();
            moreLayoutParams = (RelativeLayout.LayoutParams) mImgMore.getLayoutParams();
            nameLayoutParams = (RelativeLayout.LayoutParams) mTvName.getLayoutParams();
            dynamicLayoutParams = (RelativeLayout.LayoutParams) mTvDynamic.getLayoutParams();
            fansLayoutParams = (RelativeLayout.LayoutParams) mTvFans.getLayoutParams();
            dynamicDesLayoutParams = (RelativeLayout.LayoutParams) mTvDynamicDes.getLayoutParams();
            fansDesLayoutParams = (RelativeLayout.LayoutParams) mTvFansDes.getLayoutParams();
            liveLayoutParams = (RelativeLayout.LayoutParams) mTvLive.getLayoutParams();
            attentionLayoutParams = (RelativeLayout.LayoutParams) mTvAttention.getLayoutParams();
            lineLayoutParams = (RelativeLayout.LayoutParams) mViewLine.getLayoutParams();
            signLayoutParams = (LinearLayout.LayoutParams) networkErrorView.getLayoutParams();
            avatarLiveLayoutParams = (FrameLayout.LayoutParams) mAvatarLive.getLayoutParams();
        }
    }

    /**
     * Interpolates every header value linearly between its size at percent 0 and at percent 1; the
     * worked numbers below use those two ends.
     */
    private void applyScrollOffset(float percent) {
        // A repeated percentage returns early, so the same layout is not requested twice.
        if (lastOffset == percent) {
            return;
        }
        lastOffset = percent;
        cacheLayoutParams();
        //header
        topLayoutParams.height = ScreenUtil.dp2px(47 + 150 - 153 * percent);
        // Top block height: 197dp at percent 0, 44dp at percent 1.
        mRlTop.setLayoutParams(topLayoutParams);
        //avatar
        avatarLayoutParams.height = ScreenUtil.dp2px(52 + 40 - 50 * percent);
        // The avatar shrinks from a 92dp to a 42dp square while its margins move from 15, 52 and
        // 27dp (left, top, right) to 45, 2 and 5dp.
        avatarLayoutParams.width = ScreenUtil.dp2px(52 + 40 - 50 * percent);
        avatarLayoutParams.setMargins(ScreenUtil.dp2px(15 + 30 * percent), ScreenUtil.dp2px(52 - 50 * percent), ScreenUtil.dp2px(27 - 22 * percent), 0);
        mAvatarLayout.setLayoutParams(avatarLayoutParams);

        //avatarLive
        avatarLiveLayoutParams.height = ScreenUtil.dp2px(20 - 20 * percent);
        // The live badge over the avatar shrinks from 58 by 20dp to nothing and fades out with its
        // background.
        avatarLiveLayoutParams.width = ScreenUtil.dp2px(58 - 58 * percent);
        mAvatarLive.setLayoutParams(avatarLiveLayoutParams);
        mAvatarLive.setAlpha(1 - 1 * percent);
        mAvatarLiveBg.setAlpha(1 - 1 * percent);
        //line
        lineLayoutParams.height = ScreenUtil.dp2px(10 - 10 * percent);
        mViewLine.setLayoutParams(lineLayoutParams);
        // The view read into signLayoutParams is only resized while visible, from 42dp down to 0.
        if (networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE) {
            signLayoutParams.height = ScreenUtil.dp2px(42 - 42 * percent);
            networkErrorView.setLayoutParams(signLayoutParams);
        }
        //name
        nameLayoutParams.setMargins(0, ScreenUtil.dp2px(8 * percent), ScreenUtil.dp2px(85 * percent), 0);
        //more
        mImgMore.setAlpha(1 - 1 * percent);
        //dynamic
        mTvDynamic.setAlpha(1 - 1 * percent);
        //dynamicdes
        mTvDynamicDes.setAlpha(1 - 1 * percent);
        //fans
        mTvFans.setAlpha(1 - 1 * percent);
        //fansdes
        mTvFansDes.setAlpha(1 - 1 * percent);
        //sign
        mTvSign.setAlpha(1 - 1 * percent);
        // The more icon, counts, their labels, signature and tag all fade from opaque at 0 to
        // invisible at 1. The name's margins, changed in place above without their own
        // setLayoutParams call, take effect on the next layout pass.
        mTvSignTag.setAlpha(1 - 1 * percent);
        //attention
        if (mTvAttention.getVisibility() == View.VISIBLE) {
            // Only a visible follow button is animated: 80 by 31dp with 13dp text at 0, all zero
            // at 1, so a hidden button stays untouched.
            mTvAttention.setAlpha(1 - 1 * percent);
            attentionLayoutParams.width = ScreenUtil.dp2px(80 - 80 * percent);
            attentionLayoutParams.height = ScreenUtil.dp2px(31 - 31 * percent);
            mTvAttention.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 - 13 * percent);
            mTvAttention.setLayoutParams(attentionLayoutParams);
        }
        //live
        liveLayoutParams.width = ScreenUtil.dp2px(100 - 25 * percent);
        // The live view shrinks from 100 by 31dp to 75 by 26dp as its top margin goes from 113dp
        // to 9dp.
        liveLayoutParams.height = ScreenUtil.dp2px(31 - 5 * percent);
        // Example: on a 360dp screen at percent 1 the left margin is 134 + 141 = 275dp, leaving
        // 85dp to the right edge, the same 85dp the name gets as its right margin. The fallback of
        // 280dp equals the result for a 365dp screen.
        if (screenWidthDp > 0) {
            liveLayoutParams.setMargins(ScreenUtil.dp2px(134 + (screenWidthDp - 219) * percent), ScreenUtil.dp2px(113 - 104 * percent), 0, 0);
        } else {
            liveLayoutParams.setMargins(ScreenUtil.dp2px(134 + 146 * percent), ScreenUtil.dp2px(113 - 104 * percent), 0, 0);
        }
        // Live animations stop while the header is between the two ends and run again at 0, at 1
        // or outside that range.
        if (0 < percent && percent < 1) {
            mTvLive.stop();
            if (mAvatarLive != null && mAvatarLive.getVisibility() == View.VISIBLE) {
                mAvatarLive.stop();
            }
        } else {
            mTvLive.start();
            if (mAvatarLive != null && mAvatarLive.getVisibility() == View.VISIBLE) {
                mAvatarLive.start();
            }
        }
        mTvLive.setLayoutParams(liveLayoutParams);

        // Fully expanded resets the live view to its default look.
        if (percent == 0) {
            mTvLive.setDefaultView(false);
        } else if (percent == 1) {
            if (isLiveAnchor) {

            }
        }
    }

    /**
     * Fills the header from the author; returns early when the author is null or the views are not
     * bound. With hasUnfollow false it also sets the follow button to the opposite of the more
     * icon.
     */
    @Override
    public void setAuthorFollowed(boolean hasUnfollow, Author author) {
        if (author == null) {
            return;
        }
        if (null == mTvName || null == mImgAvatar || null == mTvSign || null == mTvDynamic || null == mTvFans
                || null == mAvatarLive || null == mTvAttention) {
            return;
        }
        if (!TextUtils.isEmpty(author.getNickname())) {
            mTvName.setText(author.getNickname());
        }
        if (!TextUtils.isEmpty(author.getAvatar())) {
            mImgAvatar.setImageURI(author.getAvatar());
        } else {
            mImgAvatar.setImageResource(PortraitUtil.getDefaultPortraitResId());
        }
        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setText(author.getSign());
        }
        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_656565));
            mTvSign.setText(author.getSign());
        } else {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ababab));
            mTvSign.setText("这个人好懒，都没留下~");
        }
        // The more icon, which opens the unfollow popup, shows only for a followed author.
        mImgMore.setVisibility(author.hasFollow() ? View.VISIBLE : View.GONE);
        if (!hasUnfollow) {
            mTvAttention.setVisibility(author.hasFollow() ? View.GONE : View.VISIBLE);
        }
        try {
            // Counts that cannot be parsed become 0. Any Throwable here is swallowed, leaving
            // earlier text, and fanCountValue unchanged if the failure comes before it is set.
            mTvDynamic.setText(TextUtil.formatCount(NumberUtil.parseInt(author.getDynamicCount(), 0)));
            fanCountValue = NumberUtil.parseInt(author.getFollowCount(), 0);
            mTvFans.setText(TextUtil.formatCount(fanCountValue));
        } catch (Throwable throwable) {
        }
        // isLiveAnchor is read by applyScrollOffset when the header reaches percent 1.
        this.isLiveAnchor = author != null && author.isBroadingAnchor();
    }

    /**
     * Without a network a toast is shown and nothing else; a logged-in user follows by the
     * presenter's author id, anyone else is routed to the login page with a "from" extra.
     */
    @OnClick(R.id.tv_attention)
    public void onAuthorAttentionClick() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前没有网络");
            return;
        }
        if (AccountUtil.getInstance().isLogin()) {
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.followAuthor(presenter.getAuthor().getId());
        } else {
            Router.build("qkan://app/account_login").with("from", "35").go(ContextUtil.getContext());
        }
    }

    /**
     * Clears the video end panel of the current page when it is a SocialAuthorFragment, after
     * checking the presenter has an author.
     */
    @OnClick({R.id.avatar_layout})
    public void onAuthorAvatarClick() {
        if (presenter == null || presenter.getAuthor() == null) {
            return;
        }
        if (getCurrentFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentFragment();
            if (fragment != null) {
                fragment.clearVideoEndPanel();
            }
        }
        presenter.getAuthor();
    }

    /**
     * Opens the message page for the author's chat id, name and avatar, after clearing the current
     * page's video end panel; mTvLive must be bound even though only the presenter's author is
     * used.
     */
    @OnClick({R.id.tv_name, R.id.tv_live})
    public void onAuthorChatClick() {
        if (presenter == null || presenter.getAuthor() == null || mTvLive == null) {
            return;
        }
        if (getCurrentFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentFragment();
            if (fragment != null) {
                fragment.clearVideoEndPanel();
            }
        }
        Author author = presenter.getAuthor();
        Router.build("qkan://app/message_post")
                .with("peer_uid", author.getChatId())
                .with("peer_name", author.getNickname())
                .with("peer_avatar", author.getAvatar())
                .with("extra_news_from", "2")
                .go(getContext());
    }

    /**
     * For an unfollow the follow button returns and the more icon hides, for a follow the reverse.
     * The posted event carries the author id, or an empty string without an author, and code 1 for
     * unfollow, 2 for follow.
     */
    @Override
    public void onFollowSucceeded(boolean unfollow) {
        ToastUtil.showToast(unfollow ? "已取消关注" : "关注成功");
        if (mTvAttention != null) {
            mTvAttention.setVisibility(unfollow ? View.VISIBLE : View.GONE);
        }
        if (mImgMore != null) {
            mImgMore.setVisibility(unfollow ? View.GONE : View.VISIBLE);
        }
        EventBus.getDefault().post(new SocialAttentionEvent().data(presenter.getAuthor() == null ? "" : presenter.getAuthor().getId()).code(unfollow ? 1 : 2));
        // The fan count is taken from the last known numeric count, then
        // moved by one. An unfollow never takes it below 0.
        int fanCount = fanCountValue;
        // Example: fanCountValue 0 and an unfollow gives -1, clamped to 0; 1200 and a follow gives
        // 1201, stored back for the next change.
        if (unfollow) {
            fanCount--;
            fanCount = fanCount >= 0 ? fanCount : 0;
        } else {
            fanCount++;
        }
        fanCountValue = fanCount;
        mTvFans.setText(TextUtil.formatCount(fanCount));
    }

    /**
     * Only a failed follow shows a toast; a failed unfollow is silent.
     */
    @Override
    public void onFollowFailed(boolean unfollow, String errorMsg) {
        if (!unfollow) {
            ToastUtil.showToast("关注失败啦");
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Any previous popup is dismissed first, so only one is open. The new one is 86 by 41dp and
     * drops down from the more icon shifted 53dp left and 10dp up.
     */
    @OnClick(R.id.img_more)
    public void onMoreClick() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
        popWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                .size(ScreenUtil.dp2px(86), ScreenUtil.dp2px(41))
                .setView(unfollowView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        popWindow.showAsDropDown(mImgMore, -ScreenUtil.dp2px(41 + 12), -ScreenUtil.dp2px(10));
    }

    private void createUnfollowView() {
        // Inflated with no parent, so its size comes from the popup builder in onMoreClick rather
        // than from the layout root.
        unfollowView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_author_home_ufollow, null);
        unfollowView.setOnClickListener(v -> {
            if (popWindow != null) {
                popWindow.dissmiss();
            }
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.unfollowAuthor(presenter.getAuthor().getId());
        });
    }

    /**
     * Returns false only when the current page is a SocialAuthorFragment whose list can still
     * scroll up; a missing list, another page type or no current page counts as at top.
     */
    public boolean isAtTop() {
        if (getCurrentFragment() instanceof SocialAuthorFragment) {
            SocialAuthorFragment fragment = (SocialAuthorFragment) getCurrentFragment();
            if (fragment != null) {
                return fragment.mRecyclerView == null || !fragment.mRecyclerView.canScrollVertically(-1);
            }
        }
        return true;
    }

    /**
     * Returns the page at currentPageIndex, or null when there is no adapter, the index is outside
     * the adapter's count, or the fragment is not added.
     */
    private Fragment getCurrentFragment() {
        if (pageAdapter == null) {
            return null;
        }
        if (currentPageIndex < 0 || currentPageIndex >= pageAdapter.getCount()) {
            return null;
        }
        Fragment fragment = pageAdapter.getItem(currentPageIndex);
        return (fragment == null || !fragment.isAdded()) ? null : fragment;
    }

    public void setDialogBgVisible(boolean visible) {
        if (mViewDialogBg == null) {
            return;
        }
        mViewDialogBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Event type 0 reloads the author so the header reflects the new session; type 1 shows the
     * follow button and hides the more icon. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
                if (presenter != null && presenter.getAuthor() != null) {
                    presenter.loadAuthorInfo(presenter.getAuthor().getId());
                }
                break;
            case 1:
                if (mImgMore != null && mTvAttention != null) {
                    mImgMore.setVisibility(View.GONE);
                    mTvAttention.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
