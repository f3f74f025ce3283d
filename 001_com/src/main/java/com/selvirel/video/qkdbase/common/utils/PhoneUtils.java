/*
 * Static helpers that each build a system intent or run a query, returning quietly on null input
 * where they check for it. The photo helpers work together. takePhoto creates a timestamped file,
 * passes it as the camera's output and returns it so the caller can read the image once the result
 * arrives. cropImage writes into a file the caller provides. getPathFromUri turns a picked image's
 * uri back into a file path.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;

import java.io.File;

/** Clipboard, dialer, camera, gallery and crop intents, and storage checks. */
public class PhoneUtils {

    public static void copyToClipboard(Context context, String text) {
        // A null context or null text is ignored; an empty string is still copied.
        if (context == null || text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard service can be missing, so the copy is then skipped instead of failing.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void openDialer(Activity activity) {
        if (activity != null) {
            // ACTION_DIAL without a number opens the dialer empty and needs no call permission.
            activity.startActivity(new Intent(Intent.ACTION_DIAL));
        }
    }

    public static void openCamera(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageMounted() {
        return hasSdcard();
    }

    private static File newPhotoFile(Context context) {
        // Uses the app's external pictures folder when one is available and the internal files
        // folder otherwise.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp gives each shot its own name, so repeated shots do not
        // overwrite one another unless taken within the same millisecond.
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    private static Intent captureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file uri may not be handed to another app, so the file is shared as a
        // content uri through UpdateApkProvider. Its authority must be the package name plus
        // ".updateApkProvider". Older versions pass the file uri directly.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? UpdateApkProvider.getUriForFile(context, context.getPackageName() + ".updateApkProvider", file)
                : Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to store the photo at the shared uri; read access is
        // granted as well.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Opens the camera to take a photo into a new file, which is returned. */
    public static File takePhoto(Activity activity, int requestCode) {
        File file = newPhotoFile(activity);
        // The file is returned before the photo exists and stays empty until the camera succeeds,
        // so the caller should read it only on a successful result.
        activity.startActivityForResult(captureIntent(activity, file), requestCode);
        return file;
    }

    public static File takePhoto(Fragment fragment, int requestCode) {
        File file = newPhotoFile(fragment.getContext());
        fragment.startActivityForResult(captureIntent(fragment.getContext(), file), requestCode);
        return file;
    }

    public static File captureImage(Fragment fragment, int requestCode) {
        return takePhoto(fragment, requestCode);
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        // Picks from the shared image store. The data uri of the result intent can be passed to
        // getPathFromUri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Opens the system crop of an image into outFile, with an aspect and output size. */
    public static void cropImage(Fragment fragment, Uri source, File outFile, int aspectX, int aspectY,
                                 int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // These extras ask for a crop box with the given aspect ratio and an output size in
        // pixels. The image is written to outFile instead of being returned inside the intent
        // (return-data false).
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** File path of a content or file uri (null when it cannot be resolved). */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        // A file uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other uri is asked for the media DATA column. Try-with-resources closes the cursor
        // on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // An empty column value is reported as null, the same as an unresolved uri.
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (Exception ignored) {
        }
        // Reached when the query returns no cursor or no row, or when it throws. Exceptions from
        // the query are swallowed here.
        return null;
    }

    public static String getImagePathFromUri(Uri uri, Context context) {
        return getPathFromUri(uri, context);
    }
}
