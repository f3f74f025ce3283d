/*
 * The pick button starts a system content picker for videos; the result is turned into a file
 * path, kept in videoPath and shown on the button. Send checks the path and then the trimmed title
 * before passing both to the presenter. Its success or failure callback shows a message on the UI
 * thread and, on success, closes the page.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.norvarel.framework.annotation.Route;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.UploadVideoPresenter;

/**
 * Upload a video: pick a file, give it a title, send it.
 */
@Route("qkan://app/upload_video")
public class UploadVideoActivity extends BaseActivity implements UploadVideoPresenter.IUploadVideoView {
    /**
     * Matches the picker result in onActivityResult.
     */
    private static final int REQUEST_PICK_VIDEO = 1001;
    private UploadVideoPresenter presenter;
    private EditText titleView;
    private Button pickButton;
    /**
     * Null until a pick succeeds; a later pick replaces it.
     */
    private String videoPath;

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_upload_video;
    }

    @Override
    public void initContentViews() {
        setTitleText2(getString(R.string.upload_video_title));
        titleView = (EditText) findViewById(R.id.et_upload_title);
        pickButton = (Button) findViewById(R.id.btn_upload_pick);
        pickButton.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO));
        findViewById(R.id.btn_upload_send).setOnClickListener(v -> upload());
        presenter = new UploadVideoPresenter(this);
    }

    private void upload() {
        // Trimmed, so a title of only spaces counts as empty.
        String title = titleView.getText().toString().trim();
        // The path is checked first: with neither a video nor a title, only the pick message
        // shows.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.showToast(getString(R.string.upload_video_pick));
        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(getString(R.string.upload_video_title_hint));
        } else {
            presenter.upload(title, videoPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no uri, leaves the earlier videoPath in place.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            videoPath = pathOf(data.getData());
            pickButton.setText(videoPath);
        }
    }

    private String pathOf(Uri uri) {
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // Reached when the query throws, finds no row or gives a null column; such a uri yields
        // its own path part.
        return uri.getPath();
    }

    @Override
    public void onUploadSuccess() {
        // Wrapped so the presenter can call this from any thread.
        runOnUiThread(() -> {
            ToastUtil.showToast(getString(R.string.upload_video_success));
            finish();
        });
    }

    @Override
    public void onUploadFailed(String message) {
        // An empty or null message falls back to the default failure text.
        runOnUiThread(() -> ToastUtil.showToast(TextUtils.isEmpty(message) ? getString(R.string.upload_video_failed) : message));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
