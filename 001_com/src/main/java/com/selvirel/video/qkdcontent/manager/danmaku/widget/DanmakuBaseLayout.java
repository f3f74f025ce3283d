/*
 * Builds a horizontal bubble in code from three children in order: a circular avatar, a content
 * TextView and a like mark. Text and voice bubbles share the content view; subclasses only adjust
 * its size limits, and the setters here write text, colour or alpha to it. Likes recolour and
 * pulse the mark.
 */
package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One comment bubble: the commenter's avatar, the content (text or voice) and a like mark.
 */
public abstract class DanmakuBaseLayout extends LinearLayout {
    protected final SimpleDraweeView avatarView;
    protected final TextView contentView;
    protected final TextView likeView;

    public DanmakuBaseLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        int padding = dp(4);
        // The right padding is double the others, and the top margin spaces bubbles stacked in a
        // column.
        setPadding(padding, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        setLayoutParams(params);
        avatarView = new SimpleDraweeView(context);
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        addView(avatarView, new LayoutParams(dp(24), dp(24)));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setPadding(padding, 0, padding, 0);
        addView(contentView);
        likeView = new TextView(context);
        likeView.setText("\u2764");
        addView(likeView);
    }

    protected int dp(int value) {
        // Truncates rather than rounds, so 4 dp at density 2.625 gives 10 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setComment(String comment) {
        contentView.setText(comment);
    }

    public void setLikeState(boolean liked) {
        likeView.setTextColor(liked ? Color.RED : Color.WHITE);
    }

    public void startLikeAnima() {
        // Jumps the mark to 1.6x, then eases it back to normal size over 300 ms.
        likeView.setScaleX(1.6f);
        likeView.setScaleY(1.6f);
        likeView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /** Voice bubbles: length in seconds. */
    public void setAudioTime(int seconds) {
        // Example: 12 is shown as 12" in the content view, replacing any comment text.
        contentView.setText(seconds + "\"");
    }

    /** Voice bubbles: an unplayed voice is marked. */
    public void isRead(boolean read) {
        // Read voices turn light grey, and unread ones stay white.
        contentView.setTextColor(read ? Color.LTGRAY : Color.WHITE);
    }

    public void startAudioAnima() {
        contentView.animate().alpha(0.4f).setDuration(400).withEndAction(() -> contentView.setAlpha(1f)).start();
    }

    public void resetAudioAnima() {
        contentView.animate().cancel();
        // Cancelling skips the end action, so alpha is restored here by hand.
        contentView.setAlpha(1f);
    }
}
