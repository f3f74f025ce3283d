/*
 * Builds its own child views for a bundle in UpdateView and reports the outcome to the state
 * listener. A click is passed to a MaterialAdapter, then reported as EVENT_CLICK. The show is
 * reported once per ad, either at UpdateView if already attached or at onAttachedToWindow. A
 * listener set later still learns of an earlier show.
 */
package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;
import com.elvenor.advlib.core.MaterialAdapter;

/**
 * Draws a delivered ad by itself: picture, title and description in a FrameLayout holding a
 * RelativeLayout (picture first, title second). A click goes through MaterialAdapter.
 */
public class ADBanner extends FrameLayout {
    /**
     * Event code sent to onADEventTriggered for a click, with the click URL under "url".
     */
    public static final int EVENT_CLICK = 1;

    /**
     * Only stored for the host; this view never reads it.
     */
    private AdRequest adRequest;
    private ICliUtils.BannerStateListener stateListener;
    private ICliBundle bundle;
    private MaterialAdapter adapter;
    /**
     * Keeps the show report to once per delivered ad; UpdateView resets it for each new ad.
     */
    private boolean shownReported;

    public ADBanner(Context context) {
        this(context, null);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Clicks before a successful UpdateView, or after a failed one, do nothing because the
            // adapter is null then.
            if (adapter == null) return;
            adapter.doClick(v);
            if (stateListener != null) {
                Bundle b = new Bundle();
                b.putString("url", bundle.onClickURL);
                stateListener.onADEventTriggered(EVENT_CLICK, b);
            }
        });
    }

    public void setAdRequest(AdRequest request) {
        adRequest = request;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setStateListener(ICliUtils.BannerStateListener listener) {
        stateListener = listener;
        // A listener set after the ad was already shown gets onADShown right away.
        if (shownReported && listener != null) listener.onADShown();
    }

    /** Shows the ad of the bundle; a bundle with an error shows nothing and says so. */
    public void UpdateView(ICliBundle cliBundle) {
        // Old content is removed first, so even a failed bundle leaves the banner empty.
        removeAllViews();
        bundle = cliBundle;
        // Success needs a bundle with no lastError and a non-empty title. A bundle with lastError
        // null but title "" counts as a failure, and its message is that null lastError.
        boolean ok = cliBundle != null && cliBundle.lastError == null && !TextUtils.isEmpty(cliBundle.title);
        if (stateListener != null) stateListener.onADDeliveredResult(ok, ok ? "" : cliBundle == null ? "null" : cliBundle.lastError);
        if (!ok) {
            adapter = null;
            return;
        }
        adapter = new MaterialAdapter(cliBundle);
        FrameLayout content = new FrameLayout(getContext());
        RelativeLayout layout = new RelativeLayout(getContext());
        ImageView image = new ImageView(getContext());
        // The fixed ids let the description be placed above the title with RelativeLayout.ABOVE.
        image.setId(android.R.id.icon);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Video ads get no picture. The first URL is kept as the view tag, and only a "file:" URI
        // or an absolute path is loaded here.
        if (cliBundle.DataContent != ICliBundle.CONTENT_VIDEO && cliBundle.bmpurlarr != null && cliBundle.bmpurlarr.length > 0) {
            image.setTag(cliBundle.bmpurlarr[0]);
            if (cliBundle.bmpurlarr[0].startsWith("file:") || cliBundle.bmpurlarr[0].startsWith("/")) {
                image.setImageURI(Uri.parse(cliBundle.bmpurlarr[0]));
            }
        }
        layout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(getContext());
        title.setId(android.R.id.title);
        title.setText(cliBundle.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(title, tp);
        String desc = cliBundle.tbundle.getString("desc");
        if (!TextUtils.isEmpty(desc)) {
            TextView descView = new TextView(getContext());
            descView.setText(desc);
            descView.setTextColor(Color.LTGRAY);
            RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dp.addRule(RelativeLayout.ABOVE, android.R.id.title);
            layout.addView(descView, dp);
        }
        content.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new ad gets a new show report, sent now if already in a window or otherwise on attach.
        shownReported = false;
        if (getWindowToken() != null) reportShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers an UpdateView that ran before the banner was attached to a window.
        if (adapter != null) reportShown();
    }

    private void reportShown() {
        if (shownReported) return;
        shownReported = true;
        // The adapter is non-null here, because both callers reach this only after a successful
        // UpdateView.
        adapter.onShowedReport();
        if (stateListener != null) stateListener.onADShown();
    }
}
