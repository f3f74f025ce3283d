/*
 * Reads device info and tuid strings from the InnoMain SDK for a context, and returns the string 0
 * without calling the SDK when the context is null.
 */
package com.norvarel.cydarex.utils;

import android.content.Context;

import com.inno.innosdk.pb.InnoMain;

public class InnoTkUtil {
    public static String getInnoInfo(Context context){
        if(context == null) {
            return "0";
        } else {
            return InnoMain.loadInfo(context);
        }
    }

    public static String getInnoTuid(Context context) {
        if(context == null) return "0";
        else
            return InnoMain.loadTuid(context);
    }
}
