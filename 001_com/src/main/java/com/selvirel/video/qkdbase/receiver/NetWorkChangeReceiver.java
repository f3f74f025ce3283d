/*
 * Reacts to connectivity broadcasts by working out the current network type. It acts only when
 * that type differs from the type string NetworkUtil stored last time. On a change it stores the
 * new type and tells the player through reportNetworkToPlayer. It then refreshes the Wi-Fi info
 * and posts a NetWorkChangeEvent on the default EventBus.
 */
package com.selvirel.video.qkdbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangeReceiver extends  BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // The detected type is compared as a string with the stored value, so repeated broadcasts
        // for the same network return here and listeners see one event per real change.
        NetworkType type = NetworkUtil.detectNetworkType(context);
        if (TextUtils.equals(NetworkUtil.getNetworkType(context), type.toString())) {
            return;
        }

        // The new type is saved first, so the next broadcast is compared against it.
        NetworkUtil.setNetworkType(type.toString());

        reportNetworkToPlayer(type);

        // Wi-Fi posts 1001, any of the mobile generations posts 1003 and no network posts 1002.
        // Other types are stored and sent to the player as unknown, but post no event.
        switch (type) {
            case NETWORK_WIFI:
                Log.e("NetWorkChangeReceiver", "当前网络为WIFI ");

                NetworkUtil.refreshWifiInfo(true);

                EventBus.getDefault().post(new NetWorkChangeEvent(1001));
                break;

            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G:
                Log.e("NetWorkChangeReceiver", "当前网络为流量");

                NetworkUtil.refreshWifiInfo(false);

                EventBus.getDefault().post(new NetWorkChangeEvent(1003));
                break;

            case NETWORK_NO:
                Log.e("NetWorkChangeReceiver", "当前无网络");

                NetworkUtil.refreshWifiInfo(false);

                EventBus.getDefault().post(new NetWorkChangeEvent(1002));
                break;
            default:
                break;
        }
    }


    /**
     * Maps the app's network enum onto the player's enum, and any value not listed goes to the
     * player as unknown. Any Throwable from the player is printed and swallowed, so the event
     * posting in onReceive still runs.
     */
    private void reportNetworkToPlayer(NetworkType type) {
        try {
            switch (type) {
                case NETWORK_WIFI:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeWIFI);
                    break;
                case NETWORK_NO:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeNO);
                    break;
                case NETWORK_2G:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType2G);
                    break;
                case NETWORK_3G:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType3G);
                    break;
                case NETWORK_4G:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkType4G);
                    break;
                default:
                    QkmPlayerView.NetworkChanged(IQkmPlayer.NetworkType.NetworkTypeUNKNOW);
                    break;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
