package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

public class Module_qkdcontentRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeMap) {
        routeMap.put("qkan://app/video_detail", com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity.class);
        routeMap.put("qkan://app/relation_video_activity", com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity.class);
        routeMap.put("qkan://app/fragment/video_fragment", com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment.class);
        routeMap.put("qkan://app/fragment/video_detail_feed_fragment", com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment.class);
        routeMap.put("qkan://app/fragment/novel_fragment", com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment.class);
        routeMap.put("qkan://app/author_home_page", com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity.class);
        routeMap.put("qkan://app/fragment/fragment_label_video", com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment.class);
        routeMap.put("qkan://app/fragment/carefully_fragment", com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment.class);
        // Lookups on a Map compare whole strings. Because of this, small_video_detail_for_push and
        // small_video_detail below are separate routes to separate classes, and one never matches
        // a request for the other.
        routeMap.put("qkan://app/small_video_detail_for_push", com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailForPushActivity.class);
        routeMap.put("qkan://app/small_video_detail", com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity.class);
        routeMap.put("qkan://app/fragment/video_detail_fragment", com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment.class);
        routeMap.put("qkan://app/fragment/h5_web_fragment", com.selvirel.video.qkdcontent.view.fragment.H5WebFragment.class);
        routeMap.put("qkan://app/upload_video", com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity.class);
        routeMap.put("qkan://app/label_video_list", com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity.class);
        routeMap.put("qkan://app/lock_screen_video_activity", com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity.class);
        routeMap.put("qkan://app/fragment/small_video_fragment", com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment.class);
        routeMap.put("qkan://app/fullscreen_comment_activity", com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity.class);
    }
}
