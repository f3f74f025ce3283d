/*
 * CommonNavigator calls exactly one of these on every title each time the selection changes,
 * passing the title's index and the title count.
 */
package com.selvirel.video.qkdbase.widget.indicator;

/** A tab title that shows whether its page is selected. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
