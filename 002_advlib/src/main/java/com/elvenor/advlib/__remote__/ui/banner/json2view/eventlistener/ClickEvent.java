/*
 * Holds click listeners for json2view layouts; JumpH5 hands the clicked node's ad to
 * doInciteVideoClick.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.Context;
import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;

/** Click actions of json2view layouts. */
public class ClickEvent {
    /** Opens the ad of the node: its deep link if an app answers, else its landing page. */
    public static class JumpH5 implements View.OnClickListener {
        private final Context context;
        private final IView iView;

        public JumpH5(Context context, IView iView) {
            this.context = context;
            this.iView = iView;
        }

        @Override
        public void onClick(View v) {
            // A missing node or ad makes the click do nothing.
            AdsObject ads = iView == null ? null : iView.getAdsObject();
            // The context given at construction is preferred, and the clicked view's own context
            // is used only when that one is null.
            if (ads != null) ads.doInciteVideoClick(context != null ? context : v.getContext());
        }
    }
}
