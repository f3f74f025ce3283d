/*
 * Runs a single AMap location fix each time the service is started and passes the result's
 * coordinates and region to LocationResolver. onStartCommand calls startLocation, which builds a
 * new AMapLocationClient with the shared listener and a high-accuracy, single-shot option set,
 * then starts it. The SDK later calls onLocationChanged. A successful result goes through
 * toLocationModel into a MapLocationModel, and its latitude, longitude, province, city and ad code
 * are forwarded; a failed one is only logged with its error code and text. The service offers
 * nothing to bind to and is driven only by start commands.
 */
package com.selvirel.video.qkdbase.common.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvarel.cydarex.lib.location.MapLocationModel;
import com.selvirel.util.location.LocationResolver;
import com.weiqi.slog.SLog;

/**
 * locationClient and locationOption are reassigned with new instances on every start command, so
 * they always refer to the client created by the most recent start.
 */
public class IMPLLocationService extends Service {

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明定位参数
    public AMapLocationClientOption locationOption = null;

    //声明定位回调监听器
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The SDK callback can deliver null, and then nothing is resolved or logged.
            if (null == aMapLocation) {
                return;
            }
            //可在其中解析amapLocation获取相应内容。
            if (aMapLocation.getErrorCode() == 0) {
                // Only an error code of 0 counts as success; only then is the result copied into
                // the model and handed to LocationResolver.
                MapLocationModel mapLocationModel = toLocationModel(aMapLocation);
                LocationResolver.resolve(mapLocationModel.getLatitude(), mapLocationModel.getLongitude(), mapLocationModel.getProvince(), mapLocationModel.getCity(), mapLocationModel.getAdCode());
                Log.d("show----", mapLocationModel.getLatitude()+"--"+mapLocationModel.getLongitude()+"--"+
                mapLocationModel.getCity()+"--"+mapLocationModel.getCityCode()+"--"+
                mapLocationModel.getAdCode()+"--"+mapLocationModel.getDistrict()+"--"+
                mapLocationModel.getAddress()+"--"+mapLocationModel.getProvince());
            } else {
                //定位失败,可以在此输出错误信息
                SLog.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    };


    /**
     * Copies each SDK result field into the app's own builder-made model; the SDK's numeric
     * location type is converted to text because the model stores it as a string.
     */
    private MapLocationModel toLocationModel(AMapLocation result) {
        return MapLocationModel.builder()
                .longitude(result.getLongitude())
                .latitude(result.getLatitude())
                .accuracy(result.getAccuracy())
                .altitude(result.getAltitude())
                .speed(result.getSpeed())
                .bearing(result.getBearing())
                .buildingId(result.getBuildingId())
                .floor(result.getFloor())
                .address(result.getAddress())
                .country(result.getCountry())
                .province(result.getProvince())
                .city(result.getCity())
                .district(result.getDistrict())
                .street(result.getStreet())
                .streetNum(result.getStreetNum())
                .cityCode(result.getCityCode())
                .adCode(result.getAdCode())
                .poiName(result.getPoiName())
                .aoiName(result.getAoiName())
                .locationType(result.getLocationType() + "")
                .locationDetail(result.getLocationDetail())
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command begins a new one-shot fix and then returns the base Service start
        // mode.
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    //初始化定位参数并启动定位
    private void startLocation() {
//初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        locationClient.setLocationListener(locationListener);
//初始化定位参数
        locationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置只定位一次
        locationOption.setOnceLocation(true);
        // Together with the single-shot flag above, this asks the SDK for its latest fix for that
        // one request rather than for a stream of updates.
        locationOption.setOnceLocationLatest(true);
//设置返回地址信息
        locationOption.setNeedAddress(true);
        // Active Wi-Fi scanning is off for this request, and the network timeout set next is 20000
        // ms, i.e. 20 seconds.
        locationOption.setWifiActiveScan(false);
//单位是毫秒
        locationOption.setHttpTimeOut(20000L);
//给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
//启动定位
        locationClient.startLocation();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binders no interface, so callers must use startService.
        return null;
    }

}
