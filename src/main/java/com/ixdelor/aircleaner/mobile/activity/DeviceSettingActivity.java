/*
 * Shows the settings of one device passed in through the intent and sends each setting tap to
 * another screen or to a server call. onCreate binds the views and reads the device, then fills
 * the title and the view state. onClick handles the rename, share, network-config and unbind taps
 * that initView registers. Unbinding goes through a confirmation dialog, a network check and then
 * the server request, and the screen closes only when the server reports success.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;

/**
 * 设备设置Activity
 */

public class DeviceSettingActivity extends BaseActivity{

    /**
     * These fields are filled by the generated binder when ButterKnife.bind runs in onCreate and
     * are null before that call.
     */
    @Bind(R.id.btn_rename)
    TextView btnRename;

    @Bind(R.id.layout_rename)
    LinearLayout layoutRename;

    @Bind(R.id.img_line1)
    ImageView imgLine1;

    @Bind(R.id.btn_share)
    TextView btnShare;

    @Bind(R.id.layout_share)
    LinearLayout layoutShare;

    @Bind(R.id.img_line2)
    ImageView imgLine2;

    @Bind(R.id.btn_config)
    TextView btnConfig;

    @Bind(R.id.layout_config)
    LinearLayout layoutConfig;

    @Bind(R.id.layout_setting)
    LinearLayout layoutSetting;

    @Bind(R.id.layout_unbind)
    RelativeLayout layoutUnbind;

    //当前设备
    private Device mCurrDevice;

    @Override
    protected void initActivityStyle() {

        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_layout);

        // Binding must come before initActionBar and initView, because initView sets visibility
        // and listeners on the bound fields.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this,R.color.commom_head_bg);
        // The device arrives as a serializable extra under the key "device". When the extra is
        // absent the field stays null, and the rename, config and unbind handlers check for that
        // before using it.
        mCurrDevice = (Device) getIntent().getSerializableExtra("device");
        LogUtils.v(mActivityName + " mCurrDevice:" + mCurrDevice);
        initActionBar();
        initView();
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
    public void onClick(View v) {
        super.onClick(v);
        // Only the four views that initView gives this activity as listener reach these cases. Any
        // other id passes through without action.
        switch (v.getId()){
            case R.id.btn_rename:
                //重命名
                if(mCurrDevice != null){
                    Intent intent = new Intent(DeviceSettingActivity.this,DeviceAddActivity.class);
                    Bundle bundle = new Bundle();
                    // The device add screen is opened in mode 1 with the device address as its
                    // pin, which is how the rename button reaches it.
                    bundle.putInt("boot_mode",1);
                    bundle.putString("device_pin",mCurrDevice.getAddress());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_share:
                //分享设备
                Intent intent_share = new Intent(DeviceSettingActivity.this,DeviceShareActivity.class);
                intent_share.putExtra("device",mCurrDevice);
                startActivity(intent_share);
                break;
            case R.id.btn_config:
                //设备配网
                if(mCurrDevice != null){
                    // The device name is passed on as the device type. If it is null, the config
                    // screen is not opened.
                    String deviceType = mCurrDevice.getDeviceName();
                    LogUtils.v(mActivityName + " deviceType:" + deviceType);
                    if(deviceType != null){
                        Intent intent_config = new Intent(DeviceSettingActivity.this,DeviceConfigActivity.class);
                        intent_config.putExtra("deviceType",deviceType);
                        intent_config.putExtra("device",mCurrDevice);
                        startActivity(intent_config);
                    }

                }
                break;
            case R.id.layout_unbind:
                //解绑设备
                if(mCurrDevice != null){
                    unbindDevice();
                }
                break;
        }
    }


    private void initActionBar(){

        // With no device, the title falls back to a fixed label instead of a name.
        String deviceName = null;
        if(mCurrDevice != null){
            deviceName = mCurrDevice.getName();
            setActionBarTitle(deviceName);
        }else {
            setActionBarTitle("设备管理");
        }

        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initView(){

        if(mCurrDevice != null){
            String isScan = mCurrDevice.getIsScan();
            LogUtils.v(mActivityName + " isScan:" + isScan);
            // The config row and its divider show only when isScan is exactly "notscan". Any other
            // value, including empty or null, hides both. With no device, their visibility stays
            // as the layout sets it.
            if(!StringUtils.isEmpty(isScan) && isScan.equals("notscan")){
                imgLine2.setVisibility(View.VISIBLE);
                layoutConfig.setVisibility(View.VISIBLE);
            }else {
                imgLine2.setVisibility(View.GONE);
                layoutConfig.setVisibility(View.GONE);
            }
        }

        //设置监听器
        layoutUnbind.setOnClickListener(this);
        btnRename.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
    }

    private void unbindDevice(){

        // The dialog cannot be closed by touching outside it, so the user has to choose one of its
        // two buttons.
        final CommonDialog dialog = CommonDialog.createDialog(DeviceSettingActivity.this, 3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showTitle(false);

        dialog.setContent(getResources().getString(R.string.device_manager_unbind_device) + " " + mCurrDevice.getName() + " 吗？");
        dialog.setBtnListener(0,R.string.device_manager_unbind_ok,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no active network, the dialog closes and nothing else happens. Otherwise
                // the show() call here is undone by dissMiss() in either server callback.
                if(isNetWorkActive()){
                    show();
                    unbindDevices();
                }

            }
        });

        dialog.setBtnListener(1,R.string.device_manager_unbind_cancle,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //解绑设备
    private void unbindDevices(){
        // Sends the device address and the logged-in user id. On success a toast is shown and this
        // screen closes. On failure only a failure toast is shown and the screen stays open.
        mServerManager.unbindDevice(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                ToastUtils.showToast(R.string.device_manager_unbind_succ,new String[]{"type_success"});
                finish();
            }

            @Override
            public void PostDataError(Object result) {
                dissMiss();
                ToastUtils.showToast(R.string.device_manager_unbind_fail,new String[]{"type_fail"});
            }
        },mCurrDevice.getAddress(), AppCacheInfo.getInstance().getLoginUserId());
    }

}
