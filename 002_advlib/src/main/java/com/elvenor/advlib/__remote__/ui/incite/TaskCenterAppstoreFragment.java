/*
 * Adapts an AppStoreFragment page to the calls the host makes through ITaskCenterAppstoreFragment.
 * The page returns itself as the host's fragment, and stop, destroyView and setConfig do nothing.
 * Becoming visible triggers a coin recount, and destroy unregisters the page from the event bus.
 * isScrollTop searches the view tree for the first list and checks whether it sits at its very
 * top.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.ui.incite.taskcenter.ITaskCenterAppstoreFragment;

/** A task centre page that is its own fragment; the host's lifecycle calls map onto it. */
public abstract class TaskCenterAppstoreFragment extends AppStoreFragment implements ITaskCenterAppstoreFragment {
    /**
     * The last visibility seen, so a recount runs only when the page changes from hidden to
     * visible.
     */
    private boolean mVisible;

    @Override
    public void stop(Context context) {
    }

    @Override
    public void destroyView() {
    }

    /** True when the page's list shows its first row from the top (or there is no list yet). */
    @Override
    public boolean isScrollTop() {
        AbsListView list = findList(getView());
        // A missing view, a missing list or a list with no rows counts as being at the top.
        if (list == null || list.getChildCount() == 0) return true;
        // The first row must be showing and its top edge must not have scrolled above the list's
        // top padding. A row at position 0 that is partly scrolled out gives false.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    static AbsListView findList(View view) {
        // Depth-first search in child order; the first list found wins.
        if (view instanceof AbsListView) return (AbsListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView l = findList(((ViewGroup) view).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Becoming visible again recounts today's coins. */
    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
        // Repeated true calls do not recount, because mVisible is already true.
        if (isVisibleToUser && !mVisible) updateTaskCoinNumber();
        mVisible = isVisibleToUser;
    }

    @Override
    public void destroy() {
        EventBus.get().unRegister(this);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setConfig(String json) {
    }
}
