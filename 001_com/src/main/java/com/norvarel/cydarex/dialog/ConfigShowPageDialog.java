/*
 * Abstract dialog that decides from a subclass's list of page keys whether it may appear on a
 * given page. The entry "global" matches every page, "root" expands to QKPageConfig.ROOT_PAGES,
 * and any other entry must equal the view's key exactly.
 */
package com.norvarel.cydarex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ConfigShowPageDialog extends BaseDialog {

    public ConfigShowPageDialog(@NonNull Context context) {
        super(context);
    }

    public ConfigShowPageDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public ConfigShowPageDialog(@NonNull Context context, boolean cancelable,
                                @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected abstract List<String> getTargetPages();

    public boolean isShownFor(QKPageConfig.TargetView targetView) {

        List<String> targetPages = getTargetPages();

        // A null or empty list means the dialog is shown on no page.
        if (targetPages == null || targetPages.isEmpty()) {
            return false;
        }

        // Checked before targetView is read, so "global" answers true without touching targetView.
        if (targetPages.contains("global")) {

            return true;
        }

        if (targetPages.contains("root")) {

            // Copies first so the subclass's list is never changed: a list of ["root"] keeps its
            // one element while the check runs on root plus ROOT_PAGES, and fixed-size or
            // unmodifiable lists do not fail on addAll.
            targetPages = new ArrayList<>(targetPages);
            targetPages.addAll(Arrays.asList(QKPageConfig.ROOT_PAGES));
        }

        return targetPages.contains(targetView.getTargetViewKey());
    }
}
