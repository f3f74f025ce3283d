package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.manager.SocialStayTimeHelper;

import java.lang.reflect.Field;

/**
 * The plaza tab of the social page: the post feed of SocialAuthorFragment in its PLAZA mode, with
 * its own layout; the menu pauses and resumes its stay timer and refreshes it from the tabs.
 */
public class SocialPlazaFragment extends SocialAuthorFragment {

    View mViewDialogBg;

    public SocialPlazaFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("social_author_page_type", SocialPageType.PLAZA);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_plaza;
    }

    /** Refreshes from the tab; style "2" is the bottom tab, "4" a repeated tap on the top tab. */
    public void refresh(String style) {
        refreshWithStyle(style);
    }

    public void pauseStayTimer() {
        SocialStayTimeHelper helper = stayTimeHelper();
        if (helper != null) {
            helper.reportCurrent();
        }
    }

    public void resumeStayTimer() {
        SocialStayTimeHelper helper = stayTimeHelper();
        if (helper != null) {
            helper.markEnterTime();
        }
    }

    /** The stay timer the feed keeps for its list (a private field of the feed fragment). */
    private SocialStayTimeHelper stayTimeHelper() {
        try {
            Field field = SocialAuthorFragment.class.getDeclaredField("stayTimeHelper");
            field.setAccessible(true);
            return (SocialStayTimeHelper) field.get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
