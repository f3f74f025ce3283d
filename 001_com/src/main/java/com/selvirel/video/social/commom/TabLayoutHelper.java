/*
 * Restyles a TabLayout's tabs using a custom item_tab_view layout that holds a text view and its
 * own indicator view, in place of the built-in indicator. Builder collects the options and build()
 * creates the helper. Construction at once hides the stock indicator, posts the per-tab styling,
 * and registers a listener that restyles tabs as selection changes. For most options a zero value
 * means unset, so that step is skipped. Tab padding and tab margins are always applied, and
 * selectedIndex 0 marks the first tab. Tabs must exist before the posted task runs, because it
 * only walks the current tab strip.
 */
package com.selvirel.video.social.commom;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.video.social.R;

public class TabLayoutHelper {

    /**
     * The helper keeps this builder, so setter calls made after build change what the selection
     * listener applies, but not styling already applied to the tabs.
     */
    private Builder builder;


    /**
     * Private, so a helper exists only through Builder.build, and all setup happens in this call.
     */
    private TabLayoutHelper(Builder builder) {
        this.builder = builder;
        setUp();
    }


    /**
     * A null TabLayout makes the helper do nothing. The listener is registered at once while tab
     * styling runs later, so a selection event before that posted task may find no custom view yet
     * and is ignored.
     */
    private void setUp() {
        if (builder.getTabLayout() == null) {
            return;
        }
        TabLayout tabLayout = builder.getTabLayout();
        // Zero height hides the stock indicator; each custom tab shows or hides its own
        // view_indicator instead.
        tabLayout.setSelectedTabIndicatorHeight(0);
        customizeTabs(tabLayout);
        addTabSelectedListener(tabLayout);
    }

