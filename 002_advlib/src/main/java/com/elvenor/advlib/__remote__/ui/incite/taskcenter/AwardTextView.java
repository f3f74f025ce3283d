/*
 * Label that shows a daily coin total, with the number drawn at a fixed 12dp, and adds each
 * reported award to that total. As an IFinishView target it receives finish(n) from AddCoinDialog,
 * reads the digits back out of its own text and rewrites the text through setContent.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.elvenor.advlib.__remote__.core.ICliUtils.PixelUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;

public class AwardTextView extends CoinTextView {

    public AwardTextView(Context context) {
        super(context);
    }


    @Override
    public void finish(int number) {
        try {
            String string = getText().toString();
            // Takes the digits between 加 and 金; for example, 30 there and finish(20) give
            // setContent(50). Text without those markers, or with non-digits between them, throws;
            // the exception is caught and reported, and the text is left unchanged.
            String numberString = string.substring(string.indexOf("加") + 1, string.indexOf("金"));
            int index = Integer.parseInt(numberString);
            setContent(index + number);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_AwardTextView_finish", e.getMessage(), e);
        }
    }


    public void setContent(int number) {
        String text = "今日已加" + number + "金币";
        SpannableString spannableString = new SpannableString(text);
        // The span covers only the number, so the surrounding characters keep the view's own text
        // size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(PixelUtils.dp2px(getContext(), 12));
        int start = text.indexOf("加") + 1;
        int end = text.indexOf("金");
        spannableString.setSpan(ass, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
