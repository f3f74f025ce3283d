/*
 * Static helpers for screen metrics, image sizes, package and process info, and big- or
 * little-endian conversion between ints, longs and byte arrays. intToBytes with length 1, 2 or 4
 * writes the big-endian bytes that bytesToInt reads back. getImageSizes relies on
 * getImageDimensions, which reads only the image header.
 */
package com.brinotia.innotechchat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

public class CommonUtils {

    /**
     * 获取设备屏幕真实宽度
     */
    public static int getScreenWidth() {
        // Uses the system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads big-endian, so {0x01, 0x02} gives 258. Any length other than 1 or 2 is read as four
     * bytes, so the array then needs at least four.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes.length == 1) {
            return bytes[0] & 0xFF;
        } else if (bytes.length == 2) {
            return ((bytes[0] & 0xFF) << 8)
                    | (bytes[1] & 0xFF);
        } else {
            return ((((bytes[0] & 0xFF) << 8)
                    | (bytes[1] & 0xFF)) << 8
                    | (bytes[2] & 0xFF)) << 8
                    | (bytes[3] & 0xFF);
        }
    }

    public static long bytesToLong(byte[] bytes, int position, boolean isBigEndian) {
        long value = 0;
        // Reads eight bytes starting at position, so position + 8 must not pass the array end.
        // Big-endian puts bytes[position] in the top byte (shift 56); little-endian puts it in the
        // bottom byte (shift 0). Bytes are sign-extended when widened: (byte)0x80 becomes
        // 0xFFFFFFFFFFFFFF80, and the 0xFF mask keeps only the eight bits for the current place.
        for (int i = 0; i < 8; i++) {
            // 计算当前字节是从最低位算起第几个字节
            int lowBytesOrdinal = isBigEndian ? 7 - i : i;
            // 计算当前字节的最低位超出最低位几个比特
            int totalMoveBits = lowBytesOrdinal << 3;
            // 获取当前字节
            long byteValue = bytes[position + i];
            // 计算当前字节每个比特位应放置的值
            long offsetVal = byteValue << totalMoveBits;
            // 计算当前字节应放置的值
            long fieldOffsetVal = 0xFFL << totalMoveBits;
            // 放置当前字节
            value |= (fieldOffsetVal & offsetVal);
        }
        return value;
    }

    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        // Returned when the package lookup fails.
        String versionName = "0.0.0";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 是否已滚动到底部
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // True when the visible extent plus the scroll offset reaches the full content range; for
        // example range 2000, extent 800 and offset 1200 counts as the bottom.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * int转byte
     *
     * @param length  1、2或者4
     */
    public static byte[] intToBytes(int targets, int length) {
        // 0x01020304 with length 4 gives {1, 2, 3, 4}, and with length 2 gives {3, 4}, keeping
        // only the low 16 bits. Any length other than 1 or 2 takes the four-byte branch.
        byte[] bytes = new byte[length];
        if (length == 1) {
            bytes[0] = (byte) (targets & 0xFF);
        } else if (length == 2) {
            bytes[0] = (byte) ((targets >>> 8) & 0xFF);
            bytes[1] = (byte) (targets & 0xFF);
        } else {
            bytes[0] = (byte) ((targets >>> 24) & 0xFF);
            bytes[1] = (byte) ((targets >>> 16) & 0xFF);
            bytes[2] = (byte) ((targets >>> 8) & 0xFF);
            bytes[3] = (byte) (targets & 0xFF);
        }
        return bytes;
    }

    public byte[] longToBytes(long targets, boolean isBigEndian) {
        byte[] target = new byte[8];
        // Mirrors bytesToLong: big-endian writes the top byte into target[0], little-endian writes
        // the bottom byte there.
        for (int i = 0; i < 8; i++) {

            // 计算当前字节是从最低位算起第几个字节
            int lowBytesOrdinal = isBigEndian ? 7 - i : i;
            // 计算当前字节的最低位超出最低位几个比特
            int totalMoveBits = lowBytesOrdinal << 3;
            // 取当前字节对应的比特
            long fieldOffsetVal = 0xFFL << totalMoveBits;

            // 将当前字节的值放入相应位置
            long targetVal = targets & fieldOffsetVal;
            targetVal = targetVal >> totalMoveBits & 0xFFL;
            target[i] = (byte) targetVal;
        }
        return target;
    }

    public static String[] getImageSizes(String imagePath) {
        int[] wh = getImageDimensions(imagePath);
        int width = wh[0];
        int height = wh[1];
        // Size in whole KB; files under 200 KB get back only their original size.
        long fileSize = new File(imagePath).length() / 1024;
        if (fileSize < 200) {
            return new String[]{width + "_" + height};
        }
        int max = height > width ? height : width;
        // Example: a 3200×2400 file of 500 KB has max 3200, so scaleHigh 0.5 gives 1600_1200 and
        // scaleLow 0.0375 gives 120_90, and three sizes are returned.
        if (max > 1600) {
            double scaleHigh = 1600 * 1.0 / max;
            double scaleLow = 120 * 1.0 / max;
            return new String[]{width + "_" + height, (int) (scaleHigh * width) + "_" + (int) (scaleHigh * height),
                    (int) (scaleLow * width) + "_" + (int) (scaleLow * height)};
        }
        // Between 120 and 1600 only a 120-pixel thumbnail is added, so 800×600 gives 800_600 and
        // 120_90. Below 120 only the original is returned.
        if (max >= 120 && max <= 1600) {
            double scaleLow = 120 * 1.0 / max;
            return new String[]{width + "_" + height, (int) (scaleLow * width) + "_" + (int) (scaleLow * height)};
        }
        return new String[]{width + "_" + height};
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        // Reads the default display's metrics through the Context's WindowManager.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        return height;
    }

    public static int[] getImageDimensions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap memory is allocated; if the file cannot be
        // decoded, outWidth and outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width, height};
    }

    /**
     * 判断是否在主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            String packName = context.getPackageName();
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                    // Matches the current pid against running processes whose name equals the
                    // package name, the default name of an app's main process. A null context or a
                    // missing process list gives false.
                    if (processInfo.pid == pid && packName.equals(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any lookup failure is printed and turned into null, which getAppVersionName handles.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
