/*
 * Plays voice clips through one static MediaPlayer shared across the process, and remembers played
 * file paths in a 50-entry LRU list stored as JSON through SpUtil. It also trims the speech
 * directory to 50 files. init runs once: it reloads the played list, starts a background cleanup
 * and routes audio to the speaker. play and playExclusive reuse or rebuild the player, prepare and
 * start it synchronously, and report through OnSpeechPlayListener. playExclusive also keeps a soft
 * reference to its listener, so the next exclusive play, stop or release can tell that listener
 * playback ended with an error.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.weiqi.slog.SLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * 语音播放管理类
 */
public class SpeechPlayManager {

    private static final String TAG = "SpeechPlayManager";
    /**
     * Set at the end of init so later calls return at once; init is synchronized, so two threads
     * cannot both run it.
     */
    private boolean initialized = false;
    private static class Holder {
        private static SpeechPlayManager instance = new SpeechPlayManager();
    }

    private SpeechPlayManager() {
    }

    public static SpeechPlayManager getInstance() {
        return Holder.instance;
    }

    private static final int MAX_CACHE_SIZE = 50;
    /**
     * Keys are file paths and values only mark presence; with the default size of one per entry,
     * the 51st distinct path evicts the least recently used one.
     */
    private LruCache<String, Object> cache = new LruCache<>(MAX_CACHE_SIZE);

    public synchronized void init() {
        if (initialized) {
            return;
        }
        // restoreCache replaces the cache contents with the saved list, so it runs before anything
        // else marks paths as played.
        restoreCache();
        cleanupOldFiles();
        setupAudio(ContextUtil.getContext());
        initialized = true;
    }

