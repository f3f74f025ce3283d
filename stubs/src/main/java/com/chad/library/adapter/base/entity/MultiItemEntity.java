// Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (not served here): only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item whose type picks the row layout in a BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
