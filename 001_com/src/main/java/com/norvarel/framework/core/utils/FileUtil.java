/*
 * Reads, writes, copies, measures and deletes files and directory trees by path, using UTF-8 for
 * text. Most methods report failure through their result (null or false) or skip silently, and
 * writeText alone throws. The recursive methods, deleteDir, copyDir and size, walk children with
 * listFiles, which gives null for a missing or unreadable directory.
 */
package com.norvarel.framework.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Plain file helpers of the web cache. */
public class FileUtil {

    public static boolean checkFileExist(String path) {
        // False for a null path instead of throwing.
        return path != null && new File(path).exists();
    }

    public static String readFileByLines(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            // readLine drops line endings and each line gets '\n' back, so "a\r\nb" reads as
            // "a\nb\n" and a file without a final newline gains one.
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // Any failure, a missing file included, returns null, while an empty file returns "".
            return null;
        }
        return sb.toString();
    }

    public static boolean writeFile(String content, String path, boolean append) {
        File f = new File(path);
        // Missing parent directories are created first; a bare file name has no parent and is
        // resolved against the working directory.
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f, append)) {
            // A null content is written as the four characters "null"; append false truncates the
            // file first.
            out.write(String.valueOf(content).getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the text over the file; fails with an IOException when it can't be written. */
    public static void writeText(File file, String text) throws IOException {
        // Always overwrites; the writer is closed even when write throws, and the IOException
        // reaches the caller.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            w.write(text);
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, for a file already gone, or when the delete fails, which includes a
        // non-empty directory.
        return file != null && file.exists() && file.delete();
    }

    /** Deletes a directory's contents, and the directory itself when deleteSelf. */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are always removed together with their contents; deleteSelf
                    // only governs the top directory. Failed deletes are ignored.
                    deleteDir(f.getAbsolutePath(), true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** Copies a directory tree into another, replacing files of the same name. */
    public static boolean copyDir(String from, String to) {
        File src = new File(from);
        File[] files = src.listFiles();
        if (files == null) {
            return false;
        }
        // Creates the target tree first; files already in the target that have no source
        // counterpart stay.
        new File(to).mkdirs();
        for (File f : files) {
            File dst = new File(to, f.getName());
            if (f.isDirectory()) {
                // The first failure stops the copy and returns false, leaving what was already
                // copied in place.
                if (!copyDir(f.getAbsolutePath(), dst.getAbsolutePath())) {
                    return false;
                }
            } else {
                try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks; the target file was truncated on opening, so a
                    // same-named file is replaced.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Size in bytes of a file or of all files under a directory. */
    public static long getFileSize(String path) {
        return size(new File(path));
    }

    private static long size(File f) {
        // A plain file gives its length; a missing path also lands here and File.length gives 0
        // for it.
        if (!f.isDirectory()) {
            return f.length();
        }
        long total = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                // Sums the lengths of every nested file; directory entries themselves add nothing.
                total += size(c);
            }
        }
        return total;
    }

    public static String getFileSuffix(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, so "a.b/c" gives "" and "x/y.tar.gz" gives "gz".
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
