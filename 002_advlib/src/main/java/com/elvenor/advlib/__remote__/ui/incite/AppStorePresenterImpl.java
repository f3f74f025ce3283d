/*
 * Presenter for one AppStoreFragment page, answering the page it was made for. Task grades are
 * fetched through HttpLite and always reach showTaskGrade as a list. Pending tasks and coin totals
 * come from the tasks TaskModel keeps on the device. addCoin claims a task's coins and saves the
 * task as paid, which moves its coins from the to-do total to the got total. App downloads go
 * through DownloadUtil, and their progress is passed to the listener registered for the task's id.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinListener;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGrade;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task centre presenter: task grades from the API host (GET /incite/taskGrade, {"data":[grade]}),
 * pending tasks and coin totals from the tasks saved on this device, coins claimed at
 * TaskModel.ADD_COIN_PATH (code 1 paid, 2 paid before), app downloads through DownloadUtil.
 */
public class AppStorePresenterImpl implements IAppStorePresenter {
    public static final String TASK_GRADE_PATH = "/incite/taskGrade";
    /**
     * Reads any IAppStore in the JSON as a Task, since Gson cannot build an interface; used for
     * the grade list.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(IAppStore.class,
            (JsonDeserializer<IAppStore>) (json, type, ctx) -> ctx.deserialize(json, Task.class)).create();

    private final AppStoreFragment view;
    /**
     * One listener per task id: a later setDownloadListener for the same id replaces the earlier
     * one.
     */
    private final Map<Integer, ApkItemView.DownloadStateListener> downloadListeners = new HashMap<>();

    public AppStorePresenterImpl(AppStoreFragment view) {
        this.view = view;
    }

    /** Writes the steps of the task (install, then use for each activation time) as its long description. */
    public static void addSteps(Task task) {
        // Example: an app X with activation times 30 and 60 gives "1. Download and install X", "2.
        // Open it and use it for 30 s", "3. … 60 s", "4. Get <showCoin> coins"; without activation
        // URLs the reward is step 2.
        StringBuilder sb = new StringBuilder("1. Download and install " + task.getApp_name());
        int n = 2;
        if (task.getActivation_url() != null) {
            for (Task.ActivationUrl step : task.getActivation_url()) {
                sb.append('\n').append(n++).append(". Open it and use it for ").append(step.getTime()).append(" s");
            }
        }
        sb.append('\n').append(n).append(". Get ").append(task.getShowCoin()).append(' ').append(AppStoreFragment.AWARD_DES);
        task.setLong_desc(sb.toString());
    }

    private Context context() {
        Context c = view.getContext();
        // Falls back to the application context once the page is detached, so a download can still
        // start.
        return c != null ? c : ICliUtils.ContextUtil.getAppContext();
    }

