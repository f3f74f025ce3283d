/*
 * Draws an underline and leaves the paint's colour as the text or other spans set it.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/** An underline that keeps the text's own colour (no link colour). */
public class ExUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
