/*
 * Shows the overlay that appears when a video ends: a replay and share row, an auto-play card for
 * the next video with a seconds countdown, an album card with next and collect buttons, and an
 * invite area. A host first calls bindData (or show/bind) with the finished video and a
 * VideoShareCallback. It then calls bindNextVideo (or showNextVideo), which picks the areas to
 * show from the current video's album and the auto-continue setting. Clicks come into onClick or
 * the share adapter, most go out through the callback, and album actions are also sent as report
 * events carrying pvId. The countdown runs on a WeakHandler that posts tickCountdown once a
 * second; resetCountdown, pauseCountdown, hide, a tap on the auto-play card and detaching from the
 * window all cancel it.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.share.model.ShareBtnItem;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;

import java.util.List;

import statistic.report.ReportUtil;

public class VideoEndSharePanel extends FrameLayout implements View.OnClickListener {

    /**
     * Seconds the auto-play countdown starts from; tickCountdown runs once per second, so with 3
     * the host's onContinueFinished is called about three seconds after startCountdown.
     */
    private static final int defaultCountdown = 3;
    private final int modeHidden = 0;
    private final int modeVisible = 1;

    /**
     * Created anew by each startCountdown and null before the first one, so every cancel checks
     * for null; removeCallbacksAndMessages(null) drops all pending ticks at once.
     */
    private WeakHandler handler;

    private ImageView backImage;
    private LinearLayout shareLayout;
    private RecyclerView shareRecycler;
    private List<ShareBtnItem> shareWays;
    private TextView shareReplayText;
    private TextView shareTitle;
    private View shareLine;

    private LinearLayout continueLayout;
    private LinearLayout continueBtnLayout;
    private ImageView continueClose;
    private TextView continueTitle;
    private TextView continueDesc;
    private SimpleDraweeView continueImage;
    private TextView countdownText;
    /**
     * Seconds still shown on the auto-play card; tickCountdown lowers it and puts it back to
     * defaultCountdown once the callback is asked to play the next video.
     */
    private int countdown = defaultCountdown;

    private RelativeLayout inviteLayout;
    private TextView inviteReplayText;
    private TextView inviteDetailText;
    private Button inviteButton;

    private RelativeLayout albumLayout;
    /**
     * Set by bindData and read by the album checks and by every report event.
     */
    private VideoItemModel currentVideo;
    private String currentVideoId;
    /**
     * Set by bindNextVideo and may be null; isSameAlbum and bindAlbumInfo check for that.
     */
    private VideoItemModel nextVideo;
    private Button nextButton;
    private TextView collectButton;
    private TextView albumTitle;
    private TextView albumDesc;
    /**
     * May be null; each call through it is guarded, and tickCountdown does not finish the
     * countdown without it.
     */
    private VideoShareCallback callback;
    /**
     * When true, bindContinue keeps the auto-play card hidden whatever the auto-continue setting
     * is.
     */
    private boolean feedContinuePlay;
    /**
     * Passed unchanged into every report event this panel sends.
     */
    private String pvId;

    public VideoEndSharePanel(Context context) {
        this(context, null);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    
    private void initViews() {
        // Inflates with attach set to true, so the lookups below search the panel's own children;
        // each id must exist in that layout, or the listener calls below fail on a null view.
        LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_video_end_share_panel, this, true);
        // 顶栏
        backImage = findViewById(R.id.player_back_img);
        // 分享区域
        shareTitle = findViewById(R.id.video_share_title);
        shareLayout = findViewById(R.id.video_share_layout);
        shareReplayText = findViewById(R.id.video_share_replay_tv);
        shareLine = findViewById(R.id.video_share_line);
        shareRecycler = findViewById(R.id.video_share_recyclerView);

        // 自动连播
        continueLayout = findViewById(R.id.video_continue_layout);
        continueBtnLayout = findViewById(R.id.video_continue_btn_layout);
        continueImage = findViewById(R.id.video_continue_img);
        countdownText = findViewById(R.id.video_continue_countdown_tv);
        continueTitle = findViewById(R.id.video_continue_title_tv);
        continueDesc = findViewById(R.id.video_continue_desc_tv);
        continueClose = findViewById(R.id.video_continue_close);

        // 作品邀请区域
        inviteLayout = findViewById(R.id.video_invite_layout);
        inviteReplayText = findViewById(R.id.video_invite_replay_tv);
        inviteDetailText = findViewById(R.id.video_invite_detail_tv);
        inviteButton = findViewById(R.id.video_invite_btn);

        // 专辑区域
        albumLayout = findViewById(R.id.layout_video_album);
        albumTitle = findViewById(R.id.tv_album_title);
        albumDesc = findViewById(R.id.tv_album_desc);
        nextButton = findViewById(R.id.btn_video_next);
        collectButton = findViewById(R.id.btn_video_collect);

        // Share buttons scroll in one horizontal row.
        CrashCatchLinearManager manager = new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareRecycler.setLayoutManager(manager);

        // These controls share the panel as listener and are told apart by view id in onClick;
        // share buttons get their own listeners in the adapter.
        backImage.setOnClickListener(this);
        shareReplayText.setOnClickListener(this);
        continueClose.setOnClickListener(this);
        continueBtnLayout.setOnClickListener(this);
        continueImage.setOnClickListener(this);

        inviteReplayText.setOnClickListener(this);
        inviteDetailText.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        // Share visibility is decided once here; bindData later sets an adapter only when sharing
        // is enabled, so when it is off the list stays hidden and empty.
        updateShareVisibility();
    }

    /**
     * Shows or hides the share title, divider and list together, following the global share
     * switch.
     */
    private void updateShareVisibility() {
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareLine.setVisibility(VISIBLE);
            shareRecycler.setVisibility(VISIBLE);
            shareTitle.setVisibility(VISIBLE);
        } else {
            shareLine.setVisibility(GONE);
            shareRecycler.setVisibility(GONE);
            shareTitle.setVisibility(GONE);
        }
    }

    /**
     * Routes a click by view id. Replay from either area, next and collect also send report event
     * 146 with an action code: 4 for replay (only in album mode), 1 or 2 for next in the same or
     * another album, and 3 for a collect toggle.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.player_back_img) {
            // The back arrow hides itself before the host is told.
            setPlayBackViewVisibility(false);
            if (callback != null) {
                callback.onBackClick();
            }
        } else if (id == R.id.video_share_replay_tv || id == R.id.video_invite_replay_tv) {
            if (callback != null) {
                callback.onReplayClick();
            }
            // Replay is reported only while the album card is the mode in use.
            if (isAlbumContinueMode()) {
                ReportUtil.reportEvent146(new ReportInfo()
                        .setPvId(pvId)
                        .setVideoId(currentVideo.getId())
                        .setAlbumId(currentVideo.getAlbumId())
                        .setAction("4")
                );
            }
        } else if (id == R.id.video_continue_btn_layout || id == R.id.video_continue_img) {
            // Tapping the auto-play card plays the next video at once: the host is told first,
            // then pending ticks are cancelled so tickCountdown cannot call onContinueFinished a
            // second time, and the card texts are cleared.
            if (callback != null) {
                callback.onContinueFinished();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            countdown = 3;
            countdownText.setText("");
            continueTitle.setText("");
            continueDesc.setText("");
        } else if (id == R.id.video_continue_close) {
            // Closing only hides the card and stops the countdown; the host is not told.
            setContinueVisibility(GONE);
            resetCountdown();
        } else if (id == R.id.video_invite_detail_tv) {
            if (callback != null) {
                callback.onInviteDetailClick();
            }
        } else if (id == R.id.video_invite_btn) {
            if (callback != null) {
                callback.onInviteClick();
            }
        } else if (id == R.id.btn_video_next) {
            if (callback != null) {
                // isSameAlbum is read once for the callback and again for the action code, and the
                // report is sent only when a callback is set.
                callback.onNextClick(isSameAlbum(), nextVideo);
                ReportUtil.reportEvent146(new ReportInfo()
                        .setPvId(pvId)
                        .setVideoId(currentVideo.getId())
                        .setAlbumId(currentVideo.getAlbumId())
                        .setAction(isSameAlbum() ? "1" : "2")
                );
            }
        } else if (id == R.id.btn_video_collect) {
            // Fast repeated taps are dropped so the state is not toggled twice in a row.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // The new state is the reverse of what the button shows; for example an unselected
            // button becomes selected, reads as collected and turns red with the pressed icon.
            boolean selected = !collectButton.isSelected();
            collectButton.setSelected(selected);
            if (currentVideo != null) {
                currentVideo.setAlbumHasFavorite(selected);
            }
            collectButton.setText(selected ? "已收藏" : "收藏");
            if (selected) {
                collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
            } else {
                collectButton.setTextColor(getResources().getColor(R.color.white));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
            }
            if (callback != null) {
                callback.onCollectChanged(selected);
            }
            ReportUtil.reportEvent146(new ReportInfo()
                    .setPvId(pvId)
                    .setVideoId(currentVideo.getId())
                    .setAlbumId(currentVideo.getAlbumId())
                    .setAction("3")
            );
        }
    }

    /**
     * True only when both videos are known, the current one is an album video and both carry equal
     * album ids. It picks the next button's label and the report action, and is passed on to
     * onNextClick.
     */
    private boolean isSameAlbum() {
        return currentVideo != null
                && nextVideo != null
                && currentVideo.isVideoAlbum()
                && TextUtils.equals(currentVideo.getAlbumId(), nextVideo.getAlbumId());
    }

    /**
     * Binds the finished video and the host callback; call it before bindNextVideo, whose mode
     * checks and reports read currentVideo and pvId. currentVideo must be non-null because its id
     * is read first. The share list is rebuilt from the saved config on every call, and in full
     * screen the back arrow is shown and the cards are laid out for that mode.
     */
    public void bindData(boolean isFullScreen, VideoItemModel currentVideo, String pvId, VideoShareCallback callback) {
        currentVideoId = currentVideo.getId();
        this.callback = callback;
        this.currentVideo = currentVideo;
        shareWays = getShareWays();
        if (ShareEnableManager.getInstance().isShareEnabled()) shareRecycler.setAdapter(new MyAdapter(getContext(), shareWays));
        this.pvId = pvId;
        setContinueFullScreenUi(isFullScreen);
        setPlayBackViewVisibility(isFullScreen);
    }
    
    public void setPlayBackViewVisibility(boolean show) {
        if (backImage != null) {
            backImage.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Reads the share config JSON saved under key_share_config, falling back to a built-in list of
     * four shown entries with ids 1 to 4.
     */
    private List<ShareBtnItem> getShareWays() {
        String share = SpUtil.getString("key_share_config", "");
        if (TextUtils.isEmpty(share)) {
            share = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1}," +
                    "{\"id\":2,\"name\":\"微信\",\"is_show\":1}," +
                    "{\"id\":3,\"name\":\"QQ\",\"is_show\":1}," +
                    "{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1}]";
        }
        // Walks from the end so removing an entry does not shift the ones still to visit. An entry
        // is dropped when is_show is not 1 or its id is 5; for example ids 1, 5 and 3 with is_show
        // 1, 1 and 0 leave only id 1.
        List<ShareBtnItem> items = JSONUtils.toListObj(share, ShareBtnItem.class);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getIsShow() != 1 || items.get(i).getId() == 5) {
                items.remove(i);
            }
        }
        return items;
    }

    /**
     * Only hiding changes the share area, re-centring it with no padding. Showing the card again
     * does not undo that; setContinueFullScreenUi resets the share gravity but not the padding.
     */
    public void setContinueVisibility(int visibility) {
        continueLayout.setVisibility(visibility);
        if (visibility == GONE) {
            shareLayout.setGravity(Gravity.CENTER);
            shareLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void setContinueCover(String coverImgUrl) {
        // The cover is requested at a fixed 300 by 196 size through LoadImageUtil.
        LoadImageUtil.loadImage(continueImage, LoadImageUtil.buildSizedUrl(coverImgUrl, 300, 196));
    }

    /**
     * Shows the full count at once and schedules the first tick one second later. countdown itself
     * is not reset here, so it must already hold defaultCountdown for the label and the ticks to
     * agree.
     */
    public void startCountdown() {
        handler = new WeakHandler();
        countdownText.setText(String.format("%s秒后自动播放", defaultCountdown));
        handler.postDelayed(this::tickCountdown, 1000L);
    }

    /**
     * Stops auto play: puts the count back, cancels pending ticks and shows the plain next-video
     * label instead of seconds. Share clicks, the close button, hide and bindContinue without a
     * countdown all rely on it.
     */
    public void resetCountdown() {
        countdown = defaultCountdown;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countdownText != null) {
            countdownText.setText("下一个视频");
        }
    }

    /**
     * Picks one layout mode. Album mode (the current video is in an album and auto-continue is
     * off) shows the share row and album card, hides the auto-play and invite areas, and sends
     * report event 145. Otherwise the share row stays, the invite and album areas are hidden, and
     * bindContinue decides on the auto-play card.
     */
    public void bindNextVideo(VideoItemModel nextVideo, boolean needCountdown) {
        this.nextVideo = nextVideo;
        if (isAlbumContinueMode()) {
            shareLayout.setVisibility(VISIBLE);
            continueLayout.setVisibility(GONE);
            inviteLayout.setVisibility(GONE);
            bindAlbumInfo();
            shareLayout.setVisibility(VISIBLE);
            ReportUtil.reportEvent145(new ReportInfo()
                    .setPvId(pvId)
                    .setVideoId(currentVideo.getId())
                    .setAlbumId(currentVideo.getAlbumId())
            );
        } else if (isFeedStyle()) {
            shareLayout.setVisibility(GONE);
            continueLayout.setVisibility(GONE);
            albumLayout.setVisibility(GONE);
            inviteLayout.setVisibility(VISIBLE);
            bindContinue(nextVideo, needCountdown);
        } else {
            shareLayout.setVisibility(VISIBLE);
            inviteLayout.setVisibility(GONE);
            albumLayout.setVisibility(GONE);
            bindContinue(nextVideo, needCountdown);
        }
    }

    /**
     * Full screen puts the auto-play card at the top and the share row at the bottom, both centred
     * horizontally, and gives the close button a 15dp top margin. Otherwise the card is centred
     * vertically, the share row is centred, and the margin is 0. The margin is changed on the
     * close button's existing layout params object.
     */
    public void setContinueFullScreenUi(boolean isFullScreen) {
        continueLayout.setGravity(isFullScreen ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        shareLayout.setGravity(isFullScreen ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) continueClose.getLayoutParams();
        params.setMargins(0, isFullScreen ? ScreenUtil.dp2px(15.0F) : 0, 0, 0);
    }

    /**
     * Album mode needs the current video to carry an album and to report itself as one, and
     * applies only while Wi-Fi auto-continue is off; when it is on, the auto-play card is used
     * instead.
     */
    private boolean isAlbumContinueMode() {
        return currentVideo != null
                && currentVideo.getAlbum() != null
                && currentVideo.isVideoAlbum()
                && !PlayerUtils.isWifiContinueEnabled();
    }

    private boolean isFeedStyle() {
        return false;
    }

    public interface VideoShareCallback {
        /**
         * 重播
         */
        void onReplayClick();

        /**
         * 分享点击事件
         */
        void onShareWayClick(int platformType, String shareId, int position);

        /**
         * 收藏状态改变
         */
        void onCollectChanged(boolean collect);

        /**
         * 点击下一集
         */
        void onNextClick(boolean sameAlbum, VideoItemModel nextVideo);

        /**
         * 显示自动连播
         */
        void onContinueShown();

        /**
         * 播放下一个
         */
        void onContinueFinished();

        /**
         * 邀请朋友详情
         */
        void onInviteDetailClick();

        /**
         * 邀请朋友
         */
        void onInviteClick();

        /**
         * 点击返回
         */
        void onBackClick();
    }

    /**
     * Runs once a second. Starting from 3 it shows 2, then 1; on the third run countdown is 1, so
     * it goes back to 3, the texts are cleared and the host is asked to play the next video. With
     * no callback that last step does nothing, and no further tick is posted.
     */
    private void tickCountdown() {
        if (countdown <= 1) {
            if (callback != null) {
                countdown = defaultCountdown;
                countdownText.setText("");
                continueTitle.setText("");
                callback.onContinueFinished();
            }
        } else {
            countdownText.setText(String.format("%s秒后自动播放", --countdown));
            handler.postDelayed(this::tickCountdown, 1000L);
        }
    }

    /**
     * 展示自动连播的下一个视频
     */
    private void bindContinue(VideoItemModel nextVideo, boolean needCountdown) {
        // With feedContinuePlay set, the card is kept hidden and nothing is counted down.
        if (feedContinuePlay) {
            setContinueVisibility(GONE);
            return;
        }
        // The card is shown only when auto-continue is on and there is a next video; otherwise it
        // is hidden.
        if (PlayerUtils.isWifiContinueEnabled() && nextVideo != null) {
            setContinueVisibility(VISIBLE);
            if (callback != null) {
                callback.onContinueShown();
            }
            // The countdown starts before the texts are filled; when needCountdown is false it is
            // cancelled right after, which leaves the card showing the plain next-video label.
            startCountdown();
            setContinueCover(nextVideo.getCoverImgUrl());
            // An album episode gets a one-line title plus an episode line; other videos get two
            // title lines and no episode line.
            if (nextVideo.isVideoAlbum()) {
                continueTitle.setMaxLines(1);
                continueDesc.setText(String.format("第%s集", nextVideo.getEpisode()));
                continueDesc.setVisibility(VISIBLE);
            } else {
                continueTitle.setMaxLines(2);
                continueDesc.setVisibility(GONE);
            }
            continueTitle.setText(nextVideo.getTitle());
            if (!needCountdown) {
                resetCountdown();
            }
        } else {
            setContinueVisibility(GONE);
        }
    }

    /**
     * Cancels pending ticks so no onContinueFinished reaches the host after the panel leaves the
     * window, and restores the idle label.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countdownText != null) {
            countdownText.setText("下一个视频");
        }
    }

    /**
     * 加载专辑信息
     */
    private void bindAlbumInfo() {
        // Without both videos and the next video's album, the album card stays hidden.
        if (currentVideo == null || nextVideo == null || nextVideo.getAlbum() == null) {
            albumLayout.setVisibility(GONE);
            return;
        }
        String nextText = isSameAlbum() ? "下一集" : "下一部";
        // Prefetches the next video's cover, in its webp form, into the image pipeline at full
        // fetch level.
        LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(nextVideo.getCoverImgUrl()), ScreenUtil.dp2pxInt(0), ImageRequest.RequestLevel.FULL_FETCH);

        albumTitle.setText(nextVideo.getAlbum().getSimpleTitle(8));

        albumDesc.setText(String.format("第%s集", nextVideo.getEpisode()));

        // The collect button follows the current video's album favourite state, using the same
        // text, colour and icon rules as a click.
        collectButton.setSelected(currentVideo.isAlbumFavorite());
        collectButton.setText(currentVideo.isAlbumFavorite() ? "已收藏" : "收藏");
        if (collectButton.isSelected()) {
            collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
        } else {
            collectButton.setTextColor(getResources().getColor(R.color.white));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
        }

        nextButton.setText(nextText);
        albumLayout.setVisibility(VISIBLE);
    }

    /**
     * Sets only the collect button's look; unlike a click, it does not change the video model,
     * tell the callback or send a report.
     */
    public void setAlbumCollectState(boolean isCollect) {
        collectButton.setSelected(isCollect);
        collectButton.setText(isCollect ? "已收藏" : "收藏");
        if (collectButton.isSelected()) {
            collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
        } else {
            collectButton.setTextColor(getResources().getColor(R.color.white));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
        }
    }

    /**
     * Returning true keeps touches from reaching the views under the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume all touch events
        return true;
    }

    /** Names the pages use: show/bind = bindData, showNextVideo = bindNextVideo. */
    public void show(boolean isFullScreen, VideoItemModel currentVideo, String pvId, VideoShareCallback callback) {
        bindData(isFullScreen, currentVideo, pvId, callback);
    }

    public void bind(boolean isFullScreen, VideoItemModel currentVideo, String pvId, VideoShareCallback callback) {
        bindData(isFullScreen, currentVideo, pvId, callback);
    }

    public void showNextVideo(VideoItemModel nextVideo, boolean needCountdown) {
        bindNextVideo(nextVideo, needCountdown);
    }

    /** Stops the auto-play countdown where it is. */
    public void pauseCountdown() {
        // Only pending ticks are dropped; countdown and the label keep their current values.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Hides the panel and stops its countdown. */
    public void hide() {
        // resetCountdown runs first so a tick that is still pending cannot start the next video
        // after hiding.
        resetCountdown();
        setVisibility(GONE);
    }

    public void setFeedContinuePlay(boolean feedContinuePlay) {
        this.feedContinuePlay = feedContinuePlay;
    }

    /**
     * Holds the container, icon and name views of one share button.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView iconImage;
        TextView nameText;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_share_container);
            iconImage = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Shows the filtered share entries as icon and name buttons. Only ids 1 to 4 have icons in
     * iconResMap.
     */
    class MyAdapter extends RecyclerView.Adapter {

        Context context;
        LayoutInflater inflater;
        List<ShareBtnItem> shareWays;
        SparseIntArray iconResMap;

        MyAdapter(Context context, List<ShareBtnItem> shareWays) {
            this.context = context;
            this.shareWays = shareWays;
            inflater = LayoutInflater.from(context);
            iconResMap = new SparseIntArray(shareWays.size());
            iconResMap.put(1, R.drawable.icon_feed_share_friend);
            iconResMap.put(2, R.drawable.icon_feed_share_wechat);
            iconResMap.put(3, R.drawable.icon_feed_share_qq);
            iconResMap.put(4, R.drawable.icon_feed_share_qqzone);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.item_video_end_share_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // shareWay and position are captured when the row is bound, so the listener reports
            // the entry shown at that time.
            ShareBtnItem shareWay = shareWays.get(position);
            myViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int platformType = 0;
                    // Platform type is chosen by the item's id, the one its icon and name show: id 1
                    // (moments) sends 2 and id 2 (WeChat) sends 1, whatever the row's position. Other
                    // ids send 0.
                    switch (shareWay.getId()) {
                        case 1:
                            platformType = 2;
                            break;
                        case 2:
                            platformType = 1;
                            break;
                        case 3:
                            platformType = 3;
                            break;
                        case 4:
                            platformType = 4;
                            break;
                    }

                    // The share id is always sent empty; after the click is handed on, the
                    // countdown is stopped so the next video does not start on its own.
                    if (callback != null) {
                        callback.onShareWayClick(platformType, "", position);
                    }
                    resetCountdown();
                }
            });
            // SparseIntArray.get returns 0 for an id that has no icon mapped.
            myViewHolder.iconImage.setImageResource(iconResMap.get(shareWay.getId()));
            myViewHolder.nameText.setText(shareWay.getName());
        }

        @Override
        public int getItemCount() {
            return shareWays.size();
        }
    }
}
