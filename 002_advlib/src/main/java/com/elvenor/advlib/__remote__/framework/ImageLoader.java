package com.elvenor.advlib.__remote__.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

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

    public void getBitmap(String url, final BitmapCallback callback) {
        com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader.get().load(url)
                .into(new com.elvenor.advlib.__remote__.framework.imageloader.BitmapCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap content) {
                        if (callback != null) callback.onBitmap(content);
                    }
                });
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }
}
