/*
 * Builds the end screen shown after a rewarded video from a cached JSON layout, wires its replay,
 * detail-page and coin buttons, and grants coins when the user leaves the host activity and comes
 * back. init inflates the layout through Paser, which receives the click listeners that
 * initListener builds under fixed names, and then styles whichever named views were found. show
 * resets the coin flag and retitles the download trigger. While attached, the view listens to
 * EventBus and to the application's activity lifecycle callbacks, and both feed shared flags. A
 * detail click followed by a pause of the host activity sets isJump, and an install event after a
 * download click sets isInstalled; onActivityResumed on the host activity turns these flags into
 * addCoin calls.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.Preconditions;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.framework.PlayerDeck;
import com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener.ClickEvent;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteVideoInflateManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Gradient;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoViewHelper;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class InciteVideoEndView extends VideoEndView implements Observer, Application.ActivityLifecycleCallbacks {

    private DownloadTrigger downloadTrigger;
    private TextView tvBtnDes;
    /**
     * Set by a coin grant from the get_coin button and cleared by show, so a second tap before the
     * next show only shows the repeat toast.
     */
    private boolean isAddCoin;
    /**
     * Set on the first download-trigger click when reward_type is 1, and cleared when the matching
     * install event arrives.
     */
    private boolean isDownload;
    private boolean isInstalled;
    /**
     * Set by a detail-page click; together with a pause of the host activity it leads to isJump.
     */
    private boolean isClickDetail;
    private boolean isJump;
    View playerDeck;
    /**
     * Hash code of the constructing context, compared with each lifecycle callback's activity so
     * that only the host activity counts; it matches only when that Activity itself was passed as
     * the context.
     */
    private int currentActivityFlag;
    /**
     * Read once in init with a default of 0; only the value 1 makes isIncitePlay true.
     */
    private int mRewardType;

    public InciteVideoEndView(Context context, AdsObject data, String adContainerType) {
        super(context, data, adContainerType);
        currentActivityFlag = context.hashCode();
    }

    public void setPlayerDeck(View playerDeck) {
        this.playerDeck = playerDeck;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means events and lifecycle callbacks reach
        // the view only while it is in a window.
        EventBus.get().register(this);
        Context context = this.getContext().getApplicationContext();
        // Only an Application can register activity lifecycle callbacks, so any other application
        // context is skipped.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.get().unRegister(this);
        Context context = this.getContext().getApplicationContext();
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    protected void init(Context context) {
        // The listener map is handed to the parser at construction, before json2view builds any
        // views.
        final Paser paser = new Paser(getContext(), mAdsObject, this.initListener(context));
        String json = JsonCache.hasLocalJson("incitevideoendview1", 0);
        // With no cached layout nothing is added, so each view looked up below is null-checked
        // before use.
        if (Preconditions.isNotBlank(json)) {
            View v = paser.json2view(json);
            if (v != null) {
                this.addView(v);
            }
        }
        mRewardType = (Integer) mAdsObject.getStash("reward_type", 0);
        DownloadBar2 downLoadBar = paser.getDownloadBar();
        if (downLoadBar != null) {
            downloadTrigger = downLoadBar.getDownloadTrigger();
            if (downloadTrigger != null) {
                downloadTrigger.setTag("endview_click");
            }
        }
        tvBtnDes = paser.getViewById("tvBtnDes");
        if (tvBtnDes != null) {
            tvBtnDes.setTag("endview_click");
        }
        final TextView tvTitle = paser.getViewById("tvTitle");
        // Falls back to the video tag title only when the app name is empty; a non-empty app name
        // leaves the layout's text unchanged.
        if (TextUtils.isEmpty(mAdsObject.native_material.app_name) && tvTitle != null) {
            tvTitle.setText(mAdsObject.native_material.ext_video_tag_title);
        }
        final ImageView ivIcon = paser.getViewById("ivIcon");
        // Loads the video logo only when the app logo is empty.
        if (TextUtils.isEmpty(mAdsObject.native_material.app_logo) && ivIcon != null) {
            ImageLoader.get().load(mAdsObject.native_material.video_logo, ivIcon);
        }
        final View bubble = paser.getViewById("bubble");
        if (bubble != null) {
            boolean isTwiceCoin = InciteVideoViewHelper.isTwiceCoin(mAdsObject);
            // The bubble is made visible only for twice-coin ads with reward_type 1; otherwise it
            // keeps the visibility the layout gave it.
            if (isTwiceCoin && isIncitePlay()) {
                bubble.setVisibility(View.VISIBLE);
            }
            // Once laid out, lift the bubble by two thirds of its height
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (bubble != null) {
                        int height = bubble.getHeight();
                        ViewGroup.LayoutParams layoutParams = bubble.getLayoutParams();
                        // Only FrameLayout params receive the offset. For example, a height of 60
                        // px gives a topMargin of -40.
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).topMargin = -(height * 2 / 3);
                        }
                        bubble.setLayoutParams(layoutParams);
                    }
                    // Returning false removes this idle handler after its first run, so the margin
                    // is set only once.
                    return false;
                }
            });
            GradientDrawable mBottomBg = Gradient.builder(context)
                    .colors("#FF7800-#EE390D")
                    .gradientType("LINEAR_GRADIENT")
                    .orientation("LEFT_RIGHT")
                    .gradientRadius("0")
                    .buildGradientDrawable();
            // Three corners get a 9 dp radius and the bottom-left corner gets 2 dp.
            int rLeftPx = ICliUtils.PixelUtils.dp2px(context, 9);
            int rDownPx = ICliUtils.PixelUtils.dp2px(context, 2);
            GradientDrawable bubbleGradientDrawable = Background.build()
                    .gradient(mBottomBg)
                    .topLeftRadius(rLeftPx)
                    .topRightRadius(rLeftPx)
                    .bottomLeftRadius(rDownPx)
                    .bottomRightRadius(rLeftPx)
                    .createBackground();
            ViewCompat.setBackground(bubble, bubbleGradientDrawable);
        }
        RoundRectButton button = paser.getViewById("tvGetCoin");
        if (button != null) {
            button.setStrokenColor(Color.parseColor("#FFBB00"));
            button.setTextColor(Color.parseColor("#FFBB00"));
            button.setText("领取金币");

            // A reward_type of 2 hides the coin button entirely.
            if((int)mAdsObject.getStash("reward_type", 0) == 2){
                button.setVisibility(GONE);
            }
        }
    }

    private Map initListener(final Context context) {
        View.OnClickListener replayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay is dispatched on the concrete player type; any other view skips the
                // replay, but the replay is still reported.
                if (playerDeck != null) {
                    if (playerDeck instanceof PlayerDeck) {
                        ((PlayerDeck) playerDeck).replay();
                    } else if (playerDeck instanceof NewPlayerDeck) {
                        ((NewPlayerDeck) playerDeck).replay();
                    }
                }
                reportReplay(getContext());
            }
        };

        View.OnClickListener jumpToH5 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IView view = new IView();
                view.setView(v);
                view.setAdsObject(mAdsObject);
                ClickEvent.JumpH5 jumpH5 = new ClickEvent.JumpH5(context, view);
                jumpH5.onClick(v);
                // Set after the jump has started, so the pause of the host activity that follows
                // can mark isJump.
                isClickDetail = true;
            }
        };

        View.OnClickListener getCoinListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rewardType = (int) mAdsObject.getStash("reward_type", 0);
                // Grants only for reward_type 1 with no grant since the last show. Every other
                // case, including reward_type 0 or 2, shows the repeat toast.
                if (rewardType == 1 && !isAddCoin) {
                    InciteVideoReportHelper.reportEvent(context, mAdsObject, "CLICK_GET_COIN");
                    InciteVideoInflateManager.addCoin(mAdsObject);
                    isAddCoin = true;
                } else {
                    ToastUtils.showShort(context, "不能重复领取金币");
                }
            }
        };


        // Each key is the name under which the parser receives the matching listener.
        return new ICliUtils.MapFactory<String, View.OnClickListener>()
                .append("replayClick", replayClick)
                .append("incite_video_detail", jumpToH5)
                .append("get_coin", getCoinListener)
                .getMap();
    }

    @Override
    public void show() {
        super.show();
        // Re-allows one get_coin grant each time the end view is shown.
        isAddCoin = false;
        if (tvBtnDes != null) {
            tvBtnDes.setText("查看领金币");
        }
        File file = DownloadFileUtils.isDownloadFileExist(getContext(), mAdsObject);
        // The retitle and the click listener apply only when a download trigger exists, no
        // downloaded file is found and reward_type is 1.
        if ((downloadTrigger != null) && (file == null)) {
            int reward = (int) mAdsObject.getStash("reward_type", 0);
            if (reward == 1) {
                if (downloadTrigger.mTitle != null) {
                    downloadTrigger.mTitle.setText("下载领金币");
                    downloadTrigger.setDefaultText("下载领金币");
                }
                downloadTrigger.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int rewardType = (int) mAdsObject.getStash("reward_type", 0);
                        if (rewardType == 1) {
                            // Only the first click reports. isDownload then stays true until an
                            // install event for the ad's package clears it.
                            if (!isDownload) {
                                InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_DOWNLOAD_TO_GET_COIN");
                                isDownload = true;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only event code 23 is handled. Its obj is a package name, and String.valueOf turns a
        // null into the text "null", so a null never matches.
        EventMsg eventMsg = (EventMsg) arg;
        switch (eventMsg.what) {
            case 23:
                String packagename = (String) eventMsg.obj;
                if (String.valueOf(packagename).equals(mAdsObject.native_material.app_package)) {
                    // An install counts only after a download click; isInstalled then waits for
                    // the next resume of the host activity.
                    if (this.isDownload) {
                        isInstalled = true;
                        isDownload = false;
                    }
                }
                break;

        }

    }

    /**
     * Grants only when InciteMap holds a callback for this ad's search ID whose success is still
     * null. A non-null success shows the repeat toast, and a missing callback does nothing.
     */
    public void addCoin(boolean isTwice) {
        if (mAdsObject != null) {
            InciteMap.AddCoinMessage addCoinMessage = InciteMap.getCallback(mAdsObject.getSearchID());
            if (addCoinMessage != null) {
                if (addCoinMessage.getSuccess() == null) {
                    InciteVideoInflateManager.addCoin(mAdsObject, isTwice);
                } else {
                    ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "不能重复领取金币");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            // Coming back to the host activity after a detail jump grants coins, doubled when
            // reward_type is 1. Both flags are cleared so that one jump grants only once.
            if (isJump && activity.hashCode() == currentActivityFlag) {
                if (isIncitePlay()) {
                    addCoin(true);
                } else {
                    addCoin(false);
                }
                isJump = false;
                isClickDetail = false;
            }
            // A completed install grants only for reward_type 1, as a doubled grant; isInstalled
            // is cleared first either way.
            if (isInstalled && activity.hashCode() == currentActivityFlag) {
                isInstalled = false;
                if (isIncitePlay()) {
                    addCoin(true);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing the host activity after a detail click marks the jump, and the coins follow on
        // its next resume.
        if (activity != null && isClickDetail && activity.hashCode() == currentActivityFlag) {
            isJump = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private boolean isIncitePlay() {
        if (mRewardType == 1) {
            return true;
        }
        return false;
    }

}
