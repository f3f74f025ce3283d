/*
 * Holds the settings for a popup list: an anchor, the item strings, modality and a click listener.
 * On show it builds a fresh ListPopupWindow from these settings, with a plain-text list 120dp
 * wide. Every setter except the listener takes effect only at the next show; the listener is also
 * passed to a window that already exists.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu of text items shown as a drop-down at an anchor view (the long-press menu of a message).
 */
public class PopupWindowList {

    private final Context context;
    private ListPopupWindow popupWindow;
    private View anchorView;
    private List<String> itemData = new ArrayList<>();
    private boolean modal;
    private AdapterView.OnItemClickListener onItemClickListener;

    public PopupWindowList(Context context) {
        this.context = context;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setItemData(List<String> itemData) {
        this.itemData = itemData;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (popupWindow != null) {
            popupWindow.setOnItemClickListener(listener);
        }
    }

    /**
     * Nothing is shown without an anchor. Each call creates a new window, so hide acts only on the
     * most recent one.
     */
    public void show() {
        if (anchorView == null) {
            return;
        }
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(anchorView);
        popupWindow.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, itemData));
        // Converts 120dp to pixels; for example, at density 3 the list is 360px wide.
        popupWindow.setContentWidth((int) (120 * context.getResources().getDisplayMetrics().density));
        popupWindow.setModal(modal);
        popupWindow.setOnItemClickListener(onItemClickListener);
        popupWindow.show();
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
