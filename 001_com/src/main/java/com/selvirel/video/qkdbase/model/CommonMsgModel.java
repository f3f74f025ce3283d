/*
 * Holds account, app version, device, network, location and platform values as mutable fields,
 * each with one getter and one setter, with no logic, checks or persistence of its own. It has
 * only the implicit constructor, so every String field starts as null and versionCode as 0 until a
 * caller sets it, and any code that reads or serializes an instance must handle those unset
 * values.
 */
package com.selvirel.video.qkdbase.model;

public class CommonMsgModel {
    private String memberId;      //账户id
    private String osVersion;     //系统版本
    /**
     * The only numeric field, so it defaults to 0 rather than null when never set.
     */
    private int    versionCode;   //版本值
    private String versionName;   //版本名称
    private String network;        //网络类型
    private String model;         //设备型号
    private String deviceCode;    //设备码
    private String uuid;          //uuid
    private String brand;         //品牌
    private String token;         //令牌
    private String tk;            //随机码
    /**
     * Longitude and latitude are kept as text, so no numeric range or format is enforced here;
     * whatever string the caller passes is returned unchanged.
     */
    private String lon;           //经度
    private String lat;           //纬度
    private String dtu;           //dtu编码
    /**
     * Stored as a string, so its format and time zone are set entirely by whoever calls setTime.
     */
    private String time;          //当前时间
    private String innoVersion;   //客户端内压版本
    private String platform;        //平台
    private String environment;     //运营环境
    private String manufacturer;  //制造商
    /**
     * These location and network fields have no inline notes; like the others they are plain
     * strings that stay null until a setter runs.
     */
    private String appName;
    private String city;
    private String cityCode;
    private String province;
    private String wifiMacAddress;

    /**
     * Set and read like the rest, with no link to the running app's own package beyond what the
     * caller passes in.
     */
    private String packageName;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Accepts any int, including zero or negative values, without checking.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Keeps the reference it is given, so the getter returns the same string object the caller
     * supplied.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setDtu(String dtu) {
        this.dtu = dtu;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setInnoVersion(String innoVersion) {
        this.innoVersion = innoVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getNetwork() {
        return network;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBrand() {
        return brand;
    }

    public String getToken() {
        return token;
    }

    public String getTk() {
        return tk;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getDtu() {
        return dtu;
    }

    public String getTime() {
        return time;
    }

    public String getInnoVersion() {
        return innoVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * Environment, manufacturer, app name, location and package fields are declared after the
     * getters of the earlier fields but follow the same get and set pattern.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
