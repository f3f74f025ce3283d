package com.selvirel.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.norvarel.framework.core.common.App;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceUtil {
    private static String cachedDeviceId;
    public static final String KEY_UUID = "key_uuid";

    @SuppressLint("HardwareIds")
    public static String getDeviceId2(Context mContext) {

        String testDeviceId = TestDeviceIdManager.getInstance().getTestDeviceId();
        if (!TextUtils.equals(testDeviceId, "device_id_none")) {
            return testDeviceId;
        }

        if (TextUtils.isEmpty(cachedDeviceId) && mContext != null) {
            try {
                cachedDeviceId = ((TelephonyManager) mContext.getSystemService(Context
                        .TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null == cachedDeviceId) {
            cachedDeviceId = "";
        }
        return cachedDeviceId;
    }

    public static String getAndroidId(Context context) {
        String andoridId = "" + Settings.Secure.getString(context.getContentResolver(), Settings
                .Secure.ANDROID_ID);
        return andoridId;
    }

    /**
     * @return 设备信息 (品牌、型号、屏幕宽*高)
     */
    public static String getDeviceInfo(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        String brand = android.os.Build.MANUFACTURER;//手机品牌
        String deviceModel = android.os.Build.MODEL;
        String screenWidth = getScreenWidth(activity);
        String screenHeight = getScreenHeight(activity);
        stringBuilder.append("[brand=").append(brand)
                .append(",model=").append(deviceModel)
                .append(",ratio=").append(screenWidth).append("*").append(screenHeight)
                .append("]");
        return stringBuilder.toString();


    }

    /**
     * @param context 上下文
     * @return 固定返回 "0"
     */
    public static String getScreenRatio(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return "0";
        }
        String width = getScreenWidth(activity);

        return "0";
    }

    /**
     * @param activity 上下文
     * @return 屏幕宽度
     */
    public static String getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth * 1 + "";
    }

    /**
     * @param activity 上下文
     * @return 屏幕高度
     */
    public static String getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight * 1 + "";
    }

    public static String getConnectedWifiMac(ContextWrapper contextWrapper) {
        WifiManager wifiManager = (WifiManager) contextWrapper.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String getMacAddress2() {
        String macSerial = "";
        String line = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return readMacAddressFromFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface iF = interfaces.nextElement();
                        byte[] addr = iF.getHardwareAddress();
                        if (addr == null || addr.length == 0) {
                            continue;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        String mac = buf.toString();
                        if (iF.getName().equalsIgnoreCase("wlan0")) return mac;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return macSerial;
    }

    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        String info = Build.MODEL;
        return TextUtils.isEmpty(info) ? "" : info;
    }

    /**
     * 获取手机制造商
     */
    public static String getManufacturer() {
        String info = Build.MANUFACTURER;
        return TextUtils.isEmpty(info) ? "" : info;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(android.os.Build.BRAND);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(android.os.Build.BRAND);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }

    public static boolean isSamsung() {
        return "samsung".equals(android.os.Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equals(android.os.Build.MANUFACTURER);
    }

    public static String getUuid(Context context) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String result = SpUtil.getData(KEY_UUID, "");
        if (TextUtils.isEmpty(result)) {
            SpUtil.putData(KEY_UUID, uuid);
            return uuid;
        }
        return result;
    }

    /**
     * 获取运营商服务号码
     *
     * @param contextWrapper 上下文
     * @return 服务号码；无法识别的运营商返回原始运营商代码
     */
    public static String getCarrierServiceNumber(ContextWrapper contextWrapper) {
        String ProvidersName = null;
        TelephonyManager telephonyManager = (TelephonyManager) contextWrapper.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = telephonyManager.getSimOperator();
        if (IMSI != null) {
            if ("46000".equals(IMSI) || "46002".equals(IMSI) || "46007".equals(IMSI)) {
                ProvidersName = "10086";
            } else if ("46001".equals(IMSI)) {
                ProvidersName = "10010";
            } else if ("46003".equals(IMSI)) {
                ProvidersName = "10000";
            } else {
                ProvidersName = IMSI;
            }
        }


        return ProvidersName;
    }

    public static String getSimOperatorType(Context context) {
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission
                (Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null) {
                //中国移动
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals
                        ("46007")) {
                    return "1";
                }
                //中国联通
                else if (simOperator.equals("46001")) {
                    return "2";
                }
                //中国电信
                else if (simOperator.equals("46003")) {
                    return "3";
                }
            }
        } else {
            Log.e("adeaz-ads", "request permission READ_PHONE_STATE failed");
        }
        return "0";
    }

    /**
     * CDMA = 2;
     * GSM = 1;
     * NONE = 0;
     * SIP = 3;
     */
    public static String getPhoneType2(Context context) {
        if (context == null) {
            return "1";
        }
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission
                (Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            int phoneType = tm.getPhoneType();
            if (phoneType == 0) {
                return "1";
            } else {
                return "2";
            }
        } else {
            Log.e("adeaz-ads", "request permission READ_PHONE_STATE failed");
        }
        return "1";
    }

    public static String getEmuiVersion() {
        Class<?> c = null;
        String emuiVersion = "0";
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            emuiVersion = (String) get.invoke(c, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(emuiVersion)
                && emuiVersion.contains("EmotionUI_") && emuiVersion.length() >= 13) {

            return emuiVersion.substring(10, 13);
        }
        return emuiVersion;
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = null;
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (number != null && number.length() >= 11) {
                phoneNumber = number.trim().substring(number.length() - 11);
            }
        } catch (Exception e) {
            // if cutting the number fails, the raw number is returned
            phoneNumber = number;
            e.printStackTrace();
        }
        return phoneNumber;
    }

    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean result;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            result = true;
        } catch (Exception e) {
            result = false;
        }
        if (camera != null) {
            camera.release();
        }
        return result;
    }

    public static String readMacAddressFromFile(String path) throws Exception {
        FileReader fileReader = new FileReader(path);
        String macAddress = readAll(fileReader);
        fileReader.close();
        if (macAddress.isEmpty()) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iF = interfaces.nextElement();
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mac = buf.toString();
                    if (iF.getName().equalsIgnoreCase("wlan0")) return mac;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return macAddress;
    }

    public static String readAll(Reader reader) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[1024 * 4];
        int position = reader.read(buffer);
        while (position >= 0) {
            stringBuilder.append(buffer, 0, position);
            position = reader.read(buffer);
        }
        return stringBuilder.toString();
    }

    public static String getDeviceInfoJson(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                imei = tm.getDeviceId();
            }
            String macAddress = DeviceUtil.getDeviceMacAddress(context);
            jsonObject.put("mac", macAddress);
            if (TextUtils.isEmpty(imei)) {
                imei = macAddress;
            }
            if (TextUtils.isEmpty(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            jsonObject.put("device_id", imei);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            String macAddress = getWifiMacAddress(context);
            return macAddress;
        } else {
            String macAddress = getMacFromInterfaces();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getWifiMacAddress(context);
            }
            return macAddress;
        }
    }

    @TargetApi(9)
    private static String getMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if ("wlan0".equals(intf.getName()) || "eth0".equals(intf.getName())) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String macAddress = buf.toString();
                    return macAddress.toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable t) {
            // any failure means no address
        }

        return null;
    }

    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo wifiInfo = (WifiInfo) wifiManager.getConnectionInfo();
                return wifiInfo.getMacAddress();
            }
        } catch (Throwable e) {
            // any failure means no address
        }
        return "";
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextCompat = Class.forName("android.content.Context");
                Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", String.class);
                int result = (int) checkSelfPermission.invoke(context, permission);
                return (result == PackageManager.PERMISSION_GRANTED);
            } catch (Throwable e) {
                return false;
            }

        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
    }
    private static String getTelephonyInfo(String methodName, String id) throws MethodNotFoundException{
        TelephonyManager telephonyManager = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getMethod(methodName, int.class);
            Object[] params = new Object[m.getParameterTypes().length];
            if (m.getParameterTypes()[0].getSimpleName().equals("int")) {
                params[0] = Integer.valueOf(id);
            } else if (m.getParameterTypes()[0].getSimpleName().equals("long")) {
                params[0] = Long.valueOf(id);
            } else {
                params[0] = id;
            }
            Object invoke = m.invoke(telephonyManager, params);
            String ret = null;
            if (invoke != null) {
                ret = invoke.toString();
            }
            return ret;
        } catch (Exception e) {
            throw new DeviceUtil.MethodNotFoundException(methodName);
        }
    }
    public static String getSubscriberIds(){
        if (App.get() == null || ContextCompat.checkSelfPermission(App.get(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> imsiSet = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            try {
                String imsi = getTelephonyInfo("getSubscriberId", String.valueOf(i));
                if (!TextUtils.isEmpty(imsi)) {
                    if (!imsiSet.contains(imsi)) {
                        sb.append(imsi);
                        sb.append("_");
                        imsiSet.add(imsi);
                    }
                }
            } catch (DeviceUtil.MethodNotFoundException ignored) {
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }
    public static String getLatestMicroMsgId() {
        try {
            if (App.get() == null) {
                return null;
            }
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String strDir = getMicroMsgDirPath();
            File dir = new File(strDir);
            File[] files = dir.listFiles();
            if (files.length == 0) {
                return null;
            }

            String macth = "[A-Za-z0-9]{32}";
            Pattern pattern = Pattern.compile(macth);

            String latestName = null;
            long latest = 0;
            for (int i = 0; i < files.length; i++) {
                File fileTemp = files[i];
                String fileName = files[i].getName();
                if (pattern.matcher(fileName).matches()) {
                    long time = fileTemp.lastModified();
                    if (time > latest) {
                        latest = time;
                        latestName = fileName;
                    }
                }
            }

            if (!TextUtils.isEmpty(latestName)) {
                return latestName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getMicroMsgDirPath() {
        String path = "mnt" + File.separator + "sdcard"
                + File.separator + "tencent" + File.separator
                + "MicroMsg";

        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "tencent" + File.separator + "MicroMsg";
        } catch (Exception e) {
            // keep the default path
        }

        return path;
    }

    public static String getSourceType(){
        return "2";
    }
    private static class MethodNotFoundException extends Exception {
        MethodNotFoundException(String msg) {
            super(msg);
        }

        public static final long serialVersionUID = -3241033488141442594L;
    }

    public static String getDeviceCode(Context context) {
        return getDeviceId2(context);
    }
}
