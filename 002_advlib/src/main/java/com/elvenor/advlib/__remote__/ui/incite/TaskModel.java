/*
 * Has two halves. The instance methods build GET query maps for the coin and sign endpoints and
 * pass them to HttpLite with the caller's callback. The static methods keep the user's done tasks
 * as one JSON list in private SharedPreferences. saveDoneTask reads the whole list, drops entries
 * with the same id, appends the new task and writes it all back, so the most recently saved task
 * is last.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Coins and sign-in of the task centre, against the coin endpoints of the API host. */
public class TaskModel {
    public static final String ADD_COIN_PATH = "/incite/addCoin";
    public static final String SIGN_PATH = "/incite/sign";
    private static final String PREFS = "advlib_tasks";
    private static final String KEY_DONE = "done_tasks";

    /** What an incite video pays: who, for which ad, and how many coins. */
    public static class AddCoinParams {
        public String memberid;
        public String searchId;
        public int coin;
        public int new_coin;
        public int resourceType;
        public int moduleId;
        public int resourceId;
    }

    /**
     * Field names are mapped to the endpoint's snake_case keys; for example, searchId becomes
     * search_id and moduleId becomes module_id.
     */
    public void addInciteVideoCoin(AddCoinParams params, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberid", params.memberid);
        map.put("search_id", params.searchId);
        map.put("coin", params.coin);
        map.put("new_coin", params.new_coin);
        map.put("resource_type", params.resourceType);
        map.put("module_id", params.moduleId);
        map.put("resource_id", params.resourceId);
        HttpLite.get().doGet(ADD_COIN_PATH, map, callback);
    }

    /** Signs in for today (clickSign) or only reads the sign-in state of the given task. */
    public void sign(int taskId, int type, boolean clickSign, HttpLite.HttpCallback<ResponseBody> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberid", AppStoreFragment.sUserId);
        map.put("task_id", taskId);
        map.put("type", type);
        // One endpoint handles both a sign-in and a query; only the action value differs.
        map.put("action", clickSign ? "sign" : "query");
        HttpLite.get().doGet(SIGN_PATH, map, callback);
    }

    private static SharedPreferences prefs() {
        Context context = ICliUtils.ContextUtil.getAppContext();
        // Without an application context there is no storage: loads return an empty list and saves
        // are skipped.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The tasks the user has done, as saved on this device. */
    public static List<MyTask> loadDoneTasksFromLocal() {
        SharedPreferences sp = prefs();
        String json = sp == null ? null : sp.getString(KEY_DONE, null);
        // When nothing is stored, the result is a new empty list that callers may change.
        if (json == null) return new ArrayList<>();
        List<MyTask> list = new Gson().fromJson(json, new TypeToken<List<MyTask>>() {}.getType());
        // Gson returns null for the JSON literal null, and that case also becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /** Saves a task (replacing the one with the same id). */
    public static void saveDoneTask(MyTask task) {
        SharedPreferences sp = prefs();
        if (sp == null || task == null) return;
        List<MyTask> list = loadDoneTasksFromLocal();
        // Walking backwards means removing an index does not skip the entry after it. Every entry
        // with the id is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == task.getId()) list.remove(i);
        }
        // The task goes to the end; for example, saving id 7 again when the list is [7, 9] gives
        // [9, 7].
        list.add(task);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so an
        // immediate load sees the new list.
        sp.edit().putString(KEY_DONE, new Gson().toJson(list)).apply();
    }
}
