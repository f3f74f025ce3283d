/*
 * Binds a social feed of video cards, image-set posts and feed ads to a RecyclerView, one holder
 * class serving all three row layouts. Each bind passes through bindItem, which first styles the
 * row for the page type and then hands it to the binder for its view type. Every binder wires the
 * row's views to an ItemClickListener, which turns the tapped view id into a click-type code for
 * the OnItemClickListener. SocialCallback hears about binds, detaches and image previews. Ad rows
 * are handed to AdManager2 and their positions tracked so older ads drop their data, and image
 * rows share one full-screen GalleryView.
 */
package com.selvirel.video.social.view.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.SocialItemModel;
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
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.widget.GridSpacingItemDecoration;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.widget.gallery.GalleryView;
import com.weiqi.slog.SLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each row's view type picks its layout: 4 is an ad, 3 is a video card and ITEM_TYPE_IMAGES is an
 * image set. Load-more is switched off, so the list only changes through setNewData and the base
 * adapter's own methods.
 */
public class SocialAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, SocialAdapter.SocialViewHolder>
        implements IAdapterLoadMoreView {

    /**
     * Click-type codes sent as the first argument of OnItemClickListener.onClick. The value 3 also
     * serves as the view type for video rows and 11 as the view type for image rows, so these
     * numbers cover two separate uses.
     */
    public static final int TYPE_DEFAULT_CLICK = 1;// 默认点击类型：全局默认点击
    public static final int CLICK_COMMENT = 2;// 评论点击事件
    public static final int CLICK_ANCHOR_ATTENTION = 3;// 主播关注点击事件
    public static final int CLICK_TOP_SOCIAL = 4;// 点击作者
    public static final int CLICK_LIKE = 5;// 点赞点击事件
    public static final int CLICK_UNLIKE = 6;// 取消点赞
    public static final int CLICK_AD_MORE = 7;// 广告更多
    public static final int CLICK_SHARE = 8;// 分享
    public static final int CLICK_PLAY = 9;// 播放
    public static final int CLICK_ATTENTION = 10;// 关注

    public static final int ITEM_TYPE_IMAGES = 11;// 图集item

    /**
     * The more-menu tap and the watch-count or empty-area tap have codes but no comment of their
     * own; ItemClickListener maps ivideo_img_more to 12, and ivideo_view_empty or
     * ivideo_text_video_read to 13.
     */
    public static final int CLICK_MORE = 12;
    public static final int CLICK_VIDEO_READ = 13;

    /**
     * Data positions of ad rows that have been bound, oldest first; trackAdPosition trims it so
     * that only about three ads keep their ad data loaded.
     */
    private List<Integer> adPositions = new LinkedList<>();
    /**
     * Download listeners passed to AdManager2 for each ad view. The weak keys let an entry vanish
     * once its ad view is no longer strongly held, so the map does not keep old rows alive.
     */
    private Map<IAdActionView, TTAppDownloadListener> adDownloadListeners = new WeakHashMap<>();
    private SocialCallback callback;
    private SocialPageType pageType;
    private OnItemClickListener itemClickListener;
    /**
     * Loaded from the DINMittelschrift.otf asset in the constructor and applied to the count
     * labels of every row type.
     */
    private Typeface typeface;
    private Activity activity;
    /**
     * Read once from the A/B test manager in the constructor, so a change to that flag only takes
     * effect when a new adapter is built.
     */
    private boolean autoPlayGif;
    //图集
    private GalleryView galleryView;


    /**
     * Needs an Activity that already has its content view, because the constructor adds a hidden
     * full-screen GalleryView to android.R.id.content. Building a second adapter on the same
     * Activity adds a second overlay.
     */
    public SocialAdapter(Activity context, SocialPageType pageType, List<VideoItemModel> data) {
        super(data);
        this.pageType = pageType;
        this.activity = context;
        // This static flag is set from the device-performance check and later gates the next-cover
        // prefetch in both video binders, so low-end devices skip prefetching.
        AdConstants.adsDebug = DevicePerUtil.isHighPerformanceDevice(mContext);
        // 广告
        addItemType(4, R.layout.item_video_ad);
        // The favorite page uses a list-style video layout, and bindItem sends those rows to
        // bindFavoriteItem instead of bindVideoItem.
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            addItemType(CLICK_ANCHOR_ATTENTION, R.layout.item_social_video_list);
        } else {
            addItemType(CLICK_ANCHOR_ATTENTION, R.layout.item_social_video);
        }
        addItemType(ITEM_TYPE_IMAGES,R.layout.item_social_images);
        typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        autoPlayGif = AbTestManager.getInstance().isGifImageOn();

        // The overlay is added with MATCH_PARENT on top of the activity's content and stays GONE
        // until an image tap calls showPhotoGallery.
        ViewGroup root = activity.findViewById(android.R.id.content);
        galleryView = new GalleryView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        galleryView.setLayoutParams(lp);
        galleryView.setVisibility(View.GONE);
        root.addView(galleryView);
    }

    @Override
    protected void convert(SocialViewHolder helper, VideoItemModel item) {
        // All row binding goes through bindItem so that page-type styling runs before the
        // type-specific binder.
        bindItem(helper, item);
    }

    /**
     * Runs in two stages: the page-type switch shows or hides the author header, the divider and
     * the left date column; then the view-type switch fills the content. Every view is
     * null-checked because the three layouts hold different subsets of the holder's fields.
     */
    protected void bindItem(SocialViewHolder viewHolder, VideoItemModel item) {
        if (pageType != null) {
            switch (pageType) {
                case PLAZA:
                    if (viewHolder.topSocialLayout != null) {
                        viewHolder.topSocialLayout.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.socialLineView != null){
                        viewHolder.socialLineView.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.homeLeftLayout != null){
                        viewHolder.homeLeftLayout.setVisibility(View.GONE);
                    }
                    break;
                case AUTHOR_HOME:
                    // On the author home page the first data row (index 0) gets a white top line
                    // and every later row gets the grey EAEAEA line, so the list starts without a
                    // visible divider.
                    if (viewHolder.topSocialLineView != null && activity != null){
                        viewHolder.topSocialLineView.setBackgroundColor(ContextCompat.getColor(activity, viewHolder.getDataPosition() == 0 ? R.color.white : R.color.color_EAEAEA));
                    }
                    if (viewHolder.topSocialLayout != null) {
                        viewHolder.topSocialLayout.setVisibility(View.GONE);
                    }
                    if (viewHolder.socialLineView != null){
                        viewHolder.socialLineView.setVisibility(View.GONE);
                    }
                    if (viewHolder.homeLeftLayout != null){
                        viewHolder.homeLeftLayout.setVisibility(View.VISIBLE);
                    }
                    // Builds the date column from getSynchronizedTimeAt. Any parse failure or
                    // unexpected format is swallowed by the catch, so the view keeps whatever text
                    // it had.
                    if (viewHolder.topTimeView != null && item != null) {
                        try {
                            String socialTime = item.getSynchronizedTimeAt();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat dayNumberFormat = new SimpleDateFormat("yyyyMMdd");
                            // Both dates are turned into yyyyMMdd numbers so the today check
                            // compares whole days and ignores the time of day.
                            long today = Long.parseLong(dayNumberFormat.format(new Date(System.currentTimeMillis())));
                            long time = Long.parseLong(dayNumberFormat.format(sdf.parse(socialTime)));
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.topTimeView.getLayoutParams();
                            if (today == time){
                                viewHolder.topTimeView.setText("今天");
                                viewHolder.topTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                                viewHolder.topTimeView.setTypeface(Typeface.DEFAULT_BOLD);
                                // A same-day post shows the fixed label with a 16 dp top margin,
                                // while other days use 9 dp to fit two or three lines of text.
                                layoutParams.setMargins(0, ScreenUtil.dp2px(16.0F),0,0);
                            }else {
                                // A value holding a time, such as a date, a space and then HH:mm,
                                // keeps only the part before the first space. The date part must
                                // split on '-' into exactly three fields, or the column is left
                                // unchanged.
                                String date = socialTime.contains(":") ? socialTime.split(" ")[0] : socialTime;
                                String[] dates = date.split("-");
                                if (dates != null && dates.length == 3) {
                                    String year = dates[0];
                                    String month = dates[1];
                                    String day = dates[2];
                                    // A year that fails to parse becomes 0, which never matches
                                    // the current year, so the three-line form with the year is
                                    // used.
                                    boolean isCurYear = Calendar.getInstance().get(Calendar.YEAR) == NumberUtil.parseInt(year, 0);
                                    SpannableString spannableString;
                                    if (isCurYear) {
                                        // Day and month pass through parseInt to drop leading
                                        // zeros, so a day of 07 is shown as 7; a value that fails
                                        // to parse falls back to 1.
                                        spannableString = new SpannableString(String.format("%s\n %s月", NumberUtil.parseInt(day, 1), NumberUtil.parseInt(month, 1)));
                                    } else {
                                        spannableString = new SpannableString(String.format("%s\n %s月\n %s年", NumberUtil.parseInt(day, 1), NumberUtil.parseInt(month, 1), year));
                                    }
                                    // The 22 dp bold spans cover the first day.length() characters
                                    // of the built string, counted on the raw day field before the
                                    // leading zeros are removed.
                                    spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    layoutParams.setMargins(0, ScreenUtil.dp2px(9.0F), 0, 0);
                                    viewHolder.topTimeView.setText(spannableString);
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Only the three registered view types are handled; any other type still gets the
        // page-type styling above and nothing else.
        switch (viewHolder.getItemViewType()) {
            case CLICK_ANCHOR_ATTENTION:
                if (pageType == SocialPageType.VIDEO_FAVORITE) {
                    bindFavoriteItem(viewHolder, item);
                } else {
                    bindVideoItem(viewHolder, item);
                }
                break;
            case 4: // 广告
                bindAdItem(viewHolder, item);
                break;
            case ITEM_TYPE_IMAGES:
                bindImageItem(viewHolder,item);
                break;
        }
    }

    @Override
    public void setNewData(@Nullable List<VideoItemModel> data) {
        // Stored ad positions point into the old list, so they are cleared before the swap;
        // otherwise trackAdPosition could later clear ad data on unrelated rows of the new list.
        adPositions.clear();
        super.setNewData(data);
    }

    /**
     * Fills a favorite-page video row. onItemBound is called before the null check, so the
     * callback hears about every bind, even one with no model. The click listener records the
     * position at bind time.
     */
    private void bindFavoriteItem(SocialViewHolder viewHolder, VideoItemModel feedItemModel) {
        int position = viewHolder.getDataPosition();
        if (callback != null) {
            callback.onItemBound(viewHolder, position);
        }
        if (feedItemModel == null) {
            return;
        }
        ItemClickListener itemClickListener = new ItemClickListener(position, feedItemModel, viewHolder);
        viewHolder.coverImageView.setOnClickListener(itemClickListener);
        viewHolder.playView.setOnClickListener(itemClickListener);
        viewHolder.emptyView.setOnClickListener(itemClickListener);
        viewHolder.commentCountView.setOnClickListener(itemClickListener);
        viewHolder.commentStyleView.setOnClickListener(itemClickListener);
        viewHolder.likeView2.setOnClickListener(itemClickListener);
        viewHolder.shareView.setOnClickListener(itemClickListener);
        viewHolder.adMoreView.setOnClickListener(itemClickListener);
        viewHolder.watchCountView.setOnClickListener(itemClickListener);
        viewHolder.moreView.setOnClickListener(itemClickListener);
        // The share and more buttons are shown or hidden together from one global switch, on every
        // bind, so a recycled row always matches the current setting.
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareView.setVisibility(View.VISIBLE);
            viewHolder.moreView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareView.setVisibility(View.GONE);
            viewHolder.moreView.setVisibility(View.GONE);
        }
        if (typeface != null) {
            viewHolder.commentCountView.setTypeface(typeface);
            viewHolder.watchCountView.setTypeface(typeface);
            viewHolder.durationView.setTypeface(typeface);
            viewHolder.likeView2.setTypeface(typeface);
            viewHolder.adTipWatchView.setTypeface(typeface);
        }

        String coverImgUrl = feedItemModel.getCoverImgUrl();
        String gifImgUrl = feedItemModel.getGifImgUrl();
        // The animated GIF cover is used only when three conditions all hold: the A/B flag is on,
        // the network type string equals the Wi-Fi value, and the item has a GIF URL. Otherwise a
        // WebP cover is loaded at screen width, and the image view is left untouched if neither
        // URL exists.
        if (autoPlayGif && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImgUrl)) {
            // 默认GIF播放
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImageView,
                    LoadImageUtil.buildImageUrl(gifImgUrl, "gif"), R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(0), ScreenUtil.getScreenHeight(0)),
                    ScalingUtils.ScaleType.CENTER_CROP, 0);
        } else if (!TextUtils.isEmpty(coverImgUrl)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImageView,
                    LoadImageUtil.buildWebpUrl(coverImgUrl), ScreenUtil.getScreenWidth(0));
        }

        // Warms the image cache with the covers of the next two data items at screen width.
        // isValidIndex stops this at the end of the list; for example, binding the second-to-last
        // item prefetches only the last one.
        if (AdConstants.adsDebug) {
            if (AbTestManager.getInstance().isVideoFeedPreload()) {
                if (ListUtils.isValidIndex(viewHolder.getDataPosition() + 1, getData())) {
                    LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getDataPosition() + 1).getCoverImgUrl()),
                            ScreenUtil.getScreenWidth(0), ImageRequest.RequestLevel.FULL_FETCH);
                }

                if (ListUtils.isValidIndex(viewHolder.getDataPosition() + 2, getData())) {
                    LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getDataPosition() + 2).getCoverImgUrl()),
                            ScreenUtil.getScreenWidth(0), ImageRequest.RequestLevel.FULL_FETCH);
                }
            }
        }

        viewHolder.loadingWheel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(feedItemModel.getTitle()) && viewHolder.titleView3 != null) {
            PlayerUtils.setEpisodeTag(mContext, viewHolder.titleView3, feedItemModel.isVideoAlbum(),
                    feedItemModel.getTag(), feedItemModel.getEpisode(), feedItemModel.getTitle());
        }
        // Without a usable video resource the method returns here, so the watch count, duration,
        // comment and like views keep whatever the holder showed before.
        VideoModel.VideoRes videoRes = PlayerUtils.getUsableVideoRes(feedItemModel.getVideoInfo());
        if (videoRes == null) {
            return;
        }
        // A watch count that is empty or exactly "0" is shown as blank text rather than a zero.
        if (!TextUtils.isEmpty(feedItemModel.getWatchNum()) && !"0".equals(feedItemModel.getWatchNum())) {
            viewHolder.watchCountView.setText(TextUtil.formatCountText(feedItemModel.getWatchNum()));
        } else {
            viewHolder.watchCountView.setText("");
        }
        // The duration label is hidden when the chosen resource has no duration or the item's
        // duration string is "0"; otherwise it shows the item's own duration text.
        if (TextUtils.isEmpty(videoRes.getDuration()) || "0".equals(feedItemModel.getDuration())) {
            viewHolder.durationView.setVisibility(View.GONE);
        } else {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(feedItemModel.getDuration());
        }
        Author author = feedItemModel.getAuthor();

        // The literal string "null" is treated like an empty or zero count. Any other value is
        // parsed as a long, falling back to 0, and formatted by TextUtil.formatCount.
        if (TextUtils.isEmpty(feedItemModel.getCommentNum())
                || TextUtils.equals(feedItemModel.getCommentNum(), "0")
                || TextUtils.equals(feedItemModel.getCommentNum(), "null")) {
            viewHolder.commentCountView.setText("");
        } else {
            viewHolder.commentCountView.setText(TextUtil.formatCount(NumberUtil.parseLong(feedItemModel.getCommentNum(), 0L)));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }
        // 修改评论字样样式
        PlayerUtils.applyCommentStyle(viewHolder.commentCountView, viewHolder.commentStyleView);

        if (TextUtils.isEmpty(feedItemModel.getThumbsNum())) {
            viewHolder.likeView2.setText("");
        } else {
            viewHolder.likeView2.setText(TextUtil.formatCount(NumberUtil.parseLong(feedItemModel.getThumbsNum(), 0L)));
        }
        viewHolder.likeView2.setVisibility(View.VISIBLE);
        int hasThumbs = feedItemModel.getHasThumbs();
        // The selected state drives the like icon, and ItemClickListener reads it later to decide
        // between like and unlike.
        viewHolder.likeView2.setSelected(hasThumbs == 1);
    }

    /**
     * Fills a normal video card, adding the author header and follow button to the views the
     * favorite binder sets. The same ItemClickListener instance serves every tappable view, and
     * onClick tells them apart by view id.
     */
    private void bindVideoItem(SocialViewHolder viewHolder, VideoItemModel feedItemModel) {
        int position = viewHolder.getDataPosition();
        if (callback != null) {
            callback.onItemBound(viewHolder, position);
        }
        if (feedItemModel == null) {
            return;
        }
        ItemClickListener itemClickListener = new ItemClickListener(position, feedItemModel, viewHolder);
        viewHolder.videoRootLayout.setOnClickListener(itemClickListener);
        viewHolder.coverImageView.setOnClickListener(itemClickListener);
        viewHolder.emptyView.setOnClickListener(itemClickListener);
        viewHolder.commentCountView.setOnClickListener(itemClickListener);
        viewHolder.commentStyleView.setOnClickListener(itemClickListener);
        viewHolder.likeView2.setOnClickListener(itemClickListener);
        viewHolder.shareView.setOnClickListener(itemClickListener);
        viewHolder.adMoreView.setOnClickListener(itemClickListener);
        viewHolder.watchCountView.setOnClickListener(itemClickListener);
        viewHolder.topSocialLayout.setOnClickListener(itemClickListener);
        viewHolder.attentionView.setOnClickListener(itemClickListener);
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareView.setVisibility(View.GONE);
        }

        if (typeface != null) {
            viewHolder.commentCountView.setTypeface(typeface);
            viewHolder.watchCountView.setTypeface(typeface);
            viewHolder.likeView2.setTypeface(typeface);
            viewHolder.adTipWatchView.setTypeface(typeface);
        }
        // The title's layout params are cast to FrameLayout.LayoutParams, so the video layout must
        // keep the title inside a FrameLayout. The plaza page uses a 5 dp top gap and other pages
        // 16 dp.
        if (pageType == SocialPageType.PLAZA){
            ((FrameLayout.LayoutParams) viewHolder.titleView3.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(5.0F), 0, 0);
        }else {
            ((FrameLayout.LayoutParams) viewHolder.titleView3.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(16.0F), 0, 0);
        }

        String coverImgUrl = feedItemModel.getCoverImgUrl();
        String gifImgUrl = feedItemModel.getGifImgUrl();
        // Same GIF-or-WebP cover choice as the favorite binder, with the Wi-Fi test done by
        // NetworkUtil.isWifi.
        if (autoPlayGif && NetworkUtil.isWifi(ContextUtil.getContext()) && !TextUtils.isEmpty(gifImgUrl)) {
            LoadImageUtil.loadImageWithResizeOptions(viewHolder.coverImageView,
                    LoadImageUtil.buildImageUrl(gifImgUrl, "gif"), R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(0), ScreenUtil.getScreenHeight(0)),
                    ScalingUtils.ScaleType.CENTER_CROP, 0);
        } else if (!TextUtils.isEmpty(coverImgUrl)) {
            LoadImageUtil.loadImageBySize(viewHolder.coverImageView,
                    LoadImageUtil.buildWebpUrl(coverImgUrl), ScreenUtil.getScreenWidth(0));
        }

        // Same next-two-covers prefetch as the favorite binder, gated by the device flag and the
        // A/B switch.
        if (AdConstants.adsDebug) {
            if (AbTestManager.getInstance().isVideoFeedPreload()) {
                if (ListUtils.isValidIndex(viewHolder.getDataPosition() + 1, getData())) {
                    LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getDataPosition() + 1).getCoverImgUrl()),
                            ScreenUtil.getScreenWidth(0), ImageRequest.RequestLevel.FULL_FETCH);
                }

                if (ListUtils.isValidIndex(viewHolder.getDataPosition() + 2, getData())) {
                    LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(getData().get(viewHolder.getDataPosition() + 2).getCoverImgUrl()),
                            ScreenUtil.getScreenWidth(0), ImageRequest.RequestLevel.FULL_FETCH);
                }
            }
        }

        viewHolder.loadingWheel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(feedItemModel.getTitle()) && viewHolder.titleView3 != null) {
            PlayerUtils.setEpisodeTag(mContext, viewHolder.titleView3, feedItemModel.isVideoAlbum(),
                    feedItemModel.getTag(), feedItemModel.getEpisode(), feedItemModel.getTitle());
        }

        feedItemModel.getVideoInfo();

        // Unlike the favorite binder, these counts are filled even when the item has no usable
        // video resource.
        if (!TextUtils.isEmpty(feedItemModel.getWatchNum()) && !"0".equals(feedItemModel.getWatchNum())) {
            viewHolder.watchCountView.setText(TextUtil.formatCountText(feedItemModel.getWatchNum()));
        } else {
            viewHolder.watchCountView.setText("");
        }
        Author author = feedItemModel.getAuthor();

        if (TextUtils.isEmpty(feedItemModel.getCommentNum())
                || TextUtils.equals(feedItemModel.getCommentNum(), "0")
                || TextUtils.equals(feedItemModel.getCommentNum(), "null")) {
            viewHolder.commentCountView.setText("");
        } else {
            viewHolder.commentCountView.setText(TextUtil.formatCount(NumberUtil.parseLong(feedItemModel.getCommentNum(), 0L)));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }
        // 修改评论字样样式
        PlayerUtils.applyCommentStyle(viewHolder.commentCountView, viewHolder.commentStyleView);

        if (TextUtils.isEmpty(feedItemModel.getThumbsNum())) {
            viewHolder.likeView2.setText("");
        } else {
            viewHolder.likeView2.setText(TextUtil.formatCount(NumberUtil.parseLong(feedItemModel.getThumbsNum(), 0L)));
        }
        viewHolder.likeView2.setVisibility(View.VISIBLE);
        int hasThumbs = feedItemModel.getHasThumbs();
        viewHolder.likeView2.setSelected(hasThumbs == 1 ? true : false);


        // Name and signature are cleared when empty, so a recycled holder does not keep the
        // previous author's text. The avatar always falls back to the default portrait.
        if (author != null) {
            if (!TextUtils.isEmpty(author.getNickname())) {
                viewHolder.authorNameView.setText(author.getNickname());
            } else {
                viewHolder.authorNameView.setText("");
            }
            if (!TextUtils.isEmpty(author.getAvatar())) {
                viewHolder.avatarView.setImageURI(author.getAvatar());
            } else {
                viewHolder.avatarView.setImageResource(PortraitUtil.getDefaultPortraitResId());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                viewHolder.authorSignView.setText(author.getSign());
            } else {
                viewHolder.authorSignView.setText("");
            }
        }
        // The online badge is set outside the author check, so it is updated even when the item
        // has no author.
        viewHolder.authorOnlineView.setVisibility(feedItemModel.isOnline() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills an image-set post: header, counts and author as in the video card, then one sized
     * image or a grid of thumbnails. Either choice can open the shared GalleryView. The title here
     * sits in a LinearLayout, hence the different params cast.
     */
    private void bindImageItem(SocialViewHolder viewHolder, VideoItemModel model){
        int position = viewHolder.getDataPosition();
        if (callback != null) {
            callback.onItemBound(viewHolder, position);
        }
        if (model == null) {
            return;
        }

        ItemClickListener itemClickListener = new ItemClickListener(position, model, viewHolder);
        viewHolder.imagesRootLayout.setOnClickListener(itemClickListener);
        viewHolder.emptyView.setOnClickListener(itemClickListener);
        viewHolder.commentCountView.setOnClickListener(itemClickListener);
        viewHolder.commentStyleView.setOnClickListener(itemClickListener);
        viewHolder.likeView2.setOnClickListener(itemClickListener);
        viewHolder.shareView.setOnClickListener(itemClickListener);
        viewHolder.watchCountView.setOnClickListener(itemClickListener);
        viewHolder.topSocialLayout.setOnClickListener(itemClickListener);
        viewHolder.attentionView.setOnClickListener(itemClickListener);

        if (ShareEnableManager.getInstance().isShareEnabled()) {
            viewHolder.shareView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareView.setVisibility(View.GONE);
        }

        if (typeface != null) {
            viewHolder.commentCountView.setTypeface(typeface);
            viewHolder.watchCountView.setTypeface(typeface);
            viewHolder.likeView2.setTypeface(typeface);
        }
        // The plaza page uses an 8 dp top gap above the title and other pages 16 dp.
        if (pageType == SocialPageType.PLAZA){
            ((LinearLayout.LayoutParams) viewHolder.titleView3.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(8.0F), 0, 0);
        }else {
            ((LinearLayout.LayoutParams) viewHolder.titleView3.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(16.0F), 0, 0);
        }
        if (!TextUtils.isEmpty(model.getTitle()) && viewHolder.titleView3 != null) {
            PlayerUtils.setEpisodeTag(mContext, viewHolder.titleView3, model.isVideoAlbum(),
                    model.getTag(), model.getEpisode(), model.getTitle());
        }

        // This result is not used anywhere later in the method.
        VideoModel.VideoRes videoRes = PlayerUtils.getUsableVideoRes(model.getVideoInfo());

        if (!TextUtils.isEmpty(model.getWatchNum()) && !"0".equals(model.getWatchNum())) {
            viewHolder.watchCountView.setText(TextUtil.formatCountText(model.getWatchNum()));
        } else {
            viewHolder.watchCountView.setText("");
        }

        if (TextUtils.isEmpty(model.getCommentNum())
                || TextUtils.equals(model.getCommentNum(), "0")
                || TextUtils.equals(model.getCommentNum(), "null")) {
            viewHolder.commentCountView.setText("");
        } else {
            viewHolder.commentCountView.setText(TextUtil.formatCount(NumberUtil.parseLong(model.getCommentNum(), 0L)));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }
        // 修改评论字样样式
        PlayerUtils.applyCommentStyle(viewHolder.commentCountView, viewHolder.commentStyleView);

        if (TextUtils.isEmpty(model.getThumbsNum())) {
            viewHolder.likeView2.setText("");
        } else {
            viewHolder.likeView2.setText(TextUtil.formatCount(NumberUtil.parseLong(model.getThumbsNum(), 0L)));
        }
        viewHolder.likeView2.setVisibility(View.VISIBLE);
        int hasThumbs = model.getHasThumbs();
        viewHolder.likeView2.setSelected(hasThumbs == 1);

        Author author = model.getAuthor();
        // Name and signature are only written when non-empty, so empty values leave the text from
        // the holder's previous binding in place.
        if (author != null) {
            if (!TextUtils.isEmpty(author.getNickname())) {
                viewHolder.authorNameView.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getAvatar())) {
                viewHolder.avatarView.setImageURI(author.getAvatar());
            } else {
                viewHolder.avatarView.setImageResource(PortraitUtil.getDefaultPortraitResId());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                viewHolder.authorSignView.setText(author.getSign());
            }
        }
        viewHolder.authorOnlineView.setVisibility(model.isOnline() ? View.VISIBLE : View.GONE);

        // When the image list is null, both the single image and the grid keep their earlier
        // visibility and content.
        List<ImageItemModel> list = model.getImagesInfo();
        if (list != null) {
            // A single image is shown on its own instead of in the grid, with a box sized by
            // orientation.
            if (list.size() == 1) {
                viewHolder.imagesRecycler.setVisibility(View.GONE);
                viewHolder.singleImageView.setVisibility(View.VISIBLE);
                ImageItemModel imageItemModel = list.get(0);
                ViewGroup.LayoutParams layoutParams = viewHolder.singleImageView.getLayoutParams();
                // A landscape or square image (width >= height) gets a 160x160 dp box and a
                // portrait one 160x230 dp. When either size is missing or zero, the portrait box
                // is used.
                if (imageItemModel.getHeight() > 0 && imageItemModel.getWidth()>0){
                    if (imageItemModel.getWidth() >= imageItemModel.getHeight()){
                        layoutParams.height = ScreenUtil.dp2px(160f);
                        layoutParams.width = ScreenUtil.dp2px(160f);
                    }else {
                        layoutParams.height = ScreenUtil.dp2px(230f);
                        layoutParams.width = ScreenUtil.dp2px(160f);
                    }
                }else {
                    layoutParams.height = ScreenUtil.dp2px(230f);
                    layoutParams.width = ScreenUtil.dp2px(160f);
                }
                viewHolder.singleImageView.setLayoutParams(layoutParams);
                LoadImageUtil.loadImageBySize(viewHolder.singleImageView,
                        LoadImageUtil.buildAdaptiveUrl(imageItemModel.getUrl()),
                        ScreenUtil.getScreenWidth(0));
                // Tapping the single image first reports that the preview is showing, then opens
                // the gallery at index 0 with the singleImageView as the start view.
                viewHolder.singleImageView.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.onPreviewToggled(true);
                    }
                    galleryView.showPhotoGallery(0,
                            SocialItemModel.imgToSocial(list),
                            viewHolder.singleImageView,
                            viewHolder.imagesRecycler);
                    // Registered after showPhotoGallery. When the gallery calls back, the adapter
                    // reports the preview as hidden and forwards the tap with start and current
                    // indexes of 0. The gallery index it receives is not passed on.
                    galleryView.setOnPreviewListener(index -> {
                        if (callback != null) {
                            callback.onPreviewToggled(false);
                        }
                        if (SocialAdapter.this.itemClickListener != null) {
                            SocialAdapter.this.itemClickListener.onImageItemClick(model,imageItemModel,0,0);
                        }
                    });
                });
            } else {
                viewHolder.imagesRecycler.setVisibility(View.VISIBLE);
                viewHolder.singleImageView.setVisibility(View.GONE);
                CrashCatchGridManager gridLayoutManager;
                // Four images use a two-column grid (a 2x2 block) and show the extra spacer view;
                // any other count of two or more uses three columns.
                if (list.size() == 4){
                    viewHolder.imagesEmptyView.setVisibility(View.VISIBLE);
                    gridLayoutManager = createGridManager(2, 4);
                }else {
                    viewHolder.imagesEmptyView.setVisibility(View.GONE);
                    gridLayoutManager = createGridManager(3,list.size());
                }
                viewHolder.imagesRecycler.setLayoutManager(gridLayoutManager);
                // Holders are recycled, so the spacing decoration is added only on a holder's
                // first image bind; adding it again each time would stack the spacing.
                if (viewHolder.imagesRecycler.getItemDecorationCount() == 0) {
                    viewHolder.imagesRecycler.addItemDecoration(new GridSpacingItemDecoration(ScreenUtil.dp2px(1.5f),false));
                }
                // A new inner adapter and grid manager are created on every bind, so each post's
                // grid reflects exactly its own list.
                ImagesItemAdapter imagesItemAdapter = new ImagesItemAdapter(list, autoPlayGif);
                viewHolder.imagesRecycler.setAdapter(imagesItemAdapter);

                // The tapped thumbnail's index and view start the gallery animation. On return,
                // onImageItemClick gets both the start index and the index the gallery reports, so
                // the listener can tell which image was left open.
                imagesItemAdapter.setOnItemClickListener((ImagesItemAdapter.OnItemClickListener) (index, itemModel, view) -> {
                    if (callback != null) {
                        callback.onPreviewToggled(true);
                    }
                    galleryView.showPhotoGallery(index,
                            SocialItemModel.imgToSocial(list),
                            view,
                            viewHolder.imagesRecycler);
                    galleryView.setOnPreviewListener(curIndex -> {
                        if (callback != null) {
                            callback.onPreviewToggled(false);
                        }
                        if (SocialAdapter.this.itemClickListener != null) {
                            SocialAdapter.this.itemClickListener.onImageItemClick(model,itemModel,index,curIndex);
                        }
                    });
                });
            }
        }
    }

    /**
     * Builds a grid of col columns where each of the first size positions takes one span and any
     * later position fills a whole row. For example, with col 3 and size 5, positions 0 to 4 fill
     * one and two-thirds rows and position 5 would take a full row.
     */
    private CrashCatchGridManager createGridManager(int col, int size){
        CrashCatchGridManager gridLayoutManager = new CrashCatchGridManager(activity, col);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < size){
                    return 1;
                }
                return col;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Binds an ad row. The click handler is attached only if the holder has an ad click view. The
     * ad content is drawn by AdManager2 for the model's ad source, and URL-open actions from the
     * ad are routed to in-app pages.
     */
    private void bindAdItem(SocialViewHolder viewHolder, VideoItemModel model) {
        int position = viewHolder.getDataPosition();
        ItemClickListener itemClickListener = new ItemClickListener(position, model, viewHolder);
        if (viewHolder.getAdClickView() != null) {
            viewHolder.getAdClickView().setOnClickListener(itemClickListener);
        }
        if (viewHolder.adTipWatchView != null) {
            viewHolder.adTipWatchView.setTypeface(typeface);
        }

        SLog.d("FeedAd", "adapter adType =" + model.getAdFrom());
        AdManager2.getInstance().bindFeedAd(model.getAdFrom(), viewHolder, model, adDownloadListeners, new OnAdActionListener() {
            @Override
            public void onOpenUrl(String url) {
                // An empty or null URL is ignored; any other value is parsed and passed to
                // RouterUtil.
                if (!TextUtils.isEmpty(url)) {
                    RouterUtil.openSpecifiedPage(activity, Uri.parse(url));
                }
            }
        }, model.getAdSaveFromEX());
        // Called after every ad bind, so rebinding an ad moves it to the newest place in the
        // tracking list.
        trackAdPosition(position);
    }

    // 只保留最近 3 个广告位的数据，更早的释放
    private void trackAdPosition(int position) {
        // Moves the position to the end. For example, with [5, 12, 20], rebinding 12 gives [5, 20,
        // 12] and nothing is evicted. Binding a new ad at 27 gives [5, 12, 20, 27]; 5 is then
        // removed and its ad data cleared.
        int indexOf = adPositions.indexOf(position);
        if (indexOf >= 0) {
            adPositions.remove(indexOf);
        }
        adPositions.add(position);
        if (adPositions.size() > 3) {
            int removeP = adPositions.get(0);
            // Eviction is skipped when the oldest entry equals the current position or is no
            // longer a valid index in mData. In that case the list stays longer than three until a
            // later bind evicts successfully.
            if (position != removeP && ListUtils.isValidIndex(removeP, mData)) {
                SLog.d("FeedAd", "delete adData when position:" + position + " removeP:" + removeP);
                adPositions.remove(0);
                // An item whose download is in progress keeps its ad data, but its position is
                // still dropped from tracking.
                if (mData.get(removeP) != null && !mData.get(removeP).isDownloading()) {
                    mData.get(removeP).setAdData(null);
                }
            }
        }
    }

    /**
     * Runs the base adapter's detach handling and then tells the callback, so the callback sees a
     * holder the base adapter has already processed.
     */
    public void detachHolder(@NonNull SocialViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (callback != null) {
            callback.onViewDetached(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SocialViewHolder holder) {
        // Detaching is routed through detachHolder so that direct calls and RecyclerView-driven
        // detaches behave the same.
        detachHolder(holder);
    }

    public void setCallback(SocialCallback socialCallback) {
        callback = socialCallback;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Load-more is disabled for this feed, so the state change below needs no handling.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onLoadMoreStateChanged(int state) {

    }

    /**
     * One instance per bound row, holding the position, model and holder as they were at bind
     * time. It maps the tapped view's id to a click-type code and forwards everything to the
     * adapter's OnItemClickListener.
     */
    private class ItemClickListener implements View.OnClickListener {

        int position;
        SocialViewHolder holder;
        VideoItemModel model;

        ItemClickListener(int position, VideoItemModel model, SocialViewHolder holder) {
            this.position = position;
            this.holder = holder;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, taps do nothing at all; in particular the like button's
            // state and count stay unchanged.
            if (itemClickListener == null) {
                return;
            }
            int type = TYPE_DEFAULT_CLICK;
            int id = v.getId();
            // Ids are checked in order and the first match wins. The root layout and cover share
            // the default type, and any id not listed maps to 0.
            if (id == R.id.ivideo_play) {
                type = CLICK_PLAY;
            } else if (id == R.id.ll_root_video || id == R.id.ivideo_img_pic) {
                type = TYPE_DEFAULT_CLICK;
            } else if (id == R.id.ivideo_text_comment || id == R.id.ivideo_text_comment_style) {
                type = CLICK_COMMENT;
            } else if (id == R.id.ivideo_view_empty || id == R.id.ivideo_text_video_read) {
                type = CLICK_VIDEO_READ;
            } else if (id == R.id.ivideo_img_more) {
                type = CLICK_MORE;
            } else if (id == R.id.ivideo_text_like) {
                // A rapid repeat tap, as judged by ClickUtil, returns before any visual change, as
                // does a tap with no network, which also shows a toast.
                if (ClickUtil.isFastDoubleClick(-2, 400L)) {
                    return;
                }
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    MsgUtilsWrapper.showToast(mContext, "当前没有网络");
                    return;
                }
                // The like button is updated at once: its selected state flips and a plain number
                // moves by one, for example 12 becomes 13 on like or 11 on unlike. A count already
                // shortened with the 万 unit is left as it is.
                if (v.isSelected()) {// 取消点赞
                    type = CLICK_UNLIKE;
                    v.setSelected(false);
                    String content = ((TextView) v).getText().toString();
                    if (!content.contains("万")) {
                        int likeNum;
                        try {
                            likeNum = NumberUtil.parseInt(content, 0) - 1;
                            ((TextView) v).setText(String.valueOf(likeNum));
                        } catch (Throwable ignored) {
                        }
                    }
                } else {// 要点赞
                    type = CLICK_LIKE;
                    v.setSelected(true);
                    String content = ((TextView) v).getText().toString();
                    if (!content.contains("万")) {
                        int likeNum;
                        try {
                            likeNum = NumberUtil.parseInt(content, 0) + 1;
                            ((TextView) v).setText(String.valueOf(likeNum));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } else if (id == R.id.iv_ad_more) {
                type = CLICK_AD_MORE;
            } else if (id == R.id.tv_share_all) {
                type = CLICK_SHARE;
            } else if (id == R.id.tv_attention) {
                // A follow tap needs a network connection. It reports the anchor code when the
                // author is a live-broadcasting anchor and the plain follow code otherwise,
                // including when the model or author is null.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    MsgUtilsWrapper.showToast(mContext, "当前没有网络");
                    return;
                }
                if (model != null && model.getAuthor()!= null && model.getAuthor().isBroadingAnchor()){
                    type = CLICK_ANCHOR_ATTENTION;
                }else {
                    type = CLICK_ATTENTION;
                }
            } else if (id == R.id.rl_social_top) {
                type = CLICK_TOP_SOCIAL;
            } else {
                type = 0;
            }
            // Runs for every branch that did not return early, including unknown ids with type 0.
            itemClickListener.onClick(type, position, model, holder);
        }
    }

    /**
     * One holder class serves the ad, video and image layouts. findViewById gives null for ids
     * missing from the inflated layout, so every field is nullable and most layouts fill only some
     * of them.
     */
    public class SocialViewHolder extends AdListViewHolder {

        @Nullable
        public LinearLayout bottomVideoLayout, bottomAdLayout;
        @Nullable
        public SimpleDraweeView avatarView;
        @Nullable
        public TextView authorNameView;
        @Nullable
        public TextView authorSignView;
        @Nullable
        public TextView authorOnlineView;
        @Nullable
        public LiveView attentionView;
        @Nullable
        public LinearLayout videoRootLayout;
        @Nullable
        public LinearLayout imagesRootLayout;
        @Nullable
        public RelativeLayout topLayout;
        @Nullable
        public SimpleDraweeView coverImageView;
        @Nullable
        public TextView titleView3;
        @Nullable
        View emptyView;
        @Nullable
        public TextView commentCountView;
        @Nullable
        public TextView commentStyleView;
        @Nullable
        public TextView durationView;
        @Nullable
        public TextView watchCountView;
        @Nullable
        public TextView likeView2;
        @Nullable
        TextView shareView;
        @Nullable
        public ProgressWheel loadingWheel;
        @Nullable
        public ImageView playView;
        @Nullable
        ImageView moreView;
        @Nullable
        public RecyclerView imagesRecycler;
        @Nullable
        SimpleDraweeView singleImageView;
        /**
         * Shown only for four-image posts, alongside the two-column grid.
         */
        @Nullable
        View imagesEmptyView;//当选中的是4张图片时，加的空view
        @Nullable
        public TextView adDetailView;
        @Nullable
        ImageView adMoreView;
        @Nullable
        public TextView adTipWatchView;
        @Nullable
        public LinearLayout gdtAdLayout;
        @Nullable
        public TextView adLikeView;
        @Nullable
        public View socialLineView;
        @Nullable
        public RelativeLayout topSocialLayout;
        @Nullable
        public View topSocialLineView;
        @Nullable
        public LinearLayout homeLeftLayout;
        @Nullable
        public TextView topTimeView;

        public SocialViewHolder(View itemView) {
            super(itemView);
            // Lookups for all three layouts run on every holder; views that a layout lacks stay
            // null rather than failing.
            bottomVideoLayout = itemView.findViewById(R.id.layout_bottom_video);
            avatarView = itemView.findViewById(R.id.img_avatar);
            authorNameView = itemView.findViewById(R.id.tv_author_name);
            authorSignView = itemView.findViewById(R.id.tv_author_sign);
            authorOnlineView = itemView.findViewById(R.id.tv_author_online);
            attentionView = itemView.findViewById(R.id.tv_attention);
            videoRootLayout = itemView.findViewById(R.id.ll_root_video);
            imagesRootLayout = itemView.findViewById(R.id.ll_root_images);
            topLayout = itemView.findViewById(R.id.ivideo_view_top);
            coverImageView = itemView.findViewById(R.id.ivideo_img_pic);
            titleView3 = itemView.findViewById(R.id.ivideo_text_title);
            emptyView = itemView.findViewById(R.id.ivideo_view_empty);
            commentCountView = itemView.findViewById(R.id.ivideo_text_comment);
            commentStyleView = itemView.findViewById(R.id.ivideo_text_comment_style);
            durationView = itemView.findViewById(R.id.ivideo_text_video_time);
            watchCountView = itemView.findViewById(R.id.ivideo_text_video_read);
            likeView2 = itemView.findViewById(R.id.ivideo_text_like);
            shareView = itemView.findViewById(R.id.tv_share_all);
            loadingWheel = itemView.findViewById(R.id.player_center_progress);
            playView = itemView.findViewById(R.id.ivideo_play);
            moreView = itemView.findViewById(R.id.ivideo_img_more);
            //图集
            imagesRecycler = itemView.findViewById(R.id.recycler_plaza_images);
            singleImageView = itemView.findViewById(R.id.img_images_one);
            imagesEmptyView = itemView.findViewById(R.id.empty_view_images);
            //广告
            bottomAdLayout = itemView.findViewById(R.id.layout_bottom_ad);
            adDetailView = itemView.findViewById(R.id.tv_detail);
            adMoreView = itemView.findViewById(R.id.iv_ad_more);
            adTipWatchView = itemView.findViewById(R.id.tv_ad_tip_watch);
            gdtAdLayout = itemView.findViewById(R.id.ll_gdt_ad);
            adLikeView = itemView.findViewById(R.id.tv_ad_like);

            socialLineView = itemView.findViewById(R.id.view_social_line);
            topSocialLayout = itemView.findViewById(R.id.rl_social_top);
            topSocialLineView = itemView.findViewById(R.id.line_top_social_home);
            homeLeftLayout = itemView.findViewById(R.id.ll_social_home_left);
            topTimeView = itemView.findViewById(R.id.tv_top_social_home_time);
        }

        /**
         * Converts the RecyclerView layout position to an index into getData(). For example, with
         * one header, layout position 3 becomes data index 2.
         */
        public int getDataPosition() {
            return getLayoutPosition() - getHeaderLayoutCount();
        }

        /**
         * Shows exactly one of the ad bottom bar and the video bottom bar; a missing bar is
         * skipped.
         */
        public void setBottomAdVisible(boolean isAdVisible) {
            if (bottomAdLayout != null) {
                bottomAdLayout.setVisibility(isAdVisible ? View.VISIBLE : View.GONE);
            }
            if (bottomVideoLayout != null) {
                bottomVideoLayout.setVisibility(isAdVisible ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Shows or hides the duration, title and play button together; views missing from the
         * layout are skipped.
         */
        public void setVideoInfoVisible(boolean isVisible) {
            if (durationView != null) {
                durationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            if (titleView3 != null) {
                titleView3.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            if (playView != null) {
                playView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Hooks for the hosting screen. onItemBound runs on every video or image bind, even when the
     * model is null. onPreviewToggled reports when the shared gallery is shown (true) and when its
     * preview callback fires (false).
     */
    public interface SocialCallback {
        void onViewDetached(SocialViewHolder holder);

        void onItemBound(SocialViewHolder holder, int position);

        void onPreviewToggled(boolean show);
    }

    /**
     * onClick receives a click-type code from this class with the row's bind-time position, model
     * and holder. onImageItemClick receives the image the gallery was opened at, plus start and
     * current indexes.
     */
    public interface OnItemClickListener {
        void onClick(int type, int position, VideoItemModel model, SocialViewHolder holder);

        void onImageItemClick(VideoItemModel model, ImageItemModel itemModel, int index, int curIndex);
    }
}
