/*
 * Prepares images, share links and menu id lists for sharing content from the app. The image
 * helpers download URL bytes over HTTP(S), decode them with BitmapFactory, can downsample toward
 * 128 pixels, and re-encode to JPEG, lowering quality until a kilobyte budget is met. They catch
 * exceptions at their download, file and decode steps and return null, or the input, instead of
 * throwing. buildShareScene joins a server scene config, the caller's scene and optional business
 * and guest data into a new SocialShareScene. It uses buildShareUrl for the link and the private
 * builders for the QR code, avatar, nickname watermark and play-icon marks. The menu methods
 * return integer action ids, and ids 1 to 5 appear only when ShareEnableManager reports sharing
 * enabled, or for position "1" where a position is taken.
 */
package com.selvirel.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.share.model.ShareCallbackInfoBody;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.model.IconMarkModel;
import com.selvirel.share.model.ImageMarkModel;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.model.WaterMarkModel;
import com.selvirel.share.util.StringValidator;
import com.selvirel.util.AppUtil;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stateless holder of static helpers; the only shared state is the two fixed temp file paths,
 * which every caller writes to or reads from.
 */
public class SocialUtils {

    /**
     * Applied only as the connect timeout in downloadUrlBytes; no read timeout is set, so a slow
     * body read is not bounded by this value.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    /**
     * Target edge in pixels for sampled decodes and for the square thumbnails made by
     * createScaledBitmap.
     */
    public static final int MAX_IMAGE_SIZE = 128;
    /**
     * Kilobyte budget used by loadShareImageBytes and compressBitmapThumbnail.
     */
    public static final int DEFAULT_MAX_SIZE_KB = 28;

    /**
     * A single fixed file name, so each call to saveTempUrlImage replaces the image written by the
     * previous one.
     */
    private static String getTempUrlImagePath() {
        return SDUtil.getStoragePath(ContextUtil.getContext()) + File.separator + "tempUrlImage.png";
    }

    /**
     * Only builds the path; nothing in this class writes to it.
     */
    public static String getTempQrCodeImagePath() {
        return SDUtil.getStoragePath(ContextUtil.getContext()) + File.separator + "tempQrCodeImage.jpg";
    }

