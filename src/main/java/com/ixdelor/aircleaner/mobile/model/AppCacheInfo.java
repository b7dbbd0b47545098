/*
 * Holds the app's in-memory cache as one shared object: login state, the debug flag, the phone id,
 * the selected and listed devices and cities, and the latest air, weather and JiaQuan data. init
 * must run before getInstance, which otherwise throws, and setInstance swaps in another instance
 * as a whole. The other members are plain getters and setters with no copying or validation, so
 * callers share the very objects stored here.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

public class AppCacheInfo implements Serializable {

    /**
     * Serializing writes every non-static field, and none is transient, so each cached model type
     * must itself be serializable for the write to succeed; the static instance is never written.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both flags start false on a new instance, so right after init isLogin and isDebug read
     * false.
     */
    private boolean isDebug = false;
    private boolean isLogin = false;
    private String loginUserId;
    private String loginUserPhone;
    private String phoneUUID;

    /**
     * Stays null until a caller sets it; every getter here returns null for a field that was never
     * set.
     */
    private Device mCurrDevice;
    private CityInfo mCurrLocalCity;
    /**
     * Lists are stored by reference, so changing a list that was passed in or returned also
     * changes the cached list.
     */
    private List<Device> mCurrDeviceList;
    private List<CityInfo> mCurrLocalCityList;
    private DeviceTypeResult.DeviceTypeMap mCurrDeviceTypeMap;
    private PopularCityResult mCurrPopularCityResult;
    private AirCleanQuantityInfo mCurrInfoAirCleanQuantity;
    private LocalAirPar mCurrInfoLocalAirPar;
    private WeatherCompareList mCurrInfoWeatherHourData;
    private WeatherCompareList mCurrInfoWeatherDayData;
    private WeatherCompareList mCurrInfoWeatherMonthData;
    private JiaQuanList mCurrInfoJiaQuanTopData;
    private JiaQuanList mCurrInfoJiaQuanHistoryData;

    private CityAllInfo mCityAllInfo;
    private ThinkPageWeatherInfo mWeatherInfo;
    private DayWeatherResult mWeather7DayResult;

    private static AppCacheInfo mInstance;

    /**
     * Creates an instance only when it finds none, so repeated calls keep the existing cached data
     * instead of wiping it.
     */
    public static void init(){
        if(mInstance == null) {
            synchronized (AppCacheInfo.class) {
                mInstance = new AppCacheInfo();
            }
        }
    }

    /**
     * Throws a RuntimeException instead of returning null when init has not run or setInstance was
     * given null.
     */
    public static AppCacheInfo getInstance() {
        if(mInstance == null) {
            throw new RuntimeException("you should call init method before getInstance");
        }
        return mInstance;
    }

    /**
     * Accepts any object, including null; after null, getInstance throws until init runs again.
     */
    public static void setInstance(AppCacheInfo instance) {
        mInstance = instance;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Only sets the flag: loginUserId and loginUserPhone are stored separately and are not cleared
     * when this becomes false.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserPhone() {
        return loginUserPhone;
    }

    public void setLoginUserPhone(String loginUserPhone) {
        this.loginUserPhone = loginUserPhone;
    }

    public Device getmCurrDevice() {
        return mCurrDevice;
    }

    /**
     * Stored apart from mCurrDeviceList; nothing here checks that this device is in that list.
     */
    public void setmCurrDevice(Device mCurrDevice) {
        this.mCurrDevice = mCurrDevice;
    }

    public List<Device> getmCurrDeviceList() {
        return mCurrDeviceList;
    }

    public void setmCurrDeviceList(List<Device> mCurrDeviceList) {
        this.mCurrDeviceList = mCurrDeviceList;
    }

    public List<CityInfo> getmCurrLocalCityList() {
        return mCurrLocalCityList;
    }

    public void setmCurrLocalCityList(List<CityInfo> mCurrLocalCityList) {
        this.mCurrLocalCityList = mCurrLocalCityList;
    }

    public String getPhoneUUID() {
        return phoneUUID;
    }

    public void setPhoneUUID(String phoneUUID) {
        this.phoneUUID = phoneUUID;
    }

    public CityInfo getmCurrLocalCity() {
        return mCurrLocalCity;
    }

    public void setmCurrLocalCity(CityInfo mCurrLocalCity) {
        this.mCurrLocalCity = mCurrLocalCity;
    }

    /**
     * Only the nested DeviceTypeMap is cached, not the whole DeviceTypeResult.
     */
    public DeviceTypeResult.DeviceTypeMap getmCurrDeviceTypeMap() {
        return mCurrDeviceTypeMap;
    }

    public void setmCurrDeviceTypeMap(DeviceTypeResult.DeviceTypeMap mCurrDeviceTypeMap) {
        this.mCurrDeviceTypeMap = mCurrDeviceTypeMap;
    }

    public PopularCityResult getmCurrPopularCityResult() {
        return mCurrPopularCityResult;
    }

    public void setmCurrPopularCityResult(PopularCityResult mCurrPopularCityResult) {
        this.mCurrPopularCityResult = mCurrPopularCityResult;
    }

    public AirCleanQuantityInfo getmCurrInfoAirCleanQuantity() {
        return mCurrInfoAirCleanQuantity;
    }

    public void setmCurrInfoAirCleanQuantity(AirCleanQuantityInfo mCurrInfoAirCleanQuantity) {
        this.mCurrInfoAirCleanQuantity = mCurrInfoAirCleanQuantity;
    }

    public LocalAirPar getmCurrInfoLocalAirPar() {
        return mCurrInfoLocalAirPar;
    }

    public void setmCurrInfoLocalAirPar(LocalAirPar mCurrInfoLocalAirPar) {
        this.mCurrInfoLocalAirPar = mCurrInfoLocalAirPar;
    }

    public WeatherCompareList getmCurrInfoWeatherHourData() {
        return mCurrInfoWeatherHourData;
    }

    /**
     * The hour, day and month comparison data share the WeatherCompareList type but have separate
     * fields, so setting one leaves the others unchanged.
     */
    public void setmCurrInfoWeatherHourData(WeatherCompareList mCurrInfoWeatherHourData) {
        this.mCurrInfoWeatherHourData = mCurrInfoWeatherHourData;
    }

    public WeatherCompareList getmCurrInfoWeatherDayData() {
        return mCurrInfoWeatherDayData;
    }

    public void setmCurrInfoWeatherDayData(WeatherCompareList mCurrInfoWeatherDayData) {
        this.mCurrInfoWeatherDayData = mCurrInfoWeatherDayData;
    }

    public WeatherCompareList getmCurrInfoWeatherMonthData() {
        return mCurrInfoWeatherMonthData;
    }

    public void setmCurrInfoWeatherMonthData(WeatherCompareList mCurrInfoWeatherMonthData) {
        this.mCurrInfoWeatherMonthData = mCurrInfoWeatherMonthData;
    }

    public CityAllInfo getmCityAllInfo() {
        return mCityAllInfo;
    }

    public void setmCityAllInfo(CityAllInfo mCityAllInfo) {
        this.mCityAllInfo = mCityAllInfo;
    }

    public ThinkPageWeatherInfo getmWeatherInfo() {
        return mWeatherInfo;
    }

    public void setmWeatherInfo(ThinkPageWeatherInfo mWeatherInfo) {
        this.mWeatherInfo = mWeatherInfo;
    }

    /**
     * Cached apart from mWeatherInfo; updating one does not touch the other.
     */
    public DayWeatherResult getmWeather7DayResult() {
        return mWeather7DayResult;
    }

    public void setmWeather7DayResult(DayWeatherResult mWeather7DayResult) {
        this.mWeather7DayResult = mWeather7DayResult;
    }

    /**
     * The top and history JiaQuan data share one type but have separate fields; each setter
     * replaces only its own entry.
     */
    public JiaQuanList getmCurrInfoJiaQuanTopData() {
        return mCurrInfoJiaQuanTopData;
    }

    public void setmCurrInfoJiaQuanTopData(JiaQuanList mCurrInfoJiaQuanTopData) {
        this.mCurrInfoJiaQuanTopData = mCurrInfoJiaQuanTopData;
    }

    public JiaQuanList getmCurrInfoJiaQuanHistoryData() {
        return mCurrInfoJiaQuanHistoryData;
    }

    public void setmCurrInfoJiaQuanHistoryData(JiaQuanList mCurrInfoJiaQuanHistoryData) {
        this.mCurrInfoJiaQuanHistoryData = mCurrInfoJiaQuanHistoryData;
    }
}
