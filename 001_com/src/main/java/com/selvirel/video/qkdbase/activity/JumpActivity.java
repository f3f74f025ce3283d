/*
 * Builds a MainActivity intent that carries the start intent's data URI and its extras, starts it,
 * and finishes at once without a transition, so only MainActivity appears.
 */
package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.annotation.Route;

/**
 * Launcher entry (the launcher icon aliases JumpActivity_N point here, route "jump"): hands the
 * start intent's data and extras to MainActivity and closes.
 */
@Route("qkan://app/jump")
public class JumpActivity extends BaseActivity {

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        Intent start = getIntent();
        if (start != null) {
            intent.setData(start.getData());
            // Extras are copied only when the start intent has them.
            if (start.getExtras() != null) {
                intent.putExtras(start.getExtras());
            }
        }
        startActivity(intent);
        finish();
        // Called after finish so the closing animation is suppressed.
        overridePendingTransition(0, 0);
    }

    @Override
    public void initContentViews() {
    }
}
