/*
 * Wraps the imageloader package's loader for the incite UI. It offers plain loads into views,
 * preloading, callback loads that can be cancelled through a Future, and chained requests that set
 * a scale type and a transformation before the bitmap is shown. It also supplies a rounded-corner
 * helper.
 */
package com.elvenor.advlib.__remote__.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/** The incite UI's picture loader (over imageloader.ImageLoader). */
public class ImageLoader {
    public static final String HOST_IMG_CDN = com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader.HOST_IMG_CDN;
    private static final ImageLoader INSTANCE = new ImageLoader();

    public abstract static class BitmapCallback {
        public abstract void onBitmap(Bitmap bitmap);
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        if (view != null) com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader.get().load(url).into(view);
    }

    /** Loads the picture ahead of use, so that a later load finds it cached. */
    public void preload(String url) {
        // A null callback just warms the inner loader's memory cache.
        getBitmap(url, null);
    }

    /** Loads the picture; cancelling the returned Future keeps the callback from being called. */
    public Future<?> getBitmap(String url, final BitmapCallback callback) {
        // The task is never run; it serves only as a cancel flag that is checked when the bitmap
        // arrives.
        final FutureTask<Void> task = new FutureTask<>(() -> null);
        com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader.get().load(url)
                .into(new com.elvenor.advlib.__remote__.framework.imageloader.BitmapCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap content) {
                        // A cached bitmap arrives at once on the calling thread, before the Future
                        // is returned, so cancelling cannot stop that callback.
                        if (callback != null && !task.isCancelled()) callback.onBitmap(content);
                    }
                });
        return task;
    }

    /** Starts a load into the view that can be given a transformation and a scale type first. */
    public Request with(String url, ImageView view) {
        return new Request(url, view);
    }

    public static class Request {
        private final String url;
        private final ImageView view;
        private Transformation transformation;
        private ImageView.ScaleType scaleType;

        Request(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }

        public Request transformation(Transformation t) {
            transformation = t;
            return this;
        }

        public Request scaleType(ImageView.ScaleType type) {
            scaleType = type;
            return this;
        }

        public void start() {
            if (view == null) return;
            if (scaleType != null) view.setScaleType(scaleType);
            // The tag marks which URL the view now wants; a view reused for another URL before
            // this load ends drops the stale bitmap.
            view.setTag(url);
            get().getBitmap(url, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (!String.valueOf(view.getTag()).equals(String.valueOf(url))) return;
                    // Only the transformed result is shown, while the inner cache keeps the
                    // original, so the transformation runs again on every load.
                    view.setImageBitmap(transformation != null ? transformation.transform(bitmap) : bitmap);
                }
            });
        }
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        // The output is always ARGB_8888, so the cut corners can be transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the picture's pixels only where the rounded rectangle was painted, e.g.
        // radius 20 leaves transparent corners curved over 20 pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }
}
