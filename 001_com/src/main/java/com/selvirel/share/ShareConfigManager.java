/*
 * Holds the share configuration in one lazily created instance: a map of share scenes keyed by
 * policy followed by source, a guest profile, and a list of image URLs handed out in turn. The
 * constructor reads all three from SimpleCache. For any that is absent or empty, it parses a
 * built-in JSON default instead. updateConfig later replaces parts with new data and writes scenes
 * and guest info back to the cache. getShareScene, getGuestInfo and nextBeautifulIcon read the
 * current state, and once the instance exists its fields are read and written without locking.
 */
package com.selvirel.share;

import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.SimpleCache;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareConfigManager {

    /**
     * Created once by getInstance; every caller shares its scene map, guest info and icon cursor.
     */
    private static ShareConfigManager instance;
    /**
     * Scenes keyed by policy concatenated with source: policy "invite" and source "2" give key
     * "invite2". SocialSDK builds the same key when it looks a scene up.
     */
    private HashMap<String, ShareSceneBody> sceneBodies;
    private ShareGuestInfoBody guestInfo;
    /**
     * Image URLs returned one after another by nextBeautifulIcon.
     */
    private ArrayList<String> beautifulIcons;
    /**
     * Position of the next icon to return; it is reset to 0 whenever it falls outside the list.
     */
    private int index;

    private ShareConfigManager() {
        SimpleCache simpleCache = SimpleCache.get(ContextUtil.getContext());
        // Cache reads sit in their own try so that a failure here still lets the defaults below
        // fill whatever was not loaded; fields read before the failure keep their cached values.
        try {
            sceneBodies = simpleCache.getAsType("key_config_share_platfrom", new TypeToken<HashMap<String, ShareSceneBody>>() {
            });
            guestInfo = (ShareGuestInfoBody) simpleCache.getAsObject("key_config_share_guest");
            beautifulIcons = simpleCache.getAsType("key_config_share_beautiful_icons", new TypeToken<ArrayList<String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to the built-in defaults for anything missing from the cache
        try {
            // An empty cached map counts as missing, so the eight default scenes are used:
            // policies invite and video, each with sources 1 to 4.
            if (sceneBodies == null || sceneBodies.size() == 0) {
                List<ShareSceneBody> list = JsonUtil.fromJson(getDefaultShareScenesJson(), new TypeToken<List<ShareSceneBody>>() {
                });
                if (list != null && list.size() != 0) {
                    sceneBodies = new HashMap<>();
                    for (ShareSceneBody sceneBody : list) {
                        // HashMap.put overwrites, so if two entries share the same policy and
                        // source, the later one in the list wins.
                        sceneBodies.put(sceneBody.getPolicy() + sceneBody.getSource(), sceneBody);
                    }
                }
            }
            // If parsing the default also fails, the field stays null and getGuestInfo returns
            // null.
            if (guestInfo == null) {
                guestInfo = JsonUtil.fromJson(getDefaultGuestInfoJson(), ShareGuestInfoBody.class);
            }
            if (beautifulIcons == null || beautifulIcons.isEmpty()) {
                beautifulIcons = JsonUtil.fromJson(getDefaultBeautifulIconsJson(), new TypeToken<ArrayList<String>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks instance again inside the class lock so that two threads arriving together do not
     * both run the constructor.
     */
    public static ShareConfigManager getInstance() {
        if (instance == null) {
            synchronized (ShareConfigManager.class) {
                if (instance == null) {
                    instance = new ShareConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Each argument is applied on its own: a null or empty scene list, or a null guest, leaves the
     * current value untouched. A non-empty scene list replaces the whole map rather than merging
     * into it, so scenes absent from the new list disappear from lookups.
     */
    public void updateConfig(List<ShareSceneBody> models
            , ShareGuestInfoBody guestInfo
            , List<String> icons) {
        SimpleCache simpleCache = SimpleCache.get(ContextUtil.getContext());
        if (models != null && models.size() != 0) {
            sceneBodies = new HashMap<>();
            for (ShareSceneBody sceneBody : models) {
                sceneBodies.put(sceneBody.getPolicy() + sceneBody.getSource(), sceneBody);
            }
            // Persisting lets the next construction load these scenes instead of the built-in
            // defaults.
            simpleCache.put("key_config_share_platfrom", sceneBodies);
        }

        if (guestInfo != null) {
            this.guestInfo = guestInfo;
            simpleCache.put("key_config_share_guest", this.guestInfo);
        }

        // An empty but non-null list empties the icons, after which nextBeautifulIcon returns
        // null. The icons are changed only in memory and are not written to the cache.
        if (icons != null) {
            beautifulIcons.clear();
            beautifulIcons.addAll(icons);
        }
    }

    /**
     * Returns null when no scenes are loaded or when the key, policy plus source, has no entry.
     */
    public ShareSceneBody getShareScene(String key) {
        if (sceneBodies == null || sceneBodies.size() == 0) {
            return null;
        }
        return sceneBodies.get(key);
    }

    public ShareGuestInfoBody getGuestInfo() {
        return guestInfo;
    }

    /**
     * Hands out icons round-robin. With 10 icons and index 9, it returns the tenth icon and moves
     * index to 10, so the next call resets index to 0 and returns the first. Returns null when the
     * list is null or empty.
     */
    public String nextBeautifulIcon() {
        if (beautifulIcons == null || beautifulIcons.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= beautifulIcons.size()) {
            index = 0;
        }
        if (index < beautifulIcons.size()) {
            return beautifulIcons.get(index++);
        }
        return null;
    }

    /**
     * Default icon list, parsed as a JSON array of URL strings when the cache holds no icons.
     */
    private String getDefaultBeautifulIconsJson() {
        return "[\"http://static.app-cdn.example/image/app/pushbar/41.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/42.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/43.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/44.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/45.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/46.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/47.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/48.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/49.jpg\"," +
                "\"http://static.app-cdn.example/image/app/pushbar/50.jpg\"]";
    }

    /**
     * Default guest profile with nickname and avatar fields, parsed when no guest is cached.
     */
    private String getDefaultGuestInfoJson() {
        return "{" +
                "\"nickname\": \"段友\"," +
                "\"avatar\": \"http://static.app-cdn.example/image/app/avatar/icon_portrait_default_0.png\"" +
                "}";
    }

    /**
     * Default scenes as a JSON array; each object's policy and source form its map key. Entries
     * with style 2 fill origin_image and the size and position strings. Style 1 entries leave
     * those empty and carry text fields such as desc instead. Every invite entry's origin_url
     * contains the token _INVITECODE_.
     */
    private String getDefaultShareScenesJson() {
        return "[" +
                "{" +
                "\"policy\": \"invite\"," +
                "\"source\": \"1\"," +
                "\"style\": \"1\"," +
                "\"title\": \"邀你一起观看精彩视频，新手注册看视频领现金哦~\"," +
                "\"desc\": \"快来领钱啦，邀请好友看视频，赚现金！\"," +
                "\"url\": \"\"," +
                "\"icon\": \"http://static.app-cdn.example/image/app/logo/app_logo_1.png\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.invite.example/#/shareInWechat?inviteCode=_INVITECODE_\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"invite\"," +
                "\"source\": \"2\"," +
                "\"style\": \"2\"," +
                "\"title\": \"\"," +
                "\"desc\": \"\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.invite.example/#/shareInWechat?inviteCode=_INVITECODE_\"," +
                "\"origin_image\": \"http://static.app-cdn.example/image/app/share/share_origin_01.png\"," +
                "\"qrcode_xysize\": \"210,422,220\"," +
                "\"avatar_xysize\": \"260,66,120\"," +
                "\"nickname_position\": \"640,204,32,#FFF2BF\"," +
                "\"nickname_suffix\": \" 赚到了\"" +
                "}," +
                "{" +
                "\"policy\": \"invite\"," +
                "\"source\": \"3\"," +
                "\"style\": \"2\"," +
                "\"title\": \"\"," +
                "\"desc\": \"\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.invite.example/#/shareInWechat?inviteCode=_INVITECODE_\"," +
                "\"origin_image\": \"http://static.app-cdn.example/image/app/share/share_origin_02.png\"," +
                "\"qrcode_xysize\": \"240,790,160\"," +
                "\"avatar_xysize\": \"270,48,100\"," +
                "\"nickname_position\": \"640,174,30,#FFFFFF\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"invite\"," +
                "\"source\": \"4\"," +
                "\"style\": \"1\"," +
                "\"title\": \"邀你一起观看精彩视频，新手注册看视频领现金哦~\"," +
                "\"desc\": \"快来领钱啦，邀请好友看视频，赚现金！\"," +
                "\"url\": \"\"," +
                "\"icon\": \"http://static.app-cdn.example/image/app/logo/app_logo_1.png\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.invite.example/#/shareInWechat?inviteCode=_INVITECODE_\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"video\"," +
                "\"source\": \"1\"," +
                "\"style\": \"1\"," +
                "\"title\": \"\"," +
                "\"desc\": \"乐享视频-最接地气的精彩短视频\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.video.example\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"video\"," +
                "\"source\": \"2\"," +
                "\"style\": \"1\"," +
                "\"title\": \"\"," +
                "\"desc\": \"乐享视频-最接地气的精彩短视频\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.video.example\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"video\"," +
                "\"source\": \"3\"," +
                "\"style\": \"1\"," +
                "\"title\": \"\"," +
                "\"desc\": \"乐享视频-最接地气的精彩短视频\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.video.example\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}," +
                "{" +
                "\"policy\": \"video\"," +
                "\"source\": \"4\"," +
                "\"style\": \"1\"," +
                "\"title\": \"\"," +
                "\"desc\": \"乐享视频-最接地气的精彩短视频\"," +
                "\"url\": \"\"," +
                "\"icon\": \"\"," +
                "\"image\": \"\"," +
                "\"origin_url\": \"http://h5.video.example\"," +
                "\"origin_image\": \"\"," +
                "\"qrcode_xysize\": \"\"," +
                "\"avatar_xysize\": \"\"," +
                "\"nickname_position\": \"\"," +
                "\"nickname_suffix\": \"\"" +
                "}" +
                "]";
    }

}
