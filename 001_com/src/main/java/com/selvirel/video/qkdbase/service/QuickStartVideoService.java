/*
 * Provides a quick-settings tile, on Android N and later, that opens MainActivity with the "type"
 * extra set to "video". It reports event 274 with type "0" and action "0" for add, "1" for remove
 * and "2" for click. Unlike the small-video tile, onStartListening only sets the label, and
 * onClick passes no tab index extra.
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

import statistic.report.ReportUtil;

/**
 * TileService exists only from API 24 (Android N).
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickStartVideoService extends TileService {

    public static final String TAG = QuickStartVideoService.class.getSimpleName();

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
        // getQsTile can return null, so the label is set only when a tile exists.
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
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
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
            // Kept inactive, so the tile acts as a launcher and not as a toggle.
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("0").setType("0"));
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        Log.d(TAG, "onTileRemoved");
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("1").setType("0"));
    }

    @Override
    public void onClick() {
        super.onClick();
        Log.d(TAG, "onClick");
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setLabel(StringUtils.getString(R.string.str_tile_video));
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
            Bundle bundle = new Bundle();
            // Only the "type" extra is passed here; MainActivity receives no tab index.
            bundle.putString("type", "video");
            Intent intent = new Intent();
            intent.setClass(ContextUtil.getContext(), MainActivity.class);
            // A new task is needed because the activity is started from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            // Launches the activity and closes the quick-settings panel.
            startActivityAndCollapse(intent);
        }
        // Reported even when no tile was available.
        ReportUtil.reportEvent274(ReportInfo.newInstance().setAction("2").setType("0"));
    }

}
