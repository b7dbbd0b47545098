/*
 * Lets the user pick the city a device is in and saves that choice on the server. onCreate first
 * shows any cached city list through updateData(null), then fetches the list from the server when
 * the network is up. updateData turns a server result into one flat A–Z list of header rows (type
 * 1) and city rows (type 0, flag 3), caches it, and refreshes the pinned list and the side letter
 * bar. A Baidu LocationClient, started through updateLocation, fills the adapter's located-city
 * row, and typing in the search box filters mCityData into a second list. Tapping a city in either
 * list opens a confirm dialog whose yes button calls actionUpdateDeviceCityInfo, which updates the
 * cached current device and then leaves according to the "from" extra.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.CitySelectResultAdapter;
import com.ixdelor.aircleaner.mobile.adapter.DeviceCitySelectListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityAllInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.CityResult;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.PinnedSectionListView;
import com.ixdelor.aircleaner.mobile.view.SideLetterBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备绑定城市列表
 *
 */

public class DeviceCitySelectActivity extends BaseActivity
{

    /**
     * These seven fields are filled by ButterKnife.bind in onCreate, so they can only be used
     * after that call.
     */
    @Bind(R.id.listview_all_city)
    PinnedSectionListView listviewAllCity;
    @Bind(R.id.tv_letter_overlay)
    TextView tvLetterOverlay;
    @Bind(R.id.side_letter_bar)
    SideLetterBar sideLetterBar;
    @Bind(R.id.listview_search_result)
    ListView listviewSearchResult;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_search_clear)
    ImageView ivSearchClear;

    /**
     * Adapter for the pinned full list; updateView hands it mCityData each time the data changes.
     */
    private DeviceCitySelectListAdapter mCitySelectAdapter;
    /**
     * Header rows only (type 1), collected from mCityData by updateSectionList; the side letter
     * bar is built from this list.
     */
    private List<CityInfo> mSectionList;
    /**
     * The flat list, with each letter header followed by its cities. updateData clears and refills
     * it in place, so the search filter and the id lookup in showCitySelectedDialog always see the
     * latest rows.
     */
    private List<CityInfo> mCityData;

    /**
     * Value of the "from" intent extra. The values checked are "deviceConfig" and "setting", and
     * they decide where the screen goes after a back press or a saved choice.
     */
    private String fromTag;


    /**
     * Starts with no data and is filled by changeData on every non-empty search.
     */
    private CitySelectResultAdapter mResultAdapter;

    @Override
    protected void initActivityStyle()
    {
        this.setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicecityselect_layout);
        // Must follow setContentView so that the views being bound already exist.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        fromTag = getIntent().getStringExtra("from");
        initActionBar();
        //初始化定位
        initLocation();

        // initView has to run before updateData, because it creates mCityData and mSectionList,
        // which updateData then clears and fills.
        initView();
        // Shows the list cached in AppCacheInfo straight away; if that cache is empty, the list
        // views are left unchanged.
        updateData(null);

        // Without a network only the cached list is shown. The progress dialog opened by show is
        // closed by dissMiss in both callbacks of actionCityList.
        if (isNetWorkActive())
        {
            this.show();
            actionCityList();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Sets the flag again after initView cleared it because the intent carried a located city.
        if (!isLocationEnable)
        {
            isLocationEnable = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Location updates stop whenever the screen is stopped; the listener stays registered
        // until onDestroy.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocationClient != null)
            mLocationClient.unRegisterLocationListener(myLocationListener);
        else
        {
            LogUtils.v("mLocClient null");
        }
    }

    @Override
    public void onBackPressed()
    {
        // For "deviceConfig" a back press opens DeviceManagerActivity and also closes this screen;
        // any other value, or no value, just closes it.
        if (!StringUtils.isEmpty(fromTag))
        {
            if (fromTag.equals("deviceConfig"))
            {
                setResult(RESULT_OK);
                Intent intent = new Intent(DeviceCitySelectActivity.this, DeviceManagerActivity.class);
                startActivity(intent);
            }
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void OnLeftActionBarClick()
    {
        // Same routing as onBackPressed, here for the back button in the action bar.
        super.OnLeftActionBarClick();
        if (!StringUtils.isEmpty(fromTag))
        {
            if (fromTag.equals("deviceConfig"))
            {
                setResult(RESULT_OK);
                Intent intent = new Intent(DeviceCitySelectActivity.this, DeviceManagerActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_search_clear:
                // Setting empty text also makes afterTextChanged run its empty-keyword branch,
                // which hides the same three views.
                etSearch.setText("");
                etSearch.requestFocus();
                ivSearchClear.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listviewSearchResult.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }


    /**
     * 定位相关
     */
    private LocationClient mLocationClient;

    /**
     * Created in initLocation and unregistered from the client in onDestroy.
     */
    private MyLocationListener myLocationListener;
    /**
     * Makes only the first fix after each updateLocation call update the locate row;
     * updateLocation sets it back to true.
     */
    private boolean isFirstLoc = true;
    /**
     * Cleared in initView when the intent supplies a located city, and set again in onResume.
     */
    private boolean isLocationEnable = true;

    /**
     * 初始化定位
     */
    private void initLocation()
    {
        // 定位初始化
        mLocationClient = new LocationClient(this);
        // 设置可选的参数
        mLocationClient.setLocOption(AppUtils.getCommonLocationOption());
        // 注册定位监听
        myLocationListener = new MyLocationListener();
        // The client is only configured and given the listener here; it is started in
        // updateLocation.
        mLocationClient.registerLocationListener(myLocationListener);
    }


    /**
     * 定位监听
     */
    private class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation bdLocation)
        {
            try
            {
                LogUtils.v("onReceiveLocation");
                if (bdLocation == null)
                {
                    // 定位失败
                    mCitySelectAdapter.setLocateState(666, null);
                } else
                {
                    // 停止定位
                    if (mLocationClient != null && mLocationClient.isStarted())
                    {
                        // Stopping after one fix means each updateLocation call produces at most
                        // one handled result.
                        mLocationClient.stop();
                    }
                    if (isFirstLoc)
                    {
                        LogUtils.v("isFirstLoc true");
                        isFirstLoc = false;
                        String city = bdLocation.getCity();
                        String district = bdLocation.getDistrict();
                        LogUtils.v("onReceiveLocation city:" + city + " district:" + district);
                        // Drops the last character of the city name; the trimmed name is what the
                        // row shows and what is stored under user_city_location. A null or empty
                        // name throws here and ends in the catch block.
                        String cityStr = city.substring(0, city.length() - 1);
                        LogUtils.v("onReceiveLocation cityStr:" + cityStr);

                        // The located city gets the same type 0 and flag 3 as list cities, so it
                        // passes the checks in the click listeners. Its id stays null until
                        // showCitySelectedDialog looks one up by name.
                        CityInfo info = new CityInfo();
                        info.setId(null);
                        info.setName(cityStr);
                        info.setType(0);
                        info.setFlag(3);

                        // State 888 with a city is also what initView sets when the intent carries
                        // a "localcity" extra.
                        mCitySelectAdapter.setLocateState(888, info);
                        SPUtils.getInstance().put("user_city_location", cityStr);
                    } else
                    {
                        LogUtils.v("isFirstLoc false");
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception while handling a fix resets the locate row to 666 and shows a
                // dialog whose only button closes it.
                LogUtils.v(e.toString());
                mCitySelectAdapter.setLocateState(666, null);
                displayFrameworkBugMessageAndExit();
            }
        }
    }

    //////////////////////////////////////////////////////////


    private void initActionBar()
    {
        setActionBarTitle("设备所在城市");
        setActionBarLeftImage(R.drawable.button_back);
    }


    private Device mCurDevice = null;

    private void initView()
    {
        // The adapter gets its rows later, when updateView passes mCityData through updateData.
        mCitySelectAdapter = new DeviceCitySelectListAdapter(this, mCityData);
        mResultAdapter = new CitySelectResultAdapter(this, null);

        listviewAllCity.setShadowVisible(false);
        listviewAllCity.setAdapter(mCitySelectAdapter);

        listviewSearchResult.setAdapter(mResultAdapter);

        listviewAllCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {

                // Only rows with type 0 and flag 3 open the dialog. Header rows, built in
                // updateData with type 1 and flag -1, ignore taps.
                CityInfo info = (CityInfo) parent.getAdapter().getItem(
                        position);
                int type = info.getType();
                int flag = info.getFlag();

                if (type == 0)
                {
                    if (flag == 3)
                    {
                        // 选中了当前的城市
                        showCitySelectedDialog(info);
                    }
                }
            }
        });

        // Adapter-level callbacks. City taps use the same type and flag check as the list listener
        // above.
        mCitySelectAdapter.setOnCityClickListener(new DeviceCitySelectListAdapter.OnCityClickListener()
        {
            @Override
            public void onCityClick(CityInfo city)
            {
                int type = city.getType();
                int flag = city.getFlag();
                if (type == 0)
                {
                    if (flag == 3)
                    {
                        showCitySelectedDialog(city);
                    }
                }
            }

            @Override
            public void onLocateClick()
            {
                // 重新定位
                if (isNetWorkActive())
                {
                    // The locate row is set to 333 before the request; the listener later replaces
                    // it with 888 or 666.
                    mCitySelectAdapter.setLocateState(333, null);
                    updateLocation();
                }
            }
        });


        // 设置右侧触摸监听
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener()
        {
            @Override
            public void onLetterChanged(String letter)
            {
                // Jumps the pinned list to the position the adapter reports for the touched
                // letter.
                int position = mCitySelectAdapter.getLetterPosition(letter);
                listviewAllCity.setSelection(position);
            }
        });

        etSearch.requestFocus();
        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // An empty box hides the clear button, the empty view and the results. Any other
                // text searches mCityData through getCityListFromLocal on every change.
                String keyword = s.toString();
                if (StringUtils.isEmpty(keyword))
                {
                    ivSearchClear.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    listviewSearchResult.setVisibility(View.GONE);
                } else
                {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    listviewSearchResult.setVisibility(View.VISIBLE);
                    List<CityInfo> result = AppUtils.getCityListFromLocal(mCityData, keyword);
                    // With no match, the empty view is shown in place of the result list.
                    if (result == null || result.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        listviewSearchResult.setVisibility(View.GONE);
                    } else
                    {
                        emptyView.setVisibility(View.GONE);
                        // The result list was already made visible above, so only its data changes
                        // here.
                        mResultAdapter.changeData(result);
                    }
                }
            }
        });

        listviewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Search results skip the type and flag check and always open the dialog.
                CityInfo info = (CityInfo) (parent.getAdapter().getItem(position));
                showCitySelectedDialog(info);
            }
        });

        // A city passed as "localcity" fills the locate row at once and clears isLocationEnable,
        // so no fix is needed to show it.
        CityInfo info = (CityInfo) getIntent().getSerializableExtra("localcity");
        if (info != null)
        {
            mCitySelectAdapter.setLocateState(888, info);
            isLocationEnable = false;
        }

        // Created after the adapters. updateData and updateSectionList always clear and refill
        // these lists instead of replacing them.
        mCityData = new ArrayList<CityInfo>();
        mSectionList = new ArrayList<CityInfo>();

        // The device whose city is being changed; if it is null, confirming the dialog only shows
        // a toast.
        mCurDevice = AppCacheInfo.getInstance().getmCurrDevice();

        ivSearchClear.setOnClickListener(this);
    }


    /**
     * 根据查询结果更新界面
     *
     * @param result 为null，从本地缓存加载数据，否则从网络获取的数据
     */
    private void updateData(CityResult result)
    {
        // 16 + 9 + 1 = 26 sections, one per letter: i = 0 gives 'A' and i = 25 gives 'Z'.
        int mSectionSize = 16 + 9 + 1;
        String cacheCityVersion = (String) SPUtils.getInstance().get("user_city_list_version", "");
        LogUtils.v("cacheCityVersion:" + cacheCityVersion);

        if (result != null)
        {
            LogUtils.v("updateData resultData not null");
            String newVersion = result.getVersion();
            LogUtils.v("newVersion:" + newVersion);

            CityResult.ObjEntity obj = result.getObj();
            // Rebuilt from scratch. For each letter that has cities, a header (no id, type 1, flag
            // -1) is added, followed by its cities set to type 0 and flag 3. Letters without
            // cities get no header, so if only A and B have cities, the result is [A, a1, a2, B,
            // b1] and mSectionList becomes [A, B].
            mCityData.clear();

            for (int i = 0; i < mSectionSize; i++)
            {
                String sectionStr = String.valueOf((char) ('A' + i));
                LogUtils.v("sectionStr:" + sectionStr);
                CityInfo head = new CityInfo(null, sectionStr, 1, -1);
                List<CityInfo> mSingleSectionList = AppUtils.getSingleCityList(obj, i);
                if (mSingleSectionList != null && mSingleSectionList.size() > 0)
                {
                    mCityData.add(head);
                    for (int j = 0; j < mSingleSectionList.size(); j++)
                    {
                        CityInfo info = mSingleSectionList.get(j);
                        info.setType(0);
                        info.setFlag(3);
                        mCityData.add(info);
                    }
                }
            }
            //更新头部列表
            updateSectionList();

            //更新界面
            updateView();

            //本地保存
            CityAllInfo cityallInfo = new CityAllInfo();
            // The list is saved under user_city_list_all and also kept in AppCacheInfo, which the
            // null branch reads from next time; the server's version string is stored as well.
            cityallInfo.setCityInfoList(mCityData);
            AppServerManager.getInstance().saveObject(cityallInfo, "user_city_list_all");
            AppCacheInfo.getInstance().setmCityAllInfo(cityallInfo);
            SPUtils.getInstance().put("user_city_list_version", newVersion);

        } else
        {
            LogUtils.v("updateData resultData null");
            // Cache path: if AppCacheInfo holds no list, mCityData stays empty and the views are
            // not refreshed.
            mCityData.clear();
            CityAllInfo cacheCityInfo = AppCacheInfo.getInstance().getmCityAllInfo();
            if (cacheCityInfo != null && cacheCityInfo.getCityInfoList() != null && cacheCityInfo.getCityInfoList().size() > 0)
            {
                mCityData.addAll(cacheCityInfo.getCityInfoList());
                //更新头部列表
                updateSectionList();
                //更新界面
                updateView();
            }
        }
    }

    private void updateView()
    {
        // Pushes the rows to the adapter and the headers to the letter bar, then shows both;
        // updateSectionList must run first so the bar gets current headers.
        mCitySelectAdapter.updateData(mCityData);
        sideLetterBar.setNumberList(mSectionList);
        listviewAllCity.setVisibility(View.VISIBLE);
        sideLetterBar.setVisibility(View.VISIBLE);
    }

    private void updateLocation()
    {
        // Reset so the next fix is handled. If the client is already running, requestLocation asks
        // for a new fix instead of starting it again.
        isFirstLoc = true;
        if (mLocationClient != null)
        {
            if (!mLocationClient.isStarted())
            {
                LogUtils.v("mLocClient starting");
                mLocationClient.start();
            } else
            {
                LogUtils.v("mLocClient is started");
                mLocationClient.requestLocation();
            }
        }
    }

    /**
     * 查询城市列表数据
     */
    private void actionCityList()
    {
        mServerManager.getThinkCityListInfo(new AppServerManager.PostDataCallback()
        {
            @Override
            public void PostDataError(Object datas)
            {
                dissMiss();
                // Result code 5015 only closes the progress dialog; any other error also shows the
                // server's message as a toast.
                if (((ServerResultInfo) datas).getResultCode() != 5015)
                {
                    ToastUtils.showToast(((ServerResultInfo) datas).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas)
            {
                dissMiss();
                // The success payload is taken as a CityResult and rebuilt into the list by
                // updateData.
                CityResult result = (CityResult) datas;
                updateData(result);
            }
        });
    }


    private void actionUpdateDeviceCityInfo(final CityInfo cityInfo)
    {
        // Sends the device address and the city id. The id may have been filled in by name in
        // showCitySelectedDialog, and stays null if no row matched.
        mServerManager.updateDeviceCityInfo(new AppServerManager.PostDataCallback()
        {

            @Override
            public void PostDataError(Object datas)
            {
                dissMiss();
                if (((ServerResultInfo) datas).getResultCode() != 5015)
                {
                    ToastUtils.showToast(((ServerResultInfo) datas).getResultMessage(), "type_fail");
                }
            }


            @Override
            public void PostDataSucc(Object datas)
            {
                dissMiss();
                // On success the city name is set on the current device, stored in AppCacheInfo
                // and saved under user_device_current. Then the screen routes by fromTag:
                // "deviceConfig" opens MainActivity with showHepaLeft, "setting" returns the city
                // name as the "city" result extra, and any other value just finishes.
                String cityName = cityInfo.getName();
                mCurDevice.setCityName(cityName);
                AppCacheInfo.getInstance().setmCurrDevice(mCurDevice);
                mServerManager.saveObject(mCurDevice, "user_device_current");
                if (!StringUtils.isEmpty(fromTag))
                {
                    if (fromTag.equals("deviceConfig"))
                    {
                        setResult(RESULT_OK);
                        Intent intent = new Intent(DeviceCitySelectActivity.this, MainActivity.class);
                        intent.putExtra("showHepaLeft", true);
                        startActivity(intent);
                    } else if (fromTag.equals("setting"))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("city", cityInfo.getName());
                        setResult(RESULT_OK, intent);
                    }
                }

                finish();
            }
        }, mCurDevice.getAddress(), cityInfo.getId());
    }

    /**
     * 更新当前的头部列表
     */
    private void updateSectionList()
    {
        // Keeps the headers in the same order as mCityData, so the letter bar lists letters in A–Z
        // order.
        mSectionList.clear();
        if (mCityData != null && mCityData.size() > 0)
        {
            for (int i = 0; i < mCityData.size(); i++)
            {
                CityInfo info = mCityData.get(i);
                if (info.getType() == 1)
                {
                    mSectionList.add(info);
                }
            }
        }
    }

    /**
     * 定位出错时给用户提示
     */
    private void displayFrameworkBugMessageAndExit()
    {
        // Shown from the location listener's catch block; the dialog cannot be cancelled by an
        // outside touch and closes only through its button.
        final CommonDialog dialog = CommonDialog.createDialog(this, 2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(true);
        dialog.setContent(getString(R.string.msg_location_framework_bug));
        dialog.setBtnListener(0, R.string.device_manager_unbind_ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showCitySelectedDialog(final CityInfo cityInfo)
    {
        if (cityInfo != null)
        {
            final String cityName = cityInfo.getName();
            // A city without an id, such as one from a location fix, takes the id of the first
            // city row in mCityData with the same name; if none matches, the id stays null.
            if (cityInfo.getId() == null && mCityData != null)
            {
                for (CityInfo c : mCityData)
                {
                    if (c.getType() == 0 && c.getName() != null && c.getName().equals(cityName))
                    {
                        cityInfo.setId(c.getId());
                        break;
                    }
                }
            }

            final CommonDialog dialog = CommonDialog.createDialog(this, 3);
            dialog.setCanceledOnTouchOutside(false);
            dialog.showTitle(false);
            // The question names the city exactly as given, so a located city shows its trimmed
            // name.
            String content = "设置设备所在城市为 " + cityName + " ？";
            dialog.setContent(content);
            dialog.setBtnListener(0, "是", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The dialog closes first. The request runs only when there is a current
                    // device and an active network, and show opens the progress dialog that the
                    // request callbacks close.
                    if (mCurDevice == null)
                    {
                        ToastUtils.showToast(R.string.history_no_devices);
                    } else
                    {
                        if (isNetWorkActive())
                        {
                            show();
                            actionUpdateDeviceCityInfo(cityInfo);
                        }
                    }
                }
            });
            dialog.setBtnListener(1, "否", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
