package com.selvirel.video.qkdbase.update.provider;

import android.support.v4.content.FileProvider;

/**
 * FileProvider of downloaded APKs and shared images (authority: package name + ".updateApkProvider";
 * paths in res/xml/update_apk_paths.xml). getUriForFile is FileProvider's.
 */
public class UpdateApkProvider extends FileProvider {
}
