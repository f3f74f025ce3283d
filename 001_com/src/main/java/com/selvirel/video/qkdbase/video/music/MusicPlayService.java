/*
 * Runs a started service that mirrors in-app video playback as an ongoing custom notification and,
 * in music-video mode, keeps playing one recommended video after another. The static helpers
 * return early unless music mode is enabled, and otherwise send it an intent whose "key_id" code
 * selects an action; the notification's own play, next and close buttons send codes 3, 4 and 5
 * back the same way. handleIntent dispatches every code against shared fields: the current
 * remoteViews and notification from buildNotification, playerInfo, isPlaying, and nextVideoModel,
 * which fetchVideoById prefetches. Code 6 must come first for auto-advance, because it registers
 * the completion callback and starts the first prefetch; code 7 leaves that mode and cancels any
 * pending countdown.
 */
package com.selvirel.video.qkdbase.video.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.MusicMode;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.service.VideoService;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.video.PlayerCallback;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoReportInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import statistic.report.ReportUtil;

public class MusicPlayService extends Service {

    /**
     * Channel id used both when creating the Android O+ channel and when building the
     * notification, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "kdd_music";
    public static final String TAG = "MusicPlayService";

    private NotificationManager notificationManager;
    /**
     * buildNotification replaces this on every call; image-download callbacks read the field when
     * they run, not the instance that existed when the download started.
     */
    private volatile RemoteViews remoteViews;
    private volatile Notification notification;
    /**
     * Prefetched candidate to play next; null until a fetchVideoById response yields an item.
     * Next, auto-advance and refreshNotification do nothing while it is null.
     */
    private VideoItemModel nextVideoModel;
    /**
     * Video currently shown in the notification, read from intent extras by codes 1 and 6 and
     * replaced when playback advances.
     */
    private VideoPlayerInfo playerInfo;
    /**
     * Set by code 6 and cleared by code 7; decides whether the next button advances to
     * nextVideoModel or replays the current video.
     */
    private boolean isMusicVideoMode;
    /**
     * Local copy of the play state, updated by intents and button taps rather than read back from
     * the player.
     */
    private boolean isPlaying;
    /**
     * Created lazily on first use by code 6 to post the countdown pause; code 7 clears whatever it
     * has queued.
     */
    private Handler handler;

    /**
     * The system creates services through a public no-argument constructor, so this must stay.
     */
    public MusicPlayService() {
    }

    /**
     * Sends code 1, which rebuilds the notification with this video's title, play icon and cover
     * image.
     */
    public static void updateNotification(VideoPlayerInfo playerInfo, boolean isPlay) {
        if (!isMusicModeEnabled()) {
            return;
        }
        Log.d(TAG, "updateNotification");
        Intent intent = new Intent();
        intent.putExtra("key_id", 1);
        intent.putExtra("key__video_item_model", playerInfo);
        intent.putExtra("key_is_playing", isPlay);
        intent.setClass(ContextUtil.getContext(), MusicPlayService.class);
        ContextUtil.getContext().startService(intent);
    }

    /**
     * Updates the floating view's rotation immediately on the caller's thread, then sends code 2,
     * which only swaps the play button icon.
     */
    public static void updatePlayState(boolean isPlay) {
        if (!isMusicModeEnabled()) {
            return;
        }
        if (isPlay) {
            MusicFloatManager.getInstance().startRotation();
        } else {
            MusicFloatManager.getInstance().pauseRotation();
        }
        Intent intent = new Intent();
        intent.putExtra("key_id", 2);
        intent.putExtra("key_is_playing", isPlay);
        intent.setClass(ContextUtil.getContext(), MusicPlayService.class);
        ContextUtil.getContext().startService(intent);
    }

