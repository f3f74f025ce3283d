/*
 * Shows an image chat message. bindMessage parses the message JSON into an ImageInfo holding a url
 * and a size. It gives the view a fixed width with the height kept at the source aspect ratio,
 * loads the image, and wires click and long-click to the inherited actionListener. It parses the
 * message field rather than its parameter, so it relies on BaseItemHolder.updateMessage having
 * stored the message first. Subclasses can react to the computed size through onImageSizeChanged.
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
import com.brinotia.innotechchat.data.MsgContentImage;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

abstract class BaseImageMsgHolder extends BaseItemHolder {

    protected SimpleDraweeView imageView;
    private int imageWidth;

    BaseImageMsgHolder(View itemView, Context context) {
        super(itemView, context);
        imageView = itemView.findViewById(R.id.iv_message_image);
        // screenWidth is filled in by the super constructor, so it is ready here: for example half
        // of 1080px minus 50dp at density 3 gives 540 - 150 = 390px.
        imageWidth = this.screenWidth / 2 - DensityUtil.dip2px(50.0F);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int pos, @Nullable MsgExtModel extModel) {
        // Reads the field set by updateMessage just before bindMessage is called.
        ImageInfo info = parseImageInfo(this.message);
        updateImageSize(info.width, info.height);
        // A click handler is only attached when there is a url; otherwise it is cleared so that a
        // recycled row does not keep the previous message's handler.
        if (!TextUtils.isEmpty(info.url)) {
            LoadImageUtil.loadImageBySize(imageView, LoadImageUtil.buildAdaptiveUrl(info.url), ScreenUtil.dp2pxInt(0));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyImageClick(BaseImageMsgHolder.this.message);
                }
            });
        } else {
            imageView.setOnClickListener(null);
        }
        loadAvatar();
        // Long-click always consumes the event and passes no text but the parsed image url, so the
        // listener can offer image actions.
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onMessageLongClick(null, BaseImageMsgHolder.this.message, imageView, info != null ? info.url : null);
                }
                return true;
            }
        });
    }

    /**
     * Message types other than 2 and 11 return an empty info with a null url and 0 by 0 size,
     * which updateImageSize turns into a square.
     */
    protected ImageInfo parseImageInfo(Msg message) {
        ImageInfo info = new ImageInfo();
        // type 2: single image, type 11: image set
        if (2 == message.getType()) {
            MsgContentImage image = JsonUtil.fromJson(message.getContent(), MsgContentImage.class);
            if (image != null) {
                info.url = image.getUrl();
                if (!TextUtils.isEmpty(image.getSize())) {
                    // The size is a "width,height" string: "800,600" gives 800 and 600. Any string
                    // that does not split into exactly two parts leaves both at 0.
                    String[] sizeArray = image.getSize().split(",");
                    if (sizeArray != null && sizeArray.length == 2) {
                        info.width = NumberUtil.parseInt(sizeArray[0], 0);
                        info.height = NumberUtil.parseInt(sizeArray[1], 0);
                    }
                }
            }
        } else if (11 == message.getType()) {
            MsgContentImages images = JsonUtil.fromJson(message.getContent(), MsgContentImages.class);
            if (images != null) {
                String[] urls = images.getUrls();
                if (urls != null && urls.length > 0) {
                    // With exactly three urls the middle one is shown; with any other count the
                    // last one is shown.
                    if (urls.length == 3) {
                        info.url = urls[1];
                    } else {
                        info.url = urls[urls.length - 1];
                    }
                }
                String[] sizes = images.getSizes();
                if (sizes != null && sizes.length > 0) {
                    // The size always comes from the first entry, whichever url was picked.
                    String sizeValue = sizes[0];
                    if (!TextUtils.isEmpty(sizeValue)) {
                        String[] sizeArray = sizeValue.split(",");
                        if (sizeArray != null && sizeArray.length == 2) {
                            info.width = NumberUtil.parseInt(sizeArray[0], 0);
                            info.height = NumberUtil.parseInt(sizeArray[1], 0);
                        }
                    }
                }
            }
        }
        return info;
    }

    private void updateImageSize(int width, int height) {
        int adjustHeight = 0;
        // Height keeps the aspect ratio at the fixed width, multiplying before dividing: 800x600
        // with width 390 gives 600 * 390 / 800 = 292. A zero dimension, or a result that rounds
        // down to 0, falls back to a square.
        if (width != 0 && height != 0) {
            adjustHeight = height * imageWidth / width;
        }
        if (adjustHeight == 0) {
            adjustHeight = imageWidth;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            if (params.width != imageWidth) {
                params.width = imageWidth;
            }
            if (params.height != adjustHeight) {
                params.height = adjustHeight;
            }
        }
        imageView.setLayoutParams(params);
        // The hook runs on each bind after the size is applied, with the final width and height;
        // the default does nothing.
        onImageSizeChanged(imageWidth, adjustHeight);
    }

    protected void onImageSizeChanged(int imageWidth, int imageHeight) {

    }

    private void notifyImageClick(@NonNull Msg message) {
        if (actionListener != null) {
            // Reports the tapped image by its client-side message id together with the view, so
            // the listener can open it from that view.
            actionListener.onMessageImageReady(message.getClient_msg_id(), imageView);
        }
    }

    public class ImageInfo {
        String url;
        int width;
        int height;
    }
}
