/*
 * Wraps the Fresco image pipeline to load images into views, fetch decoded bitmaps for callbacks,
 * and build resized image urls. The view loaders share one piece of state: the view's tag holds
 * the last url requested. Unless told not to, a loader compares the new url against that tag
 * before building an ImageRequest and swapping in a new controller that reuses the old one. Most
 * public loaders are overloads that fill in defaults (-1 for no placeholder, null options,
 * checkTag true) and then call loadImageConfigured or loadRoundedImage. The fetch helpers hand one
 * decoded result to an ImageDownloadStatusListener, then close both the image reference and the
 * data source. The url builders append imageView2 or x-oss-process resize suffixes, choosing
 * between them by substrings of the url.
 */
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

public final class LoadImageUtil {
    /**
     * Loads url at its full decoded size, with no resize, placeholder or listener. A null tag
     * counts as "", so the first call on a fresh view always loads. A repeat call with the same
     * url does nothing, and an empty or null url leaves both the view and its tag unchanged.
     */
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        String lastUrl = (String) simpleDraweeView.getTag();
        if (lastUrl == null) {
            lastUrl = "";
        }
        if (!TextUtils.isEmpty(url) && url.compareTo(lastUrl) != 0) {
            simpleDraweeView.setTag(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            // Passing the current controller as the old one lets Fresco reuse it rather than build
            // a fresh controller for the view.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(request).build());
        }
    }

    /**
     * Forwards with a null scale type; the chain ends in loadImageConfigured with the tag check on
     * and no listener.
     */
    public static void loadImageWithSuffix(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size, String suffix) {
        loadImageWithScaleType(simpleDraweeView, url, placeholder, size, suffix, null);
    }

    /**
     * Same as loadImageWithSuffix with a null suffix.
     */
    public static void loadImageWithSize(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size) {
        loadImageWithSuffix(simpleDraweeView, url, placeholder, size, null);
    }

    /**
     * Placeholder -1 means none is set, so the view keeps whatever placeholder its hierarchy
     * already has.
     */
    public static void loadImageBySize(SimpleDraweeView simpleDraweeView, String url, int size) {
        loadImageWithSuffix(simpleDraweeView, url, -1, size, null);
    }

    public static void loadImageWithScaleType(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size, String suffix, ScalingUtils.ScaleType scaleType) {
        loadImageWithOptions(simpleDraweeView, url, placeholder, size, suffix, scaleType, null, false);
    }

    /**
     * For example, (view, url, 200, pp) reaches loadImageConfigured with placeholder -1, no scale
     * type, checkTag true and a 200x200 resize.
     */
    public static void loadImageWithPostprocessor(SimpleDraweeView simpleDraweeView, String url, int size, Postprocessor postprocessor) {
        loadImageWithOptions(simpleDraweeView, url, -1, size, null, null, postprocessor, false);
    }

    /**
     * Fixes checkTag to true and the listener to null. roundPlaceholder only takes effect when
     * both a placeholder and a scale type are given.
     */
    public static void loadImageWithOptions(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size, String suffix, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor, boolean roundPlaceholder) {
        loadImageConfigured(simpleDraweeView, url, placeholder, size, suffix, scaleType, postprocessor, roundPlaceholder, true, null);
    }

    /**
     * With checkTag false the view reloads on every call, even for the url it already shows; no
     * postprocessor or listener is attached.
     */
    public static void loadImageCheckingTag(SimpleDraweeView simpleDraweeView, String url, int size, boolean checkTag) {
        loadImageWithPostprocessorAndListener(simpleDraweeView, url, size, null, checkTag, null);
    }

    public static void loadImageCheckingTagWithListener(SimpleDraweeView simpleDraweeView, String url, int size, boolean checkTag, ControllerListener controllerListener) {
        loadImageWithPostprocessorAndListener(simpleDraweeView, url, size, null, checkTag, controllerListener);
    }

    /**
     * No placeholder, suffix or scale type, so only the resize, postprocessor, tag rule and
     * listener vary.
     */
    public static void loadImageWithPostprocessorAndListener(SimpleDraweeView simpleDraweeView, String url, int size, Postprocessor postprocessor, boolean checkTag, ControllerListener controllerListener) {
        loadImageConfigured(simpleDraweeView, url, -1, size, null, null, postprocessor, false, checkTag, controllerListener);
    }

