/*
 * Wraps the first tag.length() characters of tag + text in a ReplacementSpan that measures and
 * draws them itself, while the rest keeps the TextView's normal styling. getSize gives the layout
 * the tag's width, and draw paints the background and the reduced text at that width.
 */
package com.selvirel.util.spannable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.selvirel.util.ContextUtil;

/**
 * A title led by a small tag: the tag's words drawn over a background drawable, centred on the
 * line.
 */
public class SpannableUtil {

    /**
     * @param heightPx  height of the tag
     * @param textColor colour of the tag's words
     * @param bgRes     drawable behind the tag
     */
    public static CharSequence buildTagSpannable(String tag, String text, int heightPx, int textColor, int bgRes) {
        SpannableString result = new SpannableString(tag + text);
        // The drawable is loaded once and shared by every draw of this span; if it is null, only
        // the words are drawn.
        Drawable bg = ContextCompat.getDrawable(ContextUtil.getContext(), bgRes);
        result.setSpan(new TagSpan(bg, heightPx, textColor), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static CharSequence createTagSpan(String tag, String text, int heightPx, int textColor, int bgRes) {
        return buildTagSpannable(tag, text, heightPx, textColor, bgRes);
    }

    private static class TagSpan extends ReplacementSpan {
        private final Drawable bg;
        private final int height;
        private final int textColor;

        TagSpan(Drawable bg, int height, int textColor) {
            this.bg = bg;
            this.height = height;
            this.textColor = textColor;
        }

        private float textSize(Paint paint) {
            // Caps the tag's text at 60% of its height, for example 24px for a 40px tag, but never
            // makes it larger than the line's text.
            return Math.min(paint.getTextSize(), height * 0.6f);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = new Paint(paint);
            p.setTextSize(textSize(paint));
            // The width is the text plus 0.6 × height of padding, 0.3 × height on each side; fm is
            // left untouched, so the line height comes from the surrounding text.
            return (int) (p.measureText(text, start, end) + height * 0.6f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int width = getSize(paint, text, start, end, null);
            // Centres the tag between the line's top and bottom: top 0, bottom 60 and height 40
            // give tagTop 10.
            int tagTop = (top + bottom - height) / 2;
            if (bg != null) {
                bg.setBounds(new Rect((int) x, tagTop, (int) x + width, tagTop + height));
                bg.draw(canvas);
            }
            Paint p = new Paint(paint);
            p.setTextSize(textSize(paint));
            p.setColor(textColor);
            Paint.FontMetrics fm = p.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent puts the middle of
            // the glyphs on the middle of the tag.
            float baseline = tagTop + height / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, start, end, x + height * 0.3f, baseline, p);
        }
    }
}
