/*
 * Drives a video detail screen: a 16:9 player area on top, a list whose header shows the video (or
 * album episodes) and recommendations with comments below it, and a bottom bar for comment,
 * collect and share. Every load goes through loadDetailFromBundle, whose Bundle comes from the
 * fragment arguments, the host intent, or one that switchVideo builds for the next video. That
 * method initialises VideoDetailPresenter and picks a header. animateInAndLoad then slides the
 * page in, starts playback and, after the animation delay, fills the list from a saved snapshot or
 * from comment and recommendation requests. The presenters report back through the view callbacks
 * here. At the end of playback, onPlayComplete may show an end ad and then showPlayEnd, which
 * either shows the share panel or switches to the next video; the shared flags stopAutoPlay and
 * adCountdownEnd decide which.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.VideoDetailCacheModel;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoDetailRecommendAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.VideoDetailHeader;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.ReportUtil;

/**
 * Reached by route path. It implements five callback interfaces, so the video presenter, the
 * comment presenter, the comment dialog and the speech button all report back to this one object.
 */
@Route("qkan://app/fragment/video_detail_fragment")
public class VideoDetailFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener,
        ICommentView,
        ISocialShareView,
        SpeechButton.OnSpeechResultListener,
        IVideoDetailView {

    /**
     * Comment page size, used for the adapter's load-more binding and as the cap on how many
     * comments saveDetailCache keeps in a snapshot.
     */
    private static final int PAGE_SIZE = 10;

    FrameLayout playerContainer;
    SimpleDraweeView coverImg;
    ImageView backImg;
    ImageView moreImg;
    ConstraintLayout rootLayout;
    ImageView playImg;
    TextView commentNumText;
    TextView collectText;
    TextView shareText;
    TextView algorithmText;
    RecyclerView recyclerView;
    ProgressWheel loadingProgress;
    View centerBg;
    ProgressWheel playerProgress;
    TextView goneText;
    LinearLayout commentLayout;
    LinearLayout commentRedLayout;
    SpeechButton speechButton;
    ConstraintLayout bottomLayout;
    ImageView speechImg;
    LinearLayout speechRedLayout;

    /**
     * Created in initView, then released, dismissed and set to null in onDestroy, so
     * showCommentDialog and showPlayEnd check it for null first.
     */
    public CommentDialog commentDialog;
    private VideoDetailPresenter presenter;
    private CommentPresenter commentPresenter;
    /**
     * Only cleared in onDestroy, so no queued callback outlives the fragment.
     */
    private WeakHandler handler = new WeakHandler();
    private IShareEventPresenter shareEventPresenter;
    /**
     * Seeded from the video's comment count in updateVideoInfo and raised by one per
     * CommentAddEvent posted from 1001. For example, "12" gives 12, and one sent comment then
     * shows 13.
     */
    private int commentCount;
    /**
     * Created in initView and re-created in showPlayEnd if null. It is attached either to the
     * player view or to playerContainer, which is why dismissSharePanel removes it from whatever
     * parent it has.
     */
    private VideoEndSharePanel endSharePanel;
    private AdVideoLayout adVideoLayout;
    private CommentDetailFragment commentDetailFragment;
    private AlbumDetailItemsFragment albumItemsFragment;
    /**
     * Read from the bundle on each load; scrollToCommentIfNeeded jumps past the header to the
     * first comment when it is true.
     */
    private boolean showComment;
    /*是否可以回到顶部*/
    private boolean isCommentVisible;
    /**
     * Updated by onFullScreenChanged; handleBackPressed leaves fullscreen before anything else
     * closes, unless the video is offline.
     */
    private boolean isFullScreen;
    private boolean isReplay;
    private boolean isPlayComplete;
    /*是否在前台*/
    private boolean isForeground;
    /**
     * Screen position of the item the user tapped; animateInAndLoad uses its Y to start the
     * slide-in from there.
     */
    private ViewAttr viewAttr;
    /**
     * Kept in a field so exitDetail can detach it if the first pre-draw never came.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    /*页面加载完毕*/
    private boolean isDetailShown;
    /**
     * Set by a recommendation click so that the next updateVideoInfo keeps the thumbnail
     * switchVideo already loaded, instead of loading the cover again; it clears itself after that
     * one use.
     */
    private boolean skipCover;
    /**
     * Set only in switchVideo and never cleared, so the comment id target from the bundle applies
     * to the first video shown in this fragment only.
     */
    private boolean isSwitched;
    /**
     * Set by onDetailFailed and cleared by onDetailLoaded. While it is true, the comment and
     * recommendation callbacks drop their results, so late responses cannot overwrite the error
     * view.
     */
    private boolean hasLoadError;
    /**
     * Push recommendations from the bundle; addPushVideos prepends them to the recommendation
     * list. It may become null when the extra is missing.
     */
    private List<PushCustomContentModel.PushRecommendVideo> pushVideos;
    /**
     * Position of this video in the source list, -1 when not given. It is sent in the
     * CollectEvent, DislikeEvent, ThumbsEvent and CommentAddEvent posts so the source list can
     * update the matching row.
     */
    private int position;
    /**
     * Passed to every presenter.play call. switchVideo sets it and exitDetail clears it.
     */
    private boolean gotoComment;
    /**
     * actionNone and actionFollow are assigned 1 and 2 in the constructor. loginAction records
     * whether a follow tap caused the login prompt, so onLoginClosedEvent shows its toast only in
     * that case.
     */
    private final int actionNone;
    private final int actionFollow;
    private int loginAction;
    /**
     * Replaced on each onPermissionRequest; onRequestPermissionsResult forwards results only while
     * one exists.
     */
    private PermissionManager permissionManager;
    /**
     * Filled lazily by the scroll listener on its first state change.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Points at albumHeader or videoHeader, chosen again on every load by presenter.isAlbum();
     * both are built once in initView and reused.
     */
    private VideoDetailHeader header;
    private VideoDetailHeader videoHeader;
    private VideoDetailHeader albumHeader;
    private VideoItemModel videoItem;
    private CommentAdapter commentAdapter;
    //需要加载的视频id
    private String videoId;
    /**
     * saveDetailCache writes a snapshot only when both of these are true, and clears both after
     * writing. Failure callbacks also set them, so a failed request does not block saving.
     */
    private boolean commentsLoaded;
    private boolean recommendLoaded;
    /**
     * Becomes true when the end-ad countdown reports 3. Every user interruption (scroll, pause,
     * share, comment, exit) copies it into stopAutoPlay, so an interruption blocks auto-advance
     * only once the countdown has passed that point.
     */
    private boolean adCountdownEnd;
    /**
     * Read by showPlayEnd: when true, the share panel is shown and its countdown paused instead of
     * playing the next video. It is reset on each load and on replay.
     */
    private boolean stopAutoPlay;
    /**
     * True when the item carries an offline cache path. Offline items skip the detail and
     * recommendation requests and all end-of-play handling, and the fullscreen back button closes
     * the activity.
     */
    private boolean isOffline;
    /**
     * Cleared just before each presenter.play and set by onPlayComplete and exitDetail. onResume
     * asks the presenter to resume only while it is false.
     */
    private boolean playStarted;
    private CommentDialog.OnSendClickListener sendClickListener;
    /**
     * Kept so bindListeners, which runs on every load, can remove the previous listener before
     * adding a new one instead of stacking them.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * The final action codes must be assigned here; loginAction starts at actionNone.
     */
    public VideoDetailFragment() {
        this.pushVideos = new ArrayList<>();
        this.position = -1;
        this.actionNone = 1;
        this.actionFollow = 2;
        this.loginAction = actionNone;
        this.sendClickListener = new CommentDialog.OnSendClickListener() {
            @Override
            public void onSend(String comment, int refId, int position, String postSuccessUrl) {
                // Sending a comment resets the pending login action, so a later login-closed event
                // does not show the follow prompt.
                loginAction = actionNone;
                commentPresenter.sendComment(comment, refId, position, postSuccessUrl);
            }

            @Override
            public void onMuteChanged(boolean mute) {
                if (presenter != null) {
                    presenter.setMute(mute);
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail;
    }


    @Override
    protected void initData() {
        super.initData();
        // Returns before any presenter is created when the host reference is gone; this is why
        // later code checks presenter for null.
        if (activityRef.get() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        int color = getResources().getColor(R.color.transparent);
        window.setBackgroundDrawable(new ColorDrawable(color));
        presenter = new VideoDetailPresenter(this);
        commentPresenter = new CommentPresenter(this);
        String pageName;
        // The page name passed to ShareEventPresenter differs between a MainActivity host and any
        // other host.
        if (activityRef.get() instanceof MainActivity) {
            pageName = "page_video_detail_main";
        } else {
            pageName = "page_video_detail";
        }
        shareEventPresenter = new ShareEventPresenter(pageName, this);
        // The initialisation runs only once per process state; the argument value is passed
        // through unchanged.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        if (presenter != null) {
            presenter.pauseAutoPlay();
        }

    }


    /**
     * Reloads the page for a new video described by the intent extras; switchVideo uses it for
     * every switch. A false replay stops the current playback first. An open comment detail is
     * closed, the player and share panel are reset, and the spinner is shown before
     * loadDetailFromBundle runs with immediate set to true, because the layout already exists.
     */
    public void reloadFromIntent(Intent intent, boolean replay) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        setPlayerClickable(true);
        // With replay true the current playback is not stopped here; the flag is carried on to
        // presenter.play.
        if (!replay) {
            presenter.stopPlay();
        }
        if (commentDetailFragment != null && !commentDetailFragment.isDismissed()) {
            commentDetailFragment.dismiss();
        }
        presenter.resetPlay();
        dismissSharePanel();
        showLoading(true);
        CrashHelper.log("videoDetail onNewIntent");
        loadDetailFromBundle(bundle, replay, true);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (presenter != null) {
                presenter.stopPlay();
            }
        } else {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = activityRef.get().getIntent().getExtras();
            }
            if (playImg != null) {
                playImg.setVisibility(View.GONE);
            }
            loadDetailFromBundle(bundle, false, true);
        }
    }


    @Override
    protected void initView(View rootView) {
        playerContainer = (FrameLayout) rootView.findViewById(R.id.video_detail_player_container);
        coverImg = (SimpleDraweeView) rootView.findViewById(R.id.video_detail_player_img);
        backImg = (ImageView) rootView.findViewById(R.id.video_detail_back_img);
        moreImg = (ImageView) rootView.findViewById(R.id.video_detail_more_img);
        rootLayout = (ConstraintLayout) rootView.findViewById(R.id.ll_root);
        playImg = (ImageView) rootView.findViewById(R.id.video_detail_play_img);
        commentNumText = (TextView) rootView.findViewById(R.id.video_detail_comment_num_tv);
        collectText = (TextView) rootView.findViewById(R.id.video_detail_collect_tv);
        shareText = (TextView) rootView.findViewById(R.id.video_detail_share_tv);
        algorithmText = (TextView) rootView.findViewById(R.id.video_detail_algorithm);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.video_detail_recycler);
        loadingProgress = (ProgressWheel) rootView.findViewById(R.id.video_detail_progress);
        centerBg = rootView.findViewById(R.id.video_detail_center_bg);
        playerProgress = (ProgressWheel) rootView.findViewById(R.id.player_center_progress);
        goneText = (TextView) rootView.findViewById(R.id.text_video_detail_gone);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.video_detail_comment);
        commentRedLayout = (LinearLayout) rootView.findViewById(R.id.video_detail_comment_red);
        speechButton = (SpeechButton) rootView.findViewById(R.id.video_detail_comment_speech);
        bottomLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_bottom);
        speechImg = (ImageView) rootView.findViewById(R.id.video_detail_speech);
        speechRedLayout = (LinearLayout) rootView.findViewById(R.id.video_detail_speech_red);
        // The speech comment entry points are shown only when the A/B setting enables speech
        // comments.
        speechImg.setVisibility(AbTestManager.getInstance().isSpeechCommentEnabled() ? View.VISIBLE : View.GONE);
        speechRedLayout.setVisibility(AbTestManager.getInstance().isSpeechCommentEnabled() ? View.VISIBLE : View.GONE);
        // For a 1080 px wide screen: 1080 / 16 * 9 = 607.5, truncated to 607 px, applied to both
        // the player container and the cover.
        int playerHeight = (int) (ScreenUtil.getScreenWidth(context) / 16F * 9F);// 宽高比16:9
        playerContainer.getLayoutParams().height = playerHeight;
        coverImg.getLayoutParams().height = playerHeight;
        coverImg.setVisibility(View.GONE);
        endSharePanel = new VideoEndSharePanel(getContext());
        // OnCommentScrollClick and scrollToCommentIfNeeded cast the layout manager back to this
        // type.
        recyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        // With change animations off, an in-place update of a comment row redraws directly instead
        // of cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        // Fragment arguments take priority; the host intent's extras are the fallback.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = activityRef.get().getIntent().getExtras();
        }

        // The A/B style picks one of two comment entry layouts; speechHidden applies the same
        // choice again when the speech button closes.
        boolean hasRedPacket = AbTestManager.getInstance().isRedCommentStyle();
        if (hasRedPacket) {
            commentRedLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        } else {
            commentRedLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }
        speechButton.setSpeechListener(this);
        speechButton.setFrom("30");
        // Created once per view. onSend and onMuteChanged go through the sendClickListener built
        // in the constructor.
        commentDialog = new CommentDialog(context, true);
        commentDialog.setOnSpeechPermissionListener(this);
        commentDialog.setFrom("8");
        commentDialog.setOnSendClickListener(sendClickListener);
        setupCommentAdapter();
        // Both headers are built up front; each load chooses one according to whether the video
        // belongs to an album.
        videoHeader = new VideoDetailHeader(activityRef.get(), false);
        albumHeader = new VideoDetailHeader(activityRef.get(), true);
        //用来控制创建时 不能显示
        if (bundle != null && bundle.getBoolean("extra_init_detail", false)) {
            // The views are ready but nothing is loaded; loading then waits for onHiddenChanged or
            // reloadFromIntent.
            return;
        }
        loadDetailFromBundle(bundle, false, false);
    }


    /**
     * The single entry for showing a video. A null bundle leaves the detail. Otherwise it resets
     * list and auto-advance state, reads the extras, initialises the presenter, attaches the right
     * header, and then starts the animated load either now or on the first pre-draw. The detail
     * request is sent for online videos only.
     */
    private void loadDetailFromBundle(Bundle bundle, boolean replay, boolean immediate) {
        if (bundle == null) {
            exitDetail();
            return;
        }
        // The music flag is read and then cleared in the bundle itself, so a later reload from the
        // same arguments (for example from onHiddenChanged) does not enter music mode again.
        boolean isHessianInit = bundle.getBoolean("extra_is_music", false);
        PlayerViewManager.getInstance().setMusicMode(isHessianInit);
        setMusicMode(isHessianInit);
        bundle.putBoolean("extra_is_music", false);
        // Old comments and headers are removed before the new video's data arrives.
        if (commentAdapter != null) {
            commentAdapter.removeAllHeaderView();
            commentAdapter.setNewData(null);
        }
        // A new video starts with auto-advance allowed and no end-ad countdown recorded.
        adCountdownEnd = false;
        stopAutoPlay = false;
        // 获取推送的推荐列表
        pushVideos = bundle.getParcelableArrayList("extra_push_recommend_video");
        isReplay = replay;
        // Rebinds load-more, item clicks, the scroll listener and the host back-press callback,
        // since the host and adapter state may have changed since the last load.
        bindListeners();
        VideoItemModel newsItem = (VideoItemModel) bundle.getSerializable("extra_news_item_model");
        // The item's isWhite value must equal "1" for the info button to appear; tapping it opens
        // a dialog listing the item's ids, algorithm fields, user id, device code and A/B group.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.getIsWhite())) {

            if (newsItem.getIsWhite().equals("1")) {
                algorithmText.setVisibility(View.VISIBLE);
                algorithmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SweetAlertDialog(VideoDetailFragment.this.getActivity())
                                .setTitleText(newsItem.getTitle())
                                .setContentText("id:  " + newsItem.getId() + "\n" +
                                        "title:  " + newsItem.getTitle() + "\n" +
                                        "categoryId:  " + newsItem.getCategory() + "\n" +
                                        "is_original_desc:  " + newsItem.getIsOriginalDesc() + "\n" +
                                        "author_id:  " + (newsItem.getAuthor() != null ? newsItem.getAuthor().getId() : "") + "\n" +
                                        "algorithm_id:  " + newsItem.getAlgorithmId() + "\n" +
                                        "algorithm_desc:  " + newsItem.getAlgorithmDesc() + "\n" +
                                        "uid:  " + AccountUtil.getInstance().getUser().getMemberId() + "\n" +
                                        "devicecode:  " + DeviceUtil.getDeviceCode(VideoDetailFragment.this.context) + "\n" +
                                        "ab_group:  " + ColdStartCacheManager.getInstance().getAbGroup())
                                .show();
                    }
                });
            }
        }

        showComment = bundle.getBoolean("extra_news_detail_comment", false);
        isPlayComplete = bundle.getBoolean("extra_is_play_complete", false);
        // -1 is used when the extra is absent, matching the field default.
        position = bundle.getInt("extra_news_item_position", -1);
        videoId = bundle.getString("extra_news_video_id");
        videoItem = (VideoItemModel) bundle.getSerializable("extra_news_item_model");
        // A full item in the bundle overrides the id extra, and its offline cache path decides
        // isOffline.
        if (videoItem != null) {
            isOffline = !TextUtils.isEmpty(newsItem.getOfflineCachePath());
            videoId = videoItem.getId();
        }
        // A non-null snapshot makes animateInAndLoad fill the list from it instead of requesting
        // recommendations; the presenter is also told whether a snapshot exists.
        VideoDetailCacheModel detailCache = CacheVideoListUtil.getDetailCache(videoId);
        presenter.init(videoItem,
                bundle.getString("extra_news_pv_id"), (ChannelModel) bundle.getSerializable("extra_news_channel"),
                bundle.getBoolean("extra_news_id_only"), bundle.getString("extra_news_video_id"),
                bundle.getString("extra_news_album_id"), bundle.getInt("extra_news_from"),
                bundle.getBoolean("extra_video_is_playing"), isPlayComplete, bundle.getLong("extra_album_play_progress", 0L),
                detailCache != null);
        // Must run after presenter.init, because isAlbum depends on the data just passed in.
        header = presenter.isAlbum() ? albumHeader : videoHeader;
        presenter.setPosition(position);
        // With only an id there is no data for the header yet; the loading overlay stays until
        // onDetailLoaded fills the header.
        if (!presenter.isIdOnly()) {
            header.setData(videoItem);
        } else {
            setLoadComplete(false);
        }
        commentAdapter.removeAllHeaderView();
        commentAdapter.addHeaderView(header);
        // Keeps the header visible when the list shows its empty view, so an empty comment list
        // does not hide the video info.
        commentAdapter.setHeaderAndEmpty(true);
        setupHeaderListener();
        // When the source list was already playing this video, the cover stays hidden so the
        // running player is not covered; in music mode the cover is left as it is.
        boolean isPlaying = bundle.getBoolean("extra_video_is_playing");
        if (!PlayerViewManager.getInstance().isMusicMode()) {
            coverImg.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        viewAttr = bundle.getParcelable("extra_attr");
        // On first creation the layout has not been measured, so the slide-in waits for the first
        // pre-draw. The listener removes itself and returns false, which cancels that frame so the
        // offset translation is in place before anything is drawn.
        if (immediate) {
            animateInAndLoad(replay, detailCache, bundle);
        } else {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (rootLayout == null) {
                        return false;
                    }
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    animateInAndLoad(replay, detailCache, bundle);
                    return false;
                }
            };
            rootLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        // Offline items are shown from the data already in the bundle, without the network detail
        // request.
        if (!isOffline) {
            presenter.loadDetail();
        }
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareText.setVisibility(View.VISIBLE);
        } else {
            shareText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the root offset so it lines up with the tapped item, then animates it to 0 over the
     * host's tab animation duration. For example, viewAttr Y 800 with the root at 200 starts at
     * +600 and slides up. The comment and recommendation loads are posted with the same delay, so
     * their results arrive after the slide. Playback starts at once unless the load is id-only; in
     * that case onDetailLoaded starts it.
     */
    private void animateInAndLoad(final boolean replay, final VideoDetailCacheModel cacheModel, final Bundle bundle) {
        if (rootLayout == null) {
            return;
        }
        int[] loc = new int[2];
        rootLayout.getLocationOnScreen(loc);
        if (viewAttr != null) {
            rootLayout.setTranslationY(viewAttr.getY() - loc[1]);
        }
        rootLayout.animate()
                .translationY(0)
                .setDuration(MainActivity.tabAnimDuration)
                .setInterpolator(new DecelerateInterpolator())
                .withLayer();
        // Runs after the slide-in: passes the page view id to the share presenter, then either
        // shows the snapshot and refreshes comments, or requests recommendations and comments.
        rootLayout.postDelayed(() -> {
            shareEventPresenter.setPvId(presenter.getPvId());
            if (cacheModel != null) {
                // The bundle's comment id is used only before the first switch, so a target
                // comment opens only for the video first shown.
                commentPresenter.setVideoInfo(presenter.getVideoItem(), presenter.getPvId(), 1, isSwitched ? null : bundle.getString("extra_news_comment_id"));
                commentPresenter.loadComments(true);
                if (cacheModel.getRecommendList() != null) {
                    List<VideoItemModel> recommendList = cacheModel.getRecommendList();
                    // Ad items are inserted into the cached recommendations before the header
                    // receives them, as onRecommendLoaded does for fresh data.
                    AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.VIDEO_DETAIL, false, 0, recommendList.size(), recommendList);
                    header.setRecommendData(recommendList);
                }
                if (cacheModel.getCommentList() != null) {
                    // Cached comments are shown right away and the overlay hidden; the fresh page
                    // requested above replaces them when onCommentsLoaded arrives.
                    BaseAdapterUtil.setListData(true, cacheModel.getCommentList(), PAGE_SIZE,
                            commentAdapter, "", R.drawable.img_no_data, false, null, recyclerView, null, true);
                    setLoadComplete(true);
                    scrollToCommentIfNeeded();
                }
            } else {
                // Recommendations are requested only for online items loaded with full data; the
                // id-only path does not request them here.
                if (!isOffline && !presenter.isIdOnly()) {
                    presenter.loadRecommend();
                }
                commentPresenter.setVideoInfo(presenter.getVideoItem(), presenter.getPvId(), 1, isSwitched ? null : bundle.getString("extra_news_comment_id"));
                commentPresenter.loadComments(true);
            }
            // Marks the page as fully shown; exitDetail does nothing beyond its reset steps until
            // this is set.
            isDetailShown = true;
        }, MainActivity.tabAnimDuration);
        if (presenter.isIdOnly()) {
            return;
        }
        // Cleared before play so onResume may resume this playback until it completes.
        playStarted = false;
        presenter.play(activityRef.get(), playerContainer, replay, gotoComment);
    }

    /**
     * The load-more footer is bound to PAGE_SIZE and hides its end label. A comment's video action
     * maps straight onto the presenter's mute setting.
     */
    private void setupCommentAdapter() {
        commentAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        commentAdapter.setLoadMoreView(new BaseLoadMoreView().bind(commentAdapter, PAGE_SIZE).setShowEnd(false));
        commentAdapter.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onVideoActionChanged(boolean resume) {
                if (presenter != null) {
                    presenter.setMute(resume);
                }
            }

            @Override
            public void onVideoDismiss(DialogInterface dialog) {

            }
        });
        setupEmptyView();
        recyclerView.setAdapter(commentAdapter);
    }

    private void setupEmptyView() {
        // Inflated against the list's parent without attaching, so it gets that parent's layout
        // params.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        commentAdapter.setEmptyView(emptyView);
    }

    /**
     * Called on every load. It attaches the load-more, item-click and scroll listeners, and
     * registers a back-press callback with MainActivity or LabelVideoListActivity hosts.
     */
    private void bindListeners() {
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentPresenter.loadComments(false);
            }
        }, recyclerView);
        // Adapter positions include header rows, so the header count is subtracted to get the
        // comment index. With one header, adapter position 3 is comment 2. Types 1 and 2 open the
        // comment detail, 3 likes the comment, 4 opens the comment dialog, and any other type is
        // ignored.
        commentAdapter.setOnCommentItemClickListener((clickType, _position, replyIndex, model) -> {
            int position = _position - commentAdapter.getHeaderLayoutCount();
            switch (clickType) {
                case 1:
                case 2:
                    openCommentDetailAt(position);
                    break;
                case 3:
                    commentPresenter.likeComment(position);
                    break;
                case 4:
                    showCommentDialog(true, false);
                    break;
                default:
                    break;
            }
        });
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // Any scroll counts as an interruption: the share panel countdown pauses and stopAutoPlay
        // takes the value of adCountdownEnd.
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (endSharePanel != null) {
                    endSharePanel.pauseCountdown();
                    stopAutoPlay = adCountdownEnd;
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (layoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager == null) {
                    return;
                }
                int lastVisibileItem = layoutManager.findLastVisibleItemPosition();
                // True once anything past the header (position 0) is the last visible item;
                // OnCommentScrollClick uses it to choose its scroll direction.
                isCommentVisible = lastVisibileItem > 0;
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (commentAdapter == null) {
                    return;
                }
                // Exposure is reported only when scrolling has settled with the header at the top,
                // where the recommendation row can be seen.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                if (firstItem != 0) {
                    return;
                }
                if (header == null) {
                    return;
                }
                RecyclerView recview = header.getRecommendRecyclerView();
                if (recview == null) {
                    return;
                }
                int count = recview.getChildCount();
                if (count == 0) {
                    return;
                }
                reportRecommendExposure(recview, count);
            }
        });
        BaseActivity activity = activityRef.get();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // Both branches return true, so the host never handles back itself while this callback
            // is registered; exitDetail later clears the callback.
            mainActivity.setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressedIntercept() {
                    if (!handleBackPressed()) {
                        return true;
                    }
                    exitDetail();
                    return true;
                }
            });
        } else if (activity instanceof LabelVideoListActivity) {
            LabelVideoListActivity labelVideoListActivity = (LabelVideoListActivity) activity;
            labelVideoListActivity.setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressedIntercept() {
                    if (!handleBackPressed()) {
                        return true;
                    }
                    exitDetail();
                    return true;
                }
            });
        }
    }

    /**
     * Wires the current header's clicks: share, author page, follow, recommendation and album
     * switches, the episode list and exposure reports.
     */
    private void setupHeaderListener() {
        header.setOnHeaderClickListener(new VideoDetailHeader.OnHeaderClickListener() {
            @Override
            public void onShareClick(int shareType) {
                /*点击分享*/
                shareFromHeader(shareType);
            }

            @Override
            public void onAuthorClick(String authorId) {
                Router.build("qkan://app/author_home_page")
                        .with("extra_author_id", authorId)
                        .go(activityRef.get());
            }

            @Override
            public void onFollowClick(String authorId, boolean selected) {
                // Set before checkLogin so that, if login is shown and then closed without logging
                // in, onLoginClosedEvent can prompt about following.
                loginAction = actionFollow;
                if (checkLogin("21")) {
                    if (selected) {
                        presenter.followAuthor(authorId);
                        // Follow, unfollow and the not-logged-in case each send their own report
                        // action code.
                        ReportUtil.reportFollowClick(new ReportInfo().setAction("0").setPage("1"));
                    } else {
                        presenter.unfollowAuthor(authorId);
                        ReportUtil.reportFollowClick(new ReportInfo().setAction("1").setPage("1"));
                    }
                } else {
                    ReportUtil.reportFollowClick(new ReportInfo().setAction("2").setPage("1"));
                }
            }

            @Override
            public void onRecommendClick(int position, VideoItemModel news) {
                if (news == null) {
                    return;
                }
                // switchVideo loads the thumbnail for this switch; skipCover keeps the next
                // updateVideoInfo from loading the cover again over it.
                skipCover = true;
                switchVideo(news.getId(), news.getAlbumId(), 4, news.getCoverImgUrl(), true, false, false);
            }

            @Override
            public void onAlbumItemClick(String videoId, String albumId, String cover) {
                // A black placeholder covers the old frame until switchVideo loads the new cover.
                coverImg.setImageResource(R.drawable.shape_rect_black);
                switchVideo(videoId, albumId, 4, cover, true, false, false);
            }

            @Override
            public void onEpisodesClick() {
                showAlbumItems();
            }

            @Override
            public void onRecommendExposure(boolean isAlbum, VideoItemModel news) {
                if (presenter != null && news != null) {
                    // In album mode the exposure is reported by album id; otherwise by the video
                    // item.
                    if (presenter.isAlbum()) {
                        presenter.reportAlbumShow(news.getAlbumId(), isAlbum);
                    } else {
                        presenter.reportVideoShow(news, isAlbum);
                    }
                }
            }
        });
    }

    /**
     * Opens the comment detail for a comment id from the bundle, pausing auto-play. On dismiss the
     * field is set to null so handleBackPressed and showPlayEnd no longer treat it as open.
     */
    private void openCommentDetail(String commentId) {
        if (presenter != null) {
            presenter.pauseAutoPlay();
        }
        commentDetailFragment = CommentDetailFragment.newInstance(presenter.getVideoItem(), null, commentId, presenter.getPvId(), 1, position);
        commentDetailFragment.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onVideoActionChanged(boolean resume) {
                if (presenter != null) {
                    presenter.setMute(resume);
                }
            }

            @Override
            public void onVideoDismiss(DialogInterface dialog) {

            }
        });
        commentDetailFragment.show(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
        commentDetailFragment.setOnDismissListener(new CommentDetailFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (commentDetailFragment != null) {
                    commentDetailFragment.dismiss();
                    commentDetailFragment = null;
                }
            }
        });
    }

    /**
     * Same as openCommentDetail, but for the comment at a data index. It does nothing when the
     * presenter has no comment at that index.
     */
    private void openCommentDetailAt(int position) {
        if (presenter != null) {
            presenter.pauseAutoPlay();
        }
        CommentItemModel item = commentPresenter.getComment(position);
        if (item != null) {
            commentDetailFragment = CommentDetailFragment.newInstance(presenter.getVideoItem(), item, null, presenter.getPvId(), 1, this.position);
            commentDetailFragment.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                @Override
                public void onVideoActionChanged(boolean resume) {
                    if (presenter != null) {
                        presenter.setMute(resume);
                    }
                }

                @Override
                public void onVideoDismiss(DialogInterface dialog) {

                }
            });
            commentDetailFragment.show(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
            commentDetailFragment.setOnDismissListener(new CommentDetailFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (commentDetailFragment != null) {
                        commentDetailFragment.dismiss();
                        commentDetailFragment = null;
                    }
                }
            });
        }
    }

    /**
     * Lists the current album's playlist, starting from the playing position, in the comment
     * container. Picking an entry switches to it with channel id 1; the method returns quietly
     * when there is no video or playlist.
     */
    private void showAlbumItems() {
        if (presenter == null) {
            return;
        }
        VideoItemModel videoItem = presenter.getVideoItem();
        if (videoItem == null) {
            return;
        }
        List<VideoItemModel> recommendList = videoItem.getPlayList();
        if (recommendList == null) {
            return;
        }
        VideoListModel listModel = new VideoListModel();
        listModel.setItems(recommendList);
        albumItemsFragment = AlbumDetailItemsFragment.newInstance(listModel, videoItem.getAlbumPlayingPosition());
        albumItemsFragment.show(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
        albumItemsFragment.setOnSwitchToDetailClickListener(new AlbumDetailItemsFragment.onSwitchToDetailClickListener() {
            @Override
            public void onSwitchToDetail(int index, String videoId, String albumId, String cover) {
                coverImg.setImageResource(R.drawable.shape_rect_black);
                switchVideo(videoId, albumId, 1, cover, true, false, false);
            }
        });
    }

    public void exitFullScreen() {
        presenter.exitFullScreen();
    }

    @Override
    public void onPlayStateChanged(boolean isPhone) {
        if (coverImg != null) {
            coverImg.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        }
        if (isPhone && playImg != null) {
            playImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (presenter != null && activity != null) {
                if (!playStarted) {
                    presenter.onPageResume(activity instanceof MainActivity ? 1004 : 1002);
                }
            }
        }
        isForeground = true;
    }


    @Override
    public void onPause() {
        // Leaving the foreground counts as an interruption, and isForeground false makes
        // showPlayEnd pause auto-advance if playback ends in the background.
        if (endSharePanel != null) {
            endSharePanel.pauseCountdown();
        }
        stopAutoPlay = adCountdownEnd;
        isForeground = false;
        super.onPause();
    }


    @Override
    public void onStop() {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (presenter != null && activity != null) {
                presenter.onPageStop(true, activity instanceof MainActivity ? 1004 : 1002);
            }
        }
        super.onStop();
    }


    @Override
    public void onDestroy() {
        dismissSharePanel();
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (commentDialog != null) {
            commentDialog.release();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if (commentAdapter != null) {
            commentAdapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
        }
        ICpcAdManager.INSTANCE.release();
        CommentCacheUtil.getInstance().clear();
        super.onDestroy();
    }


    @Override
    public void onPlayComplete(boolean enableNextVideo, boolean end, VideoPlayerLayout player) {
        EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
        if (isOffline) {
            return;
        }
        // Playback has ended, so onResume stops asking the presenter to resume it.
        playStarted = true;
        if (PlayerViewManager.getInstance().isMusicMode()) {
            showPlayEnd(enableNextVideo, end, player, true, true);
            return;
        }
        VideoItemModel adVideo = presenter.getEndAdVideo();
        if (adVideo == null) {
            showPlayEnd(enableNextVideo, end, player, false, false);
            return;
        }
        boolean autoPlayNext = VideoUtil.isAutoPlayNext();
        // Clears any ad or panel left from an earlier end before adding a new ad layout.
        removeEndAd();
        adVideoLayout = new AdVideoLayout(getContext());
        if (autoPlayNext) {
            adVideoLayout.checkWidthAndHeight();
        }
        // After the ad, the next video plays directly only when the A/B setting allows it and
        // auto-play-next is on.
        final boolean autoNextAfterAd = AbTestManager.getInstance().isEndAdAutoNext() && autoPlayNext;
        if (!AdManager2.getInstance().playEndAd(adVideo, adVideoLayout, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {

            }

            @Override
            public void onAdCompletePlay() {

            }

            @Override
            public void onAdStopPlay() {
                SLog.d("VideoAdManager", "onAdStopPlay");
                AdManager2.getInstance().stopAdVideo();
                removeEndAd();
                resetEndAdListener();
                showPlayEnd(enableNextVideo, end, player, autoNextAfterAd, false);
            }
        })) {
            showPlayEnd(enableNextVideo, end, player, false, false);
            return;
        }
        // With enableNextVideo the ad goes on top of the player view itself; otherwise on the
        // page's player container. Both use -1 (MATCH_PARENT) sizes.
        if (enableNextVideo) {
            player.addView(adVideoLayout, -1, -1);
        } else {
            playerContainer.addView(adVideoLayout, -1, -1);
        }
        adVideoLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onStart() {
                AdManager2.getInstance().stopAdVideo();
            }

            @Override
            public void onCountdown(int time) {
                // Reaching 3 on the countdown arms adCountdownEnd, so later interruptions set
                // stopAutoPlay and block the automatic switch.
                if (time == 3) {
                    adCountdownEnd = true;
                }

            }

            @Override
            public void onFinish() {
                SLog.d("VideoAdManager", "Countdown onFinish");
                removeEndAd();
                resetEndAdListener();
                showPlayEnd(enableNextVideo, end, player, autoNextAfterAd, false);
            }
        });
        // The ad's back button leaves fullscreen and is visible only when the ad sits on the
        // player view.
        adVideoLayout.getBack().setOnClickListener(view -> exitFullScreen());
        adVideoLayout.setBackVisibility(enableNextVideo);
    }


    @Override
    public void showPlayEnd(boolean enableNextVideo, boolean end, VideoPlayerLayout player, boolean adHasShowed, boolean justPlay) {
        ViewGroup container = enableNextVideo ? player : playerContainer;
        if (container == null) {
            return;
        }
        int childCount = container.getChildCount();
        if (container.getChildAt(childCount - 0) instanceof VideoEndSharePanel) {
            return;
        }
        // Detaches any panel from an earlier end so the same view is not added to two parents.
        dismissSharePanel();
        VideoItemModel nextVideo = findNextVideo(end);
        // An open comment dialog blocks auto-advance so the next video does not replace the page
        // while the user types.
        if (commentDialog != null && commentDialog.isShowing()) {
            stopAutoPlay = true;
        }
        // In the background, auto-advance is blocked and the ad is treated as not shown, so the
        // panel is always used.
        if (!isForeground) {
            stopAutoPlay = true;
            adHasShowed = false;
        }
        // && binds tighter than ||. With nextVideo present, justPlay false, stopAutoPlay false and
        // adHasShowed true, the condition is false and the next video plays; with adHasShowed
        // false it is true and the panel shows.
        if (!justPlay && (stopAutoPlay || !adHasShowed) || nextVideo == null) {
            String pvId = presenter != null ? presenter.getPvId() : null;
            if (getContext() == null) {
                return;
            }
            if (endSharePanel == null) {
                endSharePanel = new VideoEndSharePanel(getContext());
            }
            ViewGroup finalContainer = container;
            endSharePanel.bind(enableNextVideo, presenter.getVideoItem(), pvId, new VideoEndSharePanel.VideoShareCallback() {
                @Override
                public void onReplayClick() {
                    // Replay clears the auto-advance flags. It then plays again from the container
                    // when the playlist had ended, or otherwise asks the presenter to replay the
                    // current player.
                    adCountdownEnd = false;
                    stopAutoPlay = false;
                    finalContainer.removeView(endSharePanel);
                    playStarted = false;
                    if (end) {
                        presenter.play(activityRef.get(), playerContainer, false, gotoComment);
                    } else {
                        presenter.replay();
                    }
                }

                @Override
                public void onShareWayClick(int platform, String shareId, int videoPosition) {
                    share("8", platform, SocialUtils.getShareTypes(false));
                }

                @Override
                public void onContinueShown() {
                    // 续播
                    if (presenter == null || nextVideo == null) {
                        return;
                    }
                    // Lets the presenter prepare the next video while the continue countdown is
                    // visible; onContinueFinished then switches to it.
                    presenter.continuePlay(nextVideo);
                }

                @Override
                public void onContinueFinished() {
                    playNextVideo(nextVideo, enableNextVideo);
                }

                @Override
                public void onInviteDetailClick() {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.get(getContext()).getActInvite() + "?channel=4")
                            .go(getContext());
                }

                @Override
                public void onInviteClick() {
                    share("12", 0, SocialUtils.getShareTypes(presenter != null && presenter.isOfflineAvailable()));
                }

                @Override
                public void onNextClick(boolean isRecommendSupport, VideoItemModel videoItemModel) {
                    if (videoItemModel == null) {
                        return;
                    }
                    AlbumModel album = videoItemModel.getAlbum();
                    String albumId = album != null ? album.getId() : null;
                    // The pending video is recorded only when playing inside the player view and
                    // no other video is already pending.
                    if (enableNextVideo && CacheVideoListUtil.getPendingVideo() == null) {
                        CacheVideoListUtil.setPendingVideo(videoItemModel);
                    }
                    switchVideo(videoItemModel.getId(), albumId, 1, videoItemModel.getCoverImgUrl(), true, false, false);
                }

                @Override
                public void onCollectChanged(boolean collect) {
                    if (presenter != null) {
                        if (collect) {
                            if (presenter.getVideoItem() != null) {
                                presenter.addFavorite(presenter.getVideoItem().getId(), presenter.getAlbumId());
                            }
                        } else {
                            if (presenter.getVideoItem() != null) {
                                presenter.removeFavorite(presenter.getVideoItem().getId(), presenter.getAlbumId());
                            }
                        }
                    }
                }

                @Override
                public void onBackClick() {
                    presenter.exitFullScreen();
                }
            });
            // The next video's countdown may run only when the page is in the foreground, the
            // comment dialog exists and is hidden, and no comment detail is open.
            endSharePanel.showNextVideo(nextVideo,
                    isForeground && commentDialog != null && !commentDialog.isShowing()
                            && (commentDetailFragment == null || commentDetailFragment.isDismissed()));
            // An interruption recorded earlier keeps the freshly shown countdown paused.
            if (stopAutoPlay) {
                endSharePanel.pauseCountdown();
            }
            container.addView(endSharePanel, -1, -1);
        } else {
            playNextVideo(nextVideo, enableNextVideo);
        }
    }


    /**
     * Returns null when the playlist has ended, which makes showPlayEnd show the panel. Otherwise
     * it takes the presenter's next video and starts preloading it when auto-play-next is on.
     */
    private VideoItemModel findNextVideo(boolean end) {
        VideoItemModel nextVideo = null;
        if (!end) {
            nextVideo = presenter.getNextVideo();
            if (VideoUtil.isAutoPlayNext()) {
                if (nextVideo != null) {
                    presenter.preloadVideo(nextVideo);
                }
            }
        }
        return nextVideo;
    }


    /**
     * Switches to the next video with its full cover image rather than the thumbnail. It passes
     * videoPlaying true, so reloadFromIntent does not stop the player and play runs in replay
     * mode.
     */
    private void playNextVideo(VideoItemModel item, boolean enableNextVideo) {
        if (item == null) {
            return;
        }
        AlbumModel album = item.getAlbum();
        String albumId = album != null ? album.getId() : null;
        if (enableNextVideo && CacheVideoListUtil.getPendingVideo() == null) {
            CacheVideoListUtil.setPendingVideo(item);
        }
        switchVideo(item.getId(), albumId, 1, item.getCoverImgUrl(), false, true, false);
    }


    /**
     * Removes the panel from whichever parent holds it; does nothing when it was never attached.
     */
    void dismissSharePanel() {
        if (endSharePanel == null) {
            return;
        }
        ViewGroup group = (ViewGroup) endSharePanel.getParent();
        if (group == null) {
            return;
        }
        group.removeView(endSharePanel);
    }

    /**
     * 尾广告资源回收
     */
    private void removeEndAd() {
        // The last two children of the container are checked because the ad may sit under a panel.
        // getChildAt returns null for an index out of range, so a container with fewer children is
        // handled. Countdown listeners are removed before each ad view is detached.
        if (playerContainer != null) {
            View lastView = playerContainer.getChildAt(playerContainer.getChildCount() - 1);
            if (lastView instanceof VideoEndSharePanel || lastView instanceof AdVideoLayout) {
                if (lastView instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastView).removeCountdownListener();
                }
                playerContainer.removeView(lastView);
            }
            View lastPreView = playerContainer.getChildAt(playerContainer.getChildCount() - 2);
            if (lastPreView != null && lastPreView instanceof AdVideoLayout) {
                ((AdVideoLayout) lastPreView).removeCountdownListener();
                playerContainer.removeView(lastPreView);
            }
        }
        // With enableNextVideo the ad layout sits on the player view rather than the container, so
        // it is detached from its own parent.
        if (adVideoLayout != null) {
            ViewGroup group = (ViewGroup) adVideoLayout.getParent();
            if (group == null) {
                return;
            }
            group.removeView(adVideoLayout);
        }
    }

    /**
     * Drops the ad's click listener and resets the shared ad manager's video state once the end ad
     * is over.
     */
    private void resetEndAdListener() {
        SLog.d("VideoAdManager", "removeEndAdListener resetVideo~~");
        if (adVideoLayout != null) {
            adVideoLayout.removeAdClickListener();
        }

        ICpcAdManager.INSTANCE.resetVideo();
    }


    @OnClick(R.id.video_detail_back_img)
    public void onBackClick(View view) {
        exitDetail();
    }

    /**
     * 返回
     */
    private void exitDetail() {
        setPlayerClickable(true);
        StatisticsUtil.onPageExit();
        dismissSharePanel();// 退出的时候要清除视频播放结束后的UI
        gotoComment = false;
        playStarted = true;
        if (goneText != null) {
            goneText.setVisibility(View.GONE);
        }
        if (endSharePanel != null) {
            endSharePanel.pauseCountdown();
        }
        stopAutoPlay = adCountdownEnd;
        // Before the delayed load has run, the teardown below is skipped.
        if (!isDetailShown) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Detaches the pre-draw listener in case the page exits before its first draw.
        rootLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        saveDetailCache();
        BaseActivity activity = activityRef.get();
        if (coverImg != null) {
            coverImg.setVisibility(View.VISIBLE);
        }
        if (commentAdapter != null) {
            commentAdapter.removeAllHeaderView();
            commentAdapter.setNewData(null);
        }
        if (header != null) {
            header.clear();
        }
        // A host that is already finishing, or is gone, gets no tab or callback changes.
        if (activity == null || activity.isFinishing()) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        if (activity instanceof MainActivity) {
            resetHeader();
            // Activity.isDestroyed exists from API 17, so it is checked only above JELLY_BEAN;
            // older versions go ahead directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (!activity.isDestroyed()) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.setBackPressedCallback(null);
                    mainActivity.showBottomTab(getBottomTabType());
                }
            } else {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.setBackPressedCallback(null);
                mainActivity.showBottomTab(getBottomTabType());
            }
            // In music mode the floating music control takes over once the detail closes.
            if (PlayerViewManager.getInstance().isMusicMode()) {
                MusicFloatManager.getInstance().show(activity);
            }
        } else if (activity instanceof LabelVideoListActivity) {
            resetHeader();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (!activity.isDestroyed()) {
                    LabelVideoListActivity labelVideoListActivity = (LabelVideoListActivity) activity;
                    labelVideoListActivity.setBackPressedCallback(null);
                    labelVideoListActivity.closeVideoDetail();
                }
            } else {
                LabelVideoListActivity labelVideoListActivity = (LabelVideoListActivity) activity;
                labelVideoListActivity.setBackPressedCallback(null);
                labelVideoListActivity.closeVideoDetail();
            }
            if (PlayerViewManager.getInstance().isMusicMode()) {
                MusicFloatManager.getInstance().show(activity);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Returns the CAREFULLY tab only when the presenter's channel reports isChannel1996; otherwise
     * HOME.
     */
    public BottomTabType getBottomTabType() {
        return presenter != null && presenter.getChannel() != null && presenter.getChannel().isChannel1996()
                ? BottomTabType.CAREFULLY : BottomTabType.HOME;
    }

    /**
     * Writes a snapshot of the video, its recommendations and its first comments, used by the next
     * open of the same video. Nothing is written until both lists have loaded. Ad items in the
     * live recommendation list lose their ad data before saving, and both flags are cleared
     * afterwards, so the next save needs fresh loads.
     */
    private void saveDetailCache() {
        if (presenter != null && commentPresenter != null) {
            if (!(commentsLoaded && recommendLoaded)) {
                return;
            }

            List<VideoItemModel> recommendList = presenter.getRecommendList();
            if (recommendList != null) {
                for (VideoItemModel tmp : recommendList) {
                    if (tmp.getItemType() == VideoItemModel.TYPE_AD) {
                        tmp.setAdData(null);
                    }
                }
            }
            List<CommentItemModel> list = commentPresenter.getComments();
            // Keeps at most one page; 25 loaded comments are saved as the first 10.
            if (list != null && list.size() > PAGE_SIZE) {
                list = list.subList(0, PAGE_SIZE);
            }
            VideoItemModel detailModel = presenter.getVideoItem();
            VideoDetailCacheModel cacheModel = new VideoDetailCacheModel();
            cacheModel.setDetailModel(detailModel);
            cacheModel.setRecommendList(recommendList);
            cacheModel.setCommentList(list);
            CacheVideoListUtil.saveDetailCache(VideoDetailCacheModel.replace(cacheModel));
            commentsLoaded = false;
            recommendLoaded = false;
        }
    }

    private void resetHeader() {
        if (header != null) {
            header.onDetailExit();
        }
    }

    /**
     * 点击收藏
     *
     * @param view
     */
    @OnClick(R.id.video_detail_collect_tv)
    public void onCollectClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (presenter.getVideoItem() == null) {
            return;
        }
        if (presenter.getChannel() == null) {
            return;
        }
        boolean isCollected = collectText.isSelected();
        if (isCollected) {
            presenter.removeFavorite(presenter.getVideoItem().getId(), presenter.getAlbumId());
        } else {
            presenter.addFavorite(presenter.getVideoItem().getId(), presenter.getAlbumId());
        }
        collectText.setSelected(!isCollected);
        presenter.reportFavorite("3");
    }

    /**
     * 点击分享按钮
     *
     * @param view
     */
    @OnClick(R.id.video_detail_share_tv)
    public void onShareViewClick(View view) {
        if (presenter.getVideoItem() == null) {
            return;
        }
        if (presenter.getChannel() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.pauseCountdown();
        }
        stopAutoPlay = adCountdownEnd;
        if (!ShareEnableManager.getInstance().isShareEnabled()) {
            return;
        }
        share("4", 0, SocialUtils.getDefaultShareTypes());
    }

    /**
     * 分享
     *
     * @param model    分享场景
     * @param platform 分享平台
     */
    private void share(String model, int platform, ArrayList<Integer> channels) {
        if (platform == 0) {
            VideoItemModel video = presenter.getVideoItem();
            shareEventPresenter.share(getActivity(),
                    "video",
                    platform, video.getShareUrl(), video.getTitle(), "",
                    null, video.getCoverImgUrl(), channels,
                    new BusinessBody()
                            .like(video.isLike())
                            .favorite(presenter.isAlbum() ? video.isAlbumFavorite() : video.isFavorite())
                            .id(video.getId()).copy(video.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId())
                            .download(presenter.getOfflineEntity())
                            .extra(new String[]{presenter.getChannel() != null ? String.valueOf(presenter.getChannel().getId()) : null,
                                    model}));
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    VideoItemModel video = presenter.getVideoItem();
                    shareEventPresenter.share(getActivity(),
                            "video",
                            platform, video.getShareUrl(), video.getTitle(), "",
                            null, video.getCoverImgUrl(), channels,
                            new BusinessBody()
                                    .like(video.isLike())
                                    .favorite(presenter.isAlbum() ? video.isAlbumFavorite() : video.isFavorite())
                                    .id(video.getId()).copy(video.getShareUrl())
                                    .from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname())
                                    .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId())
                                    .download(presenter.getOfflineEntity())
                                    .extra(new String[]{presenter.getChannel() != null ? String.valueOf(presenter.getChannel().getId()) : null,
                                            model}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStorageDeniedTip(getContext());
                }
            });
        }
    }

    /**
     * 点击评论
     *
     * @param view
     */
    @OnClick({R.id.video_detail_comment, R.id.video_detail_comment_red})
    public void onCommentClick(View view) {
        if (presenter.getVideoItem() == null) {
            return;
        }
        if (presenter.getChannel() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.pauseCountdown();
        }
        stopAutoPlay = adCountdownEnd;
        showCommentDialog(true, false);
    }

    @OnClick({R.id.video_detail_speech, R.id.video_detail_speech_red})
    public void onCommentSpeechClick(View view) {
        if (presenter.getVideoItem() == null) {
            return;
        }
        if (presenter.getChannel() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.pauseCountdown();
        }
        stopAutoPlay = adCountdownEnd;
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (!AccountUtil.getInstance().isValidUser(userModel)) {
            Router.build("qkan://app/account_login")
                    .with("from", "30")
                    .go(this);
            return;
        }

        onPermissionRequest(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {

                speechButton.setHasRecordPromission(true);
                speechButton.show();
                boolean hasRedPacket = AbTestManager.getInstance().isRedCommentStyle();
                if (hasRedPacket) {
                    commentRedLayout.setVisibility(View.GONE);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.showRecordDeniedTip(getActivity());
            }
        });
    }

    /**
     * 查看评论
     */
    @OnClick(R.id.video_detail_comment_scroll)
    public void OnCommentScrollClick(View view) {
        if (presenter.getVideoItem() == null) {
            return;
        }
        if (presenter.getChannel() == null) {
            return;
        }
        presenter.reportCommentScroll();
        if (commentAdapter.getItemCount() <= 1) {
            return;
        }
        if (isCommentVisible) {
            isCommentVisible = false;
            recyclerView.scrollToPosition(0);
        } else {
            isCommentVisible = true;
            CrashCatchLinearManager manager = (CrashCatchLinearManager) recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(1, 0);
        }
    }

    /**
     * 显示评论窗口
     *
     * @param isVisible
     * @param model
     */
    public void showCommentDialog(boolean isVisible, boolean model) {
        if (commentDialog == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isVisible) {
            if (presenter != null) {
                presenter.pauseAutoPlay();
            }
            commentDialog.showDialogOrRequestPermission(model);
        } else {
            commentDialog.dismiss();
        }
    }

    /**
     * 全屏状态切换
     */
    @Override
    public void onFullScreenChanged(boolean isPase) {
        if (isPase && commentAdapter != null) {
            commentAdapter.stopSpeech();
            if (presenter != null) {
                presenter.setMute(false);
            }
        }
        isFullScreen = isPase;
        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(isPase);
            endSharePanel.setPlayBackViewVisibility(isPase);
        }
        if (adVideoLayout != null) {
            if (!isPase) {
                adVideoLayout.exitFullScreen();// 退出全屏
            }
            adVideoLayout.setBackVisibility(isPase);
        }
        boolean useLast = AbTestManager.getInstance().isKeepScreenCache();

        if (isPase) {
            if (!useLast) {
                CacheVideoListUtil.clearScreenCache();
            }
        } else {
            if (!useLast) {
                CacheVideoListUtil.clearScreenCache();
            }
        }

        if (commentDetailFragment != null) {
            commentDetailFragment.setFullScreen(false);
        }
        showCommentDialog(false, false);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (playImg != null) {
            if (isLoading) {
                playImg.setVisibility(View.GONE);
            }
        }
        if (playerProgress != null) {
            playerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMoreVisible(boolean isRecommend) {
        if (moreImg != null) {
            moreImg.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
        }
    }


    @OnClick(R.id.video_detail_more_img)
    public void onMoreClick() {
        /*更多*/
        share("3", 0, SocialUtils.getShareTypes(presenter.isOfflineAvailable()));
    }

    @Override
    public void finishActivity() {
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public BaseActivity getHostActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }


    @Override
    public void onCollectSuccess(boolean refreshList) {
        if (getContext() == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), "收藏成功");
        EventBus.getDefault().post(new CollectEvent(position, true, refreshList));
        if (endSharePanel != null) {
            if (refreshList) {
                endSharePanel.setAlbumCollectState(true);
            }
        }
        collectText.setSelected(true);
    }


    @Override
    public void onCollectFailed(String errorMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errorMsg);
        collectText.setSelected(false);
    }

    @Override
    public void onCancelCollectSuccess(boolean refreshList) {
        if (presenter == null) {
            return;
        }
        ToastUtil.show("已取消收藏");
        EventBus.getDefault().post(new CollectEvent(position, false, refreshList));
        if (endSharePanel != null) {
            if (presenter.isAlbum()) {
                endSharePanel.setAlbumCollectState(false);
            }
        }
        collectText.setSelected(false);
    }


    @Override
    public void onCancelCollectFailed(String errorMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errorMsg);
        collectText.setSelected(true);
    }


    @Override
    public void updateVideoInfo(VideoItemModel video) {
        if (TextUtils.isEmpty(video.getCommentNum()) || video.getCommentNum().equals("0")) {
            commentCount = 0;
            commentNumText.setVisibility(View.GONE);
        } else {
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(TextUtil.formatCount(NumberUtil.parseLong(video.getCommentNum(), 0L)));
            commentCount = Integer.valueOf(video.getCommentNum());
        }
        collectText.setSelected(presenter.isAlbum() ? video.isAlbumFavorite() : video.isFavorite());
        if (skipCover) {
            skipCover = false;
        } else {
            if (video != null && !TextUtils.isEmpty(video.getCoverImgUrl())) {
                LoadImageUtil.loadImageWithRadius(coverImg, LoadImageUtil.getUri(video.getCoverImgUrl()), com.selvirel.util.ScreenUtil.dp2px(0));
            }
        }
    }


    @Override
    public void onDetailLoaded(VideoItemModel video) {
        hasLoadError = false;
        if (presenter == null || activityRef.get() == null) {
            return;
        }
        if (presenter.isIdOnly()) {
            playStarted = false;
            presenter.play(activityRef.get(), playerContainer, isReplay, gotoComment);
        }
        header.setData(video);
        setLoadComplete(true);
    }


    @Override
    public void onDetailFailed(int errCode, String errMsg) {
        hasLoadError = true;
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        setLoadComplete(true);
        if (errCode == -4000) {
            if (bottomLayout == null) {
                return;
            }
            if (goneText == null) {
                return;
            }
            bottomLayout.setVisibility(View.GONE);
            int playerHeight = (int) (ScreenUtil.getScreenWidth(context) / 16F * 9F);// 宽高比16:9
            goneText.getLayoutParams().height = playerHeight;
            goneText.setVisibility(View.VISIBLE);
            commentAdapter.removeAllHeaderView();
            BaseAdapterUtil.showErrorWithButton(commentAdapter, activityRef.get(), true, null,
                    "该视频已被删除", R.drawable.icon_error_video_gone, true,
                    "点击返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDetail();
                        }
                    });
            if (presenter != null) {
                presenter.stopPlay();
            }
        } else {
            BaseAdapterUtil.showError(commentAdapter, activityRef.get(), true, null,
                    errMsg, R.drawable.img_no_data, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (presenter != null) {
                                presenter.loadDetail();
                            }
                            if (commentPresenter != null) {
                                commentPresenter.loadComments(true);
                            }
                        }
                    });
        }
    }

    @Override
    public void setFollowState(boolean autoPlay) {
        if (header != null) {
            if (autoPlay) {
                header.showFollowed();
            } else {
                header.showUnfollowed();
            }
        }
    }

    /**
     * Converts each non-null push entry into a video item and puts them in front. Two push videos
     * ahead of 8 recommendations give 10 items, with the pushes at indexes 0 and 1.
     */
    private void addPushVideos(List<VideoItemModel> videoItemModels) {
        if (pushVideos == null || pushVideos.isEmpty()) {
            return;
        }
        List<VideoItemModel> pushVideoItemModels = new ArrayList<>();
        for (PushCustomContentModel.PushRecommendVideo pushRecommendVideo : pushVideos) {
            if (pushRecommendVideo != null) {
                pushVideoItemModels.add(pushRecommendVideo.generateVideoItemModelFromInstance());
            }
        }
        // 添加到推荐列表头部
        videoItemModels.addAll(0, pushVideoItemModels);
    }

    @Override
    public void onRecommendLoaded(VideoItemModel head, List<VideoItemModel> list) {
        if (hasLoadError) {
            return;
        }
        recommendLoaded = true;
        AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.VIDEO_DETAIL, false, 0, list.size(), list);
        // 添加push视频
        addPushVideos(list);
        header.setRecommendData(list);
    }

    @Override
    public void onRecommendFailed() {
        recommendLoaded = true;
    }


    @Override
    public void onLikeSuccess() {

    }


    @Override
    public void onLikeError(int code, String msg) {

    }

    @Override
    public void onShareSuccess(int errCode) {

    }

    @Override
    public void onShareFailed(int errCode) {

    }

    @Override
    public void onDetailUpdated(VideoItemModel model) {

    }

    @Override
    public void setSoundEnabled(boolean mute) {

    }

    @Override
    public void setAutoPlay(boolean mute) {

    }


    @Override
    public int getCurrentPosition() {
        return position;
    }

    /**
     * Closes the top-most layer only: comment detail, then album list, then fullscreen (online
     * only), then the comment dialog. It returns false when it only closed a layer, and true after
     * leaving the page.
     */
    public boolean handleBackPressed() {
        if (commentDetailFragment != null && !commentDetailFragment.isDismissed()) {
            commentDetailFragment.dismiss();
            return false;
        }
        if (albumItemsFragment != null && !albumItemsFragment.isDismissed()) {
            albumItemsFragment.dismiss();
            return false;
        }
        if (!isOffline && isFullScreen) {
            exitFullScreen();
            return false;
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            showCommentDialog(false, false);
            return false;
        }
        exitDetail();
        return true;
    }


    @Override
    public void onCommentsLoaded(List<CommentItemModel> commentList, boolean cache, int from) {
        if (hasLoadError) {
            return;
        }
        if (isDetached()) {
            return;
        }
        commentsLoaded = true;
        if(cache){
            CommentCacheUtil.getInstance().cacheComments(CommentCacheUtil.CacheFrom.VIDEO,commentList, from, presenter.getVideoItem().getId(), null);
        }
        BaseAdapterUtil.setListData(true, commentList, PAGE_SIZE, commentAdapter,
                "", R.drawable.img_no_data, false, null, recyclerView,
                null, true);
        setLoadComplete(true);
        if (from == 1) {
            scrollToCommentIfNeeded();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // Prompts only when login was opened by a follow tap and the user is still logged out,
        // then forgets the follow attempt.
        if (!AccountUtil.getInstance().isLogin() && loginAction == actionFollow) {
            ToastUtil.show("登录后关注该作者");
            loginAction = actionNone;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (header != null) {
            if (event.ismIsFollow()) {
                header.showFollowed();
            } else {
                header.showUnfollowed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Types 0 and 1 make the presenter check the follow state again; other types are ignored.
        switch (event.type) {
            case 0:
            case 1:
                if (presenter != null) {
                    presenter.refreshFollowState();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (isDetached()) {
            return;
        }
        List<CommentItemModel> list = commentAdapter.getData();
        if (list == null) {
            return;
        }
        String commentId = event.getCommentId();
        for (CommentItemModel model : list) {
            if (model == null) {
                continue;
            }
            if (TextUtils.isEmpty(model.getId())) {
                continue;
            }
            if (model.getId().equals(commentId)) {
                if (!TextUtils.isEmpty(event.getDetailAuthorThumbs())) {
                    model.setHasLike(1);
                    model.setLikeNum(event.getDetailAuthorThumbs());
                }
                if (!TextUtils.isEmpty(event.getReplyNumAdd())) {
                    model.setReplyNum(event.getReplyNumAdd());
                }
                break;
            }
        }
    }

    @Override
    public void onCommentsLoadedWithTarget(List<CommentItemModel> comments, String commentId) {
        if (hasLoadError) {
            return;
        }
        commentsLoaded = true;
        commentAdapter.loadMoreComplete();
        BaseAdapterUtil.setListData(true, comments, PAGE_SIZE,
                commentAdapter, "还没有评论", R.drawable.img_no_data, false,
                null, recyclerView, null, true);
        openCommentDetail(commentId);
        setLoadComplete(true);
    }


    @Override
    public void onCommentsFailed(String errorMsg) {
        if (hasLoadError) {
            return;
        }
        commentAdapter.loadMoreFail();
        commentsLoaded = true;
        BaseAdapterUtil.showError(commentAdapter, getActivity(), true, null,
                context.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadComplete(false);
                        commentPresenter.loadComments(false);
                    }
                });
        setLoadComplete(true);
    }

    /**
     * Does nothing on an empty adapter. Otherwise it jumps to the first comment (position 1, right
     * below the header) when showComment is set, and to the top when it is not.
     */
    private void scrollToCommentIfNeeded() {
        if (commentAdapter.getItemCount() < 1) {
            return;
        }
        if (showComment) {
            isCommentVisible = true;
            if (recyclerView != null) {
                CrashCatchLinearManager manager = (CrashCatchLinearManager) recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                manager.scrollToPositionWithOffset(1, 0);
            }
        } else {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onCommentsEnd(List<CommentItemModel> comments, int from) {
        if (hasLoadError) {
            return;
        }
        commentAdapter.loadMoreEnd();
        commentsLoaded = true;
        if(comments!=null&& comments.size() > 0){
            return;
        }
        CommentCacheUtil.getInstance().cacheComments(CommentCacheUtil.CacheFrom.VIDEO,comments, from, presenter.getVideoItem().getId(), null);
        List<CommentItemModel> test = comments;
        if (test == null) {
            test = new ArrayList<>();
        }
        if (test.size() == 0) {
            CommentItemModel placeHolder = new CommentItemModel();
            placeHolder.setItemType(CommentItemModel.COMMENT_TYPE_NO_DATA);
            test.add(placeHolder);
        }
        scrollToCommentIfNeeded();
        BaseAdapterUtil.setListData(true, test, PAGE_SIZE,
                commentAdapter, "还没有评论", R.drawable.img_no_data, false,
                null, recyclerView, null, true);
        setLoadComplete(true);
    }

    @Override
    public void onCommentError(String errorMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errorMsg);
    }


    @Override
    public void onCommentSent(CommentItemModel modeling) {
        CommentCacheUtil.getInstance().addComment(CommentCacheUtil.CacheFrom.VIDEO,modeling);
        commentAdapter.addComment(modeling, new CommentAdapter.OnDataNullListener() {
            @Override
            public void onNull(List<CommentItemModel> data) {
                BaseAdapterUtil.setData(true, data, PAGE_SIZE,
                        commentAdapter, getString(R.string.empty_comment),
                        R.drawable.img_no_data, false, null, null, null);
            }
        });
        recyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
        EventBus.getDefault().post(new CommentAddEvent(1001, position));
        VideoItemModel video = presenter.getVideoItem();
        if (video != null) {
            ReportUtil.reportCommentSend(new ReportInfo().setVideoId(video.getId())
                    .setId(modeling.getId())
                    .setFrom("1")
                    .setResult("2"));
        }
    }


    @Override
    public void onCommentForbidden(SendCommentResponse response) {
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), activityRef.get());
    }


    @Override
    public void onCommentSendFailed(String errorCode, String errorMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errorMsg);
        if (errorCode.equals("-8002")) {
            ReportUtil.reportBanned(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
        VideoItemModel video = presenter.getVideoItem();
        if (video != null) {
            ReportUtil.reportCommentSend(new ReportInfo().setVideoId(video.getId())
                    .setFrom("1")
                    .setResult("1"));
        }
    }

    /**
     * true hides the centre overlay and spinner; false shows them.
     */
    private void setLoadComplete(boolean show) {
        if (centerBg == null || loadingProgress == null) {
            return;
        }
        centerBg.setVisibility(show ? View.GONE : View.VISIBLE);
        loadingProgress.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void shareBusinessContent(String action, int channelId, int shareId, String bucketName, BusinessBody extras, String shareWay) {
        if (presenter == null) {
            return;
        }
        if (extras == null) {
            return;
        }
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (shareId) {
            case 5:
                if (!TextUtils.isEmpty(extras.copyStr)) {
                    PhoneUtils.copyText(context, extras.copyStr);
                    ToastUtil.showRes(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeDialog(extras.id);
                break;
            case 8:
                ToastUtil.showRes(R.string.report_action_success);
                EventBus.getDefault().post(new DislikeEvent(position, 2));
                presenter.reportDislike();
                break;
            case 9:
                // isAddFavorite is the state before the tap: true removes the favorite and false
                // adds it. The posted event and the collect button both take the opposite value.
                if (extras.isAddFavorite) {
                    presenter.removeFavorite(extras.id, presenter.getAlbumId());
                } else {
                    presenter.addFavorite(extras.id, presenter.getAlbumId());
                }
                EventBus.getDefault().post(new CollectEvent(extras.videoPosition, !extras.isAddFavorite,
                        presenter.isAlbum()));
                if (collectText != null) {
                    collectText.setSelected(!extras.isAddFavorite);
                }
                presenter.reportFavorite("2");
                break;
            case 10:
                if (extras.isAddLike) {
                    presenter.like();
                    presenter.reportLike("5", "2");
                } else {
                    presenter.unlike();
                    presenter.reportLike("5", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(position, !extras.isAddLike));
                break;
            case 11:/*专辑操作*/
                if (presenter != null && presenter.getVideoItem() != null) {
                    // The album operation code depends on whether the current video is shown as an
                    // album.
                    String operate = presenter.isAlbum() ? "4" : "2";
                    presenter.operateAlbum(presenter.getVideoItem().getId(), operate);
                }
                break;
            case 12:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url",
                                    H5PathUtil.get(getActivity()).getVideoAppealWithId(extras.id)).go(this);
                    presenter.reportAppeal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown only while the host is alive and not finishing; choosing a reason posts a DislikeEvent
     * for this position.
     */
    private void showDislikeDialog(final String id) {
        if (activityRef == null) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        presenter.reportDislikeShow();
        DislikeAlgorithmDialog dialog = new DislikeAlgorithmDialog(activityRef.get(), 1, presenter.getPvId(), id);
        dialog.show();
        dialog.setOnDislikeClickListener(new DislikeAlgorithmDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DislikeEvent(position, 2));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddEvent(CommentAddEvent event) {
        if (event.getFrom() != 1001) {
            return;
        }
        commentCount++;
        if (commentNumText != null) {
            commentNumText.setText(TextUtil.formatCount(commentCount));
            commentNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchVideo(String videoId, String albumId, int channelId, String coverUrl,
                  boolean reloadAd, boolean videoPlaying, boolean gotoComment) {
        if (coverImg == null) {
            return;
        }
        LoadImageUtil.loadImage(coverImg,
                reloadAd ? LoadImageUtil.getThumbUri(coverUrl) : LoadImageUtil.getUri(coverUrl));
        if (albumItemsFragment != null && !albumItemsFragment.isDismissed()) {
            albumItemsFragment.dismiss();
        }
        if (commentAdapter != null) {
            commentAdapter.removeAllHeaderView();
            commentAdapter.setNewData(null);
        }
        if (header != null) {
            header.clear();
        }
        ICpcAdManager.INSTANCE.clearAds();
        this.gotoComment = gotoComment;
        isSwitched = true;
        StatisticsUtil.onPageExit();
        saveDetailCache();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0")) {
            bundle.putString("extra_news_album_id", albumId);
        }
        bundle.putBoolean("extra_video_is_playing", false);
        bundle.putBoolean("extra_news_id_only", true);
        bundle.putInt("extra_news_from", channelId);
        bundle.putString("extra_news_video_id", videoId);
        intent.putExtras(bundle);
        reloadFromIntent(intent, videoPlaying);
        // Stops any comment speech left from the old video and unmutes the player.
        if (commentAdapter != null) {
            SpeechPlayManager.getInstance().stop();
            if (presenter != null) {
                presenter.setMute(false);
            }
        }
    }

    /**
     * Shares the current video from the header with scene code "5". Platform 0 shares directly;
     * other platforms need storage permission first. A successful share path counts as an
     * interruption.
     */
    private void shareFromHeader(int platform) {
        VideoItemModel modelInDetail = presenter.getVideoItem();
        if (modelInDetail == null) {
            return;
        }
        if (platform == 0) {
            BusinessBody body = new BusinessBody()
                    .nickName(AccountUtil.getInstance().getUser().getNickname())
                    .avatar(AccountUtil.getInstance().getUser().getAvatar())
                    .pvId(presenter.getPvId())
                    .id(modelInDetail.getId())
                    .extra(new String[]{presenter.getChannel() != null ? String.valueOf(presenter.getChannel().getId()) : null,
                            "5"});
            shareEventPresenter.share(getActivity(),
                    "video",
                    platform,
                    modelInDetail.getShareUrl(),
                    modelInDetail.getTitle(),
                    "",
                    modelInDetail.getCoverImgUrl(),
                    body);
            if (endSharePanel != null) {
                endSharePanel.pauseCountdown();
            }
            stopAutoPlay = adCountdownEnd;
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    BusinessBody body = new BusinessBody()
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId())
                            .id(modelInDetail.getId())
                            .extra(new String[]{presenter.getChannel() != null ? String.valueOf(presenter.getChannel().getId()) : null,
                                    "5"});
                    shareEventPresenter.share(getActivity(),
                            "video",
                            platform,
                            modelInDetail.getShareUrl(),
                            modelInDetail.getTitle(),
                            "",
                            modelInDetail.getCoverImgUrl(),
                            body);
                    if (endSharePanel != null) {
                        endSharePanel.pauseCountdown();
                    }
                    stopAutoPlay = adCountdownEnd;
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStorageDeniedTip(getContext());
                }
            });
        }
    }


    @Override
    public void resumePlayback() {
        MsgUtilsWrapper.showToast(activityRef.get(), "关注成功");
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }


    @Override
    public void onFollowFailed(int type, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }

    @Override
    public void showShareMenu() {
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onUnfollowFailed(int type, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }


    @Override
    public void onFullScreenBack() {
        if (isOffline) {
            finishActivity();
        }
    }


    @Override
    public void onFullScreenShare() {
        if (presenter == null) {
            return;
        }
        VideoItemModel modelInDetail = presenter.getVideoItem();
        shareEventPresenter.share(getActivity(),
                "video",
                0,
                modelInDetail.getShareUrl(),
                modelInDetail.getTitle(),
                "",
                null,
                modelInDetail.getCoverImgUrl(),
                SocialUtils.getFullScreenShareTypes(),
                new BusinessBody()
                        .like(modelInDetail.isLike())
                        .favorite(presenter.isAlbum() ? modelInDetail.isAlbumFavorite() : modelInDetail.isFavorite())
                        .id(modelInDetail.getId())
                        .copy(modelInDetail.getShareUrl())
                        .from("video_full_screen")
                        .nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId())
                        .download(presenter.getOfflineEntity())
                        .extra(new String[]{presenter.getChannel() != null ? String.valueOf(presenter.getChannel().getId()) : null, "15"})
        );
    }

    /**
     * Maps each attached child of the recommendation row to a recommendation index and reports the
     * partly visible ones. After the first child holding an ad container, indexes shift back by
     * one: children 0, 1 (ad) and 2 map to 0, 0 and 1. Indexes outside the list are skipped.
     */
    public void reportRecommendExposure(RecyclerView recyclerView, int childCount) {
        if (recyclerView == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videos = presenter.getRecommendList();

        if (videos == null || videos.size() == 0) {
            return;
        }

        int index = 0;
        boolean mHasAd = false;

        for (int i = 0; i < childCount; i++) {

            View itemView = recyclerView.getChildAt(i);

            if (itemView == null) continue;
            VideoDetailRecommendAdapter.RecViewHolder holder = (VideoDetailRecommendAdapter.RecViewHolder) recyclerView.getChildViewHolder(itemView);

            if (holder.mGdtAdContainer != null) {
                mHasAd = true;
            }

            // 出现广告位后，数据下标需要减去广告占的一位
            index = mHasAd ? i - 1 : i;
            Rect r = new Rect();
            if (itemView.getLocalVisibleRect(r) && ListUtils.isIndexValid(index, videos)) {

                VideoItemModel model = videos.get(index);
                if (model == null) continue;

                if (presenter.isAlbum()) {
                    presenter.reportAlbumShow(model.getAlbumId(), true);
                } else {
                    presenter.reportVideoShow(model, true);
                }

                Log.d("recommendReport", String.format("itemView show, position = %s ,title = %s ", i, model.getTitle()));

            }

        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {

        if (playImg == null || coverImg == null) {
            return;
        }

        if (event.type == 1002 || event.type == 1004) {
            playImg.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.VISIBLE);
            removeEndAd();
            setPlayerClickable(true);
        }

    }


    @OnClick({R.id.video_detail_play_img, R.id.video_detail_player_img})
    public void onPlayClick(View view) {
        if (presenter == null) {
            return;
        }
        if (playerContainer == null) {
            return;
        }
        playImg.setVisibility(View.GONE);
        presenter.resetPlay();
        playStarted = false;
        presenter.play(activityRef.get(), playerContainer, false, gotoComment);
        setPlayerClickable(false);
    }

    private void setPlayerClickable(boolean clickable) {
        coverImg.setClickable(clickable);
        playImg.setClickable(clickable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults,
                    false, false);
        }
    }

    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
        };
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(permissions, 1004, listener);
    }

    @Override
    public void speechResult(int length, String result) {
        if (commentPresenter != null) {
            if (length > 0 && !TextUtils.isEmpty(result)) {
                commentPresenter.sendComment(null, 1, length, result);
            }
        }
    }

    @Override
    public void speechHidden() {
        showCommentDialog(true, false);
        speechButton.hidden();
        boolean hasRedPacket = AbTestManager.getInstance().isRedCommentStyle();
        if (hasRedPacket) {
            commentRedLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        } else {
            commentRedLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void muteVideo(boolean mute) {
        if (presenter != null) {
            presenter.setMute(mute);
        }
    }

    @Override
    protected void initEvents() {

    }

    public void setMusicMode(boolean isMusic) {

    }

    // ICommentView callbacks of the comment presenter, handed to the comment handlers above.
    @Override
    public void showComments(List<CommentItemModel> comments, boolean loadMore, int tips) { onCommentsLoaded(comments, loadMore, tips); }

    /**
     * The tips value is passed on as the source code onCommentsEnd uses for caching.
     */
    @Override
    public void showEndOfComments(List<CommentItemModel> comments, int tips) { onCommentsEnd(comments, tips); }

    /**
     * The cursor is treated as the id of the comment to open.
     */
    @Override
    public void showCursorComments(List<CommentItemModel> comments, String cursor) { onCommentsLoadedWithTarget(comments, cursor); }

    /**
     * A load failure takes the network error path.
     */
    @Override
    public void onLoadFailed(String msg) { onCommentsFailed(msg); }

    /**
     * Keeps the error code so the banned report can be sent.
     */
    @Override
    public void onSendFailed(String code, String msg) { onCommentSendFailed(code, msg); }

    /**
     * Failing to like a comment only shows the message.
     */
    @Override
    public void onLikeFailed(String msg) { onCommentError(msg); }
}