    @Override
    public void loadTaskGrade(Context context) {
        // The same three values that addCoinSecret appends, read from the page's statics at call
        // time.
        Map<String, Object> map = new HashMap<>();
        map.put("memberid", AppStoreFragment.sUserId);
        map.put("adslot_id", AppStoreFragment.sAdslotid);
        map.put("coin_type", AppStoreFragment.sCoinType);
        HttpLite.get().doGet(TASK_GRADE_PATH, map, new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<TaskGrade> grades = null;
                try {
                    // Any failure here is reported and leaves grades null: text that is not JSON,
                    // a missing data field or a wrong shape. A null data field also gives null.
                    JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
                    grades = GSON.fromJson(obj.get("data"), new TypeToken<List<TaskGrade>>() {}.getType());
                } catch (Exception e) {
                    ReportManager.reportException(view, e);
                }
                // Null becomes an empty list, so the page never gets null.
                view.showTaskGrade(grades == null ? new ArrayList<TaskGrade>() : grades);
            }

            @Override
            public void onFail(Exception e) {
                ReportManager.reportException(view, e);
                // A network error or a non-2xx status also ends in an empty list.
                view.showTaskGrade(new ArrayList<TaskGrade>());
            }
        });
    }

    /** The saved tasks whose coins are not paid yet. */
    private static List<MyTask> pending() {
        List<MyTask> list = new ArrayList<>();
        for (MyTask t : TaskModel.loadDoneTasksFromLocal()) {
            // A task counts as pending only if it is neither in state 4 nor flagged as paid.
            if (t.getState() != 4 && !t.isAddSuccess()) list.add(t);
        }
        return list;
    }

    @Override
    public void loadPendingTask(Context context) {
        // Copied into a List<Task>, which works because MyTask is a Task.
        view.showTasks(new ArrayList<Task>(pending()));
    }

    @Override
    public int loadGotCoin() {
        int sum = 0;
        for (MyTask t : TaskModel.loadDoneTasksFromLocal()) {
            // The exact opposite of pending's test, so each saved task counts in one total only.
            // Example: saved tasks of 10 coins (paid) and 5 (pending) give got 10 and to-do 5, or
            // 60 and 30 with coin type 1.
            if (t.getState() == 4 || t.isAddSuccess()) sum += t.getCoin();
        }
        // The scaling is applied once, to the sum.
        return AppStoreFragment.getCoin(sum);
    }

    @Override
    public int loadToDoCoin() {
        int sum = 0;
        for (MyTask t : pending()) sum += t.getCoin();
        return AppStoreFragment.getCoin(sum);
    }

    private static MyTask toMyTask(Task task) {
        // A MyTask is returned as is, so later changes reach the caller's object.
        if (task instanceof MyTask) return (MyTask) task;
        MyTask my = new MyTask();
        // The idea id also becomes the saved id, from which DownloadUtil builds its task_<id> key.
        my.setId(task.getIdea_id());
        my.setIdea_id(task.getIdea_id());
        my.setApp_name(task.getApp_name());
        my.setPackageName(task.getApp_package());
        my.setApp_package(task.getApp_package());
        my.setIcon_url(task.getApp_logo());
        my.setUrl(task.getUrl());
        my.setCoin(task.getCoin());
        // The time of the copy; addCoin sets it again when the coins are paid.
        my.setTime(System.currentTimeMillis());
        return my;
    }

    @Override
    public void addCoin(final IAppStore app, final View button, final AddCoinListener listener) {
        final Task task = app.getApps();
        // Disabled until an answer arrives, so a second tap cannot send a second claim; only a
        // failure enables it again.
        if (button != null) button.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("task_id", task.getIdea_id());
        map.put("coin", task.getCoin());
        // The path gets the user parameters first, then task_id and coin; coin is the raw value,
        // not the getCoin value.
        HttpLite.get().doGet(AppStoreFragment.addCoinSecret(TaskModel.ADD_COIN_PATH), map, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Code 1 pays now and code 2 means paid before. Both save the task in state 4 with
                // the paid flag, which takes it out of pending.
                if (result != null && (result.getCode() == 1 || result.getCode() == 2)) {
                    boolean repeat = result.getCode() == 2;
                    MyTask my = toMyTask(task);
                    my.setState(4);
                    my.setAddSuccess(true);
                    my.setTime(System.currentTimeMillis());
                    TaskModel.saveDoneTask(my);
                    if (repeat) {
                        view.onAddCoinRepeat(app);
                    } else {
                        view.onAddCoinSuccess(app);
                        // Only a new payment posts event 11 with the saved task; a repeat posts
                        // nothing.
                        EventBus.get().postEvent(new EventMsg(11, my));
                    }
                    // The listener is told whether it was a repeat; the button stays disabled
                    // either way.
                    if (listener != null) listener.onSuccess(app, repeat);
                } else {
                    // Any other code, or no body, counts as a failure carrying the server's
                    // message.
                    fail(result == null ? "empty answer" : result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                // String.valueOf turns a missing exception message into the text "null".
                fail(String.valueOf(e.getMessage()));
            }

            private void fail(String msg) {
                if (button != null) button.setEnabled(true);
                view.onAddCoinFail(app, msg);
                if (listener != null) listener.onFail();
            }
        });
    }

    @Override
    public void setDownloadListener(Task task, ApkItemView.DownloadStateListener listener) {
        // Keyed by idea id, the key that the download callbacks look up, so the listener can be
        // set before or after the download starts.
        downloadListeners.put(task.getIdea_id(), listener);
    }

    @Override
    public void startDownloadApp(final Task task) {
        // Without a URL there is no download and no callback.
        if (TextUtils.isEmpty(task.getUrl())) return;
        final MyTask my = toMyTask(task);
        MyTasksFragment.putMyTask(my);
        DownloadUtil.get().startDownload(context(), my, new ApkItemView.DownloadStateListener() {
            @Override
            public void onFinish(String path) {
                // A finished download stores progress 100, state 1 and the file path before the
                // registered listener hears of it.
                task.setProgress(100);
                my.setState(1);
                my.setPackagePath(path);
                TaskModel.saveDoneTask(my);
                ApkItemView.DownloadStateListener l = downloadListeners.get(task.getIdea_id());
                if (l != null) l.onFinish(path);
            }

            @Override
            public void onProgress(float progress) {
                // The 0-to-1 fraction from DownloadUtil is stored as a percent, e.g. 0.5 becomes
                // 50.
                task.setProgress((int) (progress * 100));
                ApkItemView.DownloadStateListener l = downloadListeners.get(task.getIdea_id());
                if (l != null) l.onProgress(progress);
            }

            @Override
            public void onFail(String reason) {
                // Fail and pause leave the task as it is and are only passed on.
                ApkItemView.DownloadStateListener l = downloadListeners.get(task.getIdea_id());
                if (l != null) l.onFail(reason);
            }

            @Override
            public void onPause(String reason) {
                ApkItemView.DownloadStateListener l = downloadListeners.get(task.getIdea_id());
                if (l != null) l.onPause(reason);
            }
        });
    }
}
