/*
 * Routed screen that hosts a contact-list fragment in the shared single-fragment activity and sets
 * its title text.
 */
package com.selvirel.video.social.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.social.view.fragment.ContactListFragment;

@Route("qkan://app/contact_list")
public class ContactListActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new ContactListFragment();
    }

    @Override
    public void initContentViews() {
        setTitleText2("联系人");
    }
}
