/*
 * Describes one configurable menu entry read from JSON: its name, icons, description and colour,
 * url, login flag, sort value, click value and SDK flag. The MENU_ constants name particular entry
 * keys, but nothing inside the class reads them. equals compares toString output, and hashCode
 * mixes five of the printed fields, so objects that compare equal also share a hash.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * 菜单
 */
public class MenuItem {

    public static final String MENU_ACT_NEWBIE = "act_newbie";
    public static final String MENU_GAME_CENTER = "game_center";
    public static final String MENU_ACTIVITY_CENTER = "activity_center";
    public static final String MENU_ACT_INVITE = "act_invite";
    public static final String MENU_INSIDE_INCREMENT = "inside_increment";

    /**
     * needLogin and isQappSdk arrive as ints. Only isQappSdk has a boolean helper; needLogin is
     * exposed as the raw number.
     */
    @SerializedName("need_login")
    private int needLogin;

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name;

    /**
     * This value is kept as received and nothing in this class sorts by it. toString prints it, so
     * it takes part in equals.
     */
    @SerializedName("sort")
    private int sort;

    @SerializedName("key")
    private String key;

    @SerializedName("url")
    private String url;

    @SerializedName("desc")
    private String desc;

    @SerializedName("desc_color")
    private String descColor;

    @SerializedName("icon_big")
    private String iconBig;

    @SerializedName("icon_big_label")
    private String iconBigLabel;

    public int getIsQappSdk() {
        return isQappSdk;
    }

    public void setIsQappSdk(int isQappSdk) {
        this.isQappSdk = isQappSdk;
    }

    /**
     * Only exactly 1 gives true; 0, a missing key or any other number gives false.
     */
    public boolean isQappSdk() {
        return isQappSdk == 1;
    }

    @SerializedName("is_qapp_sdk")
    private int isQappSdk;


    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconBig() {
        return iconBig;
    }

    public void setIconBig(String iconBig) {
        this.iconBig = iconBig;
    }

    public String getIconBigLabel() {
        return iconBigLabel;
    }

    public void setIconBigLabel(String iconBigLabel) {
        this.iconBigLabel = iconBigLabel;
    }

    /**
     * toString prints neither click nor isQappSdk, so they play no part in equals or hashCode.
     */
    @SerializedName("click")
    private String click;

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    /**
     * Hashes needLogin, icon, name, key and url, all printed by toString, so objects that are
     * equal under equals share a hash. A null icon, name, key or url hashes as its printed text
     * "null".
     */
    @Override
    public int hashCode() {
        // With needLogin 0 the first step gives 31 x 17 = 527. A null icon then adds 3,392,903,
        // the hash of "null", to 31 x 527, giving 3,409,240. Later steps may overflow and wrap, as
        // int arithmetic does.
        int result = 17;
        result = 31 * result + needLogin;
        result = 31 * result + String.valueOf(icon).hashCode();
        result = 31 * result + String.valueOf(name).hashCode();
        result = 31 * result + String.valueOf(key).hashCode();
        result = 31 * result + String.valueOf(url).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // This calls obj.toString, so null throws NullPointerException, and an object of another
        // class is equal when its text matches. sort, desc, descColor, iconBig and iconBigLabel
        // are compared here but not hashed, so unequal items may share a hash.
        return (toString().equals(obj.toString()));
    }

    @Override
    public String toString() {
        // This text defines equality for equals, so a new field counts in comparison only once it
        // is added here.
        return "MenuItem{" +
                "desc_color = '" + descColor + '\'' +
                ",need_login = '" + needLogin + '\'' +
                ",icon = '" + icon + '\'' +
                ",icon_big = '" + iconBig + '\'' +
                ",icon_big_label = '" + iconBigLabel + '\'' +
                ",name = '" + name + '\'' +
                ",sort = '" + sort + '\'' +
                ",key = '" + key + '\'' +
                ",url = '" + url + '\'' +
                ",desc = '" + desc + '\'' +
                '}';
    }
}
