/*
 * The layout from getCustomLayoutId must contain fragmentContainer. During onCreate that container
 * is filled with the fragment from createFragment.
 */
package com.selvirel.video.qkdbase.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * A base-layout screen (title bar) holding one fragment from createFragment().
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    public abstract Fragment createFragment();

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the old fragment into the container. A
        // new one is therefore created only on a fresh start; otherwise two would stack.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached and findable right after onCreate
            // instead of on a later pass.
            fm.executePendingTransactions();
        }
    }
}
