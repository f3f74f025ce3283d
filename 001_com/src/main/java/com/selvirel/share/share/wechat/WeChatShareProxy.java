/*
 * Builds WeChat share requests from four kinds of image source (thumbnail URL, URL used directly
 * as the image path, app resource or in-memory bitmap) and sends each through the WeChat API on
 * its own new background thread. Each share method first stores its callback in the static
 * shareCallback. handleResponse, called by the callback activity when WeChat replies, maps the
 * reply's result code onto that callback. Because there is one static slot, a later share replaces
 * the callback of an earlier share that is still waiting. The mediaType value picks both the media
 * object in buildMediaObject and the transaction prefix in mediaTypeName: 2 image, 3 music, 4
 * video, and any other value a webpage. Exceptions inside the worker threads are caught and
 * discarded, so the callback hears nothing of them.
 */
package com.selvirel.share.share.wechat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selvirel.share.SocialUtils;
import com.selvirel.share.WeChat;
import com.selvirel.share.util.StringValidator;
import com.selvirel.util.ContextUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeChatShareProxy {
    /**
     * 支持朋友圈的最低微信API版本
     */
    public static final int timelineApiVersion = 0x21020001;
    /**
     * 分享结果回调接口实例
     */
    private static IWXShareCallback shareCallback;

    /**
     * <p>分享URL内容，缩略图从网络地址加载</p>
     *
     * @param mediaType   2-图片、3-音乐、4-视频、其他-链接
     * @param title       标题
     * @param description 描述
     * @param sharePage   链接
     * @param thumbUrl    缩略图网络地址
     * @param callback    回调接口
     * @param isTimeline  true-朋友圈、false-好友
     */
    public static void shareMediaFromUrl(final int mediaType, final String title, final String description, final String sharePage, final String thumbUrl, final IWXShareCallback callback, final boolean isTimeline, final boolean articleStyle, final String reportContent) {
        // The thumbnail is fetched and compressed on this thread, which keeps that work off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback is stored only once the thread runs. A reply handled before
                    // that point still reaches the previous callback.
                    shareCallback = callback;
                    String type = mediaTypeName(mediaType);
                    byte[] thumb = null;
                    String imgUrl = null;
                    thumb = SocialUtils.getValidImageBytes(thumbUrl);
                    // The downloaded bytes are also saved as a temporary image. Its path reaches
                    // the media object but is read only when mediaType is 2.
                    imgUrl = SocialUtils.saveTempUrlImage(thumb);
                    WXMediaMessage message = new WXMediaMessage(buildMediaObject(mediaType, sharePage, description, imgUrl, reportContent));
                    if (StringValidator.isNotEmpty(title))
                        message.title = title;
                    message.description = description;
                    // A null thumbnail leaves thumbData unset. Otherwise the bytes are
                    // recompressed with 28.0F as the size limit.
                    if (thumb != null)
                        message.thumbData = SocialUtils.compressBytesToMaxKb(thumb, 28.0F);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag is built from the type name, for example from "video"
                    // when mediaType is 4.
                    req.transaction = SocialUtils.makeUniqueName(type);
                    req.message = message;
                    // true posts to the timeline scene, and false sends to a chat session.
                    req.scene = (isTimeline) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    // The send result is ignored here; the outcome only arrives later through
                    // handleResponse.
                    WeChat.getApi().sendReq(req);
                } catch (Exception exp) {
                }
            }
        }).start();
    }

    /**
     * <p>分享URL内容，视频类型加载缩略图</p>
     * 参数同<code>WeChatShareProxy.shareMediaFromUrl</code>
     */
    public static void shareMediaWithThumb(final int mediaType, final String title, final String description, final String sharePage, final String thumbUrl, final IWXShareCallback callback, final boolean isTimeline, final boolean articleStyle, final String reportContent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareCallback = callback;
                    String type = mediaTypeName(mediaType);
                    // thumbUrl is passed as the image path, so for type 2 the URL string itself
                    // becomes the WXImageObject path with no download.
                    WXMediaMessage message = new WXMediaMessage(buildMediaObject(mediaType, sharePage, description, thumbUrl, reportContent));
                    if (StringValidator.isNotEmpty(title))
                        message.title = title;
                    message.description = description;
                    // Only type 4 (video) loads a thumbnail here, so music, image and link shares
                    // from this method carry no thumbData.
                    if (mediaType == 4) {
                        message.thumbData = SocialUtils.loadCompressedImage(thumbUrl, 28);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = SocialUtils.makeUniqueName(type);
                    req.message = message;
                    req.scene = (isTimeline) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    WeChat.getApi().sendReq(req);
                } catch (Exception exp) {
                }
            }
        }).start();
    }

    /**
     * <p>分享内置资源</p>
     * 参数同<code>WeChatShareProxy.shareMediaFromUrl</code>
     * 图片类型会把资源保存为本地图片用于发送，缩略图均取自资源
     *
     * @param mediaType 2-图片、3-音乐、4-视频、其他-链接
     */
    public static void shareMediaFromResource(final int mediaType, final String title, final String description, final String sharePage, final int mediaResId, final IWXShareCallback callback, final boolean isTimeline, final boolean articleStyle, final String reportContent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareCallback = callback;
                    String type = mediaTypeName(mediaType);
                    String imgUrl = null;
                    // Only the image type decodes the resource to JPEG and saves it as a temporary
                    // file. Other types pass a null path, which buildMediaObject never reads for
                    // them.
                    if (mediaType == 2) {
                        imgUrl = SocialUtils.saveTempUrlImage(SocialUtils.resourceToJpegBytes(ContextUtil.getContext(), mediaResId));
                    }
                    WXMediaMessage message = new WXMediaMessage(buildMediaObject(mediaType, sharePage, description, imgUrl, reportContent));
                    if (StringValidator.isNotEmpty(title))
                        message.title = title;
                    message.description = description;
                    // The thumbnail always comes from the same resource, scaled. A null result
                    // leaves thumbData unset.
                    byte[] thumbData = SocialUtils.resourceToScaledJpegBytes(ContextUtil.getContext(), mediaResId);
                    if (thumbData != null)
                        message.thumbData = thumbData;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = SocialUtils.makeUniqueName(type);
                    req.message = message;
                    req.scene = (isTimeline) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    WeChat.getApi().sendReq(req);
                } catch (Exception exp) {
                }
            }
        }).start();
    }

    /**
     * <p>分享位图</p>
     * 参数同<code>WeChatShareProxy.shareMediaFromUrl</code>
     */
    public static void shareMediaFromBitmap(final int mediaType, final String title, final String description, final String sharePage, final Bitmap mediaBmp, final IWXShareCallback callback, final boolean isTimeline, final boolean articleStyle, final String reportContent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareCallback = callback;
                    String type = mediaTypeName(mediaType);
                    // The bitmap is compressed with 10000 as the limit and saved as the full
                    // image. The same bytes are then recompressed to 28.0F for the thumbnail.
                    byte[] thumb = SocialUtils.compressBitmapToKb(mediaBmp, 10000);
                    String imgUrl = SocialUtils.saveTempUrlImage(thumb);
                    WXMediaMessage message = new WXMediaMessage(buildMediaObject(mediaType, sharePage, description, imgUrl, reportContent));
                    if (StringValidator.isNotEmpty(title))
                        message.title = title;
                    message.description = description;
                    if (thumb != null)
                        message.thumbData = SocialUtils.compressBytesToMaxKb(thumb, 28.0F);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = SocialUtils.makeUniqueName(type);
                    req.message = message;
                    req.scene = (isTimeline) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    WeChat.getApi().sendReq(req);
                } catch (Exception exp) {
                }
            }
        }).start();
    }

    /**
     * <p>是否安装了微信</p>
     *
     * @return boolean
     */
    public static boolean isWeChatInstalled() {
        return WeChat.getApi().isWXAppInstalled();
    }

    /**
     * <p>是否不支持朋友圈</p>
     *
     * @return boolean
     */
    public static boolean isTimelineUnsupported() {
        // Returns true when the installed app reports an API level below timelineApiVersion.
        return WeChat.getApi().getWXAppSupportAPI() < timelineApiVersion;
    }

    /**
     * <p>处理微信发出的响应</p>
     *
     * @param resp 响应实例
     */
    public static void handleResponse(SendMessageToWX.Resp resp) {
        // With no stored callback the reply is dropped. ERR_OK goes to onSuccess and
        // ERR_USER_CANCEL to onCancel. Every other code, ERR_AUTH_DENIED included, goes to onError
        // with the same message text, so the message does not tell the codes apart.
        if (shareCallback != null)
            switch (resp.errCode) {
                case SendMessageToWX.Resp.ErrCode.ERR_OK:
                    shareCallback.onSuccess();
                    break;
                case SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL:
                    shareCallback.onCancel();
                    break;
                case SendMessageToWX.Resp.ErrCode.ERR_AUTH_DENIED:
                default:
                    shareCallback.onError(new Exception("BaseResp.ErrCode.ERR_AUTH_DENIED"));
                    break;
            }
    }

    /**
     * <p>将bitmap转换为PNG格式的byte[]</p>
     *
     * @param bitmap        图片位图
     * @param needRecycled  是否需要回收bmp
     * @return PNG数据
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe here because the pixels are already encoded into output. The caller's
        // bitmap cannot be drawn after this.
        if (needRecycled)
            bitmap.recycle();
        // The bytes are taken before close. Closing a ByteArrayOutputStream has no effect on data
        // already written.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * <p>按媒体类型构建对应的媒体对象</p>
     *
     * @param mediaType type
     * @return mediaObject
     */
    private static WXMediaMessage.IMediaObject buildMediaObject(int mediaType, String url, String description, String imagePath, String reportContent) {
        // The url argument becomes videoUrl, musicUrl or webpageUrl depending on the type, and an
        // empty url leaves that field unset.
        if (mediaType == 4) {
            WXVideoObject mediaObject = new WXVideoObject();
            if (StringValidator.isNotEmpty(url))
                mediaObject.videoUrl = url;
            return mediaObject;
        }
        if (mediaType == 3) {
            WXMusicObject mediaObject = new WXMusicObject();
            if (StringValidator.isNotEmpty(url))
                mediaObject.musicUrl = url;
            return mediaObject;
        }
        if (mediaType == 2) {
            WXImageObject mediaObject = new WXImageObject();
            // The image type reads only imagePath, never url. A null or empty path is passed on as
            // "".
            mediaObject.setImagePath(TextUtils.isEmpty(imagePath) ? "" : imagePath);
            return mediaObject;
        }
        WXWebpageObject mediaObject = new WXWebpageObject();
        if (StringValidator.isNotEmpty(url))
            mediaObject.webpageUrl = url;
        return mediaObject;
    }

    /**
     * <p>返回type的名称</p>
     *
     * @param mediaType 媒体类型
     * @return typeName
     */
    private static String mediaTypeName(int mediaType) {
        // Mirrors the branches of buildMediaObject. The name is used only as the transaction
        // prefix.
        if (mediaType == 4)
            return "video";
        if (mediaType == 3)
            return "music";
        if (mediaType == 2)
            return "image";
        return "webpage";
    }

}
