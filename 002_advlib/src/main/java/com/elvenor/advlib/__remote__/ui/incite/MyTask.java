/*
 * A task the user has started. It extends the ad task with its own id, state, package and icon, so
 * it can be saved locally as JSON and listed with the user's tasks. TaskDialog fills it from an
 * offer, and TaskModel keeps a saved list of these, one per id.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** A task the user has taken on (state 0 downloading, 1 downloaded, 3 installed, 4 rewarded). */
public class MyTask extends Task {
    private long remain_coin_time;

    /** When the coins for trying the app were claimed (ms). */
    public void setRemain_coin_time(long time) {
        remain_coin_time = time;
    }

    public long getRemain_coin_time() {
        return remain_coin_time;
    }

    /**
     * TaskDialog sets this from the offer's idea id. TaskModel.saveDoneTask replaces any saved
     * task that has the same id.
     */
    private int id;
    /**
     * AppItemLayout gives labels only to the codes listed in the class comment; any other value
     * shows the coin amount.
     */
    private int state;
    private String packageName;
    private String packagePath;
    private String icon_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

}
