package com.selvirel.video.qkdbase.widget.indicator;

/** A line/shape drawn under the selected title (none of the app's tabs uses one). */
public interface IPagerIndicator {
}