    /**
     * Sets up the hierarchy first and the controller last, so the placeholder and scale type are
     * in place when the new controller is attached. The tag is written before the request is made,
     * so it records the url asked for, not one that loaded. With checkTag true, repeating the same
     * url after a failed load does not retry it.
     */
    public static void loadImageConfigured(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size, String suffix, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor, boolean roundPlaceholder, boolean checkTag, ControllerListener controllerListener) {
        RoundedBitmapDrawable roundedBitmapDrawable;
        boolean reload;
        // When checkTag is set, skip reloading if the view already shows this url
        if (checkTag) {
            String lastUrl = (String) simpleDraweeView.getTag();
            // Unlike loadImage, a null tag is not mapped to "" but simply forces a reload. For
            // example, tag "a" with url "a" gives reload false, and nothing happens.
            reload = lastUrl == null || !lastUrl.equals(url);
        } else {
            // checkTag false always reloads, even for the same URL.
            reload = true;
        }
        // An empty url does nothing and leaves the tag alone, even when checkTag is false.
        if (!TextUtils.isEmpty(url) && reload) {
            simpleDraweeView.setTag(url);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // -1 marks no placeholder; the hierarchy then keeps its current one.
            if (placeholder != -1) {
                if (scaleType != null) {
                    // The rounded placeholder is built only when roundPlaceholder is set and a scale type is
                    // given. The resource must be a BitmapDrawable because of the cast.
                    if (roundPlaceholder) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextUtil.getContext().getResources().getDrawable(placeholder);
                        // Wraps the resource's bitmap and paint; setBorder(0, 1.0f) gives the
                        // drawable a border of color 0 and width 1.0.
                        roundedBitmapDrawable = new RoundedBitmapDrawable(ContextUtil.getContext().getResources(), bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
                        roundedBitmapDrawable.setBorder(0, 1.0f);
                    } else {
                        roundedBitmapDrawable = null;
                    }
                    if (roundedBitmapDrawable != null) {
                        hierarchy.setPlaceholderImage(roundedBitmapDrawable, scaleType);
                    } else {
                        hierarchy.setPlaceholderImage(placeholder, scaleType);
                    }
                } else {
                    hierarchy.setPlaceholderImage(placeholder);
                }
            }
            // The loaded image's scale type changes only when one is given; null leaves the
            // hierarchy's current scale type.
            if (scaleType != null) {
                hierarchy.setActualImageScaleType(scaleType);
            }
            // The resize is square, size by size. For example, loadImageBySize(view, url, 200) decodes
            // to about 200x200 with no placeholder.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(size, size)).setPostprocessor(postprocessor).build();
            // A null listener attaches no callbacks.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(request).setControllerListener(controllerListener).build());
        }
    }

