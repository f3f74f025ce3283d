/*
 * Sender and receiver both use these constants; the strings themselves are the keys stored in the
 * intent.
 */
package com.norvarel.qu.open;

/** Intent extras of the qu.open web activities. */
public class Const {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_MODE = "show_mode";
    public static final String EXTRA_SHOW_TITLE_BAR = "show_title_bar";
    public static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    public static final String EXTRA_TITLE_BAR_COLOR = "title_bar_color";
}
