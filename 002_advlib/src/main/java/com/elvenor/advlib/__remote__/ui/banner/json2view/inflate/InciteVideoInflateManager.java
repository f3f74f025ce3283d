/*
 * Runs an incentive-video banner: it finds the player view in the inflated layout and starts or
 * stops playback as the banner scrolls, becomes visible and its host activity resumes or pauses.
 * It also swaps the banner's bottom area through a chain of layouts read from JSON as playback
 * starts, a countdown ends and a coin award returns. Boolean flags shared by the scroll,
 * visibility, activity, EventBus and player callbacks keep each step from running twice. The
 * constructor finds the player, registers listeners through onAttach and calls startPlay, and
 * startInflate must run before the second layout can appear. The static addCoin sends the award
 * request and reports the outcome through the callback that InciteMap keeps under the ad's search
 * ID.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.inflate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.PlayerDeck;
import com.elvenor.advlib.__remote__.framework.videoplayer.IPlayer;
import com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener.ClickEvent;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AnimUtil;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.IdPaser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.CountdownView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.InflateView;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoViewHelper;
import com.elvenor.advlib.ui.banner.ADBanner;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * One object receives scroll changes, visibility changes, activity lifecycle events and EventBus
 * updates. onAttach registers it for all of them and onDetach removes it, so the two must stay
 * paired.
 */
public class InciteVideoInflateManager implements InflateManager, Observer, ViewTreeObserver.OnScrollChangedListener, InflateView.LifeCycleListener, Application.ActivityLifecycleCallbacks {

    private Context context;
    private IView iView;
    /**
     * mRewardType is read from the ad's "reward_type" stash (default 0) and mActionType from its
     * interaction type. Together they pick each layout style ID; for example reward type 1 with
     * action type 2 gives "insitevideobottomview201" in startInflate.
     */
    private int mRewardType, mActionType;
    /**
     * isUserVisible and isResume start true, so the startPlay call in the constructor can play
     * before any visibility or activity callback arrives. isAddCoin stops the second layout from
     * being shown again after an award. isInstalled, isClickDetail and isJump carry state across a
     * pause and resume so that onActivityResumed can request the coin.
     */
    private boolean isStartInfate, isShowSecondView, isAddCoin, isPlayEnd, isUserVisible = true, isResume = true, isAttach, isInstalled, isStartPlay, isClickDetail, isJump;
    private ADBanner mBanner;
    /**
     * One reusable buffer that getLocalVisibleRect fills on every startPlay, so scroll callbacks
     * do not allocate.
     */
    private Rect mRect;
    private InflateView mView;
    /**
     * Holds either a PlayerDeck or a NewPlayerDeck, and start, stop and setVolume check which one
     * it is. If neither ID is found it stays null, and every playback call then does nothing.
     */
    private View playerDeck;
    private View voicePrompt;


    /**
     * mView, mBanner and mRect must be assigned before onAttach and startPlay, because those read
     * them. findPlayerDeck runs first so that startPlay has a player to start.
     */
    public InciteVideoInflateManager(Context context, IView iView) {
        this.context = context;
        this.iView = iView;
        findPlayerDeck();
        mView = (InflateView) iView.getView();
        mBanner = AdsObjectHelper.getADBanner(mView);
        mRect = new Rect();
        onAttach();
        mView.setLifeCycleListener(this);

        startPlay();
    }

