/*
 * Builds a short toast centred on screen from a TextView made in code with a rounded background;
 * each call to show makes a new view and a new Toast.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A toast telling how many coins were just added. */
public class AddCoinToast {
    private final Context context;

    public AddCoinToast(Context context) {
        this.context = context;
    }

    public void show(int coin) {
        TextView text = new TextView(context);
        // The text is "+", the count exactly as given, a space, and AWARD_DES; unlike
        // InciteDialogNew, the count is not passed through getCoin.
        text.setText("+" + coin + " " + AppStoreFragment.AWARD_DES);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        // Padding and corner radius are pixel values, not dp.
        text.setPadding(40, 24, 40, 24);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(24);
        text.setBackground(bg);
        // A custom view is attached with setView, and the toast uses the short duration.
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
