package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * The incite (reward) video page: plays the ad's video to its end, with a start, a floating and an
 * end board drawn from json2view styles ("incitevideostartboard", "incitevideofloatboard",
 * "incitevideoendboard"; ids "close", "convert", "get_coin", "bubble", "bubble_twice",
 * "convertBtn"). What earns the coins (watching, or converting) is up to the subclass.
 */
public abstract class InciteVideoFeed extends FrameLayout implements Observer {
    protected AdsObject mAdsObject;
    protected Intent mRequest;
    protected Paser startBoardParser;
    protected Paser floatBoardParser;
    protected Paser endBoardParser;
    protected boolean haveAddCoin;
    protected boolean isDownload;
    protected boolean isClickDetail;
    protected boolean isInstalled;
    protected boolean isJump;
    private QkmPlayerView playerView;
    private View endBoard;
    private Activity host;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == host) {
                if (playerView != null) playerView.QkmResume();
                resume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == host) {
                if (playerView != null) playerView.QkmPause();
                pause(activity);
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
    };

    public InciteVideoFeed(Context context) {
        super(context);
    }

    public InciteVideoFeed(Context context, AdsObject ad, Intent request) {
        super(context);
        initView(context, ad, request);
    }

    public void initView(Context context, AdsObject ad, Intent request) {
        mAdsObject = ad;
        mRequest = request;
        host = context instanceof Activity ? (Activity) context : null;
        playerView = new QkmPlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Map<String, OnClickListener> listeners = getListener();
        startBoardParser = board(context, "incitevideostartboard", listeners, true);
        floatBoardParser = board(context, "incitevideofloatboard", listeners, true);
        endBoardParser = new Paser(context, ad, listeners);
        String end = JsonCache.hasLocalJson("incitevideoendboard", 2);
        endBoard = end == null ? null : endBoardParser.json2view(end);
        if (endBoard != null) {
            endBoard.setVisibility(GONE);
            addView(endBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        playerView.setOnInfoListener(new PlayListener());
        playerView.QkmInitPlayer();
        if (!TextUtils.isEmpty(ad.native_material.video_url)) {
            playerView.QkmPlay(ad.native_material.video_url, new QkmPlayOption());
        }
        InciteVideoReportHelper.reportEvent(context, ad, "INCITE_VIDEO_SHOW");
    }

    private Paser board(Context context, String style, Map<String, OnClickListener> listeners, boolean show) {
        Paser parser = new Paser(context, mAdsObject, listeners);
        String json = JsonCache.hasLocalJson(style, 2);
        View view = json == null ? null : parser.json2view(json);
        if (view != null) {
            view.setVisibility(show ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return parser;
    }

    /** Click handlers of the boards, by the "onClick" names of the styles. */
    protected Map getListener() {
        Map<String, OnClickListener> map = new HashMap<>();
        map.put("close", v -> {
            if (host != null) host.finish();
        });
        map.put("convert", v -> {
            InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_CONVERT");
            EventBus.get().postEvent(new EventMsg(110, mAdsObject.getSearchID()));
            mAdsObject.doInciteVideoClick(getContext());
        });
        return map;
    }

    protected void showView(Paser parser, String id) {
        View view = parser == null ? null : parser.getViewById(id);
        if (view != null) view.setVisibility(VISIBLE);
    }

    protected void showEndView(Context context) {
        if (endBoard != null) endBoard.setVisibility(VISIBLE);
    }

    protected void addCoin(Context context) {
        addCoin(context, false);
    }

    /** Pays the ad's coins (twice as many with isTwice); the answer is shown as a toast. */
    protected void addCoin(final Context context, boolean isTwice) {
        TaskModel.AddCoinParams params = new TaskModel.AddCoinParams();
        params.memberid = mAdsObject.getStash("memberid", "");
        params.searchId = mAdsObject.getSearchID();
        params.coin = mAdsObject.native_material.coin * (isTwice ? 2 : 1);
        params.new_coin = params.coin * 6;
        params.resourceType = 7;
        params.moduleId = 3;
        params.resourceId = params.searchId.hashCode();
        new TaskModel().addInciteVideoCoin(params, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                int code = body == null ? 0 : body.getCode();
                if (code == 1) {
                    new AddCoinToast(context).show(params.new_coin);
                    InciteVideoReportHelper.reportEvent(context, mAdsObject, "ADD_COIN_SUCCESS");
                } else if (code == 2) {
                    ToastUtils.showShort(context, "Coins for this ad were already given");
                } else {
                    InciteVideoReportHelper.reportEvent(context, mAdsObject, "ADD_COIN_FAIL");
                }
                showEndView(context);
            }

            @Override
            public void onFail(Exception e) {
                InciteVideoReportHelper.reportEvent(context, mAdsObject, "ADD_COIN_FAIL");
                showEndView(context);
            }
        });
    }

    /** The host activity came back to the front. */
    protected abstract void resume(Activity activity);

    /** The host activity went to the back. */
    protected abstract void pause(Activity activity);

    /** The video played to its end. */
    protected abstract void finishView(Context context);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.get().register(this);
        if (host != null) host.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        if (host != null) host.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        if (playerView != null) playerView.QkmDestroy();
        super.onDetachedFromWindow();
    }

    private class PlayListener implements IQkmPlayer.OnInfoListener {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onRenderStart() {
            InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "VIDEO_START");
        }

        @Override
        public void onAudioFocusChanged(int focusChange) {
        }

        @Override
        public void onBufferingStart(int what) {
        }

        @Override
        public void onBufferingEnd(int what) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onInfo(int what) {
        }

        @Override
        public void onSeekStart(int position) {
        }

        @Override
        public void onSeekLoadComplete(int position) {
        }

        @Override
        public void onCompletion(boolean isSuccess, int quality) {
            InciteVideoReportHelper.reportEventWithTime(getContext(), mAdsObject, "VIDEO_COMPLETE",
                    (int) (playerView.QkmGetDuration() / 1000), mAdsObject.native_material.duration, "");
            finishView(getContext());
        }

        @Override
        public void onReplay(boolean shouldReplay) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int num, int den) {
        }

        @Override
        public void onReportPlayData(QkmPlayData playData) {
        }
    }
}
