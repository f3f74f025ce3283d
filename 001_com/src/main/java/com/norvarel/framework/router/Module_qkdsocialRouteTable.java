package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

public class Module_qkdsocialRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeMap) {
        routeMap.put("qkan://app/social_online", com.selvirel.video.social.view.activity.SocialOnlineActivity.class);
        routeMap.put("qkan://app/fragment/social_facelist_fragment", com.selvirel.video.social.view.fragment.FaceListFragment.class);
        routeMap.put("qkan://app/social_author_home", com.selvirel.video.social.view.activity.SocialAuthorHomeActivity.class);
        routeMap.put("qkan://app/social_detail", com.selvirel.video.social.view.activity.SocialDetailActivity.class);
        routeMap.put("qkan://app/social_ugc", com.selvirel.video.social.view.activity.UgcListActivity.class);
        // social_ugc and social_ugc_upload are distinct exact keys, so the shorter one does not
        // also cover upload requests.
        routeMap.put("qkan://app/social_ugc_upload", com.selvirel.video.social.view.activity.UgcUploadActivity.class);
        routeMap.put("qkan://app/contact_list", com.selvirel.video.social.view.activity.ContactListActivity.class);
        routeMap.put("qkan://app/fragment/social_menu_fragment", com.selvirel.video.social.view.fragment.SocialMenuFragment.class);
        routeMap.put("qkan://app/message_post", com.selvirel.video.social.view.activity.MessagePostActivity.class);
    }
}
