/*
 * Connects a web page's file input to the system content picker. openFileChooser stores the page's
 * callback and starts a chooser with a fixed request code; the host Activity must pass its
 * onActivityResult here. That call then delivers the chosen URIs, as a Uri array on Lollipop and
 * later or a single Uri before, and clears the callback. One shared instance, created on first
 * use, holds the pending callback.
 */
package com.norvarel.framework.web.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.MsgUtil;

public class WebUploadManager {
    private static WebUploadManager instance;
    public final int requestCode = 1632;
    /**
     * Holds one pending request; a second openFileChooser call replaces it before the first is
     * answered.
     */
    public ValueCallback filePickerCallback;

    public static WebUploadManager getInstance() {
        if (instance == null) {
            instance = new WebUploadManager();
        }
        return instance;
    }

    public void openFileChooser(Context context, ValueCallback uploadMsg) {
        filePickerCallback = uploadMsg;
        // The context must be an Activity; the cast sits outside the try, so another context type
        // throws from here.
        Activity activity = (Activity) context;
        Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickerIntent.setType("*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(pickerIntent, "浏览"), requestCode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            MsgUtil.shortToast("无法打开,请联系客服");
        }
    }

    public void onActivityResult(Context context, int requestCode, int result, Intent data) {
        if (requestCode == this.requestCode) {
            if (filePickerCallback == null) {
                return;
            }
            // Null on cancel or missing data; the callback is still called with it, which ends the
            // pending request.
            Uri uri = data != null && result == Activity.RESULT_OK ? data.getData() : null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the web page's callback expects a Uri array, so results go
                // through deliverResults.
                deliverResults(result, data);
            } else {
                filePickerCallback.onReceiveValue(uri);
                filePickerCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverResults(int resultCode, Intent data) {
        Uri[] results = null;
        // Cancel or missing data delivers null; clip items carry a multi-item pick, and a non-null
        // data string replaces them with a single URI.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePickerCallback.onReceiveValue(results);
        // Cleared so a later result with the same request code returns early at the null check.
        filePickerCallback = null;
    }
}
