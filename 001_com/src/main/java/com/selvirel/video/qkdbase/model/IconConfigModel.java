/*
 * Keeps the app's icon choice, a startup image and icon-change bookkeeping, saved as JSON under a
 * caller-given key, and maps the server-chosen icon id to a launcher mipmap. Valid icon ids are
 * the strings "0" to "5". saveModelToSp also refreshes a static cache of the launcher resource,
 * which getAppLauncherIcon fills lazily from the "key_icon_config" record below Android P and
 * bypasses on P and later.
 */
package com.selvirel.video.qkdbase.model;

import android.os.Build;
import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;

import java.util.ArrayList;
import java.util.List;

public class IconConfigModel {

    public static final String NORMAL_ICON = "0";

    /**
     * Matched by exact string, so values like "01" or " 1" are not legal.
     */
    private static List<String> mLegalIconList = new ArrayList<>();
    static {
        mLegalIconList.add(NORMAL_ICON);
        mLegalIconList.add("1");
        mLegalIconList.add("2");
        mLegalIconList.add("3");
        mLegalIconList.add("4");
        mLegalIconList.add("5");
    }
    public static boolean isIconIdLegal(String iconId) {
        return mLegalIconList.contains(iconId);
    }

    private final int ICON_AMOUNT = 6;

    private String localIcon = "0";

    private String serverIcon = "0";

    private String startupImg = "";

    private long lastChangeIconTimeStamp = 0L;

    private int changeIconAmount = 0;

    /**
     * Defaults to 1; a limit of 0 or less disables the cap in isChangeAmountExceedLimit.
     */
    private int changeIconLimit = 1;

    private IconConfigModel() {

    }

    public String getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(String localIcon) {
        this.localIcon = localIcon;
    }

    public String getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(String serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getStartupImg() {
        return startupImg;
    }

    public void setStartupImg(String startupImg) {
        this.startupImg = startupImg;
    }

    public long getLastChangeIconTimeStamp() {
        return lastChangeIconTimeStamp;
    }

    public void setLastChangeIconTimeStamp(long lastChangeIconTimeStamp) {
        this.lastChangeIconTimeStamp = lastChangeIconTimeStamp;
    }

    public void setChangeIconLimit(int changeIconLimit) {
        this.changeIconLimit = changeIconLimit;
    }

    public void increaseUsedAmount() {
        changeIconAmount += 1;
    }

    /**
     * Example: limit 2 with 2 changes is exceeded, while limit 0 with any count is never exceeded.
     */
    public boolean isChangeAmountExceedLimit() {
        return changeIconLimit > 0 && changeIconAmount >= changeIconLimit;
    }

    /**
     * Cycles through "1" to "5" and never yields "0": "2" gives "3", "5" gives 6 % 6 = 0 and so
     * "1", and a non-numeric value leaves index 0 and also gives "1".
     */
    public String getNextIconIndex() {
        int index = 0;
        try {
            index = Integer.valueOf(localIcon) + 1;
            index = index % ICON_AMOUNT;
        } catch (Exception e) {}
        return index == 0 ? ("" + 1) : ("" + index);
    }

    /**
     * The period from AbTestManager is in days and converted to milliseconds; with the default
     * last change time of 0 the icon always counts as overdue.
     */
    public boolean isIconOverdue() {
        if(System.currentTimeMillis() - lastChangeIconTimeStamp > AbTestManager.getInstance().getAppIconChangePeriod() * 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public static IconConfigModel newInstance() {
        return new IconConfigModel();
    }

    public String toJson() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static IconConfigModel fromJson(String jsonStr) {
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                return JsonUtil.fromJson(jsonStr, IconConfigModel.class);
            }
            return IconConfigModel.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IconConfigModel.newInstance();
    }

    public static IconConfigModel getModelFromSp(String spKey) {
        String spStr = SpUtil.getData(spKey, "");
        if(!TextUtils.isEmpty(spStr)) {
            return IconConfigModel.fromJson(spStr);
        }
        return newInstance();
    }

    /**
     * Updates the static launcher cache from serverIcon whatever key is passed, so
     * getAppLauncherIcon reflects the newest save even if it went to a different key.
     */
    public void saveModelToSp(String spKey) {
        appLauncherIcon = pickupAppLauncherIcon(serverIcon);
        SpUtil.putData(spKey, this.toJson());
    }

    /**
     * -1 means not yet resolved; any real resource id replaces it.
     */
    private static int appLauncherIcon = -1;

    /**
     * On Android P and later the default launcher is always returned and the cache is ignored;
     * below P the stored record is read once and reused afterwards.
     */
    public static int getAppLauncherIcon() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return R.mipmap.ic_launcher;
        } else {
            if(appLauncherIcon == -1) {
                IconConfigModel model = IconConfigModel.getModelFromSp("key_icon_config");
                appLauncherIcon = pickupAppLauncherIcon(model.getServerIcon());
            }
            return appLauncherIcon;
        }
    }

    /**
     * A non-numeric id parses to 0, and ids outside 0 to 5 hit the default branch, so both give
     * R.mipmap.ic_launcher.
     */
    private static int pickupAppLauncherIcon(String serverIcon) {
        int iconId = R.mipmap.ic_launcher;
        int realIconId = 0;
        try {
            realIconId = Integer.valueOf(serverIcon);
        } catch (Exception e) {}
        switch (realIconId) {
            case 0:
                iconId = R.mipmap.ic_launcher;
                break;
            case 1:
                iconId = R.mipmap.ic_launcher_1;
                break;
            case 2:
                iconId = R.mipmap.ic_launcher_2;
                break;
            case 3:
                iconId = R.mipmap.ic_launcher_3;
                break;
            case 4:
                iconId = R.mipmap.ic_launcher_4;
                break;
            case 5:
                iconId = R.mipmap.ic_launcher_5;
                break;
            default:
                iconId = R.mipmap.ic_launcher;
                break;
        }
        return iconId;
    }

}
