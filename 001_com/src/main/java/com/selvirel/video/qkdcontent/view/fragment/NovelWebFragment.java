/*
 * A routed subclass of H5WebFragment whose factory reuses the argument bundle that
 * H5WebFragment.newInstance builds for the url, so both classes read their url from the same
 * arguments.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import com.norvarel.framework.annotation.Route;

/**
 * The novel channel: the channel's web page, refreshed when its tab is tapped again.
 */
@Route("qkan://app/fragment/novel_fragment")
public class NovelWebFragment extends H5WebFragment {

    public static NovelWebFragment newInstance(String url) {
        NovelWebFragment fragment = new NovelWebFragment();
        // The H5WebFragment made here only supplies its arguments and is never attached.
        fragment.setArguments(H5WebFragment.newInstance(url).getArguments());
        return fragment;
    }

    /** A second tap on the channel tab reloads the page. */
    public void checkWebKey() {
        handleCameraResult();
    }
}
