/*
 * Gson model holding a Badge block, a resident bar switch, a ResidentBarLoopPic block and a daily
 * cap. The two nested types have getters only, so their values come from deserialization alone,
 * while the outer fields can also be set in code. Nested blocks are null when their keys are
 * missing, and the int fields read 0.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Push part of the cold-start config: icon badge rule, resident notification bar, daily cap of pushes shown.
 */
public class PushConfig {

    @SerializedName("badge")
    private Badge badge;
    /**
     * An int switch, not a boolean, so callers compare it with a value rather than test it
     * directly; a missing key reads 0.
     */
    @SerializedName("enable_resident_bar")
    private int enableResidentBar;
    @SerializedName("resident_bar_loop_pic")
    private ResidentBarLoopPic mResidentBarLoopPic;
    /**
     * This class only holds the cap as sent and keeps no count of pushes.
     */
    @SerializedName("daily_limit")
    private int dailyLimit;

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public int getEnableResidentBar() {
        return enableResidentBar;
    }

    public void setEnableResidentBar(int enableResidentBar) {
        this.enableResidentBar = enableResidentBar;
    }

    public ResidentBarLoopPic getmResidentBarLoopPic() {
        return mResidentBarLoopPic;
    }

    public void setmResidentBarLoopPic(ResidentBarLoopPic mResidentBarLoopPic) {
        this.mResidentBarLoopPic = mResidentBarLoopPic;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    /**
     * Three ints under period, amount and upper, stored as sent, with no relation between them
     * enforced.
     */
    public static class Badge {
        @SerializedName("period")
        private int period;
        @SerializedName("amount")
        private int amount;
        @SerializedName("upper")
        private int upper;

        public int getPeriod() {
            return period;
        }

        public int getAmount() {
            return amount;
        }

        public int getUpper() {
            return upper;
        }
    }

    /** Pictures the resident bar cycles through, mSecond seconds each. */
    public static class ResidentBarLoopPic {
        /**
         * Null when pics is missing, and a missing second reads 0, so the cycle time can be 0 and
         * a caller using it as a delay must allow for that.
         */
        @SerializedName("pics")
        private List<String> mPics;
        @SerializedName("second")
        private int mSecond;

        public List<String> getmPics() {
            return mPics;
        }

        public int getmSecond() {
            return mSecond;
        }
    }
}
