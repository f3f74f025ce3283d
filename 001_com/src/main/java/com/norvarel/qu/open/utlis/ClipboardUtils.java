/*
 * Writes plain text to the system clipboard and reads the first clip item back as text, giving an
 * empty string when there is none.
 */
package com.norvarel.qu.open.utlis;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copyToClipboard(Context context,String newPlainText){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // The clip is created with a null label; only the text is set.
        ClipData clipData = ClipData.newPlainText(null, newPlainText);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static String getClipboardText(Context context){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // An empty clipboard, or a first item without text, such as a URI-only clip, returns ""
        // rather than null.
        if (clipboardManager.hasPrimaryClip()) {
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }
}
