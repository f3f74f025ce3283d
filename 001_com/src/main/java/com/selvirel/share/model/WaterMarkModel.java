/*
 * Plain holder with no checks: pos may be null or of any length and color any string, so readers
 * must verify both before drawing.
 */
package com.selvirel.share.model;

/**
 * Words written on a share image: pos is {x, y, text size}, color a "#RRGGBB" string.
 */
public class WaterMarkModel {

    private String word;
    private int[] pos;
    private String color;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
