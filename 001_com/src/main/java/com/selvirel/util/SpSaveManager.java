/*
 * Buffers preference writes in a map while the save mode is on, so SpUtil can read them back
 * before they reach disk. The map is also the lock for both the buffer and the mode flag. SpUtil
 * asks hold first, and a false answer means the caller must write to disk itself.
 */
package com.selvirel.util;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The "new save mode" (cold-start flag key_sp_save_model): writes are held in memory and written
 * together when an activity stops; in the old mode each write goes to disk at once.
 */
public class SpSaveManager {

    private static final String KEY_SAVE_MODEL = "key_sp_save_model";
    private static final SpSaveManager INSTANCE = new SpSaveManager();
    private final Map<String, Object> pending = new HashMap<>();
    private boolean holding;

    public static SpSaveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Re-reads the save mode and writes out whatever is held.
     */
    public void resetCacheSize() {
        syncToDisk();
        // Flushes before re-reading, so held values are not stranded if the mode turns off. The
        // flag is read raw from getAll, so a boolean, an integer 1, or the text "1" or "true" all
        // switch it on.
        Object flag = SpUtil.prefs().getAll().get(KEY_SAVE_MODEL);
        synchronized (pending) {
            holding = Boolean.TRUE.equals(flag) || (flag instanceof Integer && (Integer) flag == 1)
                    || "1".equals(flag) || "true".equals(flag);
        }
    }

    public void syncToDisk() {
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = SpUtil.prefs().edit();
            for (Map.Entry<String, Object> entry : pending.entrySet()) {
                SpUtil.write(editor, entry.getKey(), entry.getValue());
            }
            pending.clear();
            editor.apply();
        }
    }

    boolean hold(String key, Object value) {
        synchronized (pending) {
            // Removing any held value here stops an older buffered write from shadowing the direct
            // write or removal the caller now makes.
            if (!holding || value == null) {
                pending.remove(key);
                return false;
            }
            pending.put(key, value);
            return true;
        }
    }

    Object getPending(String key) {
        synchronized (pending) {
            return pending.get(key);
        }
    }

    void drop(String key) {
        synchronized (pending) {
            pending.remove(key);
        }
    }
}
