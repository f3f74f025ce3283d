/*
 * Finds a finished download of an ad's app by package name. It trusts the file only if the saved
 * status is complete and the file on disk still has the saved length, e.g. 5000 bytes saved and
 * 5000 bytes on disk.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;

import java.io.File;

public class DownloadFileUtils {
    /** The finished APK of the ad's app, or null. */
    public static File isDownloadFileExist(Context context, AdsObject ads) {
        if (ads == null) return null;
        DownloadEntity e = DownloadDao.getInstance(context).queryByPackageName(ads.getPackageName());
        if (e == null || e.status != DownloadMan.STATUS_COMPLETE) return null;
        File f = new File(e.storagePath, e.fileName);
        return f.exists() && f.length() == e.contentLength ? f : null;
    }
}
