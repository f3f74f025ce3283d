/*
 * Shows a vertically swiped feed of short videos, one full-screen page at a time, with like,
 * collect, comment, follow, share and danmaku controls over it. The VerticalPageAdapter supplies
 * the pages. When a swipe settles, the page transformer resets the widgets of the old page and
 * calls changeOtherSmallVod, which moves the one shared player view, or an ad view, into the new
 * page. The detail presenter owns the video list, the current item and the requests, and answers
 * through the ISmallVideoDetailView callbacks that fill the title, author, counters and follow
 * button. Lifecycle methods pause, resume and release the player, danmaku, presenters and ad
 * managers, and EventBus subscribers keep counts and follow state in step with other screens.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VerticalViewPager;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.manager.danmaku.SmallVideoDanmakuManager;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.SendPresupposeCommentGuideManager;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;
import com.selvirel.video.qkdcontent.view.adapter.VerticalPageAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.weiqi.slog.SLog;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.ReportUtil;

/**
 * 小视频详情页
 */
public class SmallVideoDetailFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener, ISocialShareView, SpeechButton.OnSpeechResultListener, SmallVideoPlayerManager.OnSmallVideoPlayListener, ISmallVideoDetailView {

    /**
     * Log tag used by the SLog traces that number the page-switch steps.
     */
    public static final String TAG = "SmallVideoDetailFragment";
    /**
     * Type codes passed to SmallVideoCommentDialog; every dialog opened in this fragment is built
     * with TYPE_THIRD.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    /**
     * Holds the video list, the current item, the page view id and every network request; most UI
     * callbacks below are its answers.
     */
    private ISmallVideoDetailPresenter detailPresenter;
    /**
     * Share presenter tied to this page; its pvId is copied from detailPresenter after each
     * loadArguments and on a share success in id-only mode.
     */
    private IShareEventPresenter sharePresenter;

    /**
     * One player whose play view is detached from the old page in resetViewPager and inserted into
     * each newly selected video page.
     */
    private SmallVideoPlayerManager playerManager;
    /**
     * Play options reused by preloadVideo; its p2pType is overwritten for each item before the URL
     * is handed over.
     */
    private QkmPlayOption playOption;

    /**
     * Set only while an ad page is attached and cleared in resetViewPager; while set, its itemView
     * is the container searched for the cover and the loading wheel.
     */
    private SmallVideoAdViewHelper adViewHelper;

    /**
     * The comment list dialog most recently opened; each opening replaces it, and onDestroy
     * dismisses whatever is still referenced.
     */
    private SmallVideoCommentDialog handleBack;

    /**
     * 拥有数据的ViewPage
     */
    private VerticalPageAdapter pageAdapter;
    /**
     * Comment id from the launch extras; on a share success in id-only mode a comment dialog opens
     * on this id unless it is empty or "-1".
     */
    private String commentId;
    private String authorId = "";
    private boolean idOnly = false;

    private PermissionManager permissionManager;
    private VideoItemModel currentModel;

    private WeakHandler weakHandler;
    /**
     * Last position reported by onPageScrolled; the page transformer compares it with
     * positionIndex to detect a newly settled page.
     */
    private int currentItem = -1;
    /**
     * Position of the page that currently holds the player or ad view, starting at -1 so the first
     * settled page always differs from it.
     */
    private int positionIndex = -1;
    /**
     * Item position from the launch extras, handed back unchanged in finishWithResult unless
     * newsFrom is 31.
     */
    private int itemPosition = -1;
    /**
     * True once the video info has been restored while swiping away from an ad page, so
     * onPageScrolled does it once per swipe instead of on every scroll tick.
     */
    private boolean adItemShown;
    public CommentDialog commentDialog;
    private SmallVideoDanmakuManager danmakuManager;

    private final int STATE_NORMAL = 1;
    private final int STATE_ALT = 2;
    /**
     * Origin of the last login-requiring action: 1 by default and after sending a comment, 2 after
     * tapping follow; onLoginClosedEvent only shows its toast for 2.
     */
    private int attentionSource = 1;

    /**
     * Counters shown on the like, collect and comment labels; updateVideoState parses them from
     * the model and the update methods adjust them by one per toggle.
     */
    private int thumbsCount;
    private int favoriteCount;
    private int commentCount;

    /**
     * Launch source read from the extras; the values 31, 20 and 19 change how paging, the end of
     * the list and the returned position are handled.
     */
    private int newsFrom = 0;
    private String lastVideoId = "";
    private CustomPopWindow popWindow;
    private View presupposePopupView;
    private ListView presupposeListView;
    private ImageView arrowView;
    /**
     * Recomputed in every updateCollectionUi call; when true and the A/B flag is on, the
     * collection button acts as a quick-comment button instead.
     */
    private boolean hasPresupposeComment = false;

