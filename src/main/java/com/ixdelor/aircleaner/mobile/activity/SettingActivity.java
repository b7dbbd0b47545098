/*
 * Shows the settings menu as a list of rows built from maps, and opens the matching screen,
 * version check or city picker when a row is tapped. onCreate binds the views and then calls
 * initData before initView. That order matters because initView builds SettingListAdapter from
 * mData. Each row map stores an "id" from 0 to 5 and a "lab" text, and the click handler switches
 * on the id it receives rather than on the position. The location row is kept only for a device
 * marked "notscan", and a city picked from it comes back through onActivityResult into the first
 * row.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.SettingListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.list)
    ListView list;

    /**
     * Rows for the list, handed to the adapter in initView. Each map has "id" and "lab", the
     * location row also has "city" and the version row also has "version". onActivityResult edits
     * this list in place and then calls notifyDataSetChanged so the change shows.
     */
    private List<Map<String,Object>> mData;

    private SettingListAdapter mSettingListAdapter;
    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        ButterKnife.bind(this);

        AppUtils.initSystemBar(this, R.color.commom_head_bg);//设置状态栏背景色

        initActionBar();
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when the location row opens the city picker.
        if (requestCode == 0) {
            LogUtils.v(mActivityName + " onActivityResult requestCode 0");
            if ((resultCode == RESULT_OK) && (data != null)) {
                String city = data.getStringExtra("city");

                // A cancelled result, missing data or an empty city leaves the list unchanged.
                // Otherwise the "city" entry of the first row is replaced and the list is redrawn.
                if (!StringUtils.isEmpty(city)) {
                    Map<String,Object> map = mData.get(0);
                    map.put("city", city);
                    mData.set(0, map);
                    mSettingListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initActionBar() {
        setActionBarTitle(R.string.setlist_title);
        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initData() {
        mData = new ArrayList<Map<String,Object>>();
        String versionName = "";
        // If the package lookup throws, versionName stays empty and the version row shows only its
        // fixed prefix.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Device mDevice = AppCacheInfo.getInstance().getmCurrDevice();

        boolean isLocShow = false;
        // Only the exact value "notscan" shows the location row. A null device, an empty value or
        // any other value hides it.
        if ((mDevice != null) && !StringUtils.isEmpty(mDevice.getIsScan()) && mDevice.getIsScan().equals("notscan")) {
            isLocShow = true;
        }

        String cityName = "";
        if (mDevice != null && !StringUtils.isEmpty(mDevice.getCityName())) {
            cityName = mDevice.getCityName();
        }
        LogUtils.v(mActivityName + " deviceCityName:" + cityName );

        // Builds all six rows in id order. Each id is stored as a long, the same type as the id
        // argument of onItemClick.
        for (int i = 0; i < 6; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i) {
                case 0:
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_devicelocation));
                    map.put("city", cityName);
                    break;
                case 1:
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_language));
                    break;
                case 2:
                    String version = "当前版本 ";
                    version += versionName;
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_versioncheck));
                    map.put("version", version);
                    break;
                case 3:
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_about));
                    break;
                case 4:
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_feedback));
                    break;
                case 5:
                    map.put("id", (long) i);
                    map.put("lab", getResources().getString(R.string.setlist_lab_questions));
                    break;
            }
            mData.add(map);
        }

        // Removal happens after all rows are built, so the list then starts with the language row
        // while every map keeps its own "id". For example, the version row sits at position 1 but
        // still carries id 2.
        if (!isLocShow) {
            mData.remove(0);
        }
    }

    private void initView() {
        mSettingListAdapter = new SettingListAdapter(this, mData);
        list.setAdapter(mSettingListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The id argument comes from the adapter, and the cases match the "id" values
                // stored in initData, so a hidden location row does not change which action the
                // other rows trigger.
                switch((int)id) {
                    case 0: {
                        intent = new Intent(SettingActivity.this, DeviceCitySelectActivity.class);
                        intent.putExtra("from", "setting");
                        // Started for a result with request code 0 so that onActivityResult can
                        // write the chosen city into the location row.
                        startActivityForResult(intent, 0);
                        break;
                    }
                    case 1:
                        intent = new Intent(SettingActivity.this, SettingLanguageActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // Hands this activity to the shared upgrade instance before asking it to
                        // check the version.
                        AppUpgrade.peekInstance().setmActivity(SettingActivity.this);
                        AppUpgrade.peekInstance().versionCheck();
                        break;
                    case 3:
                        intent = new Intent(SettingActivity.this, SettingAboutActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(SettingActivity.this, SettingFeedBackActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(SettingActivity.this, AppQuestionsActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    @Override
    protected void OnLeftActionBarClick() {
        // The back arrow in the action bar runs the base handling and then closes this screen.
        super.OnLeftActionBarClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen after the base back handling.
        super.onBackPressed();
        finish();
    }
}