    private void addTabSelectedListener(final TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs still lacking a custom view are skipped, such as tabs added after the
                // styling task ran.
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab);
                // Zero means unset, so the text keeps whatever color it had. Bold is applied only
                // when requested, but unselecting always resets the text to normal weight.
                if (builder.getSelectedTextColor() != 0) {
                    tvTab.setTextColor(builder.getSelectedTextColor());
                }
                if (builder.isBold()) {
                    tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (builder.getSelectedBackgroundColor() != 0) {
                    tvTab.setBackgroundColor(builder.getSelectedBackgroundColor());
                }
                if (builder.getSelectedTextSize() != 0) {
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so builder text sizes are in dp.
                    tvTab.setTextSize(1, builder.getSelectedTextSize());
                }
                tab.getCustomView().findViewById(R.id.view_indicator).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab);
                if (builder.getUnselectedTextColor() != 0) {
                    tvTab.setTextColor(builder.getUnselectedTextColor());
                }
                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (builder.getUnselectedBackgroundColor() != 0) {
                    tvTab.setBackgroundColor(builder.getUnselectedBackgroundColor());
                }
                if (builder.getUnselectedTextSize() != 0) {
                    tvTab.setTextSize(1, builder.getUnselectedTextSize());
                }
                tab.getCustomView().findViewById(R.id.view_indicator).setVisibility(View.GONE);
            }

            // Reselecting a tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Deferred with post so the work runs later on the UI thread, against the tabs present at that
     * moment. Any exception, such as a failed cast, is printed and stops styling of the remaining
     * tabs.
     */
    private void customizeTabs(final TabLayout tabLayout) {
        builder.getTabLayout().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assumes the TabLayout's first child is the LinearLayout strip holding one
                    // view per tab, indexed in step with getTabAt.
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        // A null tab or a missing custom view ends the whole loop, not just this
                        // tab.
                        if (tab == null) {
                            return;
                        }
                        // The title is read before setCustomView so it can be copied into the new
                        // view's tv_tab.
                        CharSequence title = tab.getText();
                        tab.setCustomView(R.layout.item_tab_view);
                        if (tab.getCustomView() == null) {
                            return;
                        }
                        View tabView = tab.getCustomView();
                        TextView tvTab = tabView.findViewById(R.id.tv_tab);
                        tvTab.setText(title);
                        if (builder.getUnselectedBackgroundColor() != 0) {
                            tvTab.setBackgroundColor(builder.getUnselectedBackgroundColor());
                        }
                        View indicatorView = tabView.findViewById(R.id.view_indicator);
                        // selectedIndex defaults to 0, so the first tab is styled as selected
                        // unless a negative index is set. Only that tab's indicator is made
                        // visible here; the others keep the layout's own setting.
                        if (builder.getSelectedIndex() >= 0
                                && i == builder.getSelectedIndex()) {
                            int selectTextColor = builder.getSelectedTextColor();
                            selectTextColor = selectTextColor == 0 ? Color.BLACK : selectTextColor;
                            tvTab.setTextColor(selectTextColor);
                            if (builder.isBold()) {
                                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }
                            if (builder.getSelectedBackgroundColor() != 0) {
                                tvTab.setBackgroundColor(builder.getSelectedBackgroundColor());
                            }
                            indicatorView.setVisibility(View.VISIBLE);
                        }
                        // Indicator size and margins are written into its existing params. The
                        // cast assumes view_indicator sits in a FrameLayout.
                        FrameLayout.LayoutParams indicatorLayoutParams = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
                        if (builder.getIndicatorWidth() != 0) {
                            indicatorLayoutParams.width = builder.getIndicatorWidth();
                        }
                        if (builder.getIndicatorHeight() != 0) {
                            indicatorLayoutParams.height = builder.getIndicatorHeight();
                        }
                        if (builder.getIndicatorColor() != 0) {
                            indicatorView.setBackgroundColor(builder.getIndicatorColor());
                        }
                        // One value sets both the left and right margins.
                        if (builder.getHorizontalMargin() != 0) {
                            indicatorLayoutParams.rightMargin = builder.getHorizontalMargin();
                            indicatorLayoutParams.leftMargin = builder.getHorizontalMargin();
                        }
                        if (builder.getBottomMargin() != 0) {
                            indicatorLayoutParams.bottomMargin = builder.getBottomMargin();
                        }
                        // Applied after the indicator color, so a background resource replaces
                        // that color when both are set.
                        if (builder.getIndicatorBackgroundResource() != 0) {
                            indicatorView.setBackgroundResource(builder.getIndicatorBackgroundResource());
                        }
                        // Unselected size and color are applied to every tab, including the
                        // selected one, which is why the block below reapplies the selected values
                        // afterwards.
                        if  (builder.getUnselectedTextSize() != 0) {
                            tvTab.setTextSize(1, builder.getUnselectedTextSize());
                        }
                        if (builder.getUnselectedTextColor() != 0) {
                            tvTab.setTextColor(builder.getUnselectedTextColor());
                        }
                        if (builder.getSelectedIndex() >= 0 && i == builder.getSelectedIndex()) {
                            // An unset selected size keeps the current size; an unset selected
                            // color falls back to black.
                            if (builder.getSelectedTextSize() != 0) {
                                tvTab.setTextSize(1, builder.getSelectedTextSize());
                            }
                            int selectedColor = builder.getSelectedTextColor();
                            tvTab.setTextColor(selectedColor == 0 ? Color.BLACK : selectedColor);
                        }
                        // Padding and tab margins are written even when 0, overriding any existing
                        // values; the width changes only when set.
                        tabStrip.getChildAt(i).setPadding(builder.getTabPadding(), 0, builder.getTabPadding() ,0);
                        // The cast assumes each tab view sits in the LinearLayout strip.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabStrip.getChildAt(i).getLayoutParams();
                        layoutParams.rightMargin = builder.getTabRightMargin();
                        layoutParams.leftMargin = builder.getTabLeftMargin();
                        if (builder.getTabWidth() != 0) {
                            layoutParams.width = builder.getTabWidth();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds styling options for TabLayoutHelper. Each setter returns the builder for chaining, and
     * every field starts at 0 or false.
     */
    public static class Builder {

        private TabLayout tabLayout;
        private int selectedTextColor;
        private int unselectedTextColor;
        private int unselectedBackgroundColor;
        private int selectedBackgroundColor;
        private boolean bold;
        private int indicatorWidth;
        private int indicatorHeight;
        private int indicatorColor;
        private int indicatorBackgroundResource;
        private int horizontalMargin;
        private int bottomMargin;
        private int tabWidth;
        private int tabRightMargin;
        private int tabLeftMargin;
        private int tabPadding;
        private int unselectedTextSize;
        private int selectedTextSize;
        /**
         * Index of the tab styled as selected during setup: 0 by default, negative for none.
         */
        private int selectedIndex;

        public int getTabPadding() {
            return tabPadding;
        }

        public Builder setTabPadding(int tabPadding) {
            this.tabPadding = tabPadding;
            return this;
        }

        /**
         * The TabLayout passed here is the one styled; null makes the built helper do nothing.
         */
        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        private TabLayout getTabLayout() {
            return tabLayout;
        }

        private int getSelectedTextColor() {
            return selectedTextColor;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        private int getHorizontalMargin() {
            return horizontalMargin;
        }

        public Builder setHorizontalMargin(int horizontalMargin) {
            this.horizontalMargin = horizontalMargin;
            return this;
        }

        private int getIndicatorBackgroundResource() {
            return indicatorBackgroundResource;
        }

        public Builder setIndicatorBackgroundResource(int indicatorBackgroundResource) {
            this.indicatorBackgroundResource = indicatorBackgroundResource;
            return this;
        }

        private int getUnselectedBackgroundColor() {
            return unselectedBackgroundColor;
        }

        public Builder setUnselectedBackgroundColor(int unselectedBackgroundColor) {
            this.unselectedBackgroundColor = unselectedBackgroundColor;
            return this;
        }

        private int getUnselectedTextColor() {
            return unselectedTextColor;
        }

        public Builder setUnselectedTextColor(int unselectedTextColor) {
            this.unselectedTextColor = unselectedTextColor;
            return this;
        }

        private int getSelectedBackgroundColor() {
            return selectedBackgroundColor;
        }

        public Builder setSelectedBackgroundColor(int selectedBackgroundColor) {
            this.selectedBackgroundColor = selectedBackgroundColor;
            return this;
        }

        private boolean isBold() {
            return bold;
        }

        public Builder setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        private int getIndicatorWidth() {
            return indicatorWidth;
        }

        public Builder setIndicatorWidth(int indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
            return this;
        }

        private int getIndicatorHeight() {
            return indicatorHeight;
        }

        public Builder setIndicatorHeight(int indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        private int getIndicatorColor() {
            return indicatorColor;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        private int getTabWidth() {
            return tabWidth;
        }

        public Builder setTabWidth(int tabWidth) {
            this.tabWidth = tabWidth;
            return this;
        }

        private int getTabRightMargin() {
            return tabRightMargin;
        }

        public Builder setTabRightMargin(int tabRightMargin) {
            this.tabRightMargin = tabRightMargin;
            return this;
        }

        private int getTabLeftMargin() {
            return tabLeftMargin;
        }

        public Builder setTabLeftMargin(int tabLeftMargin) {
            this.tabLeftMargin = tabLeftMargin;
            return this;
        }

        public int getUnselectedTextSize() {
            return unselectedTextSize;
        }

        public int getSelectedTextSize() {
            return selectedTextSize;
        }

        public Builder setUnselectedTextSize(int unselectedTextSize) {
            this.unselectedTextSize = unselectedTextSize;
            return this;
        }

        public Builder setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public int getBottomMargin() {
            return bottomMargin;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Each call creates a new helper that styles the tabs again and adds another selection
         * listener.
         */
        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }
}
