/*
 * Loads a numeric font from the app assets into static typefaces and hands out spans that apply
 * it. getInstance builds the object on its first call, and the constructor fills the static fields
 * that the span methods read.
 */
package com.norvarel.cydarex.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.norvarel.framework.core.common.App;

/**
 * 自定义字体数字
 */

public class FontsUtil {

    public static FontsUtil instance;
    private static Typeface numTypeface;
    private static Typeface numTypefaceAlt;

    public FontsUtil(Context context) {
        numTypeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
        numTypefaceAlt = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
    }

    public static FontsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FontsUtil(context);
        }
        return instance;
    }

    /**
     * Each call returns a new span, so no span object is shared between texts.
     */
    public CusTypefaceSpan getNumTypefaceSpan() {
        return new CusTypefaceSpan(numTypefaceAlt);
    }

    public CusTypefaceSpan getNumTypefaceAltSpan() {
        return new CusTypefaceSpan(numTypeface);
    }

}
