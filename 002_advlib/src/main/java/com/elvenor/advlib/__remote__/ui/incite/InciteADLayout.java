/*
 * Root view of the task centre, built in code: a RelativeLayout stacks the optional head, the tab
 * strip and a frame for pages, linked through generated ids. With a host fragment, an
 * InciteFragment and a PendingFragment become its child fragments in that frame, each with its own
 * copy of the arguments, and only the first is shown. Tapping a tab swaps which page is visible.
 * Subclasses supply the head and loadData, and they get update calls from EventBus while attached.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.InciteFragment;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.PendingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The task centre screen: a head (getHead), tabs "Tasks" and "Pending", and the page of the
 * chosen tab (a child fragment of the hosting fragment) below. Hears the incite event bus while
 * attached.
 */
public abstract class InciteADLayout extends RelativeLayout implements Observer {
    /**
     * May be null; each page then gets an empty Bundle.
     */
    protected Bundle args;
    protected Fragment fragment;
    /**
     * Page order matches tab order: 0 is Tasks and 1 is Pending. The list stays empty without a
     * host fragment.
     */
    protected final List<Fragment> fragments = new ArrayList<>();
    protected View head;
    protected TabLayout tabLayout;
    protected FrameLayout tabPage;
    /**
     * The head's height after layout; 0 without a head or before the first size change.
     */
    protected int bannerHeight;

    public InciteADLayout(Context context) {
        this(context, null, null);
    }

    public InciteADLayout(Context context, Bundle args, Fragment fragment) {
        super(context);
        this.args = args;
        this.fragment = fragment;
        setBackgroundColor(Color.parseColor("#F6F7F9"));
        // getHead runs inside this constructor, before the subclass's fields are set, so it may
        // rely only on the context.
        head = getHead(context);
        if (head != null) {
            // Generated ids let the BELOW rules point at each view.
            head.setId(View.generateViewId());
            addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        tabLayout = new TabLayout(context, new String[]{"Tasks", "Pending"});
        tabLayout.setId(View.generateViewId());
        LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 44));
        // Without a head the tabs sit at the top.
        if (head != null) tabLp.addRule(BELOW, head.getId());
        addView(tabLayout, tabLp);
        tabPage = new FrameLayout(context);
        tabPage.setId(View.generateViewId());
        LayoutParams pageLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageLp.addRule(BELOW, tabLayout.getId());
        addView(tabPage, pageLp);
        if (fragment != null) {
            fragments.add(new InciteFragment());
            fragments.add(new PendingFragment());
            FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                // Each page gets its own copy, so a change to one page's Bundle does not reach the
                // other.
                f.setArguments(args == null ? new Bundle() : new Bundle(args));
                // A task centre page is driven by its host: init reads its arguments and makes its presenter.
                if (f instanceof TaskCenterAppstoreFragment) ((TaskCenterAppstoreFragment) f).init(f);
                ft.add(tabPage.getId(), f);
                // Only page 0 stays visible, matching the strip's initial select(0).
                if (i > 0) ft.hide(f);
            }
            // Allowing state loss lets the commit run even after the host has saved its state, but
            // such a commit can be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    public abstract void loadData(Context context);

    protected abstract View getHead(Context context);

    /** Shows the page of the tab and hides the others. */
    public void selectTab(int index) {
        tabLayout.select(index);
        // Without a host fragment only the tab colours change.
        if (fragment == null || fragments.isEmpty()) return;
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) ft.show(fragments.get(i));
            else ft.hide(fragments.get(i));
        }
        ft.commitAllowingStateLoss();
    }

    /** True when the shown page is scrolled to its top. */
    public boolean isScrollTop() {
        for (Fragment f : fragments) {
            // The first visible page decides. A TaskCenterAppstoreFragment answers for itself, and
            // any other page is judged by the list found in its view.
            if (!f.isHidden() && f instanceof TaskCenterAppstoreFragment) return ((TaskCenterAppstoreFragment) f).isScrollTop();
            if (!f.isHidden()) {
                android.widget.AbsListView l = TaskCenterAppstoreFragment.findList(f.getView());
                // No list or an empty list counts as top; otherwise the first row must be position
                // 0 with its top at or below the list's top edge.
                return l == null || l.getChildCount() == 0 || (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= 0);
            }
        }
        // When no page is visible, the layout counts as at the top.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Read here because the head's height is known only after layout.
        if (head != null) bannerHeight = head.getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the bus only while attached, so a detached layout gets no events and the bus does not
        // keep it referenced.
        EventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }

    /** The tab strip; a tab can carry a dot until it is chosen. */
    public class TabLayout extends LinearLayout {
        /**
         * The index in this list is the tab index used by select, showDot and selectTab.
         */
        private final List<TextView> tabs = new ArrayList<>();

        public TabLayout(Context context, String[] titles) {
            super(context);
            setBackgroundColor(Color.WHITE);
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                TextView tab = new TextView(context);
                tab.setText(titles[i]);
                tab.setGravity(Gravity.CENTER);
                // A tap goes through the outer selectTab, so colours and pages change together.
                tab.setOnClickListener(v -> selectTab(index));
                tabs.add(tab);
                // Width 0 with weight 1 gives every tab an equal share of the strip.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            select(0);
        }

        public void select(int index) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setTextColor(Color.parseColor(i == index ? "#FF6A3D" : "#333333"));
                // Choosing a tab clears its dot; the other tabs keep theirs.
                if (i == index) tabs.get(i).setCompoundDrawables(null, null, null, null);
            }
        }

        /** A red dot after the tab's title. */
        public void showDot(int index) {
            // An index outside the tabs does nothing.
            if (index < 0 || index >= tabs.size()) return;
            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            int s = ICliUtils.PixelUtils.dp2px(getContext(), 6);
            // setCompoundDrawables uses the bounds as set, so the dot needs an explicit 6 dp
            // square.
            dot.setBounds(0, 0, s, s);
            tabs.get(index).setCompoundDrawables(null, null, dot, null);
        }
    }
}
