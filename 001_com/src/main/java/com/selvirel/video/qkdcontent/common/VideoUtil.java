/*
 * Static helpers that turn video item models into what the player, download and feed screens need.
 * They choose a playable resolution for the network, convert an item into an offline download
 * entity, build the JSON report extras, pick a random next video, and decide whether playback
 * should continue on its own. bindVideoItem() fills a list view holder in a fixed order: cover,
 * title with tag, counts, duration, comment style, then the gap-style layout. It calls
 * setTitleWithTag(), getUsableVideoRes(), applyCommentStyle() and the label helpers along the way.
 * The class keeps no state of its own and reads only the model, preferences and the AB test
 * config; the short wrappers at the end delegate to these helpers.
 */
package com.selvirel.video.qkdcontent.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.spannable.SpannableUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import statistic.report.ReportUtil;

/**
 * 视频结构的工具类
 */
public class VideoUtil {

    /**
     * Requires a non-empty id and title, then takes the wifi-tier resource and accepts it only
     * when its url is non-empty and its file type is exactly "mp4".
     */
    public static boolean isPlayableMp4Video(VideoItemModel videoItemModel) {
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId()) || TextUtils.isEmpty(videoItemModel.getTitle())) {
            return false;
        }

        // Passing true picks the resource as if on wifi, whatever the current connection, so the
        // answer matches what a download would fetch.
        VideoModel.VideoRes res = getUsableVideoResForNetwork(videoItemModel.getVideoInfo(), true);
        if (res == null || TextUtils.isEmpty(res.getUrl()) || !TextUtils.equals(res.getFileType(), "mp4")) {
            return false;
        }

        return true;
    }

    /**
     * Returns null under the same id, title and url checks as isPlayableMp4Video(), but any file
     * type is accepted here.
     */
    public static OfflineVideoEntity toOfflineVideoEntity(VideoItemModel videoItemModel, boolean isSmallVideo) {
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId()) ||
                TextUtils.isEmpty(videoItemModel.getTitle())) {
            return null;
        }

        VideoModel.VideoRes res = getUsableVideoResForNetwork(videoItemModel.getVideoInfo(), true);
        if (res == null || TextUtils.isEmpty(res.getUrl())) {
            return null;
        }

        OfflineVideoEntity offlineVideoEntity = new OfflineVideoEntity();
        offlineVideoEntity.setVideoId(videoItemModel.getId());
        offlineVideoEntity.setUrl(res.getUrl());
        offlineVideoEntity.setTitle(videoItemModel.getTitle());
        offlineVideoEntity.setCoverImage(videoItemModel.getCoverImgUrl());
        offlineVideoEntity.setDuration(videoItemModel.getDuration());
        // Download progress starts at zero; the total comes from the resource's size string.
        offlineVideoEntity.setCurrentSize((double) 0);
        offlineVideoEntity.setTotalSize(parseTotalSize(res.getSize()));
        offlineVideoEntity.setWidth(res.getWidth());
        offlineVideoEntity.setSmallVideo(isSmallVideo);
        offlineVideoEntity.setHeight(res.getHeight());
        return offlineVideoEntity;
    }

    /**
     * Drops the last character as a unit and parses the rest, so "12.5M" gives 12.5. Empty or
     * one-character strings give 0, and unparsable text falls back to 0 through NumberUtil. The
     * unit is not applied, so the number stays in whatever unit the string used.
     */
    private static Double parseTotalSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0D;
        }

        if (size.length() <= 1) {
            return 0D;
        }

        // 去掉最后一位单位字符
        String floatSize = size.substring(0, size.length() - 1);
        return NumberUtil.parseDouble(floatSize, 0D);
    }

    /**
     * 获取符合当前网络环境的分辨率
     */
    public static VideoModel.VideoRes getUsableVideoRes(VideoModel videoModel) {
        // The live connection decides the tier: on wifi the wifi resource is chosen, otherwise the
        // mobile one.
        return getUsableVideoResForNetwork(videoModel, NetworkUtil.isWifi(ContextUtil.getContext()));
    }

    /**
     * A null model yields null; the actual choice of resource is made by VideoModel.
     */
    public static VideoModel.VideoRes getUsableVideoResForNetwork(VideoModel videoModel, boolean isWifi) {
        VideoModel.VideoRes videoRes = null;
        if (videoModel != null) {
            videoRes = videoModel.getUsableVideoResDependOnNewWork(isWifi);
        }
        return videoRes;
    }

    /**
     * 判断是否是在设备可接受的比例范围内(4:3)以内，如果比例为 0 或其他异常情况暂时认为可接受
     * @param videoRes 视频的清晰度信息
     */
    public static boolean isSuitableRatio(VideoModel.VideoRes videoRes) {
        // A missing resource is treated as acceptable, so callers do not reject a video for lack
        // of size data.
        if (videoRes == null) {
            return true;
        }
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        if (width > 0 && height > 0) {
            // Screen width over height; a 1080x1920 screen gives 0.5625.
            float ratio = (float) width / height;
            if (ratio == 0f) {
                return true;
            }
            // The resource's videoRatio() divided by the screen ratio must not exceed 1.33. For a
            // 0.5625 screen, that allows a videoRatio up to about 0.748.
            return videoRes.videoRatio() / ratio <= 1.33;
        }
        return true;
    }

    public static String buildReportExtend(VideoItemModel model, String isAuto, String showViews,
                                           String replay, String continuePlay) {
        // Same extras, with target_page fixed at 0.
        return buildReportExtendWithTargetPage(model, isAuto, showViews, replay, continuePlay, 0);
    }

    public static String buildReportExtendWithTargetPage(VideoItemModel model, String isAuto,
                                                         String showViews, String replay,
                                                         String continuePlay, int targetPage) {
        // Starts from the model's own report map. Empty arguments are skipped, so keys already in
        // the map with those names keep their values. target_page is always written.
        LinkedHashMap<String, String> extend = model.getReportExtend();
        if (extend == null) {
            extend = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(isAuto)) {
            extend.put("is_auto", isAuto);
        }
        if (!TextUtils.isEmpty(showViews)) {
            extend.put("show_view", showViews);
        }
        if (!TextUtils.isEmpty(replay)) {
            extend.put("replay", replay);
        }
        if (!TextUtils.isEmpty(continuePlay)) {
            extend.put("continue_play", continuePlay);
        }
        extend.put("target_page", "" + targetPage);
        return new JSONObject(extend).toString();
    }

    public static String getAlgorithmId(VideoItemModel model) {
        LinkedHashMap<String, String> extend = model.getReportExtend();
        // Yields null when the map is missing, empty or has no "algorithm_id" entry.
        return extend != null && !extend.isEmpty() ? extend.get("algorithm_id") : null;
    }

    /**
     * Returns null for a null or empty list. With no current model, any element is returned at
     * random.
     */
    public static VideoItemModel pickRandomVideo(List<VideoItemModel> data, VideoItemModel currentModel) {
        VideoItemModel nextModel = null;
        if (data == null || data.size() == 0) {
            return nextModel;
        }

        if (currentModel == null) {
            return data.get(new Random().nextInt(data.size()));
        } else {
            int nextPlayIndex = new Random().nextInt(data.size());
            VideoItemModel randomModel = data.get(nextPlayIndex);
            // 随机到当前视频时改选相邻的视频
            if (TextUtils.equals(randomModel.getId(), currentModel.getId())) {
                if (nextPlayIndex > 0 && ListUtils.isValidIndex(nextPlayIndex - 1, data)) {
                    return data.get(nextPlayIndex - 1);
                } else if (ListUtils.isValidIndex(1, data)) {
                    return data.get(1);
                }
            }
            nextModel = randomModel;
        }

        return nextModel;
    }

    public static boolean isWifiContinueEnabled() {
        // The "wifi_continue" preference defaults to true when never set.
        boolean isWifiContinue = SpUtil.getData("wifi_continue", true);

        Context context = ContextUtil.getContext();
        if (context == null) {
            // Without an app context only the preference decides, since the network cannot be
            // checked.
            return isWifiContinue;
        }

        // Both conditions must hold: the preference is on, and the device is on wifi or the AB
        // config allows auto-continue on 4G.
        return isWifiContinue && (NetworkUtil.isWifi(context) || AbTestManager.getInstance().isAutoContinuePlay4g());
    }

    /**
     * In label mode, the album button is shown and the read count hidden. Otherwise the read count
     * is shown only when its text is non-empty, which relies on bindVideoItem() having set it.
     */
    public static void toggleBadgeVisibility(VideoAdapter.VideoViewHolder holder, boolean isLabel) {
        if (holder == null) {
            return;
        }

        if (holder.albumDetailButton != null) {
            holder.albumDetailButton.setVisibility(isLabel ? View.VISIBLE : View.GONE);
        }

        if (holder.readCount != null) {
            holder.setReadVisibility(!isLabel && !TextUtils.isEmpty(holder.readCount.getText()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both model and holder are dereferenced without checks. The steps run in order because later
     * ones override earlier ones: the read-count check reads the album button's visibility, and
     * the gap-style switch at the end resets the read and like visibility set above.
     */
    public static void bindVideoItem(Context context, VideoAdapter.VideoViewHolder holder, VideoItemModel model, boolean isLabel, boolean isFlowReport) {
        String imgUrl = model.getCoverImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && holder.coverImage2 != null) {
            // Cover is requested as a webp url with a zero corner radius.
            LoadImageUtil.loadImageBySize(holder.coverImage2, LoadImageUtil.buildWebpUrl(imgUrl), ScreenUtil.dip2px(0));
        }

        if (holder.loadingWheel != null) {
            holder.loadingWheel.setVisibility(View.GONE);
        }

        // Hiding the album button in label mode also makes the read-count block below run.
        if (isLabel && holder.albumDetailButton != null) {
            holder.albumDetailButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getTitle())) {
            // titleText is preferred; headerTitle is used only for holders without it.
            if (holder.titleText != null) {
                setTitleWithTag(context, holder.titleText, model.isVideoAlbum(), model.getTag(), model.getEpisode(), model.getTitle());
            } else if (holder.headerTitle != null) {
                setTitleWithTag(context, holder.headerTitle, model.isVideoAlbum(), model.getTag(), model.getEpisode(), model.getTitle());
            }
        }

        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(model.getVideoInfo());
        // When no resource fits the network, binding stops here. Counts, duration, comment, like
        // and gap-style views keep whatever a previous bind left in them.
        if (videoRes == null) {
            return;
        }

        // The watch count is touched only in label mode, or when the album button is absent or
        // hidden. Empty text and "0" both clear and hide it.
        if (isLabel || holder.albumDetailButton == null || holder.albumDetailButton.getVisibility() == View.GONE) {
            if (!TextUtils.isEmpty(model.getWatchNum()) && !"0".equals(model.getWatchNum())) {
                holder.setReadVisibility(View.VISIBLE);
                if (holder.readCount != null) {
                    holder.readCount.setText(TextUtil.formatNumberText(model.getWatchNum()));
                }
            } else {
                if (holder.readCount != null) {
                    holder.readCount.setText("");
                }
                holder.setReadVisibility(View.GONE);
            }
        }

        if (holder.videoTime != null) {
            // Hides on an empty resource duration or a model duration of "0", otherwise shows the
            // duration.
            if (TextUtils.isEmpty(videoRes.getDuration()) || "0".equals(model.getDuration())) {
                holder.videoTime.setVisibility(View.GONE);
            } else {
                holder.videoTime.setText(model.getDuration());
                holder.videoTime.setVisibility(View.VISIBLE);
            }
        }

        model.getAuthor();

        if (holder.commentCount != null) {
            // The literal "null" is treated as missing too. The else branch clears the text but
            // leaves visibility as it was.
            if (!TextUtils.isEmpty(model.getCommentNum())
                    && !TextUtils.equals(model.getCommentNum(), "0")
                    && !TextUtils.equals(model.getCommentNum(), "null")) {
                holder.commentCount.setText(TextUtil.formatCount(NumberUtil.parseLong(model.getCommentNum(), 0L)));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setText("");
            }

            // Runs after the count text is set, so the AB style can still hide the count or strip
            // its icons.
            applyCommentStyle(holder.commentCount, holder.commentStyle);
        }

        if (holder.likeCount != null) {
            if (TextUtils.isEmpty(model.getThumbsNum())) {
                holder.likeCount.setText("");
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.GONE);
                }
            } else {
                // The same formatted count is used both for likeCount and for likeNewText, which
                // adds the 赞 suffix.
                holder.likeCount.setText(TextUtil.formatCount(NumberUtil.parseLong(model.getThumbsNum(), 0L)));
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.VISIBLE);
                    holder.likeNewText.setText(TextUtil.formatCount(NumberUtil.parseLong(model.getThumbsNum(), 0L)) + "赞");
                }
            }
            holder.likeCount.setVisibility(View.VISIBLE);
            int isLike = model.getHasThumbs();
            // Only a value of exactly 1 marks the item as liked; it sets the view's selected
            // state.
            boolean like = (isLike == 1);
            holder.likeCount.setSelected(like);
        }

        if (isFlowReport) {
            // Runs before the switch, so gap-style visibility settings apply afterwards.
            holder.hideRecommend();
        }
        // Style 0 is plain, with no divider and the bottom row shown. Style 1 adds a 20dp dark
        // divider and hides the bottom row and counts. Style 2 adds a 10dp white divider and
        // leaves read visibility as set above. Style 3 shows the bottom row, read count and like
        // text. Style 4 switches on labels. Any other value changes nothing here.
        switch (model.getVideoGapStyle()) {
            case 0:
                if (holder.dividerLine != null) {
                    holder.dividerLine.setVisibility(View.GONE);
                }
                if (holder.bottomVideoLayout != null) {
                    holder.bottomVideoLayout.setVisibility(View.VISIBLE);
                }
                holder.setReadVisibility(View.VISIBLE);
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (holder.dividerLine != null) {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                    holder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(20.0F);
                }
                if (holder.bottomVideoLayout != null) {
                    holder.bottomVideoLayout.setVisibility(View.GONE);
                }
                holder.setReadVisibility(View.GONE);
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (holder.dividerLine != null) {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.dividerLine.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                    holder.dividerLine.getLayoutParams().height = ScreenUtil.dp2px(10.0F);
                }
                if (holder.bottomVideoLayout != null) {
                    holder.bottomVideoLayout.setVisibility(View.GONE);
                }
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (holder.dividerLine != null) {
                    holder.dividerLine.setVisibility(View.GONE);
                }
                if (holder.bottomVideoLayout != null) {
                    holder.bottomVideoLayout.setVisibility(View.VISIBLE);
                }
                holder.setReadVisibility(View.VISIBLE);
                if (holder.likeNewText != null) {
                    holder.likeNewText.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (holder.dividerLine != null) {
                    holder.dividerLine.setVisibility(View.GONE);
                }
                if (holder.bottomVideoLayout != null) {
                    holder.bottomVideoLayout.setVisibility(View.VISIBLE);
                }
                // Labels replace the read count; without labels, the read count returns and the
                // like text is hidden.
                if (!ListUtils.isEmpty(model.getLables())) {
                    if (holder.labelLayout != null) {
                        holder.labelLayout.setVisibility(View.VISIBLE);
                    }
                    holder.setReadVisibility(View.GONE);
                    if (holder.likeNewText != null) {
                        holder.likeNewText.setVisibility(View.VISIBLE);
                    }
                    int labelCount = model.getLables().size();
                    // Both category views must exist, or no label text is set at all. The first
                    // label is always filled.
                    if (holder.firstCategory != null && holder.secondCategory != null) {
                        holder.firstCategory.setText(model.getLables().get(0).getName());
                        holder.firstCategory.setTag(model.getLables().get(0));
                        // The listener reads the model's label list at click time, not at bind
                        // time.
                        holder.firstCategory.setOnClickListener(view -> {
                            openLabelVideoList(model.getLables().get(0));
                        });
                        // The second label appears only when it has a non-empty id and name and
                        // both names fit together on the row.
                        if (labelCount > 1
                                && !TextUtils.isEmpty(model.getLables().get(1).getId())
                                && !TextUtils.isEmpty(model.getLables().get(1).getName())) {
                            if (canFitLabelWidth(model.getLables().get(0).getName().length() + model.getLables().get(1).getName().length())) {
                                holder.secondCategory.setVisibility(View.VISIBLE);
                                holder.secondCategory.setText(model.getLables().get(1).getName());
                                holder.secondCategory.setTag(model.getLables().get(1));
                                holder.secondCategory.setOnClickListener(view -> {
                                    openLabelVideoList(model.getLables().get(1));
                                });
                            } else {
                                holder.secondCategory.setVisibility(View.GONE);
                            }
                        } else {
                            holder.secondCategory.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.labelLayout != null) {
                        holder.labelLayout.setVisibility(View.GONE);
                    }
                    holder.setReadVisibility(View.VISIBLE);
                    if (holder.likeNewText != null) {
                        holder.likeNewText.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Takes the combined character count of both label names. At density 3 on a 1080px screen, two
     * 2-character names need (4*13+260)=312dp=936px, which leaves 144px and passes. Two
     * 4-character names need 364dp=1092px, which leaves -12px and fails.
     */
    private static boolean canFitLabelWidth(int labelChars) {
        // 剩余宽度 = 屏幕宽度 - (标签字数 * 13 + 260)dp
        int wsLeftWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px((float) (labelChars * 13 + 260));
        // 如果开启分享，右插屏分享区域会遮挡部分区域
        return wsLeftWidth > (ShareEnableManager.getInstance().isShareEnabled() ? ScreenUtil.dp2px(33.0F) : 0);
    }

    /**
     * Opens the label's video list with the label as extra "extra_label", then reports the click
     * with the label's id and name.
     */
    private static void openLabelVideoList(VideoItemModel.VideoLabel videoLabel) {
        Router.build("qkan://app/label_video_list")
                .with("extra_label", videoLabel)
                .go(ContextUtil.getContext());
        ReportUtil.reportEvent265(new ReportInfo()
                .setId(videoLabel.getId())
                .setName(videoLabel.getName()));
    }

    /**
     * commentStyle is dereferenced without a check when the AB style is 1 or 2. A null config, or
     * any other style value, leaves both views untouched.
     */
    public static void applyCommentStyle(TextView commentCount, TextView commentStyle) {
        if (commentCount == null) {
            return;
        }

        AbTestConfig abTestEnity = AbTestManager.getInstance().getConfig();
        if (abTestEnity == null) {
            return;
        }
        switch (abTestEnity.getCommentStyle()) {
            // Style 1 hides the count and turns commentStyle into a centred 46x28dp "评论" button
            // with no icons.
            case 1:
                commentCount.setVisibility(View.GONE);
                commentStyle.setVisibility(View.VISIBLE);
                commentStyle.setText("评论");
                commentStyle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                commentStyle.getLayoutParams().height = ScreenUtil.dp2px(28.0F);
                commentStyle.getLayoutParams().width = ScreenUtil.dp2px(46.0F);
                commentStyle.setGravity(Gravity.CENTER);
                commentStyle.setBackgroundResource(R.drawable.selector_comment_style);
                commentStyle.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                // Style 2 shows both views and strips the count's icons, leaving bare text.
                commentStyle.setVisibility(View.VISIBLE);
                commentCount.setCompoundDrawables(null, null, null, null);
                break;
        }
    }

    /**
     * Only the exact string "0" counts as zero; "00" or "0.0" return true.
     */
    public static boolean isNonZeroNumber(String number) {
        return !TextUtils.isEmpty(number) && !TextUtils.equals(number, "0");
    }

    /**
     * A non-empty tag always wins. Without a tag, an album gets the fixed "连续剧" tag with the
     * episode inserted: episode "3" and title "X" give " 第3集 X". Otherwise the plain title is set.
     * Tags are 20dp high with white text.
     */
    public static void setTitleWithTag(Context context, TextView titleText, boolean isAlbum, String tag, String episode, String title) {
        if (titleText == null) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            if (isAlbum) {
                CharSequence spannable = SpannableUtil.buildTagSpannable("连续剧", String.format(" 第%1$s集 %2$s", episode, title),
                        DensityUtil.dp2px(20f),
                        context.getResources().getColor(R.color.white),
                        R.drawable.shape_tag_bg);
                titleText.setText(spannable);
            } else {
                titleText.setText(title);
            }
        } else {
            CharSequence spannable = SpannableUtil.buildTagSpannable(tag, " " + title, DensityUtil.dp2px(20f), context.getResources().getColor(R.color.white), R.drawable.shape_tag_bg);
            titleText.setText(spannable);
        }
    }

    // Names the video fragments call, mapped onto the helpers above.
    public static boolean isAutoPlayNext() { return isWifiContinueEnabled(); }
    public static boolean isAutoPlayNextEnabled() { return isWifiContinueEnabled(); }
    /**
     * isAlbum() and isValidAlbumId() run the same non-zero check.
     */
    public static boolean isAlbum(String albumId) { return isNonZeroNumber(albumId); }
    public static boolean isValidAlbumId(String albumId) { return isNonZeroNumber(albumId); }
    /**
     * canDownload() demands an mp4 resource, while toOfflineEntity() accepts any file type with a
     * url.
     */
    public static boolean canDownload(VideoItemModel model) { return isPlayableMp4Video(model); }
    public static OfflineVideoEntity toOfflineEntity(VideoItemModel model, boolean isSmallVideo) { return toOfflineVideoEntity(model, isSmallVideo); }
    public static VideoModel.VideoRes selectVideoRes(VideoModel videoModel) { return getUsableVideoRes(videoModel); }
    public static VideoItemModel pickNextVideo(List<VideoItemModel> data, VideoItemModel currentModel) { return pickRandomVideo(data, currentModel); }
    public static String buildExtra(VideoItemModel model, String isAuto, String showViews, String replay, String continuePlay) {
        return buildReportExtend(model, isAuto, showViews, replay, continuePlay);
    }
    public static void bindHolder(Context context, VideoAdapter.VideoViewHolder holder, VideoItemModel model, boolean isLabel, boolean isFlowReport) {
        // bindHolder() and updateHolder() perform the same full bind; neither does a partial
        // refresh.
        bindVideoItem(context, holder, model, isLabel, isFlowReport);
    }
    public static void updateHolder(Context context, VideoAdapter.VideoViewHolder holder, VideoItemModel model, boolean isLabel, boolean isFlowReport) {
        bindVideoItem(context, holder, model, isLabel, isFlowReport);
    }
    /**
     * Only badge visibility is changed; texts, counts and layout from an earlier bind stay.
     */
    public static void resetHolder(VideoAdapter.VideoViewHolder holder, boolean isLabel) { toggleBadgeVisibility(holder, isLabel); }
}
