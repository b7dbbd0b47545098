/*
 * Shows how much air the current device has cleaned in total, this year, this month and this week,
 * and lets the user reset those figures. onCreate draws any cached figures. Each onResume reads
 * the current device from AppCacheInfo, registers for pushed commands and, with a network, fetches
 * fresh figures. A reset sends a DeleteQuantity command through the server and starts a ten-second
 * timer. Either a matching push clears the figures and ends the wait, or the timer runs out and
 * the figures are fetched again. onPause cancels the timer, hides the loading dialog and
 * unregisters the receiver.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.broadcasereceiver.CommonBroadCastReceiver;
import com.ixdelor.aircleaner.mobile.model.AirCleanQuantityInfo;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.PushMessage;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 空气净化量页面
 *
 */
public class AirCleanActivity extends BaseActivity {

    @Bind(R.id.text_total_value)
    TextView textTotalValue;

    @Bind(R.id.text_week_value)
    TextView textWeekValue;
    @Bind(R.id.text_month_value)
    TextView textMonthValue;
    @Bind(R.id.text_year_value)
    TextView textYearValue;
    @Bind(R.id.text_total_unit)
    TextView textTotalUnit;

    /**
     * Last parsed figures, kept between updates: updateAirCleanValue overwrites one only when its
     * incoming string is non-empty.
     */
    private float valueTotal = 0, valueYear = 0, valueMonth = 0, valueWeek =0;

    /**
     * Timeout for a pending delete. It is non-null only while waiting for the device's
     * DeleteQuantity push after the server accepted the command.
     */
    private DeleteQuantityCount mDeleteQuantityCount;

    /**
     * Figures from the last successful fetch. The DeleteQuantity push zeroes and caches these only
     * once a fetch has filled this field.
     */
    private AirCleanQuantityInfo mAirCleanQuantityInfo;

    /**
     * 当前使用的设备
     */
    private Device mCurDevice = null;

    /**
     * Set together with the timer. The push handler uses it to decide whether a loading dialog and
     * success toast belong to a delete started from this screen.
     */
    private boolean isTimeCountRun = false;

