/*
 * Scales bitmaps with a Matrix, reads the EXIF orientation of a picture file as 0, 90, 180 or 270
 * degrees, and rotateBitmap uses that angle to rewrite the file upright. Saving and rewriting
 * print any write failure instead of throwing it.
 */
package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/** Bitmap scaling, rotation and saving. */
public class ImageUtil {

    public static void saveMyBitmap(String dir, String name, Bitmap bitmap) {
        File d = new File(dir);
        // mkdirs creates the whole directory path and does nothing when it already exists.
        d.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(d, name))) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) return null;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        // filter true smooths the scaled pixels; the result may be the source object itself when
        // the scale is 1 on both axes.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static Bitmap scaleBitmapWH(Bitmap bitmap, int width, int height) {
        // A null bitmap or a non-positive target size returns the input unchanged.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        // Factors are target over source size per axis, e.g. a 200x100 bitmap to 100x100 gives 0.5
        // and 1.0, so the aspect ratio is not kept.
        return scaleBitmap(bitmap, width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
    }

    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and other orientation codes fall through to 0, like normal.
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Turns the picture upright by its exif angle and writes it back; returns its path. */
    public static String rotateBitmap(String path) {
        int degree = readPictureDegree(path);
        // An upright picture, or one whose EXIF can't be read, is left untouched and its path
        // returned.
        if (degree == 0) return path;
        Bitmap src = BitmapFactory.decodeFile(path);
        // A file that can't be decoded is also left as is.
        if (src == null) return path;
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The upright copy overwrites the original as JPEG at quality 90 whatever the source
            // format, and the freshly encoded file no longer carries the old orientation tag.
            dst.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path is returned whether or not the write succeeded.
        return path;
    }
}
