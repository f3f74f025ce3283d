package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

public class Module_qkdbaseRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeMap) {
        routeMap.put("qkan://app/web_activity", com.selvirel.video.qkdbase.activity.WebActivity.class);
        routeMap.put("qkan://app/jump_small_video_feed_transition_activity", com.selvirel.video.qkdbase.activity.shortcut.JumpSmallVideoFeedTransitionActivity.class);
        routeMap.put("qkan://app/jump", com.selvirel.video.qkdbase.activity.JumpActivity.class);
        routeMap.put("qkan://app/jump_video_feed_transition_activity", com.selvirel.video.qkdbase.activity.shortcut.JumpVideoFeedTransitionActivity.class);
        routeMap.put("qkan://app/push_router_manager_activity", com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity.class);
        // Four keys resolve to MainActivity: main, main_video, main_small_video and main_person. A
        // lookup with any of them returns the same class, so the class alone does not show which
        // of the four URIs was asked for.
        routeMap.put("qkan://app/main", com.selvirel.video.qkdbase.activity.MainActivity.class);
        routeMap.put("qkan://app/main_video", com.selvirel.video.qkdbase.activity.MainActivity.class);
        routeMap.put("qkan://app/main_small_video", com.selvirel.video.qkdbase.activity.MainActivity.class);
        routeMap.put("qkan://app/main_person", com.selvirel.video.qkdbase.activity.MainActivity.class);
        routeMap.put("qkan://app/push_jump_transition_activity", com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity.class);
        routeMap.put("qkan://app/network_error", com.selvirel.video.qkdbase.activity.NetWorkErrorActivity.class);
    }
}
