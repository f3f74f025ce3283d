/*
 * Holds a user's id, nickname, avatar and uid, and keeps one copy as JSON text in SpUtil under a
 * single fixed key. getModelFromSp reads and parses that text, and saveModelToSp writes toJson()
 * back. resetModelToSp stores an empty string, so the next read yields a blank instance. Because
 * the constructor is private, instances come only from newInstance or from parsing.
 */
package com.selvirel.sdk.user.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;

import java.io.Serializable;

public class FakeUserModel implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("uid")
    private String uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 构造函数
     */
    private FakeUserModel() {

    }

    /**
     * 创建新实例
     */
    public static FakeUserModel newInstance() {
        return new FakeUserModel();
    }

    /**
     * 转换为JSON文本
     */
    public String toJson() {
        // json starts empty, so a serialization failure returns "" rather than throwing.
        // saveModelToSp would then store that empty text, which reads back as a blank model.
        String json = "";
        try {
            json = JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 从JSON文本进行转换
     */
    public static FakeUserModel fromJson(String json) {
        try {
            // Empty or null text and any parse exception both fall back to a new blank instance,
            // so neither case throws.
            if (!TextUtils.isEmpty(json)) {
                return JsonUtil.fromJson(json, FakeUserModel.class);
            } else {
                return newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newInstance();
        }
    }

    /**
     * 从全局配置中获取模型
     */
    public static FakeUserModel getModelFromSp() {
        // This empty check repeats the one in fromJson; either way, nothing saved yields a blank
        // instance.
        String json = SpUtil.getData("key_social_fake_user_model", "");
        if (!TextUtils.isEmpty(json)) {
            return fromJson(json);
        } else {
            return newInstance();
        }
    }

    /**
     * 保存模型到全局配置
     */
    public void saveModelToSp() {
        SpUtil.putData("key_social_fake_user_model", toJson());
    }

    /**
     * 重置模型到全局配置
     */
    public static void resetModelToSp() {
        // The key is overwritten with an empty string rather than removed, and getModelFromSp
        // treats that the same as an unset value.
        SpUtil.putData("key_social_fake_user_model", "");
    }
}
