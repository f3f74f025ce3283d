/*
 * Tip view factory used by BasePresenter.updateViewState; every builder here returns null and the
 * constructor keeps nothing, so the presenter's showTipView receives null and shows the content
 * instead of a tip.
 */
package com.norvarel.cydarex.mvp;

import android.app.Activity;
import android.view.View;

import com.norvarel.cydarex.mvp.imp.BasePresenter;

public class TipViewBuilder {

    public TipViewBuilder(Activity activity) {
    }

    public View buildDefaultTip() {
        return null;
    }

    public View buildTipWithData(Object o) {
        return null;
    }

    public View buildTipWithPresenter(Object o, BasePresenter basePresenter) {
        return null;
    }

    public View buildTip(Object o, BasePresenter basePresenter) {
        return null;
    }

}
