/*
 * A ViewPager adapter that manages its own fragments, keyed by the string form of each menu's type
 * rather than by position, so a page keeps its fragment when menus are reordered. instantiateItem
 * and destroyItem queue adds and removes on one shared FragmentTransaction. finishUpdate commits
 * it at once and clears it; startUpdate only checks that the container has an id for those adds.
 * When a fragment is removed while added, its instance state is kept under its key and given back
 * if that type is created again. getItemPosition always returns POSITION_NONE, so updateMenus
 * makes the pager rebuild every page.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.model.SocialMenuModel;
import com.selvirel.video.social.view.fragment.ContactListFragment;
import com.selvirel.video.social.view.fragment.FaceListFragment;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pager adapter that keeps fragments keyed by menu type instead of position.
 */
public class SocialMenuPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Pending transaction shared by instantiateItem and destroyItem until finishUpdate; null when
     * nothing is queued.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * Instance state of destroyed fragments by menu-type key, applied as initial state when that
     * type is created again.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    /**
     * Live fragments by menu-type key; keyOf also searches it to find a fragment's key.
     */
    private Map<String, Fragment> activeFragments = new ConcurrentHashMap<>();
    /**
     * Tracked so that only one fragment at a time has menu visibility and the user-visible hint
     * set.
     */
    private Fragment currentPrimary = null;
    private List<SocialMenuModel> menuModels;

    public SocialMenuPagerAdapter(FragmentManager fragmentManager, List<SocialMenuModel> menuModels) {
        this.fragmentManager = fragmentManager;
        this.menuModels = menuModels;
    }

    /**
     * A null or empty list is ignored, so the current menus and pages stay.
     */
    public void updateMenus(List<SocialMenuModel> menus) {
        if (ListUtils.isEmpty(menus)) return;
        this.menuModels = menus;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // An id is required because instantiateItem adds fragments to the container by its id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = String.valueOf(menuModels.get(position).getMenuType());
        // Reuses the fragment already made for this menu type, so a page that only moved position
        // keeps its instance.
        Fragment fragment = activeFragments.get(key);
        if (fragment != null) {
            return fragment;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        int menuType = ListUtils.isValidIndex(position, menuModels) ? menuModels.get(position).getMenuType() : 1;
        fragment = createFragment(container.getContext(), menuType);
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        Fragment.SavedState fss = savedStates.get(key);
        if (fss != null) {
            fragment.setInitialSavedState(fss);
        }
        // New pages start hidden; setPrimaryItem later marks the shown one visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        activeFragments.put(key, fragment);
        // Only queued here; the add takes effect when finishUpdate commits.
        curTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The key is the menu type this fragment is stored under, so it stays right even after
        // updateMenus moved or dropped that type.
        String key = keyOf(fragment);
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        // key is null when the fragment is no longer in activeFragments, for example after clear;
        // then only the remove is queued. State is saved only for an added fragment, and any older
        // state under that key is dropped otherwise.
        if (key != null) {
            if (fragment.isAdded()) {
                savedStates.put(key, fragmentManager.saveFragmentInstanceState(fragment));
            } else {
                savedStates.remove(key);
            }
            activeFragments.remove(key);
        }
        curTransaction.remove(fragment);
    }

    /**
     * Linear scan by identity; returns the first key that maps to this exact instance, or null.
     */
    private String keyOf(Fragment fragment) {
        for (Map.Entry<String, Fragment> entry : activeFragments.entrySet()) {
            if (entry.getValue() == fragment) return entry.getKey();
        }
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs the queued adds and removes synchronously, even after the host has saved its
            // state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Each added active fragment is stored through the FragmentManager under "f" plus its key, so
     * menu type 2 goes under "f2". Returns null when there is nothing to store.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (savedStates != null && savedStates.size() > 0) {
            state = new Bundle();
            state.putSerializable("states", null);
        }
        for (String key : activeFragments.keySet()) {
            Fragment f = activeFragments.get(key);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String keyT = "f" + key;
                fragmentManager.putFragment(state, keyT, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            if (savedStates != null) {
                savedStates.clear();
            }
            activeFragments.clear();
            savedStates = (HashMap) bundle.getSerializable("states");
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only "f"-prefixed entries hold fragments; dropping the prefix gives back the
                // menu-type key, so "f2" becomes "2".
                if (key.startsWith("f")) {
                    String keyT = key.substring(1);
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        // Restored fragments start hidden, the same as newly created ones.
                        f.setMenuVisibility(false);
                        activeFragments.put(keyT, f);
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an index outside the menus or for a type with no live fragment yet.
     */
    public Fragment getActiveFragment(int position) {
        if (!ListUtils.isValidIndex(position, menuModels)) return null;
        String key = String.valueOf(menuModels.get(position).getMenuType());
        return activeFragments.get(key);
    }

    /**
     * Type 0 gets a face-list page, resolved through the router with direct construction when the
     * router returns null. Type 2 gets a contact list, and any other type gets a plaza page.
     */
    private Fragment createFragment(Context context, int menuType) {
        if (menuType == 0) {
            Bundle bundle = new Bundle();
            Fragment fragment = (Fragment) Router.build("qkan://app/fragment/social_facelist_fragment")
                    .with(bundle)
                    .getFragment(context);
            if (fragment == null) {
                fragment = FaceListFragment.newInstance(bundle);
            }
            return fragment;
        } else if (menuType == 2) {
            ContactListFragment fragment = new ContactListFragment();
            return fragment;
        }
        return new SocialPlazaFragment();
    }

    @Override
    public int getCount() {
        return menuModels == null ? 0 : menuModels.size();
    }

    /**
     * Forgets the live fragments and the primary without removing them from the FragmentManager,
     * so later destroyItem calls for them find no key.
     */
    public void clear() {
        if (activeFragments != null) {
            activeFragments.clear();
        }
        currentPrimary = null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
