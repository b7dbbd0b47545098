/*
 * Lets the user bind a device by typing or scanning its serial and then give it a name, with the
 * flow chosen by the integer boot mode in the launching Intent. Mode 0 opens the QR scanner at
 * start and submits the serial through bindToServer, while any other mode submits the text as a
 * name through renameDevice. Both go through the inherited mServerManager.bindDevice; show() is
 * called before a request and every callback calls dissMiss() and re-enables the controls, except
 * one error case. A successful bind switches this same screen into mode 2, so naming happens
 * without a new activity.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceInfo;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

import quick_response_code.CaptureActivity;

public class DeviceAddActivity extends BaseActivity {
    
    @Bind(R.id.tip_text)
    TextView mTipText;
    @Bind(R.id.pin_et)
    EditText mPinEt;
    @Bind(R.id.bind_button)
    TextView mBindButton;
    
    /**
     * Intent extra keys read in onCreate; DEVICE_PIN carries the serial used by mode 2 and
     * renameDevice, and DEVICE_NAME the base for the suggested name.
     */
    public static final String BOOT_MODE = "boot_mode";
    public static final String DEVICE_PIN = "device_pin";
    public static final String DEVICE_NAME = "device_name";
    
    //扫码请求码
    private static final int REQUEST_CODE_SCAN = 1;
    //返回的二维码信息
    private static final String DECODED_CONTENT_KEY = "codedContent";
    //返回的二维码图片
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private String mDeviceSn = null;
    private String mDeviceName = null;
    /**
     * Read from the BOOT_MODE extra with default 0; a successful bindToServer changes it from 0 to
     * 2 at runtime, which changes what later clicks, back presses and the left action-bar button
     * do.
     */
    private int mBootMode = 0; 
    
    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_add_layout);
        // Must follow setContentView so the binder can find tip_text, pin_et and bind_button, and
        // must precede initViews, which dereferences those fields.
        ButterKnife.bind(this);
        
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        
        mBootMode = getIntent().getIntExtra(BOOT_MODE, 0);
        mDeviceSn = getIntent().getStringExtra(DEVICE_PIN);
        mDeviceName = getIntent().getStringExtra(DEVICE_NAME);
        
        initActionBar();
        initViews();
        // Only mode 0 opens the scanner at once; its result arrives in onActivityResult under
        // REQUEST_CODE_SCAN and is submitted automatically when valid.
        if(mBootMode == 0) startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v){
        super.onClick(v);
        if(v.getId() == R.id.bind_button){
            //点击bind按钮
            if(checkInput()){
                // Disabling the field and button before the request keeps the text fixed and
                // blocks a second submit until a callback re-enables them; if the network check
                // fails nothing is sent.
                if(isNetWorkActive()) {
                    mPinEt.setEnabled(false);
                    mBindButton.setEnabled(false);
                    show();
                    if(mBootMode == 0) {
                        bindToServer();
                    }
                    else {
                        //在此页把设备名称传给服务器保存
                        renameDevice();
                    }
                }
            }
        }
    }
    
    @Override
    protected void OnLeftActionBarClick(){
        // In mode 2, leaving reports RESULT_OK to the caller and opens DeviceManagerActivity
        // instead of only closing; onBackPressed repeats the same logic.
        if(mBootMode == 2) {
            setResult(Activity.RESULT_OK); 
            Intent intent = new Intent(this, DeviceManagerActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        if(mBootMode == 2) {
            setResult(Activity.RESULT_OK); 
            Intent intent = new Intent(this, DeviceManagerActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            finish();
        }
    }
    private void initActionBar(){
        if(mBootMode == 1) {
            setActionBarTitle(R.string.device_add_title_rename);
        }
        else if(mBootMode == 2) {
            setActionBarTitle(R.string.device_add_title_setname);
        }
        else {
            setActionBarTitle(R.string.device_add_title_add);
        }
        
        setActionBarLeftImage(R.drawable.button_back);
    }
    
    private void initViews(){
        mBindButton.setOnClickListener(this);
        mPinEt.setText("");
        if(mBootMode == 0) {
            mPinEt.setHint(R.string.device_add_hint);
            mPinEt.setHintTextColor(this.getResources().getColor(R.color.gray));
            mTipText.setText(this.getResources().getString(R.string.device_add_tip));
            mBindButton.setText(R.string.device_add_submit);
        }
        else if(mBootMode == 1) {
            mTipText.setText(this.getResources().getString(R.string.device_add_rename_tip));
            mBindButton.setText(R.string.device_rename_submit);
        }
        else if(mBootMode == 2) {
            mTipText.setText(this.getResources().getString(R.string.device_rename));
            mBindButton.setText(R.string.device_rename_submit);
            // Suggests the base name, an underscore and the serial's last four characters, e.g.
            // name "Cleaner" and serial "AB123456" give "Cleaner_3456", with the cursor placed at
            // the end; skipped when either value is empty.
            if(!StringUtils.isEmpty(mDeviceName) && !StringUtils.isEmpty(mDeviceSn)) {
                String defaultName = mDeviceName + "_" + mDeviceSn.substring(mDeviceSn.length() - 4, mDeviceSn.length());
                mPinEt.setText(defaultName);
                mPinEt.setSelection(defaultName.length());
            }
        }
        mPinEt.requestFocus();
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and refocuses
     * the field: empty text, then emoji, then in naming modes a length over 20 (21 characters
     * fail, 20 pass), then in mode 0 the serial format through AppUtils.checkDeviceSN. Returns
     * true only when every applicable check passes.
     */
    private boolean checkInput(){
        boolean result = false;
        final String input = mPinEt.getText().toString();
        if(StringUtils.isEmpty(input)){
            if(mBootMode == 0) {
                ToastUtils.showToast(R.string.device_add_pin_miss);    
            }
            else {
                ToastUtils.showToast(R.string.device_rename_miss);
            }
            mPinEt.requestFocus();
        }
        else if (StringUtils.hasEmoji(input)) {
            if(mBootMode == 0) {
                ToastUtils.showToast(R.string.device_add_emoji);
            }
            else {
                ToastUtils.showToast(R.string.device_rename_emoji);
            }
            mPinEt.requestFocus();
        }
        else if (mBootMode != 0 && input.length() > 20) {
            ToastUtils.showToast(R.string.device_rename_toolong);
            mPinEt.requestFocus();
        }
        else if (mBootMode == 0 && !AppUtils.checkDeviceSN(mPinEt.getText().toString())) {
            ToastUtils.showToast(R.string.device_add_tooshort);
            mPinEt.requestFocus();
        }
        else{
            result = true;
        }
        return result;
    }
    
    private void renameDevice(){
        //提交设备名称给web端
        final String input = mPinEt.getText().toString();
        LogUtils.v(mActivityName + " input deviceName:" + input);
        // The stored serial goes first and the typed name last, whereas bindToServer sends the
        // typed serial first and an empty name; the user id comes from AppCacheInfo in both.
        mServerManager.bindDevice(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                mPinEt.setEnabled(true);
                mBindButton.setEnabled(true);
                // Mode 1 opens the device list; mode 2 stores a Device with this name and the
                // serial as its address through AppUtils.updateDeviceToList, returns RESULT_OK and
                // opens MainActivity with showHepaLeft set.
                if(mBootMode == 1) {
                    //跳到设备管理页
                    Intent intent = new Intent(DeviceAddActivity.this, DeviceManagerActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(mBootMode == 2) {
                    //保存修改成功，这里把名字记住到本地
                    Device device = new Device();
                    device.setName(input);
                    device.setAddress(mDeviceSn);
                    AppUtils.updateDeviceToList(device);
                    setResult(Activity.RESULT_OK); 
                    //跳到主页
                    Intent intent = new Intent(DeviceAddActivity.this, MainActivity.class);
                    intent.putExtra("showHepaLeft", true);
                    startActivity(intent);
                    finish();
                }
            }
            
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                mPinEt.setEnabled(true);
                mBindButton.setEnabled(true);
                mPinEt.requestFocus();
            }
        }, mDeviceSn, AppCacheInfo.getInstance().getLoginUserId(), null, input);
    }
    
    private void bindToServer(){
        //提交PIN给web端
        final String input = mPinEt.getText().toString();
        LogUtils.v(mActivityName + " input deviceSN:" + input);
        mServerManager.bindDevice(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                mPinEt.setEnabled(true);
                mBindButton.setEnabled(true);
                setActionBarTitle(R.string.device_add_title_setname);
                mTipText.setText(R.string.device_rename);
                mBindButton.setText(R.string.device_rename_submit);
                mPinEt.setText("");
                mPinEt.setHint("");
                // From here the next click calls renameDevice and leaving goes through
                // DeviceManagerActivity; text and hint are cleared before any returned name is
                // suggested.
                mBootMode = 2;
                
                DeviceInfo info = (DeviceInfo) datas;
                // Without a response object, mDeviceSn and mDeviceName keep their earlier values;
                // otherwise both are replaced even when empty, and the default name is built as in
                // initViews.
                if(info != null && info.getObj() != null) {
                    String sn = info.getObj().getSn();
                    String dName = info.getObj().getDeviceName();
                    mDeviceSn = sn;
                    mDeviceName = dName;
                    if(!StringUtils.isEmpty(mDeviceName) && !StringUtils.isEmpty(mDeviceSn)) {
                        String defaultName = mDeviceName + "_" + mDeviceSn.substring(mDeviceSn.length() - 4, mDeviceSn.length());
                        mPinEt.setText(defaultName);
                        mPinEt.setSelection(defaultName.length());
                    }
                }
                
                mPinEt.requestFocus();
            }
            
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                // The error result carries a raw response body that is parsed a second time. A
                // non-empty result object from it opens DeviceConfigActivity with request code 0,
                // and the field and button stay disabled until it returns.
                String responseBody = ((ServerResultInfo) result).getResultObj();
                ServerResultInfo resultInfo = ServerResultInfo.parseResultInfo(responseBody);
                String deviceType = resultInfo.getResultObj(); 
                LogUtils.v(mActivityName + " deviceType:" + deviceType);
                if(!StringUtils.isEmpty(deviceType)) {
                    Intent intent = new Intent(DeviceAddActivity.this, DeviceConfigActivity.class);
                    intent.putExtra("deviceType", deviceType);
                    startActivityForResult(intent, 0);
                }else{
                    mPinEt.setEnabled(true);
                    mBindButton.setEnabled(true);
                    mPinEt.requestFocus();
                    // With no device type, the controls are restored and the server message is
                    // toasted unless the result code is 5015.
                    if(((ServerResultInfo)result).getResultCode() != 5015) {
                        ToastUtils.showToast(((ServerResultInfo)result).getResultMessage(), "type_fail");
                    }
                }
            }
        }, input, AppCacheInfo.getInstance().getLoginUserId(), null, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful scan puts the decoded text in the field and, when it is non-empty, runs the
        // same check, network test and submit path as a bind_button click.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if(data != null){
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = (Bitmap) data.getParcelableExtra(DECODED_BITMAP_KEY);
                mPinEt.setText(content);
                if(!StringUtils.isEmpty(content)){
                    if(checkInput()){
                        if(isNetWorkActive()) {
                            mPinEt.setEnabled(false);
                            mBindButton.setEnabled(false);
                            show();
                            if(mBootMode == 0) {
                                bindToServer();
                            }
                            else {
                                //在此页把设备名称传给服务器保存
                                renameDevice();
                            }
                        }
                    }
                }
            }
        }
        // Request code 0 is the DeviceConfigActivity opened from bindToServer's error path; the
        // controls it left disabled are re-enabled whatever the result.
        if(requestCode == 0){
            LogUtils.v("DeviceAddActivity onActivityResult requestCode 0");
            mPinEt.setEnabled(true);
            mBindButton.setEnabled(true);
            if(resultCode == RESULT_OK){
                // With RESULT_OK, a missing or empty tag finishes with RESULT_OK for the caller,
                // the deviceConfigCommonBack tag finishes without setting a result, and any other
                // tag keeps this screen open.
                if(data == null || StringUtils.isEmpty(data.getStringExtra("tag"))){
                    setResult(Activity.RESULT_OK); 
                    finish();
                }
                else if(data.getStringExtra("tag").equals("deviceConfigCommonBack")) {
                    finish();
                }
            }
        }
    }
}