    /**
     * Sends code 5 without the "key_close" extra, so the notification is cancelled but the player
     * is not paused; only the notification's close button sets that flag.
     */
    public static void closeNotification() {
        if (!isMusicModeEnabled()) {
            return;
        }
        Log.d(TAG, "closeNotification");
        Intent intent = new Intent();
        intent.putExtra("key_id", 5);
        intent.setClass(ContextUtil.getContext(), MusicPlayService.class);
        ContextUtil.getContext().startService(intent);
    }

    /**
     * Clears the player manager's music reset flag, then sends code 7, which leaves music-video
     * mode and drops a pending countdown pause.
     */
    public static void notifyAppStart() {
        if (!isMusicModeEnabled()) {
            return;
        }
        PlayerViewManager.getInstance().setMusicReset(false);
        Log.d(TAG, "appStart");
        Intent intent = new Intent();
        intent.putExtra("key_id", 7);
        intent.setClass(ContextUtil.getContext(), MusicPlayService.class);
        ContextUtil.getContext().startService(intent);
    }

    /**
     * Stops the floating music player and hides its view before handing playback to this service.
     * The remaining countdown from getMusicTime travels as "key_cur_time", which code 6 treats as
     * seconds.
     */
    public static void startMusicVideo(VideoPlayerInfo playerInfo, boolean isPlay) {
        if (!isMusicModeEnabled()) {
            return;
        }
        PlayerViewManager.getInstance().onMusicStop();
        MusicFloatManager.getInstance().hide();
        MusicFloatManager.getInstance().setShowing(false);
        long curCountdownTime = PlayerViewManager.getInstance().getMusicTime();
        Intent intent = new Intent();
        intent.putExtra("key_id", 6);
        intent.putExtra("key__video_item_model", playerInfo);
        intent.putExtra("key_cur_time", curCountdownTime);
        intent.putExtra("key_is_playing", isPlay);
        intent.setClass(ContextUtil.getContext(), MusicPlayService.class);
        ContextUtil.getContext().startService(intent);
    }

