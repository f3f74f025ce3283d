/*
 * Extracts every entry of a zip stream under a target directory, creating directories as needed,
 * and closes the input when done. Each entry path is made canonical and checked against the root
 * before anything is written.
 */
package com.norvarel.framework.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip stream into a directory. */
public class ZipUtil {
    /**
     * Throws on I/O errors and returns true only when every entry was extracted.
     */
    public static boolean UnZipFile(InputStream zip, String dir) throws Exception {
        File root = new File(dir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(zip)) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(root, e.getName()).getCanonicalFile();
                // An entry resolving outside the root, e.g. "../x", stops extraction and returns
                // false; entries written before it stay.
                if (!out.equals(root) && !out.getPath().startsWith(root.getPath() + File.separator)) {
                    return false;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // File entries may come before any entry for their directory, so each file's
                // parents are created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // in.read returns only the current entry's bytes and stops at its end.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
