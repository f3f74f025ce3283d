/*
 * Holds string constants used as key names, plus two int values stored under VIDEO_LIST_TYPE, so
 * code that writes a value and code that reads it share one spelling. Changing a string here
 * changes the key for every user of the constant, while code that spells the literal out itself
 * would stop matching.
 */
package com.selvirel.video.qkdbase.config;

public class ContentExtra {

    /**
     * The type and time keys each have a separate _NAME key with its own string, so these four
     * never collide.
     */
    public static final String USER_PUNISHMENT_TYPE = "extra_user_punishment_type";
    public static final String USER_INFLUENCE_TIME = "extra_user_influence_time";

    public static final String USER_PUNISHMENT_TYPE_NAME = "extra_user_punishment_type_name";
    public static final String USER_INFLUENCE_TIME_NAME = "extra_user_influence_time_name";

    public static final String MAIN_TAB_INDEX = "extra_main_tab_index";
    public static final String PUSH_ID = "extra_push_id";
    public static final String PUSH_CHANNEL = "extra_push_channel";
    public static final String PUSH_CONTENT_TYPE = "extra_push_content_type";
    public static final String AUTHOR_ID = "extra_author_id";
    public static final String LAST_VIDEO_ID = "extra_last_video_id";
    public static final String IS_SET_PW = "extra_is_set_pw";
    public static final String LABEL = "extra_label";
    public static final String LABEL_ID = "extra_label_id";
    public static final String INIT_DETAIL = "extra_init_detail";
    public static final String IS_MUSIC = "extra_is_music";
    public static final String UGC_COUNT = "extra_ugc_count";
    public static final String UGC_IS_IMAGE = "extra_ugc_is_image";
    /**
     * These two social author page keys have no extra_ prefix, unlike SOCIAL_AUTHOR_INFO below.
     */
    public static final String SOCIAL_AUTHOR_PAGE_TYPE = "social_author_page_type";
    public static final String SOCIAL_AUTHOR_PAGE = "social_author_page";

    public static final String SOCIAL_AUTHOR_INFO = "extra_social_author_info";
    /**
     * These four keys also carry no extra_ prefix, so a search for that prefix misses them.
     */
    public static final String PEER_UID = "peer_uid";
    public static final String PEER_NAME = "peer_name";
    public static final String PEER_AVATAR = "peer_avatar";
    public static final String SNAP_MSG = "snap_msg";
    public static final String ENABLE = "extra_enable";
    public static final String SOCIAL_SHOULD_JUMP_TO_IM = "extra_social_should_jump_to_im";
    public static final String TAB_MENU = "extra_tab_menu";
    /**
     * Unlike its neighbours, this one uses a key_ prefix rather than extra_.
     */
    public static final String PROFILE_ID = "key_profile_id";
    public static final String KEY_VIDEO_ID = "extra_key_video_id";
    public static final String VIDEO_LIST_TYPE = "extra_video_list_type";
    /**
     * The int values stored under VIDEO_LIST_TYPE: 0 for MAIN and 1 for SUB.
     */
    public static final int VIDEO_LIST_TYPE_MAIN = 0;
    public static final int VIDEO_LIST_TYPE_SUB = 1;
    public static final String VIDEO_LIST_SUB_CHANNEL = "extra_video_list_sub_channel";

    public static final String NEWS_ITEM_MODEL = "extra_news_item_model";
    public static final String NEWS_LIST = "extra_news_list";
    public static final String NEWS_PV_ID = "extra_news_pv_id";
    public static final String NEWS_CHANNEL = "extra_news_channel";
    public static final String NEWS_ITEM_POSITION = "extra_news_item_position";
    public static final String NEWS_DETAIL_COMMENT = "extra_news_detail_comment";

    public static final String PAGER_MODEL = "extra_pager_model";
    public static final String PAGER_INDEX = "extra_pager_index";
    public static final String VIDEO_IS_PLAYING = "extra_video_is_playing";

    public static final String ATTR = "extra_attr";
    /**
     * IS_PLAY is spelled extra_isplay, without the underscore the other keys put between words.
     */
    public static final String IS_PLAY = "extra_isplay";
    public static final String IS_PLAY_COMPLETE = "extra_is_play_complete";
    public static final String FEED_POSITION = "extra_feed_position";
    public static final String NEWS_ID_ONLY = "extra_news_id_only";
    public static final String NEWS_VIDEO_ID = "extra_news_video_id";
    public static final String NEWS_ALBUM_ID = "extra_news_album_id";
    public static final String ALBUM_PLAY_PROGRESS = "extra_album_play_progress";
    public static final String NEWS_COMMENT_ID = "extra_news_comment_id";
    public static final String NEWS_FROM = "extra_news_from";
    public static final String PUSH_RED_PACKET = "extra_push_red_packet";
    public static final String PUSH_RECOMMEND_VIDEO = "extra_push_recommend_video";
    /**
     * The last four keys are bare names with no prefix.
     */
    public static final String IS_HISTORY = "is_history";
    public static final String IS_VIDEO = "is_video";
    public static final String IS_SMALL_VIDEO = "is_small_video";
    public static final String IS_NOVEL = "is_novel";
}
