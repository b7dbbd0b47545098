/*
 * Shows a device's two schedules, no-disturb and power on/off, as a two-row list and sends
 * schedule changes to the device through the server. The rows are built from the cached device in
 * onCreate and rebuilt from a server status reply on resume. A row is changed either by toggling
 * it, which arrives through the handler, or by returning from the time editor into
 * onActivityResult, and both routes end in actionXiaomiCMD. Devices reporting version 302 or above
 * confirm a change by a push broadcast, which the activity waits for with a ten-second countdown;
 * older devices are updated locally as soon as the server replies with success. The handler, the
 * push receiver and the server callbacks all read and change mDevice, mList and the timer flags.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.TimeSettingListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.broadcasereceiver.CommonBroadCastReceiver;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.PushMessage;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.model.TimeSettingInfoList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时设置界面
 */
public class TimerListActivity extends BaseActivity {

    /**
     * Assigned by the generated binder when ButterKnife.bind runs in onCreate, so it is null
     * before that call.
     */
    @Bind(R.id.list)
    ListView list;

    /**
     * Adapter over mList; it is built with mHandler, whose two message cases are how row actions
     * reach this activity.
     */
    TimeSettingListAdapter timeSettingListAdapter;
    /**
     * Row list whose index equals the schedule type: index 0 is no-disturb and index 1 is power.
     * The push receiver and the command callback reach rows with mList.get(type), so this index
     * order must be kept wherever the rows are built.
     */
    List<TimeSettingInfoList.TimeSettingInfo> mList = new ArrayList<>();

    /**
     * Taken from the app cache in onCreate and possibly null, in which case no rows are built and
     * every command path stops with a toast; pushes and server replies change its fields, and it
     * is handed back to the caller on back.
     */
    private Device mDevice;
    private Handler mHandler;
    /**
     * Set by onActivityResult when an edited schedule is about to be sent; onResume runs after
     * onActivityResult, so that one resume skips the status reload and only clears this flag.
     */
    private boolean isResultBack;

