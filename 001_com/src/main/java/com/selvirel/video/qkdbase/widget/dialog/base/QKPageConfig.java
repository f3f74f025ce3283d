/*
 * Gives the keys a page uses to name itself, and a fallback target whose key is always the global
 * key.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * Pages a queued dialog may show on. A page (usually an Activity) names itself by a key;
 * any other context counts as the global page.
 */
public class QKPageConfig {

    public static final String GLOBAL = "global";

    /** Keys of the main screen's pages ("root" in a dialog's page list). */
    public static final String[] ROOT_PAGES = {"main", "main_video", "main_small_video", "main_person"};

    /**
     * Whatever implements this hands its key to checkCanShow when a dialog decides whether it may
     * appear.
     */
    public interface TargetView {
        String getTargetViewKey();
    }

    /**
     * Stands in as the target when there is no page that can name itself.
     */
    public static class GlobalPage implements TargetView {
        @Override
        public String getTargetViewKey() {
            return GLOBAL;
        }
    }
}
