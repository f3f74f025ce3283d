/*
 * Shows a small video's comments as a timed overlay, one row every two seconds, in a
 * DanmakuContainerLayout; each row is a text comment, a voice comment or a blank spacer. A
 * CommentPresenter loads pages and calls back into showComments, showEndOfComments and
 * onLoadFailed. Those callbacks pad short or final pages with blank rows and start the loop with a
 * reset message. DanmakuHandler holds the read position and does the work on each tick. Callers
 * construct the manager, then call attachContainer, then initData; resume, pause and setStopped
 * control the loop. Three one-time guide overlays can be drawn over the activity content while the
 * fourth, fifth and sixth rows are shown.
 */
package com.selvirel.video.qkdcontent.manager.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuAudioLayout;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuBaseLayout;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuTextLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * 小视频评论弹幕管理类
 */
public class SmallVideoDanmakuManager extends DanmakuCommentView {

    public static final String TAG = "SmallVideoDanmaku";

    /**
     * Preference keys for whether each guide has been shown. They are read in attachContainer and
     * written when a guide is scheduled, so a guide already recorded is not offered again.
     */
    private static final String GUIDE_KEY_1 = "key_small_danmaku_guide_1";
    private static final String GUIDE_KEY_2 = "key_small_danmaku_guide_2";
    private static final String GUIDE_KEY_3 = "key_small_danmaku_guide_3";

    /**
     * Each tick compares the container's child count with this value; when they are equal, the
     * oldest row at index 0 is removed before the new one is added, so about seven rows stay
     * visible.
     */
    private static final int MAX_DANMAKU_COUNT = 7;

    /**
     * Gap between two ticks, so eight padding rows take sixteen seconds to run through.
     */
    private static final long NEXT_DELAY_MS = 2000;
    /**
     * How long a guide stays before its timer removes it.
     */
    private static final long GUIDE_HIDE_DELAY_MS = 2500;

    /**
     * MSG_RESET sets the position to 0 and clears the rows, then runs the same display step as
     * MSG_NEXT in that tick, so entry 0 appears at once.
     */
    private static final int MSG_RESET = 1;
    private static final int MSG_NEXT = 2;

    /**
     * Set from outside by the user's close choice. It only stops the first page from starting the
     * loop; a loop that is already running keeps going.
     */
    private boolean hidden;
    /**
     * Set by pause and cleared by resume; resume does nothing unless this is true.
     */
    private boolean paused;
    /**
     * A/B switch read once in the constructor. When it is false, context, presenter and handler
     * stay null.
     */
    private boolean enabled;
    /**
     * True from initData until a page arrives, and set back to true when the list turns out empty,
     * so pause and resume do nothing during those times.
     */
    private boolean loading;
    /**
     * Cleared when a page has fewer than ten comments or the end is reported; after that no more
     * pages are requested.
     */
    private boolean hasMore = true;
    private boolean stopped;
    /**
     * Set by restart and cleared only in initData. Once the first page has started, a later resume
     * continues from the current position instead of going back to the start.
     */
    private boolean resetPending;
    /**
     * True while a row's appear animation is running.
     */
    private boolean animating;

    /**
     * Its id is the key under which the first page is cached.
     */
    private VideoItemModel videoItem;
    private CommentPresenter presenter;
    private Context context;
    private DanmakuContainerLayout containerLayout;
    /**
     * Runs every tick and owns the read position; posted guide timers also run on it.
     */
    private DanmakuHandler handler;
    private LayoutTransition layoutTransition;
    private OnSmallVideoDanmakuListener listener;

    /**
     * Per-guide shown flags, loaded from preferences in attachContainer.
     */
    private boolean guide1Shown;
    private boolean guide2Shown;
    private boolean guide3Shown;
    /**
     * Soft references to the content view and to the views each guide adds. The removal helpers
     * clear a reference once its view is gone, so a second removal does nothing.
     */
    private SoftReference<ViewGroup> guideGroup1;
    private SoftReference<ImageView> guideImage1;
    private SoftReference<View> guideMaskTop1;
    private SoftReference<View> guideMaskBottom1;

    private SoftReference<ViewGroup> guideGroup2;
    private SoftReference<ImageView> guideImage2;
    private SoftReference<View> guideMaskTop2;
    private SoftReference<View> guideMaskBottom2;

    private SoftReference<ViewGroup> guideGroup3;
    private SoftReference<ImageView> guideImage3;
    private SoftReference<View> guideMask3;