    /**
     * True between onPause and the next onResume.
     */
    private boolean isPaused = false;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airclean_layout);
        // Binding must follow setContentView so the ids exist, and precede initView, which writes
        // to the bound TextViews.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();
        // Draws the cached figures before any network call, so the screen has values even without
        // a connection.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        //获取全局变量 mCurDevice
        mCurDevice = AppCacheInfo.getInstance().getmCurrDevice();
        // Registered here and unregistered in onPause, so pushed commands are handled only while
        // this screen is in front.
        initSystemBroadcast();
        //connect server
        if (isNetWorkActive()){
            if (mCurDevice == null){
                ToastUtils.showToast(R.string.history_no_devices);
            }else {
                // The loading dialog shown here is dismissed by either fetch callback, success or
                // error.
                show();
                //http
                actionGetAirCleanQuantity();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        //去掉loading 对话框
        dissMiss();
        // Abandons a pending delete. Without this, onFinish could fire after the screen has left,
        // show a timeout toast and start a fetch.
        if (mDeleteQuantityCount != null){
            mDeleteQuantityCount.cancel();
            mDeleteQuantityCount = null;
            isTimeCountRun = false;
        }
        CommonBroadCastReceiver.getInstance(getApplicationContext()).unRegistBroadCast();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }

    @Override
    protected void OnRightActionBarClick(View v) {
        super.OnRightActionBarClick(v);
        //Delete
        showDeleteDialog(getResources().getString(R.string.history_delete_dialog_content));
    }

    private void initActionBar() {
        setActionBarTitle(R.string.airclean_title);
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightImage(R.drawable.icon_del);
    }

    private void initView() {

        //get cache data
        mCurDevice = AppCacheInfo.getInstance().getmCurrDevice();
        //get airquantity data
        AirCleanQuantityInfo cacheResult = AppCacheInfo.getInstance().getmCurrInfoAirCleanQuantity();
        // With no cached figures nothing is drawn, and the views keep their layout text until a
        // fetch returns.
        if (cacheResult != null){
            LogUtils.v("actionGetAirCleanQuantity cacheResult:"+cacheResult.toString());
            updateAirCleanValue(cacheResult);
        }
    }


    /**
     * 注册推送指令广播
     */
    private void initSystemBroadcast() {
        // The receiver is registered for the cmdpush action only, the same action the callback
        // checks before reading the "cmd" extra.
        CommonBroadCastReceiver.getInstance(getApplicationContext()).registBroadCast(new CommonBroadCastReceiver.receiverCallBack() {
            @Override
            public void onNomalReceive(Intent intent) {
                LogUtils.v("--------------------onNomalReceive------------------");
                if (intent.getAction().equals("com.ixdelor.aircleaner.cmdpush.action")) {
                    PushMessage actionResult = (PushMessage)intent.getSerializableExtra("cmd");
                    if (actionResult != null){
                        // Pushes for any other device serial, or arriving while no device is
                        // current, are ignored entirely.
                        if(mCurDevice!=null && mCurDevice.getAddress().equals(actionResult.getSn())) {
                            LogUtils.v("AirCleanActivity push : ---- " + actionResult.toString());
                            // A "will" command with will "y" marks the device offline (state "0").
                            // A "will" with any other value changes nothing, yet the device is
                            // still cached and saved below.
                            if (actionResult.getCmdType().equals("will")){
                                if (actionResult.getWill()!=null && actionResult.getWill().equals("y")){
                                    //设备已经离线
                                    mCurDevice.setOfflineState("0");
                                    ToastUtils.showToast("设备已离线，请检查设备");
                                }
                            }else {
                                //设备已经上线
                                if (!StringUtils.isEmpty(mCurDevice.getOfflineState())
                                        && !mCurDevice.getOfflineState().equals("2")){
                                    // Any command other than "will" is taken to mean the device is
                                    // online. A known state other than "2" becomes "1", while an
                                    // empty state and "2" are left as they are.
                                    mCurDevice.setOfflineState("1");
                                }
                            }
                            //更新mCurDevice
                            AppCacheInfo.getInstance().setmCurrDevice(mCurDevice);
                            //update cache
                            mServerManager.saveObject(mCurDevice,"user_device_current");

                            // A DeleteQuantity push means the reset happened on the device. The
                            // four figures are zeroed in memory, in the saved object and in
                            // AppCacheInfo without a new fetch. This runs whichever phone sent the
                            // command.
                            if (actionResult.getCmdType().equals("DeleteQuantity")){
                                LogUtils.v("AirCleanActivity DeleteQuantity Success");
                                if (mAirCleanQuantityInfo != null){
                                    mAirCleanQuantityInfo.setTotalAirCleanQuantity("0");
                                    mAirCleanQuantityInfo.setYearAirCleanQuantity("0");
                                    mAirCleanQuantityInfo.setMonthAirCleanQuantity("0");
                                    mAirCleanQuantityInfo.setWeekAirCleanQuantity("0");
                                    mServerManager.saveObject(mAirCleanQuantityInfo, "user_airquantity_current");
                                    //更新本地的数据缓存
                                    AppCacheInfo.getInstance().setmCurrInfoAirCleanQuantity(mAirCleanQuantityInfo);
                                    // Redraws with the zeros just set, so all four views show a
                                    // zero value.
                                    updateAirCleanValue(mAirCleanQuantityInfo);
                                }

                                //自己操作界面 loading
                                if (actionResult.getPn() != null) {
                                    //仅处理本机发出的删除指令
                                    if (AppCacheInfo.getInstance().getPhoneUUID().equals(actionResult.getPn())){
                                        LogUtils.v("selfcontrol_receive");
                                        // The wait is ended only when this phone sent the command
                                        // (pn equals its UUID) and the timer is still running. If
                                        // the timer has already finished, the timeout toast was
                                        // shown and this push only updates the figures.
                                        if (isTimeCountRun) {
                                            //去掉loading 对话框
                                            dissMiss();
                                            if (mDeleteQuantityCount != null) {
                                                mDeleteQuantityCount.cancel();
                                                mDeleteQuantityCount = null;
                                                isTimeCountRun = false;
                                            }
                                            ToastUtils.showToast("数据删除成功", "type_success");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onAbortReceive(boolean resultData, Bundle extras) {
                LogUtils.v("--------------------onAbortReceive------------------");
            }

            @Override
            public void onServiceReceive(IBinder ibinder) {
                LogUtils.v("--------------------onServiceReceive------------------");
            }
        }, "com.ixdelor.aircleaner.cmdpush.action");
    }

    /**
     * Parses the four string figures into the float fields and formats each with
     * AppUtils.getAirCleanValueStr. The total is formatted with false and is expected back as
     * "value,unit", split into the large value view and the unit view. The three period figures
     * use true and are shown as returned.
     */
    private void updateAirCleanValue(AirCleanQuantityInfo mAirCleanQuantityInfo) {
        String valueCurWeekStr,valueCurMonthStr,valueCurYearStr,valueCurTotalStr;
        valueCurWeekStr = mAirCleanQuantityInfo.getWeekAirCleanQuantity();
        valueCurMonthStr = mAirCleanQuantityInfo.getMonthAirCleanQuantity();
        valueCurYearStr = mAirCleanQuantityInfo.getYearAirCleanQuantity();
        valueCurTotalStr = mAirCleanQuantityInfo.getTotalAirCleanQuantity();

        // An empty string keeps the previous float. A non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        if(!StringUtils.isEmpty(valueCurWeekStr))
            valueWeek = Float.valueOf(valueCurWeekStr);
        if(!StringUtils.isEmpty(valueCurMonthStr))
            valueMonth = Float.valueOf(valueCurMonthStr);
        if(!StringUtils.isEmpty(valueCurYearStr))
            valueYear = Float.valueOf(valueCurYearStr);
        if(!StringUtils.isEmpty(valueCurTotalStr))
            valueTotal = Float.valueOf(valueCurTotalStr);

        String valueTotalStr = AppUtils.getAirCleanValueStr(valueTotal, false);
        String valueYearStr = AppUtils.getAirCleanValueStr(valueYear, true);
        String valueMonthStr = AppUtils.getAirCleanValueStr(valueMonth, true);
        String valueWeekStr = AppUtils.getAirCleanValueStr(valueWeek, true);

        // Relies on the total string containing a comma, because reading index 1 throws when there
        // is none.
        String[] valueTotalStrTemp = valueTotalStr.split(",");
        String strValue = valueTotalStrTemp[0];
        String strUnit = valueTotalStrTemp[1];

        textTotalValue.setText(strValue);
        textTotalUnit.setText(strUnit);
        textYearValue.setText(valueYearStr);
        textMonthValue.setText(valueMonthStr);
        textWeekValue.setText(valueWeekStr);
    }


    /**
     * 显示删除净化量确认Dialog
     * @param content
     */
    private void showDeleteDialog(String content) {
        final CommonDialog deleteDialog = CommonDialog.createDialog(this, 3);
        // Touching outside does not close the dialog, so the user has to choose one of the two
        // buttons.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.showTitle(true);
        deleteDialog.setContent(content);
        // On "yes" the dialog closes first, then the checks run in order: network, device present,
        // not offline (state "0"), not powered off (power "3"). Only when all pass is the command
        // sent. Each failed check shows its own toast and sends nothing.
        deleteDialog.setBtnListener(0, "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                //call deleteQuantity && update data
                //1:检查网络
                if (isNetWorkActive()) {
                    //检查设备是否在线
                    //在线->检查电源状态
                    //电源开启->重置中
                    //:电源关闭->无效->请开机
                    //离线->无效->请检查设备
                    if (mCurDevice == null) {
                        ToastUtils.showToast(R.string.history_no_devices);
                    } else if (mCurDevice.getOfflineState()!=null && mCurDevice.getOfflineState().equals("0")){
                        ToastUtils.showToast("设备已离线，请检查设备");
                    } else if (mCurDevice.getAirPower()!=null && mCurDevice.getAirPower().equals("3")) {
                        ToastUtils.showToast("设备已关机，请先开机");
                    } else {
                        //正常执行删除操作
                        show("数据删除中...");
                        actionDeleteAirCleanQuantity();
                    }
                }
            }
        });
        deleteDialog.setBtnListener(1, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * http获取净化量
     */
    private void actionGetAirCleanQuantity() {
        // Reads mCurDevice's address while the call is built, so mCurDevice must be set by every
        // caller.
        mServerManager.getAirCleanQuantity(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                //错误提示
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                AirCleanQuantityInfo actionResult = (AirCleanQuantityInfo)datas;
                // A non-null result replaces the stored figures and is drawn. Unlike the reset
                // path, it is not written to either cache here.
                if (actionResult != null){
                    LogUtils.v("actionGetAirCleanQuantity actionResult:"+actionResult.toString());
                    //update UI
                    mAirCleanQuantityInfo = actionResult;
                    updateAirCleanValue(mAirCleanQuantityInfo);
                }
            }
        },mCurDevice.getAddress());
    }

    /**
     * 发送删除净化量指令
     */
    private void actionDeleteAirCleanQuantity() {
        String type = "DeleteQuantity";
        // Success here only means the server accepted the command, addressed by the device serial
        // with a payload from PushMessage.getCmdString. Completion is signalled later by the
        // DeleteQuantity push handled in initSystemBroadcast.
        mServerManager.xiaomiCmd(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                LogUtils.v("selfcontrol_send fail");
                //去掉loading 对话框
                dissMiss();
                // Same 5015 rule as the fetch. Afterwards the figures are fetched again so the
                // screen matches the server, and that fetch's callbacks dismiss its own dialog.
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
                //reload air quantity
                actionGetAirCleanQuantity();
            }

            @Override
            public void PostDataSucc(Object datas) {
                LogUtils.v("selfcontrol_send success");
                LogUtils.v("selfcontrol_send xiaomiID_save:"+mAppConfig.getXiaomiRegId());
                LogUtils.v("selfcontrol_send xiaomiID_mget:"+MiPushClient.getRegId(AirCleanActivity.this));
                LogUtils.v("selfcontrol_send xiaomiIsReged:"+mAppConfig.isXiaomiRegisted());
                // If the user left while the request was in flight, onPause has already hidden the
                // dialog, so no timer is started and nothing fires later.
                if (isPaused)
                    return;
                //开始等待loading
                if (loadingDialog != null)
                    loadingDialog.setCancelable(false);
                //开始等待
                mDeleteQuantityCount = new DeleteQuantityCount(10 * 1000, 1 * 1000);
                mDeleteQuantityCount.start();
                // Must be set with the timer, or the push handler would skip dismissing the dialog
                // and showing the success toast.
                isTimeCountRun = true;

            }
        },mCurDevice.getAddress(),PushMessage.getCmdString(mCurDevice.getAddress(),type,"0"));
    }

    /**
     * Timeout for a delete command. As an inner class it reaches the activity's dialog, timer and
     * flag fields directly.
     */
    class DeleteQuantityCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DeleteQuantityCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9500 ms remaining is logged as 9s.
            LogUtils.v("AirCleanActivity onTick:"+(millisUntilFinished / 1000)+"s");
        }

        @Override
        public void onFinish() {
            LogUtils.v("AirCleanActivity onFinish");
            // Clears the same state the push handler clears, then warns of a timeout. It then
            // fetches the figures, which shows whether the reset took effect anyway.
            dissMiss();
            mDeleteQuantityCount = null;
            isTimeCountRun = false;
            ToastUtils.showToast("网络请求超时", "type_fail");
            //reload air quantity
            actionGetAirCleanQuantity();
        }
    }

}
