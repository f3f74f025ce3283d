/*
 * Keeps the player's status icons current: a signal icon, a battery icon and a time text.
 * startStatusMonitoring creates the two listeners lazily, writes the time once, and registers
 * callbacks. Those callbacks turn each network type and signal strength, or each battery
 * percentage and charging flag, into an image level set on the given ImageView.
 * stopStatusMonitoring stops and drops both listeners, so the next start builds new ones.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.video.qkdbase.util.TimeStampUtils;

/**
 * 播放器状态信息管理
 */
public class VideoWidgetManager {

    /**
     * Signal icon levels: 0 for no network, 10–15 for mobile data and 20–25 for Wi-Fi. The tens
     * digit gives the network kind and the units digit the strength, with 5 meaning unknown.
     */
    private static final int NO_SIGNAL_LEVEL = 0;
    private static final int TRAFFIC_LEVEL_NONE = 10;
    private static final int TRAFFIC_LEVEL_BAD = 11;
    private static final int TRAFFIC_LEVEL_POOR = 12;
    private static final int TRAFFIC_LEVEL_MODERATE = 13;
    private static final int TRAFFIC_LEVEL_GOOD = 14;
    private static final int TRAFFIC_LEVEL_UNKNOWN = 15;

    private static final int WIFI_LEVEL_NONE = 20;
    private static final int WIFI_LEVEL_BAD = 21;
    private static final int WIFI_LEVEL_POOR = 22;
    private static final int WIFI_LEVEL_MODERATE = 23;
    private static final int WIFI_LEVEL_GOOD = 24;
    private static final int WIFI_LEVEL_UNKNOWN = 25;

    /**
     * Battery icon levels: 0–5 while charging and 10–15 otherwise, one step per band of charge.
     */
    private static final int BATTERY_CHARGING_LEVEL_0 = 0;
    private static final int BATTERY_CHARGING_LEVEL_1 = 1;
    private static final int BATTERY_CHARGING_LEVEL_2 = 2;
    private static final int BATTERY_CHARGING_LEVEL_3 = 3;
    private static final int BATTERY_CHARGING_LEVEL_4 = 4;
    private static final int BATTERY_CHARGING_LEVEL_5 = 5;
    private static final int BATTERY_LEVEL_0 = 10;
    private static final int BATTERY_LEVEL_1 = 11;
    private static final int BATTERY_LEVEL_2 = 12;
    private static final int BATTERY_LEVEL_3 = 13;
    private static final int BATTERY_LEVEL_4 = 14;
    private static final int BATTERY_LEVEL_5 = 15;

    /**
     * Created by the first start and nulled by stop. The lambdas registered on them capture the
     * views passed to that start.
     */
    private PhoneSignalManager signalManager;
    private BatteryStateManager batteryManager;

    private static class Holder {
        static final VideoWidgetManager instance = new VideoWidgetManager();
    }

    public static VideoWidgetManager getInstance() {
        return Holder.instance;
    }