    @BindView(R.id.vertical_vp)
    VideoVerticalViewpager mVerticalViewPager;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutBottom;
    @BindView(R.id.tv_attention)
    TextView mIvAttention;
    @BindView(R.id.layout_ad)
    LinearLayout mLayoutAd;
    @BindView(R.id.layout_media)
    LinearLayout mLayoutMedia;
    @BindView(R.id.tv_media_name)
    TextView mMediaNameImg;
    @BindView(R.id.img_media_icon)
    SimpleDraweeView mMediaIconImg;
    @BindView(R.id.tv_scroll_layout)
    TextView mTitleTv;
    @BindView(R.id.loadmore_view_progress)
    ProgressWheel mViewLoadmoreProgress;
    @BindView(R.id.iv_cover_icon)
    ImageView mImageViewAdLogo;
    @BindView(R.id.textView_ad_title)
    TextView mTextViewAdDTitle;
    @BindView(R.id.textView_ad_detail)
    TextView mTextViewAdDetail;
    @BindView(R.id.textView_ad_from)
    TextView mTextViewAdFrom;
    @BindView(R.id.progressBar_ad_download)
    ProgressBar mProgressbarAdDownload;
    @BindView(R.id.small_detail_comment)
    RelativeLayout smallDetailComment;
    @BindView(R.id.small_detail_comment_red)
    RelativeLayout smallDetailCommentRed;
    @BindView(R.id.tv_comments_count)
    TextView mCommentListTv;
    @BindView(R.id.layout_speech_small_video)
    SpeechButton mSpeechBtn;
    @BindView(R.id.love_view)
    LoveAnimView mLoveView;
    @BindView(R.id.tv_like)
    TextView mLikeTv;
    @BindView(R.id.tv_like_nub)
    TextView mLikeNubTv;
    @BindView(R.id.tv_collection)
    TextView mCollectionTv;
    @BindView(R.id.tv_collection_nub)
    TextView mCollectionNubTv;
    /**
     * Danmaku overlay; its visibility is switched by single taps, by onRetryRequested and
     * onUserInteraction, and by the danmaku manager callbacks.
     */
    @BindView(R.id.ll_danmaku)
    DanmakuContainerLayout mLlDanmaku;
    @BindView(R.id.ll_desc)
    LinearLayout mLlDesc;
    @BindView(R.id.tv_detail_wechat)
    TextView mSmallDetailWechat;
    @BindView(R.id.layout_content_ad)
    FrameLayout mRlContentAd;
    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.tvContentLayout)
    FrameLayout mFrameContentLayout;
    @BindView(R.id.tv_top_share)
    ImageView mTopShareImg;
    @BindView(R.id.view_media_live)
    LiveView mViewMediaLive;
    @BindView(R.id.ll_voice)
    LinearLayout mLlVoice;
    /**
     * Set when onPageScrollAd hides a visible content ad during a swipe, so the ad comes back only
     * if the swipe returns to the same page.
     */
    private boolean contentAdHidden;
    /**
     * Resumes the danmaku once a dialog that uses this listener is dismissed.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (danmakuManager != null) {
                danmakuManager.resumeDanmaku();
            }
        }
    };
    /**
     * Reset to false by every updateVideoState call; while it is false, the follow button reacts
     * to updates and FollowAuthorEvent.
     */
    private boolean mediaLiveShown = false;

    /**
     * Receives text comments typed in the CommentDialog and forwards them to the presenter.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String content, int commentCount,int keywordId,String savedPrefix) {
            // Marks the action as a comment so that closing the login screen afterwards does not
            // trigger the follow-specific toast in onLoginClosedEvent.
            attentionSource = 1;
            detailPresenter.requestComments(content, commentCount,keywordId,savedPrefix);

        }

        // Lets the comment dialog mute or unmute the video it was opened over.
        @Override
        public void onMuteChanged(boolean isMute) {
            if (playerManager != null) {
                playerManager.setMute(isMute);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_detail;
    }

    /**
     * Creates the presenters and danmaku manager that initView and loadArguments dereference, and
     * loads the guide's shown state before onShareSuccess reads it.
     */
    @Override
    protected void initData() {
        super.initData();
        detailPresenter = new SmallVideoDetailPresenter(this);
        sharePresenter = new ShareEventPresenter("page_small_video_list", this);
        danmakuManager = new SmallVideoDanmakuManager(activityRef.get());
        SendPresupposeCommentGuideManager.getInstance().loadGuideShownState();

    }

    /**
     * Re-reads the extras of a new intent; loadArguments rebuilds the CommentDialog and
     * re-initializes the presenter, but the pager itself is not rebuilt here.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        loadArguments(bundle);
    }

    /**
     * Order matters: the arguments must reach the presenter before setupViewPager reads its video
     * list, and the adapter must exist before setCurrentPage uses it.
     */
    @Override
    protected void initView(View view) {
        Bundle args = activityRef.get().getIntent().getExtras();
        // Runs init step 3 when the middle level has not started yet, before loadArguments starts
        // using presenter and account state.
        if (!AppInitializeHelper.getInstance().isMiddleLevelStarted()) {
            AppInitializeHelper.getInstance().performInitStep(3);
        }
        loadArguments(args);
        mIvVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled()?View.VISIBLE: View.GONE);
        mLlVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled()?View.VISIBLE: View.GONE);
        playerManager = new SmallVideoPlayerManager();
        playerManager.setup(activityRef.get(), SmallVideoDetailFragment.this);
        playOption = new QkmPlayOption();
        // A continuous tap on the pager counts as a like through onContinuousTouch; a single tap
        // shows or hides the danmaku.
        mVerticalViewPager.setOnTouchContinuousListener(new VerticalViewPager.OnTouchContinuousListener() {
            @Override
            public void onContinuousClick(View v, MotionEvent motionEvent) {
                onContinuousTouch(v, motionEvent);
            }

            @Override
            public void onOnceClick(View v) {
                if (mLlDanmaku == null) {
                    return;
                }
                // Single taps are ignored while the danmaku is stopped (ad pages) or disabled, so
                // they cannot reveal an empty overlay.
                if (danmakuManager == null || danmakuManager.isStopped() || !danmakuManager.isEnabled()) {
                    return;
                }
                // Hiding also marks the danmaku as closed by the user, which stops
                // onUserInteraction from showing it again until the user taps once more.
                if (mLlDanmaku.getVisibility() == View.VISIBLE) {
                    danmakuManager.clearDanmaku();
                    mLlDanmaku.setVisibility(View.GONE);
                    danmakuManager.setUserClosed(true);
                    danmakuManager.pauseDanmaku();
                    ReportUtil.reportEvent257(new ReportInfo().setAction("1"));
                } else {
                    mLlDanmaku.setVisibility(View.VISIBLE);
                    danmakuManager.setUserClosed(false);
                    danmakuManager.resumeDanmaku();
                    ReportUtil.reportEvent257(new ReportInfo().setAction("2"));
                }
            }
        });
        setupViewPager();
        // The presenter decides the starting page from the launch data; setCurrentPage ignores 0,
        // which is the pager's default page.
        int scrollPosition = detailPresenter.getInitialPosition();
        setCurrentPage(scrollPosition);
        showScrollIntro();

        // 语音评论视图
        if (AbTestManager.getInstance().isSpeechV2Enabled()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
        danmakuManager.bindContainer(mLlDanmaku);
        danmakuManager.setListener(new SmallVideoDanmakuManager.OnSmallVideoDanmakuListener() {
            // Ignores empty ids and the placeholder "-1"; otherwise opens a comment dialog for
            // that comment over the current video.
            @Override
            public void onCommentLongClick(String detailCommentId) {
                Log.d("SmallVideoDanmaku", "onShowCommentDetail detailCommentId = " + detailCommentId);
                if (TextUtils.isEmpty(detailCommentId) || detailCommentId.equals("-1")) {
                    return;
                }
                if (activityRef.get().isFinishing()) {
                    return;
                }
                handleBack = new SmallVideoCommentDialog(activityRef.get(), detailPresenter.getCurrentVideo(), detailPresenter.getPvId(), TYPE_THIRD,
                        detailCommentId, SmallVideoDetailFragment.this, true);
                handleBack.setActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onVideoActionChanged(boolean dialogShown) {
                        if (playerManager != null) {
                            playerManager.setMute(dialogShown);
                        }
                    }

                    @Override
                    public void onVideoDismiss(DialogInterface dialog) {
                        if (danmakuManager != null) {
                            danmakuManager.resumeDanmaku();
                        }
                    }
                });
                handleBack.show();
            }

            // Shows the overlay when the manager begins showing danmaku for a video and reports
            // action "0"; onCommentEmpty hides it again.
            @Override
            public void onStart() {
                Log.d("SmallVideoDanmaku", "onShowDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.VISIBLE);
                ReportUtil.reportEvent257(new ReportInfo().setAction("0"));
            }

            @Override
            public void onCommentEmpty() {
                Log.d("SmallVideoDanmaku", "onRemoveDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.GONE);
            }

            @Override
            public void onAudioPlayingChanged(boolean playing) {
                if (playerManager != null) {
                    playerManager.setMute(playing);
                }
            }
        });
        mSpeechBtn.setSpeechListener(this);
        mSpeechBtn.setFrom("29");

        // Hides the top share icon; hideContentAd uses the same flag to keep the description
        // hidden.
        if (detailPresenter.isShareDisabled()) {
            mTopShareImg.setVisibility(View.GONE);
        }
    }

    /**
     * Null extras finish the activity at once. Otherwise each call builds a fresh CommentDialog
     * and hands the extras to the presenter before the share presenter copies its pvId.
     */
    private void loadArguments(Bundle args) {
        if (args == null) {
            getActivity().finish();
            return;
        }
        commentDialog = new CommentDialog(activityRef.get(),true);
        commentDialog.setSpeechPermissionListener(this);
        commentDialog.setFrom("9");
        commentDialog.setSendClickListener(sendClickListener);
        commentId = args.getString("extra_news_comment_id");
        idOnly = args.getBoolean("extra_news_id_only");
        // Bundle.getString returns null for a missing key, so authorId and lastVideoId can end up
        // null despite their empty defaults.
        authorId = args.getString("extra_author_id");
        newsFrom = args.getInt("extra_news_from");
        lastVideoId = args.getString("extra_last_video_id");
        detailPresenter.initParams((VideoItemModel) args.getSerializable("extra_news_item_model"),
                (Pager) args.getSerializable("extra_pager_model"),
                idOnly, args.getString("extra_news_video_id"), args.getInt("extra_pager_index", 0), args.getInt("extra_news_from"),
                "0",
                "3", authorId, lastVideoId);

        sharePresenter.setPvId(detailPresenter.getPvId());
        itemPosition = args.getInt("extra_news_item_position", -1);
        // The WeChat button takes space to the right of the like and collect counters, so their
        // margins follow its visibility.
        if(ShareEnableManager.getInstance().isShareEnabled()){
            mSmallDetailWechat.setVisibility(View.VISIBLE);
            adjustActionMargins(true);
        }else{
            mSmallDetailWechat.setVisibility(View.GONE);
            adjustActionMargins(false);
        }
        // Fetches a speech token up front; the comment entry points request it again before
        // opening a dialog.
        if (detailPresenter!=null){
            detailPresenter.requestSpeechToken();
        }
    }

    /**
     * 动态调整"赞"和"收藏"图标与右侧的距离
     * @param shareEnabled 是否显示"微信转发"模块
     */
    private void adjustActionMargins(boolean shareEnabled){
        ConstraintLayout.LayoutParams mLikeNubParams = (ConstraintLayout.LayoutParams) mLikeNubTv.getLayoutParams();
        ConstraintLayout.LayoutParams mCollectionNubParams = (ConstraintLayout.LayoutParams) mCollectionNubTv.getLayoutParams();
        mCollectionNubParams.rightMargin = ScreenUtil.dp2px(shareEnabled? 158 : 113);
        mLikeNubParams.rightMargin = ScreenUtil.dp2px(shareEnabled? 68 : 23);
    }

    /**
     * Shows the swipe hint at most once per install, because the flag is written before the hint
     * appears, and never in id-only mode, where paging is not offered.
     */
    private void showScrollIntro() {
        if (!idOnly && !SpUtil.containsKey("key_intro_small_video_scroll") && getContext() != null) {
            SpUtil.putData("key_intro_small_video_scroll", true);
            final ListScrollAnimView scrollAnimView = new ListScrollAnimView(getContext());
            int width = DensityUtil.dp2px(184);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, DensityUtil.dp2px(44));
            // Centres the 184dp hint horizontally and places it at 74% of the screen height; with
            // a 1080px screen and 552px hint width, x = (1080 - 552) / 2 = 264.
            scrollAnimView.setX(((int)(DensityUtil.getScreenWidth(getContext()) - width) / 2));
            scrollAnimView.setY((float)(DensityUtil.getScreenHeight(getContext()) * 0.74));
            // Removes the hint after 4 seconds if it still has a parent.
            scrollAnimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollAnimView.getParent() != null && scrollAnimView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) scrollAnimView.getParent()).removeView(scrollAnimView);
                    }
                }
            }, 4000);

            mFrameContentLayout.addView(scrollAnimView, params);
        }
    }

    private void setupViewPager() {
        // Covers are decoded at one third of the screen size to limit memory across the kept
        // pages.
        pageAdapter = new VerticalPageAdapter(new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3));

        // Keeps three pages on each side alive, so adjacent covers stay bound while the user
        // swipes.
        mVerticalViewPager.setOffscreenPageLimit(3);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Leaves the quick-comment guide off any page it was not shown for.
                SendPresupposeCommentGuideManager.getInstance().removeGuide();
            }

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                onPageScrollAd(position, positionOffset);
                /** 获取本地所有列表 **/
                List<VideoItemModel> mVideoItems = detailPresenter.getVideoList();
                if (mLayoutAd.getVisibility() == View.VISIBLE) {
                    // Example: the ad sits on page 5 and the user drags back toward page 4;
                    // position is 4, and once the offset drops below 0.5 page 4's details replace
                    // the ad info.
                    if (positionIndex > position && positionOffset < 0.5) {//上移
                        if (ListUtils.isValidIndex(position, mVideoItems)) {
                            VideoItemModel videoItemModel = mVideoItems.get(position);
                            if (!adItemShown && videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DATA) {
                                updateVideoState(videoItemModel, false);
                                showVideoInfoLayout();
                                adItemShown = true;
                            }
                        }
                    } else if (positionIndex == position && positionOffset > 0.5) { // 下移
                        if (ListUtils.isValidIndex(position + 1, mVideoItems)) {
                            VideoItemModel videoItemModel = mVideoItems.get(position + 1);
                            if (!adItemShown && videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DATA) {
                                updateVideoState(videoItemModel, false);
                                showVideoInfoLayout();
                                adItemShown = true;
                            }
                        }
                    }
                } else if (ListUtils.isValidIndex(positionIndex, mVideoItems)) {
                    VideoItemModel videoItemModel = mVideoItems.get(positionIndex);
                    if (videoItemModel.getItemType() == VideoItemModel.TYPE_AD
                            && videoItemModel.getAdFrom() != 1
                            && ((positionIndex > position && positionOffset > 0.5)
                            || (positionIndex == position && positionOffset < 0.5))) {
                        mLayoutAd.setVisibility(View.VISIBLE);
                        mLayoutBottom.setVisibility(View.GONE);
                        mLayoutMedia.setVisibility(View.GONE);
                        mTitleTv.setVisibility(View.GONE);
                        adItemShown = false;
                    }
                }
                // The page transformer reads this value to recognize the page that has just
                // settled.
                currentItem = position;
            }
        });
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                ViewGroup content = (ViewGroup) view;
                if (content.getId() == currentItem && position == 0.0F && currentItem != positionIndex) {
                    cancelContentAdTimer();
                    setImageVisibility(View.VISIBLE);
                    onLoadingVisible(false);
                    resetViewPager();
                    changeOtherSmallVod(content, currentItem);
                }
            }
        });
        mVerticalViewPager.setAdapter(pageAdapter);
        // Whether the adapter shows a load-more tail: never for source 31, the presenter's hasMore
        // flag for sources 20 and 19, otherwise whenever the page is not id-only.
        if (newsFrom == 31) {
            showRecommendVideos(detailPresenter.getVideoList(), false);
        } else if (newsFrom == 20 || newsFrom == 19) {
            showRecommendVideos(detailPresenter.getVideoList(), detailPresenter.hasMore());
        } else {
            showRecommendVideos(detailPresenter.getVideoList(), !detailPresenter.isIdOnly());
        }
    }

    /**
     * Stops playback before detaching the player. removeViewInLayout skips the layout request
     * because this runs inside a page transform pass.
     */
    private void resetViewPager() {
        SLog.d(TAG, "2====resetViewPager mCurrentItem:" + currentItem + " mPositionIndex:" + positionIndex);
        hideContentAd();
        resetViewState();
        playerManager.stopPlayback();
        if (playerManager.getPlayView().getParent() != null
                && playerManager.getPlayView().getParent() instanceof ViewGroup) {
            ((ViewGroup) playerManager.getPlayView().getParent())
                    .removeViewInLayout(playerManager.getPlayView());

        }
        // Dropping the helper makes setImageVisibility and onLoadingVisible search the player's
        // parent again.
        if (adViewHelper != null) {
            adViewHelper.removeVideoView();
            adViewHelper = null;
        }
        // Clears the typed draft so it is not carried over to the next video.
        if (commentDialog != null) {
            commentDialog.clearInput();
        }
    }

    private void resetViewState() {
        mTitleTv.setText("");
        mMediaIconImg.setImageURI("");
        // The "reset" tag never equals an avatar URL, so updateVideoState always reloads the
        // avatar for the next video.
        mMediaIconImg.setTag("reset");
        mMediaNameImg.setText("");
        mCommentListTv.setText("评论");
        // Only thumbsCount is zeroed here; the collection label is reset, and favoriteCount is set
        // again in updateVideoState.
        thumbsCount = 0;
        mLikeTv.setText("点赞");
        mLikeTv.setSelected(false);
        mCollectionTv.setText("　收藏　");
        mCollectionTv.setSelected(false);

        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.GONE);
        mViewMediaLive.setVisibility(View.GONE);
        mediaLiveShown = false;
    }

    private void showVideoInfoLayout() {
        mLayoutAd.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutMedia.setVisibility(View.VISIBLE);
    }

    private void showAdLayout() {
        adItemShown = false;
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.VISIBLE);
        // Slides the ad panel in each time an ad page is attached.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mLayoutAd.startAnimation(animation);
    }

    /**
     * Decides what the settled page shows: a loaded video gets the player, an ad gets an ad view,
     * and any other page keeps its container in pendingContainer with a spinner until
     * showRecommendVideos delivers data.
     */
    private void changeOtherSmallVod(ViewGroup content, int position) {
        SLog.d(TAG, "3==== changeOtherSmallVod vId:" + content.getId() + " mCurrentItem:" + currentItem + " mPositionIndex:" + positionIndex);
        // Hides any CPC ad from the previous page before the new page is set up.
        ICpcAdManager.INSTANCE.hideAd();
        positionIndex = position;
        mViewLoadmoreProgress.setVisibility(View.GONE);
        pendingContainer = null;
        // Clears any padding left on the page container before a view is attached to it.
        content.setPadding(0, 0, 0, 0);
        if (pageAdapter.isValidAt(positionIndex)) {
            attachPlayerView(content);
        } else if (pageAdapter.isAdAt(positionIndex)) {
            attachAdView(content);
        } else {
            pendingContainer = content;
            mViewLoadmoreProgress.setVisibility(View.VISIBLE);
        }
        // For sources 20 and 19, more data is requested only while the presenter still has more;
        // other sources always let the presenter decide from the position.
        if (newsFrom == 20 || newsFrom == 19) {
            if (detailPresenter.hasMore()) {
                loadVideoAt();
            }
        } else {
            loadVideoAt();
        }

    }

    /**
     * onItemSelected must update the presenter's current item before bindPlayerData reads
     * getCurrentVideo. The play view goes in at index 0 so that the cover and loading wheel, later
     * children, are drawn above it.
     */
    private void attachPlayerView(ViewGroup content) {
        danmakuManager.setStopped(false);
        mVerticalViewPager.setTouchContinuousEnable(true);
        mLlDanmaku.setVisibility(View.GONE);
        playerManager.resume();
        detailPresenter.onItemSelected(activityRef.get(), pageAdapter.getCount(), positionIndex, null);
        showVideoInfoLayout();
        content.addView(playerManager.getPlayView(), 0);
        bindPlayerData();
        detailPresenter.loadVideoDetail();
        preloadAdjacentVideos();
    }

    private void attachAdView(ViewGroup content) {
        // Ad pages stop the danmaku and turn off double-tap likes; attachPlayerView turns both
        // back on.
        danmakuManager.setStopped(true);
        mVerticalViewPager.setTouchContinuousEnable(false);
        mLlDanmaku.setVisibility(View.GONE);
        detailPresenter.onItemSelected(activityRef.get(), pageAdapter.getCount(), positionIndex, null);
        playerManager.resetPlayer();
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        // Ads from source 1 do not use the shared ad info panel.
        if (videoItemModel.getAdFrom() != 1) {
            showAdLayout();
        }
        // The helper wraps the page container and the bound ad widgets; AdManager2 fills them for
        // this item.
        adViewHelper = new SmallVideoAdViewHelper.Builder()
                .addItem(content)
                .addTitleView(mTextViewAdDTitle)
                .addLogoView(mImageViewAdLogo)
                .addDetailView(mTextViewAdDetail)
                .addLoadingProgressView(mViewLoadmoreProgress)
                .addDownloadProgressBar(mProgressbarAdDownload)
                .addFromNameView(mTextViewAdFrom)
                .addAdDesLayout(mLayoutAd)
                .build();
        AdManager2.getInstance().bindSmallVideoHelperAd(videoItemModel, adViewHelper, videoItemModel.getAdSaveFromEX());
        preloadAdjacentVideos();
    }

    /**
     * Gives the player the current item and play info, then tells the presenter the item is bound
     * and starts the danmaku for the same video and pvId.
     */
    private void bindPlayerData() {
        playerManager.setVideoItem(detailPresenter.getCurrentVideo(), detailPresenter.getPlayInfo());
        detailPresenter.onVideoBound();
        danmakuManager.initData(detailPresenter.getCurrentVideo(), detailPresenter.getPvId());
    }

    /**
     * Warms the next page first, then the previous one.
     */
    private void preloadAdjacentVideos() {
        preloadVideo(positionIndex + 1);
        preloadVideo(positionIndex - 1);
    }

    private void loadVideoAt() {
        detailPresenter.loadMoreIfNeeded(positionIndex);
    }


    private ViewGroup pendingContainer;

    /**
     * Silently skips indexes outside the list, null items and items without video info or a usable
     * resolution; otherwise the URL and the item's p2p type go to playerManager.playUrl.
     */
    private void preloadVideo(int index) {
        if (detailPresenter == null) {
            return;
        }
        if (ListUtils.isValidIndex(index, detailPresenter.getVideoList())) {
            VideoItemModel itemModel = detailPresenter.getVideoList().get(index);
            if (itemModel == null) {
                return;
            }

            VideoModel videoModel = itemModel.getVideoInfo();
            if (videoModel == null) {
                return;
            }

            VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(videoModel);
            if (videoRes == null) {
                return;
            }
            if (playOption != null) {
                playOption.p2pType = itemModel.getP2pType();
                playerManager.playUrl(videoRes.getUrl(), playOption);
            }
        }
    }

    /**
     * Writes the pager's mCurItem field reflectively, then refreshes the adapter and calls
     * setCurrentItem; if the field write throws, the exception is printed and both calls still
     * run.
     */
    private void setCurrentPage(int currentPage) {
        if (currentPage > 0) {
            try {
                Class clazz = mVerticalViewPager.getClass();
                Field field = clazz.getField("mCurItem");
                field.setAccessible(true);
                field.setInt(mVerticalViewPager, currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageAdapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * The heart animation plays on every continuous tap, but only the first tap on an unliked
     * video sends a like and adds one to the counter; later taps are visual only.
     */
    public void onContinuousTouch(View v, MotionEvent motionEvent) {

        mLoveView.playTouchAnimation(mLikeTv, motionEvent);
        if (mLikeTv.isSelected()) {
            return;
        }
        detailPresenter.onThumbsUp();
        playLikeAnimation(true, true);
        detailPresenter.reportAction("4", "1");
    }

    /**
     * Toggles the first SimpleDraweeView child, which is the cover, of the container holding the
     * player; an attached ad view's container takes precedence.
     */
    private void setImageVisibility(int visible) {
        ViewGroup mImageViewContainer = null;
        if (playerManager.getPlayView().getParent() != null
                && playerManager.getPlayView().getParent() instanceof ViewGroup) {
            mImageViewContainer = (ViewGroup) playerManager.getPlayView().getParent();
        }
        if (adViewHelper != null) {
            mImageViewContainer = adViewHelper.itemView;
        }
        if (mImageViewContainer == null) {
            return;
        }
        for (int i = 0; i < mImageViewContainer.getChildCount(); i++) {
            if (mImageViewContainer.getChildAt(i) != null
                    && mImageViewContainer.getChildAt(i) instanceof SimpleDraweeView) {
                mImageViewContainer.getChildAt(i).setVisibility(visible);
                break;
            }
        }
    }

    /**
     * Releases the player and presenters first, then closes the dialogs, removes ad views and
     * flushes comment caches and statistics before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (playerManager != null) {
             playerManager.release();
        }
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (commentDialog != null) {
            commentDialog.releaseInput();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if (handleBack != null) {
            if (handleBack.isShowing()) {
                handleBack.dismiss();
            }
            handleBack = null;
        }
        if (pageAdapter != null) {
            pageAdapter.removeAdViews();
        }

        CommentCacheUtil.getInstance().saveDirtyCaches();
        ICpcAdManager.INSTANCE.release();
        SpeechPlayManager.getInstance().release();

        StatisticsUtil.flush();
        super.onDestroy();
    }

    /**
     * Restarts the timing, danmaku, playback and CPC ads that onStop paused, and refreshes the CPC
     * ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detailPresenter != null) {
            detailPresenter.markStartTime();
        }
        if (danmakuManager != null) {
            danmakuManager.resumeDanmaku();
        }
        if (playerManager != null) {
            playerManager.resumePlayback();
        }
        ICpcAdManager.INSTANCE.resume();
        ICpcAdManager.INSTANCE.refreshAd();
    }

    @Override
    public void onStop() {
        // Reports watch time before pausing, so the report covers the time up to the stop.
        if (detailPresenter != null) {
            detailPresenter.reportPlayTime();
        }
        if (danmakuManager != null) {
            danmakuManager.pauseDanmaku();
        }
        if (playerManager != null) {
            playerManager.pausePlayer(true);
        }
        ICpcAdManager.INSTANCE.pause(true);
        super.onStop();
    }

    /**
     * Fills the overlay for one video and remembers it in currentModel. The avatar is reloaded
     * only when its URL differs from the view's tag, so repeated updates for the same author do
     * not flash the image.
     */
    @Override
    public void updateVideoState(VideoItemModel videoModel, boolean shouldShowAttention) {
        currentModel = videoModel;
        SLog.d(TAG, "5==== updateUi vId:" + videoModel.getId() + " title:" + videoModel.getTitle());
        mTitleTv.setVisibility(View.VISIBLE);
        Author author = videoModel.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                String loadImgUrl = "";
                Object tag = mMediaIconImg.getTag();
                if (tag != null && (tag instanceof String)) {
                    loadImgUrl = (String) tag;
                }
                if (!TextUtils.isEmpty(author.getAvatar()) &&
                        !TextUtils.equals(loadImgUrl, author.getAvatar())) {
                    mMediaIconImg.setTag(author.getAvatar());
                    mMediaIconImg.setImageURI(author.getAvatar());
                }
            } else {
                int defaultResID = PortraitUtil.getDefaultPortraitResId();
                mMediaIconImg.setImageResource(defaultResID);
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mMediaNameImg.setText(author.getNickname());
            } else {
                mMediaNameImg.setText("");
            }
            mLayoutMedia.setVisibility(View.VISIBLE);
        } else {
            mLayoutMedia.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(videoModel.getTitle())) {
            mTitleTv.setText(videoModel.getTitle());
        } else {
            mTitleTv.setText("");
        }

        // When the server count is empty or "0" and a valid user is logged in, cached local
        // comments fill in the count. Example: "0" from the server with 3 cached comments stores
        // "3" in the model and shows "3条评论".
        boolean hasComment = !TextUtils.isEmpty(videoModel.getCommentNum()) && !videoModel.getCommentNum().equals("0");
        if (!hasComment && !TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            UserModel userModel = AccountUtil.getInstance().getUser();
            if (AccountUtil.getInstance().isValidUser(userModel)) {
                List<CommentItemModel> localComments = CommentCacheUtil.getInstance().getCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, videoModel.getId(), null);
                if (localComments != null && !localComments.isEmpty()) {// 本地有缓存
                    videoModel.setCommentNum(String.valueOf(localComments.size()));
                }
            }
        }
        if (!TextUtils.isEmpty(videoModel.getCommentNum())){
            commentCount = NumberUtil.parseInt(videoModel.getCommentNum(), 0);
            if (commentCount <= 0) {
                mCommentListTv.setText("评论");
            } else {
                mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(NumberUtil.parseLong(videoModel.getCommentNum(), 0L))));
            }
        } else {
            mCommentListTv.setText("评论");
        }

        String like = videoModel.getThumbsNum();
        if (TextUtils.isEmpty(like)) {
            thumbsCount = 0;
        } else {
            thumbsCount = NumberUtil.parseInt(like, 0);
        }
        String fav = videoModel.getLikesNum();
        if (TextUtils.isEmpty(fav)) {
            favoriteCount = 0;
        } else {
            favoriteCount = NumberUtil.parseInt(fav, 0);
        }
        // needUpdate is false here, so the parsed counts are shown as they are, without the +1 or
        // -1 a toggle applies.
        updateLikeUi(videoModel.isLike(), false);
        updateCollectionUi(videoModel.isFavorite(), false);
        // The live badge is always set to hidden here, so the follow button below is always
        // considered.
        mediaLiveShown = false;
        if (mViewMediaLive != null) {
            mViewMediaLive.initLiveStatus();
            mediaLiveShown = false;
            mViewMediaLive.show(mediaLiveShown);
        }
        if (!mediaLiveShown) {
            // The follow button is shown only for hasFollow "2" when requested; when
            // shouldShowAttention is false, its current visibility is left as it is.
            if (shouldShowAttention && mIvAttention != null) {
                if ("2".equals(videoModel.getHasFollow())) {
                    mIvAttention.setSelected(false);
                    mIvAttention.setVisibility(View.VISIBLE);
                } else {
                    mIvAttention.setVisibility(View.GONE);
                }
            }
        }
        syncVideoToList(videoModel);
    }

    /** 同步点赞状态到列表数据中 **/
    private void syncVideoToList(VideoItemModel videoModel) {
        if (videoModel == null) {
            return;
        }
        List<VideoItemModel> data = detailPresenter.getVideoList();
        if (!ListUtils.isEmpty(data)) {
            for (VideoItemModel model : data) {
                if (!TextUtils.isEmpty(model.getId()) && model.getId().equals(videoModel.getId())) {
                    model.setHasThumbs(videoModel.isLike() ? 1 : 0);
                    model.setHasLike(videoModel.isFavorite() ? 1 : 0);
                    model.setThumbsNum(videoModel.getThumbsNum());
                    model.setLikesNum(videoModel.getLikesNum());
                }
            }
        }
    }


    /**
     * In id-only mode, refreshes the share pvId, opens the comment dialog for the launch comment
     * id when one was given, and rebinds the player. The quick-comment guide is shown only when
     * the video has preset comments, the flag is on and isGuideShown returns true.
     */
    @Override
    public void onShareSuccess() {
        if (detailPresenter == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        if (detailPresenter.isIdOnly()) {
            sharePresenter.setPvId(detailPresenter.getPvId());
            if (!TextUtils.isEmpty(commentId) && !commentId.equals("-1") && !activityRef.get().isFinishing()) {
                handleBack = new SmallVideoCommentDialog(activityRef.get(),
                        detailPresenter.getCurrentVideo(), detailPresenter.getPvId(), TYPE_THIRD, commentId, SmallVideoDetailFragment.this, false);
                handleBack.setActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onVideoActionChanged(boolean dialogShown) {
                        if (playerManager != null) {
                            playerManager.setMute(dialogShown);
                        }
                    }

                    @Override
                    public void onVideoDismiss(DialogInterface dialog) {
                        if (danmakuManager != null) {
                            danmakuManager.resumeDanmaku();
                        }
                    }
                });
                handleBack.show();
            }
            bindPlayerData();
        }

        if(hasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled() && SendPresupposeCommentGuideManager.getInstance().isGuideShown()) {
            SendPresupposeCommentGuideManager.getInstance().showGuide(
                    activityRef.get(),
                    mCollectionTv,
                    LayoutInflater.from(activityRef.get()).inflate(R.layout.view_presuppose_comment_guide, null));
        }
    }

    @Override
    public void showError(int errCode, String message) {
        // Only error code -4000 changes the UI: playback stops, the author and title are hidden
        // and the cover is hidden as well.
        if (errCode == -4000) {
            playerManager.stopPlayback();
            playerManager.resetPlayer();
            mTitleTv.setVisibility(View.GONE);
            mLayoutMedia.setVisibility(View.GONE);
            playerManager.setVideoVisible(true);
            mViewLoadmoreProgress.setVisibility(View.GONE);
            setImageVisibility(View.INVISIBLE);
        }
    }

    /**
     * A page waiting in pendingContainer, still not valid in the adapter's old list, gets its
     * cover from the new list and the player attached before the adapter receives that list; the
     * cover is bound only when positionIndex falls inside the new list.
     */
    @Override
    public void showRecommendVideos(List<VideoItemModel> videoList, boolean hasMore) {

        SLog.e(TAG, "=== onLoadVideoListSuccess mPositionIndex:" + positionIndex);
        mViewLoadmoreProgress.setVisibility(View.GONE);
        if (pendingContainer != null
                && !pageAdapter.isValidAt(positionIndex)) {
            if (videoList != null
                    && positionIndex >= 0
                    && positionIndex < videoList.size()) {
                pageAdapter.bindFirstCover(pendingContainer, videoList.get(positionIndex));
            }
            attachPlayerView(pendingContainer);
        }
        pageAdapter.setVideoList(videoList, hasMore);
    }

    /**
     * A change made by sliding disables swiping until onLoadingChanged(true) is called.
     */
    @Override
    public void setLikeState(boolean isBySlide) {
        if (isBySlide) {
            onLoadingChanged(false);
        }
    }

    @Override
    public void showToast2ForRetry() {
        ToastUtil.showToastRes(R.string.network_error);
    }

    /**
     * For sources 20 and 19 this stops further paging and drops the load-more tail from the
     * adapter.
     */
    @Override
    public void onFavoriteSuccess() {
        SLog.d(TAG, "=== hasNoMoreData currentlistSize:" + detailPresenter.getVideoList().size() + " mPositionIndex:" + positionIndex);
        if (newsFrom == 20 || newsFrom == 19) {
            detailPresenter.setHasMore(false);
            pageAdapter.removeInvalidTail();
        }
    }

    @Override
    public void onLoadingChanged(boolean canSlide) {
        mVerticalViewPager.setCanSlid(canSlide);
    }

    /**
     * Once the first frame is ready, the cover over the player is hidden.
     */
    @Override
    public void onVideoReady() {
        setImageVisibility(View.INVISIBLE);
    }

    /**
     * The player callbacks below only forward their statistics to the presenter.
     */
    @Override
    public void onPlayAction(SmallVideoPlayerManager.Action from, String resumeAd, String switchSpeed, String speedInfo) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayerEvent(from, resumeAd, switchSpeed, speedInfo);
        }
    }

    @Override
    public void onPlayStat(String p2pPlayInfo, String p2pPlayUrl) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayProgress(p2pPlayInfo, p2pPlayUrl);
        }
    }

    @Override
    public void onPlayError(VideoReportInfo errorInfo) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayError(errorInfo);
        }
    }

    @Override
    public void onPlayData(VideoReportInfo videoReportInfo) {
        if (detailPresenter != null) {
            detailPresenter.reportPlaySuccess(videoReportInfo);
        }
    }

    @Override
    public void onBackClicked(View view) {

        finishWithResult();

        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Uses the same container lookup as setImageVisibility but toggles the first ProgressWheel
     * child; INVISIBLE keeps its layout space.
     */
    @Override
    public void onLoadingVisible(boolean visibility) {
        ViewGroup mImageViewContainer = null;
        if (playerManager.getPlayView().getParent() != null
                && playerManager.getPlayView().getParent() instanceof ViewGroup) {
            mImageViewContainer = (ViewGroup) playerManager.getPlayView().getParent();
        }

        if (adViewHelper != null) {
            mImageViewContainer = adViewHelper.itemView;
        }
        if (mImageViewContainer == null) {
            return;
        }

        for (int i = 0; i < mImageViewContainer.getChildCount(); i++) {
            if (mImageViewContainer.getChildAt(i) != null
                    && mImageViewContainer.getChildAt(i) instanceof ProgressWheel) {
                mImageViewContainer.getChildAt(i).setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Shares the current video to the channel given by action from the mask overlay, tagged with
     * the current user's nickname and avatar.
     */
    @Override
    public void onMaskAction(int action) {
        VideoItemModel videoModel = detailPresenter.getCurrentVideo();
        if (videoModel == null) {
            return;
        }
        sharePresenter.share(getActivity(), "video",
                action, videoModel.getShareUrl(),
                videoModel.getTitle(), "",
                videoModel.getCoverImgUrl(),
                new BusinessBody()
                        .nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(detailPresenter.getPvId()).id(videoModel.getId()).extra(new String[]{"200", "14"}));
    }

    /**
     * Turns off double-tap likes and hides a running danmaku without marking it as closed by the
     * user, so onUserInteraction can show it again.
     */
    @Override
    public void onRetryRequested() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(false);
        }
        if (mLlDanmaku == null) {
            return;
        }
        if (mLlDanmaku.getVisibility() == View.GONE) {
            return;
        }
        if (danmakuManager == null || !danmakuManager.isEnabled()
                || danmakuManager.isStopped() || danmakuManager.isUserClosed()) {
            return;
        }
        danmakuManager.clearDanmaku();
        mLlDanmaku.setVisibility(View.GONE);
        danmakuManager.pauseDanmaku();
    }

    /**
     * Reverses onRetryRequested, but shows the danmaku only if it is hidden, enabled, running and
     * was not closed by the user; the old danmaku is cleared before it resumes.
     */
    @Override
    public void onUserInteraction() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(true);
        }
        if (mLlDanmaku == null) {
            return;
        }
        if (mLlDanmaku.getVisibility() == View.VISIBLE) {
            return;
        }
        if (danmakuManager == null || !danmakuManager.isEnabled()
                || danmakuManager.isStopped() || danmakuManager.isUserClosed()) {
            return;
        }
        danmakuManager.clearDanmaku();
        mLlDanmaku.setVisibility(View.VISIBLE);
        danmakuManager.resumeDanmaku();
    }

    /**
     * On an ad, the share icon opens a dislike dialog that only shows a toast. On a video, it
     * opens the share menu with the current like and favorite state, whose picks come back through
     * shareBusinessContent.
     */
    @OnClick(R.id.tv_top_share)
    public void onTopShareClick(View view) {
        VideoItemModel model = detailPresenter.getCurrentVideo();
        if (model == null) return;

        if (model.getItemType() == VideoItemModel.TYPE_AD) {
            ADDislikeDialog dialog = new ADDislikeDialog(getActivity());
            dialog.show();
            dialog.setOnADDislikeClickListener(new ADDislikeDialog.OnADDislikeClickListener() {
                @Override
                public void onDislikeClick(View view) {
                    ToastUtil.showToast(ContextUtil.getContext().getResources().getString(R.string.recommend_content_more_little));
                }
            });
        } else {
            sharePresenter.share(getActivity(),"video",
                    0,
                    model.getShareUrl(),
                    model.getTitle(),
                    "",
                    null,
                    model.getCoverImgUrl(),
                    SocialUtils.getShareMenuIds(detailPresenter.shouldShowAd()),
                    new BusinessBody()
                            .like(model.isLike())
                            .favorite(model.isFavorite())
                            .id(model.getId())
                            .copy(model.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(detailPresenter.getPvId())
                            .download(detailPresenter.getDownloadInfo())
                            .extra(new String[]{"200", "6"}));
        }
    }

    /**
     * Opens a chat with the author only when the author is an anchor and both chat A/B flags are
     * on; any other case does nothing.
     */
    @OnClick({R.id.img_media_icon, R.id.tv_media_name, R.id.view_media_live})
    public void onMediaLiveClick(View view) {
        VideoItemModel videoModel = detailPresenter.getCurrentVideo();
        if (videoModel == null || videoModel.getAuthor() == null) {
            return;
        }
        final Author author = videoModel.getAuthor();
        if (videoModel.getAuthor() == null || !videoModel.getAuthor().isAnchor()) {
            return;
        }
        if (!videoModel.getAuthor().isAnchor()) return;
        if (!AbTestManager.getInstance().isChatEnabled() || !AbTestManager.getInstance().isAnchorChatEnabled()) {
            return;
        }
        Router.build("qkan://app/message_post").with("peer_uid", author.getChatId()).with("peer_name", author.getNickname())
                .with("peer_avatar", author.getAvatar())
                .with("extra_news_from", "9")
                .go(getContext());
    }

    /**
     * Logged-out users are sent to login first. Once permission is granted, the speech button
     * replaces whichever comment entry the speech V2 flag shows.
     */
    @OnClick({R.id.iv_voice, R.id.ll_voice})
    public void onCommentSpeechClick(View v) {
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (!AccountUtil.getInstance().isValidUser(userModel)) {
            Router.build("qkan://app/account_login").with("from", "29").go(this);
            return;
        }
        onPermissionRequest(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                mSpeechBtn.setHasRecordPromission(true);
                mSpeechBtn.show();
                if (AbTestManager.getInstance().isSpeechV2Enabled()) {
                    smallDetailCommentRed.setVisibility(View.GONE);
                } else {
                    smallDetailComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.showAudioPermissionDialog(getActivity());
            }
        });
    }

    @OnClick({R.id.small_detail_comment, R.id.small_detail_comment_red})
    public void onCommentClick(View v) {
        showCommentDialog(true, false);
    }

    /**
     * Opens the author's home page unless hasFollow is "0".
     */
    @OnClick({R.id.layout_media})
    public void onMediaClick(View v) {
        if (currentModel != null && currentModel.getAuthor() != null) {
            if (!TextUtils.isEmpty(currentModel.getAuthor().getId())) {
                if (!currentModel.getHasFollow().equals("0")) {
                    Router.build("qkan://app/author_home_page")
                            .with("extra_author_id",
                                    currentModel.getAuthor().getId()).go(activityRef.get());
                }
            }
        }
    }

    /**
     * attentionSource is set before the login check, so closing the login screen without logging
     * in shows the follow toast in onLoginClosedEvent.
     */
    @OnClick({R.id.tv_attention})
    public void onAttentionClick(View v) {
        attentionSource = 2;
        if (currentModel != null && currentModel.getAuthor() != null) {
            if (!TextUtils.isEmpty(currentModel.getAuthor().getId())) {
                if (checkLogin("22")) {
                    // "1" unfollows and "2" follows; any other value sends no request.
                    if (currentModel.getHasFollow().equals("1")) {
                        detailPresenter.unfollowAuthor(currentModel.getAuthor().getId());
                        ReportUtil.reportEvent222(new ReportInfo().setAction("0").setPage("3"));
                    } else if (currentModel.getHasFollow().equals("2")) {
                        detailPresenter.followAuthor(currentModel.getAuthor().getId());
                        ReportUtil.reportEvent222(new ReportInfo().setAction("1").setPage("3"));
                    }
                } else {
                    ReportUtil.reportEvent222(new ReportInfo().setAction("2").setPage("3"));
                }
            }
        }
    }

    /**
     * Handles a successful follow: stores "1" on the model, hides the button and posts
     * FollowAuthorEvent and a channel reload.
     */
    @Override
    public void showLoading() {
        MsgUtilsWrapper.showToast(activityRef.get(), "关注成功");
        if (currentModel != null) {
            if (mIvAttention != null) {
                currentModel.setHasFollow("1");
                mIvAttention.setVisibility(View.GONE);
            }
        }
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onLikeError(int errCode, String errMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errMsg);
    }

    /**
     * Handles an unfollow: stores "2" on the model and shows the follow button again before
     * posting the same events with false.
     */
    @Override
    public void hideLoading() {
        if (currentModel != null) {
            if (mIvAttention != null) {
                currentModel.setHasFollow("2");
                mIvAttention.setVisibility(View.VISIBLE);
                mIvAttention.setSelected(false);
            }
        }
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onDislikeError(int errCode, String errMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errMsg);
    }

    /**
     * Replaces any previous content ad with a new one for this video and restarts the slide-in
     * timer. Example: 5 seconds posts the slide after 5000 ms, a negative value falls back to 3
     * seconds, and 0 hides the description and pops the ad at once.
     */
    @Override
    public void updateVideoItem(VideoItemModel videoModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (mRlContentAd == null || mLlDesc == null) {
            return;
        }

        // 初始化
        final AdContentLayout contentAdLayout = new AdContentLayout(activityRef.get());

        mRlContentAd.removeAllViews();
        mRlContentAd.addView(contentAdLayout);
        mRlContentAd.setVisibility(View.VISIBLE);
        mLlDesc.setVisibility(View.VISIBLE);

        contentAdLayout.setTipsIcon(videoModel.getContentAd().getAdContentIconUrl());

        // Closing the ad removes it and cancels any pending slide; folding slides the ad out and
        // the description back in over 300 ms.
        AdManager2.getInstance().bindContentAd(videoModel, contentAdLayout, videoModel.getAdSaveFromEX(), new OnContentAdActionListener() {
            @Override
            public void onAdClose() {
                hideContentAd();
                cancelContentAdTimer();
            }

            @Override
            public void onAdFold() {
                if (contentAdLayout != null) {
                    contentAdLayout.startTranslateAnimation(false, 300);
                }
                AdUtil.slideView(false, mLlDesc, 300);
            }
        });

        if (weakHandler == null) {
            weakHandler = new WeakHandler();
        }
        // 取消计时，重新计时
        weakHandler.removeCallbacksAndMessages(null);
        int second = AdManager2.getInstance().getContentAdPlaySeconds();
        if (second < 0) {
            second = 3;
        }

        if (second == 0) {
            if (mLlDesc != null) {
                mLlDesc.setVisibility(View.GONE);
            }
            contentAdLayout.showPopImmediately();
        } else {
            weakHandler.postDelayed(() -> {
                if (contentAdLayout != null) {
                    contentAdLayout.startTranslateAnimation(true, 300);
                }
                AdUtil.slideView(true, mLlDesc, 300);
            }, second * 1000);
        }
    }

    private void cancelContentAdTimer() {
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The description comes back unless sharing is disabled, matching the top share icon rule in
     * initView.
     */
    private void hideContentAd() {
        if (mRlContentAd != null && mLlDesc != null) {
            mRlContentAd.removeAllViews();
            mRlContentAd.setVisibility(View.GONE);
            mLlDesc.setVisibility( detailPresenter == null || !detailPresenter.isShareDisabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the content ad once a swipe passes halfway away from the attached page, and restores
     * it only when contentAdHidden shows this swipe hid it and the swipe returns past halfway. It
     * uses the same half-page rule as onPageScrolled.
     */
    private void onPageScrollAd(int position, float offset) {
        if (mRlContentAd == null) {
            return;
        }

        if (mRlContentAd.getVisibility() == View.VISIBLE) {
            if (positionIndex > position && offset < 0.5) {
                mRlContentAd.setVisibility(View.GONE);
                contentAdHidden = true;
            } else if (positionIndex == position && offset > 0.5) {
                mRlContentAd.setVisibility(View.GONE);
                contentAdHidden = true;
            }
        } else {
            if ((positionIndex > position && offset > 0.5) || (positionIndex == position && offset < 0.5)) {
                if (contentAdHidden) {
                    contentAdHidden = false;
                    mRlContentAd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick({R.id.tv_comments_count})
    public void onCommentListClick(View v) {
        if (detailPresenter == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // 数据上报
        detailPresenter.reportEnterDetail();
        // Without comments there is nothing to list, so the input dialog opens instead.
        if (!detailPresenter.hasComments()) {
            showCommentDialog(true, false);
            return;
        }

        handleBack = new SmallVideoCommentDialog(activityRef.get(),
                detailPresenter.getCurrentVideo(), detailPresenter.getPvId(), TYPE_THIRD, null, SmallVideoDetailFragment.this, false);
        handleBack.setActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onVideoActionChanged(boolean dialogShown) {
                if (playerManager != null) {
                    playerManager.setMute(dialogShown);
                }
            }

            @Override
            public void onVideoDismiss(DialogInterface dialog) {
                if (danmakuManager != null) {
                    danmakuManager.resumeDanmaku();
                }
            }
        });

        if (detailPresenter!=null){
            detailPresenter.requestSpeechToken();
        }

        handleBack.show();
    }

    /**
     * Ignores the request if the comment dialog was released or the activity is finishing; showing
     * it refreshes the speech token first.
     */
    public void showCommentDialog(boolean show, boolean shouldScroll) {
        if (commentDialog == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (show) {
            if (detailPresenter!=null){
                detailPresenter.requestSpeechToken();
            }
            commentDialog.showDialogOrRequestPermission(shouldScroll);
        } else {
            commentDialog.dismiss();
        }
    }

    /**
     * Debounced and blocked when offline. The label switches at once, and playLikeAnimation
     * changes the counter by one whatever the request later returns.
     */
    @OnClick(R.id.tv_like)
    public void onLikeClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showToast("网络尚未连接");
            return;
        }
        boolean oldStatus = mLikeTv.isSelected();
        if (oldStatus) {
            detailPresenter.onCancelThumbsUp();
            detailPresenter.reportAction("3", "2");
        } else {
            detailPresenter.onThumbsUp();
            detailPresenter.reportAction("3", "1");
        }
        playLikeAnimation(!oldStatus, true);
    }

    @OnClick({R.id.tv_collection})
    public void onCollectionClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // With preset comments and the A/B flag on, the collection button opens the quick-comment
        // popup instead of toggling the favorite.
        if (hasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            showPresupposePopup();
            return;
        }
        toggleCollect();
    }

    /**
     * Builds a new popup view on every call, so no list or arrow state carries over from an
     * earlier popup.
     */
    private void initPresupposePopup() {
        presupposePopupView = LayoutInflater.from(activityRef.get()).inflate(R.layout.pop_window_presuppose_comment, null);
        presupposeListView = (ListView) presupposePopupView.findViewById(R.id.lv_presuppose_comment);
        arrowView = (ImageView) presupposePopupView.findViewById(R.id.iv_angle);
    }

    /**
     * Rows show getComments(), while a click reads getWords().get(i), so both lists must line up
     * by index. Logged-out users go through sendCommentAfterLogin; others send at once with count
     * argument 2.
     */
    private void showPresupposePopup() {
        SendPresupposeCommentGuideManager.getInstance().removeGuide();
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        if (videoItemModel == null) {
            return;
        }
        VideoItemModel.PresupposeComment presupposeComment = videoItemModel.getPresupposeComment();
        if (presupposeComment == null || ListUtils.isEmpty(presupposeComment.getWords())) {
            return;
        }
        initPresupposePopup();
        presupposeListView.setAdapter(new ArrayAdapter<String>(activityRef.get(), R.layout.item_presuppose_comment, presupposeComment.getComments()));
        presupposeListView.setOnItemClickListener((adapterView, view, i, l) -> {
            if(!AccountUtil.getInstance().isLogin()) {
                detailPresenter.sendCommentAfterLogin(presupposeComment.getWords().get(i).getContent(), presupposeComment.getWords().get(i).getId());

            } else {
                detailPresenter.requestComments(presupposeComment.getWords().get(i).getContent(), 2, presupposeComment.getWords().get(i).getId(), null);
            }

            if (popWindow != null) {
                popWindow.dissmiss();
            }

            ReportUtil.reportEvent259(new ReportInfo().setAction("2").setValue(presupposeComment.getWords().get(i).getContent()));
        });
        int popWidth = ScreenUtil.dp2px(measureCommentWidth(presupposeComment.getComments()));
        popWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                .setView(presupposePopupView)
                .create();
        // Shifts the popup left by 40% of its width and lifts it above the button by the button's
        // height plus 35dp per word plus 40dp; with 3 words that is 145dp plus the height.
        popWindow.showAsDropDown(mCollectionTv, -popWidth * 4 / 10,
                -(mCollectionTv.getHeight() + ScreenUtil.dp2px(presupposeComment.getWords().size() * 35 + 40)));

        // Width and arrow are set after layout; the arrow sits at 40% of the width plus a third of
        // the button width, so with 200dp it is 80dp plus a third of the button.
        presupposePopupView.post(() -> {
            ((FrameLayout.LayoutParams)presupposePopupView.getLayoutParams()).width = popWidth;
            ((LinearLayout.LayoutParams)arrowView.getLayoutParams()).leftMargin =
                    popWidth * 4 / 10 + mCollectionTv.getWidth() / 3;
        });

        ReportUtil.reportEvent259(new ReportInfo().setAction("1"));
    }

    // 暂无评论时为固定宽度140
    private int measureCommentWidth(List<String> comments) {
        // Each character counts as 16dp plus 30dp padding, capped at 280dp: 10 characters give
        // 190dp, and 20 characters give 350dp, which is capped to 280dp.
        int width = 140;
        for (String comment : comments) {
            width = Math.max(width, comment.length() * 16 + 30);
        }
        return width < 280 ? width : 280;
    }

    /**
     * Sends the toggle and changes the label and counter by one at once; the pop animation plays
     * only when collecting.
     */
    private void toggleCollect() {
        boolean oldStatus = mCollectionTv.isSelected();
        if (oldStatus) {
            detailPresenter.onCancelCollect();
        } else {
            detailPresenter.onCollect();
        }
        detailPresenter.reportClickFrom("9");
        updateCollectionUi(!oldStatus, true);
        playCollectionAnimation(!oldStatus, !oldStatus);
    }

    /**
     * Shares to channel 2 after storage permission is granted; the WeChat button below does the
     * same with channel 1.
     */
    @OnClick({R.id.iv_share_detail_wechat_moments})
    public void onFriendShareClick(View v) {
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel model = detailPresenter.getCurrentVideo();
                if (model == null) {
                    return;
                }
                sharePresenter.share(getActivity(), "video",
                        2,
                        model.getShareUrl(),
                        model.getTitle(),
                        "",
                        model.getCoverImgUrl(),
                        new BusinessBody()
                                .nickName(AccountUtil.getInstance().getUser().getNickname())
                                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                .pvId(detailPresenter.getPvId()).id(model.getId()).extra(new String[]{"200", "7"}));
            }

            @Override
            public void onDenied() {
                PermissionManager.showStoragePermissionDialog(getContext());
            }
        });
    }

    @OnClick({R.id.tv_detail_wechat})
    public void onWechatShareClick(View v) {
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel model = detailPresenter.getCurrentVideo();
                if (model == null) {
                    return;
                }
                sharePresenter.share(getActivity(), "video",
                        1,
                        model.getShareUrl(),
                        model.getTitle(),
                        "",
                        model.getCoverImgUrl(),
                        new BusinessBody()
                                .nickName(AccountUtil.getInstance().getUser().getNickname())
                                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                .pvId(detailPresenter.getPvId()).id(model.getId()).extra(new String[]{"200", "7"}));
            }

            @Override
            public void onDenied() {
                PermissionManager.showStoragePermissionDialog(getContext());
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onBackClickView(View v) {

        finishWithResult();

        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Only sets the result and returns true; it does not finish the activity itself.
     */
    public boolean handleBackPressed() {

        finishWithResult();

        return true;
    }

    /**
     * Id-only launches return no result. Otherwise the result holds the pvId, the pager index, a
     * position and, for a normal video not disliked, the current model.
     */
    public void finishWithResult() {
        if (activityRef.get() == null) return;
        if (detailPresenter == null) return;
        if (detailPresenter.isIdOnly()) return;
        Intent intent = new Intent();
        intent.putExtra("extra_news_pv_id", detailPresenter.getResultPvId());
        intent.putExtra("extra_pager_index", detailPresenter.getPagerIndex());
        // Source 31 returns the page now on screen; others return the position they were launched
        // with.
        if (newsFrom == 31) {
            intent.putExtra("extra_news_item_position", positionIndex);
        } else {
            intent.putExtra("extra_news_item_position", itemPosition);
        }
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        if (videoItemModel != null
                && videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DATA
                && !videoItemModel.isDisLike()) {
            // Clears the ad data on the presenter's own model object before putting it into the
            // intent.
            videoItemModel.setAdData(null);
            intent.putExtra("extra_news_item_model", videoItemModel);
        }
        activityRef.get().setResult(1001, intent);
    }

    @Override
    public void showCommentPager(Pager pager) {

    }

    /**
     * Reverts the optimistic like: playLikeAnimation(false, false) deselects the label and lowers
     * the counter by one without animating.
     */
    @Override
    public void showToast(String msg) {

        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
        playLikeAnimation(false, false);
    }

    @Override
    public void showCommentDialog(String msg) {

        MsgUtilsWrapper.showToast(getContext(), msg);
        // Confirms a like: playLikeAnimation always updates the counter, so this selects the label
        // and adds one without animating.
        playLikeAnimation(true, false);
    }

    @Override
    public void showCollectSuccess() {
        MsgUtilsWrapper.showToast(getContext(), "收藏成功");
    }

    /**
     * Deselects the collection label and lowers favoriteCount by one.
     */
    @Override
    public void showCommentCount(String msg) {
        MsgUtilsWrapper.showToast(getContext(), msg);
        updateCollectionUi(false, true);
    }

    @Override
    public void hideEmptyView() {
        MsgUtilsWrapper.showToast(getContext(), "已取消收藏");
    }

    @Override
    public void showLikeCount(String msg) {

        // Selects the collection label and raises favoriteCount by one.
        MsgUtilsWrapper.showToast(getContext(), msg);
        updateCollectionUi(true, true);
    }

    @Override
    public void onCommentSent(SendCommentResponse r) {
        GrievanceDialogHelper.showForbiddenDialog(r.getData().getForbidden(), r.getMessage(), activityRef.get());
    }

    @Override
    public void showVideoDetail(VideoItemModel content) {
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    @Override
    public void showReplyDialog(String msg) {

    }


    @Override
    public void showShareDialog(String errCode, String errMsg) {

        if (getContext() == null) {
            return;
        }

        MsgUtilsWrapper.showToast(getContext(), errMsg);
        // Only error code "-8002" sends the extra report event.
        if (errCode.equals("-8002")) {
            ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    @Override
    public void onCommentFailed(String errMsg) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * The counter label pops from scale 0 to 1 over 500 ms and is hidden when the animation ends.
     * The updateLikeUi call passes needUpdate true on every path, so every call moves thumbsCount
     * by one.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void playLikeAnimation(boolean isLike, boolean animate) {
        if (isLike && animate) {
            mLikeNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLikeNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLikeNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLikeNubTv != null) {
                        mLikeNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
        updateLikeUi(isLike, true);
    }

    /**
     * Only the pop animation; the collection label and count are updated separately by
     * updateCollectionUi.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void playCollectionAnimation(boolean isCollected, boolean needUpdate) {
        if (isCollected && needUpdate) {
            mCollectionNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCollectionNubTv != null) {
                        mCollectionNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Forwards the result under the fixed code 1004 used in onPermissionRequest, whatever
            // requestCode was delivered.
            permissionManager.onRequestPermissionsResult(
                    1004,
                    permissions, grantResults, false, false);
        }
    }

    @Override
    public void onShareSuccess(int platform) {

    }

    /**
     * Before Android M permissions are granted at install, so the listener is granted at once.
     * Otherwise storage and audio are requested through a new PermissionManager, which
     * onRequestPermissionsResult then uses.
     */
    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions2(permission, 1004, listener);
    }

    /**
     * Runs a share menu item picked through sharePresenter; nothing happens without a context or
     * with an empty action. shareId chooses the action and businessBody carries the video id and
     * the state the menu was opened with.
     */
    @Override
    public void shareBusinessContent(String action, int channel, int shareId, String platform, BusinessBody businessBody, String source) {

        if (detailPresenter == null || businessBody == null) {
            return;
        }
        if (!TextUtils.isEmpty(action) && getContext() != null) {

            switch (shareId) {
                case 9:
                    // isAddFavorite is the state when the menu opened, so the request, label and
                    // counter all flip from it; the pop is skipped while the button acts as quick
                    // comment.
                    if (businessBody.isAddFavorite) {
                        detailPresenter.cancelCollect(businessBody.id);
                    } else {
                        detailPresenter.collectVideo(businessBody.id);
                    }
                    updateCollectionUi(!businessBody.isAddFavorite, true);
                    if (!hasPresupposeComment || !AbTestManager.getInstance().isPresupposeCommentEnabled()) {
                        playCollectionAnimation(!businessBody.isAddFavorite, !businessBody.isAddFavorite);
                    }
                    detailPresenter.reportClickFrom("10");
                    break;
                case 5:
                    if (!TextUtils.isEmpty(businessBody.copyStr)) {
                        PhoneUtils.copyToClipboard(activityContext, businessBody.copyStr);
                        ToastUtil.showToastRes(R.string.copy_success);
                    }
                    break;
                // Marks the video as disliked locally and posts DislikeEvent so other screens can
                // drop it.
                case 8:
                    ToastUtil.showToastRes(R.string.report_action_success);
                    if (detailPresenter != null) {
                        detailPresenter.markDisliked(businessBody.id);
                    }
                    EventBus.getDefault().post(new DislikeEvent(businessBody.id, 1));
                    detailPresenter.reportClickComment();
                    break;
                case 7:
                    showDislikeDialog(businessBody.id);
                    detailPresenter.onDislikeVideo();
                    break;
                case 10:
                    // Flips the like from the menu state; playLikeAnimation updates the counter
                    // without the pop.
                    if (businessBody.isAddLike) {
                        detailPresenter.cancelThumbsUpVideo(businessBody.id);
                        detailPresenter.reportAction("5", "2");
                    } else {
                        detailPresenter.thumbsUpVideo(businessBody.id);
                        detailPresenter.reportAction("5", "1");
                    }
                    playLikeAnimation(!businessBody.isAddLike, false);
                    break;
                case 12:
                    if (getActivity() != null) {
                        Router.build("qkan://app/web_activity")
                                .with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getVideoAppealWithId(businessBody.id))
                                .go(this);
                        detailPresenter.reportDislikeAuthor();
                    }
                    break;
                case 11:
                    if (detailPresenter != null) {
                        detailPresenter.reportClickShare(businessBody.id);
                    }
                    break;
                default:
                    break;

            }

        }
    }

    // 0 重新播放，1、2、4 交给播放器处理
    @Override
    public void onVideoStateChanged(int state) {
        // State 4 skips the switch and 1 or 2 break out of it, so all three reach applyState; any
        // other value returns without action.
        if (state != 4) {
            switch (state) {
                case 0:
                    if (playerManager != null) {
                        playerManager.replay();
                    }
                    return;
                case 1:
                case 2:
                    break;
                default:
                    return;
            }
        }
        if (playerManager != null) {
            playerManager.applyState(state);
        }
    }

    /**
     * Nothing is shown while the activity is finishing. Confirming marks the item disliked and
     * posts DislikeEvent with the same id.
     */
    private void showDislikeDialog(String itemId) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) return;
        DislikeDialog dislikeDialog = new DislikeDialog(activityRef.get(), 1, detailPresenter.getPvId(), itemId);
        dislikeDialog.show();
        dislikeDialog.setOnDislikeClickListener(new DislikeDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View v) {
                if (detailPresenter != null) {
                    detailPresenter.markDisliked(itemId);
                }
                EventBus.getDefault().post(new DislikeEvent(itemId, 1));
            }
        });
    }

    /**
     * A negative count is clamped to 0 before the toggle applies. Example: 0 liked becomes 1 and
     * shows "1赞", and an unlike from 0 gives -1, which shows "点赞" and is clamped on the next call.
     */
    private void updateLikeUi(boolean isLike, boolean needUpdate) {
        if (thumbsCount < 0) {
            thumbsCount = 0;
        }
        if (needUpdate) {
            thumbsCount = isLike ? thumbsCount + 1 : thumbsCount - 1;
        }
        mLikeTv.setSelected(isLike);
        if (thumbsCount <= 0) {
            mLikeTv.setText("点赞");
        } else {
            mLikeTv.setText(String.format("%s赞", TextUtil.formatCount(thumbsCount)));
        }
    }

    private void updateCollectionUi(boolean isCollected, boolean needUpdate) {
        // In quick-comment mode, the button's icon, text and report event replace the favorite
        // display and favoriteCount is left unchanged, so each call in that mode sends the report
        // again.
        hasPresupposeComment = detailPresenter.getCurrentVideo() != null && detailPresenter.getCurrentVideo().getPresupposeComment() != null && !ListUtils.isEmpty(detailPresenter.getCurrentVideo().getPresupposeComment().getWords());
        if (hasPresupposeComment && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_small_video_presuppose_comment, 0, 0);
            mCollectionTv.setSelected(false);
            mCollectionTv.setText("快速评论");
            ReportUtil.reportEvent259(new ReportInfo().setAction("0"));
        } else {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_small_detail_collection, 0, 0);
            // Same clamp-then-toggle rule as the like counter; a count of 0 or less shows the
            // plain "收藏" label.
            if (favoriteCount < 0) {
                favoriteCount = 0;
            }
            if (needUpdate) {
                favoriteCount = isCollected ? favoriteCount + 1 : favoriteCount - 1;
            }
            mCollectionTv.setSelected(isCollected);
            if (favoriteCount <= 0) {
                mCollectionTv.setText("收藏");
            } else {
                mCollectionTv.setText(String.format("%s收藏", TextUtil.formatCount(favoriteCount)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Social event type 33 stops any danmaku audio.
        if (event.type == 33) {
            if (danmakuManager != null) {
                danmakuManager.stopAudio(false);
            }
        }
    }

    // 小视频页新增评论后刷新评论数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CommentAddEvent event) {
        // Only events from 1002 count; each one raises the label by one. Example: 4 becomes
        // "5条评论".
        if (event.getFrom() != 1002){
            return;
        }
        if (mCommentListTv != null) {
            mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(++commentCount)));
        }
    }

    /**
     * Event types 0 and 1 reload the current video's details so its per-user state matches the new
     * account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                if (detailPresenter != null) {
                    detailPresenter.loadVideoDetail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the login screen closes without a login after a follow tap, shows the follow hint once
     * and resets the origin to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        if (!AccountUtil.getInstance().isLogin()) {
            if (attentionSource == 2) {
                ToastUtil.showToast("登录后关注该作者");
                attentionSource = 1;
                return;
            }
        }
    }

    /**
     * Closes the share mask on the first list item whose id matches, and only when the mask's
     * action is SHARE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {

        List<VideoItemModel> videoItemModelList = detailPresenter.getVideoList();
        if(videoItemModelList == null){
            return;
        }
        String videoId = event.getVideoId();
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        for(VideoItemModel videoItem : videoItemModelList){
            if(TextUtils.equals(videoItem.getId(),event.getVideoId())){
                VideoMaskModel maskModel = videoItem.getVideoMask();
                if (maskModel != null
                        && maskModel.getAction() == VideoMaskModel.Action.SHARE) {
                    maskModel.closeSwitch();
                }
                break;
            }
        }
    }

    /**
     * A recorded voice comment arrives as an id and URL; only a positive id with a non-empty URL
     * is sent, with count argument 1.
     */
    @Override
    public void speechResult(int id, String url) {
        if (detailPresenter != null && id > 0 && !TextUtils.isEmpty(url)) {
            detailPresenter.requestComments(null, 1, id, url);
        }
    }

    /**
     * Delivered on the posting thread. Ignored while the live badge is shown; a follow hides the
     * button, and an unfollow shows it only when currentModel is set.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (mIvAttention != null && !mediaLiveShown) {
            if (event.ismIsFollow()) {
                if (currentModel != null) {
                    currentModel.setHasFollow("1");
                }
                mIvAttention.setVisibility(View.GONE);
            }else{
                if (currentModel != null) {
                    currentModel.setHasFollow("2");
                    mIvAttention.setVisibility(View.VISIBLE);
                }
                mIvAttention.setSelected(false);
            }
        }
    }

    /**
     * Closing the speech button opens the text comment dialog and restores whichever comment entry
     * the speech V2 flag selects.
     */
    @Override
    public void speechHidden() {
        showCommentDialog(true, false);
        mSpeechBtn.hidden();
        if (AbTestManager.getInstance().isSpeechV2Enabled()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void muteVideo(boolean isMute) {
        if (playerManager != null) {
            playerManager.setMute(isMute);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendCommentEvent(SendCommentEvent event) {
        // Only type 2 events with a null or CommentItemModel payload reach the danmaku, where the
        // comment is inserted into the running stream.
        if (event.type != 2) {
            return;
        }
        if (event.data == null || event.data instanceof CommentItemModel) {
            CommentItemModel data = (CommentItemModel) event.data;
            if (danmakuManager != null) {
                danmakuManager.insertComment(data);
            }
        }
    }

    @Override
    public void onShareFailed(int code) {
    }
}
