/*
 * Shows a video chat message as a cover image. bindMessage parses type-4 JSON into a VideoInfo,
 * gives the cover a fixed width with the height kept at the source aspect ratio, and loads the
 * cover url. Taps and long presses go to the inherited action listener. It reads the message field
 * that updateMessage sets just before calling bindMessage. Subclasses can react to the final cover
 * size through onCoverSizeChanged.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.data.Msg;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentVideo;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

public class BaseVideoMsgHolder extends BaseItemHolder {

    protected SimpleDraweeView coverView;
    private int coverWidth;

    BaseVideoMsgHolder(View itemView, Context context) {
        super(itemView, context);
        coverView = itemView.findViewById(R.id.iv_message_image);
        // Same width rule as image rows: half the screen minus 50dp, for example 540 - 150 = 390px
        // at 1080px and density 3.
        coverWidth = this.screenWidth / 2 - DensityUtil.dip2px(50.0F);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int pos, @Nullable MsgExtModel extModel) {
        // Parses the message field rather than the parameter; both point to the same message after
        // updateMessage.
        VideoInfo info = parseVideoInfo(this.message);
        updateCoverSize(info.width, info.height);
        // A click handler is only attached when there is a cover url; otherwise it is cleared so
        // that a recycled row does not keep an old handler.
        if (!TextUtils.isEmpty(info.url)) {
            LoadImageUtil.loadImageBySize(coverView, LoadImageUtil.buildAdaptiveUrl(info.url), ScreenUtil.dp2pxInt(0));
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCoverClick(BaseVideoMsgHolder.this.message);
                }
            });
        } else {
            coverView.setOnClickListener(null);
        }
        loadAvatar();
        // Long-click always consumes the event and passes no text but the cover url.
        this.coverView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onMessageLongClick(null, BaseVideoMsgHolder.this.message, coverView, info == null ? null : info.url);
                }
                return true;
            }
        });
    }

    protected VideoInfo parseVideoInfo(Msg message) {
        VideoInfo info = new VideoInfo();
        // type 4: video message
        if (4 == message.getType()) {
            MsgContentVideo video = JsonUtil.fromJson(message.getContent(), MsgContentVideo.class);
            if (video != null) {
                info.url = video.getUrl();
                info.videoId = video.getVideoId();
                if (!TextUtils.isEmpty(video.getSize())) {
                    // A "width,height" string such as "720,1280" gives 720 and 1280; any other
                    // shape leaves both sizes at 0.
                    String[] sizeArray = video.getSize().split(",");
                    if (sizeArray != null && sizeArray.length == 2) {
                        info.width = NumberUtil.parseInt(sizeArray[0], 0);
                        info.height = NumberUtil.parseInt(sizeArray[1], 0);
                    }
                }
            }
        }
        return info;
    }

    private void updateCoverSize(int width, int height) {
        int realHeight = 0;
        if (width != 0 && height != 0) {
            // Keeps the aspect ratio at the fixed width: 720x1280 with width 390 gives 1280 * 390
            // / 720 = 693. A zero dimension, or a result that rounds down to 0, falls back to a
            // square.
            realHeight = height * coverWidth / width;
        }
        if (realHeight == 0) {
            realHeight = coverWidth;
        }
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        if (params != null) {
            if (params.width != coverWidth) {
                params.width = coverWidth;
            }
            if (params.height != realHeight) {
                params.height = realHeight;
            }
        }
        coverView.setLayoutParams(params);
        // The hook runs on each bind after the size is applied; the default does nothing.
        onCoverSizeChanged(coverWidth, realHeight);
    }

    protected void onCoverSizeChanged(int width, int height) {

    }

    private void notifyCoverClick(@NonNull Msg message) {
        if (actionListener != null) {
            // Cover taps are reported through the same image callback as image messages, keyed by
            // client message id.
            actionListener.onMessageImageReady(message.getClient_msg_id(), coverView);
        }
    }

    public class VideoInfo {
        String url;
        String videoId;
        int width;
        int height;
    }
}
