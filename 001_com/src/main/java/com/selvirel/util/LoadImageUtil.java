package com.selvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Static helpers that load images into Fresco views and build resized image URLs. Several loaders
 * use the view's tag to hold the last requested URL, so that tag must be a String or null.
 */
public final class LoadImageUtil {
    public static void loadImage(SimpleDraweeView simpleDraweeView, String str) {
        String str2 = (String) simpleDraweeView.getTag();
        if (str2 == null) {
            str2 = "";
        }
        // Reloading is skipped when the URL equals the last one set on the view. An empty or null
        // URL leaves the view unchanged.
        if (!TextUtils.isEmpty(str) && str.compareTo(str2) != 0) {
            simpleDraweeView.setTag(str);
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).build();
            // Passing the old controller lets Fresco reuse it instead of allocating a new one for
            // each bind.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(build).build());
        }
    }

    public static void loadImageWithSuffix(SimpleDraweeView simpleDraweeView, String str, int i, int i2, String str2) {
        loadImageWithScaleType(simpleDraweeView, str, i, i2, str2, null);
    }

    public static void loadImageWithSize(SimpleDraweeView simpleDraweeView, String str, int i, int i2) {
        loadImageWithSuffix(simpleDraweeView, str, i, i2, null);
    }

    public static void loadImageBySize(SimpleDraweeView simpleDraweeView, String str, int i) {
        // A placeholder of -1 means none is set. The single size is used for both width and
        // height.
        loadImageWithSuffix(simpleDraweeView, str, -1, i, null);
    }

    public static void loadImageWithScaleType(SimpleDraweeView simpleDraweeView, String str, int i, int i2, String str2, ScalingUtils.ScaleType scaleType) {
        loadImageWithOptions(simpleDraweeView, str, i, i2, str2, scaleType, null, false);
    }

    public static void loadImageWithPostprocessor(SimpleDraweeView simpleDraweeView, String str, int i, Postprocessor postprocessor) {
        loadImageWithOptions(simpleDraweeView, str, -1, i, null, null, postprocessor, false);
    }

    public static void loadImageWithOptions(SimpleDraweeView simpleDraweeView, String str, int i, int i2, String str2, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor, boolean z) {
        loadImageConfigured(simpleDraweeView, str, i, i2, str2, scaleType, postprocessor, z, true, null);
    }

    public static void loadImageCheckingTag(SimpleDraweeView simpleDraweeView, String str, int i, boolean z) {
        loadImageWithPostprocessorAndListener(simpleDraweeView, str, i, null, z, null);
    }

    public static void loadImageCheckingTagWithListener(SimpleDraweeView simpleDraweeView, String str, int i, boolean z, ControllerListener controllerListener) {
        loadImageWithPostprocessorAndListener(simpleDraweeView, str, i, null, z, controllerListener);
    }

    public static void loadImageWithPostprocessorAndListener(SimpleDraweeView simpleDraweeView, String str, int i, Postprocessor postprocessor, boolean z, ControllerListener controllerListener) {
        loadImageConfigured(simpleDraweeView, str, -1, i, null, null, postprocessor, false, z, controllerListener);
    }

    public static void loadImageConfigured(SimpleDraweeView simpleDraweeView, String str, int i, int i2, String str2, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor, boolean z, boolean z2, ControllerListener controllerListener) {
        RoundedBitmapDrawable roundedBitmapDrawable;
        boolean z3;
        // When z2 is set, skip reloading if the view already shows this url
        if (z2) {
            String str3 = (String) simpleDraweeView.getTag();
            z3 = str3 == null || !str3.equals(str);
        } else {
            // z2 false always reloads, even for the same URL.
            z3 = true;
        }
        if (!TextUtils.isEmpty(str) && z3) {
            simpleDraweeView.setTag(str);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // -1 is the sentinel for leaving the placeholder untouched.
            if (i != -1) {
                if (scaleType != null) {
                    // The rounded placeholder is built only when z is set and a scale type is
                    // given. The resource must be a BitmapDrawable because of the cast.
                    if (z) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextUtil.getContext().getResources().getDrawable(i);
                        roundedBitmapDrawable = new RoundedBitmapDrawable(ContextUtil.getContext().getResources(), bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
                        // A border of width 0 draws no visible border.
                        roundedBitmapDrawable.setBorder(0, 1.0f);
                    } else {
                        roundedBitmapDrawable = null;
                    }
                    if (roundedBitmapDrawable != null) {
                        hierarchy.setPlaceholderImage(roundedBitmapDrawable, scaleType);
                    } else {
                        hierarchy.setPlaceholderImage(i, scaleType);
                    }
                } else {
                    hierarchy.setPlaceholderImage(i);
                }
            }
            // The scale type is applied only when given. Otherwise the hierarchy keeps whatever
            // scale type it had.
            if (scaleType != null) {
                hierarchy.setActualImageScaleType(scaleType);
            }
            // The resize is square, i2 by i2. For example, loadImageBySize(view, url, 200) decodes
            // to about 200x200 with no placeholder.
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).setResizeOptions(new ResizeOptions(i2, i2)).setPostprocessor(postprocessor).build();
            // A null listener is accepted and simply means no callbacks.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(build).setControllerListener(controllerListener).build());
        }
    }

    public static void loadImageResizedWithPostprocessor(SimpleDraweeView simpleDraweeView, String str, int i, int i2, String str2, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor) {
        String str3 = (String) simpleDraweeView.getTag();
        if (str3 == null) {
            str3 = "";
        }
        // Unlike loadImageConfigured, this always checks the tag and uses equals. A null tag
        // counts as "".
        if (!TextUtils.isEmpty(str) && !str.equals(str3)) {
            simpleDraweeView.setTag(str);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if (i != -1) {
                if (scaleType != null) {
                    hierarchy.setPlaceholderImage(i, scaleType);
                } else {
                    hierarchy.setPlaceholderImage(i);
                }
            }
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).setResizeOptions(new ResizeOptions(i2, i2)).setPostprocessor(postprocessor).build();
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(build).build());
        }
    }

    public static void loadImageWithResizeOptions(SimpleDraweeView simpleDraweeView, String str, int i, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int i2) {
        loadRoundedImage(simpleDraweeView, str, i, resizeOptions, scaleType, i2, null, true);
    }

    public static void loadImageWithResizeOptionsAndTag(SimpleDraweeView simpleDraweeView, String str, int i, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int i2, boolean z) {
        loadRoundedImage(simpleDraweeView, str, i, resizeOptions, scaleType, i2, null, z);
    }

    public static void loadRoundedImage(SimpleDraweeView simpleDraweeView, String str, int i, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int i2, ControllerListener controllerListener, boolean z) {
        String str2;
        boolean z2;
        if (z) {
            String str3 = (String) simpleDraweeView.getTag();
            if (str3 == null) {
                str3 = "";
            }
            str2 = str3;
            // With z false the tag is ignored and the image is always reloaded.
            z2 = !str2.equals(str);
        } else {
            str2 = "";
            z2 = true;
        }
        if (!TextUtils.isEmpty(str) && z2) {
            simpleDraweeView.setTag(str);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // Rounding is set only for a positive radius. A radius of 0 or below keeps whatever
            // rounding the hierarchy already has.
            if (i2 > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(i2));
            }
            if (i != -1) {
                if (scaleType != null) {
                    hierarchy.setActualImageScaleType(scaleType);
                    // A placeholder is set only if the hierarchy has none yet, so a recycled view
                    // keeps its first placeholder.
                    if (!hierarchy.hasPlaceholderImage()) {
                        hierarchy.setPlaceholderImage(i, scaleType);
                    }
                } else if (!hierarchy.hasPlaceholderImage()) {
                    hierarchy.setPlaceholderImage(i);
                }
            }
            // resizeOptions is passed as given. A null value requests the image at full size.
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).setResizeOptions(resizeOptions).build();
            // Auto-play starts animated images as soon as they are loaded.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(build).setAutoPlayAnimations(true).setControllerListener(controllerListener).build());
        }
    }

    public static void prefetchImage(String str, int i, ImageRequest.RequestLevel requestLevel) {
        // Prefetch is skipped when Fresco is not initialised or the URL is empty.
        if (!TextUtils.isEmpty(str) && ImagePipelineFactory.hasBeenInitialized()) {
            // The request level caps how far the pipeline may go to fetch the image. For example,
            // a disk-cache level never hits the network.
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).setLowestPermittedRequestLevel(requestLevel).setResizeOptions(new ResizeOptions(i, i)).build();
            // Only prefetch when the encoded image is not yet in the disk cache
            if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(build, CallerThreadExecutor.getInstance()))) {
                Fresco.getImagePipeline().prefetchToBitmapCache(build, CallerThreadExecutor.getInstance());
            }
        }
    }

    public static void downloadImage(Context context, String str, String str2, final ImageDownloadStatusListener imageDownloadStatusListener) {
        ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(str)).setProgressiveRenderingEnabled(true).build();
        if (!TextUtils.isEmpty(str2)) {
            // The second URL's cached entries are evicted before the fetch starts. This forces a
            // fresh copy when the caller passes the URL it is about to download again.
            Fresco.getImagePipeline().evictFromCache(Uri.parse(str2));
        }
        final DataSource<CloseableReference<CloseableImage>> fetchDecodedImage = Fresco.getImagePipeline().fetchDecodedImage(build, context);
        // With no listener the data source is never subscribed to and is not closed here. The
        // fetch only warms the caches.
        if (imageDownloadStatusListener != null) {
            fetchDecodedImage.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // The finally block closes both the reference and the data source on every
                    // path, including after onSuccess returns. A listener that keeps the bitmap
                    // past the callback must copy it, because the pipeline may reuse or recycle it
                    // once it is released.
                    if (dataSource != null && !dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<CloseableImage> closeableReference = null;
                    try {
                        if (dataSource != null) {
                            closeableReference = dataSource.getResult();
                            if (closeableReference != null) {
                                CloseableImage closeableImage = closeableReference.get();
                                if (closeableImage instanceof CloseableBitmap) {
                                    CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                                    if (closeableBitmap != null) {
                                        Bitmap underlyingBitmap = closeableBitmap.getUnderlyingBitmap();
                                        if (underlyingBitmap != null && imageDownloadStatusListener != null) {
                                            imageDownloadStatusListener.onSuccess(underlyingBitmap);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        if (closeableReference != null) {
                            CloseableReference.closeSafely(closeableReference);
                        }
                        if (fetchDecodedImage != null) {
                            fetchDecodedImage.close();
                        }
                    }
                    // Anything short of a delivered bitmap counts as a failure
                    if (imageDownloadStatusListener != null) {
                        imageDownloadStatusListener.onFailure();
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (imageDownloadStatusListener != null) {
                        imageDownloadStatusListener.onFailure();
                    }
                    if (fetchDecodedImage != null) {
                        fetchDecodedImage.close();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    public static void fetchImageWithCallback(ImageRequest imageRequest, final ImageDownloadStatusListener imageDownloadStatusListener) {
        final DataSource<CloseableReference<CloseableImage>> fetchDecodedImage = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, ContextUtil.getContext());
        if (imageDownloadStatusListener != null) {
            fetchDecodedImage.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> closeableReference = null;
                    try {
                        if (dataSource != null) {
                            closeableReference = dataSource.getResult();
                            if (closeableReference != null) {
                                CloseableImage closeableImage = closeableReference.get();
                                if (closeableImage instanceof CloseableBitmap) {
                                    CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                                    if (closeableBitmap != null) {
                                        Bitmap underlyingBitmap = closeableBitmap.getUnderlyingBitmap();
                                        if (underlyingBitmap != null && imageDownloadStatusListener != null) {
                                            imageDownloadStatusListener.onSuccess(underlyingBitmap);
                                            return;
                                        }
                                    }
                                } else if (closeableImage instanceof CloseableAnimatedImage) {
                                    AnimatedImageResult imageResult = ((CloseableAnimatedImage) closeableImage).getImageResult();
                                    // Animated images are reported as success without a bitmap
                                    if (imageResult != null && imageResult.getImage() != null && imageDownloadStatusListener != null) {
                                        imageDownloadStatusListener.onSuccess(null);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        if (closeableReference != null) {
                            CloseableReference.closeSafely(closeableReference);
                        }
                        if (fetchDecodedImage != null) {
                            fetchDecodedImage.close();
                        }
                    }
                    if (imageDownloadStatusListener != null) {
                        imageDownloadStatusListener.onFailure();
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (imageDownloadStatusListener != null) {
                        imageDownloadStatusListener.onFailure();
                    }
                    if (fetchDecodedImage != null) {
                        fetchDecodedImage.close();
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    public static String buildWebpUrl(String str) {
        return buildImageUrl(str, "webp");
    }

    public static String buildImageUrl(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // OSS-hosted images take x-oss-process parameters, the rest imageView2 parameters
        if (!str.contains("media.imgcdn") && !str.contains("static.imgcdn") && !str.contains("static-test.imgcdn")) {
            if (!str.contains("static.appcdn.example") && !str.contains("qpmedia.imgcdn.example")) {
                // The suffix starts with "?", so a URL that already has a query string gets a
                // second "?". For example, buildWebpUrl("a.png") gives
                // "a.png?imageView2/1/w/870/h/486/q/75/format/webp".
                return str + "?imageView2/1/w/870/h/486/q/75/format/" + str2;
            }
            return str + "?imageView2/1/w/870/h/486/q/75/format/" + str2;
        }
        // For example, an OSS host with "jpg" gives
        // "...?x-oss-process=image/resize,w_870,h_486/format,jpg".
        return str + "?x-oss-process=image/resize,w_870,h_486/format," + str2;
    }

    public static String buildThumbnailUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (!str.contains("media.imgcdn") && !str.contains("static.imgcdn") && !str.contains("static-test.imgcdn")) {
            if (!str.contains("static.appcdn.example") && !str.contains("qpmedia.imgcdn.example")) {
                // For example, a generic host gives
                // "a.png?imageView2/1/w/435/h/243/q/75/format/jpg".
                return str + "?imageView2/1/w/435/h/243/q/75/format/jpg";
            }
            return str + "?imageView2/1/w/435/h/243/q/75/format/jpg";
        }
        return str + "?x-oss-process=image/resize,w_435,h_243/format,jpg";
    }

    public static String buildSmallThumbnailUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // This check leaves out "static-test.imgcdn", so such URLs take the imageView2 branch
        // below and get no format suffix.
        if (!str.contains("media.imgcdn") && !str.contains("static.imgcdn")) {
            if (!str.contains("static.appcdn.example") && !str.contains("qpmedia.imgcdn.example")) {
                // Generic hosts get a size and quality suffix but no format conversion.
                return str + "?imageView2/1/w/300/h/196/q/75";
            }
            return str + "?imageView2/1/w/300/h/196/q/75/format/webp";
        }
        return str + "?x-oss-process=image/resize,w_300,h_196/format,webp";
    }

    public static String buildDefaultThumbnailUrl(String str) {
        return buildSizedUrlWithFormat(str, 150, 150, "webp");
    }

    public static String buildSizedUrl(String str, int i, int i2) {
        return buildSizedUrlWithFormat(str, i, i2, "webp");
    }

    public static String buildSizedUrlWithFormat(String str, int i, int i2, String str2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (!str.contains("media.imgcdn") && !str.contains("static.imgcdn") && !str.contains("static-test.imgcdn")) {
            if (!str.contains("static.appcdn.example") && !str.contains("qpmedia.imgcdn.example")) {
                // Generic hosts get no format parameter, so str2 is applied only to the two
                // matched host groups below. For example, buildSizedUrl(u, 200, 100) on a generic
                // host gives u + "?imageView2/1/w/200/h/100/q/75".
                return str + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
            }
            return str + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75/format/" + str2, new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
        }
        // str2 is concatenated into the format pattern, so a '%' in it would be read as a format
        // specifier.
        return str + String.format("?x-oss-process=image/resize,w_%1$s,h_%2$s/format," + str2, new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
    }

    public static String buildQueryUrl(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str + "?imageView2/1/w/300/h/196/q/75" + (TextUtils.isEmpty(str2) ? "" : "/format/" + str2);
    }

    public static String buildQueryUrlSized(String str, int i, int i2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75", new Object[]{Integer.valueOf(i), Integer.valueOf(i2)});
    }

    public static String buildAdaptiveUrl(String str) {
        int i = 600;
        int i2 = 400;
        // Size table by device level: ULTIMATE or BEST gives 600x600, HIGH or MIDDLE gives
        // 400x400, and every other level gives 300x300.
        switch (DevicePerUtil.getLevel(ContextUtil.getContext())) {
            case ULTIMATE:
            case BEST:
                i2 = 600;
                break;
            case HIGH:
            case MIDDLE:
                i = 400;
                break;
            default:
                i = 300;
                i2 = 300;
                break;
        }
        // The device level is looked up even when the URL is empty, and the result is then
        // discarded.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return buildAdaptiveWebpUrl(str, i, i2);
    }

    public static String buildLargeAdaptiveUrl(String str) {
        int i = 1200;
        int i2 = 1000;
        // Size table by device level: ULTIMATE or BEST gives 1200x1200, HIGH or MIDDLE gives
        // 1000x1000, and every other level gives 800x800.
        switch (DevicePerUtil.getLevel(ContextUtil.getContext())) {
            case ULTIMATE:
            case BEST:
                i2 = 1200;
                break;
            case HIGH:
            case MIDDLE:
                i = 1000;
                break;
            default:
                i = 800;
                i2 = 800;
                break;
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return buildAdaptiveWebpUrl(str, i, i2);
    }

    /**
     * Callers must have already rejected an empty str. This method does not check it and would
     * return a bare suffix.
     */
    private static String buildAdaptiveWebpUrl(String str, int i, int i2) {
        if (!str.contains("media.imgcdn") && !str.contains("static.imgcdn") && !str.contains("static-test.imgcdn")) {
            if (!str.contains("static.appcdn.example") && !str.contains("qpmedia.imgcdn.example")) {
                return String.format("%s?imageView2/1/w/%s/h/%s/q/75/format/webp", new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)});
            }
            return String.format("%s?imageView2/1/w/%s/h/%s/q/75/format/webp", new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)});
        }
        return String.format("%s?x-oss-process=image/resize,w_%s,h_%s/format,webp", new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)});
    }

    /**
     * Result callback for the fetch helpers. onSuccess may receive null for animated images.
     */
    public interface ImageDownloadStatusListener {
        void onFailure();

        void onSuccess(@Nullable Bitmap bitmap);
    }

    // Names some callers use for the methods above.
    public static String getUri(String url) {
        return buildWebpUrl(url);
    }

    public static String buildUri(String url) {
        return buildWebpUrl(url);
    }

    public static String formatImageUrl(String url) {
        return buildWebpUrl(url);
    }

    public static String getThumbUri(String url) {
        return buildThumbnailUrl(url);
    }

    public static String getImageUrl(String url) {
        return buildDefaultThumbnailUrl(url);
    }

    public static void prefetch(String url, int size, ImageRequest.RequestLevel requestLevel) {
        prefetchImage(url, size, requestLevel);
    }

    public static void loadImageWithRadius(SimpleDraweeView view, String url, int radius) {
        loadRoundedImage(view, url, -1, null, null, radius, null, true);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholder, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        loadImageWithResizeOptions(view, url, placeholder, resizeOptions, scaleType, radius);
    }

    public static void prefetchImage(ImageRequest request, Object callerContext) {
        if (request != null && ImagePipelineFactory.hasBeenInitialized()) {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, callerContext);
        }
    }
}