    /**
     * Like loadImageConfigured with the tag check always on, but it never changes the loaded
     * image's scale type, never rounds the placeholder and attaches no listener. Here scaleType
     * only sets how the placeholder is scaled.
     */
    public static void loadImageResizedWithPostprocessor(SimpleDraweeView simpleDraweeView, String url, int placeholder, int size, String suffix, ScalingUtils.ScaleType scaleType, Postprocessor postprocessor) {
        String lastUrl = (String) simpleDraweeView.getTag();
        if (lastUrl == null) {
            lastUrl = "";
        }
        if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
            simpleDraweeView.setTag(url);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if (placeholder != -1) {
                if (scaleType != null) {
                    hierarchy.setPlaceholderImage(placeholder, scaleType);
                } else {
                    hierarchy.setPlaceholderImage(placeholder);
                }
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(size, size)).setPostprocessor(postprocessor).build();
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(request).build());
        }
    }

    /**
     * Always checks the tag and attaches no listener.
     */
    public static void loadImageWithResizeOptions(SimpleDraweeView simpleDraweeView, String url, int placeholder, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        loadRoundedImage(simpleDraweeView, url, placeholder, resizeOptions, scaleType, radius, null, true);
    }

    public static void loadImageWithResizeOptionsAndTag(SimpleDraweeView simpleDraweeView, String url, int placeholder, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius, boolean checkTag) {
        loadRoundedImage(simpleDraweeView, url, placeholder, resizeOptions, scaleType, radius, null, checkTag);
    }

    /**
     * Unlike loadImageConfigured, it takes a caller-built ResizeOptions (null means no resize),
     * can round corners, and auto-plays animated images.
     */
    public static void loadRoundedImage(SimpleDraweeView simpleDraweeView, String url, int placeholder, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius, ControllerListener controllerListener, boolean checkTag) {
        String lastUrl;
        boolean reload;
        if (checkTag) {
            String tag = (String) simpleDraweeView.getTag();
            if (tag == null) {
                tag = "";
            }
            lastUrl = tag;
            // With checkTag false the tag is ignored and the image is always reloaded.
            reload = !lastUrl.equals(url);
        } else {
            lastUrl = "";
            reload = true;
        }
        if (!TextUtils.isEmpty(url) && reload) {
            simpleDraweeView.setTag(url);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // A radius of 0 or below leaves the hierarchy's rounding params as they were, so
            // corners rounded by an earlier call stay rounded.
            if (radius > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
            }
            // The scale type is applied only together with a placeholder; with placeholder -1 it
            // is ignored, as in loadImageWithRadius.
            if (placeholder != -1) {
                if (scaleType != null) {
                    hierarchy.setActualImageScaleType(scaleType);
                    // The placeholder is set only when the hierarchy has none, so the first
                    // placeholder a view gets stays for later calls that pass a different
                    // resource.
                    if (!hierarchy.hasPlaceholderImage()) {
                        hierarchy.setPlaceholderImage(placeholder, scaleType);
                    }
                } else if (!hierarchy.hasPlaceholderImage()) {
                    hierarchy.setPlaceholderImage(placeholder);
                }
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(resizeOptions).build();
            // setAutoPlayAnimations(true) starts animated images as soon as they are ready.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(request).setAutoPlayAnimations(true).setControllerListener(controllerListener).build());
        }
    }

    /**
     * Warms the bitmap memory cache for a square decode of size by size. requestLevel is the
     * lowest level the pipeline may fall back to, so a cache-only level keeps the prefetch off the
     * network.
     */
    public static void prefetchImage(String url, int size, ImageRequest.RequestLevel requestLevel) {
        // The initialization check lets this run before Fresco has been set up, in which case it
        // does nothing.
        if (!TextUtils.isEmpty(url) && ImagePipelineFactory.hasBeenInitialized()) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setLowestPermittedRequestLevel(requestLevel).setResizeOptions(new ResizeOptions(size, size)).build();
            // Only prefetch when the encoded image is not yet in the disk cache
            if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, CallerThreadExecutor.getInstance()))) {
                Fresco.getImagePipeline().prefetchToBitmapCache(request, CallerThreadExecutor.getInstance());
            }
        }
    }

    /**
     * Fetches a decoded image and reports it to the listener on the UI thread. With a null
     * listener the fetch still starts but nothing subscribes to it.
     */
    public static void downloadImage(Context context, String url, String evictUrl, final ImageDownloadStatusListener imageDownloadStatusListener) {
        // Progressive rendering can deliver intermediate results before the final one.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
        // Evicting evictUrl first means that url is fetched anew rather than served from cache; it
        // may differ from url.
        if (!TextUtils.isEmpty(evictUrl)) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(evictUrl));
        }
        final DataSource<CloseableReference<CloseableImage>> fetchDecodedImage = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        if (imageDownloadStatusListener != null) {
            fetchDecodedImage.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Intermediate results are skipped and only a finished source is read, so the
                    // listener hears exactly once.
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
                                            // The return still runs the finally block, which
                                            // closes the reference and the data source right after
                                            // onSuccess. The listener should therefore use or copy
                                            // the bitmap within the callback.
                                            imageDownloadStatusListener.onSuccess(underlyingBitmap);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception is only logged; control then falls through to onFailure
                        // below.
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
                        // No result reference is held on this path, so only the data source is
                        // closed after notifying.
                        imageDownloadStatusListener.onFailure();
                    }
                    if (fetchDecodedImage != null) {
                        fetchDecodedImage.close();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Handles results like downloadImage, but with a caller-built request, no eviction and the
     * context from ContextUtil.
     */
    public static void fetchImageWithCallback(ImageRequest imageRequest, final ImageDownloadStatusListener imageDownloadStatusListener) {
        final DataSource<CloseableReference<CloseableImage>> fetchDecodedImage = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, ContextUtil.getContext());
        if (imageDownloadStatusListener != null) {
            fetchDecodedImage.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // There is no isFinished check, so the first result delivered is acted on.
                    // Closing the data source afterwards ends any later results.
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

    /**
     * Builds the fixed 870x486 webp version; for example, u on a generic host gives u +
     * "?imageView2/1/w/870/h/486/q/75/format/webp".
     */
    public static String buildWebpUrl(String url) {
        return buildImageUrl(url, "webp");
    }

    /**
     * The host test uses contains on the whole url, so a pattern anywhere, path or query included,
     * selects the branch. Every suffix starts with '?', so url is expected without a query string
     * of its own.
     */
    public static String buildImageUrl(String url, String format) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // OSS-hosted images take x-oss-process parameters, the rest imageView2 parameters
        if (!url.contains("media.imgcdn") && !url.contains("static.imgcdn") && !url.contains("static-test.imgcdn")) {
            // Both inner branches return the same imageView2 suffix.
            if (!url.contains("static.appcdn.example") && !url.contains("qpmedia.imgcdn.example")) {
                return url + "?imageView2/1/w/870/h/486/q/75/format/" + format;
            }
            return url + "?imageView2/1/w/870/h/486/q/75/format/" + format;
        }
        // For example, buildImageUrl(u, "png") for a url in the first group gives u +
        // "?x-oss-process=image/resize,w_870,h_486/format,png".
        return url + "?x-oss-process=image/resize,w_870,h_486/format," + format;
    }

    /**
     * Uses the same host rules as buildImageUrl at 435x243, always with format jpg.
     */
    public static String buildThumbnailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("media.imgcdn") && !url.contains("static.imgcdn") && !url.contains("static-test.imgcdn")) {
            if (!url.contains("static.appcdn.example") && !url.contains("qpmedia.imgcdn.example")) {
                return url + "?imageView2/1/w/435/h/243/q/75/format/jpg";
            }
            return url + "?imageView2/1/w/435/h/243/q/75/format/jpg";
        }
        return url + "?x-oss-process=image/resize,w_435,h_243/format,jpg";
    }

    public static String buildSmallThumbnailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // This check lacks the third pattern the other builders test, so a url matching only that
        // pattern goes down the imageView2 path.
        if (!url.contains("media.imgcdn") && !url.contains("static.imgcdn")) {
            if (!url.contains("static.appcdn.example") && !url.contains("qpmedia.imgcdn.example")) {
                // Generic hosts get no format parameter; only the second host group and the
                // first-group branch add webp.
                return url + "?imageView2/1/w/300/h/196/q/75";
            }
            return url + "?imageView2/1/w/300/h/196/q/75/format/webp";
        }
        return url + "?x-oss-process=image/resize,w_300,h_196/format,webp";
    }

    /**
     * For a generic url u this gives u + "?imageView2/1/w/150/h/150/q/75", since generic hosts
     * drop the format.
     */
    public static String buildDefaultThumbnailUrl(String url) {
        return buildSizedUrlWithFormat(url, 150, 150, "webp");
    }

    public static String buildSizedUrl(String url, int width, int height) {
        return buildSizedUrlWithFormat(url, width, height, "webp");
    }

    public static String buildSizedUrlWithFormat(String url, int width, int height, String format) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("media.imgcdn") && !url.contains("static.imgcdn") && !url.contains("static-test.imgcdn")) {
            if (!url.contains("static.appcdn.example") && !url.contains("qpmedia.imgcdn.example")) {
                // Generic hosts get no format parameter, so format is applied only to the two
                // matched host groups below. For example, buildSizedUrl(u, 200, 100) on a generic
                // host gives u + "?imageView2/1/w/200/h/100/q/75".
                return url + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75", width, height);
            }
            return url + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75/format/" + format, width, height);
        }
        // format is concatenated into the format pattern, so a '%' in it would be read as a format
        // specifier.
        return url + String.format("?x-oss-process=image/resize,w_%1$s,h_%2$s/format," + format, width, height);
    }

    /**
     * Applies no host check, so any non-empty url gets 300x196 imageView2 parameters. For example,
     * (u, null) gives u + "?imageView2/1/w/300/h/196/q/75", and (u, "png") adds "/format/png".
     */
    public static String buildQueryUrl(String url, String format) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + "?imageView2/1/w/300/h/196/q/75" + (TextUtils.isEmpty(format) ? "" : "/format/" + format);
    }

    /**
     * Like buildQueryUrl with caller sizes and never a format.
     */
    public static String buildQueryUrlSized(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + String.format("?imageView2/1/w/%1$s/h/%2$s/q/75", width, height);
    }

    /**
     * The device level picks the size. ULTIMATE or BEST keep width 600 and raise height to 600.
     * HIGH or MIDDLE lower width to 400, giving 400x400. Any other level gives 300x300. The level
     * is read before the url check, so DevicePerUtil is queried even for an empty url.
     */
    public static String buildAdaptiveUrl(String url) {
        int width = 600;
        int height = 400;
        switch (DevicePerUtil.getLevel(ContextUtil.getContext())) {
            case ULTIMATE:
            case BEST:
                height = 600;
                break;
            case HIGH:
            case MIDDLE:
                width = 400;
                break;
            default:
                width = 300;
                height = 300;
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return buildAdaptiveWebpUrl(url, width, height);
    }

    /**
     * Same scheme at larger sizes: 1200x1200, 1000x1000 or 800x800.
     */
    public static String buildLargeAdaptiveUrl(String url) {
        int width = 1200;
        int height = 1000;
        switch (DevicePerUtil.getLevel(ContextUtil.getContext())) {
            case ULTIMATE:
            case BEST:
                height = 1200;
                break;
            case HIGH:
            case MIDDLE:
                width = 1000;
                break;
            default:
                width = 800;
                height = 800;
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return buildAdaptiveWebpUrl(url, width, height);
    }

    /**
     * Callers must have already rejected an empty url. This method does not check it and would
     * return a bare suffix.
     */
    private static String buildAdaptiveWebpUrl(String url, int width, int height) {
        // Unlike buildSizedUrlWithFormat, all three branches here end in webp, generic hosts
        // included.
        if (!url.contains("media.imgcdn") && !url.contains("static.imgcdn") && !url.contains("static-test.imgcdn")) {
            if (!url.contains("static.appcdn.example") && !url.contains("qpmedia.imgcdn.example")) {
                return String.format("%s?imageView2/1/w/%s/h/%s/q/75/format/webp", url, width, height);
            }
            return String.format("%s?imageView2/1/w/%s/h/%s/q/75/format/webp", url, width, height);
        }
        return String.format("%s?x-oss-process=image/resize,w_%s,h_%s/format,webp", url, width, height);
    }

    /**
     * fetchImageWithCallback may pass null to onSuccess for an animated image; downloadImage
     * reports such images through onFailure instead.
     */
    public interface ImageDownloadStatusListener {
        void onFailure();

        void onSuccess(@Nullable Bitmap bitmap);
    }

    // Names some callers use for the methods above.
    public static String getUri(String url) {
        // getUri, buildUri and formatImageUrl all return the 870x486 webp url from buildWebpUrl.
        return buildWebpUrl(url);
    }

    public static String buildUri(String url) {
        return buildWebpUrl(url);
    }

    public static String formatImageUrl(String url) {
        return buildWebpUrl(url);
    }

    public static String getThumbUri(String url) {
        // Returns the 435x243 jpg url.
        return buildThumbnailUrl(url);
    }

    public static String getImageUrl(String url) {
        // Returns the 150x150 webp url from buildDefaultThumbnailUrl.
        return buildDefaultThumbnailUrl(url);
    }

    public static void prefetch(String url, int size, ImageRequest.RequestLevel requestLevel) {
        // Keeps the disk-cache check of the url-based prefetchImage.
        prefetchImage(url, size, requestLevel);
    }

    /**
     * Sets no placeholder and no resize, so the scale type is left alone as well. A radius of 0 or
     * below loads the image with rounding unchanged.
     */
    public static void loadImageWithRadius(SimpleDraweeView view, String url, int radius) {
        loadRoundedImage(view, url, -1, null, null, radius, null, true);
    }

    /**
     * Goes through loadImageWithResizeOptions, so the tag is always checked.
     */
    public static void loadImage(SimpleDraweeView view, String url, int placeholder, ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        loadImageWithResizeOptions(view, url, placeholder, resizeOptions, scaleType, radius);
    }

    /**
     * Unlike the url overload, skips the disk-cache check and prefetches whatever request it is
     * given; a null request does nothing.
     */
    public static void prefetchImage(ImageRequest request, Object callerContext) {
        if (request != null && ImagePipelineFactory.hasBeenInitialized()) {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, callerContext);
        }
    }
}
