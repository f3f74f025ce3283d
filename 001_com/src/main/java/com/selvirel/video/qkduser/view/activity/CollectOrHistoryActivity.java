package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkduser.view.fragment.CollectOrHistoryFragment;

/**
 * Favourites, or watch history with extra is_history; the title offers "clear" while the list
 * has rows.
 */
@Route("qkan://app/collect")
public class CollectOrHistoryActivity extends SingleFragmentActivity {
    private CollectOrHistoryFragment fragment;
    private boolean isHistory;

    @Override
    public Fragment createFragment() {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        isHistory = args.getBoolean(ContentExtra.IS_HISTORY, false);
        if (!args.containsKey(ContentExtra.IS_VIDEO)) {
            args.putBoolean(ContentExtra.IS_VIDEO, true);
        }
        fragment = new CollectOrHistoryFragment();
        fragment.setArguments(args);
        // shown alone, not in a pager: visible from the start, so the list loads
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Override
    public void initContentViews() {
        // runs from super.onCreate, before createFragment
        isHistory = getIntent().getBooleanExtra(ContentExtra.IS_HISTORY, false);
        setTitleText2(isHistory ? "观看历史" : "我的收藏");
    }

    /** Called by the list after each load with its tab (0 video, 1 small video) and row count. */
    public void refreshTitleActions(int tab, int count) {
        clearTitleActions();
        if (count > 0) {
            addTextAction(new TitleBar.TextAction("清空") {
                @Override
                public void performAction(View view) {
                    fragment.enableEditMode();
                }
            });
        }
    }
}
