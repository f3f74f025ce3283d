/*
 * Bitmap helpers: a usability check with two aliases, a file decode scaled down by powers of two,
 * and a rounded-corner copy.
 */
package com.selvirel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtil {

    public static boolean isValid(Bitmap bitmap) {
        // A recycled or zero-sized bitmap counts as unusable, and drawing a recycled one throws.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    public static boolean isBitmapAvailable(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /**
     * Decodes a file at a power-of-two sample size that keeps it at least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while the next halving still meets both requested sides. A 4000x3000 file asked
        // for at 1000x700 goes 1, 2, 4 and stops, since 4000/8 is below 1000, so it decodes at
        // about 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy with corners of the given radius; the source is recycled.
     */
    public static Bitmap roundBitmap(Bitmap source, float radius) {
        // The copy is always ARGB_8888, so the clipped corners can be transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        source.recycle();
        return out;
    }
}
