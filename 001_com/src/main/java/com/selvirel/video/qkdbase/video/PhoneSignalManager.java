/*
 * Reports a coarse signal level for the current network through one OnPhoneStateChangeListener.
 * startListening stores the listener, subscribes to EventBus and takes a first reading. Wi-Fi RSSI
 * is read once and sorted into a level. Cellular strength comes from a PhoneStateListener that
 * works out the level again on every strength change. Network change events then switch between
 * the Wi-Fi, cellular and no-network paths, removing the cellular listener before leaving that
 * path; stateListener, telephonyManager and phoneStateListener are shared by these paths, and
 * stopListening clears all three.
 */
package com.selvirel.video.qkdbase.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机信号强度
 */
public class PhoneSignalManager {

    /**
     * Operator codes compared against TelephonyManager.getNetworkOperator(); the three groups use
     * different readings in the signal callback and different thresholds in resolveSignalState.
     */
    private static final String OPERATOR_MOBILE_46000 = "46000";

    private static final String OPERATOR_MOBILE_46002 = "46002";

    private static final String OPERATOR_MOBILE_46007 = "46007";

    private static final String OPERATOR_UNICOM_46001 = "46001";

    private static final String OPERATOR_UNICOM_46006 = "46006";

    private static final String OPERATOR_TELECOM_46003 = "46003";

    private static final String OPERATOR_TELECOM_46005 = "46005";

    private static final String OPERATOR_TELECOM_46011 = "46011";

    /**
     * Receives every reading; it is null before startListening and after stopListening, and each
     * reporting path checks it before calling.
     */
    private OnPhoneStateChangeListener stateListener;
    /**
     * Kept between calls so stopCellularListening can unregister phoneStateListener from the same
     * manager it was registered with.
     */
    private TelephonyManager telephonyManager;
    /**
     * Current cellular callback, or null when none is registered; at most one is registered at a
     * time because updateCellularSignal first calls stopCellularListening.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Does nothing when there is no application context or no listener. Calling it again is
     * allowed: the EventBus check avoids a second registration and the new listener replaces the
     * old one.
     */
    public void startListening(OnPhoneStateChangeListener listener) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must be set before the update calls below, because updateWifiSignal returns early and
        // the cellular callback reports nothing while stateListener is null.
        stateListener = listener;

