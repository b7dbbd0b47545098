/*
 * Lets the user pick a device type, grouping the types into tabs with one DeviceTypeFragment page
 * per map entry. onCreate binds the views and sets up hidden, empty tabs and a pager. When the
 * network is active, it shows progress and fetches the type map from the server. Otherwise it uses
 * the map cached in AppCacheInfo. Both paths feed updateView, which rebuilds the page lists,
 * refreshes the adapter and reveals the tabs. The right action-bar button requests camera
 * permission and then opens DeviceAddActivity.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.DeviceTypeResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceTypeSelectActivity extends BaseActivity {

    @Bind(R.id.tab_title)
    TabLayout tabTitle;
    @Bind(R.id.vp_content)
    ViewPager vpContent;

    /**
     * fragmentList and titleList are parallel lists: index i in each is the same tab. The adapter
     * reads both directly, so they must change together before notifyDataSetChanged is called.
     */
    private List<BaseFragment> fragmentList;
    private List<String> titleList;
    /**
     * getItem returns the stored fragment instance rather than a new one, and the tab labels come
     * from titleList.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter{
        FragmentManager fm;
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

    }

    private MyPagerAdapter myPagerAdapter;
    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_typeselect_layout);
        // Must run before initView, which uses tabTitle and vpContent.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this,R.color.commom_head_bg);
        initActionBar();
        initView();
        // The progress shown here is dismissed in both server callbacks. When offline and no
        // cached map exists, the tabs and pager stay hidden.
        if(isNetWorkActive()) {
            show();
            actionGetDeviceType();
        }else {
            DeviceTypeResult.DeviceTypeMap deviceTypeMap = AppCacheInfo.getInstance().getmCurrDeviceTypeMap();
            if(deviceTypeMap != null  && deviceTypeMap.getDeviceTypeMap() != null) {
                updateView(deviceTypeMap.getDeviceTypeMap());
            }
        }
    }

    @Override
    protected void OnRightActionBarClick(View rightView) {
        // Uses request code 1, the code that the proxy and the annotated handlers below expect.
        MPermissions.requestPermissions(DeviceTypeSelectActivity.this, 1, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(DeviceTypeSelectActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(1)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
        Intent intent = new Intent(DeviceTypeSelectActivity.this,DeviceAddActivity.class);
        // Started with request code 0, which onActivityResult checks.
        startActivityForResult(intent,0);
    }

    @PermissionDenied(1)
    public void requestDenied() {
        LogUtils.v("permission Result denied");
    }

    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Masking keeps the low 16 bits, so code 0 matches whether this activity started the child
        // or DeviceTypeFragment did. For example, 0x00010000 & 0xffff = 0.
        if((requestCode & 0xffff) == 0) {
            LogUtils.v(mActivityName + " onActivityResult requestCode 0");
            // The screen closes only on RESULT_OK with no data Intent; any other result leaves it
            // open.
            if (resultCode == RESULT_OK && data == null) {
               finish();
            }
        }
    }

    private void initActionBar() {
        this.setActionBarTitle(R.string.device_type_select_title);
        this.setActionBarLeftImage(R.drawable.button_back);
        this.setActionBarRightImage(R.drawable.icon_sys);
    }
    private void initView() {
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        // Both stay hidden until updateView receives at least one entry.
        tabTitle.setVisibility(View.GONE);
        vpContent.setVisibility(View.GONE);
        // Fixed mode with fill gravity spreads all tabs across the full width.
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        tabTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tabTitle.setBackgroundColor(Color.WHITE);
        // Selected and unselected text share one color, so only the 1dp indicator marks the
        // selected tab.
        tabTitle.setTabTextColors(Color.parseColor("#ff646464"),Color.parseColor("#ff646464"));
        tabTitle.setSelectedTabIndicatorColor(getResources().getColor(R.color.commom_head_bg));
        tabTitle.setSelectedTabIndicatorHeight(DensityUtils.dp2px(getApplicationContext(), 1));
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(myPagerAdapter);
        // The tabs are built from the adapter's getPageTitle values.
        tabTitle.setupWithViewPager(vpContent);
    }

    private void updateView(Map<String,ArrayList<DeviceTypeResult.DeviceTypeInfo>> deviceTypeMap) {
        if(deviceTypeMap != null) {
            titleList.clear();
            fragmentList.clear();
            int titleIndex = 0;
            // Tab order follows the map's iteration order.
            Iterator iterator = deviceTypeMap.entrySet().iterator();
            while(iterator.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String,ArrayList<DeviceTypeResult.DeviceTypeInfo>> entry = (Map.Entry<String, ArrayList<DeviceTypeResult.DeviceTypeInfo>>)iterator.next();
                String title = entry.getKey();
                ArrayList<DeviceTypeResult.DeviceTypeInfo> deviceTypeList = entry.getValue();
                DeviceTypeResult.DeviceTypeList deviceTypeListData = new DeviceTypeResult.DeviceTypeList();
                deviceTypeListData.setDeviceTypeList(deviceTypeList);
                // The lists were just cleared, so adding at titleIndex appends. The first entry
                // goes to index 0 in both lists.
                titleList.add(titleIndex,title);
                BaseFragment fragment = new DeviceTypeFragment();
                Bundle bundle = new Bundle();
                // Stored under the key that DeviceTypeFragment.onActivityCreated reads.
                bundle.putSerializable("deviceTypeList", deviceTypeListData);
                fragment.setArguments(bundle);
                fragmentList.add(titleIndex, fragment);
                titleIndex++;
            }
            // Only a non-empty map refreshes the adapter and makes the views visible.
            if(titleIndex > 0) {
                myPagerAdapter.notifyDataSetChanged();
                LogUtils.v("tabTitle count:" + tabTitle.getChildCount());
                if(tabTitle.getChildCount() > 0) {
                    // Walks TabLayout's child views to restyle the labels. The casts assume the
                    // first child is a LinearLayout strip of LinearLayout tabs, with the text as
                    // each tab's second child.
                    LinearLayout slidingTabStrip = (LinearLayout) tabTitle.getChildAt(0);
                    LogUtils.v("tabTitle slidingTabStrip:" + slidingTabStrip.toString());
                    if(slidingTabStrip != null && slidingTabStrip.getChildCount() > 0) {
                        LogUtils.v("slidingTabStrip count:" + slidingTabStrip.getChildCount());
                        for(int k=0; k<slidingTabStrip.getChildCount();k++) {
                            LinearLayout tabView = (LinearLayout)slidingTabStrip.getChildAt(k);
                            LogUtils.v("slidingTabStrip tabView:" + tabView.toString());
                            if(tabView != null && tabView.getChildCount() > 0) {
                                LogUtils.v("tabView count:" + tabView.getChildCount());
                                TextView textview = (TextView) tabView.getChildAt(1);
                                if (textview != null) {
                                    if (AppApplication.mAppTextTypeFace != null) {
                                        textview.setTypeface(AppApplication.mAppTextTypeFace);
                                    }
                                }
                            }
                        }
                    }
                }
                tabTitle.setVisibility(View.VISIBLE);
                vpContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private void actionGetDeviceType() {
        mServerManager.getDeviceType(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object error) {
                // Progress is dismissed first on both paths.
                dissMiss();
                // The error object is cast to ServerResultInfo. Any result code other than 5015
                // shows its message as a toast tagged "type_fail"; code 5015 shows nothing.
                ServerResultInfo resultInfo = (ServerResultInfo) error;
                if(resultInfo.getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) error).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                // The success payload is cast to the same tab-title map that updateView takes. A
                // null payload leaves the screen unchanged.
                Map<String,ArrayList<DeviceTypeResult.DeviceTypeInfo>> deviceTypeMap = (Map<String, ArrayList<DeviceTypeResult.DeviceTypeInfo>>) datas;
                if(deviceTypeMap != null) {
                    updateView(deviceTypeMap);
                }
            }
        });
    }

	
}
