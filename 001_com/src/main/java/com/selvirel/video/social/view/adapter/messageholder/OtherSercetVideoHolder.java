/*
 * Binds a locked video message from the other party. It parses type 54 content into the URL, video
 * id and size that the base video holder uses, and scales a lock icon over the cover each time the
 * base reports the cover size. The sender's avatar is loaded after the base bind and is clickable.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentVideo;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.social.R;

public class OtherSercetVideoHolder extends BaseVideoMsgHolder {
    protected ImageView lockIcon;

    public OtherSercetVideoHolder(View itemView, Context context) {
        super(itemView, context);
        lockIcon = itemView.findViewById(R.id.iv_message_lock);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        super.bindMessage(this.message, position, prev);
        loadAvatar();
    }

    @Override
    protected VideoInfo parseVideoInfo(Msg message) {
        VideoInfo videoInfo = new VideoInfo();
        if (54 == message.getType()) {
            MsgContentVideo videoContent = JsonUtil.fromJson(message.getContent(), MsgContentVideo.class);
            if (videoContent != null) {
                videoInfo.url = videoContent.getUrl();
                videoInfo.videoId = videoContent.getVideoId();
                if (!TextUtils.isEmpty(videoContent.getSize())) {
                    String size[] = videoContent.getSize().split(",");
                    if (null != size && size.length == 2) {
                        videoInfo.width = NumberUtil.parseIntOrDefault(size[0], 0);
                        videoInfo.height = NumberUtil.parseIntOrDefault(size[1], 0);
                    }
                }
            }
        }
        return videoInfo;
    }

    @Override
    protected void onCoverSizeChanged(int imageWidth, int imageHeight) {
        super.onCoverSizeChanged(imageWidth, imageHeight);
        if (lockIcon != null) {
            int size;
            // Landscape covers size the lock at half the height, others at a third of the width;
            // for example, 1280x720 gives 360 and 720x1280 gives 240. A size of 0 or less skips
            // the update.
            if (imageWidth > imageHeight) {
                size = imageHeight / 2;
            } else {
                size = imageWidth / 3;
            }
            if (size > 0) {
                ViewGroup.LayoutParams layoutParams = lockIcon.getLayoutParams();
                if (null != layoutParams) {
                    if (layoutParams.width != size) {
                        layoutParams.width = size;
                    }
                    if (layoutParams.height != size) {
                        layoutParams.height = size;
                    }
                } else {
                    // New params are created only if the icon had none, then set so the new size
                    // is applied.
                    layoutParams = new ViewGroup.LayoutParams(size, size);
                }
                lockIcon.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }
}
