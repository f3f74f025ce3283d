/*
 * Composes a share poster image off the main thread and writes it to a file. doInBackground passes
 * to composeBitmap, which copies the scene's thumbnail onto a new bitmap of the same size. When
 * the thumbnail cannot be loaded, it uses a flat 200×200 placeholder instead. It then paints
 * avatar, QR code and centred icon marks from the scene's models, with later marks over earlier
 * ones. onPostExecute, on the main thread, passes the result to saveBitmap. That method writes the
 * image to imagePath or to a default file in the share directory and recycles it. It then calls
 * onSuccess with whether the placeholder was used, or calls onError when no bitmap was produced.
 */
package com.selvirel.share.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.ImageUtil;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.IconMarkModel;
import com.selvirel.share.model.ImageMarkModel;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.model.WaterMarkModel;
import com.selvirel.share.util.QrImageUtils;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;

import java.io.File;
import java.util.Arrays;

public class ShareTask extends AsyncTask {
    public static final String logTag = "ShareTask";
    /**
     * Set during doInBackground and read in saveBitmap after the task completes.
     */
    private boolean usedPlaceholder;
    private SocialShareScene scene;
    private OnResultListener listener;
    private String imagePath;
    private boolean autoSave;

    /**
     * An empty imagePath sends output to the default share-directory file. listener may be null.
     */
    public ShareTask(SocialShareScene scene, String imagePath, boolean autoSave, OnResultListener listener) {
        this.autoSave = autoSave;
        this.imagePath = imagePath;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        String imagePath = SocialUtils.getTempQrCodeImagePath();
        if (!TextUtils.isEmpty(this.imagePath)) {
            imagePath = this.imagePath;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            if (autoSave) {
            }
        }

    }

