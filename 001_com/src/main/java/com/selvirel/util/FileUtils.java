package com.selvirel.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /** Returns whether the file was copied: false when nothing was copied or the copy failed. */
    public static boolean copyFile(String source, String outPath, Boolean replace) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(outPath)) {
            return false;
        }

        File inFile = new File(source);
        File outFile = new File(outPath);

        if (!inFile.exists()) {
            return false;
        }

        if (!inFile.isFile()) {
            return false;
        }

        if (!inFile.canRead()) {
            return false;
        }

        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }

        if (outFile.exists() && !replace) {
            return false;
        }

        if (outFile.exists() && replace) {
            outFile.delete();
        }

        try {
            FileInputStream fis = new FileInputStream(inFile);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] data = new byte[1024];
            int i = 0;

            while ((i = fis.read(data)) > 0) {
                fos.write(data, 0, i);
            }

            fis.close();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