    /**
     * The presenter receives this manager as its view, so load results come back through the
     * overridden callbacks below. The handler binds to the Looper of the thread that builds the
     * manager.
     */
    public SmallVideoDanmakuManager(Context context) {
        this.enabled = AbTestManager.getInstance().isSmallVideoDanmakuEnabled();
        if (!enabled) {
            return;
        }
        this.context = context;
        this.presenter = new CommentPresenter(this);
        this.handler = new DanmakuHandler(this);
    }

    /**
     * Stores the container and loads the guide flags. It also installs a LayoutTransition in which
     * each added row grows from zero to full size.
     */
    public void attachContainer(DanmakuContainerLayout containerLayout) {
        if (!enabled) {
            return;
        }
        this.containerLayout = containerLayout;
        guide1Shown = SpUtil.getBoolean(GUIDE_KEY_1, false);
        guide2Shown = SpUtil.getBoolean(GUIDE_KEY_2, false);
        guide3Shown = SpUtil.getBoolean(GUIDE_KEY_3, false);
        layoutTransition = new LayoutTransition();

        // view添加
        PropertyValuesHolder animationY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder animationX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1);
        try {
            // The target is null because LayoutTransition assigns each appearing child as the
            // target; the start listener reads it back.
            ObjectAnimator animatorAppear =
                    (ObjectAnimator) ObjectAnimator.ofPropertyValuesHolder(null, animationX, animationY).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
            animatorAppear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                    try {
                        // The target is the row being added. Putting the pivot at x 0 and 50dp
                        // down makes the row grow out from its left side.
                        View view = (View) ((ObjectAnimator) animation).getTarget();
                        if (view != null) {
                            view.setPivotX(0);
                            view.setPivotY(ScreenUtil.dp2px(50));
                        }
                    } catch (Throwable t) {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    Log.d(TAG, "onAnimationEnd");
                }
            });
            layoutTransition.setAnimator(LayoutTransition.APPEARING, animatorAppear);

            // Animator for rows leaving the container, such as the oldest row removed when the
            // container is full.
            ObjectAnimator animatorDisappear =
                    ObjectAnimator.ofFloat(null, "alpha", 0, 1f).setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animatorDisappear);

            // The transition is set only if the animators were built without error; otherwise the
            // error goes to the crash reporter and rows change without animation.
            containerLayout.setLayoutTransition(layoutTransition);
        } catch (Throwable t) {
            CrashReport.postCatchedException(t);
        }

    }

    /**
     * 初始化数据
     */
    public void initData(VideoItemModel video, String from) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, "initData");
        // Resets per-video state before loading. loading stays true until a page arrives, so pause
        // and resume are ignored until then.
        this.hasMore = true;
        this.loading = true;
        this.resetPending = false;
        this.videoItem = video;
        // Stops voice playback, queued ticks, guides and rows before the presenter is reset, so no
        // tick from the previous video reads the new list.
        SpeechPlayManager.getInstance().stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllGuides();
        try {
            containerLayout.removeAllViews();
        } catch (Throwable throwable) {
            CrashReport.postCatchedException(throwable);
        }
        presenter.reset();
        presenter.setParams(videoItem, from, 2, null);
        // The result arrives through showComments, showEndOfComments or onLoadFailed.
        presenter.loadComments(false);
    }

    /**
     * 将评论插入到下一条展示位置
     */
    public void insertNextComment(CommentItemModel comment) {
        // position is the index of the next entry to show, so the comment goes one slot after it.
        // For example, with entries 0 to 4 shown, position is 5: entry 5 shows next, then the
        // inserted comment.
        if (presenter == null || handler == null) {
            return;
        }
        List<CommentItemModel> list = presenter.getCommentList();
        // If ListUtils.isValidIndex rejects position + 1 for the current list, the comment is
        // dropped.
        if (!ListUtils.isValidIndex(handler.position + 1, list)) {
            return;
        }
        list.add(handler.position + 1, comment);
    }

    /**
     * 界面恢复操作
     */
    public void resume() {
        // Does nothing when the feature is off, a load is pending, the manager is stopped or the
        // loop was not paused.
        if (!enabled) {
            return;
        }
        if (loading) {
            return;
        }
        if (stopped) {
            return;
        }
        if (paused) {
            paused = false;
            // A paused running loop gets an immediate MSG_NEXT and continues from its position.
            // Otherwise restart sends MSG_RESET, which starts again from entry 0.
            if (resetPending) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(MSG_NEXT);
            } else {
                restart();
            }
        }
    }

    /**
     * 界面暂停操作
     */
    public void pause() {
        if (!enabled) {
            return;
        }
        if (loading) {
            return;
        }
        // Removing all callbacks also drops any guide timer still queued on the handler, along
        // with pending ticks.
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置隐藏标记
     */
    public void setHidden(boolean hidden) {
        // Stores the flag only; nothing is stopped or cleared here.
        this.hidden = hidden;
    }

    /**
     * 是否处于隐藏状态
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * 是否开启弹幕
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置停止标记
     */
    public void setStopped(boolean stopped) {
        // Setting true cancels ticks and clears the rows. Setting false only clears the flag: the
        // loop restarts later through resume after a pause or through a new first page.
        this.stopped = stopped;
        if (stopped) {
            // 停止时直接清空
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (containerLayout != null) {
                try {
                    containerLayout.removeAllViews();
                } catch (Throwable t) {
                    CrashReport.postCatchedException(t);
                }
            }
        }
    }

    /**
     * 是否正在加载数据
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 重置刷新
     */
    private void restart() {
        // Queued ticks are dropped first so that only one chain of MSG_NEXT messages runs after
        // the reset.
        this.resetPending = true;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_RESET);
    }

    /**
     * 停止语音播放并通知
     */
    public void stopAudio() {
        // Also tells the listener that audio stopped.
        stopAudio(true);
    }

    /**
     * 停止语音播放
     */
    public void stopAudio(boolean notify) {
        // The handler is null when the feature is off.
        if(handler==null) return;

        handler.stopAudio(notify);
    }


    /**
     * position is the index just shown, before it is incremented. Indices 3, 4 and 5 anchor to
     * container children 0, 1 and 2, and the guides are offered in order: index 3 takes the first
     * guide not yet shown, index 4 only the second or third, and index 5 only the third. A true
     * result means a guide has paused the loop and its timer will resume it, so the caller skips
     * the next tick.
     */
    private boolean tryShowGuide(int position, Handler handler) {
        switch (position) {
            case 3 :
                if (!guide1Shown) {
                    return showFirstGuide(0, handler);
                }
                if (!guide2Shown) {
                    return showSecondGuide(0, handler);
                }
                if (!guide3Shown) {
                    return showThirdGuide(0, handler);
                }
                break;
            case 4 :
                if (!guide2Shown) {
                    return showSecondGuide(1, handler);
                }
                if (!guide3Shown) {
                    return showThirdGuide(1, handler);
                }
                break;
            case 5 :
                if (!guide3Shown) {
                    return showThirdGuide(2, handler);
                }
                break;
        }
        return false;
    }


    /**
     * Needs an Activity context and a child at the given index, and draws over the activity's
     * android.R.id.content view. The row's position is measured 300 ms later, inside a runnable on
     * the tick handler.
     */
    private boolean showFirstGuide(int position, Handler handler) {
        if (context == null || handler == null) {
            return false;
        }
        View view = containerLayout.getChildAt(position);
        if (view != null && context instanceof Activity) {
            ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
            if (viewGroup == null) {
                return false;
            }
            handler.postDelayed(() -> {
                if (context == null || viewGroup == null || view == null || handler == null) {
                    return;
                }
                // Rectangle of the anchor row in the content view's coordinates. The image and the
                // masks are placed from it.
                RectF rect = new RectF(ViewUtils.getRectInParent(viewGroup, view));

                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.img_danmuka_guide_1);
                guideImage1 = new SoftReference<>(imageView);

                guideGroup1 = new SoftReference<>(viewGroup);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(198), DensityUtil.dp2px(51));
                // The 198dp-wide image ends 5dp left of the row (203 − 198). Its top is 40dp above
                // the row's bottom, so its 51dp height reaches 11dp below it.
                imageView.setX(rect.left - DensityUtil.dp2px(203));
                imageView.setY(rect.bottom - DensityUtil.dp2px(40));
                imageView.setLayoutParams(layoutParams);
                viewGroup.addView(imageView);

                View maskViewTop = new View(context);
                maskViewTop.setBackgroundColor(ContextCompat.getColor(context, R.color.tran50_black));
                // The top mask covers the area down to 8dp below the row's top. The bottom mask
                // starts 12dp below the row's bottom and reaches past the content's bottom edge,
                // so only a band around the row stays uncovered.
                maskViewTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) rect.top + DensityUtil.dp2px(8)));
                viewGroup.addView(maskViewTop);
                View maskViewBottom = new View(context);
                maskViewBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.tran50_black));
                FrameLayout.LayoutParams layoutParamsBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                maskViewBottom.setY(rect.bottom + DensityUtil.dp2px(12));
                maskViewBottom.setLayoutParams(layoutParamsBottom);
                viewGroup.addView(maskViewBottom);
                guideMaskTop1 = new SoftReference<>(maskViewTop);
                guideMaskBottom1 = new SoftReference<>(maskViewBottom);

                // A tap removes the guide early, but the timer below still runs and resumes the
                // loop.
                imageView.setOnClickListener(v -> {
                    removeGuideView(guideGroup1, guideImage1);
                    removeGuideMasks(guideGroup1, guideMaskTop1, guideMaskBottom1);
                });

                // pause clears the handler queue before the hide timer is posted, so that timer
                // survives. Posting it first would cancel it.
                pause();
                handler.postDelayed(() -> {
                    removeGuideView(guideGroup1, guideImage1);
                    removeGuideMasks(guideGroup1, guideMaskTop1, guideMaskBottom1);
                    // resume sees paused set and sends MSG_NEXT, which replaces the tick the
                    // caller skipped.
                    resume();
                }, GUIDE_HIDE_DELAY_MS);

            }, 300);
            // The flag is stored when the guide is scheduled, not when it appears. If the delayed
            // runnable is cleared from the handler, the guide still counts as shown.
            guide1Shown = true;
            SpUtil.put(GUIDE_KEY_1, true);
            return true;
        }
        return false;
    }

    /**
     * Works the same way as the first guide, with a 167dp-wide image placed 5dp left of the row
     * (172 − 167).
     */
    private boolean showSecondGuide(int position, Handler handler) {
        if (context == null || handler == null) {
            return false;
        }
        View view = containerLayout.getChildAt(position);
        if (view != null && context instanceof Activity) {
            ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
            if (viewGroup == null) {
                return false;
            }
            handler.postDelayed(() -> {
                if (context == null || viewGroup == null || view == null || handler == null) {
                    return;
                }
                RectF rect = new RectF(ViewUtils.getRectInParent(viewGroup, view));

                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.img_danmuka_guide_2);

                guideGroup2 = new SoftReference<>(viewGroup);
                guideImage2 = new SoftReference<>(imageView);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(167), DensityUtil.dp2px(51));
                imageView.setX(rect.left - DensityUtil.dp2px(172));
                imageView.setY(rect.bottom - DensityUtil.dp2px(40));
                imageView.setLayoutParams(layoutParams);
                viewGroup.addView(imageView);

                View maskViewTop = new View(context);
                maskViewTop.setBackgroundColor(ContextCompat.getColor(context, R.color.tran50_black));
                maskViewTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) rect.top + DensityUtil.dp2px(8)));
                viewGroup.addView(maskViewTop);
                View maskViewBottom = new View(context);
                maskViewBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.tran50_black));
                FrameLayout.LayoutParams layoutParamsBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                maskViewBottom.setY(rect.bottom + DensityUtil.dp2px(12));
                maskViewBottom.setLayoutParams(layoutParamsBottom);
                viewGroup.addView(maskViewBottom);
                guideMaskTop2 = new SoftReference<>(maskViewTop);
                guideMaskBottom2 = new SoftReference<>(maskViewBottom);

                imageView.setOnClickListener(v -> {
                    removeGuideView(guideGroup2, guideImage2);
                    removeGuideMasks(guideGroup2, guideMaskTop2, guideMaskBottom2);
                });

                pause();
                handler.postDelayed(() -> {
                    removeGuideView(guideGroup2, guideImage2);
                    removeGuideMasks(guideGroup2, guideMaskTop2, guideMaskBottom2);
                    resume();
                }, GUIDE_HIDE_DELAY_MS);

            }, 300);
            guide2Shown = true;
            SpUtil.put(GUIDE_KEY_2, true);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other two guides, this one is drawn at once with a single full-screen mask and
     * does not pause the loop. Ticks keep arriving while it is up for 2.5 s.
     */
    private boolean showThirdGuide(int position, Handler handler) {
        if (context == null || handler == null) {
            return false;
        }
        View view = containerLayout.getChildAt(position);
        if (view != null && context instanceof Activity) {
            ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
            if (viewGroup == null) {
                return false;
            }
            RectF rect = new RectF(ViewUtils.getRectInParent(viewGroup, view));

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.img_danmuka_guide_3);
            guideGroup3 = new SoftReference<>(viewGroup);
            guideImage3 = new SoftReference<>(imageView);

            View mask = new View(context);
            guideMask3 = new SoftReference<>(mask);
            mask.setBackgroundColor(ContextCompat.getColor(context, R.color.tran50_black));
            mask.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            viewGroup.addView(mask);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(170), DensityUtil.dp2px(96));
            // Centres the 170dp-wide image horizontally on the screen (half the width minus 85dp)
            // with its top 80dp above the row's bottom.
            imageView.setX(DensityUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(85));
            imageView.setY(rect.bottom - DensityUtil.dp2px(80));
            imageView.setLayoutParams(layoutParams);
            viewGroup.addView(imageView);

            imageView.setOnClickListener(v -> {
                removeGuideView(guideGroup3, guideImage3);
                removeGuideMasks(guideGroup3, guideMask3, null);
            });

            handler.postDelayed(() -> {
                removeGuideView(guideGroup3, guideImage3);
                removeGuideMasks(guideGroup3, guideMask3, null);
            }, GUIDE_HIDE_DELAY_MS);

            guide3Shown = true;
            SpUtil.put(GUIDE_KEY_3, true);
            // Returns false even after showing the guide, so the caller schedules the next tick as
            // usual.
            return false;
        }
        return false;
    }

    /**
     * Removes the view only while both references still hold it, then clears the image reference
     * so a later call does nothing.
     */
    private void removeGuideView(SoftReference<ViewGroup> viewGuideGroup, SoftReference<ImageView> viewGuideImage) {
        if (viewGuideGroup != null && viewGuideGroup.get() != null && viewGuideImage != null && viewGuideImage.get() != null) {
            viewGuideGroup.get().removeView(viewGuideImage.get());
            viewGuideImage.clear();
        }
    }

    /**
     * The bottom mask argument may be null; the third guide passes null because it has a single
     * mask.
     */
    private void removeGuideMasks(SoftReference<ViewGroup> viewGuideGroup, SoftReference<View> viewGuideMaskTop, SoftReference<View> viewGuideMaskBottom) {
        if (viewGuideGroup == null || viewGuideGroup.get() == null) {
            return;
        }
        if (viewGuideMaskTop != null && viewGuideMaskTop.get() != null) {
            viewGuideGroup.get().removeView(viewGuideMaskTop.get());
            viewGuideMaskTop.clear();
        }
        if (viewGuideMaskBottom != null && viewGuideMaskBottom.get() != null) {
            viewGuideGroup.get().removeView(viewGuideMaskBottom.get());
            viewGuideMaskBottom.clear();
        }
    }

    /**
     * Each removal is posted on the content view's own queue rather than run inline. Guides whose
     * references are already cleared are skipped.
     */
    private void removeAllGuides() {
        if (guideGroup1 != null && guideGroup1.get() != null) {
            guideGroup1.get().post(() -> {
                removeGuideView(guideGroup1, guideImage1);
                removeGuideMasks(guideGroup1, guideMaskTop1, guideMaskBottom1);
            });
        }

        if (guideGroup2 != null && guideGroup2.get() != null) {
            guideGroup2.get().post(() -> {
                removeGuideView(guideGroup2, guideImage2);
                removeGuideMasks(guideGroup2, guideMaskTop2, guideMaskBottom2);
            });
        }

        if (guideGroup3 != null && guideGroup3.get() != null) {
            guideGroup3.get().post(() -> {
                removeGuideView(guideGroup3, guideImage3);
                removeGuideMasks(guideGroup3, guideMask3, null);
            });
        }
    }

    public void setListener(OnSmallVideoDanmakuListener listener) {
        this.listener = listener;
    }

    @Override
    public void showComments(List<CommentItemModel> comments, boolean success, int page) {
        if (!success) {
            return;
        }
        if (page == 1) {
            // Only the first page is cached, under the video's id.
            CommentCacheUtil.getInstance().saveComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, comments, page, videoItem.getId(), null);
        }
        // A page with fewer than ten comments is treated as the last one. The same blank item is
        // appended eight times, one more than the seven-row limit, so every real row scrolls out
        // before the list ends. For example, 3 comments become 11 entries, and the end is reached
        // on the twelfth tick.
        if (comments.size() < 10) {
            hasMore = false;
            CommentItemModel item = new CommentItemModel();
            item.setItemType(CommentItemModel.COMMENT_TYPE_NO_DATA);
            for (int i = 0; i < 8; i++) {
                comments.add(item);
            }
        }
        loading = false;
        // Only the first page starts the loop, and not while hidden or stopped; later pages just
        // lengthen the list the handler reads on each tick.
        if (page == 1 && !hidden && !stopped) {
            restart();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        // Reports an empty list only when nothing has been loaded. Setting loading makes pause and
        // resume do nothing; without a listener, the flag is left as it was.
        if (presenter == null || presenter.getCommentList() == null || presenter.getCommentList().size() == 0) {
            if (listener != null) {
                loading = true;
                listener.onCommentEmpty();
            }
        }
    }

    @Override
    public void showEndOfComments(List<CommentItemModel> list, int page) {
        if (page == 1) {
            CommentCacheUtil.getInstance().saveComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, list, page, videoItem.getId(), null);
            loading = false;
            if (list == null || list.size() == 0) {
                if (listener != null) {
                    loading = true;
                    listener.onCommentEmpty();
                }
                return;
            }
            if (!hidden && !stopped) {
                restart();
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
        hasMore = false;
        CommentItemModel item = new CommentItemModel();
        item.setItemType(CommentItemModel.COMMENT_TYPE_NO_DATA);
        for (int i = 0; i < 8; i++) {
            list.add(item);
        }
    }

    /**
     * onStart follows the first page's start. onAudioPlayingChanged follows voice playback.
     * onCommentLongClick passes the comment's id after the loop pauses. onCommentEmpty fires when
     * there is nothing, or nothing more, to show.
     */
    public interface OnSmallVideoDanmakuListener {

        void onStart();

        void onAudioPlayingChanged(boolean playing);

        void onCommentLongClick(String commentId);

        void onCommentEmpty();
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep the manager
     * reachable. A message that arrives after the manager is collected is dropped.
     */
    private static class DanmakuHandler extends Handler {

        WeakReference<SmallVideoDanmakuManager> managerRef;
        /**
         * Index of the next list entry to show. It is reset by MSG_RESET and read by
         * insertNextComment.
         */
        int position = 0;
        /**
         * The last voice row whose playback started; stopAudio and the next voice tap reset its
         * animation.
         */
        private DanmakuBaseLayout currentAudioLayout;

        DanmakuHandler(SmallVideoDanmakuManager manager) {
            super();
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (managerRef == null || managerRef.get() == null) {
                return;
            }
            SmallVideoDanmakuManager videoDanmakuManager = managerRef.get();
            // The clear is posted, not run inline, so it runs ahead of the add that this same tick
            // posts.
            if (msg.what == MSG_RESET) {
                position = 0;
                try {
                    videoDanmakuManager.containerLayout.post(() -> {
                        if (videoDanmakuManager.containerLayout != null) {
                            videoDanmakuManager.containerLayout.removeAllViews();
                        }
                    });
                } catch (Throwable throwable) {
                    CrashReport.postCatchedException(throwable);
                }
            }
            // The count is checked now and again inside the posted runnable, because posted adds
            // and removals can change it in between.
            if (videoDanmakuManager.containerLayout != null && videoDanmakuManager.containerLayout.getChildCount() == MAX_DANMAKU_COUNT) {
                Log.d(TAG, "removeViewAt 0");
                try {
                    videoDanmakuManager.containerLayout.post(() -> {
                        if (videoDanmakuManager.containerLayout != null && videoDanmakuManager.containerLayout.getChildCount() == MAX_DANMAKU_COUNT) {
                            videoDanmakuManager.containerLayout.removeViewAt(0);
                        }
                    });
                } catch (Throwable throwable) {
                    CrashReport.postCatchedException(throwable);
                }
            }
            // The list is read fresh on every tick, so appended pages and inserted comments show
            // up without restarting.
            List<CommentItemModel> list = videoDanmakuManager.presenter.getCommentList();
            if (ListUtils.isValidIndex(position, list)) {
                final CommentItemModel item = list.get(position);
                CommentItemModel.CommentMember member = item.getMember();
                int itemType = item.getItemType();
                switch (itemType) {
                    case CommentItemModel.COMMENT_TYPE_LIST :
                        Log.d(TAG, "COMMENT_TYPE_COMMENT");
                        final DanmakuBaseLayout textLayout = new DanmakuTextLayout(videoDanmakuManager.context);
                        if (member != null) {
                            textLayout.setAvatar(member.getAvatar());
                        }
                        String comment = item.getComment();
                        if (!TextUtils.isEmpty(comment)) {
                            textLayout.setComment(comment);
                        }
                        if (item.hasLike()) {
                            textLayout.setLikeState(true);
                        } else {
                            textLayout.setLikeState(false);
                        }
                        // A tap on a row already liked does nothing. A logged-out user is sent to
                        // the login route after audio stops. Otherwise the presenter is asked to
                        // like the comment, and the row shows the liked state and animation at
                        // once.
                        textLayout.setOnClickListener((DanmakuBaseLayout.OnClickListener) v -> {
                            if (item == null || item.hasLike()) {
                                return;
                            }
                            if (!AccountUtil.getInstance().isLogin()) {
                                ReportUtil.reportEvent257(new ReportInfo().setAction("3").setFrom("0").setType("0"));
                                stopAudioAndNotify();
                                Router.build("qkan://app/account_login").with("from", "8").go(videoDanmakuManager.context);
                                return;
                            }
                            ReportUtil.reportEvent257(new ReportInfo().setAction("3").setFrom("0").setType("1"));
                            if (videoDanmakuManager.presenter != null) {
                                videoDanmakuManager.presenter.likeComment(item);
                            }
                            textLayout.setLikeState(true);
                            textLayout.startLikeAnima();
                        });
                        // Returning true consumes the long press. The loop pauses and audio stops
                        // while the listener handles the comment id.
                        textLayout.setOnLongClickListener(v -> {
                            if (videoDanmakuManager.listener != null) {
                                videoDanmakuManager.listener.onCommentLongClick(item.getId());
                            }
                            videoDanmakuManager.pause();
                            stopAudioAndNotify();
                            ReportUtil.reportEvent257(new ReportInfo().setAction("4").setFrom("0"));
                            return true;
                        });
                        // Adds are posted on the container's queue after any removal posted
                        // earlier in this tick, so the oldest row leaves before the new one
                        // arrives.
                        videoDanmakuManager.containerLayout.post(() -> {
                            if (videoDanmakuManager.containerLayout != null) {
                                videoDanmakuManager.containerLayout.addView(textLayout);
                            }
                        });
                        break;
                    case CommentItemModel.COMMENT_TYPE_VOICE :
                        Log.d(TAG, "COMMENT_TYPE_AUDIO");
                        final DanmakuBaseLayout audioLayout = new DanmakuAudioLayout(videoDanmakuManager.context);
                        if (member != null) {
                            audioLayout.setAvatar(member.getAvatar());
                        }
                        audioLayout.setAudioTime(item.getVoiceTime());
                        // The row is marked read if SpeechPlayManager has already played this
                        // voice URL.
                        audioLayout.isRead(SpeechPlayManager.getInstance().hasPlayed(item.getVoiceUrl()));
                        audioLayout.setOnClickListener((DanmakuBaseLayout.OnClickListener) v -> {
                            // When there is no network, the tap only shows a toast.
                            if (TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_NO.toString())) {
                                ToastUtil.showToast("当前无网络");
                                return;
                            }
                            // A tap toggles playback. If this item was playing, it stops and the
                            // loop resumes; otherwise any other playback stops and this item plays
                            // while the loop is paused.
                            final boolean playing = item.isPlaying();
                            SpeechPlayManager.getInstance().stop();
                            // Resets the animation of the previously started voice row before this
                            // one changes state.
                            if (currentAudioLayout != null) {
                                currentAudioLayout.resetAudioAnima();
                                ReportUtil.reportEvent258(new ReportInfo().setAction("2").setValue(item.getVoiceUrl()).setFrom("1"));
                            }
                            audioLayout.isRead(true);
                            if (playing) {
                                item.setPlaying(false);
                                SpeechPlayManager.getInstance().stop();
                                audioLayout.resetAudioAnima();
                                if (videoDanmakuManager.listener != null) {
                                    videoDanmakuManager.listener.onAudioPlayingChanged(false);
                                }
                                videoDanmakuManager.resume();
                                ReportUtil.reportEvent257(new ReportInfo().setAction("3").setFrom("1").setType("3"));
                            } else {
                                item.setPlaying(true);
                                currentAudioLayout = audioLayout;
                                ReportUtil.reportEvent257(new ReportInfo().setAction("3").setFrom("1").setType("2"));
                                audioLayout.resetAudioAnima();
                                audioLayout.startAudioAnima();
                                videoDanmakuManager.pause();
                                SpeechPlayManager.getInstance().stop();
                                ReportUtil.reportEvent258(new ReportInfo().setAction("1").setValue(item.getVoiceUrl()).setFrom("1"));
                                // onPlayStop clears the item's flag, resets the animation and
                                // calls resume. The loop only continues if it is still paused and
                                // not loading or stopped.
                                SpeechPlayManager.getInstance().play(item.getVoiceUrl(), true, new SpeechPlayManager.OnSpeechPlayListener() {
                                    @Override
                                    public void onPlayStart(String url) {
                                        if (videoDanmakuManager.listener != null) {
                                            videoDanmakuManager.listener.onAudioPlayingChanged(true);
                                        }
                                    }

                                    @Override
                                    public void onPlayStop(boolean manual) {
                                        item.setPlaying(false);
                                        if (videoDanmakuManager.listener != null) {
                                            videoDanmakuManager.listener.onAudioPlayingChanged(false);
                                        }
                                        audioLayout.resetAudioAnima();
                                        videoDanmakuManager.resume();
                                    }
                                });
                            }
                        });
                        audioLayout.setOnLongClickListener(v -> {
                            if (videoDanmakuManager.listener != null) {
                                videoDanmakuManager.listener.onCommentLongClick(item.getId());
                            }
                            videoDanmakuManager.pause();
                            stopAudioAndNotify();
                            ReportUtil.reportEvent257(new ReportInfo().setAction("4").setFrom("1"));
                            return true;
                        });
                        videoDanmakuManager.containerLayout.post(() -> {
                            if (videoDanmakuManager.containerLayout != null) {
                                videoDanmakuManager.containerLayout.addView(audioLayout);
                            }
                        });
                        break;
                    case CommentItemModel.COMMENT_TYPE_NO_DATA :
                        Log.d(TAG, "COMMENT_TYPE_NO_DATA");
                        // A transparent spacer one row high. It keeps the spacing, so earlier rows
                        // keep moving up after the real comments end.
                        final TextView blankView = new TextView(videoDanmakuManager.context);
                        blankView.setHeight(videoDanmakuManager.context.getResources().getDimensionPixelOffset(R.dimen.small_danmaku_item_height));
                        blankView.setBackgroundColor(Color.TRANSPARENT);
                        videoDanmakuManager.containerLayout.post(() -> {
                            if (videoDanmakuManager.containerLayout != null) {
                                videoDanmakuManager.containerLayout.addView(blankView);
                            }
                        });
                        break;
                }

                // Guides are offered only when the A/B guide switch is on and the first entry is a
                // real comment, not padding.
                boolean guidingShown = false;
                if (AbTestManager.getInstance().isSmallVideoDanmakuGuideEnabled()) {
                    if (list.get(0).getItemType() != CommentItemModel.COMMENT_TYPE_NO_DATA) {
                        guidingShown = videoDanmakuManager.tryShowGuide(position, this);
                    }
                }
                // Incremented after the guide check, which therefore received the index just
                // shown.
                position++;
                // When a guide paused the loop, its hide timer's resume sends the next tick
                // instead.
                if (!guidingShown) {
                    sendEmptyMessageDelayed(MSG_NEXT, NEXT_DELAY_MS);
                }

                // Prefetches when fewer than four entries remain. For example, with ten entries
                // and position 7, three remain and a load starts. Padding clears hasMore, so
                // loading stops once the end is reached.
                if (videoDanmakuManager.hasMore && list.size() - position < 4) {
                    Log.d(TAG, "load more comment");
                    videoDanmakuManager.presenter.loadComments(false);
                }

            } else {
                // No next tick is scheduled here, so the loop stops. Setting loading makes later
                // pause and resume calls do nothing.
                Log.d(TAG, "没有更多评论了");
                if (videoDanmakuManager.listener != null) {
                    videoDanmakuManager.loading = true;
                    videoDanmakuManager.listener.onCommentEmpty();
                }
            }
        }

        private void stopAudioAndNotify() {
            stopAudio(true);
        }

        /**
         * Stops any speech, resets the last voice row's animation and optionally reports audio off
         * to the listener.
         */
        private void stopAudio(boolean notify) {
            SpeechPlayManager.getInstance().stop();
            if (currentAudioLayout != null) {
                currentAudioLayout.resetAudioAnima();
            }
            if (notify && managerRef != null && managerRef.get() != null && managerRef.get().listener != null) {
                managerRef.get().listener.onAudioPlayingChanged(false);
            }
        }

    }

    // Names the small-video detail fragment calls.
    public void bindContainer(DanmakuContainerLayout containerLayout) { attachContainer(containerLayout); }
    /**
     * These wrappers pass straight through, so each keeps the checks of the method it calls.
     */
    public void resumeDanmaku() { resume(); }
    public void pauseDanmaku() { pause(); }
    public void setUserClosed(boolean closed) { setHidden(closed); }
    public boolean isUserClosed() { return isHidden(); }
    /**
     * Reflects the last value passed to setStopped.
     */
    public boolean isStopped() { return stopped; }
    public void insertComment(CommentItemModel comment) { insertNextComment(comment); }
    /** Removes the danmaku rows on screen; the loop goes on from where it was. */
    public void clearDanmaku() {
        // Only the rows are removed; the position, queued ticks and any guides stay as they were.
        // There is no enabled check, and a container that was never attached is skipped.
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
    }
}
