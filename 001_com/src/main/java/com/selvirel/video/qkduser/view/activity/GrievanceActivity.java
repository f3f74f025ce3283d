package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.GrievanceFragment;

/**
 * Complaint against a punishment: hosts GrievanceFragment with the punishment extras.
 */
@Route("qkan://app/grievance")
public class GrievanceActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new GrievanceFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("申诉");
    }
}