    /**
     * Any of the views may be null: a null sigView or batteryView makes its callback return
     * without drawing, and a null text view skips the time text.
     */
    public void startStatusMonitoring(Context context,
                                      ImageView sigView,
                                      ImageView batteryView,
                                      TextView tvNetFlag) {
        if (signalManager == null) {
            signalManager = new PhoneSignalManager();
        }
        if (batteryManager == null) {
            batteryManager = new BatteryStateManager();
        }
        // Writes the current time once; later refreshes go through updateTime.
        updateTimeText(tvNetFlag);
        if (sigView != null) {
            sigView.setVisibility(View.VISIBLE);
        }
        signalManager.startListening((type, signalLevel) -> {
            if (sigView == null) {
                return;
            }
            // A null strength falls back to the unknown level of that network kind. A type other
            // than TRAFFIC, WIFI or NONE hides the icon, and after that only another
            // startStatusMonitoring call makes it visible again.
            switch (type) {
                case TRAFFIC:
                    if (signalLevel == null) {
                        sigView.setImageLevel(TRAFFIC_LEVEL_UNKNOWN);
                    } else {
                        switch (signalLevel) {
                            case SIGNAL_STRENGTH_BAD:
                                sigView.setImageLevel(TRAFFIC_LEVEL_BAD);
                                break;
                            case SIGNAL_STRENGTH_POOR:
                                sigView.setImageLevel(TRAFFIC_LEVEL_POOR);
                                break;
                            case SIGNAL_STRENGTH_MODERATE:
                                sigView.setImageLevel(TRAFFIC_LEVEL_MODERATE);
                                break;
                            case SIGNAL_STRENGTH_GOOD:
                                sigView.setImageLevel(TRAFFIC_LEVEL_GOOD);
                                break;
                            // NONE_OR_UNKNOWN maps to the "none" level 10, while a null strength
                            // or the default branch maps to 15.
                            case SIGNAL_STRENGTH_NONE_OR_UNKNOWN:
                                sigView.setImageLevel(TRAFFIC_LEVEL_NONE);
                                break;
                            default:
                                sigView.setImageLevel(TRAFFIC_LEVEL_UNKNOWN);
                                break;
                        }
                    }
                    break;
                case WIFI:
                    if (signalLevel == null) {
                        sigView.setImageLevel(WIFI_LEVEL_UNKNOWN);
                    } else {
                        switch (signalLevel) {
                            case SIGNAL_STRENGTH_BAD:
                                sigView.setImageLevel(WIFI_LEVEL_BAD);
                                break;
                            case SIGNAL_STRENGTH_POOR:
                                sigView.setImageLevel(WIFI_LEVEL_POOR);
                                break;
                            case SIGNAL_STRENGTH_MODERATE:
                                sigView.setImageLevel(WIFI_LEVEL_MODERATE);
                                break;
                            case SIGNAL_STRENGTH_GOOD:
                                sigView.setImageLevel(WIFI_LEVEL_GOOD);
                                break;
                            case SIGNAL_STRENGTH_NONE_OR_UNKNOWN:
                                sigView.setImageLevel(WIFI_LEVEL_NONE);
                                break;
                            default:
                                sigView.setImageLevel(WIFI_LEVEL_UNKNOWN);
                                break;
                        }
                    }
                    break;
                case NONE:
                    sigView.setImageLevel(NO_SIGNAL_LEVEL);
                    break;
                default:
                    sigView.setVisibility(View.GONE);
                    break;
            }
        });

        // Bands: exactly 100, then 80–99, 60–79, 40–59, 20–39, and everything below 20. For
        // example, 79% while charging gives level 3, and the same charge unplugged gives 13.
        batteryManager.startListening(context, (isCharging, level) -> {
            if (batteryView == null) {
                return;
            }
            // Only exactly 100 reaches the top level; a value above 100 falls into the 80 band.
            if (level == 100) {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_5 : BATTERY_LEVEL_5);
            } else if (level >= 80) {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_4 : BATTERY_LEVEL_4);
            } else if (level >= 60) {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_3 : BATTERY_LEVEL_3);
            } else if (level >= 40) {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_2 : BATTERY_LEVEL_2);
            } else if (level >= 20) {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_1 : BATTERY_LEVEL_1);
            } else {
                batteryView.setImageLevel(isCharging ?
                        BATTERY_CHARGING_LEVEL_0 : BATTERY_LEVEL_0);
            }
        });
    }

    /**
     * Each listener is stopped before it is dropped. A second call finds both null and does
     * nothing.
     */
    public void stopStatusMonitoring() {
        if (signalManager != null) {
            signalManager.stopListening();
            signalManager = null;
        }
        if (batteryManager != null) {
            batteryManager.stopListening();
            batteryManager = null;
        }
    }

    public void updateTime(TextView textView) {
        updateTimeText(textView);
    }

    /**
     * Writes the text from TimeStampUtils' current time into the given view; a null view is
     * ignored.
     */
    void updateTimeText(TextView tvNetFlag) {
        if (tvNetFlag == null) {
            return;
        }
        tvNetFlag.setText(TimeStampUtils.getInstance().getCurrentTimeText());
    }
}
