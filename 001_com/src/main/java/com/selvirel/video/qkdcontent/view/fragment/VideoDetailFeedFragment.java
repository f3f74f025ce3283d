/*
 * Shows a detail page for one video followed by a feed of more videos, with a single inline player
 * that moves between RecyclerView rows. Launch data comes from the fragment arguments or, failing
 * that, the host activity's intent extras. loadFromArguments either asks VideoPresenter to fetch
 * the video by id, which answers through showVideo, or takes the passed model and hands it to
 * showDetailItem, which plays it at position 0 and then starts loading the feed. The presenter
 * drives the view through the IVideoView callbacks: binding rows, ending playback with an ad, a
 * share panel or the next video, and reporting load results. The playing row lives in
 * mCurrentHolder, mCurrentPosition and mCurrentItem; addHeaderView releases the player and clears
 * them, and bindViewHolder calls it before taking over a new row.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.AutoCenterPlayHelper;
import com.selvirel.video.qkdcontent.manager.VideoAutoPlayHelper;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.util.HobbyGatherHelper;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.AlbumVideoHeader;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/video_detail_feed_fragment")
public class VideoDetailFeedFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener,
        ISocialShareView, IVideoView {

    /**
     * Gives the share and video presenters the hosting activity; the result is null while the
     * fragment is not attached, so callers have to check it.
     */
    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    private static final int MODE_DEFAULT = 1;

    private static final int MODE_ALTERNATE = 2;

    /**
     * The view fields are injected by ButterKnife from the layout returned by getLayoutId. They
     * stay non-private because the generated binder assigns them directly, and they cannot be used
     * before the view is bound.
     */
    @BindView(R2.id.rv_video)
    FrescoRecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R2.id.root)
    RelativeLayout mRoot;
    @BindView(R2.id.img_back)
    ImageView mImgBack;
    @BindView(R2.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    /**
     * Dim background behind the comment dialog. Each path that opens a dialog sets it VISIBLE
     * right after show(), and the dialog's onVideoDismiss callback sets it back to GONE.
     */
    @BindView(R2.id.comment_dialog_bg)
    View mCommentDialogBg;

    /**
     * After initView calls setNewData, the adapter holds the list returned by
     * mPresenter.getVideoList(). Changes the presenter makes to that list therefore appear here
     * once a notify call runs. onDestroyView sets the field to null and initData builds a new one.
     */
    private VideoAdapter mAdapter;
    private ChannelModel mChannel;
    private VideoPresenter mPresenter;
    private IShareEventPresenter mSharePresenter;
    /**
     * Set true by the first scroll-state change and cleared only in onDestroyView. It is passed to
     * every playVideo and replay call, and isRefreshing reports it.
     */
    private boolean mIsScrolling;
    /**
     * The row whose playerContainer currently hosts the player. Many methods do nothing while it
     * is null, and addHeaderView always resets it to null after releasing the player.
     */
    private VideoAdapter.VideoViewHolder mCurrentHolder;
    /**
     * Both visible positions are refreshed on every scroll-state change. A value of -1 means no
     * row is laid out, and the listener stops before reporting anything.
     */
    private int mLastVisiblePosition;
    private int mFirstVisiblePosition;
    /**
     * Index of the playing item in the presenter list; it stays -1 until bindViewHolder runs.
     * showEndPanel starts the next-row continuation at mCurrentPosition + 1.
     */
    private int mCurrentPosition = -1;
    private AtomicBoolean mLoadingFlag = new AtomicBoolean(false);
    private boolean mAutoPlayEnabled = true;
    private VideoAutoPlayHelper mAutoPlayHelper;
    /**
     * Gates the like and unlike clicks (ids 6 and 7). playItem sets it to false when it swaps the
     * next video into the current row.
     */
    private boolean mCanOperate = true;
    /**
     * Set by setPlaybackEnabled. onResume resumes the player, ad playback and ad countdown only
     * while it is true.
     */
    private boolean mAllowPlayback = true;
    /**
     * The like-count view of the row last clicked for like or unlike. The presenter's showTip and
     * setCategory callbacks change its number by one.
     */
    private TextView mThumbsCountView;
    /**
     * Built lazily by ensureSharePanel and then reused. It is attached to whichever player
     * container finished playing, and removeSharePanel detaches it from its current parent.
     */
    private VideoEndSharePanel mEndSharePanel;
    private SparseArray<SoftReference<NativeUnifiedADData>> mNativeAdCache = new SparseArray<>();
    private boolean mIsVideoGapHide = false;
    private boolean mIsNewStyle = false;
    /**
     * Gap style given to the presenter and to items swapped in by playItem; initData derives it
     * from the two flags above.
     */
    private int mVideoGapStyle = 0;
    /**
     * Re-entry guard for onColdStartEvent, so that only one cold-start handling runs at a time.
     */
    private AtomicBoolean mColdStartRunning = new AtomicBoolean(false);
    /**
     * Header with album history, hot list and banner. showFullData creates it only for album
     * channels, on a source-2 result, and at most once per view.
     */
    private AlbumVideoHeader mAlbumHeader;
    private boolean mHasLoadedData = false;
    private AtomicBoolean mLoadMoreFlag = new AtomicBoolean(false);
    /**
     * Created on the first item bind and used to post delayed show reports. onDestroyView removes
     * its callbacks so no report runs after the view is gone.
     */
    private WeakHandler mHandler;
    private long mLastActionTime = 0;
    /**
     * While true, onItemBind skips its delayed per-item show report, and the idle-scroll loop
     * reports visible rows instead. A scroll sets it; onRefreshStart and source-2 results in
     * showFullData clear it.
     */
    private boolean mLoadPending;
    /**
     * Model of the playing row. onThumbsEvent compares ids against it to decide whether to update
     * the like view in place or to notify the adapter.
     */
    private VideoItemModel mCurrentItem;
    private HobbyGatherHelper mHobbyHelper;
    /**
     * Counts postHighLight calls made for loads that had no new data, and each one is sent with
     * the HighLightEvent.
     */
    private int mHighLightCount;
    /**
     * Tracks whether the page is on screen. It is cleared on pause, hide and view destruction, and
     * set on resume and show. showEndPanel uses it to decide between auto-playing the next video
     * and showing the panel.
     */
    private boolean mIsVisible;
    private boolean mAdShowing;
    private boolean mNeedsRefresh;
    /**
     * Set when getNextItem prepares a next video for continuous play; cleared whenever a new play,
     * a replay or a removal of the panel begins.
     */
    private boolean mEndAdShown;
    /**
     * Set when playback finishes through showFeedAd, and cleared by the paths that start playing
     * again. onResume does not resume the player while it is true.
     */
    private boolean mPlayEnded;
    /**
     * Header view holding the top tooltip; it is non-null only while the tooltip is in the
     * adapter, and showTopTip adds a new one only when it is null.
     */
    private View mTopTipView;
    /**
     * Set the first time the fragment becomes unhidden. Hiding stops playback only after that has
     * happened.
     */
    private boolean mHasShown;
    /**
     * Refreshed from mPresenter.isContinuing() on every scroll. While true, showEndPanel skips the
     * scroll-to-next-row continuation.
     */
    private boolean mHasNextVideo;
    /**
     * Cached from the RecyclerView on the first scroll-state change. If the manager is not a
     * LinearLayoutManager, no visibility work is done.
     */
    private LinearLayoutManager mLinearLayoutManager;

    private AutoCenterPlayHelper mAutoCenterHelper;
    private Bundle mLaunchArguments;
    /**
     * When true, the next idle scroll skips the per-position show reports once and then clears the
     * flag.
     */
    private boolean mSkipPreload;
    private int mChannelId;
    private RelativeLayout mCurrentDetailLayout;
    /**
     * End-of-video ad layout currently attached, or null. removeEndAd detaches it and resets the
     * field, and it is paused, resumed or restyled from lifecycle and presenter callbacks.
     */
    private AdVideoLayout mEndAdLayout;
    /**
     * Reused for refresh reports. refreshFeed and the retry click recreate it if it is null.
     */
    private ReportInfo mReportInfo;
    /**
     * Mirrors the value last passed to setLoadMoreEnabled. While true, a back press asks the
     * presenter to exit full screen instead of leaving the page.
     */
    private boolean mIsFullScreen;
    /**
     * Set when onShareSuccess gets 1 and cleared when it gets 2. An end ad created while it is
     * true starts with its countdown paused.
     */
    private boolean mCountdownPaused;
    /**
     * Created for each permission request in onPermissionRequest, and onRequestPermissionsResult
     * forwards results to it.
     */
    private PermissionManager mPermissionManager;
    private SmallVideoCommentDialog mCommentDialog;
    /**
     * Screen position of the item that opened this page. The pre-draw listener uses its Y value as
     * the start of the slide-in animation.
     */
    private ViewAttr mViewAttr;
    /**
     * Comment to open on arrival. showVideo opens the comment dialog only when the value is
     * non-empty and not "-1".
     */
    private String mCommentId;
    private VideoItemModel mDetailItem;
    /**
     * When true, showDetailItem opens the comment dialog for the detail item right away.
     */
    private boolean mShowCommentOnOpen;
    /**
     * One-shot pre-draw listener added by showDetailItem. It plays the detail video when that was
     * deferred, then runs the entry animation and removes itself.
     */
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;
    /**
     * True for 600 ms after hideAdViewTemporarily. During that window, scrolling does not reset
     * the end panel's countdown.
     */
    private boolean mAdViewHiding;
    /**
     * Kept so setupListeners can remove the previous scroll listener before adding a new one.
     * setupListeners runs on every loadFromArguments call, and without the removal listeners would
     * pile up and fire once per call.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Empty hook. loadFromArguments calls it with the extra_is_music flag so a subclass can react
     * to a launch that keeps the player view.
     */
    public void onFeedVisibilityChanged(boolean visible) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail_feed;
    }

    /**
     * Prepares the non-view state: A/B flags, the presenter and its channel, the feed settings,
     * the share presenter and the adapter. Existing presenter, share presenter and adapter
     * instances are kept. This is what lets a re-created view reuse the same data, while only the
     * adapter is rebuilt after onDestroyView.
     */
    @Override
    protected void initData() {
        mReportInfo = new ReportInfo();
        if (mLaunchArguments == null) {
            mLaunchArguments = getArguments();
        }
        // Both A/B flags are read first and then narrowed. The gap-hide flag is forced off for
        // album channels, and the category-label flag survives only when the channel passes
        // isRecommendChannel255.
        mIsVideoGapHide = AbTestManager.getInstance().isVideoGapShouldHide();
        mIsNewStyle = AbTestManager.getInstance().isCategoryLabelOn();
        Log.e("--showme", "mIsVideoGapHide =" + mIsVideoGapHide);

        if (mChannel != null && mChannel.isAlbumChannel()) {
            mIsVideoGapHide = false;
        }
        if (mPresenter == null) {
            mPresenter = new VideoPresenter(this);
        }
        // mChannelId is not touched by this default, so it stays -1 and getBottomTabType returns
        // HOME.
        if (mChannel == null) {
            //默认为推荐频道
            mChannel = new ChannelModel();
            mChannel.setId(1995);
            mChannel.setTitle("为您推荐");
        }
        mIsNewStyle = mIsNewStyle && mChannel.isRecommendChannel255();
        mPresenter.setChannel(mChannel);
        // Arguments take priority over the host activity's intent extras. activityRef must already
        // hold the activity here, because its get() result is dereferenced directly.
        Bundle intent = getArguments();
        if (intent == null) {
            intent = activityRef.get().getIntent().getExtras();
        }
        if (intent != null) {
            boolean idOnly = intent.getBoolean("extra_news_id_only");
            mPresenter.setIdOnly(idOnly);
            mPresenter.setNewsFrom(intent.getInt("extra_news_from"));

        }
        // The feed type is fixed for this page; the id-only flag and source above come from the
        // launch bundle when one exists.
        mPresenter.setFeedType(3);
        // For example, the category-label style on gives 4 whatever the gap flag is; label off
        // with the gap hidden gives 2; both off gives 0. playItem stamps the same value on items
        // it swaps in.
        mVideoGapStyle = mIsNewStyle ? 4 : (mIsVideoGapHide ? 2 : 0);
        mPresenter.setVideoGapStyle(mVideoGapStyle);
        if (mSharePresenter == null) {
            // The share presenter's page id depends on whether this page sits inside MainActivity
            // or in its own activity.
            String pageId = (activityRef.get() instanceof MainActivity) ? "page_video_detail_main_feed" : "page_video_detail_feed";
            mSharePresenter = new ShareEventPresenter(pageId, this);
        }
        if (mAdapter == null) {
            mAdapter = new VideoAdapter(getActivity(), new ArrayList<>());
        }
        if (mChannel != null && mChannel.isDeepNight()) {
            MainTabIntroManager.getInstance().dismissDeepNightTip();
        }
    }

    /**
     * Handles a new launch intent sent to a running page. A null intent or missing extras is
     * ignored. Otherwise any open comment dialog is closed and the detail is reloaded with playNow
     * true, so the new video starts at once.
     */
    public void handleNewIntent(Intent intent, boolean fromNotification) {
        CrashHelper.logDebug("videoDetailFeed onNewIntent");
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
        loadFromArguments(bundle, true);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // A null bundle leaves the cached channel and channel id as they were.
        super.setArguments(args);
        if (args != null) {
            ChannelModel channelModel = (ChannelModel) args.getSerializable("extra_news_channel");
            // The channel and its id are cached here, before initData runs. getBottomTabType uses
            // the id, and -1 means no channel was passed.
            mChannel = channelModel;
            mChannelId = channelModel != null ? channelModel.getId() : -1;
        }
    }

    /**
     * Attaches the adapter and resets the shared list to a single placeholder header item, so row
     * 0 exists before any model is known. With extra_init_detail set, nothing is loaded here, and
     * the detail arrives later through handleNewIntent or onHiddenChanged.
     */
    @Override
    protected void initView(View view) {
        // The top bar's background and title start fully transparent; updateTitleAlpha fades them
        // in as the header row scrolls away.
        mRlTop.getBackground().setAlpha(0);
        mTvTitle.setAlpha(0f);
        initRecyclerView();
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = activityRef.get().getIntent().getExtras();
        }
        VideoItemModel item = new VideoItemModel();
        item.setItemType(VideoItemModel.TYPE_VIDEO_DETAIL_HEADER);
        List<VideoItemModel> videos = mPresenter.getVideoList();
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.clear();
        videos.add(item);
        mAdapter.setNewData(videos);
        if (arguments != null && arguments.getBoolean("extra_init_detail", false)) {
            return;
        }
        loadFromArguments(arguments, false);
    }

    /**
     * Hiding stops playback, but only after the page has been shown once. Showing reloads the
     * detail from the arguments, or the activity extras, with playNow true. Both directions reset
     * the end panel countdown and the feed ad continuation state first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsVisible = !hidden;
        if (mEndSharePanel != null) {
            mEndSharePanel.resetCountdown();
        }
        ContinuePlayUtil.getInstance().resetFeedAdContinue();
        if (hidden) {
            if (mHasShown && mPresenter != null) {
                mPresenter.stopPlay();
            }
        } else {
            mHasShown = true;
            Bundle arguments = getArguments();
            loadFromArguments(arguments == null ? activityRef.get().getIntent().getExtras() : arguments, true);
        }
    }

    /**
     * Reads the launch bundle and starts the detail. Listeners and helpers are rebuilt on every
     * call. An id-only launch hands the id to the presenter, which answers through showVideo.
     * Otherwise the bundle must carry a VideoItemModel under extra_news_item_model, and it goes to
     * showDetailItem without resetting the adapter.
     */
    private void loadFromArguments(Bundle args, boolean playNow) {
        setupListeners();
        // The music flag keeps the player view alive and is then written back as false into the
        // same bundle. A later reload from that bundle, such as onHiddenChanged, therefore does
        // not keep the player again.
        boolean keepPlayer = args.getBoolean("extra_is_music", false);
        PlayerViewManager.getInstance().setKeepPlayerView(keepPlayer);
        onFeedVisibilityChanged(keepPlayer);
        args.putBoolean("extra_is_music", false);
        mCommentId = args.getString("extra_news_comment_id");
        boolean idOnly = args.getBoolean("extra_news_id_only");
        String videoId = args.getString("extra_news_video_id");
        int feed = args.getInt("extra_news_from");
        mViewAttr = args.getParcelable("extra_attr");
        mShowCommentOnOpen = args.getBoolean("extra_news_detail_comment", false);
        boolean injectLocal = args.getBoolean("extra_video_is_playing");
        // Only the id and source are needed in this case; the model and comment settings read
        // above are used once showVideo runs.
        if (idOnly) {
            if (mPresenter != null) {
                mPresenter.loadVideoById(videoId, feed);
            }
            return;
        }
        mDetailItem = ((VideoItemModel) args.getSerializable("extra_news_item_model")).replaceForDetailFeed();
        showDetailItem(false, playNow, injectLocal);
    }

    /**
     * Makes mDetailItem the only item of the shared list, typed as the detail header, and plays it
     * at position 0. With needLoadPreView, playback starts now if row 0 already has a holder;
     * otherwise the pre-draw listener starts it on the next frame. keepPlayer decides whether the
     * adapter receives the list again through setNewData. A null mDetailItem does nothing.
     */
    public void showDetailItem(boolean keepPlayer, boolean needLoadPreView, boolean injectLocal) {
        if (mDetailItem == null) {
            return;
        }
        // A normal gap style and the header item type make the swapped-in model render with the
        // detail header layout instead of a feed row.
        mDetailItem.setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_NORMAL);
        mDetailItem.setItemType(VideoItemModel.TYPE_VIDEO_DETAIL_HEADER);
        List<VideoItemModel> videos = mPresenter.getVideoList();
        if (videos == null) {
            videos = new ArrayList<>();
        }
        videos.clear();
        videos.add(mDetailItem);
        // Without keepPlayer only the list contents change. The row 0 holder is then filled
        // directly by VideoUtil.bindVideoItem below.
        if (keepPlayer) {
            mAdapter.setNewData(videos);
        }
        if (mShowCommentOnOpen) {
            showCommentDialog(mDetailItem);
        }
        // The presenter learns the detail id before any play or load call, because reloadFeed is
        // about to fetch the feed for it.
        mPresenter.setDetailVideoId(mDetailItem.getId());
        if (needLoadPreView) {
            // No holder exists when row 0 is not laid out yet. In that case nothing plays here,
            // and the feed is not reloaded either.
            VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                mCurrentHolder = holder;
                VideoUtil.bindVideoItem(getContext(), holder, mDetailItem, true, true);
                // The order matters: bind the row, hide the cover through setRefreshing, drop any
                // end ad or panel, play position 0, then request the feed below it with
                // reloadFeed.
                setRefreshing(true);
                mEndAdShown = false;
                removeSharePanel();
                mPresenter.playVideo(getActivity(), mIsScrolling, 0, holder.playerContainer, false, false, false, injectLocal);
                reloadFeed();
            }
        }
        // Built on every call and added to mRoot's ViewTreeObserver, so it runs once before the
        // next draw.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // mRoot is null once the view is gone; returning false then cancels the pending
                // draw and leaves the listener alone.
                if (mRoot == null) {
                    return false;
                }
                // Same sequence as the immediate branch above, for callers that passed
                // needLoadPreView false; by now row 0 has been laid out.
                if (!needLoadPreView) {
                    VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        mCurrentHolder = holder;
                        VideoUtil.bindVideoItem(getContext(), holder, mDetailItem, true, true);
                        setRefreshing(true);
                        mEndAdShown = false;
                        removeSharePanel();
                        mPresenter.playVideo(getActivity(), mIsScrolling, 0, holder.playerContainer, false, false, false, injectLocal);
                        reloadFeed();
                    }
                }
                // Removing itself first makes the playback and the animation run once per
                // showDetailItem call.
                mRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                mRoot.getLocationOnScreen(location);
                // Example: if the tapped item sat at screen Y 800 and mRoot's top is at Y 200, the
                // root is shifted down 600 px and then animates up to 0. The page appears to slide
                // up from the tapped item.
                if (mViewAttr != null) {
                    mRoot.setTranslationY(mViewAttr.getY() - location[1]);
                }
                mRoot.animate().translationY(0).setDuration(MainActivity.tabAnimDuration)
                        .setInterpolator(new DecelerateInterpolator()).withLayer();
                // Returning false cancels this draw pass. The next frame is drawn with the
                // translation already applied, so the unshifted layout never shows.
                return false;
            }
        };
        mRoot.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    /**
     * Result of the id-only load. The fetched model goes through showDetailItem with keepPlayer
     * true, so the adapter gets the one-item list. A comment id from the launch bundle then opens
     * the comment dialog at that comment, unless the activity is finishing.
     */
    @Override
    public void showVideo(VideoItemModel videoItemModel) {
        mDetailItem = videoItemModel;
        showDetailItem(true, false, false);
        if (!TextUtils.isEmpty(mCommentId) && !mCommentId.equals("-1") && !activityRef.get().isFinishing()) {
            mCommentDialog = new SmallVideoCommentDialog(activityRef.get(), videoItemModel, "", 1, mCommentId, this, false);
            mCommentDialog.setActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                @Override
                public void onVideoActionChanged(boolean mute) {
                    PlayerViewManager.getInstance().setMute(mute);
                }

                @Override
                public void onVideoDismiss(DialogInterface dialog) {
                    if (mCommentDialogBg != null) {
                        mCommentDialogBg.setVisibility(View.GONE);
                    }
                }
            });
            mCommentDialog.show();
            if (mCommentDialogBg != null) {
                mCommentDialogBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires load-more to the presenter and starts it 4 rows before the end. Load-more stays off
     * while the rows do not fill the screen. Added rows animate over 1000 ms. The empty view is
     * inflated with the RecyclerView's parent only for layout params, since attachToRoot is false.
     */
    private void initAdapter() {
        mAdapter.setLoadMoreView(new BaseLoadMoreView().setLoadMoreCallback(mAdapter));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadMore();
            }
        }, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mAdapter.setPreLoadNumber(4);
        VideoItemAnimator videoItemAnimator = new VideoItemAnimator();
        videoItemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(videoItemAnimator);
        mRecyclerView.setAdapter(mAdapter);
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens the comment list for the given item without jumping to a comment, since the comment id
     * passed is null, and shows the dim background while it is open.
     */
    private void showCommentDialog(VideoItemModel videoItemModel) {
        mCommentDialog = new SmallVideoCommentDialog(activityRef.get(), videoItemModel, "", 1, null, this, false);
        mCommentDialog.setActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onVideoActionChanged(boolean mute) {
                PlayerViewManager.getInstance().setMute(mute);
            }

            @Override
            public void onVideoDismiss(DialogInterface dialog) {
                if (mCommentDialogBg != null) {
                    mCommentDialogBg.setVisibility(View.GONE);
                }
            }
        });
        mCommentDialog.show();
        if (mCommentDialogBg != null) {
            mCommentDialogBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets per-view state. Clearing the adapter data also empties the list the adapter shares
     * with the presenter. Setting mAdapter to null makes initData build a fresh adapter. The
     * handler's callbacks are removed so the 600 ms show reports queued in onItemBind never run
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsVisible = false;
        mLoadMoreFlag.set(false);
        mAdapter.getData().clear();
        mAdapter = null;
        mAlbumHeader = null;
        rootView = null;
        mLoadingFlag.set(false);
        mIsScrolling = false;
        mLoadPending = false;
        mHighLightCount = 0;
        mHasLoadedData = false;
        mLoadMoreFlag.set(false);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Releases the share presenter, any ad download listeners still held by the adapter, and the
     * CPC ad manager. The auto-refresh and notification work tied to trigger "1" is cancelled
     * before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (mSharePresenter != null) {
            mSharePresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.clearAdDownloadListeners();
        }
        ICpcAdManager.INSTANCE.destroy();
        onRefreshTrigger("1");
        super.onDestroy();
    }

    /**
     * Pull-to-refresh by gesture is off; refreshes come only from refreshFeed or the login handler
     * calling autoRefresh. initAdapter must run before the cast below, because it installs the
     * VideoItemAnimator. Turning off change animations keeps notifyItemChanged from cross-fading a
     * row that is being updated.
     */
    private void initRecyclerView() {
        mSrlRefresh.setEnableRefresh(false);
        initAdapter();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        ((VideoItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Needs a context, so before attach the panel stays null and showEndPanel returns early.
     */
    private void ensureSharePanel() {
        if (mEndSharePanel == null && getContext() != null) {
            mEndSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * If the cold start has already succeeded, a status-0 event is fed in by hand so the hobby
     * config loads without waiting for an event to be posted.
     */
    @Override
    protected void initEvents() {
        if (ColdStartManager.getInstance().isSuccess()) {
            onColdStartEvent(ColdStartEvent.create(0));
        }
    }

    /**
     * Rebuilds the auto-play, hobby and auto-center helpers around the current RecyclerView, then
     * replaces the scroll listener, the adapter callbacks and the click handler. When hosted in
     * MainActivity it also installs the back-press callback. Because it runs on every
     * loadFromArguments, helpers and listeners always point at the current view.
     */
    public void setupListeners() {
        mAutoPlayHelper = new VideoAutoPlayHelper(mRecyclerView, this, 2);
        mHobbyHelper = new HobbyGatherHelper(mRecyclerView, this);
        mAutoCenterHelper = new AutoCenterPlayHelper(mRecyclerView);
        mHobbyHelper.setChannel(mChannel);
        if (mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                onRefreshTrigger("1");
                mIsScrolling = true;
                mLoadPending = true;
                if (mLinearLayoutManager == null) {
                    if (view.getLayoutManager() instanceof LinearLayoutManager) {
                        mLinearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                    } else {
                        return;
                    }
                }
                if (mLinearLayoutManager != null) {
                    mFirstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (mFirstVisiblePosition == -1) {
                        return;
                    }
                    // Once any row after 0 is first visible, the album history strip is hidden.
                    if (mFirstVisiblePosition > 0 && mAlbumHeader != null) {
                        mAlbumHeader.setHistoryDataVisibility(false);
                    }
                    mLastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (mLastVisiblePosition == -1) {
                        return;
                    }
                    // Only an idle state does the heavy work: auto-play of the centred row, album
                    // header and hobby updates, ad exposure checks, the visible range for the
                    // presenter, and a show report per visible row. For example, first 2 and last
                    // 5 give 5 - 2 + 1 = 4 iterations, reporting positions 2, 3, 4 and 5.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter != null) {
                        updateAutoPlay(false);
                        if (mAlbumHeader != null) {
                            mAlbumHeader.onScrollIdle();
                        }
                        if (mHobbyHelper != null) {
                            mHobbyHelper.tryGatherHobby();
                        }
                        ICpcAdManager.INSTANCE.checkAdExposure();
                        mPresenter.onVisibleRangeChanged(getContext(), mAdapter.getData().size(), mFirstVisiblePosition, mLastVisiblePosition);
                        if (!mSkipPreload) {
                            for (int i = 0; i < mLastVisiblePosition - mFirstVisiblePosition + 1; i++) {
                                mPresenter.reportItemShow(mFirstVisiblePosition + i);
                            }
                        } else {
                            mSkipPreload = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                updateTitleAlpha(view, dx, dy);

                if (mPresenter != null) {
                    mHasNextVideo = mPresenter.isContinuing();
                }

                if (mEndSharePanel != null && !mAdViewHiding) {
                    mEndSharePanel.resetCountdown();
                }
                if (mAutoPlayHelper != null) {
                    mAutoPlayHelper.onScrolled(dy, mCurrentHolder);
                }

            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        mAdapter.setCallback(new VideoAdapter.VideoCallback() {
            @Override
            public void onItemBind(VideoAdapter.VideoViewHolder holder, int position) {
                if (mHobbyHelper != null) {
                    mHobbyHelper.countExposure();
                }
                mPresenter.onItemAttached(position);
                if (mLoadPending) {
                    return;
                }
                if (mHandler == null) {
                    mHandler = new WeakHandler();
                }
                mHandler.postDelayed(() -> {
                    if (mPresenter == null) {
                        return;
                    }
                    mPresenter.reportItemShow(position);
                }, 600);
                ICpcAdManager.INSTANCE.checkAdExposure();
            }

            @Override
            public void onViewRecycled(VideoAdapter.VideoViewHolder holder) {
                if (holder != null) {
                    RelativeLayout container = holder.playerContainer;
                    holder.setOperationVisible(false);
                    holder.setDetailOperationVisible(false);
                    if (holder.playerContainer == null) {
                        AdParentLayout adParent = holder.adParentLayout;
                    }
                }
            }

            @Override
            public void onItemBound(VideoItemModel item) {
                if (mPresenter == null) {
                    return;
                }
                if (item == null) {
                    return;
                }
                mPresenter.handleItemBound(item);
            }
        });
        mAdapter.setItemClickListener(new VideoAdapter.OnVideoItemClickListener() {
            @Override
            public void onClick(int id, int position, VideoAdapter.VideoViewHolder holder) {
                if (ClickUtil.isFastDoubleClick(-1, 400L)) {
                    return;
                }
                onRefreshTrigger("0");
                VideoItemModel item = null;
                switch (id) {
                    case 1:
                        // Rows whose item has an empty id are not playable and are skipped;
                        // otherwise the row is centred and then played.
                        if (mPresenter != null && ListUtils.isValidIndex(position, mPresenter.getVideoList())
                                && TextUtils.isEmpty(mPresenter.getVideoList().get(position).getId())) {
                            break;
                        }
                        centerAndPlay(position, holder, false);
                        break;
                    case 4:
                        if (mPresenter != null && ListUtils.isValidIndex(position, mPresenter.getVideoList())) {
                            showCommentDialog(mPresenter.getVideoList().get(position));
                        }
                        break;
                    case 5:
                    case 16:
                        if (mPresenter != null) {
                            item = mPresenter.getItem(position);
                        }
                        // For items whose isWhite is "1", a dialog lists the item's ids and
                        // algorithm fields, the member id, the device id and the A/B group instead
                        // of opening the share sheet.
                        if (item != null && !TextUtils.isEmpty(item.getIsWhite()) && item.getIsWhite().equals("1")) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(item.getTitle())
                                    .setContentText("id:  " + item.getId() + "\n" +
                                            "title:  " + item.getTitle() + "\n" +
                                            "categoryId:  " + item.getCategory() + "\n" +
                                            "is_original_desc:  " + item.getIsOriginalDesc() + "\n" +
                                            "author_id:  " + ((item.getAuthor() != null) ? item.getAuthor().getId() : "") + "\n" +
                                            "algorithm_id:  " + item.getAlgorithmId() + "\n" +
                                            "algorithm_desc:  " + item.getAlgorithmDesc() + "\n" +
                                            "uid:  " + AccountUtil.getInstance().getUserModel().getMemberId() + "\n" +
                                            "devicecode:  " + DeviceUtil.getDeviceId2(activityContext) + "\n" +
                                            "ab_group:  " + ColdStartCacheManager.getInstance().getAbGroup())
                                    .show();
                            break;
                        }
                        // Id 16 offers the extended share item list and id 5 the normal one; both
                        // lists depend on whether the presenter allows downloading this position.
                        shareVideo(position, 0, id == 16 ? SocialUtils.getMoreShareItems(mPresenter.canDownload(position)) : SocialUtils.getShareItems(mPresenter.canDownload(position)), "1");
                        break;
                    case 6: {
                        // The like-count view is kept for the presenter's showTip and setCategory
                        // callbacks. The ThumbsEvent posted here also comes back to onThumbsEvent,
                        // which updates the model once.
                        if (!mCanOperate) {
                            break;
                        }
                        mThumbsCountView = holder.likeCount;
                        mPresenter.thumbsUp(activityRef.get(), position);
                        item = mPresenter.getItem(position);
                        if (item != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, true));
                            mPresenter.reportThumbs(item.getId(), "1", "1");
                        }
                        break;
                    }
                    case 7: {
                        if (!mCanOperate) {
                            break;
                        }
                        mThumbsCountView = holder.likeCount;
                        mPresenter.unlikeVideoAt(position);
                        item = mPresenter.getItem(position);
                        if (item != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, false));
                            mPresenter.reportThumbs(item.getId(), "1", "2");
                        }
                        break;
                    }
                    case 8:
                        // Confirming the ad dislike dialog removes the row from the presenter
                        // list. The end ad countdown is paused while the dialog is up and resumed
                        // when it is dismissed.
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                            ADDislikeDialog dialog = new ADDislikeDialog(activityRef.get());
                            dialog.show();
                            dialog.setOnConfirmListener(v -> mPresenter.removeItem(position));
                            if (mEndAdLayout != null) {
                                mEndAdLayout.countdownPause();
                            }
                            dialog.setOnDismissListener(di -> {
                                if (mEndAdLayout != null) {
                                    mEndAdLayout.countdownResume();
                                }
                            });
                        }
                        break;
                    case 9:
                        // Non-zero share flags go through the storage permission request in
                        // shareVideo before sharing.
                        shareVideo(position, 1, SocialUtils.getShareItems(false), "9");
                        break;
                    case 10:
                        shareVideo(position, 2, SocialUtils.getShareItems(false), "9");
                        break;
                    case 11:
                        // When sharing is turned off, the copy-link click does nothing.
                        if (!ShareEnableManager.getInstance().isShareEnabled()) {
                            return;
                        }
                        shareVideo(position, 0, SocialUtils.getCopyLinkShareItems(), "10");
                        break;
                    case 13: {
                        item = mPresenter.getItem(position);
                        // Items with a nid open a web page built from the device code, app
                        // version, page-view id and channel id, and the click is reported to the
                        // presenter.
                        if (item != null && !TextUtils.isEmpty(item.getNid())) {
                            String dc = (DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals(""))
                                    ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
                            String url = "https://novel.example/novel_reader/novelDetails.html" +
                                    "?dc=" + dc + "&book_id=" + item.getNid() + "&v= " + (AppUtil.getVersionCode() * 3) +
                                    "&from=1" + "&pv_id=" + (mPresenter == null ? "" : mPresenter.getPvId()) +
                                    "&chanel=" + mChannel.getId() +
                                    "&dtu=laotieapp";
                            Router.build("qkan://app/web_activity")
                                    .with("extra_web_url", url)
                                    .with("is_novel", true)
                                    .go(getActivity());
                            mPresenter.reportNovelClick(item);
                        }
                        break;
                    }
                    case 15:
                        if (mPresenter != null) {
                            item = mPresenter.getItem(position);
                        }
                        if (item != null && item.getAuthor() != null) {
                            Router.build("qkan://app/author_home_page").with(
                                    "extra_author_id", item.getAuthor().getId()
                            ).go(activityRef.get());
                        }
                        break;
                    case 17: {
                        // Opens the small-video detail page with the item, its index in the cached
                        // secondary list, and the pager state. A page index of 0 is sent as 1. The
                        // id of the adapter's last row is passed as extra_last_video_id.
                        item = mPresenter.getItem(position);
                        if (item == null) {
                            break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_news_item_position", findCacheIndex(item));
                        bundle.putSerializable("extra_news_item_model", item);
                        bundle.putInt("extra_pager_index", mPresenter.getPageIndex() == 0 ? 1 : mPresenter.getPageIndex());
                        bundle.putInt("extra_news_from", 20);
                        bundle.putSerializable("extra_pager_model", mPresenter.getPageModel());
                        bundle.putString("extra_author_id", item.getAuthor() != null ? item.getAuthor().getId() : null);
                        bundle.putString("extra_last_video_id", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
                        Router.build("qkan://app/small_video_detail").with(bundle).go(activityRef.get());
                        break;
                    }
                    case 18: {
                        // Releases the player, shows a progress message, and submits the chosen
                        // hobby id with the hobby type. The report's from field is "0" when the
                        // hobby type is "sex" and "1" otherwise. A missing hobby item or an
                        // out-of-range position stops after the progress message.
                        if (mHobbyHelper == null) {
                            break;
                        }
                        if (mCurrentHolder != null) {
                            addHeaderView(mCurrentHolder.playerContainer);
                        }
                        showProgressWithMessage("正在根据您的喜好\n推荐精彩内容");
                        HobbyItemModel itemModel = mHobbyHelper.getHobbyItem();
                        if (itemModel == null) {
                            break;
                        }
                        List<HobbyItemModel.HobbyListContent> hobbyList = itemModel.getHobbyList();
                        if (!ListUtils.isValidIndex(position, hobbyList)) {
                            break;
                        }
                        mPresenter.submitHobby(String.valueOf(hobbyList.get(position).getId()), itemModel.getTypeStr());
                        if (mCurrentHolder != null) {
                            addHeaderView(mCurrentHolder.playerContainer);
                        }
                        SLog.d("HobbyGatherHelper", "click position = " + position);
                        ReportUtil.reportHobbyGather(new ReportInfo()
                                .setFrom(TextUtils.equals(mHobbyHelper.getHobbyType(), "sex") ? "0" : "1")
                                .setAction("1").setId(String.valueOf(hobbyList.get(position).getId())).setValue(hobbyList.get(position).getName()));
                        break;
                    }
                    case 20:
                        // Same as id 1, except the play click is reported with "1" instead of "2".
                        if (mPresenter != null && ListUtils.isValidIndex(position, mPresenter.getVideoList())
                                && TextUtils.isEmpty(mPresenter.getVideoList().get(position).getId())) {
                            break;
                        }
                        centerAndPlay(position, holder, true);
                        break;
                    case 22: {
                        // Opens the algorithm dislike dialog for the item with source "3".
                        item = mPresenter.getItem(position);
                        if (item != null && !TextUtils.isEmpty(item.getId())) {
                            showDislikeAlgorithm(item.getId(), "3");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // The callback always returns true, so MainActivity never runs its own back handling while
        // it is installed. A back press first closes a dialog or exits full screen; only a press
        // with nothing to close runs exitToHome.
        BaseActivity activity = activityRef.get();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressedIntercept() {
                    if (!shouldHandleBackPress()) {
                        return true;
                    }
                    exitToHome();

                    return true;
                }
            });
        }
    }

    /**
     * The helper scrolls the row to the centre and runs the callback afterwards. The callback
     * reports the click, stops hobby gathering and binds the row for playback. Nothing happens
     * when the helper has not been created.
     */
    private void centerAndPlay(int position, VideoAdapter.VideoViewHolder holder, boolean isComment) {
        if (mAutoCenterHelper != null) {
            mAutoCenterHelper.centerPlayItem(holder, 2, () -> {
                if (mPresenter != null) {
                    mPresenter.reportPlayClick(position, isComment ? "1" : "2");
                }
                mHobbyHelper.forbidHobbyGather();
                bindViewHolder(position, holder, false);
            });
        }
    }

    /**
     * Returns false after consuming the back press itself: an open comment dialog is closed first,
     * then full screen is exited. It returns true only when neither applies.
     */
    public boolean shouldHandleBackPress() {
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
            return false;
        }
        if (mIsFullScreen && mPresenter != null) {
            mPresenter.exitFullScreen();
            return false;
        }
        return true;
    }

    @OnClick(R2.id.img_back)
    public void onBackClick(View view) {
        exitToHome();
    }

    /**
     * Releases the player and leaves the page. Inside MainActivity the back callback is removed,
     * the bottom tab for this channel is shown, and the music float appears if music is playing.
     * In any other activity that activity is finished.
     */
    private void exitToHome() {
        if (mCurrentHolder != null) {
            addHeaderView(mCurrentHolder.playerContainer);
        }
        mPlayEnded = false;
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
            // isDestroyed exists only above JELLY_BEAN, so older devices skip that check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (!activity.isDestroyed()) {
                    ((MainActivity) activity).setBackPressedCallback(null);
                    ((MainActivity) activity).showBottomTab(getBottomTabType());
                }
            } else {
                ((MainActivity) activity).setBackPressedCallback(null);
                ((MainActivity) activity).showBottomTab(getBottomTabType());
            }
            if (PlayerViewManager.getInstance().isMusicPlayingState()) {
                MusicFloatManager.getInstance().show(activity);
            }
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Channel id 1996 selects CAREFULLY; any other id, including the -1 stored when no channel was
     * passed, selects HOME.
     */
    public BottomTabType getBottomTabType() {
        return mChannelId == 1996 ? BottomTabType.CAREFULLY : BottomTabType.HOME;
    }

    /**
     * 在Cache列表中找到点击item的位置
     */
    private int findCacheIndex(VideoItemModel currentItem) {
        // Matches by id in a linear scan. Both "not found" and "empty cache" give 0, the same as a
        // match at the first index.
        int cacheIndex = 0;
        if (!ListUtils.isEmpty(CacheVideoListUtil.getSecondaryVideoList())) {
            int listSize = CacheVideoListUtil.getSecondaryVideoList().size();
            for (int i = 0; i < listSize; i++) {
                if (CacheVideoListUtil.getSecondaryVideoList().get(i).getId().equals(currentItem.getId())) {
                    cacheIndex = i;
                    break;
                }
            }
        }
        return cacheIndex;
    }

    /**
     * Lets the auto-play helper pick a row, using the currently playing holder as the reference.
     */
    public void updateAutoPlay(boolean userBehaviour) {
        if (mAutoPlayHelper != null) {
            mAutoPlayHelper.autoPlay(mCurrentHolder, userBehaviour);
        }
    }

    /**
     * Same as updateAutoPlay but with a caller-supplied holder; onSplashAdEvent passes null.
     */
    public void handleAutoPlay(VideoAdapter.VideoViewHolder holder, boolean userBehaviour) {
        if (mAutoPlayHelper != null) {
            mAutoPlayHelper.autoPlay(holder, userBehaviour);
        }
    }

    @Override
    public void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean autoPlay) {
        if (position == -1) return;
        onRefreshTrigger("0");
        if (mCurrentHolder != null) {
            addHeaderView(mCurrentHolder.playerContainer);
        }
        holder.setIdleViewsVisible(false);
        VideoUtil.toggleBadgeVisibility(mCurrentHolder, false);
        if (mPresenter != null) {
            mPresenter.stopCurrentVideo();
        }
        setEmptyVisible(false);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showMessage(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        holder.setPlayIconVisible(false);
        mCurrentHolder = holder;
        mCurrentPosition = position;
        mCurrentItem = mPresenter != null ? mPresenter.getItem(mCurrentPosition) : null;
        playVideoAt(position, holder, autoPlay);
        boolean showDetailOperation = mPresenter != null && mPresenter.isDetailOperationShown(mCurrentPosition);
        holder.setOperationVisible(true);
        holder.setDetailOperationVisible(showDetailOperation);
        if (showDetailOperation) {
            VideoItemModel model = mPresenter != null ? mPresenter.getItem(position) : null;
            if (model != null) {
                mPresenter.reportDetailOperation(model.getId());
            }
        }
    }

    /**
     * Shares the item at pos with the given share items. Flag 0 shares at once; any other flag
     * first asks for storage permission, and a denial shows the storage permission dialog. Album
     * items send their album favourite state, others the video favourite state. The extra array
     * carries the channel id and the click name.
     */
    private void shareVideo(int pos, int flag, ArrayList<Integer> items, String clickName) {
        VideoItemModel model = mPresenter.getItem(pos);
        if (model == null) {
            return;
        }
        if (flag == 0) {
            mSharePresenter.share(getActivity(), "video", flag, model.getShareUrl(), model.getTitle(), "", null, model.getCoverImgUrl(), items, new BusinessBody()
                    .like(model.isLike())
                    .favorite(VideoUtil.isNonZeroNumber(model.getAlbumId()) ? model.isAlbumFavorite() : model.isFavorite()).id(model.getId())
                    .copy(model.getShareUrl())
                    .from("video")
                    .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                    .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                    .pvId(mPresenter.getPvId())
                    .albumId(model.getAlbumId())
                    .videoPosition(pos)
                    .download(mPresenter.getDownloadInfo(pos))
                    .extra(new String[]{mChannel != null ? String.valueOf(mChannel.getId()) : null, clickName}));
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    mSharePresenter.share(getActivity(), "video", flag, model.getShareUrl(), model.getTitle(), "", null, model.getCoverImgUrl(), items, new BusinessBody()
                            .like(model.isLike())
                            .favorite(VideoUtil.isNonZeroNumber(model.getAlbumId()) ? model.isAlbumFavorite() : model.isFavorite()).id(model.getId())
                            .copy(model.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                            .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                            .pvId(mPresenter.getPvId())
                            .albumId(model.getAlbumId())
                            .videoPosition(pos)
                            .download(mPresenter.getDownloadInfo(pos))
                            .extra(new String[]{mChannel != null ? String.valueOf(mChannel.getId()) : null, clickName}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStoragePermissionDialog(getContext());
                }
            });
        }
    }

    @Override
    public void addHeaderView(RelativeLayout holderView) {
        mCurrentItem = null;
        if (mPresenter != null) {
            mPresenter.releaseVideo();
        }
        // The countdown listener is dropped before the ad is detached, so a countdown finishing
        // mid-release cannot start the next video.
        if (mEndAdLayout != null) {
            mEndAdLayout.removeCountdownListener();
        }
        AdManager2.getInstance().clearAdListeners();
        ICpcAdManager.INSTANCE.releasePlayingAd();
        if (holderView != null) {
            // getChildAt returns null for an index of -1, so an empty container falls through
            // without stopping anything.
            View endView = holderView.getChildAt(holderView.getChildCount() - 1);
            if (endView instanceof VideoEndSharePanel || endView instanceof AdVideoLayout) {
                holderView.removeView(endView);
                if (holderView.getChildAt(holderView.getChildCount() - 1) instanceof VideoPlayerLayout) {
                    if (mPresenter != null) {
                        mPresenter.stopPlay();
                    }
                }
            } else {
                if (endView instanceof VideoPlayerLayout) {
                    if (mPresenter != null) {
                        mPresenter.stopPlay();
                    }
                }
            }
        }
        setRefreshing(false);
        setEmptyVisible(false);
        mAdShowing = false;
        if (mCurrentHolder != null) {
            mCurrentHolder.setIdleViewsVisible(true);
            mCurrentHolder.setEndAdShowing(false);
            hideAdViewTemporarily();
        }
        mCurrentHolder = null;
    }

    /**
     * Ignored when the activity is gone or finishing. Otherwise it reports a refresh with the
     * given source as style, jumps to the top, and starts an automatic refresh. When autoRefresh
     * returns false, a LoadFinishEvent is posted right away.
     */
    public void refreshFeed(String source) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (mChannel != null) {
            if (mReportInfo == null) {
                mReportInfo = new ReportInfo();
            }
            mReportInfo.setStyle(source).setFrom("1").setChannel(String.valueOf(mChannel.getId()));
            ReportUtil.reportRefresh(mReportInfo);
        }
        mRecyclerView.scrollToPosition(0);
        mLoadingFlag.set(false);
        mHasLoadedData = true;
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Used both for the first feed fetch after the detail starts and for the error-view retry; it
     * clears the feed ad continuation state before asking the presenter for more items.
     */
    private void reloadFeed() {
        ContinuePlayUtil.getInstance().resetFeedAdContinue();
        mPresenter.loadMore();
    }

    /**
     * Clears every end-of-play flag and the playing CPC ad before the presenter attaches the
     * player to this row's container.
     */
    private void playVideoAt(int position, VideoAdapter.VideoViewHolder holder, boolean autoPlay) {
        ContinuePlayUtil.getInstance().resetFeedAdContinue();
        mHasNextVideo = false;
        ICpcAdManager.INSTANCE.resetPlayingAd();
        mEndAdShown = false;
        mPlayEnded = false;
        mCurrentDetailLayout = holder.playerContainer;
        mPresenter.playVideo(getActivity(), mIsScrolling, position, holder.playerContainer, false, autoPlay, false, false);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        if (mCurrentHolder == null || mCurrentHolder.emptyView == null) return;
        mCurrentHolder.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDataChanged() {
        if (mEndSharePanel != null) {
            mEndSharePanel.resetCountdown();
        }
    }

    @Override
    public void setRefreshing(boolean enabled) {
        if (enabled) {
            if (mEndSharePanel != null) {
                mEndSharePanel.resetCountdown();
            }
        }
        if (mCurrentHolder == null || mCurrentHolder.coverImage == null) {
            return;
        }
        mCurrentHolder.setPlayIconVisible(!enabled);
        mCurrentHolder.coverImage.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            if (mEndSharePanel != null) {
                mEndSharePanel.resetCountdown();
            }
        }
        if (mCurrentHolder == null || mCurrentHolder.coverImage == null) {
            return;
        }
        mCurrentHolder.coverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showAdItem(boolean isAd, ViewGroup parent, final int position, final VideoItemModel endAdModel) {
        SLog.d("EndAd", "onPlayComplete");
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            showEndPanel(isAd, parent, position, endAdModel, true, true);
            return;
        }
        if (hasNextVideo()) {
            showEndPanel(isAd, parent, position, endAdModel, false, false);
            return;
        }
        showFeedAd(isAd, false, parent, position, endAdModel);
    }

    @Override
    public void showFeedAd(boolean isAd, boolean playNext, ViewGroup parent, int position, VideoItemModel item) {
        if (mPresenter == null) {
            return;
        }
        mPlayEnded = true;
        final VideoItemModel adModel = mPresenter.getEndAdModel();
        if (adModel == null) {
            if (playNext) {
                setLoadingVisible(false);
                mPresenter.playVideo(getActivity(), mIsScrolling, position, parent, true, false, true, false);
            } else {
                showEndPanel(isAd, parent, position, item, false, false);
            }
            return;
        }
        boolean continuesPlay = VideoUtil.isWifiContinueEnabled();
        // Any earlier ad layout is removed first, so at most one end ad is attached.
        removeEndAd();
        mEndAdLayout = new AdVideoLayout(getContext());
        if (continuesPlay) {
            mEndAdLayout.checkWidthAndHeight();
        }
        TextView mTxtAdVideoDetail = null;
        LinearLayout mAdVideoDislike = null;
        LinearLayout mLlFeedGdtBottom = null;
        TextView mTxtAdVideoLike = null;
        if (mCurrentHolder != null) {
            mTxtAdVideoDetail = mCurrentHolder.adVideoDetail;
            mAdVideoDislike = mCurrentHolder.adVideoDislike;
            mLlFeedGdtBottom = mCurrentHolder.feedGdtBottom;
            mTxtAdVideoLike = mCurrentHolder.adVideoLike;
        }
        // With the continue-skip-share test on and continuous play enabled, this value reaches
        // showEndPanel as its onlyAudio argument after the ad.
        boolean canceled = AbTestManager.getInstance().isContinueSkipShare() && continuesPlay;
        if (!AdManager2.getInstance().showVideoEndFeedAd(adModel, position, mEndAdLayout, !isAd, mAdVideoDislike, mTxtAdVideoDetail, mLlFeedGdtBottom, mTxtAdVideoLike, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {
            }

            @Override
            public void onAdPausePlay() {
            }

            @Override
            public void onAdStopPlay() {
                SLog.d("EndAd", "onAdStopPlay");
                AdManager2.getInstance().clearAdListeners();
                if (mEndAdLayout != null) {
                    mEndAdLayout.removeCountdownListener();
                }
                if (mCurrentHolder != null) {
                    mCurrentHolder.setEndAdShowing(false);
                }
                removeAdListener();
                removeEndAd();
                if (playNext) {
                    setLoadingVisible(false);
                    mPresenter.playVideo(getActivity(), mIsScrolling, position, parent, true, false, true, false);
                } else {
                    showEndPanel(isAd, parent, position, item, canceled, false);
                }
            }
        })) {
            if (playNext) {
                setLoadingVisible(false);
                mPresenter.playVideo(getActivity(), mIsScrolling, position, parent, true, false, true, false);
            } else {
                showEndPanel(isAd, parent, position, item, false, false);
            }
            return;
        }
        hideAdViewTemporarily();
        if (mCurrentHolder != null) {
            mCurrentHolder.setEndAdShowing(true);
        }
        // The ad covers the whole player container. The holder is marked as showing an end ad and
        // its own ad tag logo is hidden.
        parent.addView(mEndAdLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mCurrentHolder != null) {
            AdUtil.hideAdLogo(mCurrentHolder.adTag);
        }
        boolean finalCanceled = canceled;
        mEndAdLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onCountdown(int leftSeconds) {
            }

            @Override
            public void onFinish() {
                SLog.d("EndAd", "Countdown onFinish");
                AdManager2.getInstance().clearAdListeners();
                if (mEndAdLayout != null) {
                    mEndAdLayout.removeCountdownListener();
                }
                if (mCurrentHolder != null) {
                    mCurrentHolder.setEndAdShowing(false);
                }
                removeAdListener();
                removeEndAd();
                if (playNext) {
                    setLoadingVisible(false);
                    mPresenter.playVideo(getActivity(), mIsScrolling, position, parent, true, false, true, false);
                } else {
                    showEndPanel(isAd, parent, position, item, finalCanceled, false);
                }
            }

            @Override
            public void onStart() {
                AdManager2.getInstance().clearAdListeners();
            }
        });
        // The ad's back button exits full screen and is visible only when isAd is true.
        mEndAdLayout.getBack().setOnClickListener(v -> mPresenter.exitFullScreen());
        mEndAdLayout.setBackVisibility(isAd);
        // A share still in progress (see onShareSuccess) keeps the new ad's countdown paused until
        // the share returns.
        if (mCountdownPaused) {
            mEndAdLayout.countdownPause();
        }
    }

    /**
     * Decides what follows a finished video. With continuous play enabled, a non-ad item, and no
     * next video from the presenter, ContinuePlayUtil scrolls to the next row and plays it there.
     * Otherwise the next item is fetched. The panel is shown when checkVisible is false and the
     * page is not visible and playing audio only, or when there is no next item. In all other
     * cases the next item replaces the current one and plays.
     */
    public void showEndPanel(boolean isAd, ViewGroup parent, final int position, final VideoItemModel endAdModel, boolean onlyAudio, boolean checkVisible) {
        ContinuePlayUtil recommendPlayUtil = ContinuePlayUtil.getInstance();
        boolean feedContinuePlay = recommendPlayUtil.isContinuePlayEnabled();
        ensureSharePanel();
        if (mEndSharePanel == null) {
            return;
        }
        mEndSharePanel.setFeedContinuePlay(!isAd && feedContinuePlay);
        if (!mHasNextVideo && !isAd && feedContinuePlay) {
            // onContinuePlay repeats the second half of bindViewHolder for the new row. The old
            // row is released in onScrollFinish, not here.
            recommendPlayUtil.continuePlay(mRecyclerView, mAdapter, mCurrentPosition + 1, new ContinuePlayUtil.OnFeedContinuePlayListener() {
                @Override
                public void onContinuePlay(VideoAdapter.VideoViewHolder holder, int nextPosition, VideoItemModel nextItem) {
                    VideoUtil.toggleBadgeVisibility(mCurrentHolder, false);
                    if (mPresenter != null) {
                        mPresenter.stopCurrentVideo();
                    }
                    setEmptyVisible(false);
                    if (!NetworkUtil.isNetworkConnected(getContext())) {
                        MsgUtilsWrapper.showMessage(getContext(), "当前无网络，请检查网络后重试！");
                        return;
                    }
                    holder.setPlayIconVisible(false);
                    mCurrentHolder = holder;
                    mCurrentPosition = nextPosition;
                    mCurrentItem = mPresenter != null ? mPresenter.getItem(mCurrentPosition) : null;
                    playVideoAt(nextPosition, holder, false);
                    boolean showDetailOperation = mPresenter != null && mPresenter.isDetailOperationShown(mCurrentPosition);
                    holder.setOperationVisible(true);
                    holder.setDetailOperationVisible(showDetailOperation);
                    if (showDetailOperation) {
                        VideoItemModel model = mPresenter != null ? mPresenter.getItem(nextPosition) : null;
                        if (model != null) {
                            mPresenter.reportDetailOperation(model.getId());
                        }
                    }
                }

                @Override
                public void onScrollFinish() {
                    if (mCurrentHolder != null) {
                        addHeaderView(mCurrentHolder.playerContainer);
                    }
                }
            });
            return;
        }

        if (parent.getChildAt(parent.getChildCount() - 0) instanceof VideoEndSharePanel) {
            return;
        }
        removeSharePanel();

        final VideoItemModel nextItem = getNextItem();
        // Example: showAdItem passes onlyAudio and checkVisible as true while music plays. With
        // the page visible, playingVisible is true, so the next video plays directly unless there
        // is none.
        boolean playingVisible = mIsVisible ? onlyAudio : false;
        if (!checkVisible && !playingVisible || nextItem == null) {
            String pvId = mPresenter != null ? mPresenter.getPvId() : null;
            if (mEndSharePanel == null) {
                return;
            }
            hideAdViewTemporarily();
            // Panel callbacks act on this finished position. Next swaps in the chosen model and
            // plays it. Collect toggles the favourite on endAdModel. Share uses endAdModel's share
            // data. Continue shown and finished preload and play nextItem. Replay removes the
            // panel and restarts the same position.
            mEndSharePanel.bindData(isAd, endAdModel, pvId, new VideoEndSharePanel.VideoShareCallback() {
                @Override
                public void onNextClick(boolean isLastPlay, VideoItemModel model) {
                    if (mPresenter == null || model == null) return;
                    mPresenter.replaceItem(position, model, false, true);
                    LoadImageUtil.loadImageBySize(mCurrentHolder.coverImage, LoadImageUtil.buildWebpUrl(model.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    if (mCurrentHolder != null && mCurrentHolder.coverImage != null) {
                        mCurrentHolder.coverImage.setVisibility(View.VISIBLE);
                    }
                    removeSharePanel();
                    mEndAdShown = false;
                    // For ad items with no history entry ahead, the chosen model is pushed onto
                    // the cached history.
                    if (isAd && CacheVideoListUtil.nextHistory() == null) {
                        CacheVideoListUtil.pushHistory(model);
                    }
                    boolean showDetailOperation = mPresenter != null && mPresenter.isDetailOperationShown(position);
                    mCurrentHolder.setDetailOperationVisible(showDetailOperation);
                    playAt(position, parent);
                }

                @Override
                public void onCollectChanged(boolean hasCollected) {
                    if (mPresenter != null) {
                        if (hasCollected) {
                            // A collect is reported with source "6". The CollectEvent is posted
                            // with album set to true, so onCollectEvent updates every item of the
                            // same album.
                            mPresenter.reportCollect(endAdModel.getId(), "6");
                            mPresenter.addFavorite(endAdModel.getId(), endAdModel.getAlbumId());
                            ToastUtil.showText("收藏成功");
                        } else {
                            mPresenter.removeFavorite(endAdModel.getId(), endAdModel.getAlbumId());
                            ToastUtil.showText("已取消收藏");
                        }
                        EventBus.getDefault().post(new CollectEvent(position, hasCollected, true));
                    }
                }

                @Override
                public void onShareWayClick(int platformType, String shareId, int videoPosition) {
                    if (platformType == 0) {
                        mSharePresenter.share(getActivity(), "video", platformType, endAdModel.getShareUrl(), endAdModel.getTitle(), "", endAdModel.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUserModel().getNickname())
                                .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                                .pvId(mPresenter.getPvId())
                                .videoPosition(videoPosition)
                                .id(endAdModel.getId())
                                .extra(new String[]{mChannel != null ? String.valueOf(mChannel.getId()) : null, "2"}));
                    } else {
                        requestStoragePermission(new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                mSharePresenter.share(getActivity(), "video", platformType, endAdModel.getShareUrl(), endAdModel.getTitle(), "", endAdModel.getCoverImgUrl(), new BusinessBody()
                                        .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                                        .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                                        .pvId(mPresenter.getPvId())
                                        .videoPosition(videoPosition)
                                        .id(endAdModel.getId())
                                        .extra(new String[]{mChannel != null ? String.valueOf(mChannel.getId()) : null, "2"}));
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.showStoragePermissionDialog(getContext());
                            }
                        });
                    }

                }

                @Override
                public void onContinueShown() {
                    if (mPresenter != null && nextItem != null) {
                        mPresenter.preloadNext(nextItem);
                    }
                }

                @Override
                public void onContinueFinished() {
                    playItem(nextItem, parent, position, isAd);
                }

                @Override
                public void onBackClick() {
                    mPresenter.exitFullScreen();
                }

                @Override
                public void onInviteClick() {
                    shareVideo(position, 0, SocialUtils.getShareItems(mPresenter != null && mPresenter.canDownload(position)), "11");
                }

                @Override
                public void onInviteDetailClick() {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4")
                            .go(getContext());
                }

                @Override
                public void onReplayClick() {
                    parent.removeView(mEndSharePanel);
                    mHasNextVideo = false;
                    mPresenter.replay(mIsScrolling, position);
                    mEndAdShown = false;
                    mPlayEnded = false;
                }
            });
            // The panel counts down to the next video only while the page is visible and the
            // presenter allows continuing.
            boolean aBoolean = mIsVisible && !mPresenter.isContinueDisabled();
            mEndSharePanel.bindNextVideo(nextItem, aBoolean);

            parent.addView(mEndSharePanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } else {
            hideAdViewTemporarily();
            playItem(nextItem, parent, position, isAd);
        }
    }

    /**
     * Asks the presenter for the next item. With Wi-Fi continuous play enabled, it also prepares
     * that item and marks mEndAdShown.
     */
    private VideoItemModel getNextItem() {
        VideoItemModel nextItem = mPresenter.getNextItem();
        if (VideoUtil.isWifiContinueEnabled() && nextItem != null) {
            mPresenter.prepareNext(nextItem);
            mEndAdShown = true;
        }
        return nextItem;
    }


    /**
     * Replaces the item at position with nextItem in place and plays it in the same container.
     * mCanOperate is cleared even when the call returns early.
     */
    private void playItem(VideoItemModel nextItem, ViewGroup parent, int position, boolean isAd) {
        mCanOperate = false;
        if (mPresenter == null || nextItem == null) {
            return;
        }
        // Position 0 is the detail header row, so a replacement there keeps the header type and
        // its layout.
        if (position == 0) {
            nextItem.setItemType(VideoItemModel.TYPE_VIDEO_DETAIL_HEADER);
        }
        nextItem.setVideoGapStyle(mVideoGapStyle);
        mPresenter.replaceItem(position, nextItem, false, true);
        if (mCurrentHolder != null && mCurrentHolder.coverImage != null) {
            LoadImageUtil.loadImageBySize(mCurrentHolder.coverImage, LoadImageUtil.buildWebpUrl(nextItem.getCoverImgUrl()), ScreenUtil.dp2px(0));
            mCurrentHolder.coverImage.setVisibility(View.VISIBLE);
        }

        removeSharePanel();
        mEndAdShown = false;

        if (isAd && CacheVideoListUtil.nextHistory() == null) {
            CacheVideoListUtil.pushHistory(nextItem);
        }
        if (mCurrentHolder != null) {
            boolean showDetailOperation = mPresenter != null && mPresenter.isDetailOperationShown(position);
            mCurrentHolder.setDetailOperationVisible(showDetailOperation);
        }
        playAt(position, parent);
    }

    /**
     * Resets the end-of-play flags, asks the presenter to play position in parent, and removes any
     * panel or end ad still attached.
     */
    private void playAt(int position, ViewGroup parent) {
        mEndAdShown = false;
        mPlayEnded = false;
        mPresenter.playVideo(getActivity(), mIsScrolling, position, parent, true, false, false, false);
        removeSharePanel();
    }

    @Override
    public void showTip(String tip) {
        if (getContext() == null) {
            return;
        }
        if (mThumbsCountView == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), tip);
        mThumbsCountView.setSelected(false);
        String count = mThumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(count) && !count.contains("万")) {
            try {
                int oldCount = NumberUtil.parseInt(count, 0);
                mThumbsCountView.setText(String.valueOf(oldCount - 1));
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setCategory(String category) {
        if (getContext() == null) {
            return;
        }
        if (mThumbsCountView == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), category);
        mThumbsCountView.setSelected(true);
        String count = mThumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(count) && !count.contains("万")) {
            try {
                int oldCount = NumberUtil.parseInt(count, 0);
                mThumbsCountView.setText(String.valueOf(oldCount + 1));
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), subtitle);
    }

    @Override
    public void setTabTitle(String tabTitle) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), tabTitle);
    }

    /**
     * Detaches the end panel from whichever container holds it, then removes any end ad as well.
     */
    void removeSharePanel() {
        if (mEndSharePanel != null) {
            ViewGroup parent = (ViewGroup) mEndSharePanel.getParent();
            if (parent != null) {
                parent.removeView(mEndSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAd();
    }

    /**
     * Clears end views from the current row: a panel or ad layout on top, plus an ad layout
     * directly beneath it. Example: [player, AdVideoLayout, VideoEndSharePanel] loses both of its
     * top two children. mEndAdLayout is then detached from wherever it is attached and set to
     * null.
     */
    private void removeEndAd() {
        if (mCurrentHolder != null) {
            RelativeLayout layout = mCurrentHolder.playerContainer;
            if (layout == null) return;
            View lastChild = layout.getChildAt(layout.getChildCount() - 1);
            // getChildAt returns null for an out-of-range index, so containers with fewer than two
            // children are handled without checks.
            View previousChild = layout.getChildAt(layout.getChildCount() - 2);
            if (lastChild instanceof VideoEndSharePanel || lastChild instanceof AdVideoLayout) {
                if (lastChild instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastChild).removeCountdownListener();
                }
                layout.removeView(lastChild);
            }
            if (previousChild != null && previousChild instanceof AdVideoLayout) {
                ((AdVideoLayout) previousChild).removeCountdownListener();
                layout.removeView(previousChild);
            }
            mCurrentHolder.setEndAdShowing(false);
        }
        if (mEndAdLayout != null) {
            ViewGroup parent = (ViewGroup) mEndAdLayout.getParent();
            if (parent != null) {
                parent.removeView(mEndAdLayout);
            }

        }
        mEndAdLayout = null;
    }

    /**
     * Stops click handling on the end ad and resets the playing CPC ad, so the next video starts
     * without stale ad state.
     */
    private void removeAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (mEndAdLayout != null) {
            mEndAdLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.resetPlayingAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsVisible = true;
        if (mAllowPlayback && DialogManager.getInstance().isCardListEmpty()) {
            BaseActivity activity = activityRef.get();
            if (!mPlayEnded && mCurrentHolder != null) {
                mPresenter.resumePlay(activity instanceof MainActivity ? 1006 : 1007);
            }
            ICpcAdManager.INSTANCE.resumePlayingAd();
            ICpcAdManager.INSTANCE.resumeAdTimer();
            if (mEndAdLayout != null) {
                mEndAdLayout.countdownResume();
            }
        }
        if (mAlbumHeader != null) {
            mAlbumHeader.resumeAutoScroll();
        }
    }

    @Override
    public void onPause() {
        if (mEndSharePanel != null) {
            mEndSharePanel.resetCountdown();
        }
        mIsVisible = false;
        if (mAlbumHeader != null) {
            mAlbumHeader.pauseAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mPresenter != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                mPresenter.pausePlay(true, activity instanceof MainActivity ? 1006 : 1007);
            }
        }
        if (mEndAdLayout != null) {
            mEndAdLayout.countdownPause();
        }
        ICpcAdManager.INSTANCE.pauseAdTimer(true);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent splashAdEvent) {
        handleAutoPlay(null, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent dialogShowStateEvent) {
        switch (dialogShowStateEvent.getShowState()) {
            case 1: {
                BaseActivity activity = activityRef.get();
                if (mPresenter != null && activity != null) {
                    mPresenter.pausePlay(false, activity instanceof MainActivity ? 1006 : 1007);
                }
            }
            break;
            case 2: {
                if (mPresenter != null) {
                    mPresenter.resumePlay(1007);
                }
            }
            break;
            default:
        }
    }

    /**
     * Allowing playback resumes the album header scroll. Disallowing pauses it, hides the row
     * badge and forgets the current item. If a presenter exists, the player is also released from
     * the current row.
     */
    public void setPlaybackEnabled(boolean allowPlayback) {
        mAllowPlayback = allowPlayback;
        if (allowPlayback) {
            if (mAlbumHeader != null) {
                mAlbumHeader.resumeAutoScroll();
            }
        } else {
            if (mAlbumHeader != null) {
                mAlbumHeader.pauseAutoScroll();
            }
            VideoUtil.toggleBadgeVisibility(mCurrentHolder, false);
            mCurrentItem = null;
            if (mPresenter == null) {
                return;
            }
            if (mCurrentHolder != null) {
                addHeaderView(mCurrentHolder.playerContainer);

            }
        }
    }

    /**
     * Adds the top tooltip as the adapter's only header. This happens for source-2 results on a
     * recommend channel when no tooltip is showing. The text must be non-empty, its id must differ
     * from the one the user dismissed by click, and it must not have been closed today. Closing
     * records today's date; a click with the disappear flag records the id permanently.
     */
    private void showTopTip(int source) {
        boolean isRecommendChannel = mChannel != null && mChannel.isRecommendChannel255();
        if (mTopTipView == null && source == 2 && isRecommendChannel) {
            TopToolTip mToolTip = ColdStartCacheManager.getInstance().getTopToolTip();
            if (mToolTip != null && !TextUtils.isEmpty(mToolTip.getmText()) && !mToolTip.getmId()
                    .equals(SpUtil.getString("key_top_tool_tip_dismiss_id", ""))) {
                String date = SpUtil.getString("key_top_tool_tip_show_date", "");
                if (!TimeStampUtils.getInstance().getTodayDate().equals(date)) {
                    mTopTipView = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_top_tip, null);
                    TextView tvTitle = (TextView) mTopTipView.findViewById(R.id.tv_top_tips);
                    ImageView imgClose = (ImageView) mTopTipView.findViewById(R.id.iv_tips_close);
                    LinearLayout layout = (LinearLayout) mTopTipView.findViewById(R.id.ll_top_tips);
                    tvTitle.setText(mToolTip.getmText());

                    imgClose.setOnClickListener(v -> {
                        if (mAdapter == null || mTopTipView == null) {
                            return;
                        }
                        mAdapter.removeHeaderView(mTopTipView);
                        mTopTipView = null;
                        SpUtil.putString("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getTodayDate());
                        ReportUtil.reportTopTipClick(new ReportInfo().setPvId(mToolTip.getmId()).setTitle(mToolTip.getmText()).setAction("2"));
                    });

                    layout.setOnClickListener(v -> {
                        if (TextUtils.isEmpty(mToolTip.getmClick())) {
                            return;
                        }
                        if (mAdapter != null && mTopTipView != null && mToolTip.getmIsClickDisappear() == 1) {
                            mAdapter.removeHeaderView(mTopTipView);
                            mTopTipView = null;
                            SpUtil.putString("key_top_tool_tip_dismiss_id", mToolTip.getmId());
                        }
                        RouterUtil.openSpecifiedPage(activityRef.get(), Uri.parse(mToolTip.getmClick()));
                        ReportUtil.reportTopTipClick(new ReportInfo().setPvId(mToolTip.getmId()).setTitle(mToolTip.getmText()).setAction("1"));

                    });
                    // removeAllHeaderView clears every header, so a header added before this call
                    // is lost.
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(mTopTipView);
                    ReportUtil.reportTopTipShow(new ReportInfo().setPvId(mToolTip.getmId()).setTitle(mToolTip.getmText()));
                }
            }
        }
    }

    @Override
    public void showFullData(boolean fromRefresh, int source, List<VideoItemModel> dataList, String msg, boolean loadMore, int position
            , List<VideoItemModel> seekBanners, AlbumHotModel data, AlbumBannerModel albumBannerModel
    ) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (source == 2) {
            mLoadPending = false;
            mPresenter.onVisibleRangeChanged(getContext(), dataList.size(), 0, 3);
            RedDotManager.getInstance().scheduleRefreshRedDot();
        }
        showTopTip(source);
        boolean isAlbumChannel = mChannel != null && mChannel.isAlbumChannel2001();

        if (source == 2) {
            if (getContext() != null && isAlbumChannel) {
                if (mAlbumHeader == null) {
                    mAlbumHeader = new AlbumVideoHeader(getContext());
                    mAdapter.addHeaderView(mAlbumHeader);
                    mAdapter.setHeaderAndEmpty(true);
                    mAlbumHeader.setOnAlbumHeaderClickListener(new AlbumVideoHeader.OnAlbumHeaderClickListener() {
                        @Override
                        public void onClick(boolean refresh) {
                            if (refresh) {
                                if (mPresenter != null) {
                                    mPresenter.refreshAlbumHot();
                                } else {
                                    showAlbumHot(null);
                                }
                            } else {
                                if (mCurrentHolder != null) {
                                    addHeaderView(mCurrentHolder.playerContainer);
                                }
                                if (mPresenter != null) {
                                    mPresenter.stopCurrentVideo();
                                }
                                setEmptyVisible(false);
                                if (mPresenter != null) {
                                    mPresenter.reloadContinuePlay();
                                }
                            }
                        }
                    });
                }
            }
        }
        boolean isParent = false;
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof MainActivity) {
            isParent = ((MainActivity) activityRef.get()).isDetailShown();
        }
        // The layout listener is not registered in intro debug mode, while MainActivity shows a
        // detail, or after the user left the home tab.
        if (source == 2 && !MainTabIntroManager.introDebugMode && !isParent && !BottomTabManager.getInstance().isLeaveHome()) {
            mAutoPlayHelper.registerLayoutListener();
        }
        mAdapter.loadMoreComplete();
        BaseAdapterUtil.setAdapterData(
                mPresenter.hasMore(),
                dataList,
                loadMore,
                mAdapter,
                msg,
                R.drawable.img_no_data,
                false,
                null,
                null,
                null,
                false,
                false,
                1,
                dataList.size() - 1
        );
        // The share presenter takes the page-view id of this load, so later shares report against
        // it.
        mSharePresenter.setPvId(mPresenter.getPvId());
        if (source == 2) {
            if (mAlbumHeader != null && isAlbumChannel) {
                List<VideoItemModel> videoItemModels = QkdDBApi.getHistoryRepository().queryAll();
                mAlbumHeader.bindData(videoItemModels, data, albumBannerModel);
            }
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        hideProgress();
        if (source == 2) {
            postHighLight(fromRefresh, position);
        }
    }

    /**
     * Posts a type-2 HighLightEvent carrying the incremented count, but only for loads that did
     * not come from a refresh.
     */
    private void postHighLight(boolean hasNewData, int fromType) {
        if (!hasNewData) {
            EventBus.getDefault().post(new HighLightEvent().type(2).data(++mHighLightCount));
            int feedShowRedDot = AbTestManager.getInstance().getShowFloatWithRefresh();
            if (feedShowRedDot > 0 && mHighLightCount == feedShowRedDot && getActivity() != null && (getActivity() == null || getActivity().isFinishing())) {
                return;
            }
        }
    }

    @Override
    public void setRefreshEnabled(boolean needToast) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (needToast) {
            MsgUtilsWrapper.showMessage(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        mAdapter.loadMoreComplete();
        BaseAdapterUtil.setAdapterError(
                mAdapter,
                getActivity(),
                mPresenter.hasMore(),
                null,
                activityContext.getString(R.string.network_error),
                R.drawable.img_network_err,
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingFlag.set(true);
                        reloadFeed();
                        if (mChannel != null) {
                            if (mReportInfo == null) {
                                mReportInfo = new ReportInfo();
                            }
                            mReportInfo.setStyle("1").setFrom("1").setChannel(String.valueOf(mChannel.getId()));
                            ReportUtil.reportRefresh(mReportInfo);
                        }
                    }
                }
        );
    }

    @Override
    public void showEmpty() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        if (getActivity() == null) {
            return;
        }
        mIsFullScreen = hasMore;
        if (mEndSharePanel != null) {
            mEndSharePanel.setContinueFullScreenUi(hasMore);
        }
        EventBus.getDefault().post(new RadRedWalletStatusEvent(hasMore ? 1 : 2));
        boolean feedFollowLastPlay = AbTestManager.getInstance().isFeedNextLastPlay();
        if (hasMore) {
            if (!feedFollowLastPlay) {
                CacheVideoListUtil.clearHistory();
            }
        } else {
            if (!feedFollowLastPlay) {
                CacheVideoListUtil.clearHistory();
            }
            if (mEndAdLayout != null && mCurrentHolder != null) {
                // A detail text containing either download-state marker is cut down to that marker
                // alone before it is copied to the row's view.
                String text = mEndAdLayout.getDetail().getText().toString();
                if (text.contains("下载中")) {
                    text = "下载中";
                } else if (text.contains("下载暂停")) {
                    text = "下载暂停";
                }
                if (mCurrentHolder.adVideoDetail != null) {
                    mCurrentHolder.adVideoDetail.setText(text);
                    mCurrentHolder.adVideoDetail.setVisibility(View.VISIBLE);
                }
                mEndAdLayout.setDetailText("");
                mEndAdLayout.exitFullScreen();
                mEndAdLayout.setTipsLayoutVisibility(true);
            } else if (mCurrentHolder != null) {
                boolean showDetail = mPresenter != null && mPresenter.isDetailOperationShown(mCurrentPosition);
                mCurrentHolder.setOperationVisible(true);
                mCurrentHolder.setDetailOperationVisible(showDetail);
            }
            if (mEndSharePanel != null) {
                mEndSharePanel.setPlayBackViewVisibility(false);
            }
        }
        if (mEndAdLayout != null) {
            mEndAdLayout.setBackVisibility(hasMore);
        }
    }

    @Override
    public void playVideo(VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel, boolean updateCover) {
        if (mCurrentHolder == null) {
            return;
        }
        if (updateCover) {
            mCurrentHolder.bindData(videoItemModel);
        }
        mCurrentHolder.onVideoStart();
    }

    @Override
    public void playVideoList(VideoPlayerInfo videoPlayerInfo, List<VideoItemModel> itemModels, int position) {
    }

    @Override
    public void showPlayList(int position, List<VideoItemModel> videoItemModels, VideoPlayerInfo info, VideoItemModel model) {
        int start = position + 1;
        // The presenter inserted one item at position + 1; only the notify position is shifted
        // past the header rows. For example, with 1 header and position 3: start is 4, and the
        // notify inserts 1 row at adapter index 5.
        int newSize = 1;
        mAdapter.notifyItemRangeInserted(start + mAdapter.getHeaderLayoutCount(), newSize);
    }

    @Override
    public void addVideo(VideoItemModel model) {
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void notifyAdapter() {
    }

    @Override
    public void clearVideos() {
    }

    @Override
    public void updateItem(int position, VideoItemModel videoItemModel) {
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onItemError(int position, String msg) {
    }

    @Override
    public void setSelectedPosition(int position) {
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        VideoItemModel newItem = new VideoItemModel();
        if (mHobbyHelper == null) {
            return;
        }
        HobbyItemModel itemModel = mHobbyHelper.getHobbyItem();
        if (itemModel == null) {
            return;
        }
        newItem.setHobbyTitle(itemModel.getTitle());
        newItem.setHobbyHint(itemModel.getDesc());
        newItem.setHobbyType(mHobbyHelper.getHobbyType());
        newItem.setItemType(VideoItemModel.TYPE_HOBBY_GATHER);
        newItem.setHobbyList(itemModel.getHobbyList());
        position += 1;
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            position -= 1;
        }
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            position -= 1;
        }
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        videoItemModels.add(position, newItem);
        int newSize = 1;
        mAdapter.notifyItemRangeInserted(position + mAdapter.getHeaderLayoutCount(), newSize);
        ReportUtil.reportHobbyGather(new ReportInfo().setFrom(TextUtils.equals(mHobbyHelper.getHobbyType(), "sex") ? "0" : "1").setAction("0"));
    }

    @Override
    public void scrollToPosition(int position) {
        if (mCurrentHolder != null) {
            addHeaderView(mCurrentHolder.playerContainer);
        }
        if (mAdapter != null) {
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void updateItemState(int state, VideoItemModel data, boolean thumbsUp, boolean shouldNotify) {
        if (mCurrentHolder == null || getContext() == null) {
            return;
        }
        VideoUtil.bindVideoItem(getContext(), mCurrentHolder, data, thumbsUp, shouldNotify);
        mCurrentItem = data;
    }


    @Override
    public void shareBusinessContent(String uuid, int source, int flag, String coverUrl, BusinessBody body, String action) {
        if (mPresenter == null || body == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        switch (flag) {
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyText(activityContext, body.copyStr);
                    ToastUtil.showRes(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeAlgorithm(body.id, "1");
                break;
            case 8:
                ToastUtil.showRes(R.string.report_action_success);
                mPresenter.dislike(body.id);
                mPresenter.report(body.id);
                break;
            case 9:
                if (body.isAddFavorite) {
                    mPresenter.removeFavorite(body.id, body.albumId);
                    ToastUtil.showText("已取消收藏");
                } else {
                    mPresenter.addFavorite(body.id, body.albumId);
                    ToastUtil.showText("收藏成功");
                }
                // The event carries the new state, the opposite of isAddFavorite, and marks album
                // items when albumId is a non-zero number.
                EventBus.getDefault().post(new CollectEvent(body.videoPosition, !body.isAddFavorite, VideoUtil.isNonZeroNumber(body.albumId)));
                mPresenter.reportCollect(body.id, "1");
                break;
            case 10:
                if (body.isAddLike) {
                    mPresenter.cancelThumbs(body.id);
                    mPresenter.reportThumbs(body.id, "2", "2");
                } else {
                    mPresenter.thumbsUp(activityRef.get(), body.id);
                    mPresenter.reportThumbs(body.id, "2", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(body.videoPosition, !body.isAddLike));
                break;
            case 11:
                if (mChannel != null) {
                    mPresenter.reportChannelAction(String.valueOf(mChannel.getId()), body.id);
                    EventBus.getDefault().post(new HighLightEvent().type(8));
                }
                break;
            case 12: {
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getVideoAppealWithId(body.id))
                            .go(this);
                    mPresenter.reportAppeal(body.id);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onShareSuccess(int from) {
        switch (from) {
            case 1:
                mCountdownPaused = true;
                break;
            case 2:
                mCountdownPaused = false;
                if (mEndAdLayout != null) {
                    mEndAdLayout.countdownResume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports that the dialog was shown, then opens it for this video. Confirming dislikes the
     * video through the presenter and closes the dialog. A finishing activity skips all of this.
     */
    private void showDislikeAlgorithm(final String videoId, final String source) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        mPresenter.reportDislikeShow(videoId, source);
        DislikeAlgorithmDialog dialog = new DislikeAlgorithmDialog(activityRef.get(), 1, mPresenter.getPvId(), videoId);
        dialog.show();
        dialog.setOnDislikeClickListener(new DislikeAlgorithmDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.dislike(videoId);
                }
                dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (mPresenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int isCollected = event.isCollect() ? 1 : 0;
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        VideoItemModel item = videoItemModels.get(position);
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        if (event.isAlbum() && TextUtils.isEmpty(item.getAlbumId())) {
            return;
        }
        int oldHasFavorite = event.isAlbum() ? item.getAlbumHasFavorite() : item.getHasLike();
        if (oldHasFavorite == 1 && isCollected == 1) {
            return;
        }
        if (oldHasFavorite == 0 && isCollected == 0) {
            return;
        }
        if (event.isAlbum()) {
            for (VideoItemModel originItem : videoItemModels) {
                if (TextUtils.isEmpty(item.getId())) {
                    continue;
                }
                if (TextUtils.equals(originItem.getAlbumId(), item.getAlbumId())) {
                    originItem.setAlbumHasFavorite(isCollected);
                }
            }
            if (mEndSharePanel != null) {
                mEndSharePanel.setAlbumCollectState(isCollected == 1);
            }
        } else {
            item.setHasLike(isCollected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (mPresenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int position = event.getVideoPosition();
        int isThumbs = event.isThumbs() ? 1 : 0;
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        VideoItemModel item = videoItemModels.get(position);
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        int oldHasThumbs = item.getHasThumbs();
        // Events that repeat the state the item already has are ignored, so a like or unlike is
        // never counted twice. This covers the ThumbsEvent this fragment posts itself after
        // thumbsUp or unlikeVideoAt.
        if (oldHasThumbs == 1 && isThumbs == 1) {
            return;
        }
        if (oldHasThumbs == 0 && isThumbs == 0) {
            return;
        }
        item.setHasThumbs(isThumbs);
        String thumbsString = item.getThumbsNum();
        int thumbsCount = NumberUtil.parseInt(TextUtils.isEmpty(thumbsString) ? "0" : thumbsString, 0);
        if (isThumbs == 1) {
            thumbsCount += 1;
        } else {
            thumbsCount -= 1;
        }
        if (thumbsCount < 0) {
            thumbsCount = 0;
        }
        item.setThumbsNum(String.valueOf(thumbsCount));
        if (mCurrentItem != null && mCurrentItem.getId().endsWith(item.getId())) {
            if (mCurrentHolder != null) {
                mCurrentHolder.likeCount.setText(TextUtil.formatCount(thumbsCount));
                mCurrentHolder.likeCount.setSelected(isThumbs == 1);
            }
        } else {
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (mPresenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int position = event.getVideoPositionInArray(videoItemModels);
        int isThumbs = event.isThumbs() ? 1 : 0;
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        VideoItemModel item = videoItemModels.get(position);
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        int oldHasThumbs = item.getHasThumbs();
        if (oldHasThumbs == 1 && isThumbs == 1) {
            return;
        }
        if (oldHasThumbs == 0 && isThumbs == 0) {
            return;
        }
        item.setHasThumbs(isThumbs);
        String thumbsString = item.getThumbsNum();
        int thumbsCount = NumberUtil.parseInt(TextUtils.isEmpty(thumbsString) ? "0" : thumbsString, 0);
        if (isThumbs == 1) {
            thumbsCount += 1;
        } else {
            thumbsCount -= 1;
        }
        if (thumbsCount < 0) {
            thumbsCount = 0;
        }
        item.setThumbsNum(String.valueOf(thumbsCount));
        if (mCurrentItem != null && mCurrentItem.getId().endsWith(item.getId())) {
            if (mCurrentHolder != null) {
                mCurrentHolder.likeCount.setText(TextUtil.formatCount(thumbsCount));
                mCurrentHolder.likeCount.setSelected(isThumbs == 1);
            }
        } else {
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (mPresenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int isCollected = event.isCollect() ? 1 : 0;
        int position = event.getVideoPositionInArray(videoItemModels);
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        VideoItemModel item = videoItemModels.get(position);
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        int oldHasFavorite = item.getHasLike();
        if (oldHasFavorite == 1 && isCollected == 1) {
            return;
        }
        if (oldHasFavorite == 0 && isCollected == 0) {
            return;
        }
        item.setHasLike(isCollected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() == 1002) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = mPresenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, videoItemModels)) {
            return;
        }
        VideoItemModel item = videoItemModels.get(position);
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        String oldCommentCountString = item.getCommentNum();
        int oldCount = NumberUtil.parseInt(TextUtils.isEmpty(oldCommentCountString) ? "0" :
                oldCommentCountString, 0);
        item.setCommentNum(String.valueOf(oldCount + 1));
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (mPresenter == null) {
            return;
        }
        if (event.getFrom() == 2) {
            final int position = event.getVideoPosition();
            scrollToPosition(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {
        switch (loginOrLogoutEvent.type) {
            case 0:
            case 1:
                if (mChannel != null && mChannel.isAlbumChannel2001()) {
                    mSrlRefresh.autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        onRefreshTrigger("4");
    }

    @Override
    public boolean isRefreshing() {
        return mIsScrolling;
    }

    public boolean hasNextVideo() {
        if (mPresenter == null) return false;
        return mPresenter.hasNextVideo();
    }

    @Override
    public void updateItemAt(int position, VideoItemModel videoItemModel) {
        if (mAlbumHeader != null) {
            if (mAlbumHeader.isHistoryShown() && mFirstVisiblePosition <= 0) {
                mAlbumHeader.updateHistory(true, position, videoItemModel);
            } else {
                mAlbumHeader.updateHistory(false, position, videoItemModel);
            }
        }
    }

    @Override
    public void showAlbumHot(AlbumHotResponse albumHotModels) {
        if (mAlbumHeader != null) {
            mAlbumHeader.setAlbumHotData(false, albumHotModels != null ? albumHotModels.getData() : null);
        }
    }

    @Override
    public void removeVideo(VideoItemModel item) {
        if (mAlbumHeader != null && item != null) {
            mAlbumHeader.removeHistoryItem(item);
        }
    }

    @Override
    public void hideAd() {
    }

    @Override
    public void onRefreshStart() {
        mLoadPending = false;
    }

    @Override
    public boolean interceptBackPressed() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        }
        if (parentFragment instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment menuFragment = (VideoSimpleMenuFragment) parentFragment;
            if (menuFragment.isMenuShowing()) {
                menuFragment.hideMenu();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefreshEnd() {
        if (mRecyclerView == null) return;
        mRecyclerView.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (mColdStartRunning.get()) {
            return;
        }
        mColdStartRunning.set(true);
        if (event.status != 0) {
            return;
        }
        if (mHobbyHelper != null) {
            mHobbyHelper.loadHobbyConfig();
        }
        mColdStartRunning.set(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        //专辑频道跳过
        if (mChannel != null && mChannel.isAlbumChannel()) {
            return;
        }
        boolean isVideoGapHide = AbTestManager.getInstance().isMode2Or3(event.getHideLayout());
        if (isVideoGapHide != mIsVideoGapHide) {
            mIsVideoGapHide = isVideoGapHide;
            if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getData())) {
                //刷新List
                for (VideoItemModel item : mAdapter.getData()) {
                    item.setVideoGapStyle(mVideoGapStyle);
                }

                if (mPresenter != null) {
                    mPresenter.setVideoGapStyle(mVideoGapStyle);
                }
            }
        }
    }

    /**
     * Cancels the auto-refresh registered under the given trigger and the pending no-play
     * notification.
     */
    private void onRefreshTrigger(String triggerFrom) {
        AutoRefreshHelper.getInstance().removeAutoRefresh(triggerFrom);
        OperationNotifyManager.getInstance().cancelNoVvNotify();
    }

    /**
     * Fades the top bar in as row 0 leaves: rate = |top| * 2 / height, capped at 1. Example:
     * height 600 and top -150 give 0.5, so alpha 127, title half visible and a dark back icon. Top
     * -100 gives about 0.33, alpha 85 and a white icon. When row 0 is not attached, the bar is
     * opaque white.
     */
    private void updateTitleAlpha(RecyclerView view, int dx, int dy) {
        if (getContext() == null) return;
        RecyclerView.ViewHolder viewHolder = view.findViewHolderForAdapterPosition(0);
        if (viewHolder == null || viewHolder.itemView == null) {
            mRlTop.setBackgroundColor(-1);
            mImgBack.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_584949));
            mTvTitle.setAlpha(1f);
            return;
        }
        View head = viewHolder.itemView;
        int headHeight = head.getHeight();
        int headBottom = head.getBottom();
        int headTop = head.getTop();
        float scaleRate = ((Math.abs(headTop) * 2.0f) / headHeight);
        if (scaleRate > 1) {
            scaleRate = 1f;
        }
        mRlTop.getBackground().mutate().setAlpha((int) (255 * scaleRate));
        mTvTitle.setAlpha(scaleRate);
        boolean fade = scaleRate < 0.5;
        mImgBack.setColorFilter(fade ? -1 : ContextCompat.getColor(getContext(), R.color.color_584949));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener onPermissionListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (onPermissionListener != null) {
                onPermissionListener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"};
        mPermissionManager = new PermissionManager(this);
        mPermissionManager.requestPermissions2(permissions, 1004, onPermissionListener);
    }

    @Override
    public void onPageChanged(int position) {
        if (mPresenter == null) {
            return;
        }
        VideoItemModel model = mPresenter.getItem(position);
        mSharePresenter.share(getActivity(), "video", 0, model.getShareUrl(), model.getTitle(), "", null, model.getCoverImgUrl(), SocialUtils.getFullScreenShareItems(),
                new BusinessBody().like(model.isLike())
                        .favorite(VideoUtil.isNonZeroNumber(model.getAlbumId()) ? model.isAlbumFavorite() : model.isFavorite()).id(model.getId())
                        .copy(model.getShareUrl())
                        .from("video_full_screen")
                        .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                        .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                        .pvId(mPresenter.getPvId()).albumId(model.getAlbumId())
                        .videoPosition(position)
                        .download(mPresenter.getDownloadInfo(position))
                        .extra(new String[]{mChannel != null ? String.valueOf(mChannel.getId()) : null, "15"}));

    }

    @Override
    public FeedStripeAdView getFeedAdView() {
        if (mCurrentHolder == null) {
            return null;
        }
        return mCurrentHolder.feedStripeAdView;
    }

    /**
     * Hides the row's strip ad and keeps mAdViewHiding set for 600 ms. In that window, scroll
     * callbacks do not reset the end panel's countdown.
     */
    private void hideAdViewTemporarily() {
        if (mCurrentHolder == null || mCurrentHolder.feedStripeAdView == null) {
            return;
        }
        mAdViewHiding = true;
        mCurrentHolder.feedStripeAdView.hiddenAdView();
        mCurrentHolder.feedStripeAdView.postDelayed(() -> mAdViewHiding = false, 600);
    }

    @Override
    public void onShareFailed(int code) {
    }
}
