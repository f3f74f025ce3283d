/*
 * Holds one public string constant, a key name shared by other code.
 */
package com.selvirel.video.qkdcontent.constants;

public class ContentSPKey {

    public static final String MENU_LIST_VIDEOS_KEY = "key_menu_list_videos_v2";
}
