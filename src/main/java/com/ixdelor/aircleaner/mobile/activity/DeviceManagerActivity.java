/*
 * Shows the user's bound devices in a swipe-menu list and lets the user open, rename, manage or
 * unbind each one. Every onResume triggers a fetch through the refresh listener, and getDevices
 * decides between the list layout, the add-device layout and the retry button. List-row actions
 * come from the adapter as Handler messages. Those messages carry the Device in obj and, for
 * unbind, its position in arg1. Every successful load or unbind writes mDeviceList to AppCacheInfo
 * and saves it under "user_device_list", so the activity, the adapter and the cache all share one
 * list instance.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.DeviceManagerListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceBindResult;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.AutoSwipeRefreshLayout;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.RecycleViewDivider;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerActivity extends BaseActivity {
    @Bind(R.id.device_list_layout)
    LinearLayout deviceListLayout;
    @Bind(R.id.device_add_tip)
    TextView deviceAddTip;
    @Bind(R.id.device_add_button)
    ImageButton deviceAddButton;
    @Bind(R.id.add_device_layout)
    RelativeLayout addDeviceLayout;
    @Bind(R.id.load_tip_button)
    Button loadTipButton;
    @Bind(R.id.device_swipeMenuListView)
    SwipeMenuRecyclerView deviceSwipeMenuListView;
    @Bind(R.id.device_swipeRefreshLayout)
    AutoSwipeRefreshLayout deviceSwipeRefreshLayout;
    @Bind(R.id.device_add_layout)
    RelativeLayout deviceAddLayout;

    /**
     * Message codes that handleMessage switches on. Codes outside 1 to 4 fall to the default case
     * and are ignored.
     */
    public static final int MSG_CLICK_LISTITEM = 1;
    public static final int MSG_CLICK_BTNRENAME = 2;
    public static final int MSG_CLICK_BTNUNBIND = 3;
    public static final int MSG_CLICK_BTNMANAGE = 4;
    private DeviceManagerListAdapter mAdapter;
    /**
     * The same instance is given to the adapter in initDatas. Code that changes it must then call
     * the matching notify method so the adapter's view stays in step.
     */
    private List<Device> mDeviceList;
    /**
     * This stays null until initViews runs. onResume checks for null before using it.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private Handler mHandler;

    @Override
    protected void initActivityStyle() {
        this.setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_layout);
        // Binding must happen before initViews, which sets listeners on the bound fields.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();
        // initDatas has to run first, because it creates mAdapter, and initViews hands that
        // adapter to the recycler view.
        initDatas();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both layouts stay hidden until a fetch result in getDevices picks which one to show.
        deviceListLayout.setVisibility(View.INVISIBLE);
        addDeviceLayout.setVisibility(View.GONE);
        if (mRefreshListener != null) {
            // show() is paired with the dissMiss() calls at the start of both getDevices
            // callbacks.
            show();
            // Calling onRefresh directly starts a fetch without a swipe gesture.
            mRefreshListener.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void OnRightActionBarClick(View view) {
        // The camera permission is requested with code 1. The proxy maps that code to
        // requestGranted or requestDenied.
        MPermissions.requestPermissions(this, 1, Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // MPermissions turns the raw result into a call to the method annotated with the matching
        // code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, results);
        super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    @PermissionGrant(1)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
        Intent tIntent = new Intent(this, DeviceAddActivity.class);
        // Code 1 is checked again in onActivityResult, where a RESULT_OK from DeviceAddActivity
        // closes this screen.
        startActivityForResult(tIntent, 1);
    }

    @PermissionDenied(1)
    public void requestDenied() {
        LogUtils.v("permission Result denied");
    }


    @Override
    protected void OnLeftActionBarClick() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 1 finishes the activity. Any other code or result
        // leaves it open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The retry button is made visible only by PostDataError, and only when no devices are
            // listed.
            case R.id.load_tip_button:
                deviceSwipeRefreshLayout.setRefreshing(true);
                break;
            case R.id.device_add_button:
            // Both the image button and its surrounding layout open device type selection.
            case R.id.device_add_layout:
                Intent tIntent = new Intent(this, DeviceTypeSelectActivity.class);
                startActivity(tIntent);
                break;
        }
    }

    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightImage(R.drawable.icon_sys);
        setActionBarTitle(R.string.device_manager_title);
    }

    private void initDatas() {
        mDeviceList = new ArrayList<>();

        // The no-argument Handler attaches to the looper of the thread running onCreate. Adapter
        // messages are therefore handled on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is cast to Device before the switch, so every message code must carry a
                // Device.
                final Device item = (Device) msg.obj;
                switch (msg.what) {
                    //Enter MainActivity
                    case MSG_CLICK_LISTITEM:
                        // Without an active network the tap does nothing. With one, the device is
                        // saved as the current device and cached, and MainActivity opens with
                        // showHepaLeft set.
                        if (isNetWorkActive()) {
                            mServerManager.saveObject(item, "user_device_current");
                            AppCacheInfo.getInstance().setmCurrDevice(item);
                            Intent intent = new Intent(DeviceManagerActivity.this, MainActivity.class);
                            intent.putExtra("showHepaLeft", true);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case MSG_CLICK_BTNRENAME:
                        Intent intent = new Intent(DeviceManagerActivity.this, DeviceAddActivity.class);
                        Bundle bundle = new Bundle();
                        // DeviceAddActivity is reused with boot_mode 1 and the device address as
                        // device_pin. It is started without a result, so onActivityResult never
                        // sees it.
                        bundle.putInt("boot_mode", 1);
                        bundle.putString("device_pin", item.getAddress());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case MSG_CLICK_BTNUNBIND:
                        // arg1 is the row position. After the server confirms the unbind, it is
                        // passed to notifyItemRemoved.
                        int index = msg.arg1;
                        unbindDevice(item, index);
                        break;
                    case MSG_CLICK_BTNMANAGE:
                        Intent tIntent = new Intent(DeviceManagerActivity.this, DeviceSettingActivity.class);
                        // Putting a Device into an Intent extra requires Device to be Serializable
                        // or Parcelable.
                        tIntent.putExtra("device", item);
                        startActivity(tIntent);
                        break;
                    default:
                        break;
                }
            }
        };

        mAdapter = new DeviceManagerListAdapter(this, mDeviceList, mHandler);
    }

    private void initViews() {
        deviceAddButton.setOnClickListener(this);
        loadTipButton.setOnClickListener(this);
        deviceAddLayout.setOnClickListener(this);

        deviceSwipeRefreshLayout.setColorSchemeResources(R.color.commom_head_bg);
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.v("onRefresh()");
                // Any earlier retry button is hidden as soon as a new fetch starts.
                if (loadTipButton.getVisibility() != View.GONE) {
                    loadTipButton.setVisibility(View.GONE);
                }
                getDevices();
            }
        };
        deviceSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        deviceSwipeMenuListView.setLayoutManager(new LinearLayoutManager(this));
        deviceSwipeMenuListView.setItemAnimator(new DefaultItemAnimator());
        deviceSwipeMenuListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,0, R.color.app_transparent));
        deviceSwipeMenuListView.setAdapter(mAdapter);
    }

    private void unbindDevice(final Device item, final int index) {
        // Button 0 confirms and button 1 cancels. A touch outside the dialog also closes it
        // without unbinding.
        final CommonDialog tDialog = CommonDialog.createDialog(this, 3);
        tDialog.setCanceledOnTouchOutside(true);
        tDialog.setContent(getResources().getString(R.string.device_manager_unbind_device) + "  " + item.getName());
        tDialog.setBtnListener(0, R.string.device_manager_unbind_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tDialog.dismiss();
                // The server call is made only on confirm, after the dialog is dismissed.
                unbindDevices(item, index);
            }
        });
        tDialog.setBtnListener(1, R.string.device_manager_unbind_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tDialog.dismiss();
            }
        });
        tDialog.show();
    }

    /**
     * The fetch uses the logged-in user id. Both callbacks stop the refresh spinner and call
     * dissMiss before updating views.
     */
    private void getDevices() {
        mServerManager.getBoundDevices(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                List<Device> mDevices = (List<Device>) datas;
                if (deviceSwipeRefreshLayout.isRefreshing()) {
                    deviceSwipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.v("getItemCount() before:" + mAdapter.getItemCount());
                // The old count is read before clearing, so the removal notice covers the rows the
                // adapter last reported. For example, with 3 rows the adapter gets
                // notifyItemRangeRemoved(0, 3), and a fresh list of 2 devices then yields
                // notifyItemRangeInserted(0, 2).
                int tOldCount = mAdapter.getItemCount();
                mDeviceList.clear();
                mAdapter.notifyItemRangeRemoved(0, tOldCount);

                // An empty list shows the add-device layout. A null result leaves both layouts
                // hidden as onResume set them. In both cases the cache and the saved list are
                // reset to an empty list.
                if (mDevices == null || mDevices.isEmpty()) {
                    if (mDevices != null && mDevices.isEmpty()) {
                        deviceListLayout.setVisibility(View.GONE);
                        addDeviceLayout.setVisibility(View.VISIBLE);
                    }
                    AppCacheInfo.getInstance().setmCurrDeviceList(new ArrayList<Device>());

                    DeviceBindResult tDeviceBindResult = new DeviceBindResult();
                    tDeviceBindResult.setDeviceBindList(new ArrayList<Device>());
                    mServerManager.saveObject(tDeviceBindResult, "user_device_list");
                    return;
                }
                mDeviceList.clear();
                for (Device info : mDevices) {
                    mDeviceList.add(info);
                }
                LogUtils.v("getItemCount() after:" + mAdapter.getItemCount());
                mAdapter.notifyItemRangeInserted(0, mAdapter.getItemCount());

                deviceListLayout.setVisibility(View.VISIBLE);
                addDeviceLayout.setVisibility(View.GONE);

                // The cache gets mDeviceList itself, so a later unbind that shrinks it is seen
                // there too.
                AppCacheInfo.getInstance().setmCurrDeviceList(mDeviceList);

                DeviceBindResult tDeviceBindResult = new DeviceBindResult();
                tDeviceBindResult.setDeviceBindList(mDeviceList);
                mServerManager.saveObject(tDeviceBindResult, "user_device_list");
            }

            @Override
            public void PostDataError(Object result) {
                dissMiss();
                if (deviceSwipeRefreshLayout.isRefreshing()) {
                    deviceSwipeRefreshLayout.setRefreshing(false);
                }
                // If devices are already shown, a failed fetch keeps the stale list. Only an empty
                // list brings up the retry button.
                if (mDeviceList.isEmpty()) {
                    deviceListLayout.setVisibility(View.VISIBLE);
                    loadTipButton.setVisibility(View.VISIBLE);
                }
            }
        }, AppCacheInfo.getInstance().getLoginUserId());
    }

    private void unbindDevices(final Device item, final int index) {
        mServerManager.unbindDevice(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                ToastUtils.showToast(R.string.device_manager_unbind_succ, "type_success");
                // The item is removed by equality, while the notice uses the position from the
                // message. Both point to the same row only while the list is unchanged since that
                // row was tapped.
                mDeviceList.remove(item);
                mAdapter.notifyItemRemoved(index);

                // Removing the last device switches to the add-device layout, the same view a
                // successful fetch shows for an empty list.
                if (mDeviceList.isEmpty()) {
                    deviceListLayout.setVisibility(View.GONE);
                    addDeviceLayout.setVisibility(View.VISIBLE);
                }
                AppCacheInfo.getInstance().setmCurrDeviceList(mDeviceList);

                DeviceBindResult tDeviceBindResult = new DeviceBindResult();
                tDeviceBindResult.setDeviceBindList(mDeviceList);
                mServerManager.saveObject(tDeviceBindResult, "user_device_list");
            }

            @Override
            public void PostDataError(Object result) {
                // A failure only shows a toast. The list, the cache and the saved copy stay as
                // they were.
                ToastUtils.showToast(R.string.device_manager_unbind_fail, "type_fail");
            }
        }, item.getAddress(), AppCacheInfo.getInstance().getLoginUserId());
    }
}
