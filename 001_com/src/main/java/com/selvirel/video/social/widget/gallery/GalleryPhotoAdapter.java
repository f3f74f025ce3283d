/*
 * Pages a set of pre-built photo layouts in a ViewPager and fills each with the image or video
 * cover of the social item at the same index. viewList and photoList are parallel lists copied at
 * construction. The page count comes from viewList, so photoList needs at least as many entries.
 * Images are requested only the first time a position is instantiated; later calls reattach the
 * same view object, which also serves as the page key.
 */
package com.selvirel.video.social.widget.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子/动态查看图片适配器
 */
public class GalleryPhotoAdapter extends PagerAdapter {

    private List<PhotoDraweeLayout> viewList = new ArrayList<>();
    private List<SocialItemModel> photoList = new ArrayList<>();
    /**
     * Positions whose images have already been requested. The list is never cleared, so pages that
     * are destroyed and come back load nothing again.
     */
    private List<Integer> positions = new ArrayList<>();

    /**
     * Either list may be null and is then treated as empty. The adapter keeps its own copies, so
     * later changes to the caller's lists are not seen.
     */
    public GalleryPhotoAdapter(List<PhotoDraweeLayout> vList, List<SocialItemModel> pList) {
        if (vList != null) {
            viewList.addAll(vList);
        }
        if (pList != null) {
            photoList.addAll(pList);
        }
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!positions.contains(position)) {
            positions.add(position);
            SocialItemModel photoModel = photoList.get(position);
            // Type 1 is an image: a preview is loaded at the adaptive size and the full view at
            // the large size, with the photo view passed as the load listener. Type 2 is a video,
            // and only its cover preview is loaded. Any other type loads nothing but still shows
            // its layout.
            switch (photoModel.getItemType()) {
                case 1:
                    ImageItemModel imageItemModel = photoModel.getImageModel();
                    if (imageItemModel == null) {
                        break;
                    }
                    SimpleDraweeView imageViewPrev = viewList.get(position).getPhotoDraweeViewPreveiw();
                    if (imageViewPrev != null) {
                        LoadImageUtil.loadImageCheckingTagWithListener(imageViewPrev,
                                LoadImageUtil.buildAdaptiveUrl(imageItemModel.getUrl()),
                                ScreenUtil.dp2px(0), false, null);
                    }
                    PhotoDraweeView imageView = viewList.get(position).getPhotoDraweeView();
                    if (imageView != null) {
                        LoadImageUtil.loadImageCheckingTagWithListener(imageView,
                                LoadImageUtil.buildLargeAdaptiveUrl(imageItemModel.getUrl()),
                                ScreenUtil.dp2px(0), false, imageView);
                    }
                    break;
                case 2:
                    VideoItemModel videoItemModel = photoModel.getVideoModel();
                    if (videoItemModel == null) {
                        break;
                    }
                    SimpleDraweeView coverPreview = viewList.get(position).getPhotoDraweeViewPreveiw();
                    if (coverPreview != null) {
                        LoadImageUtil.loadImageCheckingTagWithListener(coverPreview,
                                LoadImageUtil.buildAdaptiveUrl(videoItemModel.getCoverImgUrl()),
                                ScreenUtil.dp2px(0), false, null);
                    }
                    break;
            }
        }
        // Runs on every instantiation, cached or not; the page view itself is both added and
        // returned as the key.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but kept in viewList for reuse.
        container.removeView(viewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-create every page on notifyDataSetChanged. Re-created pages
        // skip loading because their positions are already recorded.
        return POSITION_NONE;//notifyDataSetChanged的时候 item全部刷新
    }
}
