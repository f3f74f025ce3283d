/*
 * Binds the author-home fragment's recycler view and refresh layout by id; both must exist and
 * have the expected type, or the constructor throws. unbind clears both fields and throws if it is
 * called a second time. No click listeners are installed.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.social.R;

public class SocialAuthorFragment_ViewBinding implements Unbinder{
    private SocialAuthorFragment target;

    @UiThread
    public SocialAuthorFragment_ViewBinding(SocialAuthorFragment target, View source){
        this.target = target;
        // The text names the field for the error thrown when the view is missing or has another
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_author_home, "field 'mRecyclerView'",
                FrescoRecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_author_home, "field 'mSrlRefresh'",
                SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        SocialAuthorFragment target = this.target;
        // A null target means unbind already ran, so a repeat call fails instead of clearing
        // twice.
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }else{
            this.target = null;
            target.mRecyclerView = null;
            target.mSrlRefresh = null;
        }
    }
}
