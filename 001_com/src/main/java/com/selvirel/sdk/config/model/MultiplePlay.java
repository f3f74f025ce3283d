/*
 * Gson model of multiple-play settings: a string list under multiples, a string under
 * black_slient, a type int and three flags. Getter names follow the fields, so getBlack_slient and
 * isTypeSlient keep that spelling, and renaming them means changing every caller. Primitive flags
 * read false and type reads 0 when keys are missing, so an absent block behaves as closed.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MultiplePlay {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("multiples")
    private List<String> multiples;
    @SerializedName("black_slient")
    private String black_slient;
    @SerializedName("isTypeSlient")
    private boolean isTypeSlient;
    @SerializedName("isTypeUserMultiple")
    private boolean isTypeUserMultiple;
    @SerializedName("type")
    private int type;
    @SerializedName("isMultipleOpen")
    private boolean isMultipleOpen;

    public List<String> getMultiples() {
        return multiples;
    }

    public void setMultiples(List<String> multiples) {
        this.multiples = multiples;
    }

    public String getBlack_slient() {
        return black_slient;
    }

    public void setBlack_slient(String black_slient) {
        this.black_slient = black_slient;
    }

    public boolean isTypeSlient() {
        return isTypeSlient;
    }

    public void setTypeSlient(boolean isTypeSlient) {
        this.isTypeSlient = isTypeSlient;
    }

    public boolean isTypeUserMultiple() {
        return isTypeUserMultiple;
    }

    public void setTypeUserMultiple(boolean isTypeUserMultiple) {
        this.isTypeUserMultiple = isTypeUserMultiple;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMultipleOpen() {
        return isMultipleOpen;
    }

    public void setMultipleOpen(boolean isMultipleOpen) {
        this.isMultipleOpen = isMultipleOpen;
    }
}
