/*
 * Abstract page view that holds its presenter weakly and takes its activity and arguments from it,
 * so the view's own reference does not keep the fragment alive. Content comes from a positive
 * layout id, else from createContentView; the lifecycle hooks are empty for subclasses to fill in.
 */
package com.norvarel.cydarex.mvp.imp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.mvp.PageView;

import java.lang.ref.WeakReference;

public abstract class BaseView<P extends BasePresenter> implements PageView {
    private final WeakReference<P> presenterRef;

    /**
     * Throws IllegalArgumentException when the presenter's activity is unusable, so a view is only
     * built for a live page.
     */
    public BaseView(P presenter) {

        if (presenter.getSafeActivity() == null) {
            throw new IllegalArgumentException("activity is invalid");
        }

        this.presenterRef = new WeakReference<>(presenter);
    }

    /**
     * A positive layout id is inflated without attaching to the container; only for 0 or negative
     * ids is createContentView used, and a null result throws IllegalStateException.
     */
    public View inflateContent(LayoutInflater inflater, @Nullable ViewGroup container) {
        int layout = getLayoutId();
        if (layout > 0) {
            return inflater.inflate(layout, container, false);
        }

        View contentView = createContentView();
        if (contentView == null) {
            throw new IllegalStateException("contentView by 'getContentView()' is null ");
        }
        return contentView;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onContentViewCreated(View contentView) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Nullable
    public P getPresenter() {
        return presenterRef.get();
    }

    /**
     * Goes through getSafeActivity, so the result is null both when the presenter was collected
     * and when its activity is finishing or destroyed.
     */
    @Override
    public final Activity getActivity() {
        final P p = getPresenter();
        return p == null ? null : p.getSafeActivity();
    }

    @Override
    public Bundle getArguments() {
        final P p = getPresenter();
        return p == null ? null : p.getArguments();
    }

    @Override
    public void showMessage(String msg) {
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }
    }

}
