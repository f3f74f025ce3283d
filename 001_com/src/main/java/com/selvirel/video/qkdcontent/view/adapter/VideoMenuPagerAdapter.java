/*
 * Supplies one fragment per channel tab to a ViewPager, creating it only when its page is needed.
 * Live fragments and saved fragment state are keyed by channel id rather than by position, so a
 * channel keeps its fragment when the list is reordered or replaced. instantiateItem and
 * destroyItem queue adds and removes on one shared transaction, which finishUpdate commits, so the
 * pager's startUpdate, instantiate/destroy, finishUpdate order must hold. destroyItem saves each
 * fragment's state for later recreation and keeps the selected channel's fragment alive, while
 * setPrimaryItem moves the menu and user-visible hints to the shown page.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of {@link PagerAdapter} that uses a {@link Fragment} to manage each page. This class also handles
 * saving and restoring of fragment's state.
 * <p>
 * <p>This version of the pager is more useful when there are a large number of pages, working more
 * like a list view.
 * <p>
 * 用于懒加载tab
 */
public class VideoMenuPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Shared by instantiateItem and destroyItem; created on demand, then committed and cleared in
     * finishUpdate.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Filled when a page is destroyed and applied when that channel's fragment is created again.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    /**
     * instantiateItem returns an entry from here instead of creating a second fragment for the
     * same channel id.
     */
    private Map<String, Fragment> activeFragments = new ConcurrentHashMap<>();
    private Fragment currentPrimary = null;

    private List<ChannelModel> channels;
    /**
     * destroyItem keeps the fragment whose argument channel has this id.
     */
    private ChannelModel selectedChannel;

    public VideoMenuPagerAdapter(FragmentManager fm, List<ChannelModel> channels) {
        fragmentManager = fm;
        this.channels = channels;
    }

    public void setChannels(List<ChannelModel> channels) {
        this.channels = channels;
    }

    public void setSelectedChannel(final ChannelModel selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so the pager must have one.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String channelId = String.valueOf(getChannelId(position));

        // A hit returns at once with no transaction work, even if the channel now sits at a
        // different position.
        Fragment fragment = activeFragments.get(channelId);
        if (fragment != null) {
            return fragment;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        fragment = createFragment(position);
        // restoreState can leave this map null, so it is recreated before use.
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        Fragment.SavedState fragmentSavedState = savedStates.get(channelId);
        if (fragmentSavedState != null) {
            fragment.setInitialSavedState(fragmentSavedState);
        }
        // Stays hidden until setPrimaryItem marks it as the shown page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        activeFragments.put(channelId, fragment);
        // Only queued here; the fragment is attached when finishUpdate commits.
        curTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // The position-derived id is a fallback; the channel in the fragment's "extra_tab_menu"
        // argument wins, because the list may have changed since the fragment was made.
        String channelId = String.valueOf(getChannelId(position));
        ChannelModel channelModel = null;
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("extra_tab_menu");
            if (serializable != null) {
                channelModel = (ChannelModel) serializable;
                channelId = channelModel.getId() + "";
            }
        }

        // Destroying the page for channel id "5000" also clears the cached secondary video list.
        if ("5000".equals(channelId)) {
            CacheVideoListUtil.clearSecondaryVideoList();
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }

        // A fragment not yet added has no state to save, so any older entry for that id is
        // dropped.
        if (fragment.isAdded()) {
            savedStates.put(channelId, fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            savedStates.remove(channelId);
        }
        boolean destroy = true;
        // Example: selected channel id 3 and an argument channel id 3 keep the fragment in
        // activeFragments and in the manager, though its state was still saved above; a fragment
        // without the argument is always removed.
        if (selectedChannel != null && channelModel != null && selectedChannel.getId() == channelModel.getId()) {
            destroy = false;
        }
        if (destroy) {
            activeFragments.remove(channelId);
            curTransaction.remove(fragment);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // The hints change only when the shown page changes, so repeated calls for the same page
        // do nothing.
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
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // Runs synchronously so the new fragments exist before the pager lays them out;
            // allowing state loss avoids an exception if this runs after the host saved its state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the pager destroys and
        // re-instantiates all of them; the selected channel's fragment is reused from
        // activeFragments, and the others are rebuilt from savedStates.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;

        if (savedStates != null && savedStates.size() > 0) {
            state = new Bundle();
            state.putSerializable("states", null);
        }
        // Each added fragment goes into the bundle under "f" plus its channel id, such as "f12"
        // for channel 12; restoreState strips the prefix.
        for (String key : activeFragments.keySet()) {
            Fragment fragment = activeFragments.get(key);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String channelId = "f" + key;
                fragmentManager.putFragment(state, channelId, fragment);
            }
        }
        // Null when there is nothing to save.
        return state;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreState(@NonNull Parcelable state, @NonNull ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // The class loader is set before any fragment state is read from the bundle.
            bundle.setClassLoader(loader);
            if (savedStates != null) {
                savedStates.clear();
            }
            activeFragments.clear();
            // Replaced by whatever the bundle holds under "states", which may be null.
            savedStates = (HashMap<String, Fragment.SavedState>) bundle.getSerializable("states");
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    String channelId = key.substring(1);
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        // Restored fragments start hidden until setPrimaryItem picks the shown
                        // page.
                        f.setMenuVisibility(false);
                        activeFragments.put(channelId, f);
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    public Fragment getFragmentAt(int position) {
        // An invalid position gives null here, rather than the fragment under the fallback id.
        if (!ListUtils.isValidIndex(position, channels)) {
            return null;
        }
        String channelId = String.valueOf(getChannelId(position));
        return activeFragments.get(channelId);
    }

    private Fragment createFragment(int position) {
        // An invalid position yields a video fragment for channel id 255 titled "推荐"
        // (recommended), matching getChannelId's fallback, so both use the same key.
        if (!ListUtils.isValidIndex(position, channels)) {
            ChannelModel channelModel = new ChannelModel();
            channelModel.setId(255);
            channelModel.setTitle("推荐");
            return VideoFragment.newInstance(channelModel);
        }
        ChannelModel channelModel = channels.get(position);
        // The novel check comes before the H5 check, so a channel passing both gets a
        // NovelWebFragment.
        if (channelModel.isNovelChannel()) {
            return NovelWebFragment.newInstance(channelModel.getH5url());
        } else if (channelModel.isH5Channel()) {
            return H5WebFragment.newInstance(channelModel.getH5url());
        } else {
            return VideoFragment.newInstance(channelModel);
        }
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    /**
     * Returns the first matching index, skipping null entries, or -1 when the list is null, empty
     * or has no match.
     */
    public int getPositionById(int id) {
        if (channels == null || channels.size() == 0) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) != null && channels.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only forgets references; fragments stay in the manager and saved states are kept.
     */
    public void clearFragments() {
        if (activeFragments != null) {
            activeFragments.clear();
        }
        currentPrimary = null;
    }

    /**
     * Dropping the saved state makes the next fragment for this channel start fresh.
     */
    public void removeFragment(String channelId) {
        if (savedStates != null) {
            savedStates.remove(channelId);
        }
        if (activeFragments != null) {
            activeFragments.remove(channelId);
        }
    }

    /**
     * 255 is the fallback id for a null list or an out-of-range position.
     */
    private int getChannelId(int position) {
        if (channels == null || !ListUtils.isValidIndex(position, channels)) {
            return 255;
        }
        return channels.get(position).getId();
    }

}
