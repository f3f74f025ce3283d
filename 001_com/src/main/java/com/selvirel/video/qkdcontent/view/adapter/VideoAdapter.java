/*
 * Binds a mixed feed of video, ad, detail-header, followed-video, followed-short-video and
 * hobby-picker rows to a RecyclerView through BaseMultiItemQuickAdapter. convert sends each row to
 * a bind method chosen by its view type, which fills the VideoViewHolder's views and routes taps
 * through ItemClickListener; that listener turns the tapped view id into an integer event code for
 * the OnVideoItemClickListener. Ad rows are filled by AdManager2, and the adapter remembers the
 * most recent ad positions so that older rows can drop their ad data. The holder also exposes
 * visibility switches that read each row's gap style from the adapter data, and some of them
 * rewrite that style, so later binds see the new value. The callback and hostInsertClickListener
 * are read while rows bind, while itemClickListener is read only when a tap arrives.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.ExpandRecyclerView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.RotationAnimView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import statistic.report.ReportUtil;

/**
 * Also implements IAdapterLoadMoreView: a paging caller passes the expected total through
 * setTotalCount and asks hasMoreData whether more rows remain to load.
 */
public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, VideoAdapter.VideoViewHolder> implements IAdapterLoadMoreView {

    private LayoutInflater inflater;
    private Activity activity;
    private OnVideoItemClickListener itemClickListener;
    private OnHostInsertClickListener hostInsertClickListener;
    /**
     * Loaded once from the DINMittelschrift.otf asset in the constructor and applied to the count,
     * duration and label text views on every bind, so recycled rows keep the same font.
     */
    private Typeface typeface;
    private VideoCallback callback;
    /**
     * Read once from AbTestManager in the constructor, so a later change to that flag is seen only
     * by a new adapter. When true, rows on Wi-Fi that have a GIF URL load the GIF in place of the
     * still cover.
     */
    private boolean gifAutoPlay = false;

    private int totalCount;           //item总数
    /**
     * Passed to AdManager2.bindFeedAd on every ad bind. Because it is a WeakHashMap, an entry goes
     * away once its ad view key is no longer strongly reachable elsewhere;
     * clearAdDownloadListeners empties it explicitly.
     */
    private Map<IAdActionView, TTAppDownloadListener> adDownloadListeners = new WeakHashMap<>();
    /**
     * Positions of the ad rows bound most recently, oldest first. trackAdPosition keeps it near
     * three entries, and setNewData clears it because the stored positions refer to the previous
     * list.
     */
    private List<Integer> recentAdPositions = new LinkedList<>();
    private int lastPosition;
    private int lastLoadedIndex;

    /**
     * mContext is set to the activity because the base adapter and the bind methods use it for
     * inflation, layout managers and network checks. Each addItemType pairs a model view type with
     * its row layout; a type not registered here has no layout in this adapter.
     * Typeface.createFromAsset throws when the asset is missing, so construction fails rather than
     * carrying on with no font.
     */
    public VideoAdapter(Activity activity, @Nullable List<VideoItemModel> data) {
        super(data);
        this.activity = activity;
        this.mContext = activity;
        // AdConstants.adsDebug is a static flag set here from the device performance check;
        // bindVideo and bindVideoDetailFeed prefetch the next two covers only while it is true and
        // the preload A/B flag is on.
        AdConstants.adsDebug = DevicePerUtil.isHighPerformanceDevice(mContext);
        addItemType(VideoItemModel.TYPE_AD, R.layout.item_video_ad);
        addItemType(VideoItemModel.TYPE_VIDEO_DATA, R.layout.item_video);
        addItemType(VideoItemModel.TYPE_VIDEO_DETAIL_HEADER, R.layout.item_video_detail_feed);
        addItemType(VideoItemModel.TYPE_ATTENTION_VIDEO, R.layout.item_attention_video);
        addItemType(VideoItemModel.TYPE_ATTENTION_SMALL_VIDEO, R.layout.item_attention_small_video);
        addItemType(VideoItemModel.TYPE_HOBBY_GATHER, R.layout.item_hobby);
        typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        gifAutoPlay = AbTestManager.getInstance().isGifImageOn();
    }

    /**
     * Called by the base adapter for every row it binds. All of the per-type work happens in
     * bindByType, which is protected, so a subclass can replace the dispatch.
     */
    @Override
    protected void convert(VideoViewHolder helper, VideoItemModel item) {
        bindByType(helper, item);
    }

    /**
     * The positions are cleared before the new data goes in. Otherwise trackAdPosition would treat
     * indexes from the previous list as recent ads and set to null the ad data of whichever new
     * items now sit at those indexes.
     */
    @Override
    public void setNewData(@Nullable List<VideoItemModel> data) {
        recentAdPositions.clear();
        super.setNewData(data);
    }

    /**
     * Drops every download listener held for ad views. Ad rows bound afterwards start with an
     * empty map.
     */
    public void clearAdDownloadListeners() {
        adDownloadListeners.clear();
    }

    /**
     * The view type is read from the holder, which the base adapter created from the item's type,
     * so it always matches the layout whose views the holder looked up. Types that have no case
     * here are left unbound.
     */
    protected void bindByType(VideoViewHolder viewHolder, VideoItemModel item) {
        int viewType = viewHolder.getItemViewType();
        // 填充数据
        switch (viewType) {
            // View type 1 goes to bindPlaceholder, which does nothing, so such rows show their
            // layout exactly as inflated.
            case 1:        // 占位符
                bindPlaceholder(viewHolder);
                break;
            case VideoItemModel.TYPE_VIDEO_DATA:        // 视频
                bindVideo(viewHolder, item);
                break;
            case VideoItemModel.TYPE_AD:        // 广告
                bindAd(viewHolder, item);
                break;
            case VideoItemModel.TYPE_VIDEO_DETAIL_HEADER:   // 单视频详情页
                bindVideoDetailFeed(viewHolder, item);
                break;
            case VideoItemModel.TYPE_ATTENTION_VIDEO:
                bindAttentionVideo(viewHolder, item);
                break;
            case VideoItemModel.TYPE_ATTENTION_SMALL_VIDEO:
                bindAttentionSmallVideo(viewHolder, item);
                break;
            case VideoItemModel.TYPE_HOBBY_GATHER:
                bindHobby(viewHolder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the grid on every bind, with a new layout manager and a new HobbyGatherAdapter over
     * the item's hobby list. The grid has three columns, or two when the hobby type equals the
     * literal checked below.
     */
    private void bindHobby(VideoViewHolder viewHolder, VideoItemModel item) {
        if (item == null) {
            return;
        }
        viewHolder.hobbyTitle.setText(item.getHobbyTitle());
        viewHolder.hobbyHint.setText(item.getHobbyHint());
        int span = 3;
        if (TextUtils.equals(item.getHobbyType(), "sex")) {
            span = 2;
        }
        viewHolder.hobbyList.setLayoutManager(new CrashCatchGridManager(mContext, span));
        HobbyGatherAdapter adapter = new HobbyGatherAdapter(item.getHobbyList());
        viewHolder.hobbyList.setAdapter(adapter);
        // Hobby taps are wrapped in an ItemClickListener so they get an event code from the tapped
        // view's id, which is 18 for tv_hobby_item. The position passed on is the index inside the
        // hobby list, not the feed row's position.
        adapter.setOnHobbyClickListener((view, position) -> new ItemClickListener(position, viewHolder).onClick(view));
    }

    /**
     * Binds a followed short-video row. The callback's onItemBind fires before the null check, so
     * it also sees rows whose item is null. Every listed child view shares one ItemClickListener,
     * which tells them apart by view id. These views are used without null checks, so the layout
     * for this type must contain all of them.
     */
    private void bindAttentionSmallVideo(VideoViewHolder viewHolder, VideoItemModel item) {
        int position = viewHolder.getItemPosition();
        if (callback != null) {
            callback.onItemBind(viewHolder, position);
        }
        if (item == null) {
            return;
        }
        ItemClickListener clickListener = new ItemClickListener(position, viewHolder);
        viewHolder.viewGroup.setOnClickListener(clickListener);
        viewHolder.emptySmallVideo.setOnClickListener(clickListener);
        viewHolder.textComment.setOnClickListener(clickListener);
        viewHolder.textCommentStyle.setOnClickListener(clickListener);
        viewHolder.attentionMoreButton.setOnClickListener(clickListener);
        viewHolder.likeCount.setOnClickListener(clickListener);
        viewHolder.shareWechat.setOnClickListener(clickListener);
        viewHolder.shareMoments.setOnClickListener(clickListener);
        viewHolder.shareFriend.setOnClickListener(clickListener);
        viewHolder.shareAll.setOnClickListener(clickListener);
        viewHolder.albumDetailButton.setOnClickListener(clickListener);
        viewHolder.adMoreButton.setOnClickListener(clickListener);
        viewHolder.avatar.setOnClickListener(clickListener);
        viewHolder.authorName.setOnClickListener(clickListener);
        viewHolder.createTime.setOnClickListener(clickListener);
        viewHolder.smallVideoTitle.setOnClickListener(clickListener);
        // shareAll follows the global share switch on every bind, because a recycled holder may
        // have been bound while the switch had the other value.
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareAll.setVisibility(View.GONE);
        }

        // Author fields are set only when an author exists; otherwise the avatar, name and time
        // keep whatever the holder showed before.
        if (item.getAuthor() != null) {
            viewHolder.avatar.setAvatarUrl(item.getAuthor().getAvatar());
            viewHolder.authorName.setText(item.getAuthor().getNickname());
            viewHolder.createTime.setText(item.getSynchronizedTimeAt());
        }

        if (null != typeface) {
            viewHolder.textComment.setTypeface(typeface);
            viewHolder.readCount.setTypeface(typeface);
            viewHolder.likeCount.setTypeface(typeface);
            viewHolder.albumDetailButton.setTypeface(typeface);
        }

        String cover = item.getCoverImgUrl();
        String gifImageUrl = item.getGifImgUrl();
        // The GIF is chosen only when the A/B flag is on, the network type string equals the Wi-Fi
        // name and a GIF URL exists. In every other case a non-empty cover URL is loaded as WebP,
        // and with neither URL the image view keeps its previous image.
        if (gifAutoPlay && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImageUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImage2, LoadImageUtil.buildImageUrl(gifImageUrl, "gif"),
                    R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.dp2px(0),
                            ScreenUtil.dp2px(0)), ScalingUtils.ScaleType.CENTER_CROP,0);
        } else if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImage2, LoadImageUtil.buildWebpUrl(cover), ScreenUtil.dp2px(0));
        }

        // The progress wheel is hidden on every bind so that the row never opens with a spinner
        // still showing from an earlier use of the holder.
        viewHolder.loadingWheel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getTitle()) && viewHolder.smallVideoTitle != null) {
            VideoUtil.setTitleWithTag(mContext, viewHolder.smallVideoTitle, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }

        // Without a usable resource from VideoUtil, binding stops here, and the album button,
        // counts and like state below stay as the holder last had them.
        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (null == res) {
            return;
        }
        viewHolder.albumDetailButton.setVisibility(View.GONE);

        // The watch count is shown only when it is non-empty and not the string "0". Even then
        // setReadVisibility may hide it, depending on the row's gap style.
        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            viewHolder.setReadVisibility(View.VISIBLE);
            viewHolder.readCount.setText(TextUtil.formatCountText(item.getWatchNum()));
        } else {
            viewHolder.readCount.setText("");
            viewHolder.setReadVisibility(View.GONE);
        }
        item.getAuthor();
        // The comment count is written only for a non-empty value that is neither "0" nor the
        // literal text "null", and it is parsed as a long with 0 passed as the fallback. The else
        // branch clears the text but does not change its visibility here.
        if (!TextUtils.isEmpty(item.getCommentNum()) && !TextUtils.equals(item.getCommentNum(), "0") && !TextUtils.equals(item.getCommentNum(), "null")) {
            viewHolder.textComment.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getCommentNum(), (long) 0)));
            viewHolder.textComment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textComment.setText("");
        }
        VideoUtil.applyCommentStyle(viewHolder.textComment, viewHolder.textCommentStyle);
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            viewHolder.likeCount.setText("");
        } else {
            viewHolder.likeCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)));
        }
        viewHolder.likeCount.setVisibility(View.VISIBLE);
        // The selected state mirrors getHasThumbs() == 1. ItemClickListener reads it to decide
        // whether a tap is a like (event 6) or an unlike (event 7).
        int likeCode = item.getHasThumbs();
        viewHolder.likeCount.setSelected(likeCode == 1);

        viewHolder.hideRecommend();
    }

    /**
     * Follows the same flow as bindAttentionSmallVideo for a followed full-length video. It adds
     * the duration label and, at the end, clears any share panel or player left inside topLayout.
     */
    private void bindAttentionVideo(VideoViewHolder viewHolder, VideoItemModel item) {
        int position = viewHolder.getItemPosition();
        if (callback != null) {
            callback.onItemBind(viewHolder, position);
        }
        if (item == null) {
            return;
        }
        ItemClickListener clickListener = new ItemClickListener(position, viewHolder);
        viewHolder.contentGroup.setOnClickListener(clickListener);
        viewHolder.coverImage2.setOnClickListener(clickListener);
        viewHolder.playIcon2.setOnClickListener(clickListener);
        viewHolder.emptyView.setOnClickListener(clickListener);
        viewHolder.commentCount.setOnClickListener(clickListener);
        viewHolder.commentStyle.setOnClickListener(clickListener);
        viewHolder.attentionMoreButton.setOnClickListener(clickListener);
        viewHolder.likeCount.setOnClickListener(clickListener);
        viewHolder.shareWechat.setOnClickListener(clickListener);
        viewHolder.shareMoments.setOnClickListener(clickListener);
        viewHolder.shareFriend.setOnClickListener(clickListener);
        viewHolder.shareAll.setOnClickListener(clickListener);
        viewHolder.albumDetailButton.setOnClickListener(clickListener);
        viewHolder.adMoreButton.setOnClickListener(clickListener);
        viewHolder.avatar.setOnClickListener(clickListener);
        viewHolder.authorName.setOnClickListener(clickListener);
        viewHolder.createTime.setOnClickListener(clickListener);
        viewHolder.readCount.setOnClickListener(clickListener);

        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareAll.setVisibility(View.GONE);
        }

        if (item.getAuthor() != null) {
            viewHolder.avatar.setAvatarUrl(item.getAuthor().getAvatar());
            viewHolder.authorName.setText(item.getAuthor().getNickname());
            viewHolder.createTime.setText(item.getSynchronizedTimeAt());
        }

        if (null != typeface) {
            viewHolder.commentCount.setTypeface(typeface);
            viewHolder.readCount.setTypeface(typeface);
            viewHolder.videoTime.setTypeface(typeface);
            viewHolder.likeCount.setTypeface(typeface);
            viewHolder.albumDetailButton.setTypeface(typeface);
        }

        String cover = item.getCoverImgUrl();
        String gifImageUrl = item.getGifImgUrl();
        if (gifAutoPlay && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImageUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImage2, LoadImageUtil.buildImageUrl(gifImageUrl, "gif"),
                    R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.dp2px(0),
                            ScreenUtil.dp2px(0)), ScalingUtils.ScaleType.CENTER_CROP,0);
        } else if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImage2, LoadImageUtil.buildWebpUrl(cover), ScreenUtil.dp2px(0));
        }

        viewHolder.loadingWheel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getTitle()) && viewHolder.titleText != null) {
            VideoUtil.setTitleWithTag(mContext, viewHolder.titleText, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }

        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (null == res) {
            return;
        }
        viewHolder.albumDetailButton.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            viewHolder.setReadVisibility(View.VISIBLE);
            viewHolder.readCount.setText(TextUtil.formatCountText(item.getWatchNum()));
        } else {
            viewHolder.readCount.setText("");
            viewHolder.setReadVisibility(View.GONE);
        }
        // The duration is shown when the resource carries a duration and the item's duration is
        // not "0". The text shown is the item's duration, not the resource's.
        if (!TextUtils.isEmpty(res.getDuration()) && !"0".equals(item.getDuration())) {
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(item.getDuration());
        } else {
            viewHolder.videoTime.setVisibility(View.GONE);
        }
        item.getAuthor();
        if (!TextUtils.isEmpty(item.getCommentNum()) && !TextUtils.equals(item.getCommentNum(), "0") && !TextUtils.equals(item.getCommentNum(), "null")) {
            viewHolder.commentCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getCommentNum(), (long) 0)));
            viewHolder.commentCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentCount.setText("");
        }
        VideoUtil.applyCommentStyle(viewHolder.commentCount, viewHolder.commentStyle);
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            viewHolder.likeCount.setText("");
        } else {
            viewHolder.likeCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)));
        }
        viewHolder.likeCount.setVisibility(View.VISIBLE);
        int likeCode = item.getHasThumbs();
        viewHolder.likeCount.setSelected(likeCode == 1);

        viewHolder.hideRecommend();
        // A recycled row's topLayout may still end with a VideoEndSharePanel or a
        // VideoPlayerLayout added while an earlier item played. The panel is removed, and when a
        // player layout is then the last child, or already was, the shared PlayerViewManager
        // player is released before the row shows the new item.
        if (viewHolder.topLayout != null) {
            // getChildAt(count - 1) returns null for an empty layout, and null fails both
            // instanceof tests, so an empty topLayout is left alone.
            View lastChild = viewHolder.topLayout.getChildAt(viewHolder.topLayout.getChildCount() - 1);
            if (lastChild instanceof VideoEndSharePanel) {
                viewHolder.topLayout.removeView(lastChild);
                if (viewHolder.topLayout.getChildAt(viewHolder.topLayout.getChildCount() - 1) instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().release(true, false);
                }
            } else if (lastChild instanceof VideoPlayerLayout) {
                PlayerViewManager.getInstance().release(true, false);
            }
        }
    }

    /** The playing row shows the item that took its place; its player plays on. A page that let its row go has none. */
    public void updateAdItem(VideoViewHolder holder, VideoItemModel item) {
        if (holder != null) {
            VideoUtil.bindVideoItem(mContext, holder, item, false, true);
        }
    }

    /**
     * Binds a standard feed video row in this order: listeners, fonts, cover, optional prefetch,
     * counts, hot-insert strip, player cleanup, and finally the layout for the item's gap style.
     * The gap-style switch comes last because it overrides visibilities set by the count code
     * above, for example hiding the bottom bar for style 1.
     */
    private void bindVideo(VideoViewHolder viewHolder, VideoItemModel item) {
        int position = viewHolder.getItemPosition();
        if (callback != null) {
            callback.onItemBind(viewHolder, position);
        }
        if (item == null) {
            return;
        }
        ItemClickListener clickListener = new ItemClickListener(position, viewHolder);
        viewHolder.contentGroup.setOnClickListener(clickListener);
        viewHolder.coverImage2.setOnClickListener(clickListener);
        viewHolder.playIcon2.setOnClickListener(clickListener);
        viewHolder.emptyView.setOnClickListener(clickListener);
        viewHolder.commentCount.setOnClickListener(clickListener);
        viewHolder.commentStyle.setOnClickListener(clickListener);
        viewHolder.moreButton.setOnClickListener(clickListener);
        viewHolder.likeCount.setOnClickListener(clickListener);
        viewHolder.shareWechat.setOnClickListener(clickListener);
        viewHolder.shareMoments.setOnClickListener(clickListener);
        viewHolder.shareFriend.setOnClickListener(clickListener);
        viewHolder.shareAll.setOnClickListener(clickListener);
        viewHolder.albumDetailButton.setOnClickListener(clickListener);
        viewHolder.adMoreButton.setOnClickListener(clickListener);
        viewHolder.readCount.setOnClickListener(clickListener);
        viewHolder.dislikeButton.setOnClickListener(clickListener);

        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareAll.setVisibility(View.GONE);
        }

        if (null != typeface) {
            viewHolder.commentCount.setTypeface(typeface);
            viewHolder.readCount.setTypeface(typeface);
            viewHolder.videoTime.setTypeface(typeface);
            viewHolder.likeCount.setTypeface(typeface);
            viewHolder.likeNewText.setTypeface(typeface);
            viewHolder.albumDetailButton.setTypeface(typeface);
            viewHolder.adTipWatch.setTypeface(typeface);
        }

        String cover = item.getCoverImgUrl();
        String gifImageUrl = item.getGifImgUrl();
        if (gifAutoPlay && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImageUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImage2, LoadImageUtil.buildImageUrl(gifImageUrl, "gif"),
                    R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.dp2px(0),
                            ScreenUtil.dp2pxHeight(0)), ScalingUtils.ScaleType.CENTER_CROP,0);
        } else if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImage2, LoadImageUtil.buildWebpUrl(cover), ScreenUtil.dp2px(0));
        }
        // When both flags are on, the covers of the next two rows are requested ahead of time.
        // ListUtils.isValidIndex guards the end of the list: at position 8 of 10 rows only row 9
        // is fetched. Rows of any type are fetched with whatever cover URL they hold.
        if (AdConstants.adsDebug && AbTestManager.getInstance().isVideoFeedPreload()) {
            if (ListUtils.isValidIndex(viewHolder.getItemPosition() + 1, getData())) {
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getItemPosition() + 1).getCoverImgUrl()),
                        ScreenUtil.dp2px(0),
                        ImageRequest.RequestLevel.FULL_FETCH);
            }

            if (ListUtils.isValidIndex(viewHolder.getItemPosition() + 2, getData())) {
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getItemPosition() + 2).getCoverImgUrl()),
                        ScreenUtil.dp2px(0),
                        ImageRequest.RequestLevel.FULL_FETCH);
            }
        }
        viewHolder.loadingWheel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getTitle()) && viewHolder.titleText != null) {
            VideoUtil.setTitleWithTag(mContext, viewHolder.titleText, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }

        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (null == res) {
            return;
        }

        viewHolder.albumDetailButton.setVisibility(View.GONE);

        // The dislike button exists only in some layouts. Its visibility follows the A/B flag on
        // every bind, so a recycled row never keeps the previous setting.
        if (viewHolder.dislikeButton != null) {
            viewHolder.dislikeButton.setVisibility(
                    AbTestManager.getInstance().isVideoFeedDislike() ? View.VISIBLE : View.GONE);
        }

        // For the category-label gap style, likeNewText repeats the watch count. For every other
        // style it carries the like count written further down, so each style writes likeNewText
        // in only one of the two places.
        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            viewHolder.setReadVisibility(View.VISIBLE);
            viewHolder.readCount.setText(TextUtil.formatCountText(item.getWatchNum()));
            if (item.getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null) {
                viewHolder.likeNewText.setVisibility(View.VISIBLE);
                viewHolder.likeNewText.setText(TextUtil.formatCountText(item.getWatchNum()));
            }
        } else {
            viewHolder.readCount.setText("");
            viewHolder.setReadVisibility(View.GONE);
            if (item.getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null) {
                viewHolder.likeNewText.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(res.getDuration()) && !"0".equals(item.getDuration())) {
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            viewHolder.videoTime.setText(item.getDuration());
        } else {
            viewHolder.videoTime.setVisibility(View.GONE);
        }
        item.getAuthor();
        if (!TextUtils.isEmpty(item.getCommentNum()) && !TextUtils.equals(item.getCommentNum(), "0") && !TextUtils.equals(item.getCommentNum(), "null")) {
            viewHolder.commentCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getCommentNum(), (long) 0)));
            viewHolder.commentCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentCount.setText("");
        }
        VideoUtil.applyCommentStyle(viewHolder.commentCount, viewHolder.commentStyle);
        // Outside the category-label style, likeNewText shows the formatted like count followed by
        // 赞. It is hidden when there is no like count.
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            viewHolder.likeCount.setText("");
            if(item.getVideoGapStyle() != VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null){
                viewHolder.likeNewText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.likeCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)));
            if(item.getVideoGapStyle() != VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null){
                viewHolder.likeNewText.setVisibility(View.VISIBLE);
                viewHolder.likeNewText.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)) + "赞");
            }
        }
        viewHolder.likeCount.setVisibility(View.VISIBLE);
        int likeCode = item.getHasThumbs();
        viewHolder.likeCount.setSelected(likeCode == 1);

        viewHolder.hideRecommend();

        // With a non-empty hot-insert list the strip is rebuilt. A tap marks as selected only the
        // entries that share the tapped entry's hotInsertPosition, refreshes the strip, and then
        // reports to hostInsertClickListener with the feed position and the tapped index. Without
        // a list the strip is collapsed, so a recycled row does not show another item's entries.
        if (item.getHotInsertList() != null && item.getHotInsertList().size() > 0) {
            viewHolder.setupHotInsert(item.getHotInsertList(), true, (adapter, data, currentPosition) -> {
                if (adapter != null) {
                    List<VideoItemModel> itemModels = adapter.getData();
                    if (itemModels != null && itemModels.size() > 0) {
                        for (VideoItemModel videoItemModel : itemModels) {
                            if (videoItemModel.getHotInsertPosition() == data.getHotInsertPosition()) {
                                videoItemModel.setSelected(true);
                            } else {
                                videoItemModel.setSelected(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                if (hostInsertClickListener != null) {
                    hostInsertClickListener.onClick(position, currentPosition, viewHolder, adapter, item, data);
                }
            });
        } else {
            viewHolder.hideHotInsert();
        }

        // Same cleanup as in bindAttentionVideo: a leftover share panel is removed and a leftover
        // player is released.
        if (viewHolder.topLayout != null) {
            View lastChild = viewHolder.topLayout.getChildAt(viewHolder.topLayout.getChildCount() - 1);
            if (lastChild instanceof VideoEndSharePanel) {
                viewHolder.topLayout.removeView(lastChild);
                if (viewHolder.topLayout.getChildAt(viewHolder.topLayout.getChildCount() - 1) instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().release(true, false);
                }
            } else if (lastChild instanceof VideoPlayerLayout) {
                PlayerViewManager.getInstance().release(true, false);
            }
        }
        // The gap style sets the divider and footer. Style 0 shows the bottom bar with no divider.
        // Style 1 shows a 20dp divider in color_00132a and hides the bar. Style 2 shows a 10dp
        // white divider, hides the bar and shows likeNewText. Style 3 shows both the bar and
        // likeNewText. Style 4 shows the bar, plus labels when there are any. Other values leave
        // the views as set above. likeNewText is used without a null check in cases 0 to 4.
        switch (item.getVideoGapStyle()) {
            case 0:
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.bottomVideoLayout.setVisibility(View.VISIBLE);
                viewHolder.setReadVisibility(View.VISIBLE);
                viewHolder.likeNewText.setVisibility(View.GONE);
                viewHolder.labelLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                viewHolder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(20f);
                viewHolder.bottomVideoLayout.setVisibility(View.GONE);
                viewHolder.setReadVisibility(View.GONE);
                viewHolder.likeNewText.setVisibility(View.GONE);
                viewHolder.labelLayout.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                viewHolder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(10f);
                viewHolder.bottomVideoLayout.setVisibility(View.GONE);
                viewHolder.likeNewText.setVisibility(View.VISIBLE);
                viewHolder.labelLayout.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.bottomVideoLayout.setVisibility(View.VISIBLE);
                viewHolder.setReadVisibility(View.VISIBLE);
                viewHolder.likeNewText.setVisibility(View.VISIBLE);
                viewHolder.labelLayout.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.bottomVideoLayout.setVisibility(View.VISIBLE);
                // Labels count as present when the list is non-empty. The first label is always
                // shown, and its tag holds the label object for later reads.
                if (!ListUtils.isEmpty(item.getLables())) {
                    viewHolder.labelLayout.setVisibility(View.VISIBLE);
                    viewHolder.setReadVisibility(View.GONE);
                    viewHolder.likeNewText.setVisibility(View.VISIBLE);
                    //标签类视频
                    int labelSize = item.getLables().size();
                    viewHolder.firstCategory.setText(item.getLables().get(0).getName());
                    viewHolder.firstCategory.setTag(item.getLables().get(0));
                    // A label tap reports event 19 for the row before opening that label's video
                    // list. The list opens even when no item listener is set.
                    viewHolder.firstCategory.setOnClickListener(view -> {
                        if (null != itemClickListener) {
                            itemClickListener.onClick(19, position, viewHolder);
                        }
                        openLabelVideoList(item.getLables().get(0));
                    });
                    // The second label appears only when it has both an id and a name and
                    // hasRoomForLabels accepts the combined length of the two names. Otherwise it
                    // is hidden, so a recycled row does not keep an old label.
                    if (labelSize > 1 && !TextUtils.isEmpty(item.getLables().get(1).getId())
                            && !TextUtils.isEmpty(item.getLables().get(1).getName()) && hasRoomForLabels(item.getLables().get(0).getName().length() + item.getLables().get(1).getName().length())) {
                        viewHolder.secondCategory.setVisibility(View.VISIBLE);
                        viewHolder.secondCategory.setText(item.getLables().get(1).getName());
                        viewHolder.secondCategory.setTag(item.getLables().get(1));
                        viewHolder.secondCategory.setOnClickListener(view -> {
                            if (null != itemClickListener) {
                                itemClickListener.onClick(19, position, viewHolder);
                            }
                            openLabelVideoList(item.getLables().get(1));
                        });
                    } else {
                        viewHolder.secondCategory.setVisibility(View.GONE);
                    }
                } else {
                    //普通视频
                    viewHolder.labelLayout.setVisibility(View.GONE);
                    viewHolder.setReadVisibility(View.VISIBLE);
                    viewHolder.likeNewText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the detail page's header row. Compared with bindVideo, the title is plain text in
     * headerTitle with no tag, and there is no duration, dislike button, hot-insert strip, player
     * cleanup or gap-style switch. The like text still follows the category-label rule.
     */
    private void bindVideoDetailFeed(VideoViewHolder viewHolder, VideoItemModel item) {

        int position = viewHolder.getItemPosition();
        if (callback != null) {
            callback.onItemBind(viewHolder, position);
        }
        if (item == null) {
            return;
        }
        ItemClickListener itemClickListener = new ItemClickListener(position, viewHolder);
        viewHolder.contentGroup.setOnClickListener(itemClickListener);
        viewHolder.coverImage2.setOnClickListener(itemClickListener);
        viewHolder.playIcon2.setOnClickListener(itemClickListener);
        viewHolder.emptyView.setOnClickListener(itemClickListener);
        viewHolder.commentCount.setOnClickListener(itemClickListener);
        viewHolder.commentStyle.setOnClickListener(itemClickListener);
        viewHolder.moreButton.setOnClickListener(itemClickListener);
        viewHolder.likeCount.setOnClickListener(itemClickListener);
        viewHolder.shareWechat.setOnClickListener(itemClickListener);
        viewHolder.shareMoments.setOnClickListener(itemClickListener);
        viewHolder.shareFriend.setOnClickListener(itemClickListener);
        viewHolder.shareAll.setOnClickListener(itemClickListener);
        viewHolder.albumDetailButton.setOnClickListener(itemClickListener);
        viewHolder.adMoreButton.setOnClickListener(itemClickListener);
        viewHolder.readCount.setOnClickListener(itemClickListener);

        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareAll.setVisibility(View.GONE);
        }

        if (null != typeface) {
            viewHolder.commentCount.setTypeface(typeface);
            viewHolder.readCount.setTypeface(typeface);
            viewHolder.likeCount.setTypeface(typeface);
            viewHolder.albumDetailButton.setTypeface(typeface);
            viewHolder.adTipWatch.setTypeface(typeface);
        }

        String cover = item.getCoverImgUrl();
        String gifImageUrl = item.getGifImgUrl();
        if (gifAutoPlay && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImageUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImage2, LoadImageUtil.buildImageUrl(gifImageUrl, "gif"),
                    R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.dp2px(0),
                            ScreenUtil.dp2pxHeight(0)), ScalingUtils.ScaleType.CENTER_CROP,0);
        } else if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImage2, LoadImageUtil.buildWebpUrl(cover), ScreenUtil.dp2px(0));
        }

        if (AdConstants.adsDebug && AbTestManager.getInstance().isVideoFeedPreload()) {
            if (ListUtils.isValidIndex(viewHolder.getItemPosition() + 1, getData())) {
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getItemPosition() + 1).getCoverImgUrl()),
                        ScreenUtil.dp2px(0),
                        ImageRequest.RequestLevel.FULL_FETCH);
            }

            if (ListUtils.isValidIndex(viewHolder.getItemPosition() + 2, getData())) {
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getItemPosition() + 2).getCoverImgUrl()),
                        ScreenUtil.dp2px(0),
                        ImageRequest.RequestLevel.FULL_FETCH);
            }

        }
        viewHolder.loadingWheel.setVisibility(View.GONE);

        // An empty title is written as "" so a recycled header does not keep another item's title.
        if (viewHolder.headerTitle != null) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                viewHolder.headerTitle.setText(item.getTitle());
            } else {
                viewHolder.headerTitle.setText("");
            }
        }

        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (null == res) {
            return;
        }

        viewHolder.albumDetailButton.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            viewHolder.setReadVisibility(View.VISIBLE);
            viewHolder.readCount.setText(TextUtil.formatCountText(item.getWatchNum()));
        } else {
            viewHolder.readCount.setText("");
            viewHolder.setReadVisibility(View.GONE);
        }
        item.getAuthor();
        if (!TextUtils.isEmpty(item.getCommentNum()) && !TextUtils.equals(item.getCommentNum(), "0") && !TextUtils.equals(item.getCommentNum(), "null")) {
            viewHolder.commentCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getCommentNum(), (long) 0)));
            viewHolder.commentCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentCount.setText("");
        }
        VideoUtil.applyCommentStyle(viewHolder.commentCount, viewHolder.commentStyle);
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            viewHolder.likeCount.setText("");
            if(item.getVideoGapStyle() != VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null){
                viewHolder.likeNewText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.likeCount.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)));
            if(item.getVideoGapStyle() != VideoItemModel.VIDEO_GAP_STYLE_CATEGORY_LABEL && viewHolder.likeNewText != null){
                viewHolder.likeNewText.setVisibility(View.VISIBLE);
                viewHolder.likeNewText.setText(TextUtil.formatCount(NumberUtil.parseLong(item.getThumbsNum(), 0L)) + "赞");
            }
        }
        viewHolder.likeCount.setVisibility(View.VISIBLE);
        int likeCode = item.getHasThumbs();
        viewHolder.likeCount.setSelected(likeCode == 1);

        viewHolder.hideRecommend();
    }

    // whether the row still has room for both label names
    private boolean hasRoomForLabels(int totalChars) {
        // The fixed widths add up to 260dp, plus 13dp for each character of the two names.
        // Example: names of 3 and 4 characters need 7 × 13 + 260 = 351dp. On a 1080-wide screen
        // where dp2px multiplies by 3, that leaves 1080 − 1053 = 27. This passes when sharing is
        // off, since the limit is 0, but fails when sharing is on, since the limit is then 99.
        int threeStatusWith = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px((float) (totalChars * 13 + 56 + 111 + 56 + 37));
        return  threeStatusWith > (ShareEnableManager.getInstance().isShareEnabled() ? ScreenUtil.dp2px(33f) : 0);
    }

    /**
     * Opens the label video list through the router, passing the label object as the "extra_label"
     * extra. It then reports through ReportUtil.reportEvent265 with the label's id and name.
     */
    private void openLabelVideoList(VideoItemModel.VideoLabel videoLabel) {
        Router.build("qkan://app/label_video_list").with("extra_label", videoLabel).go(ContextUtil.getContext());
        ReportUtil.reportEvent265(new ReportInfo()
                .setId(videoLabel.getId())
                .setName(videoLabel.getName())
        );
    }

    /**
     * Binds an ad row. The view returned by getAdClickView, when present, gets the shared
     * ItemClickListener. The ad content is filled by AdManager2 according to the item's ad source,
     * with adDownloadListeners passed in to hold listeners per ad view. A non-empty URI from an ad
     * action is opened as an in-app page. Unlike the video binds, there is no onItemBind callback
     * and no null-item check, so item must not be null.
     */
    private void bindAd(VideoViewHolder viewHolder, VideoItemModel item) {
        int position = viewHolder.getItemPosition();
        ItemClickListener itemClickListener = new ItemClickListener(position, viewHolder);
        if (null != viewHolder.getAdClickView()) {
            viewHolder.getAdClickView().setOnClickListener(itemClickListener);
        }
        if (viewHolder.adTipWatch != null) {
            viewHolder.adTipWatch.setTypeface(typeface);
        }
        SLog.d("FeedAd", "adapter adType =" + item.getAdFrom());
        AdManager2.getInstance().bindFeedAd(item.getAdFrom(), viewHolder, item, adDownloadListeners, new OnAdActionListener() {
            @Override
            public void onAdAction(String uri) {
                if (!TextUtils.isEmpty(uri)) {
                    RouterUtil.openSpecifiedPage(activity, Uri.parse(uri));
                }
            }
        }, item.getAdSaveFromEX());
        // The position is recorded after the ad is bound, so the newest ad is already in the
        // window when older ad data is trimmed.
        trackAdPosition(position, item);
        // Ad rows use the same divider sizes as video rows. Styles 0, 3 and 4 show bottomLayout2
        // with no divider. Style 1 hides it behind a 20dp color_00132a divider, and style 2 behind
        // a 10dp white one.
        switch (item.getVideoGapStyle()) {
            case 0:
            case 3:
            case 4:
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.bottomLayout2.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                viewHolder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(20f);
                viewHolder.bottomLayout2.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                viewHolder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(10f);
                viewHolder.bottomLayout2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a recency list of ad row positions, newest last, and a repeated position moves to the
     * end. When a fourth position arrives, the oldest is dropped and its item's ad data is set to
     * null unless that item is downloading. Example: ads bound at 2, 7, 12 and then 17 give [2, 7,
     * 12, 17]; 2 is removed and row 2's ad data cleared, leaving [7, 12, 17]. Rebinding 7 then
     * gives [12, 17, 7].
     */
    private void trackAdPosition(int position, VideoItemModel item) {
        int find = recentAdPositions.indexOf(position);
        if (find >= 0) {
            recentAdPositions.remove(find);
        }
        recentAdPositions.add(position);
        if (recentAdPositions.size() > 3) {
            int removeP = recentAdPositions.get(0);
            // When the oldest entry is no longer a valid index into mData, for example after the
            // list shrank, it stays and nothing is cleared, so the list can hold more than three
            // entries until a later bind drops one.
            if (position != removeP && ListUtils.isValidIndex(removeP, mData)) {
                SLog.d("FeedAd", "delete adData when position:" + position + " removeP:" + removeP);
                recentAdPositions.remove(0);
                if (mData.get(removeP) != null) {
                    if (!mData.get(removeP).isDownloading()) {
                        mData.get(removeP).setAdData(null);
                    }
                }
            }
        }
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Reports more data while the loaded count is below totalCount, and whenever getData() is
     * null. totalCount starts at 0, so until setTotalCount is called any non-null list, even an
     * empty one, reports no more data. Example: 20 loaded of 45 gives true, and 45 of 45 gives
     * false.
     */
    @Override
    public boolean hasMoreData() {
        if (getData() != null) {
            return getData().size() >= totalCount ? false : true;
        }
        return true;
    }

    /**
     * Detaching is handled as recycling: recycleHolder runs the base detach handling and then
     * notifies callback.onViewRecycled, so the callback hears about every row that leaves the
     * window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VideoViewHolder holder) {
        recycleHolder(holder);
    }

    /**
     * Can also be called directly for a holder. It runs the same base detach handling and callback
     * notification without waiting for a real detach.
     */
    public void recycleHolder(@NonNull VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (this.callback != null) {
            callback.onViewRecycled(holder);
        }
    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    public void setItemClickListener(OnVideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHostInsertClickListener(OnHostInsertClickListener hostInsertClickListener) {
        this.hostInsertClickListener = hostInsertClickListener;
    }

    private void bindPlaceholder(VideoViewHolder holder) {
    }

    private int getEmptyCount() {
        return 0;
    }


    /**
     * Captures the position and holder at bind time. A tap therefore reports the position the row
     * had when it was bound, even if rows were inserted or removed since then.
     */
    private class ItemClickListener implements View.OnClickListener {

        int position;
        VideoViewHolder holder;

        ItemClickListener(int position, VideoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View v) {
            // With no item listener set, taps do nothing at all, including the like toggle below.
            if (VideoAdapter.this.itemClickListener == null) {
                return;
            }
            // Each view id maps to one event code, and unlisted ids report 0. Several views can
            // share a code: tv_share_wx and tv_share_friend both report 9, and the mask view and
            // the read count both report 3.
            int id = v.getId();
            int event;
            if (id == R.id.ivideo_play) {
                event = 20;
            } else if (id == R.id.ivideo_img_pic) {
                event = 1;
            } else if (id == R.id.ivideo_view_empty || id == R.id.ivideo_text_video_read) {
                event = 3;
            } else if (id == R.id.btn_video_album_detail) {
                event = 14;
            } else if (id == R.id.ivideo_text_comment || id == R.id.ivideo_text_comment_style) {
                event = 4;
            } else if (id == R.id.ivideo_img_more) {
                event = 5;
            } else if (id == R.id.iv_attention_video_more) {
                event = 16;
            } else if (id == R.id.ivideo_text_like) {
                // When offline, a like tap shows a toast and stops. The selected state and the
                // count stay unchanged and no event is sent.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    MsgUtilsWrapper.showToast(mContext, "当前没有网络");
                    return;
                }
                // A selected view means the item is already liked, so this tap is an unlike (event
                // 7): the state flips off and the shown count drops by one. A count containing 万
                // is a shortened figure that cannot be adjusted as text, so it is left alone. Any
                // parse or cast failure is swallowed and the text stays unchanged.
                if (v.isSelected()) {
                    event = 7;
                    v.setSelected(false);

                    String likeText = ((TextView) v).getText().toString();
                    if (!likeText.contains("万")) {
                        try {
                            int count = NumberUtil.parseInt(likeText, 0);
                            count -= 1;
                            ((TextView) v).setText(String.valueOf(count));
                        } catch (Throwable e) {

                        }
                    }
                } else {
                    // Otherwise this tap is a like (event 6): the state flips on and the shown
                    // count rises by one, so "12" becomes "13". As in the unlike branch, text
                    // containing 万 is not changed.
                    event = 6;
                    v.setSelected(true);

                    String likeText = ((TextView) v).getText().toString();
                    if (!likeText.contains("万")) {
                        try {
                            int count = NumberUtil.parseInt(likeText, 0);
                            count += 1;
                            ((TextView) v).setText(String.valueOf(count));
                        } catch (Throwable e) {

                        }
                    }
                }
            } else if (id == R.id.iv_ad_more) {
                event = 8;
            } else if (id == R.id.tv_share_wx || id == R.id.tv_share_friend) {
                event = 9;
            } else if (id == R.id.tv_share_moments) {
                event = 10;
            } else if (id == R.id.tv_share_all) {
                event = 11;
            } else if (id == R.id.alvf_avatar || id == R.id.tv_author_name || id == R.id.tv_video_create_time) {
                event = 15;
            } else if (id == R.id.cl_view_group || id == R.id.tv_small_video_title
                    || id == R.id.v_empty_small_video || id == R.id.tv_video_text_comment_style
                    || id == R.id.tv_video_text_comment) {
                event = 17;
            } else if (id == R.id.tv_hobby_item) {
                event = 18;
            } else if (id == R.id.ivideo_img_dislike) {
                event = 22;
            } else {
                event = 0;
            }
            // The listener is called for every tap that gets this far, including unmapped ids that
            // carry event 0.
            VideoAdapter.this.itemClickListener.onClick(event, position, holder);
        }
    }

    /**
     * viewTag is the event code chosen by ItemClickListener. It can also be 12 from a recommend
     * list's more button, which passes position 0 and a null holder, or 19 from a label tap.
     */
    public interface OnVideoItemClickListener {
        void onClick(int viewTag, int position, VideoViewHolder holder);
    }

    /**
     * onItemBind is called at the start of each video, attention-video and detail bind, before the
     * null-item check. onItemBound is called for each recommended item that bindPlayList keeps.
     * onViewRecycled is called whenever a row detaches or recycleHolder is called.
     */
    public interface VideoCallback {
        void onItemBound(VideoItemModel item);

        void onViewRecycled(VideoViewHolder holder);

        void onItemBind(VideoViewHolder viewHolder, int position);
    }

    /**
     * onHostInsertShown is called for up to the first three entries each time setupHotInsert runs.
     * onHostInsertScrolled forwards the strip's scroll-state changes together with its list.
     * onClick receives the feed position, the tapped index, the row holder, the strip's adapter,
     * the row item and the tapped entry.
     */
    public interface OnHostInsertClickListener {
        void onHostInsertShown(VideoItemModel item);

        void onHostInsertScrolled(List<VideoItemModel> list, RecyclerView recyclerView, int newState);

        void onClick(int position, int currentPosition, VideoViewHolder holder, InsertVideoAdapter adapter, VideoItemModel parentData, VideoItemModel data);
    }

    public class VideoViewHolder extends AdListViewHolder {
        @Nullable
        ConstraintLayout viewGroup;
        @Nullable
        TextView smallVideoTitle;
        @Nullable
        View emptySmallVideo;
        @Nullable
        TextView textComment;
        @Nullable
        public TextView textCommentStyle;
        @Nullable
        public AvatarLevelViewFresco avatar;
        @Nullable
        public TextView authorName;
        @Nullable
        public TextView createTime;
        @Nullable
        public ConstraintLayout contentGroup;
        @Nullable
        public RelativeLayout topLayout;
        @Nullable
        public SimpleDraweeView coverImage2;
        @Nullable
        public TextView titleText;
        @Nullable
        public TextView headerTitle;
        @Nullable
        public View emptyView;
        @Nullable
        public TextView commentCount;
        @Nullable
        public TextView commentStyle;
        @Nullable
        public TextView videoTime;
        @Nullable
        public TextView readCount;
        @Nullable
        public TextView albumDetailButton;
        @Nullable
        public TextView likeCount;
        @Nullable
        ImageView moreButton;
        @Nullable
        ImageView attentionMoreButton;
        @Nullable
        TextView shareWechat;
        @Nullable
        TextView shareMoments;
        @Nullable
        RotationAnimView shareFriend;
        @Nullable
        TextView shareAll;
        @Nullable
        public ProgressWheel loadingWheel;
        @Nullable
        ExpandRecyclerView recommendList;
        @Nullable
        ExpandRecyclerView hotInsertList;
        @Nullable
        public FeedStripeAdView stripeAdView;
        @Nullable
        public View topView;
        @Nullable
        public ImageView playIcon2;
        @Nullable
        public LinearLayout bottomVideoLayout;
        @Nullable
        public LinearLayout bottomAdLayout;
        @Nullable
        public TextView detailText;
        @Nullable
        ImageView adMoreButton;
        @Nullable
        public TextView adTipWatch;
        @Nullable
        public LinearLayout gdtAdLayout;
        @Nullable
        public TextView adLikeText;
        @Nullable
        public LinearLayout labelLayout;
        @Nullable
        public TextView firstCategory;
        @Nullable
        public TextView secondCategory;
        @Nullable
        public TextView likeNewText;
        @Nullable
        public ImageView dislikeButton;
        @Nullable
        public View dividerLine;
        @Nullable
        public LinearLayout bottomLayout2;
        @Nullable
        TextView hobbyTitle;
        @Nullable
        TextView hobbyHint;
        @Nullable
        RecyclerView hobbyList;
        /**
         * Null until setupHotInsert runs; bindHotInsertPosition and bindInsertList do nothing
         * before then.
         */
        InsertVideoAdapter insertAdapter;
        /**
         * Kept so that the next setupHotInsert can remove it before adding a new one; otherwise
         * every rebind of the row would stack another scroll listener on the strip.
         */
        RecyclerView.OnScrollListener hotInsertScrollListener;
        // Names the fragments use for the views above (and for the ad views of AdListViewHolder).
        public RelativeLayout playerContainer;
        public SimpleDraweeView coverView;
        public View maskView;
        public TextView thumbsView;
        public TextView watchCountView;
        public FeedStripeAdView feedAdView;
        public FeedStripeAdView feedStripeAdView;
        public AdParentLayout adParentLayout;
        public View adTag;
        public TextView adVideoDetail;
        public TextView adBottomView;
        public LinearLayout adVideoDislike;
        public LinearLayout adTipsLayout;
        public LinearLayout feedGdtBottom;
        public LinearLayout adGdtTipLayout;
        public TextView adVideoLike;
        public TextView adGdtTagView;

        /**
         * Looks up every known id once per holder. The alias fields at the end copy references
         * from fields already filled, so they must stay after the lookups. They are copied only
         * once, so a later change to an original field does not reach its alias.
         */
        VideoViewHolder(View itemView) {
            super(itemView);
            dislikeButton = itemView.findViewById(R.id.ivideo_img_dislike);
            labelLayout = itemView.findViewById(R.id.ll_video_label);
            firstCategory = itemView.findViewById(R.id.tv_first_category);
            secondCategory = itemView.findViewById(R.id.tv_second_category);
            likeNewText = itemView.findViewById(R.id.tv_like_new);
            dividerLine = itemView.findViewById(R.id.v_line);
            bottomLayout2 = itemView.findViewById(R.id.layout_bottom);

            viewGroup = itemView.findViewById(R.id.cl_view_group);
            smallVideoTitle = itemView.findViewById(R.id.tv_small_video_title);
            emptySmallVideo = itemView.findViewById(R.id.v_empty_small_video);
            textComment = itemView.findViewById(R.id.tv_video_text_comment);
            textCommentStyle = itemView.findViewById(R.id.tv_video_text_comment_style);
            avatar = itemView.findViewById(R.id.alvf_avatar);
            authorName = itemView.findViewById(R.id.tv_author_name);
            createTime = itemView.findViewById(R.id.tv_video_create_time);
            contentGroup = itemView.findViewById(R.id.ivideo_view_group);
            topLayout = itemView.findViewById(R.id.ivideo_view_top);
            coverImage2 = itemView.findViewById(R.id.ivideo_img_pic);
            titleText = itemView.findViewById(R.id.ivideo_text_title);
            headerTitle = itemView.findViewById(R.id.ivideo_header_title);
            emptyView = itemView.findViewById(R.id.ivideo_view_empty);
            commentCount = itemView.findViewById(R.id.ivideo_text_comment);
            commentStyle = itemView.findViewById(R.id.ivideo_text_comment_style);
            videoTime = itemView.findViewById(R.id.ivideo_text_video_time);
            readCount = itemView.findViewById(R.id.ivideo_text_video_read);
            albumDetailButton = itemView.findViewById(R.id.btn_video_album_detail);
            likeCount = itemView.findViewById(R.id.ivideo_text_like);
            moreButton = itemView.findViewById(R.id.ivideo_img_more);
            attentionMoreButton = itemView.findViewById(R.id.iv_attention_video_more);
            shareWechat = itemView.findViewById(R.id.tv_share_wx);
            shareMoments = itemView.findViewById(R.id.tv_share_moments);
            shareFriend = itemView.findViewById(R.id.tv_share_friend);
            shareAll = itemView.findViewById(R.id.tv_share_all);
            loadingWheel = itemView.findViewById(R.id.player_center_progress);
            recommendList = itemView.findViewById(R.id.recycler_view_video_recommend);
            hotInsertList = itemView.findViewById(R.id.recycler_view_video_hot_insert);
            stripeAdView = itemView.findViewById(R.id.view_ad_stripe);

            topView = itemView.findViewById(R.id.v_top);
            playIcon2 = itemView.findViewById(R.id.ivideo_play);
            bottomVideoLayout = itemView.findViewById(R.id.layout_bottom_video);
            bottomAdLayout = itemView.findViewById(R.id.layout_bottom_ad);
            detailText = itemView.findViewById(R.id.tv_detail);
            adMoreButton = itemView.findViewById(R.id.iv_ad_more);
            adTipWatch = itemView.findViewById(R.id.tv_ad_tip_watch);

            gdtAdLayout = itemView.findViewById(R.id.ll_gdt_ad);
            adLikeText = itemView.findViewById(R.id.tv_ad_like);

            hobbyTitle = itemView.findViewById(R.id.tv_hobby_title);
            hobbyHint = itemView.findViewById(R.id.tv_hobby_hint);
            hobbyList = itemView.findViewById(R.id.rv_hobby);

            playerContainer = topLayout;
            coverView = coverImage2;
            maskView = emptyView;
            thumbsView = likeCount;
            watchCountView = adTipWatch;
            // Chained assignments give several alias names the same view. For example,
            // adVideoDislike and adTipsLayout both point at ll_ad_tips, and adVideoLike and
            // adGdtTagView both point at tv_ad_like.
            feedAdView = feedStripeAdView = stripeAdView;
            adParentLayout = adContainer;
            adTag = itemView.findViewById(R.id.iv_ad_logo);
            adVideoDetail = adBottomView = itemView.findViewById(R.id.tv_ad_tip);
            adVideoDislike = adTipsLayout = itemView.findViewById(R.id.ll_ad_tips);
            feedGdtBottom = adGdtTipLayout = gdtAdLayout;
            adVideoLike = adGdtTagView = adLikeText;
        }

        // Names the fragments use for the binds and visibility switches below.
        public void bindData(VideoItemModel data) { bindPlayList(data); }
        /**
         * Each wrapper forwards to one method further down: the bind names go to bindPlayList, the
         * start names to startShareAnim, and the visibility names to setTitleVisibility,
         * updateBottomLayout, updateFooterVisibility or updateAdFooter.
         */
        public void bindModel(VideoItemModel data) { bindPlayList(data); }
        public void bindNextVideo(VideoItemModel data) { bindPlayList(data); }
        public void onPlayStart() { startShareAnim(); }
        public void onVideoStart() { startShareAnim(); }
        public void bindHotInsertList(List<VideoItemModel> list) { bindInsertList(list); }
        public void bindInsertVideos(List<VideoItemModel> list, boolean first, InsertVideoAdapter.OnItemClickListener listener) { setupHotInsert(list, first, listener); }
        public void updateTitleVisibility(boolean visible) { setTitleVisibility(visible); }
        public void setInfoVisible(boolean visible) { setTitleVisibility(visible); }
        public void setIdleViewsVisible(boolean visible) { setTitleVisibility(visible); }
        /**
         * setPlayingState and setOperationVisible both call updateBottomLayout, so either one also
         * rewrites the stored gap style of a style 2 or style 3 item.
         */
        public void setPlayingState(boolean playing) { updateBottomLayout(playing); }
        public void setOperationVisible(boolean visible) { updateBottomLayout(visible); }
        public void setRepeatVisible(boolean visible) { updateFooterVisibility(visible); }
        public void setDetailOperationVisible(boolean visible) { updateFooterVisibility(visible); }
        public void setEndAdState(boolean showing) { updateAdFooter(showing); }
        public void setEndAdShowing(boolean showing) { updateAdFooter(showing); }

        /**
         * Converts the RecyclerView layout position into an index into getData() by removing
         * header rows: layout position 5 with one header gives 4. While the row has no layout
         * position the result is negative. isValidIndex rejects it, and the helpers that call
         * getData().get inside try catch the throw.
         */
        public int getItemPosition() {
            return getLayoutPosition() - getHeaderLayoutCount();
        }

        /**
         * Any failure, such as an index out of range, reads as false.
         */
        public boolean isGapStyleOne() {
            try {
                return getData().get(getItemPosition()).getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_LOCK_SCREEN;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * True only for styles 1 and 2, the styles to which bindVideo and bindAd give a visible
         * divider. It is false when the layout has no divider or the index is out of range.
         */
        private boolean isSeparatorVisible() {
            boolean is = false;
            if (dividerLine != null) {// not every item layout has the divider
                try {
                    int style = getData().get(getItemPosition()).getVideoGapStyle();
                    if (style == 1 || style == 2) {
                        is = true;
                    }
                } catch (Exception e) {
                }
            }
            return is;
        }

        /**
         * Styles 1 and 2 always hide the read count. Style 4 hides it only when at least one label
         * has both an id and a name. It is false when the layout has no divider or the lookup
         * fails.
         */
        private boolean shouldHideReadCount() {
            boolean shouldHide = false;
            if (dividerLine != null) {// not every item layout has the divider
                try {
                    VideoItemModel item = getData().get(getItemPosition());
                    int style = item.getVideoGapStyle();
                    if (style == 1 || style == 2) {
                        shouldHide = true;
                    } else if (style == 4 && !hasIncompleteLabels(item.getLables())) {
                        shouldHide = true;
                    }
                } catch (Exception e) {
                }
            }
            return shouldHide;
        }

        // true when the list holds no label with both id and name
        private boolean hasIncompleteLabels(List<VideoItemModel.VideoLabel> list) {
            if (ListUtils.isEmpty(list)) {
                return true;
            }
            for (VideoItemModel.VideoLabel label : list) {
                if (label != null && !TextUtils.isEmpty(label.getId()) && !TextUtils.isEmpty(label.getName())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Styles 2 and 3 show likeNewText, and style 4 does too when a complete label exists.
         * setTitleVisibility relies on this so that showing the title area again does not reveal
         * likeNewText for other styles.
         */
        private boolean shouldShowLikeNew() {
            boolean shouldShow = false;
            if (dividerLine != null) {// not every item layout has the divider
                try {
                    VideoItemModel item = getData().get(getItemPosition());
                    int style = item.getVideoGapStyle();
                    if (style == 3 || style == 2) {
                        shouldShow = true;
                    } else if (style == 4 && !hasIncompleteLabels(item.getLables())) {
                        shouldShow = true;
                    }
                } catch (Exception e) {
                }
            }
            return shouldShow;
        }

        /**
         * Any request is overridden with GONE when the gap style hides the read count, so a
         * VISIBLE from a bind takes effect only for styles that allow it. When the layout has no
         * readCount, the call is ignored.
         */
        public void setReadVisibility(int visibility) {
            if (readCount != null) {
                boolean shouldHide = shouldHideReadCount();
                readCount.setVisibility(shouldHide ? View.GONE : visibility);
            }
        }

        public void startShareAnim() {
            // Only the single friend share button animates, and only when the isFeedOnlyWechat
            // config is on and the layout has that button.
            if (AbTestManager.getInstance().getConfig().isFeedOnlyWechat() && shareFriend != null) {
                shareFriend.startScrollAnim();
            }
        }

        /**
         * Switches the footer between its two states for the row's gap style. For styles 2 and 3
         * it also rewrites the item's stored gap style, to VIDEO_GAP_STYLE_HIDE_WITH_PLAYING when
         * isSpecial and to VIDEO_GAP_STYLE_HIDE otherwise, so later binds and calls follow the new
         * style. The share buttons at the end are set on every call, even when the layout has no
         * divider.
         */
        public void updateBottomLayout(boolean isSpecial) {
            if (dividerLine != null && bottomVideoLayout != null) {// not every item layout has the divider
                if (ListUtils.isValidIndex(getItemPosition(), getData())) {
                    switch (getData().get(getItemPosition()).getVideoGapStyle()) {
                        case 0:
                        case 4:
                            dividerLine.setVisibility(View.GONE);
                            bottomVideoLayout.setLayoutTransition(new LayoutTransition());
                            bottomVideoLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            bottomVideoLayout.setVisibility(View.GONE);
                            setReadVisibility(View.GONE);
                            dividerLine.setVisibility(View.VISIBLE);
                            dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                            dividerLine.getLayoutParams().height = ScreenUtil.dp2px(20f);
                            break;
                        case 2:
                            // The footer starts at 20dp and grows to 44dp over 500ms, with each
                            // animated value written into its layout params. The LayoutTransition
                            // is removed first so that only this animator changes the footer's
                            // size.
                            if (isSpecial) {
                                dividerLine.setVisibility(View.GONE);
                                bottomVideoLayout.setLayoutTransition(null);
                                bottomVideoLayout.getLayoutParams().height = ScreenUtil.dp2px(20f);
                                bottomVideoLayout.requestLayout();
                                bottomVideoLayout.invalidate();
                                bottomVideoLayout.setVisibility(View.VISIBLE);
                                ValueAnimator valueAnimator = new ValueAnimator();
                                valueAnimator = ValueAnimator.ofFloat(ScreenUtil.dp2px(20f), ScreenUtil.dp2px(44f));
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float currentV = (float) animation.getAnimatedValue();
                                        bottomVideoLayout.getLayoutParams().height = (int) currentV;
                                        bottomVideoLayout.requestLayout();
                                        bottomVideoLayout.invalidate();
                                    }
                                });
                                valueAnimator.setDuration(500);
                                valueAnimator.start();
                                // The stored style is rewritten as soon as the animation starts,
                                // not when it ends.
                                getData().get(getItemPosition()).setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_HIDE_WITH_PLAYING);
                            } else {
                                // When not special, the footer is hidden behind a 10dp white
                                // divider and a LayoutTransition is restored for later changes.
                                bottomVideoLayout.setVisibility(View.GONE);
                                bottomVideoLayout.setLayoutTransition(new LayoutTransition());
                                dividerLine.setVisibility(View.VISIBLE);
                                dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                                dividerLine.getLayoutParams().height = ScreenUtil.dp2px(10f);
                                getData().get(getItemPosition()).setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_HIDE);
                            }
                            break;
                        case 3:
                            // Style 3 shows or hides the footer with a LayoutTransition rather
                            // than the height animation used for style 2, but rewrites the stored
                            // style in the same way.
                            if (isSpecial) {
                                dividerLine.setVisibility(View.GONE);
                                bottomVideoLayout.setLayoutTransition(new LayoutTransition());
                                bottomVideoLayout.setVisibility(View.VISIBLE);
                                getData().get(getItemPosition()).setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_HIDE_WITH_PLAYING);
                            } else {
                                bottomVideoLayout.setVisibility(View.GONE);
                                bottomVideoLayout.setLayoutTransition(new LayoutTransition());
                                dividerLine.setVisibility(View.VISIBLE);
                                dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                                dividerLine.getLayoutParams().height = ScreenUtil.dp2px(10f);
                                getData().get(getItemPosition()).setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_HIDE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // This applies only while sharing is enabled. shareAll hides while isSpecial and shows
            // otherwise. The single friend button (with the isFeedOnlyWechat config), or else the
            // shareWechat and shareMoments pair, shows only while isSpecial.
            if (ShareEnableManager.getInstance().isShareEnabled()) {
                if (shareAll != null) {
                    shareAll.setVisibility(isSpecial ? View.GONE : View.VISIBLE);
                }
                if (AbTestManager.getInstance().getConfig().isFeedOnlyWechat()) {
                    if (shareFriend != null) {
                        shareFriend.setVisibility(!isSpecial ? View.GONE : View.VISIBLE);
                    }
                } else {
                    if (shareWechat != null) {
                        shareWechat.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
                    }
                    if (shareMoments != null) {
                        shareMoments.setVisibility(!isSpecial ? View.GONE : View.VISIBLE);
                    }
                }

            }
        }

        /**
         * Swaps the album button for the read count or the label row. Example: a style 4 row with
         * one complete label and isSpecial false gives shouldHideReadCount true and labels not
         * empty, so the read count hides and the label row shows. A style 1 row with no labels
         * keeps its read count when it has text.
         */
        public void updateFooterVisibility(boolean isSpecial) {
            boolean isSeparatorVisible = isSeparatorVisible();
            boolean shouldHideReadCount = shouldHideReadCount();
            if (albumDetailButton != null) {
                albumDetailButton.setVisibility(isSpecial && !isSeparatorVisible ? View.VISIBLE : View.GONE);
            }
            if (readCount != null && labelLayout != null) {
                boolean labelsEmpty = false;
                try {
                    labelsEmpty = ListUtils.isEmpty(getData().get(getItemPosition()).getLables());
                } catch (Exception e) {

                }
                // The read count needs text to show. It is hidden by style only when labels exist,
                // because with no labels the label row cannot take its place. A failed lookup
                // leaves labelsEmpty false.
                readCount.setVisibility(!isSpecial && !TextUtils.isEmpty(readCount.getText()) && (!shouldHideReadCount || labelsEmpty) ? View.VISIBLE : View.GONE);
                labelLayout.setVisibility(!isSpecial && shouldHideReadCount && !labelsEmpty ? View.VISIBLE : View.GONE);

            }
        }

        /**
         * With isSpecial, the ad footer replaces the video footer: bottomAdLayout shows unless a
         * divider style is active, while the video footer, read count, more button and album
         * button hide. Without it, the video footer and more button return except for divider
         * styles, and the read count returns unless shouldHideReadCount rules it out.
         */
        public void updateAdFooter(boolean isSpecial) {
            boolean isSeparatorVisible = isSeparatorVisible();
            boolean shouldHideReadCount = shouldHideReadCount();
            if (bottomAdLayout != null) {
                bottomAdLayout.setVisibility(isSpecial && !isSeparatorVisible ? View.VISIBLE : View.GONE);
            }
            if (bottomVideoLayout != null) {
                bottomVideoLayout.setVisibility(isSpecial || isSeparatorVisible ? View.GONE : View.VISIBLE);
            }
            if (readCount != null) {
                readCount.setVisibility(isSpecial || shouldHideReadCount? View.GONE : View.VISIBLE);
            }
            if (null != moreButton) {
                moreButton.setVisibility(isSpecial || isSeparatorVisible ? View.GONE : View.VISIBLE);
            }
            if (isSpecial && albumDetailButton != null) {
                albumDetailButton.setVisibility(View.GONE);
            }
        }

        /**
         * Shows up to two recommendations from the item's play list, skipping entries with the
         * item's own id. Example: a play list of [self, B, C, D] gives [B, C], and onItemBound is
         * called only for B and C. A null or empty play list returns early, leaving the recommend
         * list as it was.
         */
        public void bindPlayList(VideoItemModel data) {
            if (data == null || data.getPlayList() == null || data.getPlayList().size() == 0) {
                return;
            }
            if (recommendList != null) {
                List<VideoItemModel> filter = new ArrayList<>();
                for (VideoItemModel item : data.getPlayList()) {
                    if (!TextUtils.equals(item.getId(), data.getId())) {
                        filter.add(item);
                        if (callback != null) {
                            callback.onItemBound(item);
                        }
                    }
                    // The size check comes after the add, so the loop stops as soon as two entries
                    // are kept, wherever the item's own entry sits.
                    if (filter.size() >= 2) {
                        break;
                    }
                }
                // A new horizontal layout manager and adapter are set on every call. The more
                // button reports event 12 with position 0 and no holder, so that event carries no
                // row.
                AlbumVideoAdapter recommendAdapter = new AlbumVideoAdapter(filter, 2);
                LinearLayoutManager layoutManager = new CrashCatchLinearManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recommendList.setLayoutManager(layoutManager);
                recommendList.setAdapter(recommendAdapter);
                recommendList.showExpandView();
                recommendAdapter.setOnMoreClickListener(new AlbumVideoAdapter.OnItemClickListener() {
                    @Override
                    public void onMoreClick() {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(12, 0, null);
                        }
                    }
                });

            }
        }

        public void hideRecommend() {
            if (recommendList != null) {
                recommendList.hiddenExpandView();
            }
        }

        /**
         * Scrolls the strip to the item's hotInsertPosition, treating it as an adapter index; a
         * negative position skips the scroll. Entries whose hotInsertPosition matches are marked
         * selected and all others cleared before the list goes to the adapter. An empty or null
         * list collapses the strip.
         */
        public void bindHotInsertPosition(VideoItemModel item, List<VideoItemModel> list) {
            if (hotInsertList != null && item.getHotInsertPosition() >= 0) {
                hotInsertList.scrollToPosition(item.getHotInsertPosition());
            }
            if (insertAdapter != null) {
                if (list != null && list.size() > 0) {
                    for (VideoItemModel videoItemModel : list) {
                        if (videoItemModel.getHotInsertPosition() == item.getHotInsertPosition()) {
                            videoItemModel.setSelected(true);
                        } else {
                            videoItemModel.setSelected(false);
                        }
                    }
                    insertAdapter.setNewData(list);
                    insertAdapter.notifyDataSetChanged();
                } else {
                    hideHotInsert();
                }
            }
        }

        /**
         * Clears every selection before showing the list, so no entry appears selected.
         */
        public void bindInsertList(List<VideoItemModel> list) {
            if (insertAdapter != null) {
                if (list != null && list.size() > 0) {
                    for (VideoItemModel videoItemModel : list) {
                        videoItemModel.setSelected(false);
                    }
                    insertAdapter.setNewData(list);
                    insertAdapter.notifyDataSetChanged();
                } else {
                    hideHotInsert();
                }
            }
        }

        public void setupHotInsert(List<VideoItemModel> list, boolean first, InsertVideoAdapter.OnItemClickListener listener) {
            // A new insert adapter is created per bind, replacing any earlier one; the scroll
            // listener added below replaces the one from the previous bind.
            insertAdapter = new InsertVideoAdapter(list);
            // hotInsertList is used without a null check here, so the caller's layout must contain
            // it.
            LinearLayoutManager layoutManager = new CrashCatchLinearManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hotInsertList.setLayoutManager(layoutManager);
            hotInsertList.setAdapter(insertAdapter);
            // The scroll is posted to run on a later message-loop turn, after the new adapter has
            // been set. It goes to the hotInsertPosition of the first selected entry, or nowhere
            // when no entry is selected.
            hotInsertList.post(() -> {
                if (!(hotInsertList == null || list == null || list.size() == 0)) {
                    for (VideoItemModel videoItemModel : list) {
                        if (videoItemModel.isSelected()) {
                            hotInsertList.scrollToPosition(videoItemModel.getHotInsertPosition());
                            break;
                        }
                    }
                }
            });
            if (hotInsertScrollListener != null) {
                hotInsertList.removeOnScrollListener(hotInsertScrollListener);
            }
            hotInsertScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (hostInsertClickListener != null) {
                        hostInsertClickListener.onHostInsertScrolled(list, recyclerView, newState);
                    }
                }
            };
            hotInsertList.addOnScrollListener(hotInsertScrollListener);
            // On the first setup the strip is simply made visible; on later setups it is expanded
            // through showInsertExpandView.
            if (first) {
                hotInsertList.setVisibility(View.VISIBLE);
            } else {
                hotInsertList.showInsertExpandView();
            }
            // An insert tap scrolls the strip to the tapped index when that index is above 0, then
            // calls the listener passed in. In bindVideo, that listener is the selection handler.
            insertAdapter.setOnInsertClickListener((adapter, data, position) -> {
                if (position > 0) {
                    hotInsertList.scrollToPosition(position);
                }
                if (listener != null) {
                    listener.onClick(adapter, data, position);
                }
            });
            // Reports up to three entries as shown: a list of 5 reports entries 0, 1 and 2, and a
            // list of 2 reports both. This happens on every setup, so rebinding the same row
            // reports them again.
            if (list != null && list.size() > 0) {
                int insertSize = list.size();
                if (insertSize > 3) {
                    insertSize = 3;
                }
                for (int i = 0; i < insertSize; i++) {
                    VideoItemModel item = list.get(i);
                    if (hostInsertClickListener != null) {
                        hostInsertClickListener.onHostInsertShown(item);
                    }
                }
            }
        }

        public void hideHotInsert() {
            if (hotInsertList != null) {
                hotInsertList.hiddenExpandView();
            }
        }

        /**
         * Shows or hides the title-area views together. likeNewText also needs shouldShowLikeNew,
         * so it stays hidden for styles that do not use it.
         */
        public void setTitleVisibility(boolean visible) {
            if (topView != null) {
                topView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (videoTime != null) {
                videoTime.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (likeNewText != null) {
                likeNewText.setVisibility(visible && shouldShowLikeNew() ? View.VISIBLE : View.GONE);
            }
            if (titleText != null) {
                titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (playIcon2 != null) {
                playIcon2.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Changes only the clickable flag. The click listeners set during binding stay attached
         * and fire again once the views are clickable again.
         */
        public void setCoverClickable(boolean clickable) {
            if (coverImage2 != null) {
                coverImage2.setClickable(clickable);
            }
            if (playIcon2 != null) {
                playIcon2.setClickable(clickable);
            }
        }
    }
}
