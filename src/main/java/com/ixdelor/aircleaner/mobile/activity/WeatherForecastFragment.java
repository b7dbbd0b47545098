/*
 * Shows the current weather and a five-day forecast for one chosen city. The user can change that
 * city from a drop-down of saved cities, from a city selection screen, or by accepting a device
 * location fix. onActivityCreated builds the title bar, picks the city with initCurrCity, and adds
 * five placeholder forecast columns before it creates the drop-down and the location client.
 * onResume draws any weather cached in AppCacheInfo and, when online, requests fresh data whose
 * callbacks redraw the same views. A city change updates mCurrCityInfo and saves it through
 * saveObject and AppCacheInfo before the title and both forecasts are refreshed.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.WeatherForecastListAdapter;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.DayWeatherInfo;
import com.ixdelor.aircleaner.mobile.model.DayWeatherResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.model.ThinkPageWeatherInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.BottomLinearLayout;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherForecastFragment extends BaseFragment {

    private static final int REFRESH_ThINKPAGEWEATHER_INFO = 1;
    private static final int REFRESH_ThINKPAGE7DAY_INFO = 2;

    /**
     * ButterKnife fills these views in onCreateView and nulls them in onDestroyView. The network
     * callbacks can run after that, so they check getView before drawing.
     */
    @Bind(R.id.common_bar_image_left)
    ClickableImageView commonBarImageLeft;
    @Bind(R.id.common_bar_title_middle)
    TextView commonBarTitleMiddle;
    @Bind(R.id.common_bar_image_right)
    ClickableImageView commonBarImageRight;

    @Bind(R.id.text_air_out)
    TextView textAirOut;
    @Bind(R.id.text_currtemp_lab)
    TextView textCurrtempLab;
    @Bind(R.id.image_currweathericon)
    ImageView imageCurrweathericon;
    @Bind(R.id.text_currtemp_lab2)
    TextView textCurrtempLab2;
    @Bind(R.id.text_currdate)
    TextView textCurrdate;
    @Bind(R.id.text_currweather)
    TextView textCurrweather;
    @Bind(R.id.text_currtemp)
    TextView textCurrtemp;
    @Bind(R.id.text_tempup)
    TextView textTempup;
    @Bind(R.id.text_tempdown)
    TextView textTempdown;
    @Bind(R.id.text_sport)
    TextView textSport;
    @Bind(R.id.text_dressing)
    TextView textDressing;
    @Bind(R.id.text_sun)
    TextView textSun;
    @Bind(R.id.text_shidu)
    TextView textShidu;
    @Bind(R.id.layout_weatherfuture)
    LinearLayout layoutWeatherfuture;
    @Bind(R.id.text_pm25)
    TextView textPm25;
    @Bind(R.id.layout_content)
    RelativeLayout layoutContent;
    @Bind(R.id.layout_devicecontrol)
    BottomLinearLayout layoutDevicecontrol;
    @Bind(R.id.layout_pm25)
    LinearLayout layoutPm25;

    /**
     * Set from outside through setIsScrolTo. onResume starts the location flow only while this is
     * true, and initView resets it to false.
     */
    private boolean isScrolTo;
    private boolean isLocationPerssionCalled;

    /**
     * Tracks whether mCityListView is attached to layoutContent, so showCityListView adds or
     * removes it at most once.
     */
    private boolean isCityListShow;
    /**
     * Drop-down of saved cities. initView inflates it once, and showCityListView attaches it to
     * layoutContent or removes it.
     */
    private RelativeLayout mCityListView;

    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;

    /**
     * While this is true, the next location fix is handled. The listener clears it after that fix
     * and updateLocation sets it again, so the fixes from one start cause at most one city prompt.
     */
    private boolean isFirstLoc = true;

    private ThinkPageWeatherInfo mWeatherInfo;
    private DayWeatherResult mDayWeatherResult;
    private CityInfo mCurrCityInfo;
    /**
     * City built from the last location fix. It is passed to the city selection screen as the
     * localcity extra and stays null until a fix arrives.
     */
    private CityInfo mLocateCityInfo;
    /**
     * Saved cities shown in the drop-down. initCurrCity replaces a null or empty cache with a
     * one-entry list.
     */
    private List<CityInfo> mCityList;

    private Handler mHandler;

    private WeatherForecastListAdapter mCityListAdapter;

    /**
     * True until the first onResume after initView. That first resume skips the location flow, so
     * the flow runs only on later resumes.
     */
    private boolean isFirstIn;

    private int locationPerssionTag = 0;

    /**
     * Inclusive upper PM2.5 bounds for levels 1 to 5 in setOutdoorQuality; any value above the
     * fifth bound gets level 6.
     */
    private static final int[] PM25_STANDER_VALUE = {50, 100, 150, 200, 300, 500};


    /**
     * Set in onCreate, so setUserVisibleHint, which a host can call before the fragment is
     * created, does nothing until then.
     */
    private boolean isCreate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_weatherforecast_layout, null, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                }

            }
        };

        // Order matters here. initCurrCity must set mCurrCityInfo and mCityList before initView
        // builds the drop-down adapter from mCityList. The forecast columns must also exist before
        // onResume can call update7DayWeather.
        initActionBar();

        mCurrCityInfo = initCurrCity();

        // 创建7天天气布局
        init7DayWeatherLayout();

        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the destroyed view tree is not kept. Later calls that reach
        // these views must first check for a live view.
        ButterKnife.unbind(this);
    }

    /**
     * Draws cached weather first, so the screen is filled before the network answers, and then
     * refreshes both forecasts when online.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resets the bottom layout's drop-down flag; showCityListView sets it to true while the
        // list is open.
        layoutDevicecontrol.setIsListViewShow(false);

        commonBarTitleMiddle.setText(mCurrCityInfo.getName());

        // The cached results can be null before any request has finished, so each one is checked
        // before drawing.
        mWeatherInfo = AppCacheInfo.getInstance().getmWeatherInfo();
        mDayWeatherResult = AppCacheInfo.getInstance().getmWeather7DayResult();


        if (mWeatherInfo != null) {
            updateCurrWeather();
        }
        if (mDayWeatherResult != null) {
            update7DayWeather();
        }

        if (isNetWorkActive()) {
            actionThinkWeatherInfo();
            actionThinkWeather7DayInfo();

            // The first resume after initView only clears the flag. From the second resume on,
            // location is checked, and only while isScrolTo is true.
            if (isFirstIn) {
                isFirstIn = false;
            } else {
                if (isScrolTo()) {
                    // The stored answer stays empty until requestGranted or requestDenied writes
                    // it, so the permission request repeats only until the user answers once.
                    // After that, any stored answer, granted or denied, goes straight to
                    // updateLocation.
                    String permissionLocation = (String) SPUtils.getInstance().get("permission_location", "");
                    LogUtils.v("permission:" + permissionLocation);
                    if (StringUtils.isEmpty(permissionLocation)) {
                        // Request code 1 ties this request to the @PermissionGrant(1) and
                        // @PermissionDenied(1) handlers. The request is posted 800 ms later on a
                        // new Handler.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MPermissions.requestPermissions(WeatherForecastFragment.this, 1, Manifest.permission.ACCESS_COARSE_LOCATION);
                            }

                        }, 800);
                    } else {
                        updateLocation();
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which dispatches request code 1 through the permission
        // proxy to requestGranted or requestDenied.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records the grant so later resumes skip the request. This method starts location only below
     * API level 23. On newer levels, location starts on a later resume that reads the stored
     * answer.
     */
    @PermissionGrant(1)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
        SPUtils.getInstance().put("permission_location", "granted");
        if (Build.VERSION.SDK_INT < 23) {
            updateLocation();
        }
    }

    /**
     * Records the denial. This also stops further requests, because onResume asks only while the
     * stored value is empty.
     */
    @PermissionDenied(1)
    public void requestDenied() {
        LogUtils.v("permission Result denied");
        SPUtils.getInstance().put("permission_location", "denied");
    }

    /**
     * Closes the drop-down and stops a running location client, so no fix is handled while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        showCityListView(false);

        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * Unregisters the listener from the last client that initLocation created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
        } else {
            LogUtils.v("mLocClient null");
        }
    }

    /**
     * Handles the result of the city selection screen, which onClick opens with request code 11.
     * Only the city is stored here. onResume runs after this callback and sets the title and
     * re-requests both forecasts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && Activity.RESULT_OK == resultCode) {
            if (isNetWorkActive()) {
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                updateCurrCity(city);
            }
        }

    }

    /**
     * Sets the bar icons and a fixed placeholder title; onResume replaces the title with the
     * current city's name.
     */
    private void initActionBar() {
        commonBarImageLeft.setImageResource(R.drawable.button_bar);
        commonBarTitleMiddle.setText("杭州");
        commonBarImageRight.setImageResource(R.drawable.button_tianjia);
    }

    private void initView() {

        // The thin typeface is optional; without it, the three temperature labels keep the default
        // font.
        if (AppApplication.mAppTextTypeFace_thin != null) {
            textCurrtempLab.setTypeface(AppApplication.mAppTextTypeFace_thin);
            textCurrtempLab2.setTypeface(AppApplication.mAppTextTypeFace_thin);
            textCurrtemp.setTypeface(AppApplication.mAppTextTypeFace_thin);
        }

        // Creates the location client here; only updateLocation starts it, later.
        initLocation();

        isFirstIn = true;

        isScrolTo = false;

        isLocationPerssionCalled = false;

        isCityListShow = false;
        // Inflated without a parent, so showCityListView can add the drop-down to layoutContent
        // and remove it again.
        mCityListView = (RelativeLayout) LayoutInflater.from(hostActivity).inflate(R.layout.fragment_weatherforecast_citylist_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Centred horizontally, 59 dp below the top of layoutContent.
        params.topMargin = DensityUtils.dp2px(hostActivity, 59f);

        ListView list = (ListView) mCityListView.findViewById(R.id.list);
        // The list is 130 dp wide and fills the drop-down's height.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(hostActivity, 130f),
                FrameLayout.LayoutParams.MATCH_PARENT);

        // More than five cities cap the drop-down at 246.5 dp so the list scrolls; five or fewer
        // wrap their content. For example, six cities get the fixed height while five size to fit.
        // updateCurrCity repeats this rule whenever the list changes.
        if (mCityList != null) {
            if (mCityList.size() > 5) {
                params.height = DensityUtils.dp2px(hostActivity, 246.5f);
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        mCityListView.setLayoutParams(params);
        list.setLayoutParams(listParams);
        // The adapter starts with mCityList; updateCurrCity later passes it the reloaded list
        // through update.
        mCityListAdapter = new WeatherForecastListAdapter(hostActivity, mCityList);
        list.setAdapter(mCityListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCityListView(false);
                if (isNetWorkActive()) {
                    CityInfo cityInfo = (CityInfo) parent.getAdapter().getItem(position);
                    if (!cityInfo.getName().equals(mCurrCityInfo.getName())) {
                        mCurrCityInfo = cityInfo;
                        // Saved under the same key that initCurrCity and updateCurrCity use, and
                        // mirrored in AppCacheInfo, where initCurrCity reads it.
                        mServerManager.saveObject(mCurrCityInfo, "user_city_current");
                        AppCacheInfo.getInstance().setmCurrLocalCity(cityInfo);

                        commonBarTitleMiddle.setText(mCurrCityInfo.getName());
                        actionThinkWeatherInfo();
                        actionThinkWeather7DayInfo();
                    }
                }
            }
        });

        // The bottom layout receives this fragment and the host's sliding menu; the cast requires
        // the host to be a MainActivity.
        layoutDevicecontrol.setmFragment(this);
        layoutDevicecontrol.setmSlidingMenu(((MainActivity) hostActivity).getmSlidingMenu());

    }

    /**
     * Picks the city to show from the cached city list. A cached current city is kept when some
     * list entry has the same name; otherwise the first entry becomes current. With no cached
     * list, a default city is created and added both as the only entry and to the stored list. A
     * newly chosen city is saved and cached as current.
     */
    private CityInfo initCurrCity() {

        CityInfo cityInfo;
        mCityList = AppCacheInfo.getInstance().getmCurrLocalCityList();
        if (mCityList != null && mCityList.size() > 0) {
            cityInfo = AppCacheInfo.getInstance().getmCurrLocalCity();
            if (cityInfo != null) {
                String cityName = cityInfo.getName();
                for (int i = 0; i < mCityList.size(); i++) {
                    CityInfo temp = mCityList.get(i);
                    String tempName = temp.getName();
                    // Returns the cached object itself, not the list entry that shares its name.
                    if (tempName.equals(cityName)) {
                        return cityInfo;
                    }
                }
            }

            cityInfo = mCityList.get(0);
            mServerManager.saveObject(cityInfo, "user_city_current");
            AppCacheInfo.getInstance().setmCurrLocalCity(cityInfo);

        } else {
            mCityList = new ArrayList<CityInfo>();
            cityInfo = new CityInfo();
            cityInfo.setName("杭州");
            // The default city gets a fixed id plus type 0 and flag 3, the same type and flag the
            // location listener gives located cities.
            cityInfo.setId("WTMKQ069CCJ7");
            cityInfo.setType(0);
            cityInfo.setFlag(3);
            mCityList.add(cityInfo);
            AppUtils.addToLocalCityList(cityInfo);

            mServerManager.saveObject(cityInfo, "user_city_current");
            AppCacheInfo.getInstance().setmCurrLocalCity(cityInfo);
        }

        return cityInfo;
    }


    /**
     * Registers one listener on a new client configured by AppUtils.getCommonLocationOption;
     * starting the client is left to updateLocation.
     */
    private void initLocation() {

        if (mLocationClient != null) {
            // A rebuilt view creates a new client, so the previous listener is dropped first.
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
        mLocationClient = new LocationClient(hostActivity);
        mLocationClient.setLocOption(AppUtils.getCommonLocationOption());
        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);    //注册监听函数
    }


    /**
     * Re-arms isFirstLoc, then either starts the client or, if it is already running, asks it for
     * a new fix, so the next fix that reaches MyLocationListener is handled.
     */
    private void updateLocation() {

        isFirstLoc = true;
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                LogUtils.v("mLocClient starting");
                mLocationClient.start();
            } else {
                LogUtils.v("mLocClient is started");
                mLocationClient.requestLocation();
            }

        }

    }

    /**
     * Makes city current and saves it, and adds it to the stored city list when no entry has the
     * same name. It then reloads mCityList and resizes and refreshes the drop-down. A null city
     * changes nothing. This method neither sets the title nor requests weather; callers do that,
     * or onResume does after an activity result.
     */
    private void updateCurrCity(CityInfo city) {
        if (city != null) {
            mCurrCityInfo = city;

            mServerManager.saveObject(city, "user_city_current");
            AppCacheInfo.getInstance().setmCurrLocalCity(city);

            List<CityInfo> cityList = AppCacheInfo.getInstance().getmCurrLocalCityList();

            // Duplicates are detected by name only, so a city already listed under the same name
            // is not added a second time.
            boolean isExit = false;
            for (int i = 0; i < cityList.size(); i++) {
                CityInfo tempCity = cityList.get(i);
                if (city.getName().equals(tempCity.getName())) {
                    isExit = true;
                    break;
                }
            }

            if (!isExit) {
                AppUtils.addToLocalCityList(city);
            }

            // Reloaded from the cache after the possible add, so the drop-down shows the stored
            // list.
            mCityList = AppCacheInfo.getInstance().getmCurrLocalCityList();

            // Same height rule as in initView: more than five cities fix the height at 246.5 dp.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCityListView.getLayoutParams();
            if (mCityList != null) {
                if (mCityList.size() > 5) {
                    params.height = DensityUtils.dp2px(hostActivity, 246.5f);
                } else {
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
            }
            mCityListView.setLayoutParams(params);
            mCityListAdapter.update(mCityList);
        }


    }

    /**
     * Offers to switch to a located city. The dialog appears only when the located name differs
     * both from the last located name stored under user_city_location and from the current city's
     * name. Either way, the located name is then stored, so a location prompts at most once until
     * a different city is located. For example, with A last located and B current, locating C
     * prompts; locating A again, or locating B, does not.
     */
    private void compareCity(final CityInfo city) {
        String locateCityOld = (String) SPUtils.getInstance().get("user_city_location", "");
        CityInfo currCity = AppCacheInfo.getInstance().getmCurrLocalCity();
        String currCityStr = currCity.getName();
        String cityStr = city.getName();
        if ((locateCityOld == null || !cityStr.equals(locateCityOld)) && !cityStr.equals(currCityStr)) {
            final CommonDialog dialog = CommonDialog.createDialog(hostActivity, 3);

            dialog.setCanceledOnTouchOutside(false);
            dialog.showTitle(false);
            dialog.setContent("当前定位城市 " + cityStr + " ，是否切换？");
            dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
            // Accepting makes the located city current and adds it to the saved list if it is new,
            // then retitles the bar and refreshes both forecasts. When offline, accepting only
            // closes the dialog.
            dialog.setBtnListener(0, "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (isNetWorkActive()) {
                        updateCurrCity(city);
                        commonBarTitleMiddle.setText(mCurrCityInfo.getName());

                        actionThinkWeatherInfo();
                        actionThinkWeather7DayInfo();
                    }
                }
            });

            dialog.setBtnListener(1, "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        SPUtils.getInstance().put("user_city_location", cityStr);
    }

    /**
     * Receives location fixes. Each non-null fix stops the client, but only the first fix after
     * updateLocation builds a city and passes it to compareCity.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                LogUtils.v("onReceiveLocation");
                if (bdLocation != null) {
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.stop();
                    }
                    if (isFirstLoc) {
                        LogUtils.v("isFirstLoc true");
                        isFirstLoc = false;
                        double lng = bdLocation.getLongitude();
                        double lat = bdLocation.getLatitude();

                        String city = bdLocation.getCity();
                        String district = bdLocation.getDistrict();
                        // Drops the last character of the reported city name before using it as
                        // the city name; for example, a four-character name becomes three
                        // characters.
                        String cityStr = city.substring(0, city.length() - 1);
                        LogUtils.v("onReceiveLocation city:" + city + " district:" + district);
                        LogUtils.v("onReceiveLocation lng:" + lng + " lat:" + lat);
                        LogUtils.v("onReceiveLocation cityStr:" + cityStr);

                        CityInfo cityInfo = new CityInfo();

                        // The id starts as null; updateCurrWeather fills it in from the weather
                        // reply once this city is current.
                        cityInfo.setId(null);
                        cityInfo.setName(cityStr);
                        cityInfo.setType(0);
                        cityInfo.setFlag(3);

                        mLocateCityInfo = cityInfo;

                        compareCity(cityInfo);
                    } else {
                        LogUtils.v("isFirstLoc false");
                    }

                }
            } catch (Exception e) {
                // Any exception while handling a fix is only logged, and that fix is dropped.
                LogUtils.v(e.toString());
            }


        }
    }

    /**
     * Adds five equal-width columns to layoutWeatherfuture, each showing placeholders. Each column
     * is a RelativeLayout that holds one vertical LinearLayout with, in order, the weekday text,
     * the weather icon, the temperature text and the description text. update7DayWeather finds
     * these views by child index, so this count and order must stay in step with it.
     */
    private void init7DayWeatherLayout() {
        RelativeLayout layout;
        LinearLayout weatherLayout;
        TextView weekText;
        ImageView weatherIcon;
        TextView tempText;
        TextView descText;

        for (int i = 0; i < 5; i++) {
            layout = new RelativeLayout(hostActivity);
            // A width of 0 with weight 1 splits the row evenly among the five columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            layout.setLayoutParams(params);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            weatherLayout = new LinearLayout(hostActivity);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            weatherLayout.setLayoutParams(params2);
            weatherLayout.setOrientation(LinearLayout.VERTICAL);
            weatherLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            weekText = new TextView(hostActivity);
            LinearLayout.LayoutParams paramsT1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            weekText.setLayoutParams(paramsT1);
            weekText.setText("N/A");
            weekText.setTextSize(13f);
            weekText.setTextColor(Color.WHITE);
            if (AppApplication.mAppTextTypeFace != null) {
                weekText.setTypeface(AppApplication.mAppTextTypeFace);
            }
            weatherLayout.addView(weekText);

            weatherIcon = new ImageView(hostActivity);
            LinearLayout.LayoutParams paramsI2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsI2.topMargin = DensityUtils.dp2px(hostActivity, 5f);
            weatherIcon.setLayoutParams(paramsI2);
            weatherIcon.setImageResource(R.drawable.ic_sunny_small);
            weatherLayout.addView(weatherIcon);

            tempText = new TextView(hostActivity);
            LinearLayout.LayoutParams paramsT2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsT2.topMargin = DensityUtils.dp2px(hostActivity, 5f);
            tempText.setLayoutParams(paramsT2);
            tempText.setText("N/A");
            tempText.setTextSize(13f);
            tempText.setTextColor(Color.WHITE);
            if (AppApplication.mAppTextTypeFace != null) {
                tempText.setTypeface(AppApplication.mAppTextTypeFace);
            }
            weatherLayout.addView(tempText);

            descText = new TextView(hostActivity);
            LinearLayout.LayoutParams paramsT3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsT3.topMargin = DensityUtils.dp2px(hostActivity, 5f);
            descText.setLayoutParams(paramsT3);
            descText.setText("N/A");
            descText.setTextSize(11f);
            descText.setTextColor(Color.WHITE);
            descText.setGravity(Gravity.CENTER_HORIZONTAL);
            if (AppApplication.mAppTextTypeFace != null) {
                descText.setTypeface(AppApplication.mAppTextTypeFace);
            }
            weatherLayout.addView(descText);

            layout.addView(weatherLayout);
            layoutWeatherfuture.addView(layout);
        }
    }

    /**
     * Fills the current-weather views from mWeatherInfo, which must be non-null and hold its obj
     * with the now-weather, PM2.5 and index entries. Each missing or empty text shows N/A and
     * keeps its unit suffix.
     */
    private void updateCurrWeather() {

        ThinkPageWeatherInfo.ObjEntity.FliingindexEntity mFliingindexEntity = mWeatherInfo.getObj().getFliingindex();
        ThinkPageWeatherInfo.ObjEntity.NowPM25Entity mNowPM25Entity = mWeatherInfo.getObj().getNow_PM25();
        ThinkPageWeatherInfo.ObjEntity.NowWeaEntity mNowWeaEntity = mWeatherInfo.getObj().getNow_wea();

        String temp = mNowWeaEntity.getTemperature();// 当前温度
        String tempH = mNowWeaEntity.getHigh();// 当天最高温度
        String tempL = mNowWeaEntity.getLow();// 当天最低温度
        String pm25 = mNowPM25Entity.getPm25();//pm25
        String aqi = mNowPM25Entity.getAqi();//aqi
        String quality = mNowPM25Entity.getQuality();//质量
        String weatherDes = mNowWeaEntity.getText();//天气
        String updateTime = mNowWeaEntity.getUpdatetime();//更新日期

        String dressing = mFliingindexEntity.getDressing();
        String sport = mFliingindexEntity.getSport();
        String sunScreen = mFliingindexEntity.getSunscreen();

        String humidity = mNowWeaEntity.getHumidity();

        String cityId = mNowWeaEntity.getCityId();

        // A city without an id, such as one built from a location fix, takes its id from the
        // reply.
        if (mCurrCityInfo.getId() == null) {
            mCurrCityInfo.setId(cityId);
        }

        // The air-quality badge is hidden when the quality text is empty or contains the word
        // quality. When the text contains the marker checked next, its last two characters are
        // removed so it can match the level strings in setOutdoorQuality2.
        if (!StringUtils.isEmpty(quality) && !quality.contains("quality")) {
            textAirOut.setVisibility(View.VISIBLE);
            if (quality.contains("污染")) {
                quality = quality.substring(0, quality.length() - 2);
            }
            setOutdoorQuality2(textAirOut, quality);
        } else {
            textAirOut.setVisibility(View.INVISIBLE);
        }

        // A resource id of 0 means no icon matches the description, so the icon is hidden.
        int imageResource = AppUtils.getWeatherResource(weatherDes, false);

        if (imageResource == 0) {
            imageCurrweathericon.setVisibility(View.INVISIBLE);
        } else {
            imageCurrweathericon.setVisibility(View.VISIBLE);
            imageCurrweathericon.setImageResource(imageResource);
        }

        // The update time is parsed as yyyy-MM-dd HH:mm:ss and shown as a month-and-day date
        // followed by the weekday.
        if (updateTime != null && !StringUtils.isEmpty(updateTime)) {
            Calendar calenter = Calendar.getInstance();
            Date updateDate = TimeUtils.strToDate(updateTime, "yyyy-MM-dd HH:mm:ss");
            calenter.setTime(updateDate);

            String dateStr = TimeUtils.getTime(calenter, "M月d日");
            String dayOfWeekStr = TimeUtils.getDayOfWeek(calenter);
            textCurrdate.setText(dateStr + " " + dayOfWeekStr);
        } else {
            textCurrdate.setText("N/A");
        }

        if (weatherDes != null && !StringUtils.isEmpty(weatherDes)) {
            textCurrweather.setText(weatherDes);
        } else {
            textCurrweather.setText("N/A");
        }

        if (temp != null && !StringUtils.isEmpty(temp)) {
            textCurrtemp.setText(temp);
        } else {
            textCurrtemp.setText("N/A");
        }
        if (tempH != null && !StringUtils.isEmpty(tempH)) {
            textTempup.setText(tempH + "°");
        } else {
            textTempup.setText("N/A°");
        }
        if (tempL != null && !StringUtils.isEmpty(tempL)) {
            textTempdown.setText(tempL + "°");
        } else {
            textTempdown.setText("N/A°");
        }

        // Without a PM2.5 value the whole PM2.5 row is hidden, although its text is still set.
        if (pm25 != null && !StringUtils.isEmpty(pm25)) {
            layoutPm25.setVisibility(View.VISIBLE);
            textPm25.setText(pm25 + "μg/m³");
        } else {
            layoutPm25.setVisibility(View.INVISIBLE);
            textPm25.setText("N/A" + "μg/m³");
        }

        if (sport != null && !StringUtils.isEmpty(sport)) {
            textSport.setText(sport);
        } else {
            textSport.setText("N/A");
        }

        if (dressing != null && !StringUtils.isEmpty(dressing)) {
            textDressing.setText(dressing);
        } else {
            textDressing.setText("N/A");
        }

        if (sunScreen != null && !StringUtils.isEmpty(sunScreen)) {
            textSun.setText(sunScreen);
        } else {
            textSun.setText("N/A");
        }

        if (humidity != null && !StringUtils.isEmpty(humidity)) {
            textShidu.setText(humidity + "%rh");
        } else {
            textShidu.setText("N/A" + "%rh");
        }

    }

    /**
     * Fills the five columns built by init7DayWeatherLayout from mDayWeatherResult, finding each
     * view by its child index. Because entries 1 to 5 are read, the result must hold at least six
     * daily entries.
     */
    private void update7DayWeather() {
        RelativeLayout layout;
        LinearLayout layout2;
        TextView weekText;
        ImageView weatherIcon;
        TextView tempText;
        TextView descText;

        String dateStr;
        String temp;
        String high;
        String low;
        String text;
        for (int i = 0; i < 5; i++) {
            layout = (RelativeLayout) layoutWeatherfuture.getChildAt(i);
            layout2 = (LinearLayout) layout.getChildAt(0);
            weekText = (TextView) layout2.getChildAt(0);
            weatherIcon = (ImageView) layout2.getChildAt(1);
            tempText = (TextView) layout2.getChildAt(2);
            descText = (TextView) layout2.getChildAt(3);

            // the first entry is today, the next five days are shown
            DayWeatherInfo weatherInfo = (DayWeatherInfo) mDayWeatherResult.getObj().getFutureSevenDayWea().get(i + 1);
            dateStr = weatherInfo.getDate();
            if (dateStr != null && !StringUtils.isEmpty(dateStr)) {
                // The one-argument strToDate parses the entry's date; only the weekday is shown.
                Date date = TimeUtils.strToDate(dateStr);
                Calendar cl = Calendar.getInstance();
                cl.setTime(date);
                String dayOfWeekStr = TimeUtils.getDayOfWeek(cl);
                weekText.setText(dayOfWeekStr);
            } else {
                weekText.setText("N/A");
            }

            high = weatherInfo.getHigh();
            low = weatherInfo.getLow();
            // Empty bounds become N/A before the range is built. For example, a low of 12 and a
            // high of 20 give 12°~20°, and an empty high gives 12°~N/A°.
            if (StringUtils.isEmpty(high)) {
                high = "N/A";
            }
            if (StringUtils.isEmpty(low)) {
                low = "N/A";
            }
            temp = low + "°" + "~" + high + "°";
            text = weatherInfo.getTextDay();
            int imageResource = AppUtils.getWeatherResource(text, true);

            // A result of 0 hides the icon, as in updateCurrWeather.
            if (imageResource == 0){
                weatherIcon.setVisibility(View.INVISIBLE);
            } else {
                weatherIcon.setVisibility(View.VISIBLE);
                weatherIcon.setImageResource(AppUtils.getWeatherResource(text, true));
            }

            tempText.setText(temp);

            if (text != null && !StringUtils.isEmpty(text)) {
                descText.setText(text);
            } else {
                descText.setText("N/A");
            }

        }
    }


    /**
     * Maps a PM2.5 value to one of six level strings and colours, using the inclusive upper bounds
     * in PM25_STANDER_VALUE. For example, 120 is above 50 and 100 but not above 150, so it gets
     * level 3; any value above 300 gets level 6.
     */
    private void setOutdoorQuality(TextView textOut, float pm25) {
        String airQuality = "";
        int airQualityBg = 0;
        if (pm25 <= PM25_STANDER_VALUE[0]) {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level1);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_1);
        } else if (pm25 <= PM25_STANDER_VALUE[1]) {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level2);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_2);
        } else if (pm25 <= PM25_STANDER_VALUE[2]) {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level3);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_3);
        } else if (pm25 <= PM25_STANDER_VALUE[3]) {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level4);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_4);
        } else if (pm25 <= PM25_STANDER_VALUE[4]) {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level5);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_5);
        } else {
            airQuality = hostActivity.getResources().getString(
                    R.string.device_air_level6);
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_6);
        }

        textOut.setText(airQuality);
        textOut.setBackgroundColor(airQualityBg);
    }

    /**
     * Colours the badge by matching the quality text exactly against level strings 1 to 5. The
     * text itself is shown unchanged, and text that matches none of them gets the level 6 colour.
     * A null quality leaves the view untouched.
     */
    private void setOutdoorQuality2(TextView textOut, String quality) {
        String airQuality = "";
        int airQualityBg = 0;

        if (quality == null) return;

        if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level1))) {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_1);
        } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level2))) {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_2);
        } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level3))) {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_3);
        } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level4))) {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_4);
        } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level5))) {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_5);
        } else {
            airQuality = quality;
            airQualityBg = hostActivity.getResources().getColor(
                    R.color.whell_color_6);
        }

        textOut.setText(airQuality);
        textOut.setBackgroundColor(airQualityBg);
    }


    /**
     * Handles the three title-bar views. The left icon opens the host's menu, and the title opens
     * the city drop-down. The right icon opens the city selection screen with the last located
     * city, and its result returns to onActivityResult under request code 11.
     */
    @OnClick({R.id.common_bar_image_left, R.id.common_bar_title_middle, R.id.common_bar_image_right})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.common_bar_image_left:
                ((MainActivity) getActivity()).actionMenu();
                break;

            case R.id.common_bar_title_middle:
                showCityListView(true);
                break;

            case R.id.common_bar_image_right:
                intent = new Intent(hostActivity, CitySelectActivity.class);
                intent.putExtra("localcity", mLocateCityInfo);
                startActivityForResult(intent, 11);
                break;


        }
    }

    /**
     * Requests current weather for the current city by name. A failure shows the server's message
     * as a toast unless the result code is 5015. A non-null success replaces mWeatherInfo.
     */
    private void actionThinkWeatherInfo() {
        mServerManager.getThinkpageWeatherInfo(new AppServerManager
                .PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                // 加载数据出错的提示
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result)
                            .getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                ThinkPageWeatherInfo weatherInfo = (ThinkPageWeatherInfo) datas;
                if (weatherInfo != null) {
                    mWeatherInfo = weatherInfo;
                    // Only draws while the fragment is attached and its view exists, since the
                    // bound views may already be null.
                    if (isAdded() && getView() != null) {
                        updateCurrWeather();
                    }
                }
            }
        }, mCurrCityInfo.getName());
    }

    /**
     * Follows the same flow as actionThinkWeatherInfo, but for the seven-day result, which
     * update7DayWeather draws.
     */
    private void actionThinkWeather7DayInfo() {
        mServerManager.getThinkpage7DayInfo(new AppServerManager
                .PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                // 加载数据出错的提示
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result)
                            .getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                DayWeatherResult dayWeatherResult = (DayWeatherResult) datas;
                if (dayWeatherResult != null) {
                    mDayWeatherResult = dayWeatherResult;
                    // Only draws while the fragment is attached and its view exists, since the
                    // bound views may already be null.
                    if (isAdded() && getView() != null) {
                        update7DayWeather();
                    }
                }
            }
        }, mCurrCityInfo.getName());
    }


    /**
     * Read by onResume to decide whether to start the location flow.
     */
    public boolean isScrolTo() {
        return isScrolTo;
    }

    public void setIsScrolTo(boolean isScrolTo) {
        this.isScrolTo = isScrolTo;
    }

    /**
     * Opens or closes the drop-down and does nothing when it is already in the requested state, so
     * the view is never added twice. It swaps the title's arrow icon, resets the list to its first
     * item and tells the bottom layout whether the list is open.
     */
    public void showCityListView(boolean isShow) {
        ListView list = (ListView) mCityListView.findViewById(R.id.list);

        if (isShow) {
            if (!isCityListShow) {
                if (isAdded()) {
                    Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_up_top);
                    // setCompoundDrawables draws only within explicit bounds, so the drawable's
                    // own minimum size is set first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commonBarTitleMiddle.setCompoundDrawables(null, null, drawable, null);
                }
                layoutContent.addView(mCityListView);
                list.setSelection(0);
                layoutDevicecontrol.setIsListViewShow(true);
                isCityListShow = true;
            }
        } else {
            if (isCityListShow) {
                if (isAdded()) {
                    Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_down_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commonBarTitleMiddle.setCompoundDrawables(null, null, drawable, null);
                }
                layoutContent.removeView(mCityListView);
                list.setSelection(0);
                layoutDevicecontrol.setIsListViewShow(false);
                isCityListShow = false;
            }
        }
    }

    /**
     * Closes the drop-down whenever the fragment stops being visible to the user, but only after
     * onCreate has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreate) {
            if (!isVisibleToUser) {
                showCityListView(false);
            }
        }

    }



}
