/*
 * Provides a quick-settings tile, on Android N and later, that opens MainActivity on the
 * small-video tab. onStartListening, onTileAdded and onClick each keep the tile labelled and
 * inactive. Adding, removing and clicking the tile report event 274 with action "0", "1" or "2"
 * and type "1".
 */
package com.selvirel.video.qkdbase.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import statistic.report.ReportUtil;

/**
 * TileService exists only from API 24 (Android N).
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickStartSmallVideoService extends TileService {

    public static final String TAG = QuickStartSmallVideoService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onDestroy");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Log.d(TAG, "onStartListening");
        // getQsTile can return null, so the tile is updated only when it exists.
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_small_video));
            // Kept inactive, so the tile acts as a launcher and not as a toggle.
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Log.d(TAG, "onStopListening");
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        Log.d(TAG, "onTileAdded");
        Tile tile = getQsTile();
        if (tile != null) {
            Log.d(TAG, "getQsTile");
            tile.setLabel(StringUtils.getString(R.string.str_tile_small_video));
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("0").setType("1"));
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        Log.d(TAG, "onTileRemoved");
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("1").setType("1"));
    }

    @Override
    public void onClick() {
        super.onClick();
        Log.d(TAG, "onClick");
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_small_video));
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
            Bundle bundle = new Bundle();
            bundle.putString("type", "small_video");
            // This tab index extra selects the small-video tab in MainActivity.
            bundle.putSerializable("extra_main_tab_index", BottomTabType.SMALL_VIDEO);
            Intent intent = new Intent();
            intent.setClass(ContextUtil.getContext(), MainActivity.class);
            // A new task is needed because the activity is started from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            // Launches the activity and closes the quick-settings panel.
            startActivityAndCollapse(intent);
        }
        // Reported even when no tile was available.
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("2").setType("1"));
    }

}
