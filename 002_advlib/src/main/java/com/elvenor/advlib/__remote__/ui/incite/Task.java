/*
 * Data holder for one app offer, with a getter and setter for each field so it can be filled from
 * JSON and read by the UI. It is its own IAppStore, so code that accepts an IAppStore, such as
 * ReportManager and AppItemLayout, treats a bare task and a wrapper alike. Activation steps are
 * nested ActivationUrl entries. TaskDialog uses only the first URL of the first step to claim
 * coins.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** An app task of the task centre: install or try the app of an ad to earn coins. */
public class Task implements IAppStore {
    /**
     * The offer's ad id. TaskDialog copies it to the MyTask id and into the download key
     * task_<id>, and reports send it as idea_id.
     */
    private int idea_id;
    private int task_state;
    private String app_logo;
    private String app_name;
    /**
     * The package is used to check whether the app is installed, to launch it, and to name the
     * download.
     */
    private String app_package;
    /**
     * If the url is empty and the app is not installed, the dialog button only closes the dialog.
     */
    private String url;
    private String title;
    private String desc;
    /**
     * TaskDialog prefers long_desc and falls back to desc when long_desc is null or empty.
     */
    private String long_desc;
    /**
     * The amount that list rows and TodayDoneFragment format through AppStoreFragment.getCoin;
     * TaskDialog copies it into the user's task.
     */
    private int coin;
    /**
     * The figure shown unchanged on the dialog button, the cell button and the reward toast.
     */
    private int showCoin;
    private int mtv_remain_coin;
    /**
     * Download percentage. InciteListCellLayout treats 100 or more as finished and shows the
     * reward action, 1 to 99 as a percentage, and 0 or less as Download.
     */
    private int progress;
    /**
     * A timestamp in milliseconds. TaskDialog sets it when the user acts, and TodayDoneFragment
     * keeps only tasks whose time falls on the current day.
     */
    private long time;
    private boolean show;
    /**
     * Set on the user's copy when the coin endpoint answers with code 1.
     */
    private boolean addSuccess;
    private String feature;
    /**
     * ReportManager sends this as source_type, but only when it is not null.
     */
    private String soureType;
    private java.util.List<String> clk;
    private java.util.List<String> imp;
    /**
     * Ordered activation steps. A null or empty list, or a first step with no URLs, means
     * TaskDialog makes no coin claim.
     */
    private java.util.List<ActivationUrl> activation_url;

    public int getIdea_id() {
        return idea_id;
    }

    public void setIdea_id(int idea_id) {
        this.idea_id = idea_id;
    }

    public int getTask_state() {
        return task_state;
    }

    public void setTask_state(int task_state) {
        this.task_state = task_state;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLong_desc() {
        return long_desc;
    }

    public void setLong_desc(String long_desc) {
        this.long_desc = long_desc;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getShowCoin() {
        return showCoin;
    }

    public void setShowCoin(int showCoin) {
        this.showCoin = showCoin;
    }

    public int getMtv_remain_coin() {
        return mtv_remain_coin;
    }

    public void setMtv_remain_coin(int mtv_remain_coin) {
        this.mtv_remain_coin = mtv_remain_coin;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isAddSuccess() {
        return addSuccess;
    }

    public void setAddSuccess(boolean addSuccess) {
        this.addSuccess = addSuccess;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public java.util.List<String> getClk() {
        return clk;
    }

    public void setClk(java.util.List<String> clk) {
        this.clk = clk;
    }

    public java.util.List<String> getImp() {
        return imp;
    }

    public void setImp(java.util.List<String> imp) {
        this.imp = imp;
    }

    public java.util.List<ActivationUrl> getActivation_url() {
        return activation_url;
    }

    public void setActivation_url(java.util.List<ActivationUrl> activation_url) {
        this.activation_url = activation_url;
    }

    public String getSoureType() {
        return soureType;
    }

    /** Where the task is shown (e.g. "sdk_incite_first"), sent with its reports. */
    public void setSoureType(String soureType) {
        this.soureType = soureType;
    }

    /** A task is its own entry of a task list. */
    @Override
    public Task getApps() {
        return this;
    }

    /** One activation step: a tracking URL reported after the given seconds of use. */
    public static class ActivationUrl {
        /**
         * A step may hold several tracking URLs; TaskDialog reads only index 0 of the first step.
         */
        private java.util.List<String> imp_url;
        private int time;

        public java.util.List<String> getImp_url() {
            return imp_url;
        }

        public void setImp_url(java.util.List<String> imp_url) {
            this.imp_url = imp_url;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
