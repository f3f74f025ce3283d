/*
 * Dialog built in code: a padded vertical box holding a line that names the ad's app and a round
 * button below it. The button opens the store's details link for the ad's package through
 * ICliUtils.startActivity and then closes the dialog. The dialog offers no other action.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;

/** Suggests getting the ad's app from the phone's app store (market://details). */
public class GuideToAppstoreDialog extends LifeCycleDialog {
    public GuideToAppstoreDialog(Context context, AdsObject ads) {
        super(context);
        // 16 dp of padding around the box; the button uses the same value sideways and half of it
        // above and below.
        int pad = ICliUtils.PixelUtils.dp2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText("Get " + ads.getAppName() + " from your app store");
        box.addView(text);
        RoundRectButton go = new RoundRectButton.Build(context).text("Open app store").radius(0.5f)
                .fillColor(0xFFFFE24A).textColor(0xFF333333).padding(pad, pad / 2, pad, pad / 2).build();
        go.setOnClickListener(v -> {
            // The package name goes into the link as it is; what handles the market scheme depends
            // on the phone.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ads.getPackageName()));
            ICliUtils.startActivity(getContext(), intent);
            dismiss();
        });
        box.addView(go);
        setContentView(box);
    }
}