    /**
     * Confirmation timeout, started only for devices of version 302 and above; isTimeCountRun
     * mirrors whether it is running, and the push receiver reports success only while it is.
     */
    private TimeSettingCount mTimeSettingCount;
    private boolean isTimeCountRun = false;
    /**
     * True between onPause and onResume; a success reply that arrives in this window does not
     * start the timeout.
     */
    private boolean isPaused = false;
    /**
     * The two modes of actionXiaomiCMD: STATE flips the row's switch and keeps its times, TIME
     * sends the row exactly as it was edited.
     */
    private static final String ACTION_TYPE_STATE = "action_type_state";
    private static final String ACTION_TYPE_TIME = "action_type_time";

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timerlist_layout);
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();

        // Receives row actions; in both cases msg.obj carries the TimeSettingInfo of the affected
        // row.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // toggle the schedule switch
                    case 2236962:
                        TimeSettingInfoList.TimeSettingInfo info = (TimeSettingInfoList.TimeSettingInfo) msg.obj;
                        LogUtils.v(mActivityName+" TimeSettingInfo:" + info.toString());
                        // The checks run in order: no device, device offline (offline state "0"),
                        // device off (air power "3"); only when all pass and the network is up is
                        // the loading dialog shown and the flipped state sent.
                        if(mDevice == null){
                            ToastUtils.showToast(R.string.history_no_devices);
                        }else if(mDevice.getOfflineState()!=null&&mDevice.getOfflineState().equals("0")){
                            ToastUtils.showToast("设备已离线，请检查设备");
                        }else if(mDevice.getAirPower()!=null && mDevice.getAirPower().equals("3")){
                            ToastUtils.showToast("设备已关机，请先开机");
                        }else{
                            if (isNetWorkActive()) {
                                show("定时设置中...");
                                actionXiaomiCMD(info, ACTION_TYPE_STATE);
                            }
                        }
                        break;
                    // open the time editor
                    case 1118481:
                        TimeSettingInfoList.TimeSettingInfo info1 = (TimeSettingInfoList.TimeSettingInfo) msg.obj;
                        Intent intent = new Intent(TimerListActivity.this,TimerSettingActivity.class);
                        intent.putExtra("timeInfo", info1);
                        // Request code 11 is the one onActivityResult matches to read the edited
                        // row back from the extra "resultTimeInfo".
                        startActivityForResult(intent, 11);
                        break;
                }
            }
        };
        // Must be read before initData, which builds rows only when a device exists.
        mDevice = AppCacheInfo.getInstance().getmCurrDevice();
        LogUtils.v(mActivityName + " device:" + mDevice);
        // initView has to come before initData, because initData calls notifyDataSetChanged on the
        // adapter created in initView.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Registered on every resume and unregistered in onPause, so pushes are handled only while
        // this screen is in the foreground.
        initSystemBroadcast();
        if (!isResultBack) {
            if (isNetWorkActive()) {
                show();
                actionDeviceStatus();
            }
        } else {
            isResultBack = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Cancelling the countdown here keeps its onFinish from toasting and reloading after the
        // screen is left; with the receiver unregistered, a late confirmation push is not seen
        // here.
        dissMiss();
        if(mTimeSettingCount != null){
            mTimeSettingCount.cancel();
            mTimeSettingCount = null;
            isTimeCountRun = false;
        }
        CommonBroadCastReceiver.getInstance(getApplicationContext()).unRegistBroadCast();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // Only an OK result with data that holds a row is sent; cancelling the editor or a
                // missing extra leaves the list unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    TimeSettingInfoList.TimeSettingInfo settingInfo = (TimeSettingInfoList.TimeSettingInfo) data.getSerializableExtra("resultTimeInfo");
                    if(settingInfo != null){
                        LogUtils.v(mActivityName+" activityResult timeInfo:"+settingInfo.toString());
                        if (isNetWorkActive()) {
                            // The flag is set before the device checks, so the next resume skips
                            // the reload even when a check refuses the command.
                            isResultBack = true;
                            if(mDevice==null){
                                ToastUtils.showToast(R.string.history_no_devices);
                            }else if(mDevice.getOfflineState()!=null && mDevice.getOfflineState().equals("0")){
                                ToastUtils.showToast("设备已离线，请检查设备");
                            }else if(mDevice.getAirPower()!=null && mDevice.getAirPower().equals("3")){
                                ToastUtils.showToast("设备已关机，请先开机");
                            }else{
                                show("定时设置中...");
                                actionXiaomiCMD(settingInfo, ACTION_TYPE_TIME);
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarTitle(R.string.settime_title);
    }

    private void initView() {
        isResultBack = false;
        timeSettingListAdapter = new TimeSettingListAdapter(this, mList,mHandler);
        list.setAdapter(timeSettingListAdapter);
    }

    private void initSystemBroadcast(){
        CommonBroadCastReceiver.getInstance(getApplicationContext()).registBroadCast(new CommonBroadCastReceiver.receiverCallBack() {
                    @Override
                    public void onNomalReceive(Intent intent) {
                        LogUtils.v("--------------------onNomalReceive------------------");
                        String action = intent.getAction();
                        // Only this action is registered. Pushes for other devices are dropped by
                        // comparing the device address with the push SN.
                        if (action.equals("com.ixdelor.aircleaner.cmdpush.action")) {
                            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("cmd");
                            if(pushMessage!=null && mDevice!=null && mDevice.getAddress().equals(pushMessage.getSn())){
                                LogUtils.v(mActivityName+" push : ---- " + pushMessage.toString());
                                //后台通知
                                if(pushMessage.getCmdType().equals("will")){
                                    if(pushMessage.getWill()!=null && pushMessage.getWill().equals("y")){
                                        mDevice.setOfflineState("0");
                                        ToastUtils.showToast("设备已离线，请检查设备");
                                    }
                                }else{
                                    if(!StringUtils.isEmpty(mDevice.getOfflineState()) && !mDevice.getOfflineState().equals("2")){
                                        mDevice.setOfflineState("1");
                                    }
                                }
                                // The cache and the saved copy are written here and again
                                // after the schedule fields below are applied to mDevice.
                                AppCacheInfo.getInstance().setmCurrDevice(mDevice);
                                mServerManager.saveObject(mDevice,"user_device_current");
                                //定时通知
                                if (pushMessage.getCmdType().equals("Ds") || pushMessage.getCmdType().equals("Ps")) {
                                    LogUtils.v(mActivityName+" Schedule Receive Success Type:"+pushMessage.getCmdType());
                                    TimeSettingInfoList.TimeSettingInfo timeInfo = pushMessage.getTimeInfo();
                                    if(timeInfo != null){
                                        LogUtils.v(mActivityName+" push timeInfo:"+timeInfo.toString());
                                        int type = timeInfo.getType();
                                        String state = timeInfo.getState();
                                        String startTime = timeInfo.getStartTime();
                                        String endTime = timeInfo.getEndTime();

                                        if (type == 0) {
                                            mDevice.setNoDisturbSwitch(state);
                                            mDevice.setNoDisturbOnTime(TimeUtils.parseTimeToSecond(endTime));
                                            mDevice.setNoDisturbOffTime(TimeUtils.parseTimeToSecond(startTime));
                                        } else if (type == 1) {
                                            mDevice.setPowerSwitch(state);
                                            mDevice.setPowerOnTime(TimeUtils.parseTimeToSecond(endTime));
                                            mDevice.setPowerOffTime(TimeUtils.parseTimeToSecond(startTime));
                                        }
                                        AppCacheInfo.getInstance().setmCurrDevice(mDevice);
                                        mServerManager.saveObject(mDevice,"user_device_current");

                                        // Because the row index equals the type, get(type) updates
                                        // the matching row in place without rebuilding the list.
                                        mList.get(type).setState(state);
                                        mList.get(type).setStartTime(startTime);
                                        mList.get(type).setEndTime(endTime);
                                        timeSettingListAdapter.notifyDataSetChanged();
                                    }
                                    //自控
                                    if(pushMessage.getPn()!=null && AppCacheInfo.getInstance().getPhoneUUID().equals(pushMessage.getPn())){
                                        LogUtils.v("selfcontrol_receive");
                                        if(isTimeCountRun){
                                            dissMiss();
                                            if(mTimeSettingCount != null){
                                                mTimeSettingCount.cancel();
                                                mTimeSettingCount = null;
                                                isTimeCountRun = false;
                                            }
                                            ToastUtils.showToast("定时设置成功","type_success");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAbortReceive(boolean abortStatus, Bundle extras) {
                        LogUtils.v("--------------------onAbortReceive------------------");
                    }

                    @Override
                    public void onServiceReceive(IBinder iBinder) {
                        LogUtils.v("--------------------onServiceReceive------------------");
                    }
                }, "com.ixdelor.aircleaner.cmdpush.action");
    }

    private void initData() {
        if(mDevice!=null){
            // Empty fields default to switch "0" and to 21600 and 82800 seconds, which are 6 h and
            // 23 h, the same times as the "06:00" and "23:00" string fallbacks below.
            String noDisturbSwitch = StringUtils.isEmpty(mDevice.getNoDisturbSwitch()) ? "0":mDevice.getNoDisturbSwitch();
            String powerSwitch = StringUtils.isEmpty(mDevice.getPowerSwitch())?"0":mDevice.getPowerSwitch();
            String noDisturbOnTime = StringUtils.isEmpty(mDevice.getNoDisturbOnTime()) ? "21600":mDevice.getNoDisturbOnTime();
            String noDisturbOffTime = StringUtils.isEmpty(mDevice.getNoDisturbOffTime()) ? "82800":mDevice.getNoDisturbOffTime();
            String powerOnTime = StringUtils.isEmpty(mDevice.getPowerOnTime()) ? "21600":mDevice.getPowerOnTime();
            String powerOffTime = StringUtils.isEmpty(mDevice.getPowerOffTime()) ? "82800":mDevice.getPowerOffTime();

            // A non-numeric switch value is printed and treated as 0, so the row shows state "0".
            int noDisturbSwitch_Int = 0;
            try{
                noDisturbSwitch_Int = Integer.valueOf(noDisturbSwitch);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            int powerSwitch_Int = 0;
            try{
                powerSwitch_Int = Integer.valueOf(powerSwitch);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            String noDisturbOnTime_Str = TimeUtils.parseTimeBySecond(noDisturbOnTime);
            String noDisturbOffTime_Str = TimeUtils.parseTimeBySecond(noDisturbOffTime);
            String powerOnTime_Str = TimeUtils.parseTimeBySecond(powerOnTime);
            String powerOffTime_Str = TimeUtils.parseTimeBySecond(powerOffTime);

            // If a seconds value converts to empty text, the row falls back to the default times.
            noDisturbOnTime_Str = !StringUtils.isEmpty(noDisturbOnTime_Str) ? noDisturbOnTime_Str:"06:00";
            noDisturbOffTime_Str = !StringUtils.isEmpty(noDisturbOffTime_Str) ? noDisturbOffTime_Str:"23:00";
            powerOnTime_Str = !StringUtils.isEmpty(powerOnTime_Str) ? powerOnTime_Str:"06:00";
            powerOffTime_Str = !StringUtils.isEmpty(powerOffTime_Str) ? powerOffTime_Str:"23:00";

            // Equal on and off times reset both to the defaults; for example on 08:00 and off
            // 08:00 become on 06:00 and off 23:00.
            if(noDisturbOnTime_Str.equals(noDisturbOffTime_Str)){
                noDisturbOnTime_Str = "06:00";
                noDisturbOffTime_Str = "23:00";
            }
            if(powerOnTime_Str.equals(powerOffTime_Str)){
                powerOnTime_Str = "06:00";
                powerOffTime_Str = "23:00";
            }

            // Row 0 is no-disturb and row 1 is power; the start time holds the off-time and the
            // end time holds the on-time. The list is still empty here because only onCreate calls
            // this method, so add(i, …) appends.
            for(int i = 0;i<2;i++){
                TimeSettingInfoList.TimeSettingInfo info = new TimeSettingInfoList.TimeSettingInfo();
                info.setType(i);
                if(i==0){
                    info.setState(""+noDisturbSwitch_Int);
                    info.setStartTime(noDisturbOffTime_Str);
                    info.setEndTime(noDisturbOnTime_Str);
                }else if(i ==1){
                    info.setState(""+powerSwitch_Int);
                    info.setStartTime(powerOffTime_Str);
                    info.setEndTime(powerOnTime_Str);
                }
                mList.add(i, info);
            }
            timeSettingListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the device state by address and rebuilds both rows from it. It is also called after
     * a failed command and after a timeout, so the list goes back to the schedule the server
     * reports.
     */
    private void actionDeviceStatus() {
        if(mDevice != null){
            mServerManager.getDeviceStatus(new AppServerManager.PostDataCallback() {

                @Override
                public void PostDataError(Object result) {
                    dissMiss();
                }

                @Override
                public void PostDataSucc(Object datas) {
                    dissMiss();
                    Device device = (Device) datas;
                    LogUtils.v("TimerListActivity actionDeviceStatus:"+device.toString());

                    String noDisturbSwitch = StringUtils.isEmpty(device.getNoDisturbSwitch()) ? "0":device.getNoDisturbSwitch();
                    String powerSwitch = StringUtils.isEmpty(device.getPowerSwitch())?"0":device.getPowerSwitch();
                    String noDisturbOnTime = StringUtils.isEmpty(device.getNoDisturbOnTime()) ? "21600":device.getNoDisturbOnTime();
                    String noDisturbOffTime = StringUtils.isEmpty(device.getNoDisturbOffTime()) ? "82800":device.getNoDisturbOffTime();
                    String powerOnTime = StringUtils.isEmpty(device.getPowerOnTime()) ? "21600":device.getPowerOnTime();
                    String powerOffTime = StringUtils.isEmpty(device.getPowerOffTime()) ? "82800":device.getPowerOffTime();

                    // The defaulted values are written back to mDevice, so the device returned on
                    // back carries them; only the schedule fields are copied from the reply.
                    mDevice.setNoDisturbSwitch(noDisturbSwitch);
                    mDevice.setPowerSwitch(powerSwitch);
                    mDevice.setNoDisturbOnTime(noDisturbOnTime);
                    mDevice.setNoDisturbOffTime(noDisturbOffTime);
                    mDevice.setPowerOnTime(powerOnTime);
                    mDevice.setPowerOffTime(powerOffTime);

                    int noDisturbSwitch_Int = 0;
                    try{
                        noDisturbSwitch_Int = Integer.valueOf(noDisturbSwitch);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    int powerSwitch_Int = 0;
                    try{
                        powerSwitch_Int = Integer.valueOf(powerSwitch);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }

                    String noDisturbOnTime_Str = TimeUtils.parseTimeBySecond(noDisturbOnTime);
                    String noDisturbOffTime_Str = TimeUtils.parseTimeBySecond(noDisturbOffTime);
                    String powerOnTime_Str = TimeUtils.parseTimeBySecond(powerOnTime);
                    String powerOffTime_Str = TimeUtils.parseTimeBySecond(powerOffTime);

                    noDisturbOnTime_Str = !StringUtils.isEmpty(noDisturbOnTime_Str) ? noDisturbOnTime_Str:"06:00";
                    noDisturbOffTime_Str = !StringUtils.isEmpty(noDisturbOffTime_Str) ? noDisturbOffTime_Str:"23:00";
                    powerOnTime_Str = !StringUtils.isEmpty(powerOnTime_Str) ? powerOnTime_Str:"06:00";
                    powerOffTime_Str = !StringUtils.isEmpty(powerOffTime_Str) ? powerOffTime_Str:"23:00";

                    if(noDisturbOnTime_Str.equals(noDisturbOffTime_Str)){
                        noDisturbOnTime_Str = "06:00";
                        noDisturbOffTime_Str = "23:00";
                    }
                    if(powerOnTime_Str.equals(powerOffTime_Str)){
                        powerOnTime_Str = "06:00";
                        powerOffTime_Str = "23:00";
                    }

                    // Clearing first keeps exactly two rows with index equal to type, however
                    // often this runs.
                    mList.clear();
                    for(int i = 0;i<2;i++){
                        TimeSettingInfoList.TimeSettingInfo info = new TimeSettingInfoList.TimeSettingInfo();
                        info.setType(i);
                        if(i==0){
                            info.setState(""+noDisturbSwitch_Int);
                            info.setStartTime(noDisturbOffTime_Str);
                            info.setEndTime(noDisturbOnTime_Str);
                        }else if(i ==1){
                            info.setState(""+powerSwitch_Int);
                            info.setStartTime(powerOffTime_Str);
                            info.setEndTime(powerOnTime_Str);
                        }
                        mList.add(i, info);
                    }
                    timeSettingListAdapter.notifyDataSetChanged();
                }
            }, mDevice.getAddress());
        }
    }

    /**
     * 发送命令
     */
    private void actionXiaomiCMD(TimeSettingInfoList.TimeSettingInfo timeInfo, final String cmdType) {
        // A null row sends nothing.
        if (timeInfo != null) {
            JSONObject json = new JSONObject();
            JSONObject jsonContent = new JSONObject();
            String actionType = null;
            String currState = null;
            String currStartTime = null;
            String currEndTime = null;

            final int type = timeInfo.getType();
            String state = timeInfo.getState();
            String startTime = timeInfo.getStartTime();
            String endTime = timeInfo.getEndTime();

            // Example: a row in state "1" gives currState "0", and "0" gives "1"; any other state
            // leaves currState null, so the empty check below builds no message.
            if (cmdType.equals(ACTION_TYPE_STATE)) {
                currStartTime = startTime;
                currEndTime = endTime;

                if (state.equals("0")) {
                    currState = "1";
                } else if (state.equals("1")) {
                    currState = "0";
                }
            }
            // For edits, the state and times are sent unchanged.
            if (cmdType.equals(ACTION_TYPE_TIME)) {
                currState = state;
                currStartTime = startTime;
                currEndTime = endTime;
            }
            try {
                if (!StringUtils.isEmpty(currState)
                        && !StringUtils.isEmpty(currStartTime)
                        && !StringUtils.isEmpty(currEndTime)) {

                    // The content keys depend on type, and each time is converted to seconds.
                    // Example: toggling the power row in state "0" with start 23:00 and end 06:00
                    // sends "PowerSchedule" with powerSwitch "1", powerOnTime taken from 06:00 and
                    // powerOffTime taken from 23:00.
                    if (type == 0) {
                        actionType = "DisturbSchedule";
                        jsonContent.put("noDisturbSwitch", currState);
                        jsonContent.put("noDisturbOnTime",TimeUtils.parseTimeToSecond(currEndTime));
                        jsonContent.put("noDisturbOffTime",TimeUtils.parseTimeToSecond(currStartTime));
                    } else if (type == 1) {
                        actionType = "PowerSchedule";
                        jsonContent.put("powerSwitch", currState);
                        jsonContent.put("powerOnTime",TimeUtils.parseTimeToSecond(currEndTime));
                        jsonContent.put("powerOffTime",TimeUtils.parseTimeToSecond(currStartTime));
                    }
                    // The outer message is filled only when the content has a field; otherwise
                    // json stays empty and the send below is skipped.
                    if (jsonContent.length() > 0 && !StringUtils.isEmpty(actionType)) {
                        json.put("MessageType", 0);
                        json.put("ActionType", actionType);
                        json.put("SN", mDevice.getAddress());
                        json.put("Content", jsonContent);
                        // Lets the push receiver recognise the confirming push as the answer to
                        // this phone's own command.
                        json.put("Pn", AppCacheInfo.getInstance().getPhoneUUID());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json.length() > 0) {
                // Final copies for the callback, which applies them to mDevice and the row when
                // the device is older.
                final String finalState = currState;
                final String finalStartTime = currStartTime;
                final String finalEndTime = currEndTime;
                mServerManager.xiaomiCmd(
                        new AppServerManager.PostDataCallback() {

                            @Override
                            public void PostDataError(Object result) {
                                dissMiss();
                                LogUtils.v("selfcontrol_send fail");
                                // Result code 5015 gets no toast. Every error still reloads the
                                // status, so a toggled or edited row goes back to the server's
                                // values.
                                if(((ServerResultInfo) result).getResultCode() != 5015){
                                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(),"type_fail");
                                }
                                actionDeviceStatus();
                            }

                            @Override
                            public void PostDataSucc(Object datas) {
                                LogUtils.v("selfcontrol_send success");
                                LogUtils.v("selfcontrol_send xiaomiID_save:"+mAppConfig.getXiaomiRegId());
                                LogUtils.v("selfcontrol_send xiaomiID_mget:"+MiPushClient.getRegId(TimerListActivity.this));
                                LogUtils.v("selfcontrol_send xiaomiIsReged:"+mAppConfig.isXiaomiRegisted());
                                // A device with no apkVersion counts as version 0 and takes the
                                // immediate-update path.
                                int mDeviceApkVersion = 0;
                                if(mDevice!=null && !StringUtils.isEmpty(mDevice.getApkVersion())){
                                    String apkVersionStr = mDevice.getApkVersion();
                                    mDeviceApkVersion = Integer.valueOf(apkVersionStr);
                                }
                                // newer devices confirm the schedule by push, so wait for it
                                if(mDeviceApkVersion >= 302){
                                    if(loadingDialog!=null){
                                        // The dialog is made non-cancelable so that it stays up
                                        // until the push, the timeout or onPause dismisses it.
                                        loadingDialog.setCancelable(false);
                                    }
                                    if(!isPaused){
                                        // 10000 ms in total with 1000 ms ticks; the ticks only log
                                        // the remaining seconds.
                                        mTimeSettingCount = new TimeSettingCount(10000L, 1000L);
                                        mTimeSettingCount.start();
                                        isTimeCountRun = true;
                                    }
                                }else{
                                    // For older devices the server reply is taken as success: the
                                    // dialog is dismissed and the sent values are applied to
                                    // mDevice and to the row at index type.
                                    dissMiss();
                                    if (type == 0) {
                                        mDevice.setNoDisturbSwitch(finalState);
                                        mDevice.setNoDisturbOnTime(TimeUtils.parseTimeToSecond(finalEndTime));
                                        mDevice.setNoDisturbOffTime(TimeUtils.parseTimeToSecond(finalStartTime));
                                    } else if (type == 1) {
                                        mDevice.setPowerSwitch(finalState);
                                        mDevice.setPowerOnTime(TimeUtils.parseTimeToSecond(finalEndTime));
                                        mDevice.setPowerOffTime(TimeUtils.parseTimeToSecond(finalStartTime));
                                    }
                                    mList.get(type).setState(finalState);
                                    mList.get(type).setStartTime(finalStartTime);
                                    mList.get(type).setEndTime(finalEndTime);
                                    timeSettingListAdapter.notifyDataSetChanged();
                                }
                            }
                        }, mDevice.getAddress(), json.toString());
            }
        }
    }

    @Override
    protected void OnLeftActionBarClick() {
        super.OnLeftActionBarClick();
        // Returns mDevice as "device" with RESULT_OK so the caller receives the schedule changes
        // made here; onBackPressed does the same.
        Intent intent =new Intent();
        intent.putExtra("device", mDevice);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent =new Intent();
        intent.putExtra("device", mDevice);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    /**
     * Waits for the push confirmation; the receiver cancels it on success and onPause cancels it
     * when the screen is left.
     */
    class TimeSettingCount extends CountDownTimer {

        public TimeSettingCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.v(mActivityName + " onTick:" + millisUntilFinished / 1000L+"s");
        }

        @Override
        public void onFinish() {
            // On expiry it clears the timer state, reports a timeout and reloads the status, so
            // the rows show what the server actually holds.
            LogUtils.v(mActivityName + " onFinish");
            dissMiss();
            mTimeSettingCount = null;
            isTimeCountRun = false;
            ToastUtils.showToast("网络请求超时", "type_fail");
            actionDeviceStatus();
        }
    }
}
