/*
 * Wraps Android runtime permission requests for either an Activity or a support Fragment, and adds
 * static helpers for explanation dialogs, opening the settings page and a JSON permission status.
 * requestPermissions checks each permission, asks the system only for those not yet granted, and
 * stores the listener under the request code. The host must forward its onRequestPermissionsResult
 * here. That method finds the listener, calls onGranted or onDenied and removes it. The hosts are
 * held through WeakReference, so this manager does not keep them alive. The static dialog helpers
 * all build their text and share one dialog routine whose positive button opens the app's
 * permission page.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.setting.PermissionPageUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.model.PermissionForH5Model;
import com.selvirel.video.qkdbase.permission.FloatPermissionHelper;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 成员变量持有 Activity 引用
 */
public class PermissionManager {

    /**
     * Each constructor sets exactly one of activityRef and fragmentRef and leaves the other null,
     * and the null tests below rely on that.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    /**
     * Listeners waiting for a result, keyed by request code; reusing a code that is still pending
     * replaces the earlier listener.
     */
    private SparseArray<OnPermissionListener> listeners;

    public PermissionManager(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        listeners = new SparseArray<OnPermissionListener>();
    }

    public PermissionManager(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        listeners = new SparseArray<OnPermissionListener>();
    }

    /**
     * 申请单个或多个权限，并且带有回调
     *
     * @param permissions 如果全部已授予，则直接回调权限已授予
     */
    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        // Passes its arguments to requestPermissions2 without changes.
        requestPermissions2(permissions, requestCode, listener);
    }

    /**
     * Example: for CAMERA and RECORD_AUDIO with CAMERA already granted, only RECORD_AUDIO is
     * requested. If both are granted, no system dialog appears, nothing is stored and onGranted
     * runs at once. An empty array takes that same direct path.
     */
    public void requestPermissions2(String[] permissions, int requestCode, OnPermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(getContext(), permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.size() > 0) {
            // The listener is stored before the system request, so the result callback can find it
            // under this code.
            listeners.put(requestCode, listener);
            // The Activity host is tried first. Exceptions from the request go to CrashReport and
            // are not rethrown, and the stored listener then waits for a result.
            try {
                if (activityRef != null) {
                    ActivityCompat.requestPermissions(activityRef.get(), deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else if (fragmentRef != null) {
                    fragmentRef.get().requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else if (listener != null) {
            listener.onGranted();
        }
    }

    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults,
            boolean showTip,
            boolean needNotice) {
        // Results for request codes with no stored listener return early, so codes requested
        // through other paths pass through untouched.
        if (listeners.indexOfKey(requestCode) < 0) {
            return;
        }
        boolean deny = false;
        String permissionDeny = "";
        // A null or empty result array returns here, and the listener stays stored for that code.
        if (grantResults == null || grantResults.length < 1) {
            // 好像会有空
            return;
        }
        // A single non-granted entry makes the whole request count as denied. For example, results
        // {GRANTED, DENIED} end in onDenied. The grantResults and permissions arrays are read with
        // the same index, and permissionDeny ends up holding the last denied permission.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deny = true;
                if (fragmentRef != null) {
                    fragmentRef.get().shouldShowRequestPermissionRationale(permissions[i]);
                } else if (activityRef != null) {
                    ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), permissions[i]);
                }
                permissionDeny = permissions[i];
            }
        }
        OnPermissionListener listener = listeners.get(requestCode);
        if (!deny) {
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            if (listener != null) {
                listener.onDenied();
            }
        }
        // Removing the listener after it runs means each stored request code reports only once.
        listeners.remove(requestCode);
    }

    /**
     * A stored false under key_should_show_permission_alert, which the ignore button writes, skips
     * the dialog and reports denial straight away. Both buttons report onDenied. The positive one
     * also opens the permission page and, when showTip is true, calls
     * ActivityTaskManager.finishAll.
     */
    private void showPermissionAlert(boolean showTip, OnPermissionListener listener) {
        if (!SpUtil.getBoolean("key_should_show_permission_alert", true)) {
            if (listener != null) {
                listener.onDenied();
            }
            return;
        }
        Context context = getContext();
        // A finishing Activity gets no dialog, and the listener is not called in that case.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("为了正常识别手机设备和运营商网络，保证非WiFi情况下视频播放流量使用提醒，请您允许" + StringUtils.getString(R.string.app_name) + "使用电话权限。");
        // 取消按钮
        builder.setNegativeButton("忽略", (dialog, which) -> {
            SpUtil.putBoolean("key_should_show_permission_alert", false);
            if (listener != null) {
                listener.onDenied();
            }
            dialog.dismiss();
        });
        // 确认按钮
        builder.setPositiveButton("去允许", (dialog, which) -> {
            if (listener != null) {
                listener.onDenied();
            }
            openAppSettings();
            dialog.dismiss();
            if (showTip) {
                ActivityTaskManager.finishAll();
            }
        });
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * Storage and location permissions share one label per pair; unlisted permissions get no
     * label.
     */
    private String getPermissionName(String permission) {
        String permissionName = "";
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionName = "文件读写";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionName = "定位";
                break;
            case Manifest.permission.CAMERA:
                permissionName = "拍照";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionName = "录音";
                break;
            default:
                break;
        }
        return permissionName;
    }

    private Context getContext() {
        // For a Fragment host this gives the fragment's Activity, which is null while the fragment
        // is not attached.
        return activityRef == null ? fragmentRef.get().getActivity() : activityRef.get();
    }

    /**
     * Each of these show*Dialog helpers only builds a feature-specific sentence with the app name
     * from resources and passes it to showPermissionDialog.
     */
    public static void showStoragePermissionDialog(Context context) {
        String description = "为保障分享功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'读写手机存储'权限";
        showPermissionDialog(context, description);
    }

    public static void showAudioPermissionDialog(Context context) {
        String description = "为保障语音输入功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'读写录音'权限";
        showPermissionDialog(context, description);
    }

    public static void showPaymentPermissionDialog(Context context) {
        String description = "为保障支付功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'读写手机存储、获取手机信息'权限";
        showPermissionDialog(context, description);
    }

    public static void showFloatPermissionDialog(Context context) {
        String description = "为保障手机加速功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'悬浮窗'权限";
        showPermissionDialog(context, description);
    }

    public static void showSpeedPermissionDialog(Context context) {
        String description = "为保障手机加速功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的权限";
        showPermissionDialog(context, description);
    }

    public static void showVideoPermissionDialog(Context context) {
        String description = "为保障发布视频功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'读写手机存储'权限";
        showPermissionDialog(context, description);
    }

    public static void showDynamicPermissionDialog(Context context) {
        String description = "为保障发布动态功能的正常使用，请打开" + StringUtils.getString(R.string.app_name) + "的'读写手机存储'权限";
        showPermissionDialog(context, description);
    }

    /**
     * A null context or a finishing Activity gets no dialog. Buttons are recolored after show()
     * because an AlertDialog creates its buttons only when shown; the null checks guard against a
     * button that does not exist.
     */
    public static void showPermissionDialog(Context context, String description) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(description);
        // 取消按钮
        builder.setNegativeButton("忽略", (dialog, which) -> dialog.dismiss());
        // 确认按钮
        builder.setPositiveButton("去设置", (dialog, which) -> {
            openAppSettings();
            dialog.dismiss();
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
        if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        }
    }

    /**
     * This overload always uses the app-wide context from ContextUtil, while
     * openAppSettings(Context) falls back to it only when given null.
     */
    public static void openAppSettings() {
        PermissionPageUtils utils = new PermissionPageUtils(ContextUtil.getContext());
        utils.jumpPermissionPage();
    }

    public static void openAppSettings(Context context) {
        new PermissionPageUtils(context != null ? context : ContextUtil.getContext()).jumpPermissionPage();
    }

    /**
     * openSettings and gotoPermissionSetting are aliases of openAppSettings(Context).
     */
    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void gotoPermissionSetting(Context context) {
        openAppSettings(context);
    }

    /**
     * showStorageDeniedTip and showRecordDeniedTip are aliases of the storage and audio dialogs.
     */
    public static void showStorageDeniedTip(Context context) {
        showStoragePermissionDialog(context);
    }

    public static void showRecordDeniedTip(Activity activity) {
        showAudioPermissionDialog(activity);
    }

    /**
     * Sets each status as 1 when notifications or the overlay permission are enabled and 0
     * otherwise, then serializes the model. If anything throws, the trace is printed and the
     * method returns its initial value instead of JSON.
     */
    public static String getPermissionStatusJson() {
        String jsStr = "";
        try {
            PermissionForH5Model permissionModel = PermissionForH5Model.newInstance();
            int isOpenNotifyPermission = PushHelper.getInstance().isNotificationEnabled(ContextUtil.getContext()) ? 1 : 0;
            permissionModel.setNotifyPermisstionStatus(isOpenNotifyPermission);
            int isOpenFloatPermission = FloatPermissionHelper.hasPermission(ContextUtil.getContext()) ? 1 : 0;
            permissionModel.setFloatPermisstionStatus(isOpenFloatPermission);
            jsStr = JsonUtil.toJson(permissionModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsStr;
    }

    /**
     * For each request, one of these two callbacks runs: directly when everything is already
     * granted, or once when a matching result arrives.
     */
    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }
}
