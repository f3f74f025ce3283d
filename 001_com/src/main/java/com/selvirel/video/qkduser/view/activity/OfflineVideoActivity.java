package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkduser.view.fragment.OfflineVideoFragment;

/**
 * Downloaded videos; the title switches the list between edit (select to delete) and done.
 */
@Route("qkan://app/offline_video")
public class OfflineVideoActivity extends SingleFragmentActivity {
    private OfflineVideoFragment fragment;
    private boolean editing;

    @Override
    public Fragment createFragment() {
        fragment = new OfflineVideoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("离线缓存");
    }

    /** Called by the list after each load: the edit action shows only while there are videos. */
    public void onVideoListLoaded() {
        clearTitleActions();
        if (!fragment.hasData()) {
            editing = false;
            return;
        }
        addTextAction(new TitleBar.TextAction(editing ? "完成" : "编辑") {
            @Override
            public void performAction(View view) {
                editing = !editing;
                if (editing) {
                    fragment.enterEditMode();
                } else {
                    fragment.exitEditMode();
                }
                onVideoListLoaded();
            }
        });
    }
}
