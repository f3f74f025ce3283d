/*
 * Stores and reads small text files in an "hl" folder under a per-package storage root worked out
 * once when the class loads. Writes create the folder and file as needed and overwrite any earlier
 * content. Reads return null when the folder or file is missing or reading fails. Both methods
 * swallow exceptions and print them instead of throwing.
 */
package com.norvarel.qu.open.utlis;

import android.os.Environment;

import com.norvarel.qu.open.QApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils {
    /**
     * Static initializers run in declaration order, so baseDir is set before cacheDir uses it.
     * Loading the class needs QApp's instance to be available.
     */
    private static String baseDir = getStorageRoot();
    private static String cacheDir = baseDir + "/hl/";
    public static void writeFile(String fileName, String content) {
        FileOutputStream fos = null;
        ByteArrayInputStream bis = null;
        try {
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders of the cache folder.
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // getBytes uses the platform default charset, which readFile also uses to decode.
            bis = new ByteArrayInputStream (content.getBytes());
            // Opening without append mode truncates the file, so each write replaces the old
            // content.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            // Failures are only printed; the caller gets no sign that the write did not happen.
            e.printStackTrace();
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static String readFile(final String fileName) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        File dir = new File(cacheDir);
        // A missing cache folder, or a path that is not a folder, gives null.
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }
        // The filter keeps only an exact name match, so at most one file is found.
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return fileName.equals(filename);
            }
        });
        // null when listing fails or no file has that name.
        if (files == null || files.length <= 0) {
            return null;
        }

        try {
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(files[0]);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // Decodes with the platform default charset, matching how writeFile encoded the text.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so a failed read gives null like a missing file.
        return null;
    }

    private static String getStorageRoot(){
        // This relative fallback, with no leading separator, is kept only if the external storage
        // lookup below throws.
        String sdcardPath = "mnt" + File.separator  + "sdcard" + File.separator + QApp.getInstance().getContext().getPackageName();
        try {
            // On success the root becomes the external storage directory plus the package name,
            // e.g. "<external>/com.example.app".
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + QApp.getInstance().getContext().getPackageName();
        }catch (Exception e){
            //ignore;
        }
        return sdcardPath;
    }
}
