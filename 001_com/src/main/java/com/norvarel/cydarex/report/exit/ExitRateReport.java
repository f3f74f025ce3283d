/*
 * Holds exit-rate extras in two places: an in-memory set of pending strings for this process, and
 * a single string stored in preferences under exitRateExtraKey. Callers add and remove pending
 * entries, join them into one comma-separated string, and save, check or clear the stored one.
 * Nothing in this class moves data from one store to the other.
 */
package com.norvarel.cydarex.report.exit;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 退出率上报
 */

public class ExitRateReport {
    static final String exitRateExtraKey = "key.exit.rate.report.extra";
    static Set<String> pendingExtras = new HashSet<>();

    public static boolean hasPendingExtras(){
        return pendingExtras != null && !pendingExtras.isEmpty();
    }

    public static boolean hasSavedExtra(){
        return !TextUtils.isEmpty(ExitRateReport.getSavedExtra());
    }

    public static String getSavedExtra(){
        return PreferenceUtil.getString(App.get(), exitRateExtraKey, "");
    }

    public static void saveExtra(String extra){
        PreferenceUtil.putString(App.get(), exitRateExtraKey, extra);
    }

    /**
     * Writes an empty string rather than removing the key, and hasSavedExtra reports that the same
     * as never saved.
     */
    public static void clearSavedExtra(){
        PreferenceUtil.putString(App.get(), exitRateExtraKey, "");
    }

    /**
     * Returns null, not an empty string, when nothing is pending; otherwise the entries are joined
     * by commas in HashSet iteration order, so {a, b} gives either a,b or b,a.
     */
    public static String joinPendingExtras(){
       if(pendingExtras == null || pendingExtras.isEmpty()){
           return null;
       }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = pendingExtras.iterator();
        while(iterator.hasNext()){
            String extra = iterator.next();
            if(TextUtils.isEmpty(extra)){
                continue;
            }
            builder.append(extra);
            if(iterator.hasNext()){
                builder.append(",");
            }
        }

        return builder.toString();
    }


    public static void addPendingExtra(String extra){
        // Null or empty extras are ignored, and the set drops duplicates, so adding the same extra
        // twice leaves one entry.
        if(pendingExtras == null || TextUtils.isEmpty(extra)){
            return;
        }
        pendingExtras.add(extra);
    }

    public static void removePendingExtra(String extra){
        if(pendingExtras == null || TextUtils.isEmpty(extra)){
            return;
        }
        pendingExtras.remove(extra);
    }
}