    /**
     * Both checks must pass: the A/B music type must be 1 or 2, and the cached cold-start music
     * mode must list at least one category. For example, type 3 gives false, and type 1 with an
     * empty category list also gives false.
     */
    private static boolean isMusicModeEnabled() {
        int type = AbTestManager.getInstance().getMusicType();
        if (type != 1 && type != 2) {
            return false;
        }
        MusicMode musicMode = ColdStartCacheManager.getInstance().getMusicMode();
        if (musicMode == null || musicMode.getMusicCategory() == null || musicMode.getMusicCategory().size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // Builds the notification and views up front so that actions arriving before code 1 still
        // find remoteViews and notification set.
        buildNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // A missing "key_id" reads as 0, which matches no case, so the intent is ignored.
            int actionId = intent.getIntExtra("key_id", 0);
            Log.d(TAG, "actionId:" + actionId);
            switch (actionId) {
                // Code 1: a fresh notification for a new video. Nothing is posted until the cover
                // download finishes, so the notification first appears from one of the callbacks
                // below.
                case 1:
                    playerInfo = (VideoPlayerInfo) intent.getSerializableExtra("key__video_item_model");
                    isPlaying = intent.getBooleanExtra("key_is_playing", false);
                    try {
                        // Rebuilding first means the title, icon and cover are set on a new
                        // RemoteViews, not layered onto one that already holds another video's
                        // cover.
                        buildNotification();
                        remoteViews.setTextViewText(R.id.tv_music_title, playerInfo.title);
                        remoteViews.setImageViewResource(R.id.iv_music_play_btn, isPlaying ? R.drawable.icon_music_play : R.drawable.icon_music_pause);
                        LoadImageUtil.downloadImage(MusicPlayService.this, playerInfo.coverImg, "", new LoadImageUtil.ImageDownloadStatusListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                Log.d(TAG, "downloadSuccess");
                                try {
                                    // A bitmap that fails the availability check gets the
                                    // placeholder drawable, while a failed download further down
                                    // falls back to the launcher icon instead.
                                    if (BitmapUtil.isBitmapAvailable(bitmap)) {
                                        remoteViews.setImageViewBitmap(R.id.iv_music_cover, bitmap);
                                    } else {
                                        remoteViews.setImageViewResource(R.id.iv_music_cover, R.drawable.img_notification_place_holder);
                                    }
                                    // Every post in this class uses the same notification id, so
                                    // each notify replaces the single music notification rather
                                    // than adding another.
                                    notificationManager.notify(20190808, notification);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure() {
                                Log.d(TAG, "downloadFailed");
                                try {
                                    remoteViews.setImageViewResource(R.id.iv_music_cover, R.mipmap.ic_launcher);
                                    notificationManager.notify(20190808, notification);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                // Code 2: only the play button icon changes. The views are rebuilt only when
                // missing, so the title and cover already shown are kept.
                case 2:
                    try {
                        if (remoteViews == null) {
                            buildNotification();
                        }
                        isPlaying = intent.getBooleanExtra("key_is_playing", false);
                        // The icon follows the state directly: playing shows icon_music_play and
                        // paused shows icon_music_pause.
                        remoteViews.setImageViewResource(R.id.iv_music_play_btn, isPlaying ? R.drawable.icon_music_play : R.drawable.icon_music_pause);
                        notificationManager.notify(20190808, notification);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                // Code 3 comes from the notification's play button. Resuming while offline shows a
                // toast and stops early; pausing is still allowed offline.
                case 3:
                    if (!isPlaying && !NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                        Toast.makeText(ContextUtil.getContext(), "当前无网络，请检查网络", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.d(TAG, "MUSIC_ACTION_PLAY_CLICK mIsPlaying = " + isPlaying);
                    // The local flag is flipped before toggling the player, and the notification
                    // icon is not redrawn here.
                    isPlaying = !isPlaying;
                    PlayerViewManager.getInstance().toggleMusicPlay();
                    // Logs the button tap as event 278 with type "5" for the current video.
                    ReportUtil.reportEvent278(new ReportInfo().setVideoId(playerInfo.contentId).setCategoryId(String.valueOf(playerInfo.category)).setType("5"));
                    break;
                // Code 4 comes from the next button and needs a network connection in both modes.
                case 4:
                    if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                        Toast.makeText(ContextUtil.getContext(), "当前无网络，请检查网络", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (isMusicVideoMode) {
                        if (nextVideoModel == null) {
                            return;
                        }
                        // The info captured from replace() before playerInfo is reassigned
                        // describes the video that is ending and feeds reportPlayEnd below.
                        VideoPlayerInfo preVideoInfo = playerInfo.replace();
                        playerInfo = VideoPlayerInfo.newInstance(nextVideoModel);
                        // Prefetches the video after the one about to start, so nextVideoModel is
                        // overwritten when the response arrives.
                        fetchVideoById(nextVideoModel.getId());
                        // preparePlay returns the report data for the video being left, which
                        // reportPlayEnd pairs with preVideoInfo.
                        VideoReportInfo videoReportInfo = PlayerViewManager.getInstance().preparePlay(MusicPlayService.this, playerInfo, false);
                        reportPlayEnd(videoReportInfo, preVideoInfo);
                        reportVideoExposure(nextVideoModel);
                        reportVideoPlay(nextVideoModel);
                        refreshNotification(playerInfo);
                    } else {
                        // Outside music-video mode there is no queue, so next restarts the current
                        // video.
                        PlayerViewManager.getInstance().replay();
                    }
                    isPlaying = true;
                    // Both branches log event 278 with type "6" against playerInfo, which is the
                    // new video in music-video mode and the replayed one otherwise.
                    ReportUtil.reportEvent278(new ReportInfo().setVideoId(playerInfo.contentId).setCategoryId(String.valueOf(playerInfo.category)).setType("6"));
                    break;
                // Code 5 closes the notification. Without a current video it does nothing, not
                // even cancel.
                case 5:
                    if (playerInfo == null) {
                        return;
                    }
                    ReportUtil.reportEvent278(new ReportInfo().setVideoId(playerInfo.contentId).setCategoryId(String.valueOf(playerInfo.category)).setType("7"));
                    // True only when the notification's close button sent this intent;
                    // closeNotification() leaves it at the default false.
                    boolean fromN = intent.getBooleanExtra("key_close", false);
                    Log.d(TAG, "MUSIC_ACTION_CLOSE fromN = " + fromN);
                    if (fromN) {
                        PlayerViewManager.getInstance().onMusicNotificationPause();
                    }
                    try {
                        // Uses a manager obtained here rather than the field, so cancelling does
                        // not depend on buildNotification having succeeded.
                        NotificationManager notificationManager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(20190808);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 6 starts music-video mode: it stores the video and state, sets up an
                // optional countdown pause, prefetches the next video, registers auto-advance and
                // starts playback.
                case 6:
                    isMusicVideoMode = true;
                    playerInfo = (VideoPlayerInfo) intent.getSerializableExtra("key__video_item_model");
                    long curCountdownTime = intent.getLongExtra("key_cur_time", 0);
                    isPlaying = intent.getBooleanExtra("key_is_playing", false);
                    // A countdown of 0 or less posts nothing. For example, 300 gives a delay of
                    // 1000 × 300 = 300000 ms, so playback pauses after five minutes.
                    if (curCountdownTime > 0) {
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(() -> {
                            try {
                                // The views are rebuilt here only if they are missing, so the
                                // title and cover set earlier stay in place.
                                if (remoteViews == null) {
                                    buildNotification();
                                }
                                Log.d(TAG, "CountdownTimeout~~~ pauseMusicVideo");
                                PlayerViewManager.getInstance().onMusicNotificationPause();
                                isPlaying = false;
                                // When the timer fires the button shows the pause icon, matching
                                // the player after onMusicNotificationPause.
                                remoteViews.setImageViewResource(R.id.iv_music_play_btn, R.drawable.icon_music_pause);
                                notificationManager.notify(20190808, notification);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }, 1000 * curCountdownTime);
                    }
                    Log.d(TAG, "handleIntent videoId = " + playerInfo.contentId + " curCountdownTime=  " + curCountdownTime);
                    // Prefetches the candidate that follows the starting video, keyed by its
                    // content id.
                    fetchVideoById(playerInfo.contentId);
                    // Replaces the player manager's callback. On completion or break it reports
                    // the end of the finished video, moves playerInfo to the prefetched video,
                    // prefetches the next one, reports exposure and play, starts it and refreshes
                    // the notification. Without a prefetched video, playback does not advance.
                    PlayerViewManager.getInstance().setPlayerCallback(new PlayerCallback() {
                        @Override
                        public void onCompleteOrBreak(boolean isComplete, boolean isPause, boolean isDestroy, VideoPlayerLayout videoPlayerLayout, VideoReportInfo videoReportInfo) {
                            super.onCompleteOrBreak(isComplete, isPause, isDestroy, videoPlayerLayout, videoReportInfo);
                            Log.d(TAG, "onCompleteOrBreak~~~");
                            if (nextVideoModel == null) {
                                return;
                            }
                            reportPlayEnd(videoReportInfo, playerInfo);
                            isPlaying = true;
                            playerInfo = VideoPlayerInfo.newInstance(nextVideoModel);
                            fetchVideoById(nextVideoModel.getId());
                            reportVideoExposure(nextVideoModel);
                            reportVideoPlay(nextVideoModel);
                            PlayerViewManager.getInstance().preparePlay(MusicPlayService.this, playerInfo, false);
                            refreshNotification(playerInfo);
                        }
                    });
                    // The third argument is the inverse of the requested play state, so a paused
                    // hand-off prepares the video without the same flag as a playing one.
                    PlayerViewManager.getInstance().preparePlay(MusicPlayService.this, playerInfo, !isPlaying);
                    break;
                case 7:
                    isMusicVideoMode = false;
                    if (handler != null) {
                        // Passing null removes every pending callback on this handler, including
                        // the countdown pause.
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builds brand-new views and a brand-new notification each call and assigns them to the
     * fields. Failures are only printed, which can leave the fields as they were or partly
     * updated.
     */
    public void buildNotification() {
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            remoteViews = new RemoteViews(ContextUtil.getContext().getPackageName(), R.layout.layout_music_notification);
            // The channel is created only on Android O and later, and only once; afterwards the
            // existing channel is reused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                createNotificationChannel(notificationManager);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtil.getContext(), CHANNEL_ID);
            builder.setDefaults(8)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.notify_logo);
            // The same RemoteViews backs the plain, heads-up, collapsed and expanded layouts, so a
            // single update changes all of them.
            builder.setContent(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(),"com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity"));
            // Tapping the cover, the title or the notification body opens the activity named by
            // component, using request code 1.
            PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_music_cover, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.tv_music_title, pendingIntent);

            Intent playIntent = new Intent();
            playIntent.setClass(ContextUtil.getContext(), MusicPlayService.class);
            playIntent.putExtra("key_id", 3);
            // The play, next and close intents differ only in their extras, which PendingIntent
            // matching ignores. The distinct request codes 2, 3 and 4 keep FLAG_UPDATE_CURRENT
            // from merging them into one intent.
            PendingIntent playPendingIntent = PendingIntent.getService(ContextUtil.getContext(), 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_music_play_btn, playPendingIntent);

            Intent nextIntent = new Intent();
            nextIntent.setClass(ContextUtil.getContext(), MusicPlayService.class);
            nextIntent.putExtra("key_id", 4);
            PendingIntent nextPendingIntent = PendingIntent.getService(ContextUtil.getContext(), 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_music_next, nextPendingIntent);

            Intent closeIntent = new Intent();
            closeIntent.setClass(ContextUtil.getContext(), MusicPlayService.class);
            closeIntent.putExtra("key_id", 5);
            closeIntent.putExtra("key_close", true);
            PendingIntent closePendingIntent = PendingIntent.getService(ContextUtil.getContext(), 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_music_close, closePendingIntent);
            notification = builder.build();
            // Assigned after build(), which makes tapping the notification body use the same
            // intent as the cover and title.
            notification.contentIntent = pendingIntent;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Started-only service: binding is refused and all commands arrive through startService
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called after playback advances. It always shows the playing icon, then posts once the new
     * cover download succeeds or fails.
     */
    private void refreshNotification(VideoPlayerInfo playerInfo) {
        if (nextVideoModel == null) {
            return;
        }
        try {
            buildNotification();
            remoteViews.setTextViewText(R.id.tv_music_title, playerInfo.title);
            remoteViews.setImageViewResource(R.id.iv_music_play_btn, R.drawable.icon_music_play);
            LoadImageUtil.downloadImage(MusicPlayService.this, playerInfo.coverImg, "", new LoadImageUtil.ImageDownloadStatusListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    try {
                        if (BitmapUtil.isBitmapAvailable(bitmap)) {
                            remoteViews.setImageViewBitmap(R.id.iv_music_cover, bitmap);
                        } else {
                            remoteViews.setImageViewResource(R.id.iv_music_cover, R.drawable.img_notification_place_holder);
                        }
                        notificationManager.notify(20190808, notification);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    try {
                        remoteViews.setImageViewResource(R.id.iv_music_cover, R.mipmap.ic_launcher);
                        notificationManager.notify(20190808, notification);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Asks the recommendation service for videos related to this id and keeps the first item as
     * nextVideoModel. An empty body, an empty item list or a network failure leaves the previous
     * value in place.
     */
    private void fetchVideoById(String videoId) {
        Call<VideoListResponse> call = VideoService.getRecommendVideos(null, videoId, 1, "", null, "0", 1, -1);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse videoListResponse = response.body();
                if (videoListResponse == null) {
                    return;
                }
                VideoListModel videoListModel = videoListResponse.getData();
                if (videoListModel == null || videoListModel.getItems() == null || videoListModel.getItems().size() == 0) {
                    return;
                }
                // Counts an impression as soon as the candidate is known, before it plays.
                nextVideoModel = videoListModel.getItems().get(0);
                reportVideoImpression(nextVideoModel);
                Log.d(TAG, "onSuccess~~~" + nextVideoModel.getTitle());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The channel has low importance, no lights, vibration, sound or badge, and private
     * lock-screen visibility. Errors are printed and swallowed, and the notification is still
     * built against CHANNEL_ID.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager nm) {
        try {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(false);
            channel.setBypassDnd(true);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when a prefetched video starts playing, as events 137 and 102. Null items and items
     * whose type is not 3 are skipped.
     */
    private void reportVideoExposure(VideoItemModel videoModel) {
        if (videoModel == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        if (videoModel.getItemType() != 3) {
            return;
        }
        String id = videoModel.getId();
        int category = videoModel.getCategory();
        reportInfo.setVideoId(id)
                .setTotalPage(String.valueOf(CacheVideoListUtil.getDetailCount()))
                .setStatus("2")
                .setCategoryId(String.valueOf(category));
        ReportUtil.reportEvent137Default(reportInfo);
        ReportUtil.reportEvent102(reportInfo);
    }

    /**
     * The same type-3 filter and fields as reportVideoExposure, but sent as event 240 when the
     * candidate is fetched.
     */
    private void reportVideoImpression(VideoItemModel videoModel) {
        if (videoModel == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        if (videoModel.getItemType() != 3) {
            return;
        }
        String id = videoModel.getId();
        int category = videoModel.getCategory();
        reportInfo.setVideoId(id)
                .setTotalPage(String.valueOf(CacheVideoListUtil.getDetailCount()))
                .setStatus("2")
                .setCategoryId(String.valueOf(category));
        ReportUtil.reportEvent240(reportInfo);
    }

    /**
     * Has no null check, so callers pass only the non-null nextVideoModel. The publisher id falls
     * back to an empty string when the item has no author, and the frequency is the cached count
     * for this video id.
     */
    public void reportVideoPlay(VideoItemModel model) {
        ReportInfo report = new ReportInfo();
        report.setVideoId(model.getId())
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(model.getId())))
                .setCategoryId(String.valueOf(model.getCategory()))
                .setAlgorithmId(PlayerUtils.getAlgorithmId(model))
                .setAlbumId(model.getAlbumId())
                .setEpisode(model.getEpisode())
                .setPage("1")
                .setStatus("2");
        ReportUtil.reportEvent110Default(report);
    }

    /**
     * Reports the end of the video described by videoPlayerInfo, using the watch metrics in
     * videoReportInfo. Event 111 is sent only when the 80% flag is set, event 241 only when the
     * four-seconds flag is set, and event 112 is always sent.
     */
    private void reportPlayEnd(VideoReportInfo videoReportInfo, VideoPlayerInfo videoPlayerInfo) {
        boolean isEightyPercent = videoReportInfo.isEightyPercent;
        boolean isFourSeconds = videoReportInfo.isFourSeconds;
        ReportInfo report = new ReportInfo();
        report.setVideoId(videoPlayerInfo.contentId)
                .setDuration(String.valueOf(videoReportInfo.watchTime))
                .setPlayDuration(String.valueOf(videoReportInfo.playDuration))
                .setFrequency("1")
                .setCategoryId(String.valueOf(videoPlayerInfo.category))
                .setType("0")
                .setFullScreenClick(String.valueOf(videoReportInfo.screenClickNum))
                .setScreenType(String.valueOf(videoReportInfo.screenType))
                .setStatus("2");
        if (isEightyPercent) {
            ReportUtil.reportEvent111(report);
        }
        if (isFourSeconds) {
            ReportUtil.reportEvent241(report);
        }
        ReportUtil.reportEvent112Default(report);
    }
}