    /**
     * Writes data to the temp URL image file and returns that file's path. The path is returned
     * whether or not a file was written: empty or null data skips the write, and a write error is
     * only printed.
     */
    public static String saveTempUrlImage(byte[] data) {
        String imagePath = getTempUrlImagePath();
        if (TextUtils.isEmpty(imagePath) || data == null || data.length == 0) {
            return imagePath;
        }
        FileOutputStream out = null;
        try {
            // The path is built a second time here rather than reused from imagePath; both calls
            // produce the same string from the storage path.
            File file = new File(getTempUrlImagePath());
            // An existing file is deleted before the stream opens. Parent folders are created only
            // when the file does not exist yet, because an existing file means its folder is
            // already there.
            if (file.exists()) {
                file.delete();
            } else {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    /**
     * Downloads urlPath and keeps the bytes only if BitmapFactory can decode them as an image; an
     * empty path or a failed decode gives null.
     */
    public static byte[] getValidImageBytes(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        // 图片下载完成验证有效性
        byte[] imageBytes = downloadUrlBytes(urlPath);
        // A null or empty download is returned as it is, without a decode attempt.
        if (imageBytes == null || imageBytes.length == 0) {
            return imageBytes;
        }
        // The decoded Bitmap is only tested for null and then dropped; callers get the raw
        // downloaded bytes, not a re-encoded image.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) != null ? imageBytes : null;
    }

    /**
     * Like getValidImageBytes, but it returns the decoded Bitmap instead of the bytes; the caller
     * owns it and decides when to recycle it.
     */
    public static Bitmap loadBitmapFromUrl(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        byte[] imageBytes = downloadUrlBytes(urlPath);
        if (imageBytes != null && imageBytes.length != 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Returns the full response body for an HTTP 200 reply and null otherwise. Non-200 codes, bad
     * URLs and I/O errors leave is null, and readStreamBytes then returns null.
     */
    public static byte[] downloadUrlBytes(String url) {
        InputStream is = null;
        try {
            URL urlObj = new URL(url);
            URLConnection urlConn = urlObj.openConnection();
            // The ternary only changes the static type: both branches yield the same connection
            // object viewed as HttpURLConnection. A URL whose connection is not HTTP fails the
            // cast, and the Throwable catch absorbs it.
            HttpURLConnection conn = url.startsWith("https") ? (HttpsURLConnection) urlConn : (HttpURLConnection) urlConn;

            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            // getResponseCode opens the connection and reads the status line, so the connect
            // timeout has to be set before this call.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Throwable e) {
        }
        // Runs even after a caught error; a null stream makes the read throw inside
        // readStreamBytes, and that error becomes the null result.
        return readStreamBytes(is);
    }

    /**
     * Copies the stream byte by byte until end of stream. A null stream or read error is printed
     * and gives null. The input stream is not closed here.
     */
    public static byte[] readStreamBytes(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int c;
            while ((c = is.read()) != -1) {
                bos.write(c);
            }
            byte[] imgBytes = bos.toByteArray();
            bos.close();
            return imgBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends the current millisecond time to text, e.g. "img" becomes "img" followed by the
     * millisecond count, or gives the bare count for null text. Two calls within the same
     * millisecond with equal text return the same name.
     */
    public static String makeUniqueName(String text) {
        String textUuid = text == null ? String.valueOf(System.currentTimeMillis()) : text + System.currentTimeMillis();
        return textUuid;
    }

    /**
     * Downsamples toward MAX_IMAGE_SIZE before compressing, since hasMaxSize is false.
     */
    public static byte[] compressBytesToMaxKb(byte[] data, float maxSizeKb) {
        return compressBytesWithSampling(data, maxSizeKb, false);
    }

    /**
     * When hasMaxSize is true the image is decoded at full size; when false it is sampled down
     * first. If the bytes cannot be decoded, the input array is returned unchanged, so the result
     * may be larger than maxSizeKb or may not be JPEG.
     */
    public static byte[] compressBytesWithSampling(byte[] data, float maxSizeKb, boolean hasMaxSize) {
        Bitmap decodeBitmap = decodeScaledBitmap(data, hasMaxSize);
        if (decodeBitmap == null) {
            return data;
        }
        byte[] compressData;
        // getBitmapSizeKb rounds down to whole kilobytes. For a 28.9 KB encoding and a 28 KB limit
        // it reports 28, so this branch is taken and the 28.9 KB quality-100 output is returned
        // without further compression.
        if (getBitmapSizeKb(decodeBitmap) <= maxSizeKb) {
            compressData = bitmapToJpegBytes(decodeBitmap, true);
        } else {
            compressData = compressBitmapToMaxKb(decodeBitmap, maxSizeKb);
        }
        return compressData;
    }

    /**
     * Decodes data into a Bitmap. hasMaxSize true means one full decode with no sampling; false
     * means a bounds-only pass, then a sampled decode toward 128 by 128. Any exception, including
     * null data, gives null.
     */
    public static Bitmap decodeScaledBitmap(byte[] data, boolean hasMaxSize) {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(data);
            BitmapFactory.Options options = null;
            // A fresh ByteArrayInputStream is needed before each real decode, because the bounds
            // pass has already read the first stream to its end.
            if (hasMaxSize) {
                options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                is = new ByteArrayInputStream(data);
            } else {
                // calculate sample size
                options = new BitmapFactory.Options();
                // do not load bitmap into memory
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this call returns null and only fills outWidth and
                // outHeight, which calculateInSampleSize reads next.
                BitmapFactory.decodeStream(is, null, options);
                // If the bounds pass could not read a size, outWidth and outHeight stay -1, and
                // the sample size comes back as 1.
                options.inSampleSize = calculateInSampleSize(options, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                options.inJustDecodeBounds = false;
                is = new ByteArrayInputStream(data);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the largest power of two for which half the image is still at least the requested
     * size in both dimensions. For 1000x800 with 128x128: halves are 500x400, then 1 becomes 2,
     * then 4 (250x200), and at 4 the 125 height fails, so 4 is returned and the decode is about
     * 250x200.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both limits keep a sample size of 1 and are decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        // Only a guard; the loop above starts at 1 and only doubles, so the value cannot drop
        // below 1.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Steps JPEG quality down by 5 from 100 (100, 95, ..., 5) until the output is within
     * maxSizeKb. If quality 5 is still too large, the loop breaks at 0 and the quality 5 output is
     * returned.
     */
    private static byte[] compressBitmapToMaxKb(Bitmap bm, float maxSizeKb) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is compared in fractional kilobytes, so 28.2 KB against a 28 KB limit still
        // triggers another step. At most 20 encodes run: quality 100 and then the 19 steps down to
        // 5.
        while (baos.toByteArray().length / 1024f > maxSizeKb) {
            quality -= 5;
            if (quality > 0) {
                baos.reset(); // 重置baos即清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else {
                break; // 如果质量小于等于0
            }
        }
        return baos.toByteArray();
    }

    /**
     * Encodes at JPEG quality 100 only to measure; integer division drops the fraction, so
     * anything below 1024 bytes reports 0.
     */
    private static long getBitmapSizeKb(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray().length / 1024;
    }

    /**
     * Each of these three checks only forwards a fixed package name to AppUtil.isAppInstalled.
     */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        return AppUtil.isAppInstalled(context, packageName);
    }

    /**
     * Always encodes at quality 100 with no size limit. When recycle is true the caller's bitmap
     * is recycled after encoding and must not be used again.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Decodes a drawable resource and returns it as quality-100 JPEG bytes; a resId of 0 or less,
     * a failed decode or any exception gives null. The decoded bitmap is recycled once encoded.
     */
    public static byte[] resourceToJpegBytes(Context context, int resId) {
        try {
            if (resId > 0) {
                Bitmap src = BitmapFactory.decodeResource(context.getResources(),
                        resId);
                if (src != null) {
                    return bitmapToJpegBytes(src, true);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Stretches the resource to exactly 128 by 128 whatever its aspect ratio, then encodes at
     * quality 100 and recycles the scaled copy.
     */
    public static byte[] resourceToScaledJpegBytes(Context context, int resId) {
        try {
            if (resId > 0) {
                Bitmap src = BitmapFactory.decodeResource(context.getResources(),
                        resId);
                if (src != null) {
                    // The size is the literal 128, the same value as MAX_IMAGE_SIZE, but not tied
                    // to that constant.
                    Bitmap dst = Bitmap.createScaledBitmap(src, 128, 128, true);
                    if (dst != null) {
                        return bitmapToJpegBytes(dst, true);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Loads a local path or an http(s) URL and compresses it to DEFAULT_MAX_SIZE_KB at full
     * resolution.
     */
    public static byte[] loadShareImageBytes(String imagePath) {
        return loadCompressedImage(imagePath, DEFAULT_MAX_SIZE_KB);
    }

    /**
     * Gets raw bytes from the network or disk, then compresses them to maxSizeKb without
     * downsampling, since hasMaxSize is true. An invalid path gives null. A download failure
     * passes null on, and the decode of null fails, so null is returned.
     */
    public static byte[] loadCompressedImage(String imagePath, int maxSizeKb) {
        byte[] imageData = null;
        if (StringValidator.isValid(imagePath)) {
            try {
                // The prefix check runs on a lowercased copy, so "HTTP" and "https" both take the
                // download branch.
                if (imagePath.toLowerCase().startsWith("http")) {
                    imageData = downloadUrlBytes(imagePath);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // A file that cannot be decoded gives a null bitmap; the compress call then
                    // throws, the catch prints it, and imageData stays null.
                    Bitmap src = BitmapFactory.decodeFile(imagePath);
                    src.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    imageData = bos.toByteArray();
                }
                // Local files were just encoded at quality 100, and this step decodes them again
                // and may lower the quality until the limit is met.
                imageData = compressBytesWithSampling(imageData, maxSizeKb, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageData;
    }

    /**
     * Returns a bitmap sampled by BitmapUtil.decodeSampledBitmap with 128 by 128 bounds,
     * compressed to maxSizeKb; an empty path, a null bitmap or any exception gives null.
     */
    public static byte[] loadScaledImageBytes(String filePath, int maxSizeKb) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            // The bitmap is made here and recycled as soon as its bytes exist, so it never escapes
            // this method.
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(filePath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
            if (bitmap != null) {
                byte[] bytes = compressBitmapToMaxKb(bitmap, maxSizeKb);
                bitmap.recycle();
                return bytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses the caller's bitmap in place of resizing it; the bitmap is not recycled, so the
     * caller still owns it.
     */
    public static byte[] compressBitmapToKb(Bitmap bitmap, int thumbMaxSize) {
        if (bitmap == null) {
            return null;
        }
        try {
            return compressBitmapToMaxKb(bitmap, thumbMaxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes a 128 by 128 copy, stretched if the input is not square, and compresses it to
     * DEFAULT_MAX_SIZE_KB. The input bitmap is not recycled.
     */
    public static byte[] compressBitmapThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, true);
            return compressBitmapToMaxKb(targetBitmap, DEFAULT_MAX_SIZE_KB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the origin URL unchanged when shareFrom is empty. For "invite" it puts the uid into
     * the _INVITECODE_ placeholder; for any other value it appends url to the origin URL. It then
     * adds the from, style and channel parameters.
     */
    public static String buildShareUrl(String shareFrom, @NonNull ShareSceneBody configBody, String uid, String url, int platform) {
        if (TextUtils.isEmpty(shareFrom)) {
            return configBody.getOriginUrl();
        }
        String shareUrl;
        StringBuilder builder = new StringBuilder();
        switch (shareFrom) {
            case "invite":
                String inviteUid = TextUtils.isEmpty(uid) ? "" : uid;
                // A missing uid still removes the placeholder, replacing it with an empty string
                // instead of leaving it in the link.
                shareUrl = configBody.getOriginUrl().replace("_INVITECODE_", inviteUid);
                break;
            default:
                shareUrl = builder.append(configBody.getOriginUrl()).append(url).toString();
                break;
        }
        StringBuilder appendBuilder = new StringBuilder(shareUrl);
        // Each parameter starts with '&' and no '?' is added, so the query start must already be
        // in the origin URL or url. For origin "x?a=1", url "&id=5", source "s", style "2" and
        // platform 3 the result is "x?a=1&id=5&from=s&style=2&channel=3".
        appendBuilder.append("&from=").append(configBody.getSource());
        appendBuilder.append("&style=").append(configBody.getStyle());
        appendBuilder.append("&channel=").append(platform);
        shareUrl = appendBuilder.toString();
        return shareUrl;
    }

    /**
     * Returns null for a null shareBody, so the callback body then carries no info JSON. The third
     * value is 0 when configBody.isWeixin() is true and 1 otherwise, serialized with Gson.
     */
    private static String buildCallbackInfoJson(BusinessBody shareBody, ShareSceneBody configBody) {
        if (shareBody == null) {
            return null;
        }
        ShareCallbackInfoBody callbackBody = new ShareCallbackInfoBody(shareBody.id, shareBody.pvId, configBody.isWeixin() ? 0 : 1);
        return new Gson().toJson(callbackBody);
    }

    /**
     * Returns null when the scene or config is null, when the style is neither 1 nor 2, or when a
     * style's required fields are empty. Otherwise it returns a new scene; the input
     * socialShareScene is only read.
     */
    public static SocialShareScene buildShareScene(ShareSceneBody configBody, ShareGuestInfoBody guestInfo,
                                                   SocialShareScene socialShareScene, BusinessBody businessBody) {
        if (socialShareScene == null || configBody == null) {
            return null;
        }
        String shareFrom = socialShareScene.getShareFrom();
        String shareUrl = buildShareUrl(shareFrom, configBody, socialShareScene.getUid(), socialShareScene.getUrl(),
                socialShareScene.getPlatform());
        // The style must be numeric text; a non-numeric or null style throws
        // NumberFormatException, which this method does not catch.
        int style = Integer.parseInt(configBody.getStyle());
        String title = socialShareScene.getTitle();
        String desc = socialShareScene.getDesc();
        String img = socialShareScene.getThumbnail();
        // A null businessBody gives no nickname, as the later branches also allow it to be null.
        String nickName = businessBody == null ? null : businessBody.nickName;
        title = TextUtils.isEmpty(title) ? configBody.getTitle() : title;
        // A nickname becomes a tab-separated prefix of the description, e.g. "Ann" and "hello"
        // give "Ann\thello".
        StringBuilder sb = TextUtils.isEmpty(nickName) ? new StringBuilder() : new StringBuilder(nickName).append("\t");
        desc = TextUtils.isEmpty(desc) ? configBody.getDesc() : desc;
        // If the description equals the app name plus the fixed suffix text, that text is dropped
        // and only the prefix is kept, which is the empty string when there is no nickname.
        desc = (StringUtils.getString(R.string.app_name) + "-美女福利看不停").equals(desc) ? sb.toString() : sb.append(desc).toString();
        ShareCallbackBody callbackBody = new ShareCallbackBody(configBody.getPolicy(), configBody.getSource(), configBody.getStyle(),
                buildCallbackInfoJson(businessBody, configBody));
        SocialShareScene scene = null;
        switch (style) {
            // Style 1 makes a link card from the card image, title, description and share link.
            case 1: {
                String wxCardUrl = img;
                // The icon from ShareConfigManager replaces the thumbnail only when the business
                // asks for it and the returned icon is not empty.
                if (businessBody != null && businessBody.isNeedBeautifulIcon) {
                    String beautifulIcon = ShareConfigManager.getInstance().nextBeautifulIcon();
                    wxCardUrl = TextUtils.isEmpty(beautifulIcon) == false ? beautifulIcon : wxCardUrl;
                }
                // Image order: a non-empty business icon, then the caller's thumbnail, then the
                // config icon.
                wxCardUrl = TextUtils.isEmpty(wxCardUrl) ? configBody.getIcon() : wxCardUrl;
                // The card needs a link, an image and a title; without any one of them, scene
                // stays null.
                if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(wxCardUrl) || TextUtils.isEmpty(title)) {
                    break;
                }
                scene = new SocialShareScene(socialShareScene.getId(), socialShareScene.getUid(),
                        socialShareScene.getShareFrom(),
                        ContextUtil.getContext().getString(R.string.app_name), socialShareScene.getPlatform(),
                        title, desc, wxCardUrl, shareUrl, style);
                scene.setCallbackBody(callbackBody);
                // The play icon is added only when shareFrom is exactly "video"; otherwise a null
                // model is set.
                IconMarkModel iconMarkModel = buildVideoIconMark(socialShareScene.getShareFrom());
                scene.setIconMarkModel(iconMarkModel);
                break;
            }
            // Style 2 builds a poster from the config image, with a QR code of the share link, an
            // optional avatar and an optional nickname watermark laid on it.
            case 2: {
                String imageUrl = configBody.getOriginImage();
                ImageMarkModel qrCodeMark = null;
                // 构建二维码
                if (TextUtils.isEmpty(configBody.getQrCodeXySize()) == false) {
                    // The QR mark takes the share link as its image URL; the position config is
                    // "x,y,size".
                    qrCodeMark = buildImageMark(configBody.getQrCodeXySize(), shareUrl);
                }
                // 构建头像
                ImageMarkModel avatarMark = null;
                // An avatar mark is built only with business data. The business avatar comes
                // first, and the guest avatar is used when it is empty; the URL may still be
                // empty.
                if (TextUtils.isEmpty(configBody.getAvatarXysize()) == false && businessBody != null) {
                    String avatarUrl = businessBody.avatar;
                    if (TextUtils.isEmpty(avatarUrl) && guestInfo != null && !TextUtils.isEmpty(guestInfo.getAvatar())) {
                        avatarUrl = guestInfo.getAvatar();
                    }
                    avatarMark = buildImageMark(configBody.getAvatarXysize(), avatarUrl);
                }
                // The marks above are built before this check but dropped when the link or base
                // image is missing.
                if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(imageUrl)) {
                    break;
                }
                scene = new SocialShareScene(socialShareScene.getId(), socialShareScene.getUid(),
                        socialShareScene.getShareFrom(),
                        ContextUtil.getContext().getString(R.string.app_name), socialShareScene.getPlatform(),
                        title, desc, imageUrl, shareUrl, style);
                scene.setImageMarkModel(qrCodeMark);
                scene.setAvatarMarkModel(avatarMark);
                scene.setWaterMarkModel(buildWaterMark(configBody, businessBody, guestInfo));
                scene.setCallbackBody(callbackBody);
                break;
            }
            // Styles other than 1 and 2 give no scene, and the null return tells the caller.
            default:
                break;
        }
        return scene;
    }

    /**
     * Returns a model holding the play-icon drawable for "video" shares and null for every other
     * value.
     */
    private static IconMarkModel buildVideoIconMark(String shareFrom) {
        if (TextUtils.equals(shareFrom, "video")) {
            IconMarkModel model = new IconMarkModel();
            model.setIconResId(R.drawable.icon_video_play);
            return model;
        }
        return null;
    }

    /**
     * Returns null when the position config is empty, business data is missing or the config lacks
     * exactly four comma-separated parts.
     */
    private static WaterMarkModel buildWaterMark(ShareSceneBody configBody, BusinessBody businessBody, ShareGuestInfoBody guestInfo) {
        if (TextUtils.isEmpty(configBody.getNicknamePosition())
                || businessBody == null) {
            return null;
        }
        WaterMarkModel waterMarkModel = null;
        // Parts are "a,b,c,d": the first three are parsed as ints into pos and the fourth is kept
        // as the color text, e.g. "10,20,14,X" gives pos {10,20,14} and color "X".
        String[] nicknamePosition = configBody.getNicknamePosition().split(",");
        if (nicknamePosition.length != 4) {
            return null;
        }
        // The business nickname comes first, with the guest nickname as the fallback. With
        // neither, string concatenation gives the text "null" before the suffix.
        String nickname = businessBody.nickName;
        if (TextUtils.isEmpty(nickname) && guestInfo != null && !TextUtils.isEmpty(guestInfo.getNickname())) {
            nickname = guestInfo.getNickname();
        }
        // The model is created before parsing, so a parse error is only printed and the partly
        // filled model is still returned with pos unset.
        try {
            waterMarkModel = new WaterMarkModel();
            waterMarkModel.setPos(new int[]{Integer.parseInt(nicknamePosition[0]), Integer.parseInt(nicknamePosition[1]),
                    Integer.parseInt(nicknamePosition[2])});
            waterMarkModel.setColor(nicknamePosition[3]);
            waterMarkModel.setWord(nickname + configBody.getNicknameSuffix());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waterMarkModel;
    }

    /**
     * Parses "x,y,size" into a mark whose image URL is the second argument; for the avatar mark
     * that argument is the avatar URL, not a share link.
     */
    private static ImageMarkModel buildImageMark(String imageConfig, String shareUrl) {
        if (TextUtils.isEmpty(imageConfig)) {
            return null;
        }
        ImageMarkModel model = null;
        String[] data = imageConfig.split(",");
        // Any other number of parts returns null without an exception; a non-numeric part also
        // gives null through the catch.
        if (data.length == 3) {
            try {
                model = new ImageMarkModel();
                model.setPoints(new int[]{Integer.parseInt(data[0]), Integer.parseInt(data[1])});
                model.setSize(Integer.parseInt(data[2]));
                model.setImageUrl(shareUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return model;
    }

    /**
     * Maps each action id to {id, drawable, string}. It serves as a lookup table, so ids 11 and 12
     * are always present even when the list methods leave them out.
     */
    public static Map<Integer, int[]> getShareMenuItems(String position) {
        Map<Integer, int[]> itemMap = new HashMap<>();
        boolean isVideoPlayer = TextUtils.equals(position, "1");
        // Position "1" shows the five share entries even when sharing is disabled.
        if (isVideoPlayer || ShareEnableManager.getInstance().isShareEnabled()) {
            itemMap.put(1, new int[]{1,
                    R.drawable.icon_more_wechat, R.string.social_share_wechat});
            itemMap.put(2, new int[]{2,
                    R.drawable.icon_more_circle, R.string.social_share_wechat_timeline});
            itemMap.put(3, new int[]{3,
                    R.drawable.icon_more_qq, R.string.social_share_qq});
            itemMap.put(4, new int[]{4,
                    R.drawable.icon_more_qzone, R.string.social_share_qzone});
            itemMap.put(5, new int[]{5,
                    R.drawable.icon_more_copy, R.string.social_copy});
        }
        // The entries below are added no matter what the share setting is.
        itemMap.put(7, new int[]{7,
                R.drawable.icon_more_delete, R.string.social_delete});
        itemMap.put(10, new int[]{10,
                R.drawable.icon_more_praise, R.string.social_praise});
        itemMap.put(8, new int[]{8,
                R.drawable.icon_more_report, R.string.social_report});
        itemMap.put(9, new int[]{9,
                R.drawable.icon_more_collection, R.string.social_collect});
        itemMap.put(11, new int[]{11,
                R.drawable.icon_more_download, R.string.social_download});
        itemMap.put(12, new int[]{12,
                R.drawable.icon_more_appeal, R.string.social_appeal});
        return itemMap;
    }

    /**
     * A null position never equals "1", so only the share-enabled setting decides.
     */
    public static ArrayList<Integer> getDefaultShareChannels() {
        return getShareChannels(null);
    }

    /**
     * Returns ids 1 to 5 in order when the position is "1" or sharing is enabled, else an empty
     * list.
     */
    public static ArrayList<Integer> getShareChannels(String position) {
        ArrayList<Integer> platforms = new ArrayList<>();
        boolean isVideoPlayer = TextUtils.equals(position, "1");
        if (isVideoPlayer || ShareEnableManager.getInstance().isShareEnabled()) {
            platforms.add(1);
            platforms.add(2);
            platforms.add(3);
            platforms.add(4);
            platforms.add(5);
        }
        return platforms;
    }

    /**
     * Same as getShareChannels without the position override.
     */
    public static ArrayList<Integer> getEnabledShareChannels() {
        ArrayList<Integer> platforms = new ArrayList<>();
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            platforms.add(1);
            platforms.add(2);
            platforms.add(3);
            platforms.add(4);
            platforms.add(5);
        }
        return platforms;
    }

    /**
     * The insertion order is the order of the returned list: share ids, 10, 9, then 11 only if
     * canDownload, 7, 8, and 12 only when the appeal test is on.
     */
    public static ArrayList<Integer> getShareMenuIds(boolean canDownload) {
        ArrayList<Integer> menuIds = new ArrayList<>();
        // 是否展示分享
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            menuIds.add(1);
            menuIds.add(2);
            menuIds.add(3);
            menuIds.add(4);
            menuIds.add(5);
        }
        // 添加点赞按钮
        menuIds.add(10);
        // 添加收藏按钮
        menuIds.add(9);
        // 添加下载按钮
        if (canDownload) {
            menuIds.add(11);
        }
        // 添加删除按钮
        menuIds.add(7);
        // 添加举报按钮
        menuIds.add(8);
        // 添加申诉按钮
        if (AbTestManager.getInstance().isVideoAppeal()) {
            menuIds.add(12);
        }
        // Each call builds a new list, so callers may change it without affecting other callers.
        return menuIds;
    }

    /**
     * Same as getShareMenuIds but without ids 7 and 8.
     */
    public static ArrayList<Integer> getCollectionMenuIds(boolean canDownload) {
        ArrayList<Integer> menuIds = new ArrayList<>();
        // 是否展示分享
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            menuIds.add(1);
            menuIds.add(2);
            menuIds.add(3);
            menuIds.add(4);
            menuIds.add(5);
        }
        // 添加点赞按钮
        menuIds.add(10);
        // 添加收藏按钮
        menuIds.add(9);
        // 添加下载按钮
        if (canDownload) {
            menuIds.add(11);
        }
        // 添加申诉按钮
        if (AbTestManager.getInstance().isVideoAppeal()) {
            menuIds.add(12);
        }
        return menuIds;
    }

    /**
     * Share ids, then 10, 7 and 8; there is no collect, download or appeal entry and no parameter.
     */
    public static ArrayList<Integer> getManageMenuIds() {
        ArrayList<Integer> menuIds = new ArrayList<>();
        // 是否展示分享
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            menuIds.add(1);
            menuIds.add(2);
            menuIds.add(3);
            menuIds.add(4);
            menuIds.add(5);
        }
        // 添加点赞按钮
        menuIds.add(10);
        // 添加删除按钮
        menuIds.add(7);
        // 添加举报按钮
        menuIds.add(8);
        return menuIds;
    }

    // Names some callers use for the lists above.
    public static ArrayList<Integer> getShareTypes(boolean canDownload) {
        // These methods only forward to the list builders above, so each one returns exactly what
        // its target returns.
        return getShareMenuIds(canDownload);
    }

    public static ArrayList<Integer> getShareItems(boolean canDownload) {
        return getShareMenuIds(canDownload);
    }

    /**
     * The next three methods all return getCollectionMenuIds.
     */
    public static ArrayList<Integer> getWatermarkShareTypes(boolean canDownload) {
        return getCollectionMenuIds(canDownload);
    }

    public static ArrayList<Integer> getSecondaryShareTypes(boolean canDownload) {
        return getCollectionMenuIds(canDownload);
    }

    public static ArrayList<Integer> getMoreShareItems(boolean canDownload) {
        return getCollectionMenuIds(canDownload);
    }

    /**
     * The next two methods ignore the position override and depend only on the share-enabled
     * setting.
     */
    public static ArrayList<Integer> getFullScreenShareTypes() {
        return getEnabledShareChannels();
    }

    public static ArrayList<Integer> getFullScreenShareItems() {
        return getEnabledShareChannels();
    }

    /**
     * The last four methods all return getDefaultShareChannels, which is ids 1 to 5 when sharing
     * is enabled, else an empty list.
     */
    public static ArrayList<Integer> getDefaultShareTypes() {
        return getDefaultShareChannels();
    }

    public static ArrayList<Integer> getLinkShareTypes() {
        return getDefaultShareChannels();
    }

    public static ArrayList<Integer> getPicShareTypes() {
        return getDefaultShareChannels();
    }

    public static ArrayList<Integer> getCopyLinkShareItems() {
        return getDefaultShareChannels();
    }
}
