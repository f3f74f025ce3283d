/*
 * Builds one GradientDrawable step by step from string values. Each setter parses its value and
 * applies it to the same drawable, and buildGradientDrawable returns that drawable.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A gradient from json2view-style values: colors "#AAAAAA-#BBBBBB", gradientType
 * LINEAR_GRADIENT|RADIAL_GRADIENT|SWEEP_GRADIENT, orientation e.g. LEFT_RIGHT, TOP_BOTTOM.
 */
public class Gradient {
    private final GradientDrawable drawable = new GradientDrawable();
    private final Context context;

    private Gradient(Context context) {
        this.context = context;
    }

    public static Gradient builder(Context context) {
        return new Gradient(context);
    }

    public Gradient colors(String colors) {
        // Colours are split on '-', e.g. "#FF0000-#0000FF" gives two stops.
        String[] parts = colors.split("-");
        int[] values = new int[parts.length];
        // An unparseable colour throws IllegalArgumentException out of the builder.
        for (int i = 0; i < parts.length; i++) values[i] = Color.parseColor(parts[i].trim());
        // A single colour is repeated so the drawable gets two equal stops.
        drawable.setColors(values.length == 1 ? new int[]{values[0], values[0]} : values);
        return this;
    }

    public Gradient gradientType(String type) {
        // Any type other than the radial or sweep names, including null, gives a linear gradient.
        drawable.setGradientType("RADIAL_GRADIENT".equals(type) ? GradientDrawable.RADIAL_GRADIENT
                : "SWEEP_GRADIENT".equals(type) ? GradientDrawable.SWEEP_GRADIENT : GradientDrawable.LINEAR_GRADIENT);
        return this;
    }

    public Gradient orientation(String orientation) {
        // valueOf needs the exact enum name, e.g. LEFT_RIGHT, and throws IllegalArgumentException
        // for any other name.
        drawable.setOrientation(GradientDrawable.Orientation.valueOf(orientation));
        return this;
    }

    /** Radius in dp, for radial gradients. */
    public Gradient gradientRadius(String radius) {
        // Multiplies dp by the display density, e.g. "20" at density 3 gives 60 px.
        drawable.setGradientRadius(Float.parseFloat(radius) * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public GradientDrawable buildGradientDrawable() {
        return drawable;
    }
}
