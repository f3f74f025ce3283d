/*
 * Shows a full-screen, swipeable gallery of chat photos and videos that grows out of a tapped
 * thumbnail and shrinks back into a thumbnail on exit. showPhotoGallery records the thumbnail's
 * screen position and sizes, initData builds one PhotoDraweeLayout page per item, and
 * handleZoomAnimation animates the ViewPager from the thumbnail to full screen. pageSelected keeps
 * the current page in mPosition, mCurItemModel and mCurDraweeLayout; the player callbacks,
 * read-destroy listeners and exit paths all read that shared state. On an item of type 2 it moves
 * the one player layout into that page and plays it, fetching and caching the video details when
 * the model has no video info. The exit paths call onExit, tear down the player for video items
 * and hide the view, and playback events from the player become statistic reports.
 */
package com.selvirel.video.social.widget.gallery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.widget.photodraweeview.DragDismissLayout;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeView;
import com.selvirel.video.qkdbase.widget.photodraweeview.ScaleLevel;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.CacheChatVideoUtil;
import com.selvirel.video.social.manager.ImgReadDestroyManager;
import com.selvirel.video.social.view.adapter.ImagesDetailAdapter;
import com.selvirel.video.social.view.adapter.ImagesItemAdapter;
import com.selvirel.video.social.widget.ChatRecallDialog;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import statistic.report.ReportUtil;

/**
 * Implements the player's OnVideoPlayListener, so the one GalleryVideoPlayerManager created per
 * open sends its cover, progress and playback events back to this view.
 */
public class GalleryView extends RelativeLayout implements GalleryVideoPlayerManager.OnVideoPlayListener {
    private static final String TAG = "GalleryView";
    /**
     * Zoom animation length in milliseconds. It is used when no attributes are given or when the
     * animDuration attribute is absent.
     */
    private static final int DEFAULT_ANIM_DURATION = 200;
    private int animDuration;
    private int mScreenWidth;
    private int mScreenHeight;
    private OnPreviewListener mListener;
    /**
     * Geometry of the thumbnail tapped to open the gallery. Zoom-in starts from it, zoom-out falls
     * back to it, and its view width and height size the drag-dismiss target of every page.
     */
    private GalleryPhotoParameterModel firstClickItemParameterModel;
    private List<SocialItemModel> photoList;
    private GalleryPhotoAdapter adapter;
    private List<PhotoDraweeLayout> photoViewList;
    /**
     * Screen positions of the thumbnails found laid out in mRecyclerView, added in item order. An
     * item whose view holder is not found adds no entry.
     */
    private List<int[]> locationList;
    /**
     * Holds one manager for each read-destroy item of the list now shown. It is final, so release
     * and clear always work on the same list.
     */
    private final List<ImgReadDestroyManager> readDestroyManagers = new ArrayList<>();
    private SimpleDraweeView mScaleImageView = null;
    /**
     * A value of -1 means no page has been handled yet. The next pageSelected then runs the full
     * page switch even when the index equals the previous one. The exit paths reset it to -1.
     */
    private int mLastPosition = -1;
    private RecyclerView mRecyclerView;
    private View maskView;

    /**
     * Null after an exit on a video item until the next showPhotoGallery. All users check it for
     * null first.
     */
    private GalleryVideoPlayerManager mPlayerManager;
    /**
     * Item and page of the last selected position. They are always set together, so code that
     * checks mCurDraweeLayout can read mCurItemModel.
     */
    private SocialItemModel mCurItemModel;
    private PhotoDraweeLayout mCurDraweeLayout;
    /**
     * Index of the selected page. pageSelected sets it and the exit paths reset it to 0.
     */
    private int mPosition;

