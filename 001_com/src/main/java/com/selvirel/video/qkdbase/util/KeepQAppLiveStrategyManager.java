package com.selvirel.video.qkdbase.util;

import com.selvirel.util.ContextUtil;
import android.app.Application;
import android.util.Log;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;
import com.norvarel.qu.open.keepalive.strategy.reporter.ITaskEventReporter;
import com.norvarel.qu.open.keepalive.strategy.reporter.ProcLifetimeEvent;
import com.norvarel.qu.open.keepalive.strategy.reporter.TaskEvent;

import java.util.concurrent.ConcurrentHashMap;

public class KeepQAppLiveStrategyManager {
    private final String tag = "--KQALSM--";

    private KeepQAppLiveStrategyManager() {
    }

    private void setKeepLiveStrategy(Application application) {
        Log.i(tag, "QApp -> keep");
        QApp.setKeepAliveHandlers(new ConcurrentHashMap<String, KeepAliveHandler>() {
            {
                put("job_scheduler", new JobSchedulerKeepAliveHandler(KeepQAppLiveStrategyManager.this));
                // 系统广播
                put("system_broadcast", new SystemBroadcastKeepAliveHandler(KeepQAppLiveStrategyManager.this));
                // 守护进程
                put("mars_daemon", new MarsDaemonKeepAliveHandler(KeepQAppLiveStrategyManager.this));
                // 播放无声音乐
                put("silent_music", new SilentMusicKeepAliveHandler(KeepQAppLiveStrategyManager.this));
                // 隐藏 Activity
                put("hide_activity", new HideActivityKeepAliveHandler(KeepQAppLiveStrategyManager.this));
                // 有声音乐 Activity
                put("music_activity", new MusicActivityKeepAliveHandler(KeepQAppLiveStrategyManager.this));
            }
        });
    }

    public static KeepQAppLiveStrategyManager getInstance() {
        return KeepAppLiveStrategyManagerHolder.INSTANCE;
    }

    /** Hands the keep-alive handlers to QApp (the only caller of setKeepLiveStrategy). */
    public void start(boolean enabled) {
        if (enabled) {
            setKeepLiveStrategy(ContextUtil.getApplication());
        }
    }

    public void setForeground(boolean isForeground) {
    }

    private static class KeepAppLiveStrategyManagerHolder {
        private static final KeepQAppLiveStrategyManager INSTANCE = new KeepQAppLiveStrategyManager();
    }

    private class TaskReporter implements ITaskEventReporter {

        @Override
        public void report(TaskEvent taskEvent) {
            Log.i(tag,String.format("TaskEvent 上报: %s, %s, %s, %s", taskEvent.getEvent(), taskEvent.getPage(), taskEvent.getTopic(), taskEvent.getExtendInfo().toString()));
            DataTracker.newEvent()
                    .event(taskEvent.getEvent())
                    .page(taskEvent.getPage())
                    .topic(taskEvent.getTopic())
                    .extendInfo(taskEvent.getExtendInfo())
                    .trackImmediate();
        }

        @Override
        public void report(ProcLifetimeEvent procLifetimeEvent) {
            Log.i(tag,String.format("ProcLifetimeEvent 上报: %s, %s, %s, %s", procLifetimeEvent.getEvent(), procLifetimeEvent.getPage(), procLifetimeEvent.getTopic(), procLifetimeEvent.getExtendInfo().toString()));
            DataTracker.newEvent()
                    .event(procLifetimeEvent.getEvent())
                    .page(procLifetimeEvent.getPage())
                    .topic(procLifetimeEvent.getTopic())
                    .extendInfo(procLifetimeEvent.getExtendInfo())
                    .trackImmediate();
        }
    }
}