    private void cleanupOldFiles() {
        // Runs on a thread pool and acts only when the directory holds more than MAX_CACHE_SIZE
        // entries.
        QTThreadFactory.getThreadPool(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                List<File> list = new ArrayList<>();
                File speechDir = new File(SDUtil.getSpeechDir(ContextUtil.getContext()));
                if (speechDir.exists() && speechDir.isDirectory()) {
                    File[] files = speechDir.listFiles();
                    if (files != null && files.length > MAX_CACHE_SIZE) {
                        Collections.addAll(list, files);
                        // Sorted oldest first by the timestamp in the name, so deleteExtraFiles
                        // removes from the front: with 53 files, the 3 oldest are deleted and 50
                        // remain.
                        Collections.sort(list, new SpeechFileComparator());
                        deleteExtraFiles(list);
                    }
                }
            }
        });
    }

    private void deleteExtraFiles(@NonNull List<File> list) {
        SLog.d(TAG, "list:" + list.toString());
        if (list.size() > MAX_CACHE_SIZE) {
            for (Iterator<File> iterator = list.iterator(); iterator.hasNext();) {
                File file = iterator.next();
                // Each iterator.remove shrinks the list, so this check stops deleting once exactly
                // MAX_CACHE_SIZE entries are left.
                if (list.size() > MAX_CACHE_SIZE) {
                    iterator.remove();
                    if (file != null && file.exists()) {
                        SLog.d(TAG, "delete:" + file.getName());
                        file.delete();
                    }
                } else {
                    break;
                }
            }
        }
    }

    public class SpeechFileComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((File) o1, (File) o2);
        }

        /**
         * Returns 0 for equal timestamps; files without a numeric .mp3
         * name count as 0 and sort as oldest.
         */
        public int compareByTime(File o1, File o2) {
            return Long.compare(parseTimestamp(o1), parseTimestamp(o2));
        }

        private long parseTimestamp(File file) {
            // A name from generateFileName such as 12345.mp3 parses to 12345, because every ".mp3"
            // in the name is stripped before parsing.
            if (file != null && !TextUtils.isEmpty(file.getName()) && file.getName().contains(".mp3")) {
                try {
                    return Long.parseLong(file.getName().replace(".mp3", ""));
                } catch (Exception e) {
                }
            }
            return 0;
        }
    }

    private void restoreCache() {
        // Reads the JSON that saveCache wrote under the same key.
        String cacheStr = SpUtil.getData("key_speech_play_list", "");
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                Map<String, Object> cacheMap = JsonUtil.fromJson(cacheStr, type);
                // An empty saved list leaves the current cache untouched, and parse errors are
                // swallowed by the catch below.
                if (cacheMap == null || cacheMap.size() == 0) {
                    return;
                }
                cache.evictAll();
                Set<Map.Entry<String, Object>> entrySet = cacheMap.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // Only keys are checked; values are kept as the JSON parser returns them,
                    // because isCached tests only for presence.
                    if (entry != null && entry.getKey() != null && entry.getKey() instanceof String) {
                        cache.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The millisecond timestamp in the name is what SpeechFileComparator parses, so newer
     * recordings survive cleanup longer.
     */
    public String generateFileName() {
        StringBuilder builder = new StringBuilder();
        builder.append(System.currentTimeMillis());
        builder.append(".mp3");
        return builder.toString();
    }

    /** Listeners override either pair: onPlayStarted/onPlayFinished or onPlayStart/onPlayStop. */
    public interface OnSpeechPlayListener {

        default void onPlayStarted(String path) {
            onPlayStart(path);
        }

        default void onPlayFinished(boolean isError) {
            onPlayStop(isError);
        }

        default void onPlayStart(String path) {
        }

        default void onPlayStop(boolean isError) {
        }
    }

    /**
     * Static, so every caller shares one player, and starting a new clip resets whatever was
     * playing.
     */
    private static MediaPlayer mediaPlayer;

    public void saveCache() {
        // An empty cache is not written, so an empty cache never overwrites the saved list.
        if (cache != null && cache.snapshot() != null && cache.snapshot().size() > 0) {
            try {
                SpUtil.putData("key_speech_play_list", JsonUtil.toJson(cache.snapshot()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void putCache(String filePath) {
        if (!TextUtils.isEmpty(filePath) && cache != null) {
            cache.put(filePath, 1);
        }
    }

    /** A voice once played is kept in the cache list. */
    public boolean hasPlayed(String filePath) {
        return isCached(filePath);
    }

    public boolean isCached(String filePath) {
        // cache.get also marks the path as recently used, so checking a path delays its eviction.
        return cache != null && !TextUtils.isEmpty(filePath) && cache.get(filePath) != null;
    }

    public void play(final String path, boolean needCache, final OnSpeechPlayListener listener) {
        // An empty path is reported as a failed playback right away, before the player is touched.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onPlayFinished(true);
            }
            return;
        }
        CrashHelper.logDebug("start speech play");
        try {
            // A new player gets an error listener that resets it; an existing one is reset to idle
            // so setDataSource can be called again.
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        //如果发生错误，重置MediaPlayer
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();//重置为初始状态
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流的类型
            // 设置播放器监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != listener) {
                        listener.onPlayFinished(false);
                    }
                    // Clearing listenerRef here also drops any listener kept by an earlier
                    // playExclusive.
                    listenerRef = null;
                }
            });
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is ready, and onPlayStarted is
            // called only after start succeeds.
            mediaPlayer.prepare();// 预加载音频
            mediaPlayer.start();// 播放MediaPlayer
            if (null != listener) {
                listener.onPlayStarted(path);
            }
            // The path is marked as played only after playback has actually started.
            if (needCache) {
                putCache(path);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Every failure type gets the same handling: the listener hears onPlayFinished(true).
            notifyPlayError(listener);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyPlayError(listener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyPlayError(listener);
        } catch (Throwable t) {
            t.printStackTrace();
            notifyPlayError(listener);
        }
    }

    private void notifyPlayError(OnSpeechPlayListener listener) {
        if (listener != null) {
            listener.onPlayFinished(true);
        }
    }

    private SoftReference<OnSpeechPlayListener> listenerRef;

    public void playExclusive(final String path, boolean needCache, final OnSpeechPlayListener listener) {
        // The previous exclusive listener, if it has not been collected, is told its playback
        // ended with an error; a collected listener gets no callback.
        if (listenerRef != null) {
            if (listenerRef.get() != null) {
                listenerRef.get().onPlayFinished(true);
                listenerRef.clear();
                listenerRef = null;
            }
        }
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onPlayFinished(true);
            }
            return;
        }
        CrashHelper.logDebug("start speech play");
        // The old player is stopped and released rather than reset, so the null check below builds
        // a new one.
        stopAndRelease();
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        //如果发生错误，重置MediaPlayer
                        mediaPlayer.reset();
                        return false;
                    }
                });
            } else {
                mediaPlayer.reset();//重置为初始状态
            }
            // A soft reference never keeps the listener alive by itself; it is cleared on
            // completion or on failure.
            listenerRef = new SoftReference<>(listener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流的类型
            // 设置播放器监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != listener) {
                        listener.onPlayFinished(false);
                    }
                    if (listenerRef != null) {
                        listenerRef.clear();
                    }
                    listenerRef = null;
                }
            });
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();// 预加载音频
            mediaPlayer.start();// 播放MediaPlayer
            if (null != listener) {
                listener.onPlayStarted(path);
            }
            if (needCache) {
                putCache(path);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The reference is dropped on failure, so a later exclusive play, stop or release does
            // not report this listener a second time.
            listenerRef = null;
            notifyPlayError(listener);
        } catch (SecurityException e) {
            e.printStackTrace();
            listenerRef = null;
            notifyPlayError(listener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listenerRef = null;
            notifyPlayError(listener);
        } catch (Throwable t) {
            t.printStackTrace();
            listenerRef = null;
            notifyPlayError(listener);
        }
    }

    static AudioManager audioManager;

    private void setupAudio(Context context) {
        // Called once from init: it unmutes the microphone, turns the speakerphone on and sets
        // normal mode, so clips play through the loudspeaker; errors are ignored.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setMicrophoneMute(false);//mute()开启闭麦
                audioManager.setSpeakerphoneOn(true);//打开外放
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception e) {
            }
            SLog.e(TAG, "changeAdapterType: 当前为扩音模式");
        }
    }

    //定义传感器管理器
    static SensorManager sensorManager;
    //定义传感器类
    static Sensor proximitySensor;
    private static Context appContext;

    /**
     * 注册距离传感器
     */
    private void registerProximitySensor(Context context) {
        // The context must be an Activity, because switchAudioMode casts appContext to Activity.
        appContext = context;
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // android内置的所有传感器类都在Sensor中
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                //通过手机距离传感器切换扬声器和听筒
                try {
                    // A reading at or beyond the maximum range means nothing is near: with a 5.0
                    // range, 5.0 picks the speaker and 0.0 picks the earpiece.
                    if (event.values[0] >= proximitySensor.getMaximumRange()) {
                        switchAudioMode(true);
                    } else {
                        switchAudioMode(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private static boolean pausedByProximity;

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // The flag makes resume restart only playback that pause stopped, not a clip that had
            // finished or never started.
            pausedByProximity = true;
        }
    }

    public void resume() {
        if (mediaPlayer != null && pausedByProximity) {
            mediaPlayer.start();
            pausedByProximity = false;
        }
    }

    /** Stops the voice playing now; its listener hears onPlayFinished(true). */
    public void stop() {
        release();
    }

    //释放播放器
    public synchronized void release() {
        // Only a listener registered by playExclusive that is still reachable gets notified;
        // listeners passed to play are not.
        if (listenerRef != null) {
            if (listenerRef.get() != null) {
                listenerRef.get().onPlayFinished(true);
                listenerRef.clear();
                listenerRef = null;
            }
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Nulled in finally, so the next play builds a new player even if release threw.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Unlike release, this sends no listener callback; playExclusive notifies the old listener
     * itself beforehand.
     */
    private void stopAndRelease() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void switchAudioMode(boolean speakerPhoneOn) {
        ((Activity) (appContext)).setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        // Playback is paused around the routing change and resumed afterwards, and
        // pausedByProximity makes resume restart only a clip that was actually playing.
        pause();
        try {
            if (speakerPhoneOn) {
                audioManager.setMicrophoneMute(false);//mute()开启闭麦
                audioManager.setSpeakerphoneOn(true);//打开外放
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Log.e(TAG, "changeAdapterType: 当前为扩音模式");
            } else {
                audioManager.setSpeakerphoneOn(false);//关闭外放
                audioManager.setMicrophoneMute(true);//mute()开启闭麦
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                Log.e(TAG, "changeAdapterType: 当前为耳麦模式");
            }
        } catch (Exception e) {
        }
        resume();
    }

    public String getRecordFileName() {
        // Unlike generateFileName, this name has no timestamp, so SpeechFileComparator ranks it as
        // oldest.
        return "record.mp3";
    }
}
