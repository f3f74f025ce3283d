/*
 * Plain record of one download's state, written and read as one row by DownloadDao and updated by
 * DownloadMan.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

/** The saved state of one ad download. */
public class DownloadEntity {
    public String downloadKey;
    public String downloadUrl;
    public String storagePath;
    public String fileName;
    public String packageName;
    public long contentLength;
    public long currentLength;
    public int status;
}
