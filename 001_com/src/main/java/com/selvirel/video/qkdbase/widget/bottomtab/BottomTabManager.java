/*
 * Singleton that builds a BottomTabItem for each requested BottomTabType, feeds the items into a
 * BottomTabLayout and acts as that layout's click listener. Setup runs in this order:
 * setBottomTab, then addItem or insertItem, then initialise, then setDefaultPosition. Most other
 * methods forward to the layout and do nothing, or return a default, while no layout is set. On
 * each switch to a different tab it applies the selected title, notifies an OnTabClickListener,
 * and measures how long the previous tab was shown, reporting that time when leaving SMALL_VIDEO.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.weiqi.slog.SLog;

import statistic.report.ReportUtil;

import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.CAREFULLY;
import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.HOME;
import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.LIVE;
import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.PERSON;
import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.SMALL_VIDEO;
import static com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType.SOCIAL;

public class BottomTabManager implements BottomTabLayout.OnItemClickListener {
    /**
     * Lazy holder: the instance is created the first time getInstance touches Holder and is then
     * shared by every caller.
     */
    public static class Holder {
        static BottomTabManager sInstance = new BottomTabManager();
    }


    public interface OnTabClickListener {
        void onTabClick(BottomTabType type);

        void onRepeatClick(BottomTabType type);
    }

    private final String TAG = "BottomTabManager";

    public static BottomTabManager getInstance() {
        return Holder.sInstance;
    }
    private OnTabClickListener mListener;
    private BottomTabLayout mBottomTabBar;
    private Context mContext;
    /**
     * The tab whose stay time is being measured; set by setDefaultPosition and on each
     * onItemClick.
     */
    private BottomTabType mCurTabType;
    /**
     * elapsedRealtime value from when mCurTabType became visible; it is the start point for the
     * stay time in onItemClick.
     */
    private long mIsVisibleToUserTime;

    public BottomTabManager setBottomTab(Context context, BottomTabLayout bottomTabBar) {
        // Null arguments leave the earlier layout and context in place.
        if (context == null || bottomTabBar == null) {
            return this;
        }
        mBottomTabBar = bottomTabBar;
        mContext = context;
        return this;
    }

    /**
     * Only adds the item to the layout's list; initialise must follow to put it on screen.
     */
    public BottomTabManager addItem(BottomTabType type, boolean animationAble) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        BottomTabItem item = createBottomTabItem(mContext, type, animationAble);
        mBottomTabBar.addItem(item);
        return this;
    }

    public BottomTabManager insertItem(int position, BottomTabType type, boolean animationAble) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        BottomTabItem item = createBottomTabItem(mContext, type, animationAble);
        mBottomTabBar.insertItem(position, item);
        return this;
    }

    public BottomTabManager removeItem(BottomTabType type) {
        if (mBottomTabBar == null || mContext == null) {
            return this;
        }
        mBottomTabBar.removeItem(type);
        return this;
    }

    /**
     * After initialise, the layout's callback first runs onItemClick here, which applies the
     * selected title and forwards onTabClick. Before initialise no listener is registered, so only
     * the selection changes. In both cases the timer and current type are reset afterwards, so the
     * default tab's stay starts now.
     */
    public BottomTabManager setDefaultPosition(BottomTabType type) {
        if (mBottomTabBar == null) {
            return this;
        }
        mBottomTabBar.setDefaultPosition(type);
        //记录埋点时间
        mIsVisibleToUserTime = SystemClock.elapsedRealtime();
        mCurTabType = type;
        return this;
    }

    /**
     * This object is registered as the listener only after the views are built; from then on, the
     * layout's selection callbacks reach onItemClick.
     */
    public void initialise() {
        if (mBottomTabBar == null || mContext == null) {
            return;
        }
        mBottomTabBar.initialise();
        mBottomTabBar.setOnItemClickListener(this);
    }

    public void checkBottomTab(BottomTabType type) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.checkItem(type);
    }

    public BottomTabItem getBottomTabItem(BottomTabType type) {
        if (mBottomTabBar == null) {
            return null;
        }
        return mBottomTabBar.getBottomTabItem(type);
    }

    public void updateBottomTabType(BottomTabType type) {
        if (mBottomTabBar == null) {
            return;
        }

        mBottomTabBar.updateBottomTabType(type);
    }

    public void setRedDotVisibility(BottomTabType type, @BottomTabItem.Visibility int visibility) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setDotVisibility(type, visibility);
    }

    public void cancelAnimation() {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.cancelAnimation();
    }

    public void setPop(BottomTabType type, int number) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setPop(type, number);
    }

    public void setCustomIcon(BottomTabType type, String url) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setCustomIcon(type, url);

    }

    public boolean isRedShow(BottomTabType type) {
        if (mBottomTabBar == null) {
            return false;
        }

        return mBottomTabBar.isRedShow(type);
    }

    public boolean isPopShow(BottomTabType type) {
        if (mBottomTabBar == null) {
            return false;
        }

        return mBottomTabBar.isPopShow(type);
    }

    /**
     * 判断对应tab的红点是否显示
     *
     * @param type type
     * @return flag
     */
    public boolean isRedDotShow(BottomTabType type) {
        if (mBottomTabBar == null) {
            return false;
        }

        return mBottomTabBar.isRedDotShow(type);
    }

    public void setTabClickable(boolean clickable) {
        if (mBottomTabBar == null) {
            return;
        }
        mBottomTabBar.setTabClickable(clickable);
    }

    public int getBottomTabPosition(BottomTabType tabType) {
        if (mBottomTabBar == null) {
            return -1;
        }

        return mBottomTabBar.getBottomTabPosition(tabType);
    }

    public BottomTabLayout getBottomTabBar() {
        return mBottomTabBar;
    }

    /**
     * Each item starts with its type's unselected title. HOME and any type not listed in the
     * switch both get the home drawable and become HOME items.
     */
    private BottomTabItem createBottomTabItem(Context context, BottomTabType type, boolean animationAble) {
        BottomTabItem bottomTabItem = new BottomTabItem(context);
        bottomTabItem.setAnimationAble(animationAble);

        switch (type) {
            case CAREFULLY:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_carefully))
                        .setTitle(CAREFULLY.unSelectText)
                        .setType(CAREFULLY);
                break;
            case SMALL_VIDEO:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_small_video))
                        .setTitle(SMALL_VIDEO.unSelectText)
                        .setType(SMALL_VIDEO);
                break;
            case SOCIAL:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_social))
                        .setTitle(SOCIAL.unSelectText)
                        .setType(SOCIAL);
                break;
            case LIVE:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_live))
                        .setTitle(LIVE.unSelectText)
                        .setType(LIVE);
                break;
            case PERSON:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_person))
                        .setTitle(PERSON.unSelectText)
                        .setType(PERSON);
                break;
            default:
                bottomTabItem.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_home))
                        .setTitle(HOME.unSelectText)
                        .setType(HOME);
                break;

        }

        return bottomTabItem;
    }

    @Override
    public void onItemClick(BottomTabItem item) {
        if (item == null) {
            return;
        }

        // The layout has already reset the old item's title; here the new item gets its selected
        // text.
        item.setTitle(item.getType().selectText);
        if (mListener != null) {
            mListener.onTabClick(item.getType());
        }

        // Stay time is measured only on a real switch. Repeat taps go to onRepeatClick and leave
        // the timer running.
        if (mCurTabType != null && mCurTabType != item.getType()) {
            long currentTime = SystemClock.elapsedRealtime();
            long stayTime = currentTime - mIsVisibleToUserTime;
            mIsVisibleToUserTime = SystemClock.elapsedRealtime();
            // The log shows whole seconds while the report sends milliseconds: a stay of 4500 ms
            // logs 4 and reports "4500".
            SLog.d(TAG, mCurTabType.unSelectText + "，tab 停留时长  = " + (stayTime / 1000));
            // Only leaving SMALL_VIDEO is reported, with fixed channel and tab values; leaving any
            // other tab is only logged.
            switch (mCurTabType) {
                case SMALL_VIDEO:
                    //上报tab停留时长
                    ReportUtil.reportEvent153(new ReportInfo()
                            .setPvId(null)
                            .setChannel("200")
                            .setDuration(String.valueOf(stayTime))
                            .setTab("2"));
                    break;
                default:
                    break;
            }
        }

        mCurTabType = item.getType();
    }

    public BottomTabType getCurTabType() {
        return mCurTabType;
    }

    /**
     * False before any tab has been recorded; true for any current tab other than HOME.
     */
    public boolean isLeaveHome() {
        if (mCurTabType == null) {
            return false;
        }
        return mCurTabType != HOME;
    }

    @Override
    public void onRepeatClick(BottomTabItem item) {
        if (mListener != null) {
            mListener.onRepeatClick(item.getType());
        }
    }

    /**
     * The singleton stays alive, so afterwards every guarded method returns early or returns its
     * default until setBottomTab is called again. mCurTabType and the timer are kept.
     */
    public void onDestroy() {
        mListener = null;
        mBottomTabBar = null;
        mContext = null;
    }

    public BottomTabManager setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
        return this;
    }
}
