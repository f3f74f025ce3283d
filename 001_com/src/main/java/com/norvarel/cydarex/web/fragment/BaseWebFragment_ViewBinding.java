/*
 * Connects a BaseWebFragment to the views of its layout. The constructor looks up each required
 * view by id, stores it in the fragment's field and hooks the test-load button to onWebTestClick.
 * unbind reverses this by clearing the fields and the click listener, and it may be called only
 * once per binding.
 */
package com.norvarel.cydarex.web.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.cydarex.web.QkdWebView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

/** Binds the BaseWebFragment views (fragment_web) and routes the test-load click to onWebTestClick. */
public class BaseWebFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; unbind uses this to detect a second call.
     */
    private BaseWebFragment target;

    /**
     * Kept only so unbind can remove the click listener set here.
     */
    private View loadView;

    @UiThread
    public BaseWebFragment_ViewBinding(final BaseWebFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout change shows up at bind time.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.vOldNewsFooterWebView, "field 'mWebView'", QkdWebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_web_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_web_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
        target.mWebTestLayout = Utils.findRequiredViewAsType(source, R.id.layout_web_test, "field 'mWebTestLayout'", LinearLayout.class);
        target.mWebTestEdt = Utils.findRequiredViewAsType(source, R.id.edt_web_test_url, "field 'mWebTestEdt'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.btn_web_test_load, "method 'onWebTestClick'");
        loadView = view;
        // DebouncingOnClickListener drops further clicks until the next frame, so a fast double
        // tap calls onWebTestClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWebTestClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseWebFragment target = this.target;
        if (target == null) {
            // A second unbind fails here instead of quietly doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mWebView = null;
        target.mProgressBar = null;
        target.mSrlRefresh = null;
        target.mWebTestLayout = null;
        target.mWebTestEdt = null;
        // Removing the listener drops its reference to the fragment.
        loadView.setOnClickListener(null);
        loadView = null;
    }
}