    private void findPlayerDeck() {
        // Both player IDs are looked up from the root IView. "newPlayerDeck" is tried only when
        // the ad enables the new player, and "playerDeck2" is the fallback.
        IView rootIView = IdPaser.getRootIView(iView);
        if (rootIView != null) {
            if (iView != null && iView.getAdsObject() != null && iView.getAdsObject().isEnableNewPlayerdeck()) {
                playerDeck = IdPaser.getViewByIdDesc("newPlayerDeck", rootIView);
            }

            if (playerDeck == null) {
                playerDeck = IdPaser.getViewByIdDesc("playerDeck2", rootIView);
            }

            Log.i("findPlayerDeck", "playerDeck = " + playerDeck);

            //音量

            boolean isPlaySound = InciteVideoViewHelper.isPlaySound(iView.getAdsObject());
            boolean isOpen = UniBundle.getBoolean("sp_incite_video_sound", true);

            if (isPlaySound && isOpen) {
                setVolume(1);
            }

            if (playerDeck != null) {
                // Both listener branches map to the same actions. Start resets isPlayEnd and shows
                // the second layout unless a coin was already awarded, stop clears isStartPlay so
                // the next startPlay restarts the video, and end goes to playEnd.
                if (playerDeck instanceof PlayerDeck) {
                    ((PlayerDeck) playerDeck).setVideoPlayListener(new PlayerDeck.VideoPlayListener() {
                        @Override
                        public void onPlayStart() {
                            isPlayEnd = false;
                            if (!isAddCoin) {
                                showSecondView();
                            }
                        }

                        @Override
                        public void onPlayEnd() {
                            playEnd();
                        }

                        @Override
                        public void onPlayStop() {
                            isStartPlay = false;
                        }
                    });
                } else if (playerDeck instanceof NewPlayerDeck) {
                    ((NewPlayerDeck) playerDeck).addOnPlayingStateChangeListener(new IPlayer.OnPlayingStateChangeListener() {
                        @Override
                        public void onPlayintStateChanged(int status, long time) {
                            // Statuses 0, 4 and 5 get the same handling as PlayerDeck's start,
                            // stop and end callbacks, and every other status is ignored.
                            switch (status) {
                                case 0:
                                    isPlayEnd = false;
                                    if (!isAddCoin) {
                                        showSecondView();
                                    }
                                    break;
                                case 4:
                                    isStartPlay = false;
                                    break;
                                case 5:
                                    playEnd();
                                    break;
                            }
                        }
                    });
                }
            }

            // The voice bar is shown whenever it exists, whatever the sound setting is.
            View voice_bar = IdPaser.getViewByIdDesc("voice_bar", rootIView);
            if (voice_bar != null) {
                voice_bar.setVisibility(View.VISIBLE);
            }
            voicePrompt = IdPaser.getViewByIdDesc("voice_des", rootIView);

        }
    }


    /**
     * The prompt is animated only when the view exists and the sound preference is off. The
     * sequence is a 300 ms fade in, then the slide, then a 300 ms fade out.
     */
    private void startAnimator() {
        if (voicePrompt == null || UniBundle.getBoolean("sp_incite_video_sound", true)) //静音才播放 语音提示动画
        {
            return;
        }

        ObjectAnimator alpha = ObjectAnimator.ofFloat(voicePrompt, "alpha", 0f, 1f);
        alpha.setDuration(300); // 执行时间

        float startPosition = -16f; // 开始的位置
        int time = 1500; // 执行的时间
        int repeat = 2; // 反复的次数


        // The prompt moves from -16 to 0 and back to -16. A repeat count of 2 means three passes
        // of 1500 ms, so the whole set lasts 300 + 4500 + 300 = 5100 ms.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(voicePrompt, "translationX", new float[]{startPosition, 0, startPosition});
        translationX.setDuration(time);
        translationX.setRepeatCount(repeat); // 执行次数
        translationX.setRepeatMode(ValueAnimator.RESTART); // 重复走

        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(voicePrompt, "alpha", 1f, 0f);
        alpha2.setDuration(300); // 执行时间

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alpha, translationX, alpha2);

