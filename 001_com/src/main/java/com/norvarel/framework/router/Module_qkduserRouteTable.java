package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

public class Module_qkduserRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeMap) {
        routeMap.put("qkan://app/bind_tel_by_member", com.selvirel.video.qkduser.view.activity.BindMobileActivity.class);
        routeMap.put("qkan://app/adolescent_model_password", com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity.class);
        routeMap.put("qkan://app/grievance", com.selvirel.video.qkduser.view.activity.GrievanceActivity.class);
        routeMap.put("qkan://app/fragment/person_fragment", com.selvirel.video.qkduser.view.fragment.PersonFragment.class);
        routeMap.put("qkan://app/bind_wechat", com.selvirel.video.qkduser.view.activity.BindWechatActivity.class);
        routeMap.put("qkan://app/bind_tel_for_qtt_live", com.selvirel.video.qkduser.view.activity.BindTelephoneForQttLiveActivity.class);
        routeMap.put("qkan://app/set_nickname_avatar", com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity.class);
        routeMap.put("qkan://app/adolescent_model_home", com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity.class);
        routeMap.put("qkan://app/account_setting", com.selvirel.video.qkduser.view.activity.AccountActivity.class);
        routeMap.put("qkan://app/collect", com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity.class);
        routeMap.put("qkan://app/about_us", com.selvirel.video.qkduser.view.activity.AboutUsActivity.class);
        routeMap.put("qkan://app/setting", com.selvirel.video.qkduser.view.activity.SettingActivity.class);
        // account_login and the next key, account_register, both resolve to LoginActivity. The
        // class returned by a lookup therefore does not reveal which of the two keys was used.
        routeMap.put("qkan://app/account_login", com.selvirel.video.qkduser.view.activity.LoginActivity.class);
        routeMap.put("qkan://app/account_register", com.selvirel.video.qkduser.view.activity.LoginActivity.class);
        routeMap.put("qkan://app/offline_video", com.selvirel.video.qkduser.view.activity.OfflineVideoActivity.class);
    }
}
