/*
 * Gson model holding two Num blocks, one under num and one under dot, which share the same shape
 * of minimum, maximum and duration.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Red dot / number on the home tab: the number range, or a dot shown for a while.
 */
public class HomeRedConfig {

    @SerializedName("num")
    private Num num;
    @SerializedName("dot")
    private Num dot;

    public Num getNum() {
        return num;
    }

    public void setNum(Num num) {
        this.num = num;
    }

    public Num getDot() {
        return dot;
    }

    public void setDot(Num dot) {
        this.dot = dot;
    }

    /**
     * Plain int fields that default to 0 when a key is missing. Values are stored as sent, and no
     * ordering between minNum and maxNum is enforced here.
     */
    public static class Num {
        @SerializedName("min_num")
        private int minNum;
        @SerializedName("max_num")
        private int maxNum;
        @SerializedName("duration")
        private int duration;

        public int getMinNum() {
            return minNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public int getDuration() {
            return duration;
        }
    }
}
