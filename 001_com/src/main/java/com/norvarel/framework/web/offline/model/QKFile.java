/*
 * A mutable record whose flags both start true, so a new entry counts unless one is cleared.
 */
package com.norvarel.framework.web.offline.model;

import java.io.File;

/** A file of the offline cache, with its size; selected files count toward the cache size. */
public class QKFile {
    public File file;
    public long size;
    public boolean checkExist = true;
    public boolean selected = true;
}
