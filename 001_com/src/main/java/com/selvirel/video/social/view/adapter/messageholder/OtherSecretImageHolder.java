/*
 * Binds a locked image message from the other party. It supplies its own parser for type 51
 * content and scales a lock icon over the image whenever the base holder reports the displayed
 * image size. The sender's avatar is loaded after the base bind and is clickable.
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
import com.selvirel.sdk.social.model.MsgContentImageSecret;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.social.R;

public class OtherSecretImageHolder extends BaseImageMsgHolder {
    private ImageView lockIcon;

    public OtherSecretImageHolder(View itemView, Context context) {
        super(itemView, context);
        lockIcon = itemView.findViewById(R.id.iv_message_lock);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        super.bindMessage(this.message, position, prev);
        loadAvatar();
    }

    @Override
    protected ImageInfo parseImageInfo(Msg message) {
        ImageInfo imageInfo = new ImageInfo();
        if (51 == message.getType()) {
            MsgContentImageSecret imageContent = JsonUtil.fromJson(message.getContent(), MsgContentImageSecret.class);
            if (imageContent != null) {
                imageInfo.url = imageContent.getUrl();
                if (!TextUtils.isEmpty(imageContent.getSize())) {
                    String size[] = imageContent.getSize().split(",");
                    if (null != size && size.length == 2) {
                        imageInfo.width = NumberUtil.parseIntOrDefault(size[0], 0);
                        imageInfo.height = NumberUtil.parseIntOrDefault(size[1], 0);
                    }
                }
            }
        }
        return imageInfo;
    }

    @Override
    protected void onImageSizeChanged(int imageWidth, int imageHeight) {
        super.onImageSizeChanged(imageWidth, imageHeight);
        if (lockIcon != null) {
            int size;
            // The lock is a square sized from the image: for a landscape 300x200 image, 200 / 2 =
            // 100; otherwise width / 3, so 200x300 gives 66. A size of 0 leaves the icon
            // unchanged.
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
                    // New params are built only when the icon had none; either way they are
                    // reapplied so the size change takes effect.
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