    private ViewPager viewPager;
    private TextView tvPhotoSize;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Reads the optional animDuration attribute and falls back to the default when it is
            // missing.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GalleryView);
            animDuration = typedArray.getInt(R.styleable.GalleryView_animDuration, DEFAULT_ANIM_DURATION);
        } else {
            animDuration = DEFAULT_ANIM_DURATION;
        }
        // Focus lets requestFocus in handleZoomAnimation take effect, so onKeyDown receives the
        // Back key while the gallery is shown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView();
        // Setting a listener, even an empty one, makes this layout clickable. Taps on blank
        // gallery areas are then consumed here and do not reach the views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Managers are released when the view leaves the window, in the same way initData releases
        // them before each rebuild.
        releaseReadDestroyManagers();
    }

    /**
     * The read-destroy managers of the pages being dropped leave the EventBus, which would
     * otherwise keep them, their pages and this view.
     */
    private void releaseReadDestroyManagers() {
        for (ImgReadDestroyManager manager : readDestroyManagers) {
            manager.release();
        }
        readDestroyManagers.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the gallery is visible starts the zoom-out and consumes the event. When the
        // gallery is hidden, default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getVisibility() == View.VISIBLE) {
                calculateScaleAndStartZoomOutAnim();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示图集
     *
     * @param position
     * @param photoList
     * @param imageView
     * @param recyclerView
     */
    public void showPhotoGallery(int position, List<SocialItemModel> photoList, SimpleDraweeView imageView, RecyclerView recyclerView) {
        // A new player manager is made on every open. Exit paths destroy and null the previous one
        // only for video items, so one left after an exit on a photo page is destroyed here.
        if (mPlayerManager != null) {
            mPlayerManager.onDestroy();
        }
        // The new manager gets this view as its play listener, so callbacks such as hideCoverImg
        // reach the current page.
        mPlayerManager = new GalleryVideoPlayerManager();
        mPlayerManager.init(getContext(), this);
        this.mRecyclerView = recyclerView;
        GalleryPhotoParameterModel parameterModel = new GalleryPhotoParameterModel();
        SocialItemModel itemModel = photoList.get(position);
        parameterModel.index = position;
        int[] locOnScreen = new int[2];
        imageView.getLocationOnScreen(locOnScreen);
        parameterModel.locOnScreen = locOnScreen;
        // Drawable bounds give the loaded photo size, which can differ from the view size read
        // below. getImageViewScale compares the two. The thumbnail must already have a drawable,
        // because its bounds are read here.
        int photoWidth = imageView.getDrawable().getBounds().width();
        int photoHeight = imageView.getDrawable().getBounds().height();
        parameterModel.imageWidth = imageView.getWidth();
        parameterModel.imageHeight = imageView.getHeight();
        parameterModel.photoHeight = photoHeight;
        parameterModel.photoWidth = photoWidth;
        parameterModel.scaleType = imageView.getScaleType();
        setGalleryPhotoList(photoList, parameterModel);
    }

    /**
     * Only affects animations started after the call, because executeZoom reads the field each
     * time it runs.
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * 设置数据
     *
     * @param photos         需要显示的大图集合
     * @param parameterModel 图片显示参数模型
     */
    private void setGalleryPhotoList(List<SocialItemModel> photos, GalleryPhotoParameterModel parameterModel) {
        // A null list or parameter model leaves the gallery unchanged and hidden.
        if (photos == null || parameterModel == null) {
            return;
        }
        // Items are copied into this view's own list, so the caller's list object is not kept.
        // Later changes to that list do not reach the pages.
        if (photoList == null || photoList.size() == 0) {
            photoList = new ArrayList<>();
        } else {
            photoList.clear();
        }
        photoList.addAll(photos);
        firstClickItemParameterModel = parameterModel;
        // Order matters: initData builds the pages and selects the start page before
        // handleZoomAnimation makes the view visible and animates it.
        initData(firstClickItemParameterModel);
        handleZoomAnimation();
    }

    /********************* 放大过程处理 *********************/

    /**
     * 处理动画
     */
    private void handleZoomAnimation() {
        // Screen size is read again on every open. Both zoom calculations and getImageViewScale
        // use these values.
        mScreenWidth = ScreenUtil.getScreenWidth();
        mScreenHeight = ScreenUtil.getScreenHeight();
        setVisibility(View.VISIBLE);
        requestFocus();
        calculateScaleAndStartZoomInAnim(firstClickItemParameterModel);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflating with this view as root attaches the layout directly. The mask, pager and
        // counter are then looked up from it.
        View galleryView = View.inflate(getContext(), R.layout.layout_gallery_view, this);
        maskView = galleryView.findViewById(R.id.gallery_view_main_mask_View);
        viewPager = galleryView.findViewById(R.id.gallery_view_main_viewpager);
        tvPhotoSize = galleryView.findViewById(R.id.gallery_view_main_photo_size_tv);
    }

    /**
     * 初始化数据
     *
     * @param parameterModel
     */
    private void initData(GalleryPhotoParameterModel parameterModel) {
        // Managers of the previous list are released before new ones are made, so the dropped
        // pages stop receiving events.
        releaseReadDestroyManagers();
        photoViewList = new ArrayList<>();
        locationList = new ArrayList<>();
        // Builds one page per item. Every page can close the gallery by a preview click, the close
        // button, a tap or a drag to dismiss.
        for (int i = 0; i < photoList.size(); i++) {
            PhotoDraweeLayout photoDraweeLayout = new PhotoDraweeLayout(getContext());
            SocialItemModel itemModel = photoList.get(i);
            photoDraweeLayout.init(itemModel.getItemType());
            // A read-destroy item gets a manager bound to its page. Its listener can close the
            // gallery or ask for a video to be played with a given id.
            if (itemModel.isImgReadDestroy()) {
                ImgReadDestroyManager manager = new ImgReadDestroyManager();
                readDestroyManagers.add(manager);
                manager.bindItem(photoDraweeLayout, itemModel);
                manager.setListener(new ImgReadDestroyManager.OnReadDestroyListener() {
                    @Override
                    public void onCloseImg() {
                        calculateScaleAndStartZoomOutAnim();
                    }

                    @Override
                    public void onPlayVideo(String videoId) {
                        // Turns looping off and breaks any playback first. The next pageSelected
                        // turns looping back on.
                        if (mPlayerManager != null) {
                            Log.d(TAG, "setLoop = false");
                            mPlayerManager.setLoop(false);
                            mPlayerManager.onVideoBreak();
                        }
                        // Resolves the page from mPosition, the page being viewed, and not from
                        // this loop's index i.
                        mCurItemModel = photoList.get(mPosition);
                        mCurDraweeLayout = photoViewList.get(mPosition);
                        VideoItemModel videoModel = mCurItemModel.getVideoModel();
                        if (videoModel == null) {
                            return;
                        }
                        // The id passed by the manager replaces the model's id before playVideo
                        // looks it up in the cache or on the network.
                        videoModel.setId(videoId);
                        playVideo(mCurDraweeLayout.getVideoContainer(), videoModel);
                    }
                });
            }
            PhotoDraweeView photoDraweeView = photoDraweeLayout.getPhotoDraweeView();
            DragDismissLayout dragDismissLayout = photoDraweeLayout.getDragDismissLayout();
            photoDraweeLayout.setPreviewOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calculateScaleAndStartZoomOutAnim();
                }
            });
            photoDraweeLayout.setCloseClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calculateScaleAndStartZoomOutAnim();
                }
            });
            photoDraweeView.setOnViewTapListener((view, x, y) -> calculateScaleAndStartZoomOutAnim());
            // The scale level set here limits pinch zoom on the photo view.
            photoDraweeView.setScaleLevel(ScaleLevel.MIN_MAX);
            // onEnd repeats the exit steps of calculateScaleAndStartZoomOutAnim but hides the view
            // at once, with no zoom-out animation. While dragging, the mask alpha follows the drag
            // fraction.
            dragDismissLayout.setOnDragListener(new DragDismissLayout.OnDragListener() {
                @Override
                public void onEnd() {
                    mLastPosition = -1;
                    hiedOtherViews();
                    if (mListener != null) {
                        mListener.onExit(mPosition);
                    }
                    // The player is destroyed only when the current item is a video. Otherwise it
                    // is kept until the next showPhotoGallery destroys it.
                    if (mPlayerManager != null && mCurItemModel != null && mCurItemModel.getItemType() == 2) {
                        mPlayerManager.onDestroy();
                        mPlayerManager = null;
                    }
                    setVisibility(GONE);
                    mPosition = 0;
                }

                @Override
                public void onDraging(float fraction) {
                    maskView.setAlpha(fraction);
                }
            });
            photoViewList.add(photoDraweeLayout);
            // Becomes true only when a laid-out thumbnail exists for this index. If none exists,
            // the tapped thumbnail's location is used as the drag target.
            boolean needDrawer = false;
            if (mRecyclerView != null) {
                // This assumes adapter position i in the list matches gallery index i. Positions
                // that are not laid out return null and fall back below.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                SimpleDraweeView simpleDraweeView = null;
                if (viewHolder instanceof ImagesItemAdapter.ImagesViewHolder) {
                    simpleDraweeView = ((ImagesItemAdapter.ImagesViewHolder) viewHolder).imageView;
                } else if (viewHolder instanceof ImagesDetailAdapter.ImagesViewHolder) {
                    simpleDraweeView = ((ImagesDetailAdapter.ImagesViewHolder) viewHolder).imageView;
                }
                if (simpleDraweeView != null) {
                    int[] targetLoc = new int[2];
                    locationList.add(targetLoc);
                    simpleDraweeView.getLocationOnScreen(targetLoc);
                    // Each page uses its own thumbnail location but the tapped thumbnail's size.
                    // For example, a neighbour at (400, 900) gets the target (400, 900) with the
                    // first thumbnail's width and height.
                    dragDismissLayout.setTargetData(targetLoc[0], targetLoc[1], firstClickItemParameterModel.imageWidth, firstClickItemParameterModel.imageHeight);
                    needDrawer = true;
                }
            }
            if (!needDrawer) {
                dragDismissLayout.setTargetData(parameterModel.locOnScreen[0], parameterModel.locOnScreen[1], parameterModel.imageWidth, parameterModel.imageHeight);
            }
        }
        // The adapter gets the page views and the items in the same order, so page i shows
        // photoList item i.
        adapter = new GalleryPhotoAdapter(photoViewList, photoList);
        viewPager.setAdapter(adapter);
        // This setter replaces any earlier listener, so rebuilding the pages on each open does not
        // stack listeners.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // After a new adapter is set the pager is already at item 0. Selecting item 0 then fires
        // no onPageSelected, so index 0 is handled by the direct call below.
        viewPager.setCurrentItem(firstClickItemParameterModel.index);
        if (firstClickItemParameterModel.index == 0) {
            pageSelected(0);
        }
    }

    /**
     * Switches playback to the page at position. It leaves the previous page, resets the player
     * and then starts the new page's video when that page should auto-play.
     */
    public void pageSelected(int position) {
        Log.d(TAG, "onPageSelected position = " + position);
        mPosition = position;
        // The full switch runs only when position differs from the last handled page. The counter
        // text is refreshed in every case.
        if (mLastPosition != position) {
            // When leaving the previous page, its cover is shown again. A read-destroy video that
            // was playing is marked as destroyed, and a playing player layout is detached from the
            // old page.
            if (mCurDraweeLayout != null) {
                mCurDraweeLayout.setPreviewVisibility(true);
                if (mCurItemModel.isImgReadDestroy() && mCurItemModel.getItemType() == 2
                        && mPlayerManager != null && mPlayerManager.isPlaying()) {
                    mCurDraweeLayout.showLimitDestroy();
                }
                if (mCurItemModel.getItemType() == 2
                        && mPlayerManager != null && mPlayerManager.isPlaying()
                        && mPlayerManager.getPlayerLayout().getParent() != null
                        && mPlayerManager.getPlayerLayout().getParent() instanceof ViewGroup) {
                    ((ViewGroup) mPlayerManager.getPlayerLayout().getParent()).removeViewInLayout(mPlayerManager.getPlayerLayout());
                }
            }
            // The player is reset and set to loop before the new page is chosen. onVideoBreak ends
            // the current playback.
            if (mPlayerManager != null) {
                mPlayerManager.resetVideoPlayer();
                mPlayerManager.resetVideoItem();
                mPlayerManager.setLoop(true);
                Log.d(TAG, "setLoop = true");
                mPlayerManager.onVideoBreak();
            }
            mCurItemModel = photoList.get(position);
            mCurDraweeLayout = photoViewList.get(position);
            // Only videos that are not read-destroy start by themselves. Read-destroy videos start
            // through the manager's onPlayVideo callback.
            if (!mCurItemModel.isImgReadDestroy() && mCurItemModel.getItemType() == 2) {
                playVideo(mCurDraweeLayout.getVideoContainer(), mCurItemModel.getVideoModel());
            }
        }
        mLastPosition = position;
        // Shows a 1-based counter. For example, item index 2 of a 5-item list shows "3/5".
        tvPhotoSize.setText(String.format("%s/%s", viewPager.getCurrentItem() + 1, photoList.size()));
    }

    /**
     * Does nothing when no player exists, for example after an exit on a video item, or when no
     * video model exists.
     */
    private void playVideo(ViewGroup container, VideoItemModel videoItemModel) {
        if (mPlayerManager == null || videoItemModel == null) {
            return;
        }
        // A view can have only one parent, so the shared player layout is detached from its old
        // page before it is added here.
        if (mPlayerManager.getPlayerLayout().getParent() != null
                && mPlayerManager.getPlayerLayout().getParent() instanceof ViewGroup) {
            ((ViewGroup) mPlayerManager.getPlayerLayout().getParent()).removeViewInLayout(mPlayerManager.getPlayerLayout());
        }
        // Index 0 places the player beneath the container's other children.
        container.addView(mPlayerManager.getPlayerLayout(), 0);
        // A model that already has video info plays at once. Otherwise the cache is tried, and if
        // the cache has nothing the details are fetched.
        if (videoItemModel.getVideoInfo() != null) {
            setCurrentVideoItem(videoItemModel);
        } else {
            VideoItemModel item = CacheChatVideoUtil.get(videoItemModel.getId());
            if (item != null) {
                if (mCurItemModel != null) {
                    mCurItemModel.setVideoModel(item);
                }
                // A cached deletion marker shows the page's deleted state, and its click closes
                // the gallery. Nothing is played.
                if (item.isDelete()) {
                    if (mCurDraweeLayout != null) {
                        mCurDraweeLayout.showDelete(false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                calculateScaleAndStartZoomOutAnim();
                            }
                        });
                    }
                } else {
                    setCurrentVideoItem(item);
                }
                // A cache hit ends here, so no network request is made.
                return;
            }
            // The callbacks compare identity with this snapshot, which drops a late result when
            // the user has swiped to another item during the request.
            final SocialItemModel requestItemModel = mCurItemModel;
            getChatVideoDetail(videoItemModel.getId(), new OnDetailResultListener() {
                @Override
                public void onSuccess(VideoItemModel videoItemModel) {
                    if (mCurItemModel != requestItemModel) {
                        return;
                    }
                    if (mCurItemModel != null) {
                        mCurItemModel.setVideoModel(videoItemModel);
                    }
                    setCurrentVideoItem(videoItemModel);
                    // After a success, one video after the current page that is not yet cached is
                    // prefetched. A null listener means that request only fills the cache.
                    VideoItemModel cacheItem = getNearestVideo();
                    if (cacheItem != null) {
                        getChatVideoDetail(cacheItem.getId(), null);
                    }
                }

                @Override
                public void onVideoDelete(VideoItemModel videoItemModel) {
                    if (mCurItemModel != requestItemModel) {
                        return;
                    }
                    if (mCurItemModel != null) {
                        mCurItemModel.setVideoModel(videoItemModel);
                    }
                    if (mCurDraweeLayout != null) {
                        mCurDraweeLayout.showDelete(false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                calculateScaleAndStartZoomOutAnim();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the player info from the same model that is passed, so both describe one video.
     */
    private void setCurrentVideoItem(VideoItemModel videoItemModel) {
        mPlayerManager.setCurrentVideoItem(videoItemModel, VideoPlayerInfo.newInstance(videoItemModel));
    }

    /**
     * 返回距离当前视频mPosition最近且没有缓存的视频
     */
    @Nullable
    private VideoItemModel getNearestVideo() {
        // Only looks forward. i runs from 1 to size - mPosition - 1, so with 5 items and mPosition
        // 1 it checks indices 2, 3 and 4 and returns the first video whose id is non-empty and not
        // yet cached.
        if (photoList == null || photoList.size() == 0) {
            return null;
        }
        for (int i = 1; i < photoList.size() - mPosition; i++) {
            if (ListUtils.isValidIndex(mPosition + i, photoList)) {
                SocialItemModel item = photoList.get(mPosition + i);
                if (item != null && item.getVideoModel() != null
                        && !TextUtils.isEmpty(item.getVideoModel().getId())
                        && !CacheChatVideoUtil.contains(item.getVideoModel().getId())) {
                    return item.getVideoModel();
                }
            }
        }
        return null;
    }

    /**
     * 显示一些View
     */
    private void showOtherViews() {
        // The counter is shown when zoom-in ends and hidden at the start of every exit.
        tvPhotoSize.setVisibility(VISIBLE);
    }

    /**
     * 隐藏一些View
     */
    private void hiedOtherViews() {
        tvPhotoSize.setVisibility(GONE);
    }

    /**
     * 计算并且开始放大动画
     *
     * @param itemParameterModel
     */
    private void calculateScaleAndStartZoomInAnim(GalleryPhotoParameterModel itemParameterModel) {
        // Horizontal offset from the screen centre to the thumbnail centre. For a thumbnail at x
        // 100 and width 200 on a 1080-wide screen: 100 + 100 - 540 = -340.
        int deltaX = itemParameterModel.locOnScreen[0] + itemParameterModel.imageWidth / 2 - mScreenWidth / 2;
        // The vertical centre includes the status bar height. For y 800, height 200, screen height
        // 1920 and status bar 60: 800 + 100 - (1920 + 60) / 2 = -90.
        int deltaY = itemParameterModel.locOnScreen[1] + itemParameterModel.imageHeight / 2 - (mScreenHeight + StatusBarUtil.getStatusBarHeight(getContext())) / 2;
        float scale = getImageViewScale(itemParameterModel);
        // Zoom-in moves the pager from the thumbnail offset and scale to its own place at full
        // size. The counter shows only when the animation ends.
        executeZoom(viewPager, deltaX, deltaY, scale, true, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showOtherViews();
                tvPhotoSize.setText(String.format("%s/%s", viewPager.getCurrentItem() + 1, photoList.size()));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /********************* 缩小过程处理 *********************/

    /**
     * 计算并且开始缩小动画
     */
    private void calculateScaleAndStartZoomOutAnim() {
        // onExit is reported before the animation starts, with the page index at the time of the
        // exit.
        hiedOtherViews();
        if (mListener != null) {
            mListener.onExit(mPosition);
        }
        mLastPosition = -1;
        // For a video item, the cover is restored and the player is destroyed now, so nothing
        // plays during the shrink.
        if (mPlayerManager != null && mCurItemModel != null && mCurItemModel.getItemType() == 2) {
            if (mCurDraweeLayout != null) {
                mCurDraweeLayout.setPreviewVisibility(true);
            }
            mPlayerManager.onDestroy();
            mPlayerManager = null;
        }
        // The target defaults to the tapped thumbnail. An entry of locationList at mPosition
        // replaces it when that index exists in the list.
        int originX = firstClickItemParameterModel.locOnScreen[0];
        int originY = firstClickItemParameterModel.locOnScreen[1];
        if (ListUtils.isValidIndex(mPosition, locationList)) {
            int[] originLoc = locationList.get(mPosition);
            originX = originLoc[0];
            originY = originLoc[1];
        }
        int deltaX = originX + firstClickItemParameterModel.imageWidth / 2 - mScreenWidth / 2;
        int deltaY = originY + firstClickItemParameterModel.imageHeight / 2 - (mScreenHeight + StatusBarUtil.getStatusBarHeight(getContext())) / 2;
        // The scale comes from the tapped thumbnail whichever page is shown, as in the drag
        // targets.
        float scale = getImageViewScale(firstClickItemParameterModel);
        executeZoom(viewPager, deltaX, deltaY, scale, false, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is hidden and mPosition reset only after the animation ends, so the
                // shrink stays visible.
                mPosition = 0;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**************************** 动画执行部分 ****************************/

    /**
     * 执行放大缩小动画
     *
     * @param deltaX            x轴平移值
     * @param deltaY            y轴平移值
     * @param scale             缩放比例
     * @param isZoomIn          true：放大
     * @param animatorListener  动画监听器
     */
    private void executeZoom(ViewPager view, int deltaX, int deltaY, float scale, boolean isZoomIn, Animator.AnimatorListener animatorListener) {
        // Zoom-in and zoom-out are mirror images. Translation is relative to the pager's laid-out
        // position, and scale acts around the view's pivot, which is its centre by default.
        float startTransX;
        float endTransX;
        float startTransY;
        float endTransY;
        float startScale;
        float endScale;
        float startAlpha;
        float endAlpha;
        if (isZoomIn) {
            startTransX = deltaX;
            startTransY = deltaY;
            endTransX = 0f;
            endTransY = 0f;

            startScale = scale;
            endScale = 1f;
            startAlpha = 0f;
            endAlpha = 1f;
        } else {
            startTransX = 0;
            startTransY = 0f;
            endTransX = deltaX;
            endTransY = deltaY;

            startScale = 1f;
            endScale = scale;
            startAlpha = 1f;
            endAlpha = 0f;
        }
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", startTransX, endTransX);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", startTransY, endTransY);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale);
        // The black mask fades in on zoom-in and out on zoom-out, together with the pager.
        ObjectAnimator scaleAlphaAnim = ObjectAnimator.ofFloat(maskView, "alpha", startAlpha, endAlpha);
        AnimatorSet set = new AnimatorSet();
        // All five animators run together for animDuration with linear timing. The listener
        // receives the end of the whole set.
        set.play(translationXAnim).with(translationYAnim).with(scaleXAnim).with(scaleYAnim).with(scaleAlphaAnim);
        set.setDuration(animDuration);
        if (animatorListener != null) {
            set.addListener(animatorListener);
        }
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    /**
     * 计算图片放大或者缩小比例
     *
     * @return 图片放大或者缩小比例
     */
    private float getImageViewScale(GalleryPhotoParameterModel itemParameterModel) {
        // scaleX is the thumbnail view width over the screen width. scaleY is the photo height
        // over the pager height, or over the screen height while the pager is not yet laid out.
        float scaleX = itemParameterModel.imageWidth * 1.0f / mScreenWidth;
        float scaleY = itemParameterModel.photoHeight * 1.0f / (viewPager.getHeight() > 0
                ? viewPager.getHeight() : mScreenHeight);
        // For a wide photo, scaleX is used unless the pager's aspect ratio is wider than the
        // photo's. For a photo of 400x300, dh is 1.333; a 1080x1920 pager has 0.5625, which is not
        // greater, so with a 270-wide thumbnail on a 1080 screen the result is 0.25.
        if (itemParameterModel.photoWidth > itemParameterModel.photoHeight) {
            float dh = itemParameterModel.photoWidth * 1.0f / itemParameterModel.photoHeight;
            if (!(viewPager.getWidth() * 1.0f / viewPager.getHeight() > dh)) {
                //size scaleX
                return scaleX;
            }
        } else if (itemParameterModel.photoWidth == itemParameterModel.photoHeight) {
            // For a square photo, scaleX is used when the pager is not wider than it is tall.
            // Otherwise, and for any tall photo, scaleY is used. For a photo of 300x400 with a
            // pager height of 1920, that is about 0.208.
            if (viewPager.getWidth() <= viewPager.getHeight()) {
                //size scaleX
                return scaleX;
            }
        }
        //size scaleY
        return scaleY;
    }

    /**
     * The listener receives onExit from every exit path, including a drag dismiss.
     */
    public void setOnPreviewListener(OnPreviewListener listener) {
        this.mListener = listener;
    }

    public OnPreviewListener getListener() {
        return mListener;
    }

    /**
     * 显示撤回提示框
     *
     * @param message
     */
    public void showRecallDialog(String message) {
        // The message is put in quotes inside the title. Confirming the dialog closes the gallery
        // with the zoom-out.
        ChatRecallDialog dialog = new ChatRecallDialog(getContext());
        dialog.setTitle(String.format("\"%s\"撤回了一条消息", message));
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(view -> calculateScaleAndStartZoomOutAnim());
        dialog.show();
    }

    /**
     * 请求视频详情
     */
    private void getChatVideoDetail(String id, OnDetailResultListener listener) {
        // Parses the body as a video response and treats code -4000 as a deleted video. If parsing
        // gives null or throws, the body is parsed again as a plain response for its code and
        // message. Errors only show a toast and never reach the listener, which may be null for
        // prefetches.
        SocialService.getVideoInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                try {
                    VideoItemResponse result = JsonUtil.fromJson(body, VideoItemResponse.class);
                    if (result != null) {
                        if (result.getCode() == -4000) {
                            onVideoDelete(id, listener);
                        } else {
                            onGetVideoDetailSuccess(result, listener);
                        }
                    } else {
                        com.selvirel.sdk.Response result1 = JsonUtil.fromJson(body, com.selvirel.sdk.Response.class);
                        if (result1 == null) {
                            onGetVideoDetailError("网络异常，请稍后重试");
                        } else if (result1.getCode() == -4000) {
                            onVideoDelete(id, listener);
                        } else {
                            onGetVideoDetailError(result1.getMessage());
                        }
                    }
                } catch (Throwable throwable) {
                    com.selvirel.sdk.Response result1 = JsonUtil.fromJson(body, com.selvirel.sdk.Response.class);
                    if (result1 == null) {
                        onGetVideoDetailError("网络异常，请稍后重试");
                    } else if (result1.getCode() == -4000) {
                        onVideoDelete(id, listener);
                    } else {
                        onGetVideoDetailError(result1.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure shows the fixed network-error toast. The listener is not
                // called.
                onGetVideoDetailError("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Uses the first data element. It is cached only when its id is absent, so an existing cache
     * entry is never overwritten.
     */
    private void onGetVideoDetailSuccess(VideoItemResponse result, OnDetailResultListener listener) {
        VideoItemModel info = result.getData().get(0);
        if (info == null) {
            onGetVideoDetailError("网络异常，请稍后重试");
            return;
        }
        if (!CacheChatVideoUtil.contains(info.getId())) {
            CacheChatVideoUtil.put(info.getId(), info);
        }
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    private void onGetVideoDetailError(String message) {
        ToastUtil.showToast(message);
    }

    /**
     * 视频被删除
     *
     * @param id       视频id
     * @param listener 回调
     */
    private void onVideoDelete(String id, OnDetailResultListener listener) {
        // A bare model with only the id and the deleted flag is cached, so later opens take the
        // deleted branch in playVideo without a request.
        VideoItemModel info = new VideoItemModel();
        info.setDelete(true);
        info.setId(id);
        if (!CacheChatVideoUtil.contains(id)) {
            CacheChatVideoUtil.put(id, info);
        }
        if (listener != null) {
            listener.onVideoDelete(info);
        }
    }

    /*************** 生命周期 ***************/

    public void onPause() {
        // Pause and resume forward to the player and do nothing when no player exists.
        if (mPlayerManager == null) {
            return;
        }
        mPlayerManager.onPause(false);
    }

    public void onResume() {
        if (mPlayerManager == null) {
            return;
        }
        mPlayerManager.onResume();
    }

    /*************** 视频相关接口 ***************/

    @Override
    public void hideCoverImg() {
        // Called by the player, for example once video is shown, to hide the current page's cover
        // image.
        if (mCurDraweeLayout == null) {
            return;
        }
        mCurDraweeLayout.setPreviewVisibility(false);
    }

    @Override
    public void onSendReportToServer(String action, String ext) {
    }

    @Override
    public void onSendReportInfo(GalleryVideoPlayerManager.Action from, VideoItemModel info, String duration, String frequency, String progress) {
        // Maps each player action to a statistic event. Every event from this method uses the same
        // from and action codes.
        SLog.d(TAG, String.format("%s duration = %s, playDuration = %s, frequency = %s", from.name(), duration, progress, frequency));
        if (info == null) {
            return;
        }
        switch (from) {
            // Start and restart send event 303, with the task status added when a task model
            // exists.
            case START:
            case RESTART:
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.setVideoId(info.getId())
                        .setProfileId(info.getSocialId())
                        .setFrom("6")
                        .setPublisherId(info.getAuthor() != null ? info.getAuthor().getId() : "")
                        .setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(info.getId())))
                        .setCategoryId(String.valueOf(info.getCategory()))
                        .setFrequency(String.valueOf(frequency))
                        .setAction("2");
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                ReportUtil.reportEvent303Default(reportInfo);
                break;
            // The two percent milestones send events 304 and 305 with the duration and the
            // progress played.
            case PERCENT:
                reportInfo = new ReportInfo();
                reportInfo.setVideoId(info.getId()).setDuration(duration).setPlayDuration(progress)
                        .setPublisherId(info.getAuthor() != null ? info.getAuthor().getId() : "")
                        .setFrequency(frequency).setCategoryId(String.valueOf(info.getCategory())).setFrom("6").setAction("2");
                ReportUtil.reportEvent304(reportInfo);
                break;
            case PERCENT2:
                reportInfo = new ReportInfo();
                reportInfo.setVideoId(info.getId()).setDuration(duration).setPlayDuration(progress)
                        .setPublisherId(info.getAuthor() != null ? info.getAuthor().getId() : "")
                        .setFrequency(frequency)
                        .setCategoryId(String.valueOf(info.getCategory())).setFrom("6").setAction("2");
                ReportUtil.reportEvent305(reportInfo);
                break;
            // Break and completion send event 306. On a read-destroy page, they also mark the page
            // as destroyed, show its preview, detach the player layout and reset the player.
            case BREAK:
            case COMPLETION:
                reportInfo = new ReportInfo();
                reportInfo.setVideoId(info.getId()).setDuration(duration).setPlayDuration(progress)
                        .setPublisherId(info.getAuthor() != null ? info.getAuthor().getId() : "")
                        .setFrequency(frequency)
                        .setCategoryId(String.valueOf(info.getCategory())).setFrom("6").setAction("2");
                ReportUtil.reportEvent306Default(reportInfo);
                if (mCurDraweeLayout != null && mCurDraweeLayout.isReadDestroy()) {
                    mCurDraweeLayout.showLimitDestroy();
                    SimpleDraweeView view = mCurDraweeLayout.getPhotoDraweeViewPreveiw();
                    if (view != null && mCurItemModel != null && mCurItemModel.getVideoModel() != null) {
                        view.setVisibility(VISIBLE);
                    }
                    if (mPlayerManager.getPlayerLayout().getParent() != null
                            && mPlayerManager.getPlayerLayout().getParent() instanceof ViewGroup) {
                        ((ViewGroup) mPlayerManager.getPlayerLayout().getParent()).removeViewInLayout(mPlayerManager.getPlayerLayout());
                    }
                    if (mPlayerManager != null) {
                        mPlayerManager.resetVideoPlayer();
                    }
                }
                break;
            // END sends the same event 306 as break and completion, but leaves the page unchanged.
            case END:
                reportInfo = new ReportInfo();
                reportInfo.setVideoId(info.getId()).setDuration(duration).setPlayDuration(progress)
                        .setPublisherId(info.getAuthor() != null ? info.getAuthor().getId() : "")
                        .setFrequency(frequency)
                        .setCategoryId(String.valueOf(info.getCategory())).setFrom("6").setAction("2");
                ReportUtil.reportEvent306Default(reportInfo);
                break;
        }
    }

    @Override
    public void onCenterTipsShow() {

    }

    @Override
    public void onCenterTipsClick() {

    }

    @Override
    public void setProgressVisibility(boolean visibility) {
        // Items of type 1 get no progress indicator, and nothing happens without a current page.
        if (mCurDraweeLayout == null || mCurItemModel == null || mCurItemModel.getItemType() == 1) {
            return;
        }
        mCurDraweeLayout.setProgressVisibility(visibility);
    }

    @Override
    public void onPlayerDataReport(VideoReportInfo videoReportInfo) {
        if (videoReportInfo == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        ReportUtil.reportEvent133(reportInfo.setVideoId(videoReportInfo.contentId)
                .setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url)
                .setConnectIp(videoReportInfo.connectIpAddr)
                .setDuration(String.valueOf(videoReportInfo.watchTime))
                .setDnsParser(String.valueOf(videoReportInfo.dnsUseTime))
                .setConnectTime(String.valueOf(videoReportInfo.ipUseTime))
                .setFirstPkgRcv(String.valueOf(videoReportInfo.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(videoReportInfo.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(videoReportInfo.firstRenderComUseTime))
                .setBlockNum(String.valueOf(videoReportInfo.blockNum))
                .setBlockTime(String.valueOf(videoReportInfo.blockTime))
                .setSeekNum(String.valueOf(videoReportInfo.seekNum))
                .setSeekTime(String.valueOf(videoReportInfo.seekTime))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("4"), videoReportInfo.playerExtMap);
    }

    @Override
    public void onPlayerErrorReport(VideoReportInfo videoReportInfo) {
        if (videoReportInfo == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        ReportUtil.reportEvent134(reportInfo.setVideoId(videoReportInfo.contentId)
                .setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url)
                .setConnectIp(videoReportInfo.connectIpAddr)
                .setErrorCode(String.valueOf(videoReportInfo.playErrorCode))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("4"), videoReportInfo.playerExtMap);
    }

    /**
     * 图集视频详情回调
     */
    public interface OnDetailResultListener {
        void onSuccess(VideoItemModel result);

        void onVideoDelete(VideoItemModel result);
    }

    /**
     * Lets the host react when the gallery closes by any path.
     */
    public interface OnPreviewListener {
        /**
         * 退出事件
         *
         * @param currentPage 当前显示第几个图
         */
        void onExit(int currentPage);
    }
}
