/*
 * A text span that swaps in a fixed typeface.
 */
package com.norvarel.cydarex.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** Draws its text in the given typeface. */
public class CusTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CusTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Applied to measuring as well as drawing, so line breaks and widths use the same font
        // that is drawn.
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint's current typeface in place.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
