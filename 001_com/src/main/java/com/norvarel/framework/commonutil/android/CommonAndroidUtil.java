/*
 * Static helpers that each read one device fact for a device report. The sources are Build fields,
 * a system property, Locale and TimeZone, system services, the sticky battery broadcast and files
 * under /proc and /sys. Most return strings so they can go straight into a report, and the file
 * reads and several service lookups fall back to "", "0" or false instead of throwing. The only
 * shared state is the per-process client id, created lazily under a lock.
 */
package com.norvarel.framework.commonutil.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/** Device facts of the device report; each answers "" (or false/0) when it cannot be read. */
public class CommonAndroidUtil {
    /**
     * Created on the first call of getClientUdid and kept only in memory, so each new process gets
     * a new id.
     */
    private static String clientUdid;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuAbi() {
        // SUPPORTED_ABIS lists ABIs in order of preference, so the first is the primary one; an
        // empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCpuAbi2() {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "";
    }

    public static String getSerialNumber() {
        // Reads the ro.serialno property through CommonSystemProp rather than from Build.
        return CommonSystemProp.get("ro.serialno");
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getKernelVersion() {
        String v = System.getProperty("os.version");
        return v == null ? "" : v;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getDensityDpi(Context context) {
        return String.valueOf(metrics(context).densityDpi);
    }

    public static String getDisplayDensity(Context context) {
        return String.valueOf(metrics(context).density);
    }

    public static String getResolution(Context context) {
        // Height comes first, then width: a 1080 by 2340 portrait screen gives "2340*1080". The
        // numbers swap when the display is rotated, since the metrics follow the current
        // orientation.
        return metrics(context).heightPixels + "*" + metrics(context).widthPixels;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimezone() {
        // The raw offset in whole hours, ignoring daylight saving. Integer division truncates, so
        // a +5:30 zone gives "5" and a -3:30 zone gives "-3".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    public static String getTimezoneName() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimezoneOffset() {
        // The current offset in seconds, daylight saving included; for example, +5:30 gives
        // "19800".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
    }

    public static String getOpenUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUuid(Context context) {
        return com.selvirel.util.DeviceUtil.getUuid(context);
    }

    /** A random id made once a process. */
    public static synchronized String getClientUdid() {
        if (clientUdid == null) {
            clientUdid = UUID.randomUUID().toString();
        }
        return clientUdid;
    }

    /**
     * With a prefix, returns the text after the first colon of the first matching line, trimmed,
     * so "Hardware : ABC" gives "ABC". A matching line with no colon is returned whole, because
     * indexOf gives -1 and the substring starts at 0. Without a prefix, returns the first line
     * trimmed. A missing file, a read error or no matching line gives "".
     */
    private static String firstLine(String path, String prefix) {
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (prefix == null || line.startsWith(prefix)) {
                    return prefix == null ? line.trim() : line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getCpuModel() {
        String hw = firstLine("/proc/cpuinfo", "Hardware");
        // Falls back to the first "model name" line when there is no non-empty Hardware value.
        return hw.isEmpty() ? firstLine("/proc/cpuinfo", "model name") : hw;
    }

    public static String getCpuFrequency() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
    }

    public static String getCpuFrequencyInfo() {
        // Max then min frequency of cpu0, as in "2000000,300000"; an unreadable file leaves its
        // side empty, as in ",300000".
        return getCpuFrequency() + "," + firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", null);
    }

    /** Milliseconds since boot. */
    public static String getBootInfo() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /** Total memory in bytes. */
    public static String getMemory() {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) com.norvarel.framework.core.common.App.get().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return String.valueOf(info.totalMem);
        } catch (Exception e) {
            return "";
        }
    }

    /** Number of running processes the app can see. */
    public static String getProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Counts only the processes the system lets this app see; a null manager or process list
        // gives "0".
        return am == null || am.getRunningAppProcesses() == null ? "0" : String.valueOf(am.getRunningAppProcesses().size());
    }

    public static String getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The sim state number and the operator code joined by a comma.
        return tm == null ? "" : tm.getSimState() + "," + tm.getSimOperator();
    }

    public static boolean getGravityInfo(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
    }

    public static boolean getGpsState(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static Intent battery(Context context) {
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast,
        // or null if there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Tenths of a degree Celsius. */
    public static String getBatteryTemperature(Context context) {
        Intent i = battery(context);
        // 0 when the broadcast lacks the extra; 250 means 25.0 degrees.
        return i == null ? "" : String.valueOf(i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
    }

    /** Millivolts. */
    public static String getBatteryVoltage(Context context) {
        Intent i = battery(context);
        return i == null ? "" : String.valueOf(i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
    }

    /** "1" when the build looks like an emulator. */
    public static String getEmulatorFlag(Context context) {
        // A match on any one of these Build checks gives "1", and the context argument is not
        // used.
        boolean emu = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        return emu ? "1" : "0";
    }

    /** "1" when emulator files are present. */
    public static String getEmulatorFileFlag(Context context) {
        // Checks only whether the two files exist; the context argument is not used.
        return new File("/dev/qemu_pipe").exists() || new File("/system/lib/libc_malloc_debug_qemu.so").exists() ? "1" : "0";
    }
}
