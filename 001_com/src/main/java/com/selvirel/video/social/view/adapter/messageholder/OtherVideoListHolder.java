/*
 * Renders a received message listing up to four videos as a row of square thumbnails inside a
 * bubble of fixed width. bindMessage parses the message JSON and clears tiles left from an earlier
 * bind. It then rebuilds one FrameLayout per video, holding a play icon or, on the last of
 * several, a "more" overlay. The title depends on whether the list is a collection. A tap opens
 * the author's home page and reports a statistics event, and a long press is forwarded to the
 * action listener.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.router.Router;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentVideoList;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgVideoListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import statistic.report.ReportUtil;

public class OtherVideoListHolder extends BaseItemHolder {

    private LinearLayout videosLayout;
    private LinearLayout videoLayout;
    private TextView titleView;

    /**
     * Computed once in the static initializer and shared by all instances; it is not recomputed
     * afterwards.
     */
    private static int contentWidth = 0;

    static {
        {
            // screen width minus both avatars, their margins and the bubble padding
            Resources res = ContextUtil.getContext().getResources();
            // ContextUtil.getContext() must already return a usable context when this class is
            // first loaded.
            contentWidth = ScreenUtil.getScreenWidth() - res.getDimensionPixelSize(R.dimen.avatar_im) * 2
                    - res.getDimensionPixelSize(R.dimen.avatar_im_margin) * 2
                    - res.getDimensionPixelSize(R.dimen.text_im_padding) * 2 - DensityUtil.dp2px(20);
        }
    }

    public OtherVideoListHolder(View itemView, Context context) {
        super(itemView, context);
        videosLayout = itemView.findViewById(R.id.layout_message_content_videos);
        videoLayout = itemView.findViewById(R.id.layout_message_content_video);
        titleView = itemView.findViewById(R.id.tv_message_content_title);
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        MsgContentVideoList data = JsonUtil.fromJson(message.getContent(), MsgContentVideoList.class);
        // A null parse result returns before anything is touched, so tiles, title and listeners
        // from an earlier bind of this recycled holder stay as they were.
        if (data == null) {
            return;
        }
        loadAvatar();
        // Removes tiles added by a previous bind; without this, each rebind would append more
        // thumbnails to the row.
        videoLayout.removeAllViewsInLayout();
        {
            // The outer bubble is forced to contentWidth wide and wrap-content tall on every bind
            // that parses.
            ViewGroup.LayoutParams lps = videosLayout.getLayoutParams();
            if (lps != null) {
                if (lps.width != contentWidth) { lps.width = contentWidth; }
                if (lps.height != ViewGroup.LayoutParams.WRAP_CONTENT) { lps.height = ViewGroup.LayoutParams.WRAP_CONTENT; }
            } else {
                lps = new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            videosLayout.setLayoutParams(lps);
        }

        // With no images the row stays empty, and neither the title nor the click listeners are
        // set for this bind.
        if (ListUtils.isEmpty(data.getImages())) {
            return;
        }
        final int spacing = DensityUtil.dp2px(9);
        final int maxVideoCount = 4;
        // Tile side for four tiles with three gaps. Example at density 3 with contentWidth 900:
        // (900 - 108 - 3*27) / 4 = 177 px. The play icon is then 88 px, below the 150 px cap.
        int width = (contentWidth - DensityUtil.dp2px(36) - spacing * (maxVideoCount - 1)) / maxVideoCount;
        int largestPlayIconSize = DensityUtil.dp2px(50);
        int playIconSize = width / 2;
        if (playIconSize > largestPlayIconSize) {
            playIconSize = largestPlayIconSize;
        }

        // At most four tiles are built; a list of six videos still shows four.
        int count = (data.getImages().size() > maxVideoCount ? maxVideoCount : data.getImages().size());
        for (int i = 0; i < count; i++) {
            MsgVideoListModel model = data.getImages().get(i);
            FrameLayout videoContainer = new FrameLayout(context);
            // Tile containers are square, width by width; the thumbnail inside fills them
            // centered.
            LinearLayout.LayoutParams clps = new LinearLayout.LayoutParams(width, width);
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            lps.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lps);
            LoadImageUtil.loadImageWithScaleType(imageView,
                    LoadImageUtil.buildAdaptiveUrl(model.getUrl()),
                    R.color.color_ECECEC, ScreenUtil.dpToPx(0),
                    null, ScalingUtils.ScaleType.CENTER_CROP);
            videoContainer.addView(imageView);

            // the last tile of several shows a "more" overlay instead of a play icon
            if (count > 1 && i == (count - 1)) {
                final TextView tv = new TextView(context);
                tv.setText("更多");
                tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.color.tran30_black);
                FrameLayout.LayoutParams tlps = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                tlps.gravity = Gravity.CENTER;
                clps.setMargins(0, 0, 0, 0);
                videoContainer.addView(tv, tlps);
            } else {
                final ImageView ivPlayIcon = new ImageView(context);
                ivPlayIcon.setImageResource(R.drawable.icon_video_play);
                FrameLayout.LayoutParams tlps = new FrameLayout.LayoutParams(playIconSize, playIconSize);
                tlps.gravity = Gravity.CENTER;
                // Only non-last tiles get a right margin of spacing, which matches the three gaps
                // subtracted in the width formula.
                clps.setMargins(0, 0, spacing, 0);
                videoContainer.addView(ivPlayIcon, tlps);
            }
            videoLayout.addView(videoContainer, clps);
        }

        boolean isCollection = data.isCollect();
        // The title is one of two fixed strings, chosen by isCollect.
        titleView.setText(isCollection ? "我收藏了这些视频" : "我正在看这些视频");
        // The listener captures this bind's data and flag, so each bind with images replaces the
        // one from the previous message.
        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorHome(data.getAuthorId(), isCollection);
            }
        });
        videosLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (actionListener != null) {
                    // Passes videoLayout as the anchor view and the author id as the extra
                    // argument.
                    actionListener.onMessageLongClick(null, message, videoLayout, data != null ? data.getAuthorId() : null);
                }
                return true;
            }
        });
    }

    /**
     * Builds an Author carrying only the id and routes to the author home with page 1. It then
     * reports event 318 with type 50 and action "4". The message id is the numeric id when
     * positive and otherwise the message's ext string.
     */
    private void openAuthorHome(String authorId, boolean isCollection) {
        Author author = new Author();
        author.setId(authorId);
        String tabId;
        Router.build("qkan://app/social_author_home")
                .with("social_author_page", 1)
                .with("extra_social_author_info", author)
                .go(context);
        tabId = "4";
        ReportUtil.reportEvent318(new ReportInfo()
                .setId(userInfo != null ? userInfo.getUserId() : null)
                .setFrom(chatId)
                .setType(String.valueOf(50))
                .setMsgId(message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) : message.getExt())
                .setAction(tabId)
                .setValue(authorId));
    }

}
