/*
 * Builds the fixed tab pages of an author screen. addPages turns each requested page type into a
 * fragment whose arguments carry the author id and that type, and it records a title at the same
 * index. The pager reads pages and titles by position from these two parallel lists. getCount,
 * getItem and getPageTitle stay in step because each case adds exactly one entry to each list.
 */
package com.selvirel.video.social.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.view.fragment.SocialAuthorFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 作者页面Tab
 */

public class SocialAuthorMenuPageAdapter extends FragmentPagerAdapter {

    /**
     * Fragments in tab order; index i here pairs with index i in titles.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SocialAuthorMenuPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Each call appends after any pages already added. Every type other than VIDEO_FAVORITE or
     * VIDEO_WORKS falls to default and becomes an author home page. For example, [VIDEO_WORKS,
     * AUTHOR_HOME] gives a works fragment titled "作品" at 0 and a home fragment titled "动态" at 1.
     */
    public void addPages(String id, List<SocialPageType> types) {
        Fragment fragment;
        for (int i = 0; i < types.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_author_id", id);
            switch (types.get(i)) {
                case VIDEO_FAVORITE:
                    bundle.putSerializable("social_author_page_type", SocialPageType.VIDEO_FAVORITE);
                    fragment = new SocialAuthorFragment();
                    fragment.setArguments(bundle);
                    titles.add("收藏");
                    break;
                case VIDEO_WORKS:
                    bundle.putSerializable("social_author_page_type", SocialPageType.VIDEO_WORKS);
                    fragment = new SocialWorksFragment();
                    titles.add("作品");
                    fragment.setArguments(bundle);
                    break;
                default:
                    bundle.putSerializable("social_author_page_type", SocialPageType.AUTHOR_HOME);
                    fragment = new SocialAuthorFragment();
                    fragment.setArguments(bundle);
                    titles.add("动态");
                    break;
            }
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