        // The first reading follows the network type string: Wi-Fi and 2G/3G/4G go to their
        // readers, no network reports NONE and any other type reports UNKNOWN, both of these with
        // a null state.
        String networkType = NetworkUtil.getNetworkType(ContextUtil.getContext());
        if (TextUtils.equals(networkType, NetworkType.NETWORK_WIFI.toString())) {
            updateWifiSignal();
        } else if (TextUtils.equals(networkType, NetworkType.NETWORK_NO.toString())) {
            listener.onSignalStateChanged(Type.NONE, null);
        } else if (TextUtils.equals(networkType, NetworkType.NETWORK_4G.toString())
                || TextUtils.equals(networkType, NetworkType.NETWORK_3G.toString())
                || TextUtils.equals(networkType, NetworkType.NETWORK_2G.toString())) {
            updateCellularSignal();
        } else {
            listener.onSignalStateChanged(Type.UNKNOWN, null);
        }
    }

    /**
     * Unregisters from EventBus and from TelephonyManager, then drops all three references, so
     * later events or signal callbacks have nowhere to report.
     */
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        stateListener = null;
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        telephonyManager = null;
        phoneStateListener = null;
    }

    /**
     * Delivered on the main thread. State 1002 drops the cellular listener and reports NONE, 1001
     * drops it and takes one Wi-Fi reading, 1003 starts cellular listening again, and any other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (event.getState() == 1002) {
            stopCellularListening();
            if (stateListener != null) {
                stateListener.onSignalStateChanged(Type.NONE, null);
            }
        } else if (event.getState() == 1001) {
            stopCellularListening();
            updateWifiSignal();
        } else if (event.getState() == 1003) {
            // Each call unregisters the previous PhoneStateListener, then registers a new one.
            updateCellularSignal();
        }
    }

    /**
     * Takes a single RSSI reading and reports it as WIFI; there is no ongoing Wi-Fi listener, so a
     * new reading needs another call.
     */
    @SuppressLint("MissingPermission")
    private void updateWifiSignal() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }

        if (stateListener == null) {
            return;
        }

        // If the RSSI read throws, strength stays 1 and the level is reported as UNKNOWN with a
        // null state.
        int strength = 1;

        try {
            WifiManager localWifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            strength = localWifiManager.getConnectionInfo().getRssi();
        } catch (Throwable th) {

        }

        // Each bucket is 10 dBm wide and excludes its upper bound, e.g. -65 falls in [-70, -60)
        // and reports GOOD, while -60 itself reports GREAT. Zero, positive values other than 1,
        // and anything below -100 report WIFI with NONE_OR_UNKNOWN.
        if (strength >= -60 && strength < 0) {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_GREAT);
        } else if (strength >= -70 && strength < -60) {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_GOOD);
        } else if (strength >= -80 && strength < -70) {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_MODERATE);
        } else if (strength >= -90 && strength < -80) {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_POOR);
        } else if (strength >= -100 && strength < -90) {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_BAD);
        } else if (strength == 1) {
            stateListener.onSignalStateChanged(Type.UNKNOWN, null);
        } else {
            stateListener.onSignalStateChanged(Type.WIFI, State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN);
        }
    }

    /**
     * Registers a fresh PhoneStateListener for signal strength; the system calls it back with
     * readings, so results arrive later rather than from this method.
     */
    private void updateCellularSignal() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }

        // Removes any earlier callback first, so repeated calls never leave two listeners
        // reporting.
        stopCellularListening();

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return;
        }

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // The LTE branches below read numbers out of the space-separated text form of
                // SignalStrength by token index.
                String signalInfo = signalStrength.toString();
                String[] params = signalInfo.split(" ");

                // stopListening may have cleared the field while this callback was still
                // registered, so the manager is fetched again from the captured context.
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                }

                if (telephonyManager == null) {
                    return;
                }

                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator == null) {
                    networkOperator = "";
                }

                // Stays GREAT for an operator code outside the three groups, including an empty
                // one, so those networks are reported as TRAFFIC with GREAT.
                State strengthState = State.SIGNAL_STRENGTH_GREAT;

                switch (networkOperator) {
                    case OPERATOR_MOBILE_46000:
                    case OPERATOR_MOBILE_46002:
                    case OPERATOR_MOBILE_46007:
                        int dBm = 0;
                        if (telephonyManager.getNetworkType()
                                == TelephonyManager.NETWORK_TYPE_LTE) {
                            // Default kept when token 11 is missing or not a number; 12 resolves
                            // to GREAT.
                            dBm = 12;

                            try {
                                dBm = Integer.parseInt(params[11]);
                            } catch (Throwable th) {

                            }
                        } else {
                            // Outside LTE this group passes the GSM value unchanged, and
                            // resolveSignalState grades it on the ASU scale (e.g. 9 gives
                            // MODERATE).
                            dBm = signalStrength.getGsmSignalStrength();
                        }
                        strengthState = resolveSignalState(networkOperator, dBm);
                        break;
                    case OPERATOR_UNICOM_46001:
                    case OPERATOR_UNICOM_46006:
                        // Default kept when token 9 cannot be parsed; -1 resolves to GREAT for
                        // this group.
                        dBm = -1;
                        if (telephonyManager.getNetworkType()
                                == TelephonyManager.NETWORK_TYPE_LTE) {
                            try {
                                dBm = Integer.parseInt(params[9]);
                            } catch (Throwable th) {

                            }
                        } else {
                            // Converts the GSM value to dBm as 2 × value − 113, e.g. 15 becomes
                            // -83, which this group's thresholds grade as MODERATE.
                            dBm = 2 * signalStrength.getGsmSignalStrength() - 113;
                        }
                        strengthState = resolveSignalState(networkOperator, dBm);
                        break;
                    case OPERATOR_TELECOM_46003:
                    case OPERATOR_TELECOM_46005:
                    case OPERATOR_TELECOM_46011:
                        // This group uses the CDMA dBm reading on every network type, e.g. -80
                        // grades as MODERATE.
                        dBm = signalStrength.getCdmaDbm();
                        strengthState = resolveSignalState(networkOperator, dBm);
                        break;
                }

                if (stateListener != null) {
                    stateListener.onSignalStateChanged(Type.TRAFFIC, strengthState);
                }
                super.onSignalStrengthsChanged(signalStrength);
            }
        };

        // Only signal-strength changes are requested, so the callback above is the only one that
        // fires.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Unregisters the callback but, unlike stopListening, keeps telephonyManager.
     */
    private void stopCellularListening() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    /**
     * Grades a reading into the six-level State with per-group thresholds checked from strongest
     * down, so the first lower bound met wins. The first two cases take dBm values, the last case
     * takes the GSM/LTE value, and codes outside the groups return GREAT.
     */
    private State resolveSignalState(String networkOperatorCode, int signalStrength) {
        State strengthState = State.SIGNAL_STRENGTH_GREAT;
        switch (networkOperatorCode) {
            case OPERATOR_TELECOM_46003:
            case OPERATOR_TELECOM_46005:
            case OPERATOR_TELECOM_46011:
                // Example: -90 fails -65, -75 and -85 but meets -95, so it grades POOR; anything
                // below -105 is NONE_OR_UNKNOWN.
                if (signalStrength >= -65) {
                    strengthState = State.SIGNAL_STRENGTH_GREAT;
                } else if (signalStrength >= -75) {
                    strengthState = State.SIGNAL_STRENGTH_GOOD;
                } else if (signalStrength >= -85) {
                    strengthState = State.SIGNAL_STRENGTH_MODERATE;
                } else if (signalStrength >= -95) {
                    strengthState = State.SIGNAL_STRENGTH_POOR;
                } else if (signalStrength >= -105) {
                    strengthState = State.SIGNAL_STRENGTH_BAD;
                } else {
                    strengthState = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                }
                break;
            case OPERATOR_UNICOM_46001:
            case OPERATOR_UNICOM_46006:
                // Narrower top bands than the previous case: -78 grades GOOD here but MODERATE
                // there.
                if (signalStrength >= -75) {
                    strengthState = State.SIGNAL_STRENGTH_GREAT;
                } else if (signalStrength >= -80) {
                    strengthState = State.SIGNAL_STRENGTH_GOOD;
                } else if (signalStrength >= -85) {
                    strengthState = State.SIGNAL_STRENGTH_MODERATE;
                } else if (signalStrength >= -95) {
                    strengthState = State.SIGNAL_STRENGTH_POOR;
                } else if (signalStrength >= -100) {
                    strengthState = State.SIGNAL_STRENGTH_BAD;
                } else {
                    strengthState = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                }
                break;
            case OPERATOR_MOBILE_46000:
            case OPERATOR_MOBILE_46002:
            case OPERATOR_MOBILE_46007:
                // 按 ASU 值划分，99 表示未知
                if (signalStrength <= 2 || signalStrength == 99) {
                    strengthState = State.SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                } else if (signalStrength >= 12) {
                    strengthState = State.SIGNAL_STRENGTH_GREAT;
                } else if (signalStrength >= 10) {
                    strengthState = State.SIGNAL_STRENGTH_GOOD;
                } else if (signalStrength >= 8) {
                    strengthState = State.SIGNAL_STRENGTH_MODERATE;
                } else if (signalStrength >= 5) {
                    strengthState = State.SIGNAL_STRENGTH_POOR;
                } else {
                    strengthState = State.SIGNAL_STRENGTH_BAD;
                }
                break;
        }
        return strengthState;
    }

    /**
     * state is null whenever type is NONE or UNKNOWN.
     */
    public interface OnPhoneStateChangeListener {
        /**
         * 手机信号或者wifi信号强度变化
         *
         * @param type  类型
         * @param state 状态
         */
        void onSignalStateChanged(Type type, State state);
    }

    public enum Type {
        /**
         * Wi-Fi信号状态
         */
        WIFI,
        /**
         * 流量信号状态
         */
        TRAFFIC,
        /**
         * 无网
         */
        NONE,
        /**
         * 未知
         */
        UNKNOWN
    }

    public enum State {
        /**
         * 信号（极好）
         */
        SIGNAL_STRENGTH_GREAT(5),
        /**
         * 信号（好）
         */
        SIGNAL_STRENGTH_GOOD(4),
        /**
         * 信号（一般）
         */
        SIGNAL_STRENGTH_MODERATE(3),
        /**
         * 信号（差）
         */
        SIGNAL_STRENGTH_POOR(2),
        /**
         * 信号（极差）
         */
        SIGNAL_STRENGTH_BAD(1),
        /**
         * 未知
         */
        SIGNAL_STRENGTH_NONE_OR_UNKNOWN(0);

        /**
         * Numeric level from 0 for NONE_OR_UNKNOWN up to 5 for GREAT, one step per level.
         */
        int value;

        State(int value) {
            this.value = value;
        }
    }
}