        animatorSet.start();
    }

    /**
     * isPlayEnd makes this run only once per playback, and it also stops onScrollChanged from
     * restarting the video. For reward type 1 it sets isAddCoin, so a later play start does not
     * show the second layout again. It does not request the coin itself.
     */
    private void playEnd() {
        if (!isPlayEnd) {
            //播放完成，增加金币
            isPlayEnd = true;
            if (mRewardType == 1 && !isAddCoin) {
                isAddCoin = true;
            }
        }
    }

    /**
     * Picks the first bottom layout from the reward and action types; for example type 0 with
     * action 1 gives "insitevideobottomview11". When the cached JSON is empty nothing is inflated
     * and no callback is registered, but isStartInfate is still set.
     */
    @Override
    public void startInflate() {

        isStartInfate = true;
        mActionType = iView.getAdsObject().getInteractionType();

        mRewardType = iView.getAdsObject().getStash("reward_type", 0);
        String styleid;
        if (mRewardType == 1) { // 激励
            if (mActionType == 1) {
                styleid = "insitevideobottomview101";
            } else {
                styleid = "insitevideobottomview201";
            }

        } else {
            if (mActionType == 1) {
                styleid = "insitevideobottomview11";
            } else {
                styleid = "insitevideobottomview21";
            }
        }

        String json = JsonCache.hasLocalJson(styleid, 2);
        if (!TextUtils.isEmpty(json)) {
            // A stored callback that already has a success value means the award finished earlier.
            // In that case the finish layout is shown at once and the first layout is skipped. A
            // stored callback with no result yet falls through and inflates the first layout
            // without registering a second one.
            InciteMap.AddCoinMessage callback = InciteMap.getCallback(iView.getAdsObject().getSearchID());
            if (callback != null) {
                if (callback.getSuccess() != null) {
                    isAddCoin = true;
                    showAddCoinFinish(callback.getSuccess() == 1, callback.getCoin());
                    return;
                }
            } else {
                // When addCoin's request completes, this callback marks the coin as given and
                // replaces the banner content with the success or failure layout.
                InciteMap.addCallback(iView.getAdsObject().getSearchID(), new InciteMap.AddCoinMessage() {
                    @Override
                    public void callback(boolean success, int coin) {
                        Log.i("InciteMap", "callback被调用");
                        isAddCoin = true;
                        super.callback(success, coin);
                        showAddCoinFinish(success, coin);
                    }
                });
            }
            Paser paser = new Paser(context, iView.getAdsObject(), new HashMap<String, View.OnClickListener>());
            View view = paser.json2view(json);

            InflateView inflateView = (InflateView) iView.getView();

            // Each stage replaces the whole banner content except the third layout, which
            // showThridView adds on top of the second.
            inflateView.removeAllViews();

            inflateView.addView(view);
        }
    }

    /**
     * Runs at most once, and only after startInflate. The voice prompt animation is scheduled 3000
     * ms later on the main handler, whether or not the layout JSON is found.
     */
    private void showSecondView() {
        if (isShowSecondView || !isStartInfate) {
            return;
        }

        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimator();
            }
        }, 3000);

        isShowSecondView = true;
        String styleid;
        if (mRewardType == 1) {
            if (mActionType == 1) {
                styleid = "insitevideobottomview105";
            } else {
                styleid = "insitevideobottomview202";
            }
        } else {
            if (mActionType == 1) {
                styleid = "insitevideobottomview12";

            } else
            {
                styleid = "insitevideobottomview22";
            }

        }


        String json = JsonCache.hasLocalJson(styleid, 2);
        if (!TextUtils.isEmpty(json)) {
            final Paser paser = new Paser(context, iView.getAdsObject(), new HashMap<String, View.OnClickListener>());
            View view = paser.json2view(json);

            InflateView inflateView = (InflateView) iView.getView();

            inflateView.removeAllViews();

            inflateView.addView(view);

            // The countdown lookup is posted to the view's queue, so it runs after the newly added
            // layout has been attached.
            view.post(new Runnable() {
                @Override
                public void run() {
                    CountdownView countdown = (CountdownView) paser.getViewById("countdown");
                    if (countdown != null) {
                        countdown.setListener(new CountdownView.OnCountDownEndListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onEnd() {
                                try {
                                    AdsObject adsObject = iView.getAdsObject();
                                    if (adsObject.getExpFeature().contains("423")) {
                                        int permission = ActivityCompat.checkSelfPermission(context, "android.permission.VIBRATE");
                                        if (permission == PackageManager.PERMISSION_GRANTED) {
                                            Vibrator vib = (Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE));
                                            if (vib != null) {
                                                vib.vibrate(500);
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BugMan.asyncReportException(this, "exp_InciteVideoInflateManager_showSecondView", e.getMessage(), e);
                                }

                                View ll_dount_down = paser.getViewById("ll_dount_down");
                                if (ll_dount_down != null) {
                                    ll_dount_down.setVisibility(View.INVISIBLE);
                                }
                                View iv_close = paser.getViewById("iv_close");
                                if (iv_close != null) {
                                    iv_close.setVisibility(View.INVISIBLE);
                                }

                                View goldView = paser.getViewById("gold_move_view");
                                // The third layout needs "gold_move_view" as the target of its
                                // entry animation. Without it the chain stops at the second
                                // layout.
                                if (goldView != null) {
                                    showThridView(goldView);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The style depends only on the action type. The layout is added on top of the current
     * content, and its "download" and "incite_video_detail" IDs are bound to the click listeners
     * in the map.
     */
    private void showThridView(View goldView) {
        String styleid;
        if (mActionType == 1) {
            styleid = "insitevideobottomview13";
        } else {
            styleid = "insitevideobottomview23";
        }

        String json = JsonCache.hasLocalJson(styleid, 2);
        if (!TextUtils.isEmpty(json)) {
            Map<String, View.OnClickListener> map = new HashMap<>();

            View.OnClickListener downloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFourView();
                }
            };

            map.put("download", downloadListener);

            View.OnClickListener jumpListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickEvent.JumpH5 jumpH5 = new ClickEvent.JumpH5(context, iView);
                    jumpH5.onClick(v);
                    // For reward type 2, a detail click sets isClickDetail. onActivityPaused turns
                    // it into isJump, and the following resume of the host activity calls addCoin.
                    if (mRewardType == 2) { //应用直投
                        isClickDetail = true;
                    }
                }
            };

            map.put("incite_video_detail", jumpListener);

            Paser paser = new Paser(context, iView.getAdsObject(), map);
            View view = paser.json2view(json);

            InflateView inflateView = (InflateView) iView.getView();

            inflateView.addView(view);


            View ll_bottom_bar = paser.getViewById("ll_bottom_bar");

            View ll_get_coin = paser.getViewById("ll_get_coin");
            // Both animations run only when both bars are found in the inflated layout.
            if (ll_get_coin != null && ll_bottom_bar != null) {
                AnimUtil.transAinm(ll_get_coin);
                AnimUtil.inAinm(ll_bottom_bar, goldView);
            }

        }
    }

    /**
     * Replaces the content with the download layout, then posts a trigger click on its download
     * bar so the download starts without a second tap. A layout without a download bar only shows.
     */
    private void showFourView() {
        String json = JsonCache.hasLocalJson("insitevideobottomview24", 2);
        if (!TextUtils.isEmpty(json)) {
            final Paser paser = new Paser(context, iView.getAdsObject(), new HashMap<String, View.OnClickListener>());
            View view = paser.json2view(json);

            InflateView inflateView = (InflateView) iView.getView();
            inflateView.removeAllViews();

            inflateView.addView(view);

            view.post(new Runnable() {
                @Override
                public void run() {
                    DownloadBar2 downloadBar2 = paser.getDownloadBar();
                    if (downloadBar2 != null) {
                        Log.i("showFourView", "downloadBar2 = " + downloadBar2);
                        downloadBar2.getDownloadTrigger().performTriggerClick();
                    }
                }
            });
        }
    }

    private void showFifthView() {
        Map<String, View.OnClickListener> map = new HashMap<>();
        // Launches the ad's package through ICliUtils.startActivity. An empty package name makes
        // the click do nothing.
        View.OnClickListener openAppListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = iView.getAdsObject().getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    ICliUtils.startActivity(context, packageName);
                }
            }
        };

        map.put("openApp", openAppListener);

        String json = JsonCache.hasLocalJson("insitevideobottomview25", 2);
        if (!TextUtils.isEmpty(json)) {
            Paser paser = new Paser(context, iView.getAdsObject(), map);
            View view = paser.json2view(json);

            InflateView inflateView = (InflateView) iView.getView();
            inflateView.removeAllViews();

            inflateView.addView(view);
        }
    }


    private void showPlayFinish(String styleid, int coin) {
        // Reads the cache with type 0, while the other stages read it with type 2.
        String json = JsonCache.hasLocalJson(styleid, 0);
        if (!TextUtils.isEmpty(json)) {
            Map<String, View.OnClickListener> map = new HashMap<>();
            View.OnClickListener openAppListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = iView.getAdsObject().getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        ICliUtils.startActivity(context, packageName);
                    }
                }
            };

            map.put("openApp", openAppListener);
            Paser paser = new Paser(context, iView.getAdsObject(), map);
            View view = paser.json2view(json);
            View add_success = paser.getViewById("add_success");

            // The success text is rewritten only for reward type 1 ads that support twice coin. It
            // shows coin × 6, matching new_coin in addCoin; a coin of 10 gives "恭喜60金币已到账!".
            if (InciteVideoViewHelper.isTwiceCoin(iView.getAdsObject()) && isIncitePlay() && add_success != null && add_success instanceof TextView) {
                ((TextView) add_success).setText("恭喜" + (coin * 6) + "金币已到账!");
            }


            InflateView inflateView = (InflateView) iView.getView();
            inflateView.removeAllViews();

            inflateView.addView(view);
        }
    }

    /**
     * Chooses one of eight finish layouts by success, reward type and action type. For example,
     * success with reward type 0 and action 2 gives "insitevideobottomview25", the same layout
     * showFifthView uses.
     */
    private void showAddCoinFinish(boolean success, int coin) {
        String styleid;

        if (success) {
            if (mRewardType == 1) {
                if (mActionType == 1) {
                    styleid = "insitevideobottomview103";
                } else {
                    styleid = "insitevideobottomview203";
                }

            } else {
                if (mActionType == 1) {
                    styleid = "insitevideobottomview14";
                } else {
                    styleid = "insitevideobottomview25";
                }
            }
        } else {
            if (mRewardType == 1) {
                if (mActionType == 1) {
                    styleid = "insitevideobottomview104";
                } else {
                    styleid = "insitevideobottomview204";
                }

            } else {
                if (mActionType == 1) {
                    styleid = "insitevideobottomview15";
                } else {
                    styleid = "insitevideobottomview26";
                }
            }
        }
        showPlayFinish(styleid, coin);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only events with what == 23 are handled, and their obj is compared with the ad's package
        // name. A match sets isInstalled only for reward type 2 with no coin yet, and the award
        // itself waits for the next resume of the host activity.
        EventMsg eventMsg = (EventMsg) arg;

        if (eventMsg.what == 23) {
            String appPkageName = String.valueOf(((EventMsg) arg).obj);
            AdsObject adsObject = iView.getAdsObject();
            if (appPkageName.equals(adsObject.getPackageName())) {
                if (!isAddCoin && mRewardType == 2) {
                    isInstalled = true;
                }
            }
        }
    }


    /**
     * 添加金币方法
     *
     * @param adsObject
     */
    public static void addCoin(final AdsObject adsObject, boolean isTwice) {
        // If the stored callback already has a result, a repeat-claim toast is shown and no
        // request is sent. A callback with a null result, or no callback at all, lets the request
        // go ahead.
        InciteMap.AddCoinMessage message = InciteMap.getCallback(adsObject.getSearchID());
        Integer success = message != null ? message.getSuccess() : null;
        if (success != null) {
            ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "不能重复领取奖励");
            return;
        }
        TaskModel.AddCoinParams params = new TaskModel.AddCoinParams();
        String searchID = adsObject.getSearchID();

        params.memberid = adsObject.getStash("memberid", "");
        params.searchId = searchID;
        // The coin is doubled only when the ad supports twice coin and isTwice is true, and
        // new_coin is always six times the result. For example, coin 5 with twice gives coin 10
        // and new_coin 60. resourceId is the search ID's hashCode, so it can be negative.
        int coin = adsObject.native_material.coin;

        if (InciteVideoViewHelper.isTwiceCoin(adsObject) && isTwice) {
            coin = adsObject.native_material.coin * 2;
        }

        params.coin = coin;
        params.new_coin = coin * 6;
        params.resourceType = 7;
        params.moduleId = 3;
        params.resourceId = searchID.hashCode();

        // These extra fields go with every ADD_COIN_* report that the callbacks below send.
        Map<String, Object> map = new ICliUtils.MapFactory<String, Object>()
                .append("opt_play_type", adsObject.getPlayType())
                .append("opt_newCoin", params.new_coin)
                .append("opt_twice", isTwice ? 1 : 0)
                .getMap();

        final Context context = ICliUtils.ContextUtil.getAppContext();

        // Response code 1 counts as success and shows new_coin in a toast. Codes 2 and 5 and all
        // other codes show a toast and report, but leave success false. A null body shows nothing
        // and reports nothing, yet the stored callback is still told false. Callbacks receive
        // params.coin, not new_coin.
        new TaskModel().addInciteVideoCoin(params, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                boolean success = false;
                if (body != null) {
                    int code = body.getCode();
                    if (code == 1) {//添加金币成功
                        success = true;
                        new AddCoinToast(context).show(params.new_coin);

                        InciteVideoReportHelper.reportEvent(context, adsObject,
                                "ADD_COIN_SUCCESS", map);
                    } else if (code == 2) {//重复领取
                        ToastUtils.showShort(context, "不能重复领取金币");

                        InciteVideoReportHelper.reportEvent(context, adsObject,
                                "ADD_COIN_REPEAT", map);
                    } else if (code == 5) {//超多上限，明天再来
                        ToastUtils.showLong(context, "今日次数用尽，请明天再来吧");

                        InciteVideoReportHelper.reportEvent(context, adsObject,
                                "ADD_COIN_LIMIT", map);
                    } else {
                        InciteVideoReportHelper.reportEvent(context, adsObject,
                                "ADD_COIN_FAIL", map);
                        //加金币失败
                        ToastUtils.showShort(context, "加金币失败");
                    }
                }

                //回调通知需要渲染成功的界面
                InciteMap.AddCoinCallback addCoinCallback = InciteMap.getCallback(adsObject.getSearchID());
                if (addCoinCallback != null) {
                    addCoinCallback.callback(success, params.coin);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);


                //请求失败 调用回调
                InciteMap.AddCoinCallback addCoinCallback = InciteMap.getCallback(adsObject.getSearchID());
                if (addCoinCallback != null) {
                    addCoinCallback.callback(false, params.coin);
                }


                InciteVideoReportHelper.reportEvent(context, adsObject,
                        "ADD_COIN_FAIL", map);
                //加金币失败
                ToastUtils.showShort(context, "加金币失败");
            }
        });
    }

    /**
     * Sends a request without the twice-coin doubling.
     */
    public static void addCoin(final AdsObject adsObject) {
        addCoin(adsObject, false);
    }


    @Override
    public void onScrollChanged() {
        // Every scroll re-checks the banner's position while the video has not ended and the
        // banner is visible, so playback follows the scroll.
        if (!isPlayEnd && isUserVisible) {
            startPlay();
        }
    }

    /**
     * 开始播放流程
     */
    public void startPlay() {
        // Nothing happens unless the host activity is resumed and the network type is 1. Otherwise
        // the video is neither started nor stopped here.
        try {


            if (isResume && ICliUtils.NetworkUtils.getNetworkType(context) == 1) {
                mBanner.getLocalVisibleRect(mRect);

                // Playback needs at least 80% of the banner's height to be visible, with the rect
                // inside the screen width and above the screen bottom. For a 200 px banner the
                // visible rect must be at least 160 px tall. If the check fails, the video is
                // stopped.
                int height = mBanner.getHeight();
                // 可见高度不低于 view 高度的 80% 且在屏幕范围内时播放
                boolean truePlay = (mRect.bottom - mRect.top) >= height * 0.80f && mRect.left >= 0 && mRect.right <= CoreConstant.SCR_WIDTH && mRect.bottom < CoreConstant.SCR_HEIGHT;

                if (truePlay) {
                    if (playerDeck != null) {

                        if (isPlayEnd && VideoManager.getInstance().hasPauseTime(iView.getAdsObject().getNativeMaterial().url))
                        {
                            VideoManager.getInstance().getPauseTime(iView.getAdsObject().getNativeMaterial().url);
                        }


                        // A video that is already playing is not restarted on each scroll
                        // callback. It restarts only if it never started, or if VideoManager holds
                        // a pause time for its URL.
                        if (!isPlayEnd && (!isStartPlay || VideoManager.getInstance().hasPauseTime(iView.getAdsObject().getNativeMaterial().url))) {
                            start();
                            isStartPlay = true;
                        }
                    }
                } else {
                    stopPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_InciteVideoInflateManager_startPlay", e.getMessage(), e);
        }
    }

    /**
     * 停止播放逻辑
     */
    public void stopPlay() {
        // stop is called only after a start, so repeated scrolls out of view do not call it again.
        if (isStartPlay) {
            stop();
            isStartPlay = false;
        }
    }

    @Override
    public void onAttach() {
        // The isAttach guard means the constructor's call and a later attach callback register the
        // listeners only once.
        if (!isAttach) {
            isAttach = true;
            EventBus.get().register(this);
            mView.getViewTreeObserver().addOnScrollChangedListener(this);
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public void onDetach() {
        // Undoes each registration made in onAttach and clears the voice prompt's animation.
        isAttach = false;
        EventBus.get().unRegister(this);
        mView.getViewTreeObserver().removeOnScrollChangedListener(this);

        if (voicePrompt != null) {
            voicePrompt.clearAnimation();
        }

        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).unregisterActivityLifecycleCallbacks(this);
        }
    }


    @Override
    public void onVisible() {
        // Marks the banner visible and re-runs the position check, which may start the video.
        isUserVisible = true;
        startPlay();
    }

    @Override
    public void onInVisible() {
        // Stops the player directly, without the isStartPlay check in stopPlay, and clears
        // isStartPlay so that onVisible can start it again.
        isUserVisible = false;
        if (playerDeck != null) {
            stop();
            isStartPlay = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the activity this banner was created with is handled, compared by identity. An
        // install seen by update is awarded once here. A return from the detail page calls addCoin
        // each time isJump was set.
        if (context == activity) {
            isResume = true;
            startPlay();
            if (isInstalled && !isAddCoin) {
                isInstalled = false;
                isAddCoin = true;
                AdsObject adsObject = iView.getAdsObject();
                addCoin(adsObject);
            }

            if (isJump) {
                AdsObject adsObject = iView.getAdsObject();
                addCoin(adsObject);
                isJump = false;
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // On pause the video stops, and a pending detail click becomes isJump, so the award waits
        // until the user comes back.
        if (context == activity) {
            isResume = false;
            stopPlay();
            if (isClickDetail) {
                isJump = true;
                isClickDetail = false;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private boolean isIncitePlay() {
        return mRewardType == 1;
    }

    /**
     * Sends the call to whichever player type was found, and does nothing when there is no player.
     */
    private void setVolume(int vol) {
        if (playerDeck != null) {
            if (playerDeck instanceof PlayerDeck) {
                ((PlayerDeck) playerDeck).setVolume(vol);
            } else if (playerDeck instanceof NewPlayerDeck) {
                ((NewPlayerDeck) playerDeck).setVolume(vol);
            }
        }
    }

    private void stop() {
        if (playerDeck != null) {
            if (playerDeck instanceof PlayerDeck) {
                ((PlayerDeck) playerDeck).stop();
            } else if (playerDeck instanceof NewPlayerDeck) {
                ((NewPlayerDeck) playerDeck).stopPlayback();
            }
        }
    }

    /**
     * Starts either player type; NewPlayerDeck is started with argument 1.
     */
    private void start() {
        if (playerDeck != null) {
            if (playerDeck instanceof PlayerDeck) {
                ((PlayerDeck) playerDeck).startPlay();
            } else if (playerDeck instanceof NewPlayerDeck) {
                ((NewPlayerDeck) playerDeck).startPlayback(1);
            }
        }
    }
}