    @Override
    protected Object doInBackground(Object[] voids) {
        // The arguments are copied into a String array, so callers must pass String values.
        return composeBitmap(Arrays.copyOf(voids, voids.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // composeBitmap may return null; saveBitmap turns that into onError.
        Bitmap bitmap = (Bitmap) o;
        saveBitmap(bitmap);
    }

    protected Bitmap composeBitmap(String... data) {
        if (scene == null) {
            return null;
        }
        Bitmap bg_bitmap = null;
        if (!TextUtils.isEmpty(scene.getThumbnail())) {
            bg_bitmap = SocialUtils.loadBitmapFromUrl(scene.getThumbnail());
        }
        if (bg_bitmap == null) {
            // 缩略图不可用时使用灰色占位图
            int colors[] = new int[200 * 200];
            Arrays.fill(colors, 0xDDDDDD);
            try {
                // The array holds exactly 200*200 pixels, as createBitmap needs for a 200×200
                // image. If creation still fails, the null check below returns null and saveBitmap
                // reports onError.
                bg_bitmap = Bitmap.createBitmap(colors, 200, 200, Bitmap.Config.RGB_565);
            } catch (Exception e) {
                e.printStackTrace();
            }
            usedPlaceholder = true;
        }
        if (bg_bitmap == null) {
            return null;
        }
        int imgWidth = bg_bitmap.getWidth();
        int imgHeight = bg_bitmap.getHeight();

        // Sized to the background, so placeholder posters are 200×200 and mark coordinates are in
        // background pixels.
        Bitmap temp_bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_4444);
        if (temp_bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        Canvas canvas = new Canvas(temp_bitmap);
        canvas.drawBitmap(bg_bitmap, 0, 0, paint);

        if (scene != null) {
            drawWaterMark(canvas, scene.getWaterMarkModel());
            drawAvatarMark(canvas, scene.getAvatarMarkModel());
            drawQrMark(canvas, scene.getImageMarkModel());
            drawIconMark(canvas, scene.getIconMarkModel(), imgWidth, imgHeight);
        }

        return temp_bitmap;
    }

    private void drawIconMark(Canvas canvas, IconMarkModel iconMarkModel, int imgWidth, int imgHeight) {
        if (iconMarkModel == null || !iconMarkModel.isValid()) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(),
                iconMarkModel.getIconResId());
        if (icon != null && !icon.isRecycled()) {
            // Both sides are scaled to one third of the background's shorter side. For example, a
            // 600×900 background gives a 200×200 icon centred at (200, 350). Unequal icon sides
            // are stretched to a square.
            float bigger = Math.min(imgWidth, imgHeight)/3f;
            if (bigger > 0) {
                icon = ImageUtil.scaleBitmap(icon, bigger / icon.getWidth(), bigger / icon.getHeight());
            }
            canvas.drawBitmap(icon, (imgWidth - icon.getWidth()) / 2, (imgHeight - icon.getHeight()) / 2, new Paint());
            icon.recycle();
        } else {
            Log.d(logTag, "addIconmark draw bitmap error");
        }
    }

    public void drawQrMark(Canvas canvas, ImageMarkModel imageMarkModel) {
        if (imageMarkModel == null || !imageMarkModel.isValid()) {
            return;
        }
        int[] points = imageMarkModel.getPoints();
        // points must hold exactly an x and a y: the top-left corner of a square whose side is
        // getSize.
        if (points == null || points.length != 2 || TextUtils.isEmpty(imageMarkModel.getImageUrl())) {
            return;
        }
        Bitmap qrcodeBitmap = QrImageUtils.createQrCode(// imageUrl 在这里是二维码内容
                imageMarkModel.getImageUrl(), imageMarkModel.getSize(), imageMarkModel.getSize());
        if (qrcodeBitmap != null && (!qrcodeBitmap.isRecycled())) {
            Bitmap waterBitmap = ImageUtil.scaleBitmap(qrcodeBitmap,
                    (imageMarkModel.getSize() * 1f) / qrcodeBitmap.getWidth(),
                    (imageMarkModel.getSize() * 1f) / qrcodeBitmap.getHeight());
            // The offsets centre the scaled image in the size square. When it matches size
            // exactly, for example 150 at points (40, 60), it is drawn at (40, 60).
            canvas.drawBitmap(waterBitmap, points[0] + (imageMarkModel.getSize() - waterBitmap.getWidth()) / 2,
                    points[1] + (imageMarkModel.getSize() - waterBitmap.getHeight()) / 2, new Paint());
            waterBitmap.recycle();
        } else {
            Log.d(logTag, "addQRCodemark draw bitmap error");
        }
    }

    public void drawAvatarMark(Canvas canvas, ImageMarkModel imageMarkModel) {
        if (imageMarkModel == null || !imageMarkModel.isValid()) {
            return;
        }
        int[] points = imageMarkModel.getPoints();
        if (points == null || points.length != 2 || TextUtils.isEmpty(imageMarkModel.getImageUrl())) {
            return;
        }
        // The avatar is fetched from its URL on this background thread.
        Bitmap avatarBitmap = SocialUtils.loadBitmapFromUrl(imageMarkModel.getImageUrl());
        if (avatarBitmap != null && (!avatarBitmap.isRecycled())) {
            Bitmap scaleBitmap = ImageUtil.scaleBitmap(avatarBitmap, (imageMarkModel.getSize() * 1f) / avatarBitmap.getWidth(),
                    (imageMarkModel.getSize() * 1f) / avatarBitmap.getHeight());
            // A corner radius of half the size turns the square into a circle. The integer
            // division means a size of 151 gives a radius of 75.
            Bitmap waterBitmap = BitmapUtil.roundBitmap(scaleBitmap, (float) (imageMarkModel.getSize()/2));
            canvas.drawBitmap(waterBitmap, points[0] + (imageMarkModel.getSize() - waterBitmap.getWidth()) / 2,
                    points[1] + (imageMarkModel.getSize() - waterBitmap.getHeight()) / 2, new Paint());
            waterBitmap.recycle();
        } else {
            Log.d(logTag, "addAvatarmark draw bitmap error");
        }
    }

    public void drawWaterMark(Canvas canvas, WaterMarkModel waterMarkModel) {

    }

    protected void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        String path = SDUtil.getShareDir(ContextUtil.getContext()) + File.separator;
        String name = "tempQrCodeImage.jpg";
        if (!TextUtils.isEmpty(imagePath)) {
            // Splits imagePath at its last '/'. For example, "/sdcard/share/a.jpg" gives directory
            // "/sdcard/share" and name "a.jpg". A path with no '/', or one only at index 0, keeps
            // the default directory and name.
            int divider = imagePath.lastIndexOf("/");
            if (divider > 0) {
                path = imagePath.substring(0, divider);
                name = imagePath.substring(divider + 1);
            }
        }
        File tempQrCodeFile = new File(path, name);
        // The old file is deleted first so the new image takes its place.
        if (tempQrCodeFile.exists()) {
            tempQrCodeFile.delete();
        }
        ImageUtil.saveMyBitmap(path, name, bitmap);
        // Recycled before the listener runs, so listeners must read the result from the file, not
        // from this bitmap.
        bitmap.recycle();
        if (listener != null) {
            listener.onSuccess(usedPlaceholder);
        }
    }

    public interface OnResultListener {

        /**
         * usedPlaceholder is true when the thumbnail could not be loaded and the grey placeholder
         * was drawn instead.
         */
        void onSuccess(boolean usedPlaceholder);

        void onError();

    }

}
