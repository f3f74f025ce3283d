/*
 * Picks the list fragment from the intent's list type, and overlays at most one video detail
 * fragment, found by TAG_DETAIL, on top of the list in android.R.id.content. A back key first goes
 * to the callback set by setBackPressedCallback. RemoveVideoDetailEvent drops that callback and
 * removes the detail.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Videos of one label (extra_label) or one sub-channel (extra_video_list_type 1); a video opens
 * its detail page over the list.
 */
@Route("qkan://app/label_video_list")
public class LabelVideoListActivity extends SingleFragmentActivity {
    private static final String TAG_DETAIL = "label_video_detail";
    private MainActivity.BackPressedCallback backPressedCallback;
    private int detailTranslateY;

    @Override
    public Fragment createFragment() {
        // Missing extras fall through to the label branch with a null label, so the fragment gets
        // a null id.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // With no list type the default VIDEO_LIST_TYPE_MAIN is used, so only an explicit sub type
        // takes the sub-channel branch; extras holding just a label go to newInstanceByLabel.
        if (extras.getInt(ContentExtra.VIDEO_LIST_TYPE, ContentExtra.VIDEO_LIST_TYPE_MAIN) == ContentExtra.VIDEO_LIST_TYPE_SUB) {
            return LabelVideoFragment.newInstanceBySubChannel((SubChannelModel) extras.getSerializable(ContentExtra.VIDEO_LIST_SUB_CHANNEL));
        }
        VideoItemModel.VideoLabel label = (VideoItemModel.VideoLabel) extras.getSerializable(ContentExtra.LABEL);
        return LabelVideoFragment.newInstanceByLabel(label != null ? label.getId() : null);
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
        registerEventBus();
    }

    public void setBackPressedCallback(MainActivity.BackPressedCallback callback) {
        backPressedCallback = callback;
    }

    public void showDetail(Bundle bundle, int translateY) {
        detailTranslateY = translateY;
        Fragment detail = getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        if (detail != null) {
            // Removed with commitNow, so the old fragment is gone before the new one is added
            // under the same tag and at most one fragment holds it.
            getSupportFragmentManager().beginTransaction().remove(detail).commitNowAllowingStateLoss();
        }
        detail = new VideoDetailFragment();
        detail.setArguments(bundle);
        // Added over the whole content view, so the detail covers the list; state-loss commits
        // still run after the state is saved, at the cost of the change being lost on restore.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail, TAG_DETAIL).commitAllowingStateLoss();
    }

    public void closeVideoDetail() {
        Fragment detail = getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        // Does nothing when no detail is shown.
        if (detail != null) {
            getSupportFragmentManager().beginTransaction().remove(detail).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The callback gets the back key first; if it returns true the key is used up and the
        // activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressedCallback != null && backPressedCallback.onBackPressedIntercept()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Cleared first so later back keys are not sent to the closed detail's callback.
        backPressedCallback = null;
        closeVideoDetail();
    }
}
