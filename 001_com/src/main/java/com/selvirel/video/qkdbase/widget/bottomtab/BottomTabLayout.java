/*
 * Lays out BottomTabItem views in a horizontal bar and finds them by BottomTabType. Items are
 * first collected in a list; initialise then sorts them by their type's position, adds them as
 * equal-width children and wires their clicks. mCurType tracks the selected tab, and
 * setDefaultPosition must seed it before taps or checkItem do anything. Taps and checkItem move
 * the selection, reset the old title and report to an OnItemClickListener. The remaining methods
 * look up items by type to set or query badges, dots, icons and titles.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class BottomTabLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(BottomTabItem item);

        void onRepeatClick(BottomTabItem item);
    }

    /**
     * The list is the source of truth, but views are added only in initialise, so the list and the
     * child views agree only after that call.
     */
    private ArrayList<BottomTabItem> mBottomNavigationItems = new ArrayList<>();
    /**
     * Null until setDefaultPosition finds a matching item; while it is null, taps and checkItem do
     * nothing.
     */
    private BottomTabType mCurType;
    private OnItemClickListener mListener;
    /**
     * When false, taps are ignored, but checkItem and setDefaultPosition still work.
     */
    private boolean mTabClickable = true;

    public BottomTabLayout(Context context) {
        super(context);
    }

    public BottomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout addItem(BottomTabItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    /**
     * The index matters only until initialise, which re-sorts the list by type position.
     */
    public BottomTabLayout insertItem(int position, BottomTabItem item) {
        mBottomNavigationItems.add(position, item);
        return this;
    }

    /**
     * Removes only the first item of that type. Breaking right after the removal also keeps the
     * for-each from iterating a modified list.
     */
    public BottomTabLayout removeItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return this;
        }

        for (BottomTabItem bottomTabItem : mBottomNavigationItems) {
            if (bottomTabItem.getType() == type) {
                mBottomNavigationItems.remove(bottomTabItem);
                break;
            }
        }

        return this;
    }

    public void initialise() {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        // One params object with width 0 and weight 1 is shared by all children, so the tabs split
        // the width equally.
        LayoutParams layoutParams = new LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1);

        // Clears earlier children so that calling initialise again does not add duplicates.
        removeAllViews();

        setOrientation(HORIZONTAL);
        setBackgroundColor(0xffffffff);

        // Sorting happens before positions are assigned, so each item's position matches its child
        // index.
        sort();

        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            BottomTabItem itemView = mBottomNavigationItems.get(i);
            itemView.setPosition(i);
            addView(itemView, layoutParams);
            itemView.setOnClickListener(this::onItemClick);
        }
    }

    private void sort() {
        // Orders by the type's position field, ascending. Collections.sort is stable, so items
        // with equal positions keep their list order.
        Collections.sort(mBottomNavigationItems, (a, b) -> {
            int x = a.getType().position;
            int y = b.getType().position;
            return Integer.compare(x, y);
        });
    }

    /**
     * Selects the first matching item and notifies the listener but does not unselect the others.
     * Its main effect is seeding mCurType, which onItemClick and checkItem need.
     */
    public void setDefaultPosition(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            BottomTabItem item = mBottomNavigationItems.get(i);
            if (item.getType() != type) {
                continue;
            }
            item.select();
            mCurType = type;
            if (mListener != null) {
                mListener.onItemClick(item);
            }
            break;
        }

    }

    /**
     * Tapping the current tab starts its rotation and reports a repeat click. Tapping another tab
     * stops the old tab's rotation and unselects it (or unselects every item if the old one was
     * not selected). It then selects the new tab and gives the old one back its unselected text
     * before the listener runs.
     */
    public void onItemClick(View view) {
        if (!mTabClickable) {
            return;
        }

        if (!(view instanceof BottomTabItem)) {
            return;
        }

        // Returns early when mCurType is null, so taps do nothing before setDefaultPosition.
        BottomTabItem oldItem = getBottomTabItem(mCurType);
        if (oldItem == null) {
            return;
        }

        BottomTabItem curItem = (BottomTabItem) view;

        if (oldItem.getType() == curItem.getType()) {
            curItem.startAnimation();
            if (mListener != null) {
                mListener.onRepeatClick(curItem);
            }
            return;
        }

        oldItem.cancelAnimationImmediately();
        if (!oldItem.unSelect()) {
            unSelectAllItems();
        }

        curItem.select();
        mCurType = curItem.getType();
        oldItem.setTitle(oldItem.getType().unSelectText);
        if (mListener != null) {
            mListener.onItemClick(curItem);
        }

    }

    private void unSelectAllItems() {
        for (BottomTabItem item : mBottomNavigationItems) {
            item.unSelect();
        }
    }

    public void setTabClickable(boolean tabClickable) {
        mTabClickable = tabClickable;
    }

    public void cancelAnimation() {
        BottomTabItem oldItem = getBottomTabItem(mCurType);
        if (oldItem == null) {
            return;
        }
        oldItem.cancelAnimation();
    }

    /**
     * Switches the selection in code, like a tap but with no repeat branch, no stop of the old
     * item's rotation, and no check of mTabClickable. If type equals the current type, the item is
     * unselected, reselected and given its unselected title before the listener runs. Unlike
     * onItemClick, mCurType is assigned after the listener call.
     */
    public void checkItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }

            BottomTabItem oldItem = getBottomTabItem(mCurType);
            if (oldItem != null) {
                if (!oldItem.unSelect()) {
                    unSelectAllItems();
                }
                item.select();
                oldItem.setTitle(oldItem.getType().unSelectText);
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
                mCurType = item.getType();
            }

            break;
        }
    }

    public BottomTabItem getBottomTabItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty() || type == null) {
            return null;
        }
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            return item;
        }

        return null;
    }

    public void updateBottomTabType(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty() || type == null) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                // Picks selectText or unSelectText from the item's current selection state.
                item.setTitle(item.isItemSelected() ? type.selectText : type.unSelectText);
                break;
            }
        }

    }

    /**
     * Returns the index assigned in initialise, so before that call it is 0 for every listed item;
     * returns -1 when no item has that type.
     */
    public int getBottomTabPosition(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return -1;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            return item.getPosition();
        }

        return -1;
    }

    public void setDotVisibility(BottomTabType type, @BottomTabItem.Visibility int visibility) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        // There is no break, so every item of this type is updated; setPop and setCustomIcon below
        // work the same way.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            item.setDotVisibility(visibility);
        }

    }

    public void setPop(BottomTabType type, int number) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            item.setPop(number);
        }
    }

    public void setCustomIcon(BottomTabType type, String url) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            item.setCustomIcon(url);
        }

    }

    /**
     * 判断对应tab的红点/pop 是否显示
     *
     * @param type type
     * @return flag
     */
    public boolean isRedShow(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }

            return item.getDotVisibility() == VISIBLE || item.getPopVisibility() == VISIBLE;
        }

        return false;
    }

    /**
     * Checks the count badge only, unlike isRedShow, which also counts the dot.
     */
    public boolean isPopShow(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }
            return item.getPopVisibility() == VISIBLE;
        }

        return false;
    }

    /**
     * 判断对应tab的红点是否显示
     *
     * @param type type
     * @return flag
     */
    public boolean isRedDotShow(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return false;
        }

        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() != type) {
                continue;
            }

            return item.getDotVisibility() == VISIBLE;
        }

        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
