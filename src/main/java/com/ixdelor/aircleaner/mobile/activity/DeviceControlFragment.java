/*
 * Runs the control screen for one selected air cleaner. It shows two animated rings, indoor and
 * outdoor quality labels, temperature, humidity, a wind bar and mode buttons, and turns button and
 * bar input into commands for the device. Data arrives three ways: cached values from AppCacheInfo
 * on resume, server replies to the bound-device, status and indoor-info requests, and push
 * broadcasts. Each is merged into mDevice or mLocalAirPar, saved with saveObject, then drawn by
 * updateControlInfo or updateIndoorInfo. While a device is selected, mHandler repolls at an
 * interval set by network type and device apk version; polling starts in updateAskServer and stops
 * in onPause. The device list, no-device and share overlays are added to layoutContent and removed
 * again, with flags that stop any of them being added twice.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.DeviceControlListAdapter;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.broadcasereceiver.CommonBroadCastReceiver;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceBindResult;
import com.ixdelor.aircleaner.mobile.model.LocalAirPar;
import com.ixdelor.aircleaner.mobile.model.PushMessage;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.ImageUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.SocialShareManager;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.BottomLinearLayout;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.SeekBarLinearLayout;
import com.ixdelor.aircleaner.mobile.view.colorRingView.ColorPicker2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loading.rotate.RotateLoading;

/**
 * Works on one device at a time. mDevice's address is the target of every request and command, and
 * it is also the filter for incoming push messages.
 */
public class DeviceControlFragment extends BaseFragment {
    /**
     * Message codes for mHandler. Each refresh code reposts itself after it runs. The two dialog
     * codes only set showVersionDialog and canShowHepaLeft, which decide whether status replies
     * may show the filter prompts.
     */
    private static final int REFRESH_INDOOR_INFO = 1;
    private static final int REFRESH_DEVICE_INFO = 2;
    private static final int DIALOG_VERSION_SHOW = 3;
    private static final int DIALOG_VERSION_UNSHOW = 4;
    /**
     * Created in onActivityCreated, so any code that posts to or clears it must run after that
     * callback.
     */
    public Handler mHandler;

    /**
     * Set once in onCreate; setUserVisibleHint reads it so that a visibility change arriving
     * before onCreate does nothing.
     */
    private boolean isCreate = false;
    /**
     * A one-shot request to run checkHepaLeft. It is cleared just before the check runs, so each
     * request gives at most one prompt. onCreate, onActivityResult, a device switch and the
     * "showHepaLeft" intent extra set it again.
     */
    private boolean showHepaLeft = false;
    private boolean showVersionDialog = false;
    /**
     * Stays false until a DIALOG_VERSION_UNSHOW message arrives. While it is false, or while
     * showVersionDialog is true, status replies skip both filter checks.
     */
    private boolean canShowHepaLeft = false;
    /**
     * True only while a ControlTimeCount is running. A push from this phone uses it to tell
     * whether a command is still waiting for confirmation.
     */
    private boolean isTimeCountRun = false;
    /**
     * Stays -1 until updateAskServer reads a non-empty apk version from the device. An empty
     * version leaves the previous device's value in place. The value -1 takes the label path in
     * updateIndoorInfo, but it is below 224, so it blocks the power and screen buttons.
     */
    private int mDeviceApkVersion = -1;

    /**
     * Polling intervals in milliseconds: 15 s on WIFI and 60 s otherwise. The 50 s interval
     * replaces both whenever mDeviceApkVersion is 302 or higher, whatever the network.
     */
    private static final int REFRESH_INDOOR_INTER_TIME_WIFI = 15000;
    private static final int REFRESH_INDOOR_INTER_TIME_NOWIFI = 60000;
    private static final int REFRESH_INDOOR_INTER_TIME_3 = 50000;
    /**
     * Request code for DeviceManagerActivity. Only a RESULT_OK return under this code is handled
     * in onActivityResult.
     */
    private static final int REQUEST_DEVICELIST   = 0;

    /**
     * Six upper bounds per table. Each gap between bounds fills one sixth (60 of 360) of a ring,
     * and the last bound also caps the value. setPM25Ring uses the second PM2.5 table when
     * mDeviceApkVersion is 302 or higher; TVOC always uses its one table.
     */
    private static final float[] PM25_STANDER_VALUE = { 50f, 100f, 150f, 200f, 300f, 500f }; //pm2.5
    private static final float[] PM25_STANDER_VALUE2 = { 35f, 75f, 115f, 150f, 250f, 500f };
    private static final float[] TVOC_STANDER_VALUE = { 8f, 16f, 30f, 40f, 50f, 58f }; //tvoc

    /**
     * Ring fractions in the range 0..1 that the last animation ended at. Each new animation starts
     * from these values, so a reading moves the ring from its previous position instead of from
     * zero.
     */
    private float currPM25Precent;
    private float currTVOCPercent;
    /**
     * Built on the first reading and reused after that. Later readings only reset their start and
     * end values.
     */
    private ObjectAnimator anim_pm25, anim_tvoc;

    /**
     * Passed to updateAskServer and actionDeviceStatus. It asks the status reply to show the
     * offline toast when the device reports offline state "0".
     */
    private static String FLAG_SHOW_OFFLINESTATE = "flag_show_offlinestate";

    /**
     * Changed in place by status replies, push messages and optimistic command results. After each
     * change it is written back to AppCacheInfo and saved under "user_device_current".
     */
    private Device mDevice;
    /**
     * Latest indoor and outdoor readings. It is created on first use and then overwritten field by
     * field from server replies or "IAQ" pushes.
     */
    private LocalAirPar mLocalAirPar;

    @Bind(R.id.common_bar_image_left)
    ClickableImageView commonBarImageLeft;
    @Bind(R.id.common_bar_image_right)
    ClickableImageView commonBarImageRight;
    @Bind(R.id.common_bar_image_right2)
    ClickableImageView commonBarImageRight2;
    @Bind(R.id.common_bar_title_middle)
    TextView commonBarTitleMiddle;
    @Bind(R.id.wind_seekbar)
    SeekBar windSeekbar;

    // picker_pm25 picker_tvoc
    @Bind(R.id.picker_pm25)
    ColorPicker2 pickerPm25;
    @Bind(R.id.picker_tvoc)
    ColorPicker2 pickerTvoc;

    @Bind(R.id.text_wendu)
    TextView textWendu;
    @Bind(R.id.text_shidu)
    TextView textShidu;

    @Bind(R.id.layout_quality_indoor)
    LinearLayout layoutQualityIndoor;
    @Bind(R.id.layout_quality_outdoor)
    LinearLayout layoutQualityOutdoor;

    @Bind(R.id.text_air_in)
    TextView textAirIn;
    @Bind(R.id.text_air_out)
    TextView textAirOut;

    @Bind(R.id.btn_control1)
    ImageView btnControl1;
    @Bind(R.id.btn_control2)
    ImageView btnControl2;
    @Bind(R.id.btn_control3)
    ImageView btnControl3;
    @Bind(R.id.btn_control4)
    ImageView btnControl4;
    @Bind(R.id.btn_control5)
    ImageView btnControl5;

    @Bind(R.id.layout_devicecontrol)
    BottomLinearLayout layoutDevicecontrol;
    /**
     * Backing list for the device list adapter. Entry 0 is always a placeholder whose click opens
     * DeviceManagerActivity; real devices follow it.
     */
    private List<Device> mDeviceList;
    private DeviceControlListAdapter mDeviceControlListAdapter;

    private CommonDialog mDeviceUpdateDialog;

    @Bind(R.id.layout_content)
    RelativeLayout layoutContent;
    @Bind(R.id.layout_seekBar)
    SeekBarLinearLayout layoutSeekBar;

    /**
     * The three overlays are inflated once in initView. Each is a child of layoutContent only
     * while its matching show flag is true.
     */
    private RelativeLayout mDeviceListView;
    /**
     * Only read for logging; it is 0 until the list overlay has been laid out.
     */
    private int height_devicelistview;
    private View mDeviceAddView;

    private View mShareView;

    private File mScreenFile;

    /**
     * Each flag mirrors whether its overlay is currently attached to layoutContent. This keeps
     * addView from being called twice on the same view and removeView from being called on a view
     * that is not attached.
     */
    private boolean isDeviceListShow;
    private boolean isDeviceAddShow;
    private boolean isShareShow;

    /**
     * Non-null only while it waits for a command to be confirmed. onFinish, onPause and a
     * confirming push each set it back to null.
     */
    private ControlTimeCount mControlTimeCount;

    @Bind(R.id.ll_pm25)
    LinearLayout ll_pm25;
    @Bind(R.id.ll_tvoc)
    LinearLayout ll_tvoc;

    @Bind(R.id.text_pm25)
    TextView text_pm25;
    @Bind(R.id.text_tvoc)
    TextView text_tvoc;

    @Bind(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Chosen again on every setPM25Ring call, based on mDeviceApkVersion.
     */
    private float[] mCurrPM25Value;
    private float[] mCurrTVOCValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter prompt is armed at creation but held back until the version dialog signals it
        // is done (canShowHepaLeft false).
        showHepaLeft = true;
        showVersionDialog = false;
        canShowHepaLeft = false;
        isCreate = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the XML root's layout_ attributes are not turned into layout params;
        // the fragment manager attaches the returned view to its container itself.
        View view = inflater.inflate(R.layout.fragment_devicecontrol_layout, null, false);
        // Fills every @Bind field and wires the @OnClick handler. Bound views are null before this
        // call and again after ButterKnife.unbind in onDestroyView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Default interval; each branch below replaces it before rescheduling.
                int refreshTime = REFRESH_INDOOR_INTER_TIME_NOWIFI;
                switch (msg.what) {
                    case REFRESH_INDOOR_INFO:
                        // Requests go out only while MainActivity shows page 0, but the message is
                        // reposted whenever the fragment is added. Polling therefore keeps ticking
                        // on other pages and starts sending again when the user comes back. Once
                        // the fragment is no longer added, the chain stops.
                        if (isAdded()) {
                            if (((MainActivity)getActivity()).getCurrentPos() == 0) {
                                if (!StringUtils.isEmpty(mAppConfig.getXiaomiRegId())) {
                                    if (!mAppConfig.isXiaomiRegisted()) {
                                        // Retried on every tick until isXiaomiRegisted reports
                                        // true, as long as a registration id is stored.
                                        mServerManager.bindXiaomiPushUser(null, mAppConfig.getXiaomiRegId());
                                    }
                                }
                                if (isNetWorkActive()) {
                                    // Asks the device, through a push command, to report its air
                                    // readings. There is no reply callback; the answer comes back
                                    // as an "IAQ" broadcast handled in initSystemBroadcast.
                                    actionGetIndoorInfo("0", "IAQ");
                                }
                            }
                            // Clearing first leaves exactly one pending message of this code, even
                            // if updateAskServer already queued one.
                            mHandler.removeMessages(REFRESH_INDOOR_INFO);
                            if (NetWorkUtils.getDeviceNetworkStatus(getActivity()).equals("WIFI")) {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_WIFI;
                            } else {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_NOWIFI;
                            }
                            // Example: on WIFI with version 310 the interval becomes 50000, not
                            // 15000. With version 250 on WIFI it stays 15000.
                            if (mDeviceApkVersion >= 302) {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_3;
                            }
                            mHandler.sendEmptyMessageDelayed(REFRESH_INDOOR_INFO, refreshTime);
                        }
                        break;
                    case REFRESH_DEVICE_INFO:
                        if (isAdded()) {
                            if (((MainActivity)getActivity()).getCurrentPos() == 0) {
                                if (!StringUtils.isEmpty(mAppConfig.getXiaomiRegId())) {
                                    if (!mAppConfig.isXiaomiRegisted()) {
                                        mServerManager.bindXiaomiPushUser(null, mAppConfig.getXiaomiRegId());
                                    }
                                }
                                if (isNetWorkActive()) {
                                    // Same schedule as the indoor poll, but it asks the server for
                                    // device status rather than sending a push command.
                                    actionDeviceStatus();
                                }
                            }
                            mHandler.removeMessages(REFRESH_DEVICE_INFO);
                            if (NetWorkUtils.getDeviceNetworkStatus(getActivity()).equals("WIFI")) {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_WIFI;
                            } else {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_NOWIFI;
                            }
                            if (mDeviceApkVersion >= 302) {
                                refreshTime = REFRESH_INDOOR_INTER_TIME_3;
                            }
                            mHandler.sendEmptyMessageDelayed(REFRESH_DEVICE_INFO, refreshTime);
                        }
                        break;
                    case DIALOG_VERSION_SHOW:
                        // While the version dialog is up, status replies show neither filter
                        // prompt.
                        showVersionDialog = true;
                        canShowHepaLeft = false;
                        break;
                    case DIALOG_VERSION_UNSHOW:
                        showVersionDialog = false;
                        canShowHepaLeft = true;
                        // Closing the version dialog runs any pending filter prompt at once. On
                        // pages 0 or 10 it also runs the filter reset check, instead of waiting
                        // for the next status reply.
                        if (showHepaLeft) {
                            showHepaLeft = false;
                            checkHepaLeft();
                        }
                        int curPos = ((MainActivity)getActivity()).getCurrentPos();
                        LogUtils.v(mFragmentName + " curPos:" + curPos);
                        if (curPos == 0 || curPos == 10)
                            checkHepaChange();
                        break;
                }
            }
        };
        // The bar and views must exist before onResume draws cached data into them. The host
        // activity is given to AppUpgrade before the boot-time version check runs.
        initActionBar();
        initView();
        AppUpgrade.peekInstance().setmActivity(hostActivity);
        AppUpgrade.peekInstance().versionCheckOnBoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Resets the bottom layout's hide and list flags. The no-device overlay is removed so
            // that updateCurrDevice can add it back if there is still no device. A share overlay
            // left open keeps the bottom layout hidden.
            layoutDevicecontrol.setIsHide(false);
            layoutDevicecontrol.setIsListViewShow(false);
            if (isDeviceAddShow) {
                layoutDevicecontrol.setIsHide(false);
                layoutContent.removeView(mDeviceAddView);
                isDeviceAddShow = false;
            }
            if (isShareShow) {
                layoutDevicecontrol.setIsHide(true);
            }
            // One-shot extra. Writing it back as false stops later resumes of the same intent from
            // arming the prompt again.
            if (getActivity().getIntent().getBooleanExtra("showHepaLeft", false)) {
                LogUtils.v("showHepaLeft:" + getActivity().getIntent().getBooleanExtra("showHepaLeft", false));
                showHepaLeft = true;
                getActivity().getIntent().putExtra("showHepaLeft", false);
            }
            // Draws cached data first so the screen fills at once. The server refresh at the end
            // of this method then replaces it.
            updateDeviceList(AppCacheInfo.getInstance().getmCurrDeviceList());
            mLocalAirPar = AppCacheInfo.getInstance().getmCurrInfoLocalAirPar();
            updateIndoorInfo();
            updateCurrDevice();
            // Registration here is paired with unregistration in onPause, so pushes are handled
            // only while the fragment is resumed.
            initSystemBroadcast();
            // With no device there is nothing to poll, so both pending refreshes are cancelled.
            if (mDevice != null) {
                updateAskServer();
            } else {
                mHandler.removeMessages(REFRESH_INDOOR_INFO);
                mHandler.removeMessages(REFRESH_DEVICE_INFO);
            }
            // The bound-device reply runs updateCurrDevice and updateAskServer again with server
            // data, which can switch to a different device.
            if (isNetWorkActive())
                actionGetDevice();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isAdded()) {
            // Undoes what onResume set up: the list overlay, both polls, the loading dialog, the
            // confirmation timer and the push receiver. Otherwise these would keep running while
            // the screen is hidden.
            showDeviceListView(false);
            mHandler.removeMessages(REFRESH_INDOOR_INFO);
            mHandler.removeMessages(REFRESH_DEVICE_INFO);
            dissMiss();
            if (mControlTimeCount != null) {
                mControlTimeCount.cancel();
                mControlTimeCount = null;
                isTimeCountRun = false;
            }
            CommonBroadCastReceiver.getInstance(getActivity().getApplicationContext()).unRegistBroadCast();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on the @Bind fields are null. Network callbacks that arrive later have to
        // check them, as updateCurrDevice and updateControlInfo do.
        ButterKnife.unbind(this);
        if (isAdded()) {
            showDeviceListView(false);
            mHandler.removeMessages(REFRESH_INDOOR_INFO);
            mHandler.removeMessages(REFRESH_DEVICE_INFO);
            CommonBroadCastReceiver.getInstance(getActivity().getApplicationContext()).unRegistBroadCast();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isAdded()) {
            showDeviceListView(false);
            mHandler.removeMessages(REFRESH_INDOOR_INFO);
            mHandler.removeMessages(REFRESH_DEVICE_INFO);
            CommonBroadCastReceiver.getInstance(getActivity().getApplicationContext()).unRegistBroadCast();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current device both to storage and to the in-memory cache, so a recreated
        // fragment can restore it through updateCurrDevice.
        mServerManager.saveObject(mDevice, "user_device_current");
        AppCacheInfo.getInstance().setmCurrDevice(mDevice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICELIST:
                    LogUtils.v("--------REQUEST_DEVICELIST--------");
                    // Back from DeviceManagerActivity: arms the filter prompt for the next status
                    // reply, because the selected device may have changed.
                    showHepaLeft = true;
                    break;
            }
        }
    }

    private void initActionBar() {
        commonBarImageLeft.setImageResource(R.drawable.button_bar);
        commonBarTitleMiddle.setText(R.string.device_control_title);
        if (isAdded()) {
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size; without them the arrow would have no size.
            Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_down_top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commonBarTitleMiddle.setCompoundDrawables(null, null, drawable, null);
        }
        commonBarImageRight.setImageResource(R.drawable.button_share);
        commonBarImageRight2.setVisibility(View.VISIBLE);
        commonBarImageRight2.setImageResource(R.drawable.btn_quan);
    }

    private void initView() {
        if (AppApplication.mAppTextTypeFace_thin != null) {
            textWendu.setTypeface(AppApplication.mAppTextTypeFace_thin);
        }
        // These are the ring fractions before any reading arrives. 0.1 matches the 10 (on the
        // picker's 0..100 scale) that setDefaultInfo uses.
        currPM25Precent = 0.1f;
        currTVOCPercent = 0.1f;

        isDeviceListShow = false;
        isDeviceAddShow = false;
        isShareShow = false;

        mDeviceList = new ArrayList<>();
        // Popup device list, attached to layoutContent only while showDeviceListView(true) is in
        // effect.
        mDeviceListView = (RelativeLayout)LayoutInflater.from(hostActivity).inflate(R.layout.fragment_devicecontrol_devicelist_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the popup is centred horizontally, 59 dp below the top.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        params.topMargin = DensityUtils.dp2px(hostActivity, 59f);
        mDeviceListView.setLayoutParams(params);

        ListView list = (ListView)mDeviceListView.findViewById(R.id.list);
        // The list is fixed at 130 dp wide. Its height follows the popup, which updateDeviceList
        // sizes by entry count.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(hostActivity, 130F), FrameLayout.LayoutParams.MATCH_PARENT);
        list.setLayoutParams(listParams);

        // The adapter is built on mDeviceList; updateDeviceList clears and refills that list, then
        // passes it to update.
        mDeviceControlListAdapter = new DeviceControlListAdapter(hostActivity, mDeviceList);
        list.setAdapter(mDeviceControlListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every tap, even when the network check below fails and
                // nothing else happens.
                showDeviceListView(false);
                if (isNetWorkActive()) {
                    // Position 0 is the placeholder that updateDeviceList always puts first.
                    if (position == 0) {
                        // Polling stops before leaving; onResume restarts it when the fragment
                        // returns.
                        mHandler.removeMessages(REFRESH_INDOOR_INFO);
                        mHandler.removeMessages(REFRESH_DEVICE_INFO);
                        Intent intent = new Intent(hostActivity, DeviceManagerActivity.class);
                        startActivityForResult(intent, REQUEST_DEVICELIST);
                    } else {
                        Device device = (Device) parent.getAdapter().getItem(position);
                        // Tapping the device that is already selected changes nothing.
                        if (!device.getAddress().equals(mDevice.getAddress())) {
                            mDevice = device;
                            // Saves the new device and puts it in the cache before updateData, so
                            // MainActivity reads the new selection.
                            mServerManager.saveObject(device, "user_device_current");
                            AppCacheInfo.getInstance().setmCurrDevice(device);
                            ((MainActivity) getActivity()).updateData();
                            commonBarTitleMiddle.setText(device.getName());
                            showHepaLeft = true;
                            if (mDevice != null) {
                                // The offline flag makes the first status reply for the new device
                                // toast when that device is offline.
                                updateAskServer(FLAG_SHOW_OFFLINESTATE);
                            } else {
                                mHandler.removeMessages(REFRESH_INDOOR_INFO);
                                mHandler.removeMessages(REFRESH_DEVICE_INFO);
                            }
                            // Sensor type 2 shows the numeric PM2.5 and TVOC rows; every other
                            // value shows the ring labels.
                            if(mDevice.getSensorPM() == 2){
                                showJiGaungView();
                            }else{
                                showHongWaiView();
                            }
                        }
                    }
                }
            }
        });

        // Full-screen no-device overlay with its own bar. updateCurrDevice adds it when there is
        // no device and removes it when one appears.
        mDeviceAddView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_devicecontrol_nodevice_layout, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mDeviceAddView.setLayoutParams(lp);

        ClickableImageView btnLeft = (ClickableImageView)mDeviceAddView.findViewById(R.id.common_bar_image_left);
        btnLeft.setImageResource(R.drawable.button_bar);
        ClickableImageView btnRight1 = (ClickableImageView)mDeviceAddView.findViewById(R.id.common_bar_image_right);
        btnRight1.setImageResource(R.drawable.button_share);
        btnRight1.setVisibility(View.INVISIBLE);
        ClickableImageView btnRight2 = (ClickableImageView)mDeviceAddView.findViewById(R.id.common_bar_image_right2);
        btnRight2.setImageResource(R.drawable.btn_quan);
        btnRight2.setVisibility(View.INVISIBLE);
        TextView topCenterTextview = (TextView)mDeviceAddView.findViewById(R.id.common_bar_title_middle);
        // The title here has no arrow and, in the code shown, no click listener; the device list
        // opens only from the main bar.
        topCenterTextview.setCompoundDrawables(null, null, null, null);
        TextView btnAdd = (TextView)mDeviceAddView.findViewById(R.id.text_add);
        TextView btnJianQuan = (TextView)mDeviceAddView.findViewById(R.id.text_jiaquan);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded())
                    ((MainActivity) getActivity()).actionMenu();
            }
        });
        btnRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded())
                    ((MainActivity) getActivity()).startJiaQuanDetectActivity();
            }
        });
        // Adding a device needs the network; without it the tap does nothing.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetWorkActive()) {
                    if (isAdded()) {
                        Intent intent = new Intent(getActivity(), DeviceTypeSelectActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        btnJianQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), JiaQuanDetectActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Tapping anywhere on the overlay closes an open sliding menu after a 100 ms delay.
        mDeviceAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    if (((MainActivity) getActivity()).getmSlidingMenu().isOpen()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getActivity()).getmSlidingMenu().closeMenu();
                            }
                        }, 100);
                    }
                }
            }
        });

        // Share panel, shown after a screenshot has been written to a file.
        mShareView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_devicecontrol_share_layout, null);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mShareView.setLayoutParams(lParams);

        TextView btnShareQQ = (TextView)mShareView.findViewById(R.id.btn_share_QQ);
        TextView btnShareWeChat = (TextView)mShareView.findViewById(R.id.btn_share_wechat);
        TextView btnShareQZone = (TextView)mShareView.findViewById(R.id.btn_share_QZone);
        TextView btnShareSina = (TextView)mShareView.findViewById(R.id.btn_share_sina);
        TextView btnShareFriends = (TextView)mShareView.findViewById(R.id.btn_share_friends);
        TextView btnCancel = (TextView)mShareView.findViewById(R.id.btn_cancel);

        // All six buttons use one listener, which tells them apart by view id.
        btnShareQQ.setOnClickListener(mShareOnClickListener);
        btnShareWeChat.setOnClickListener(mShareOnClickListener);
        btnShareQZone.setOnClickListener(mShareOnClickListener);
        btnShareSina.setOnClickListener(mShareOnClickListener);
        btnShareFriends.setOnClickListener(mShareOnClickListener);
        btnCancel.setOnClickListener(mShareOnClickListener);

        // The picker works on a 0..100 scale, so the 0.1 fraction becomes 10.
        pickerPm25.setPercent(currPM25Precent * 100f);
        pickerTvoc.setPercent(currTVOCPercent * 100f);
        text_pm25.setText(String.valueOf(currPM25Precent * 100f));
        text_tvoc.setText(AppUtils.getTvocQuality(getActivity(),(int) (currPM25Precent * 100f)));
        windSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.v(mFragmentName + "--windSeekbar_onProgressChanged");
                if (isAdded()) {
                    // For addresses that pass checkT6SN the thumb is never red. For other devices,
                    // progress 0 shows the red thumb.
                    if (mDevice != null && AppUtils.checkT6SN(mDevice.getAddress())) {
                        windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
                    } else {
                        if (seekBar.getProgress() == 0)
                            windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_red_thumb));
                        else
                            windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.v(mFragmentName + "--windSeekbar_onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.v(mFragmentName + "--windSeekbar_onStopTrackingTouch");
                // A command is sent only once the finger lifts, so one drag sends one command.
                if (isNetWorkActive()) {
                    if (mDevice != null) {
                        // State "0" shows the offline toast and airPower "3" shows the powered-off
                        // toast. The status refetch then resets the bar to the device's real speed
                        // through updateControlInfo.
                        if (mDevice.getOfflineState() != null && mDevice.getOfflineState().equals("0")) {
                            ToastUtils.showToast("设备已离线，请检查设备");
                            actionDeviceStatus();
                        } else {
                            if (mDevice.getAirPower() != null && mDevice.getAirPower().equals("3")) {
                                ToastUtils.showToast("设备已关机，请先开机");
                                actionDeviceStatus();
                            } else {
                                if (isAdded()) {
                                    if (mDevice.getAddress() != null && AppUtils.checkT6SN(mDevice.getAddress())) {
                                        windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
                                    } else {
                                        if (seekBar.getProgress() == 0)
                                            windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_red_thumb));
                                        else
                                            windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
                                    }
                                }
                                // Bar progress goes through the DISCONTINUOUS transform before
                                // sending. updateControlInfo maps incoming speeds back with the
                                // CONTINUOUS transform.
                                String mode = String.valueOf(AppUtils.progressTransform(mDevice.getAddress(), seekBar.getProgress(), AppConfig.TYPE_SPEED.TYPE_DISCONTINUOUS));
                                String CMD = "AirSpeed";
                                // The loading dialog stays up until the send fails, a confirming
                                // push arrives, ControlTimeCount finishes, or, below version 302,
                                // the send succeeds.
                                show("请稍后...");
                                actionXiaomiCMD(mode, CMD);
                            }
                        }
                    }
                }
            }
        });
        // Sets the starting thumb from the bar's current progress; updateControlInfo sets it again
        // once a device is known.
        if (isAdded()) {
            if (windSeekbar.getProgress() == 0)
                windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_red_thumb));
            else
                windSeekbar.setThumb(getActivity().getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
            // Passes the bar, view pager, sliding menu and this fragment to the custom layouts,
            // which read them later.
            layoutSeekBar.setmSeekBar(windSeekbar);
            layoutDevicecontrol.setmFragment(this);
            layoutSeekBar.setmViewPager(((MainActivity) getActivity()).getViewPager());
            layoutDevicecontrol.setmSlidingMenu(((MainActivity) getActivity()).getmSlidingMenu());
        }
    }

    private void initSystemBroadcast() {
        if (isAdded()) {
            // Uses the application context, so the receiver does not hold the activity.
            // Unregistration happens in onPause, onDestroyView and onDetach.
            CommonBroadCastReceiver.getInstance(getActivity().getApplicationContext()).registBroadCast(new CommonBroadCastReceiver.receiverCallBack() {
                @Override
                public void onNomalReceive(Intent intent) {
                    LogUtils.v(mFragmentName + "--------------------onNomalReceive------------------");
                    String action = intent.getAction();
                    // Only this one action is handled; onAbortReceive and onServiceReceive below
                    // only log.
                    if (action.equals("com.ixdelor.aircleaner.cmdpush.action")) {
                        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("cmd");
                        if (pushMessage != null && mDevice != null) {
                            // Messages for any other device are dropped, as are all messages when
                            // there is no device.
                            if (mDevice.getAddress().equals(pushMessage.getSn())) {
                                LogUtils.v(mFragmentName + "--push : ---- " + pushMessage.toString());
                                // A "remind" with text only shows the dialog; it changes no device
                                // state.
                                if (pushMessage.getCmdType().equals("remind") && pushMessage.getRemind() != null) {
                                    showDeviceUpdateDialog(pushMessage.getRemind());
                                } else {
                                    if (pushMessage.getCmdType().equals("will")) {
                                        if (pushMessage.getWill() != null && pushMessage.getWill().equals("y")) {
                                            // A "will" of "y" marks the device offline ("0"). Any
                                            // later control tap then shows the offline toast until
                                            // a status reply or another push changes the state.
                                            mDevice.setOfflineState("0");
                                            ToastUtils.showToast("设备已离线，请检查设备");
                                        }
                                    } else {
                                        LogUtils.v("pushMessage--offLineState:" + mDevice.getOfflineState());
                                        // Any other message proves the device is reachable, so the
                                        // state becomes "1". An empty state and state "2" are left
                                        // as they are.
                                        if (!StringUtils.isEmpty(mDevice.getOfflineState())) {
                                            if (!mDevice.getOfflineState().equals("2")) {
                                                mDevice.setOfflineState("1");
                                            }
                                        }
                                    }
                                    // Saves the updated offline state before the message-type
                                    // branches below, so "will" and "IAQ" messages persist it too.
                                    AppCacheInfo.getInstance().setmCurrDevice(mDevice);
                                    mServerManager.saveObject(mDevice, "user_device_current");

                                    // Readings are copied field by field into mLocalAirPar, with
                                    // SN taken from the push, then saved, cached and drawn.
                                    if (pushMessage.getCmdType().equals("IAQ")) {
                                        LocalAirPar airPar = pushMessage.getAir();
                                        if (airPar != null) {
                                            String cadr = airPar.getCADR();
                                            String gathertime = airPar.getGATHERTIME();
                                            String humidity = airPar.getHUMIDITY();
                                            String pm25 = airPar.getPM25();
                                            String quality = airPar.getQUALITY();
                                            String temp = airPar.getTEMP();
                                            String tvoc = airPar.getTVOC();
                                            String outQuality = airPar.getOUTQUALITY();
                                            String outpm25 = airPar.getOUTPM25();
                                            if (mLocalAirPar == null) {
                                                mLocalAirPar = new LocalAirPar();
                                            }
                                            mLocalAirPar.setSN(pushMessage.getSn());
                                            mLocalAirPar.setCADR(cadr);
                                            mLocalAirPar.setGATHERTIME(gathertime);
                                            mLocalAirPar.setHUMIDITY(humidity);
                                            mLocalAirPar.setPM25(pm25);
                                            mLocalAirPar.setQUALITY(quality);
                                            mLocalAirPar.setTEMP(temp);
                                            mLocalAirPar.setTVOC(tvoc);
                                            mLocalAirPar.setOUTQUALITY(outQuality);
                                            mLocalAirPar.setOUTPM25(outpm25);
                                            mServerManager.saveObject(mLocalAirPar, "user_indoorinfo_current");
                                            AppCacheInfo.getInstance().setmCurrInfoLocalAirPar(mLocalAirPar);
                                            updateIndoorInfo();
                                        }
                                    } else {
                                        // A "St" message may carry power, air power and speed
                                        // together; the single-field types below set one value
                                        // each. Null fields leave the current value untouched.
                                        if (pushMessage.getCmdType().equals("St")) {
                                            if (pushMessage.getPower() != null)
                                                mDevice.setStatus(pushMessage.getPower());
                                            if (pushMessage.getAirPower() != null)
                                                mDevice.setAirPower(pushMessage.getAirPower());
                                            if (pushMessage.getAirSpeed() != null)
                                                mDevice.setWindStatus(pushMessage.getAirSpeed());
                                        }
                                        if (pushMessage.getCmdType().equals("AirSpeed")) {
                                            if (pushMessage.getAirSpeed() != null)
                                                mDevice.setWindStatus(pushMessage.getAirSpeed());
                                        }
                                        if (pushMessage.getCmdType().equals("Power")) {
                                            if (pushMessage.getPower() != null)
                                                mDevice.setStatus(pushMessage.getPower());
                                        }
                                        if (pushMessage.getCmdType().equals("AirPower")) {
                                            if (pushMessage.getAirPower() != null)
                                                mDevice.setAirPower(pushMessage.getAirPower());
                                        }
                                        // Non-"IAQ" messages, including "will", reach this point;
                                        // the state is saved and the controls redrawn even when no
                                        // field changed.
                                        AppCacheInfo.getInstance().setmCurrDevice(mDevice);
                                        mServerManager.saveObject(mDevice, "user_device_current");
                                        updateControlInfo();

                                        // A matching phone id means this is the echo of a command
                                        // sent from this phone. It ends the wait that
                                        // actionXiaomiCMD started for version 302 and above.
                                        if (pushMessage.getPn() != null && AppCacheInfo.getInstance().getPhoneUUID().equals(pushMessage.getPn())) {
                                            LogUtils.v("selfcontrol_receive");
                                            // When no timer is running, the echo only updates
                                            // state and gives no toast.
                                            if (isTimeCountRun) {
                                                dissMiss();
                                                if (mControlTimeCount != null) {
                                                    mControlTimeCount.cancel();
                                                    mControlTimeCount = null;
                                                    isTimeCountRun = false;
                                                }
                                                ToastUtils.showToast("设置成功", "type_success");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAbortReceive(boolean abortStatus, Bundle extras) {
                    LogUtils.v(mFragmentName + "--------------------onAbortReceive------------------");
                }

                @Override
                public void onServiceReceive(IBinder iBinder) {
                    LogUtils.v(mFragmentName + "--------------------onServiceReceive------------------");
                }
            }, "com.ixdelor.aircleaner.cmdpush.action");
        }
    }

    private void showDeviceUpdateDialog(String content) {
        // Only one update dialog exists at a time; an older one is dismissed before a new one is
        // built.
        if (mDeviceUpdateDialog != null) {
            if (mDeviceUpdateDialog.isShowing())
                mDeviceUpdateDialog.dismiss();
            mDeviceUpdateDialog = null;
        }
        mDeviceUpdateDialog = CommonDialog.createDialog(getActivity(), 2);
        mDeviceUpdateDialog.setCanceledOnTouchOutside(false);
        mDeviceUpdateDialog.showTitle(false);
        mDeviceUpdateDialog.setContent(content);
        // The single confirm button only closes the dialog.
        mDeviceUpdateDialog.setBtnListener(0, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeviceUpdateDialog.dismiss();
            }
        });
        mDeviceUpdateDialog.show();
    }

    /**
     * 更新当前设备，包括标题 设备控制状态 风速
     */
    private void updateCurrDevice() {
        // AppUtils.initCurrentDevice runs before the cache is read; mDevice is then taken from
        // AppCacheInfo, not from the server.
        AppUtils.initCurrentDevice();
        mDevice = AppCacheInfo.getInstance().getmCurrDevice();
        // The views are null after ButterKnife.unbind. This method also runs from network
        // replies, which may arrive after that.
        if (layoutDevicecontrol == null)
            return;
        if (mDevice != null) {
            LogUtils.v(mFragmentName + " updateCurrDevice:" + mDevice.toString());
            // A device exists now, so the no-device overlay is removed and the bottom layout shown
            // again.
            if (isDeviceAddShow) {
                layoutDevicecontrol.setIsHide(false);
                layoutContent.removeView(mDeviceAddView);
                isDeviceAddShow = false;
            }
            // Title, controls and sensor view all follow the cached device; the indoor readings
            // are drawn separately by updateIndoorInfo.
            commonBarTitleMiddle.setText(mDevice.getName());
            updateControlInfo();
            if(mDevice.getSensorPM() == 2){
                showJiGaungView();
            }else{
                showHongWaiView();
            }
        } else {
            // No device: placeholder values, a hidden bottom layout and the add-device overlay.
            // The flag keeps the overlay from being added a second time.
            setDefaultInfo();
            layoutDevicecontrol.setIsHide(true);
            if (!isDeviceAddShow) {
                layoutContent.addView(mDeviceAddView);
                isDeviceAddShow = true;
            }
            showHongWaiView();
        }
    }

    /**
     * Numeric-sensor layout: shows the PM2.5 and TVOC number rows and clears the text inside both
     * rings.
     */
    private void showJiGaungView(){
        ll_pm25.setVisibility(View.VISIBLE);
        ll_tvoc.setVisibility(View.VISIBLE);
        pickerPm25.setText("");
        pickerTvoc.setText("");

    }

    /**
     * Ring-only layout: puts the PM2.5 and TVOC names inside the rings and hides the number rows,
     * so they take no space.
     */
    private void showHongWaiView(){
        pickerPm25.setText(getResources().getString(R.string.pm25));
        pickerTvoc.setText(getResources().getString(R.string.tvoc));
        ll_pm25.setVisibility(View.GONE);
        ll_tvoc.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the popup list from the given devices. A null or empty list still leaves the
     * placeholder entry.
     */
    private void updateDeviceList(List<Device> deviceList) {
        mDeviceList.clear();
        // The placeholder's address is the only thing set on it; the item click handler checks the
        // position, not the address.
        Device device = new Device();
        device.setAddress("devicelist");
        mDeviceList.add(device);
        if (deviceList != null && deviceList.size() > 0) {
            for (Device d : deviceList) {
                mDeviceList.add(d);
            }
        }
        height_devicelistview = mDeviceListView.getHeight();
        LogUtils.v("mDeviceList height:"+height_devicelistview);
        if (hostActivity != null && mDeviceList != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDeviceListView.getLayoutParams();
            // The placeholder counts as an entry. With 3 devices there are 4 entries and the
            // height wraps. With 5 devices there are 6 entries and the height is fixed at 244.5
            // dp, so the list scrolls.
            if (mDeviceList.size() > 5) {
                params.height = DensityUtils.dp2px(hostActivity, 244.5f);
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            mDeviceListView.setLayoutParams(params);
        }

        mDeviceControlListAdapter.update(mDeviceList);
    }

    /**
     * 无设备则设置默认显示状态
     */
    private void setDefaultInfo() {
        // currPM25Precent and currTVOCPercent are left as they are, so after this reset the next
        // real reading animates from the last real fraction, not from 10.
        commonBarTitleMiddle.setText(R.string.device_control_title);

        // The rings are set straight to 10 without animation; refreshTheLayout runs before each
        // setPercent.
        pickerPm25.refreshTheLayout();
        pickerPm25.setPercent(10f);
        pickerTvoc.refreshTheLayout();
        pickerTvoc.setPercent(10f);

        text_pm25.setText("10");
        text_tvoc.setText(AppUtils.getTvocQuality(getActivity(),10));

        if (layoutQualityIndoor.getVisibility() != View.VISIBLE)
            layoutQualityIndoor.setVisibility(View.VISIBLE);
        if (layoutQualityOutdoor.getVisibility() != View.VISIBLE)
            layoutQualityOutdoor.setVisibility(View.VISIBLE);

        textAirIn.setText(R.string.device_air_level1);
        textAirOut.setText(R.string.device_air_level1);
        if (isAdded()) {
            textAirIn.setBackgroundColor(hostActivity.getResources().getColor(R.color.whell_color_1));
            textAirOut.setBackgroundColor(hostActivity.getResources().getColor(R.color.whell_color_1));
        }

        // Placeholder temperature and humidity, shown only while there is no device.
        textWendu.setText("23°");
        textShidu.setText("68%rh");
        // Wind 5 and the three mode buttons are reset; btnControl4 and btnControl5 keep their
        // selection.
        windSeekbar.setProgress(5);
        btnControl1.setSelected(false);
        btnControl2.setSelected(false);
        btnControl3.setSelected(false);
    }

    /**
     * 更新室内信息
     */
    private void updateIndoorInfo() {
        if (mLocalAirPar != null && isAdded()) {
            // -1 marks a missing reading. Later code hides the matching label and leaves the ring
            // where it was.
            float pm25 = -1f;
            float outpm25 = -1f;
            float tvoc = -1f;
            // Blanks are removed before parsing, so values with spaces still parse.
            if (!StringUtils.isEmpty(mLocalAirPar.getPM25()))
                pm25 = Float.parseFloat(StringUtils.replaceBlank(mLocalAirPar.getPM25()));
            if (!StringUtils.isEmpty(mLocalAirPar.getOUTPM25()))
                outpm25 = Float.parseFloat(StringUtils.replaceBlank(mLocalAirPar.getOUTPM25()));
            // An unknown version (-1) or version 224 and above uses the quality text sent with the
            // readings; older versions work out the label from the PM2.5 number.
            if (mDeviceApkVersion == -1 || mDeviceApkVersion >= 224) {
                if (!StringUtils.isEmpty(mLocalAirPar.getQUALITY())) {
                    layoutQualityIndoor.setVisibility(View.VISIBLE);
                    String quality = mLocalAirPar.getQUALITY();
                    // A label containing "污染" loses its last two characters before being matched
                    // against the level strings in setIndoorQuality2.
                    if (quality.contains("污染"))
                        quality = quality.substring(0, quality.length()-2);
                    setIndoorQuality2(textAirIn, quality);
                } else {
                    // INVISIBLE, not GONE, so the label's space is kept and the layout does not
                    // shift.
                    layoutQualityIndoor.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isEmpty(mLocalAirPar.getOUTQUALITY())) {
                    layoutQualityOutdoor.setVisibility(View.VISIBLE);
                    String quality = mLocalAirPar.getOUTQUALITY();
                    if (quality.contains("污染"))
                        quality = quality.substring(0, quality.length()-2);
                    setIndoorQuality2(textAirOut, quality);
                } else {
                    layoutQualityOutdoor.setVisibility(View.INVISIBLE);
                }
            } else {
                // Old-device path: no reading hides the label; otherwise setIndoorQuality1 picks a
                // text from the number.
                if (pm25 == -1f)
                    layoutQualityIndoor.setVisibility(View.INVISIBLE);
                else {
                    layoutQualityIndoor.setVisibility(View.VISIBLE);
                    setIndoorQuality1(textAirIn, pm25);
                }
                if (outpm25 == -1f)
                    layoutQualityOutdoor.setVisibility(View.INVISIBLE);
                else {
                    layoutQualityOutdoor.setVisibility(View.VISIBLE);
                    setIndoorQuality1(textAirOut, outpm25);
                }
            }

            // TVOC is parsed here, only for the ring; it does not affect the labels.
            if (!StringUtils.isEmpty(mLocalAirPar.getTVOC())) {
                tvoc = Float.parseFloat(StringUtils.replaceBlank(mLocalAirPar.getTVOC()));
            }
            if (!StringUtils.isEmpty(mLocalAirPar.getTEMP())) {
                // The raw string is shown with a degree sign; it is not parsed.
                textWendu.setText(mLocalAirPar.getTEMP() + "°");
            } else {
                textWendu.setText("N/A°");
            }
            if (!StringUtils.isEmpty(mLocalAirPar.getHUMIDITY())) {
                textShidu.setText(mLocalAirPar.getHUMIDITY() + "%rh");
            } else {
                textShidu.setText("N/A%rh");
            }

            // Each ring call ignores -1, so a missing value leaves that ring at its previous
            // fraction.
            setPM25Ring(pm25);
            setTVOCRing(tvoc);
        }
    }

    private void updateControlInfo() {
        // windSeekbar doubles as a check that the views are still bound, because server replies
        // can arrive after onDestroyView.
        if (mDevice != null && isAdded() && windSeekbar != null) {
            int status = -1;
            // Empty fields become -1, which clears every button in setControlSelect.
            if (!StringUtils.isEmpty(mDevice.getStatus())) {
                status = Integer.parseInt(mDevice.getStatus());
            }
            LogUtils.v("device update state: " + status);
            int airPower = -1;
            if (!StringUtils.isEmpty(mDevice.getAirPower())) {
                airPower = Integer.parseInt(mDevice.getAirPower());
            }
            LogUtils.v("device update airpower: " + airPower);
            setControlSelect(status, airPower);

            // A missing speed shows 0, and so does a non-numeric one (through the catch). On
            // addresses not passing checkT6SN, both show the red thumb.
            if (mDevice.getWindStatus() == null)
                windSeekbar.setProgress(0);
            else {
                int windStatus;
                try {
                    windStatus = Integer.parseInt(mDevice.getWindStatus());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    windStatus = 0;
                }
                // Device speed is mapped to bar progress with the CONTINUOUS transform, the
                // reverse of the mapping used when sending.
                int newWindStatus = AppUtils.progressTransform(mDevice.getAddress(), windStatus, AppConfig.TYPE_SPEED.TYPE_CONTINUOUS);
                windSeekbar.setProgress(newWindStatus);
            }
            // The thumb is updated here as well as in the listener, so it stays right when
            // progress does not change and onProgressChanged does not fire.
            if (AppUtils.checkT6SN(mDevice.getAddress())) {
                windSeekbar.setThumb(hostActivity.getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
            } else {
                if (windSeekbar.getProgress() == 0)
                    windSeekbar.setThumb(hostActivity.getResources().getDrawable(R.drawable.device_wind_seekbar_red_thumb));
                else
                    windSeekbar.setThumb(hostActivity.getResources().getDrawable(R.drawable.device_wind_seekbar_thumb));
            }
        }
    }

    private void updateAskServer(String... flag) {
        // Reads the apk version before any interval or command decision below depends on it.
        if (mDevice != null && !StringUtils.isEmpty(mDevice.getApkVersion())) {
            String apkVersionStr = mDevice.getApkVersion();
            mDeviceApkVersion = Integer.valueOf(apkVersionStr);
        }
        if (!StringUtils.isEmpty(mAppConfig.getXiaomiRegId())) {
            if (!mAppConfig.isXiaomiRegisted()) {
                mServerManager.bindXiaomiPushUser(null, mAppConfig.getXiaomiRegId());
            }
        }
        // Three requests go out at once: indoor readings from the server, device status from the
        // server, and an "IAQ" push asking the device itself.
        actionGetIndoorInfo();
        if (flag != null && flag.length > 0) {
            // Only the first flag is used; it is passed on so that the status reply can toast
            // about the offline state.
            String flagStr = flag[0];
            actionDeviceStatus(flagStr);
        } else
            actionDeviceStatus();
        actionGetIndoorInfo("0", "IAQ");

        int refreshTime = REFRESH_INDOOR_INTER_TIME_NOWIFI;
        // When not added, the 60 s default stays.
        if (isAdded()) {
            if (NetWorkUtils.getDeviceNetworkStatus(getActivity()).equals("WIFI")) {
                refreshTime = REFRESH_INDOOR_INTER_TIME_WIFI;
            } else {
                refreshTime = REFRESH_INDOOR_INTER_TIME_NOWIFI;
            }
        }

        // Example: WIFI and version 302 gives 50000; no WIFI and version 200 gives 60000.
        if (mDeviceApkVersion >= 302) {
            refreshTime = REFRESH_INDOOR_INTER_TIME_3;
        }
        // Any queued refresh is replaced, so repeated calls never stack duplicate polls.
        mHandler.removeMessages(REFRESH_INDOOR_INFO);
        mHandler.sendEmptyMessageDelayed(REFRESH_INDOOR_INFO, refreshTime);
        mHandler.removeMessages(REFRESH_DEVICE_INFO);
        mHandler.sendEmptyMessageDelayed(REFRESH_DEVICE_INFO, refreshTime);
    }

    private void setControlSelect(int status, int airPower) {
        // Air power 0 selects neither button, 1 selects btnControl5 and 3 selects btnControl4. Any
        // other value, including -1, clears both.
        switch (airPower) {
            case 0:
                btnControl4.setSelected(false);
                btnControl5.setSelected(false);
                break;
            case 1:
                btnControl4.setSelected(false);
                btnControl5.setSelected(true);
                break;
            case 3:
                btnControl4.setSelected(true);
                btnControl5.setSelected(false);
                break;
            default:
                btnControl4.setSelected(false);
                btnControl5.setSelected(false);
                break;
        }
        // Status 0, 1 and 2 select exactly one of btnControl1..3. Status "4", which
        // actionXiaomiCMD stores after a speed change or power-off, clears all three.
        switch (status) {
            case 0:
                btnControl1.setSelected(true);
                btnControl2.setSelected(false);
                btnControl3.setSelected(false);
                break;
            case 1:
                btnControl1.setSelected(false);
                btnControl2.setSelected(true);
                btnControl3.setSelected(false);
                break;
            case 2:
                btnControl1.setSelected(false);
                btnControl2.setSelected(false);
                btnControl3.setSelected(true);
                break;
            default:
                btnControl1.setSelected(false);
                btnControl2.setSelected(false);
                btnControl3.setSelected(false);
                break;
        }
    }

    /**
     * The bar buttons work without a network connection. The five control buttons are checked
     * against isNetWorkActive first, then against the device's offline and power state.
     */
    @OnClick({R.id.common_bar_image_left, R.id.btn_control1, R.id.btn_control2, R.id.btn_control3, R.id.btn_control4, R.id.common_bar_title_middle, R.id.common_bar_image_right, R.id.common_bar_image_right2, R.id.btn_control5})
    public void onClick(View view) {
        // 菜单打开
        if (view.getId() == R.id.common_bar_image_left) {
            if (isAdded()) {
                ((MainActivity) getActivity()).actionMenu();
            }
            // 弹出设备列表选择
        } else if (view.getId() == R.id.common_bar_title_middle) {
            showDeviceListView(true);
            // 截屏
        } else if (view.getId() == R.id.common_bar_image_right) {
            // Screenshot: the bottom layout's drawing cache is turned on and its bitmap passed to
            // GetDataTask. The cache is turned off only in onPostExecute, after the bitmap has
            // been written.
            show();
            layoutDevicecontrol.setDrawingCacheEnabled(true);
            new GetDataTask().execute(new Bitmap[]{layoutDevicecontrol.getDrawingCache()});
            // 跳转甲醛检测
        } else if (view.getId() == R.id.common_bar_image_right2) {
            if (isAdded())
                ((MainActivity) getActivity()).startJiaQuanDetectActivity();
        } else if (isNetWorkActive()) {
            if (view.getId() == R.id.btn_control1 || view.getId() == R.id.btn_control2 || view.getId() == R.id.btn_control3) {
                if (mDevice != null) {
                    LogUtils.v("onClick 1or2or3--offLineState:"+mDevice.getOfflineState());
                    if (mDevice.getOfflineState() != null && mDevice.getOfflineState().equals("0")) {
                        ToastUtils.showToast("设备已离线，请检查设备");
                    } else {
                        if (mDevice.getAirPower() != null && mDevice.getAirPower().equals("3")) {
                            ToastUtils.showToast("设备已关机，请先开机");
                        } else {
                            // btnControl1..3 send "Power" with mode "0", "1" and "2". The reply,
                            // or the confirming push, then moves the selection.
                            String mode = "0";
                            String CMD = "Power";
                            switch (view.getId()) {
                                case R.id.btn_control1:
                                    mode = "0";
                                    break;
                                case R.id.btn_control2:
                                    mode = "1";
                                    break;
                                case R.id.btn_control3:
                                    mode = "2";
                                    break;
                            }
                            show("请稍后...");
                            actionXiaomiCMD(mode, CMD);
                        }
                    }
                }

            } else if (view.getId() == R.id.btn_control4 || view.getId() == R.id.btn_control5) {
                // An unknown version (-1) is below 224, so these two buttons show the upgrade
                // toast until the device reports a version.
                if (mDeviceApkVersion < 224) {
                    ToastUtils.showToast("请升级净化器版本！");
                } else if (mDeviceApkVersion >= 224 && mDevice != null) {
                    LogUtils.v("onClick 4or5--offLineState:" + mDevice.getOfflineState());
                    if (mDevice.getOfflineState() != null && mDevice.getOfflineState().equals("0")) {
                        ToastUtils.showToast("设备已离线，请检查设备");
                    } else {
                        // A null air power ignores the tap without any message.
                        if (mDevice.getAirPower() != null) {
                            String mode = "0";
                            String CMD = "AirPower";
                            String msg = "";
                            switch (view.getId()) {
                                // 开机 关机
                                case R.id.btn_control4:
                                    // On btnControl4, air power "0" or "1" offers power-off (mode
                                    // "3") and "3" offers power-on (mode "0"). Any other value
                                    // keeps mode "0" and an empty message.
                                    if (mDevice.getAirPower().equals("0") || mDevice.getAirPower().equals("1")) {
                                        mode = "3";
                                        msg = "确认关机？";
                                    }
                                    if (mDevice.getAirPower().equals("3")) {
                                        mode = "0";
                                        msg = "确认开机？";
                                    }
                                    break;
                                // 开启 关闭屏幕
                                case R.id.btn_control5:
                                    // On btnControl5, "0" offers hiding the screen (mode "1") and
                                    // "1" offers showing it (mode "0"). For a device named "T32"
                                    // the text refers to the indicator light instead.
                                    if (mDevice.getAirPower().equals("0")) {
                                        mode = "1";
                                        msg = "确认关闭屏幕？";
                                        if (mDevice.getDeviceName().equals("T32")) {
                                            msg = "确认关闭指示灯？";
                                        }
                                    }
                                    if (mDevice.getAirPower().equals("1")) {
                                        mode = "0";
                                        msg = "确认开启屏幕？";
                                        if (mDevice.getDeviceName().equals("T32")) {
                                            msg = "确认开启指示灯？";
                                        }
                                    }
                                    // A powered-off device gets the toast and no dialog.
                                    if (mDevice.getAirPower().equals("3")) {
                                        ToastUtils.showToast("设备已关机，请先开机");
                                        return;
                                    }
                                    break;
                            }
                            // Nothing is sent from here; showDialog sends the command only after
                            // the user confirms.
                            showDialog(msg, mode, CMD);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the current device's indoor readings and copies them into mLocalAirPar,
     * which is then saved, cached and drawn.
     */
    private void actionGetIndoorInfo() {
        if (mDevice != null) {
            mServerManager.getIndoorInfo(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    // Errors with result code 5015 are not logged; every error leaves the readings
                    // on screen as they were.
                    if (((ServerResultInfo) result).getResultCode() != 5015) {
                        LogUtils.v(mFragmentName + "--actionGetIndoorInfo:" + ((ServerResultInfo) result).getResultMessage());
                    }
                }

                @Override
                public void PostDataSucc(Object datas) {
                    LocalAirPar airPar = (LocalAirPar) datas;
                    if (airPar != null) {
                        LogUtils.v(mFragmentName + "--actionGetIndoorInfo LocalAirPar: ---- " + airPar.toString());
                        String cadr = airPar.getCADR();
                        String gathertime = airPar.getGATHERTIME();
                        String humidity = airPar.getHUMIDITY();
                        String pm25 = airPar.getPM25();
                        String quality = airPar.getQUALITY();
                        String temp = airPar.getTEMP();
                        String tvoc = airPar.getTVOC();
                        String outQuality = airPar.getOUTQUALITY();
                        String outpm25 = airPar.getOUTPM25();
                        // The existing object is filled in, not replaced. SN is set from mDevice,
                        // so it names the device selected when the reply arrives.
                        if (mLocalAirPar == null) {
                            mLocalAirPar = new LocalAirPar();
                        }
                        mLocalAirPar.setSN(mDevice.getAddress());
                        mLocalAirPar.setCADR(cadr);
                        mLocalAirPar.setGATHERTIME(gathertime);
                        mLocalAirPar.setHUMIDITY(humidity);
                        mLocalAirPar.setPM25(pm25);
                        mLocalAirPar.setQUALITY(quality);
                        mLocalAirPar.setTEMP(temp);
                        mLocalAirPar.setTVOC(tvoc);
                        mLocalAirPar.setOUTQUALITY(outQuality);
                        mLocalAirPar.setOUTPM25(outpm25);
                        mServerManager.saveObject(mLocalAirPar, "user_indoorinfo_current");
                        AppCacheInfo.getInstance().setmCurrInfoLocalAirPar(mLocalAirPar);
                        updateIndoorInfo();
                    }
                }
            }, mDevice.getAddress());
        }
    }

    /**
     * Merges a server status reply into mDevice and redraws the controls. An optional first flag
     * adds an offline toast.
     */
    private void actionDeviceStatus(String... flag) {
        if (mDevice != null) {
            mServerManager.getDeviceStatus(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    if (((ServerResultInfo) result).getResultCode() != 5015) {
                        LogUtils.v(mFragmentName + "--actionDeviceStatus:" + ((ServerResultInfo) result).getResultMessage());
                    }
                }

                @Override
                public void PostDataSucc(Object datas) {
                    // A reply that arrives after detach is dropped, since getActivity is null
                    // then.
                    if (getActivity() != null) {
                        Device device = (Device) datas;
                        if (device != null) {
                            LogUtils.v(mFragmentName + "--updateDevice:" + device.toString());
                            // Only non-empty fields overwrite the device, so a partial reply keeps
                            // the older values for the rest.
                            if (!StringUtils.isEmpty(device.getStatus()))
                                mDevice.setStatus(device.getStatus());
                            if (!StringUtils.isEmpty(device.getWindStatus()))
                                mDevice.setWindStatus(device.getWindStatus());
                            if (!StringUtils.isEmpty(device.getAirPower()))
                                mDevice.setAirPower(device.getAirPower());
                            if (!StringUtils.isEmpty(device.getPowerSwitch()))
                                mDevice.setPowerSwitch(device.getPowerSwitch());
                            if (!StringUtils.isEmpty(device.getNoDisturbSwitch()))
                                mDevice.setNoDisturbSwitch(device.getNoDisturbSwitch());
                            if (!StringUtils.isEmpty(device.getPowerOnTime()))
                                mDevice.setPowerOnTime(device.getPowerOnTime());
                            if (!StringUtils.isEmpty(device.getPowerOffTime()))
                                mDevice.setPowerOffTime(device.getPowerOffTime());
                            if (!StringUtils.isEmpty(device.getNoDisturbOffTime()))
                                mDevice.setNoDisturbOffTime(device.getNoDisturbOffTime());
                            if (!StringUtils.isEmpty(device.getNoDisturbOnTime()))
                                mDevice.setNoDisturbOnTime(device.getNoDisturbOnTime());
                            if (!StringUtils.isEmpty(device.getLeftTime()))
                                mDevice.setLeftTime(device.getLeftTime());
                            if (!StringUtils.isEmpty(device.getLeftTimeState()))
                                mDevice.setLeftTimeState(device.getLeftTimeState());
                            if (!StringUtils.isEmpty(device.getOfflineState()))
                                mDevice.setOfflineState(device.getOfflineState());
                            if (!StringUtils.isEmpty(device.getPhoneState()))
                                mDevice.setPhoneState(device.getPhoneState());
                            if (!StringUtils.isEmpty(device.getHepaChanges()))
                                mDevice.setHepaChanges(device.getHepaChanges());
                            // The sensor type is always copied, even when empty. It decides
                            // between the numeric layout and the ring-only layout.
                            mDevice.setSensorPM(device.getSensorPM());
                            // Both filter checks run only after the version dialog has signalled
                            // it is closed, and only while it is not showing.
                            if (canShowHepaLeft && !showVersionDialog) {
                                if (showHepaLeft) {
                                    showHepaLeft = false;
                                    checkHepaLeft();
                                }
                                // The reset check runs only on pages 0 and 10 of MainActivity.
                                int curPos = ((MainActivity) getActivity()).getCurrentPos();
                                LogUtils.v(mFragmentName + " curPos:" + curPos);
                                if (curPos == 0 || curPos == 10)
                                    checkHepaChange();
                            }
                            if (flag != null && flag.length > 0) {
                                String flagStr = flag[0];
                                // Only FLAG_SHOW_OFFLINESTATE has an effect; any other flag value
                                // is ignored.
                                if (flagStr.equals(FLAG_SHOW_OFFLINESTATE)) {
                                    LogUtils.v("actionDeviceStatus--offLineState:" + mDevice.getOfflineState());
                                    if (!StringUtils.isEmpty(mDevice.getOfflineState())
                                            && mDevice.getOfflineState().equals("0"))
                                        ToastUtils.showToast("设备已离线，请检查设备");
                                }
                            }
                            // Saved and cached before redrawing, so other screens reading
                            // AppCacheInfo see the merged state.
                            AppCacheInfo.getInstance().setmCurrDevice(mDevice);
                            mServerManager.saveObject(mDevice, "user_device_current");
                            updateControlInfo();
                        }
                    }
                }
            }, mDevice.getAddress());
        }
    }

    /**
     * Same name as the server request above, but this one sends a push command with no callback.
     * The device answers through the push receiver.
     */
    private void actionGetIndoorInfo(String mode, String CMD) {
        if (mDevice != null) {
            mServerManager.xiaomiCmd(null, mDevice.getAddress(), PushMessage.getCmdString(mDevice.getAddress(), CMD, mode));
        }
    }

    /**
     * Sends one command to the device and handles the send result. Versions 302 and above wait for
     * the device's push echo; older ones update the screen as soon as the send succeeds.
     */
    private void actionXiaomiCMD(String mode, String CMD) {
        if (mDevice != null) {
            String curMode = mode;
            mServerManager.xiaomiCmd(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    // On failure the loading dialog closes and the status is refetched, which puts
                    // the controls back to the device's real state. Code 5015 gives no toast.
                    LogUtils.v("selfcontrol_send fail");
                    dissMiss();
                    if (((ServerResultInfo) result).getResultCode() != 5015) {
                        ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                    }
                    actionDeviceStatus();
                }

                @Override
                public void PostDataSucc(Object datas) {
                    LogUtils.v("selfcontrol_send success");
                    LogUtils.v("selfcontrol_send xiaomiID_save:" + mAppConfig.getXiaomiRegId());
                    LogUtils.v("selfcontrol_send xiaomiID_mget:" + MiPushClient.getRegId(getContext()));
                    LogUtils.v("selfcontrol_send xiaomiIsReged:" + mAppConfig.isXiaomiRegisted());
                    // The loading dialog is made non-cancelable and stays up until a confirming
                    // push or the 10 s timeout of ControlTimeCount.
                    if (mDeviceApkVersion >= 302) {
                        if (loadingDialog != null)
                            loadingDialog.setCancelable(false);
                        // The timer starts only while resumed. A reply that arrives after onPause
                        // leaves no timer running, and the loading dialog was already dismissed
                        // there.
                        if (isResumed()) {
                            mControlTimeCount = new ControlTimeCount(10000, 1000);
                            mControlTimeCount.start();
                            isTimeCountRun = true;
                        }
                    } else {
                        // Older devices send no echo, so the expected state is applied here at
                        // once.
                        dissMiss();
                        int mode = Integer.parseInt(curMode);
                        if (CMD.equals("Power")) {
                            // Power mode 0 sets speed 100. Mode 2 sets 5 from version 224 on, and
                            // 10 before that, and the resulting progress is stored as the wind
                            // status. Mode 1 leaves the bar and the wind status as they are.
                            if (mode == 0)
                                windSeekbar.setProgress(100);
                            else if (mode == 2) {
                                if (mDeviceApkVersion >= 224)
                                    windSeekbar.setProgress(5);
                                else
                                    windSeekbar.setProgress(10);
                            }
                            mDevice.setStatus(curMode);
                            if (mode != 1)
                                mDevice.setWindStatus(String.valueOf(windSeekbar.getProgress()));
                        } else if (CMD.equals("AirPower")) {
                            // Power-off (mode 3) sets the bar to 0, status to "4" (which clears
                            // the mode buttons) and speed to "0". Modes 1 and 0 only store the air
                            // power.
                            if (mode == 3) {
                                windSeekbar.setProgress(0);
                                mDevice.setAirPower(curMode);
                                mDevice.setStatus("4");
                                mDevice.setWindStatus(String.valueOf(windSeekbar.getProgress()));
                            } else if (mode == 1) {
                                mDevice.setAirPower(curMode);
                            } else if (mode == 0) {
                                mDevice.setAirPower(curMode);
                            }
                        } else if (CMD.equals("AirSpeed")) {
                            // A speed change stores status "4", so no mode button stays selected.
                            // The speed stored is the transformed value that was sent.
                            mDevice.setStatus("4");
                            mDevice.setWindStatus(curMode);
                        }
                        updateControlInfo();
                    }
                }
            }, mDevice.getAddress(), PushMessage.getCmdString(mDevice.getAddress(), CMD, curMode));
            LogUtils.v("selfcontrol_send:" + PushMessage.getCmdString(mDevice.getAddress(), CMD, curMode));
        }
    }

    /**
     * Fetches the logged-in user's bound devices, replaces the cached list, then reselects the
     * current device and restarts or stops polling to match.
     */
    private void actionGetDevice() {
        // devieceList
        mServerManager.getBoundDevices(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                if (getActivity() != null) {
                    List<Device> mDevices = (List<Device>) datas;

                    // The list is cached in memory and saved under "user_device_list" before any
                    // view is updated.
                    AppCacheInfo.getInstance().setmCurrDeviceList(mDevices);
                    DeviceBindResult result = new DeviceBindResult();
                    result.setDeviceBindList(mDevices);
                    mServerManager.saveObject(result, "user_device_list");

                    // The popup list is rebuilt first; then updateCurrDevice resolves the
                    // selection through AppUtils.initCurrentDevice and the cache.
                    updateDeviceList(mDevices);
                    updateCurrDevice();
                    if (isAdded())
                        ((MainActivity) getActivity()).updateData();
                    if (mDevice != null) {
                        updateAskServer(FLAG_SHOW_OFFLINESTATE);
                    } else {
                        mHandler.removeMessages(REFRESH_INDOOR_INFO);
                        mHandler.removeMessages(REFRESH_DEVICE_INFO);
                    }
                }
            }
        }, AppCacheInfo.getInstance().getLoginUserId());
    }

    /**
     * Tells the server to stop the filter reminder for the current device, then records phone
     * state "0" on that device's entry in the cached list.
     */
    private void actionUpdateHepaPhoneState() {
        if (mDevice != null)
            mServerManager.updateHepaPhoneState(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    dissMiss();
                    LogUtils.v(mFragmentName + "--updateHepaPhoneState fail");
                }

                @Override
                public void PostDataSucc(Object datas) {
                    dissMiss();
                    LogUtils.v(mFragmentName + "--updateHepaPhoneState success");
                    // Only the first entry whose address matches is changed. The list is then
                    // cached and saved again under "user_device_list".
                    List<Device> deviceList = AppCacheInfo.getInstance().getmCurrDeviceList();
                    for (int i = 0; i < deviceList.size(); i++) {
                        Device device = deviceList.get(i);
                        String sn = device.getAddress();
                        if (sn.equals(mDevice.getAddress())) {
                            device.setPhoneState("0");
                            deviceList.set(i, device);
                            break;
                        }
                    }
                    AppCacheInfo.getInstance().setmCurrDeviceList(deviceList);
                    DeviceBindResult result = new DeviceBindResult();
                    result.setDeviceBindList(deviceList);
                    mServerManager.saveObject(result, "user_device_list");
                }
            }, mDevice.getAddress(), "0");
    }

    /**
     * Shows the filter reminder when the days left are 3 or fewer and the phone state is 1.
     * Example: left time "2" and phone state "1" give dialog type 3; phone state "0" gives
     * nothing.
     */
    private void checkHepaLeft() {
        LogUtils.v(mFragmentName + "--checkHepaLeft");
        if (mDevice != null) {
            String leftTime = mDevice.getLeftTime();
            String phoneState = mDevice.getPhoneState();
            String sn = mDevice.getAddress();
            // The serial number, left time and phone state must all be non-empty, otherwise
            // nothing is parsed or shown.
            if (!StringUtils.isEmpty(sn) && !StringUtils.isEmpty(leftTime) && !StringUtils.isEmpty(phoneState)) {
                int phoneStateTag = Integer.valueOf(phoneState);
                int leftTimeTag = Integer.valueOf(leftTime);
                LogUtils.v("phoneStateTag:" + phoneStateTag + " leftTimeTag:" + leftTimeTag);
                if (leftTimeTag <= 3 && phoneStateTag == 1 && isAdded())
                    showHepaDialog(R.string.hepa_left_tip, 3);
            }
        }
    }

    /**
     * Shows the filter reset prompt once each time the left time reaches exactly 180 with a
     * positive change count. A per-serial cache flag stops it from repeating.
     */
    private void checkHepaChange() {
        LogUtils.v(mFragmentName + "--checkHepaChange");
        if (mDevice != null) {
            String leftTime = mDevice.getLeftTime();
            String hepaChanges = mDevice.getHepaChanges();
            String sn = mDevice.getAddress();
            if (!StringUtils.isEmpty(sn) && !StringUtils.isEmpty(leftTime) && !StringUtils.isEmpty(hepaChanges)) {
                int hepaChangesTag = Integer.valueOf(hepaChanges);
                int leftTimeTag = Integer.valueOf(leftTime);
                LogUtils.v("hepaChangesTag:" + hepaChangesTag + " leftTimeTag:" + leftTimeTag);
                LogUtils.v("hasHEPACache:" + AppUtils.hasHEPACache(sn));
                // Example: left time 180, hepaChanges 2 and no cache flag set the flag and show
                // type 2. A second reply at 180 finds the flag and stays silent.
                if (leftTimeTag == 180) {
                    if (hepaChangesTag > 0 && !AppUtils.hasHEPACache(sn)) {
                        AppUtils.setHEPACache(sn, 1);
                        if (isAdded())
                            showHepaDialog(R.string.hepa_reset_tip, 2);
                    }
                } else {
                    // Once the left time drops below 180 the flag is cleared, so the prompt can
                    // show again the next time it reaches 180. Above 180 the flag is kept.
                    if (AppUtils.hasHEPACache(sn) && leftTimeTag < 180) {
                        AppUtils.removeHEPACache(sn);
                    }
                }
            }
        }
    }

    /**
     * Confirmation dialog for btnControl4 and btnControl5. The command is sent only from the
     * confirm button, after the dialog closes and the loading dialog opens.
     */
    private void showDialog(String msg, String mode, String CMD) {
        CommonDialog dialog = CommonDialog.createDialog(hostActivity, 3);
        dialog.setCanceledOnTouchOutside(false);
        // Mode "0" (power on, or screen on) labels the button "开启"; every other mode uses "关闭".
        String commitStr = "关闭";
        if (mode.equals("0")){
            commitStr = "开启";
        }
        dialog.showTitle(false);
        dialog.setContent(msg);
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setBtnListener(0, commitStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show("请稍后...");
                actionXiaomiCMD(mode, CMD);
            }
        });
        dialog.setBtnListener(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 温馨提示内容以及按键信息
     *
     * @param type 3---更换滤网提示  2---hepa重置提示
     * @param contentResId
     */
    private void showHepaDialog(int contentResId, final int type) {
        // The type is passed both to CommonDialog and to the button logic below. Type 2 gets the
        // "确定" label and type 3 gets "不再提醒".
        CommonDialog dialog = CommonDialog.createDialog(hostActivity, type);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(contentResId);
        dialog.showTitle(true);
        String commitStr = "";
        if (type == 2)
            commitStr = "确定";
        if (type == 3)
            commitStr = "不再提醒";
        dialog.setBtnListener(0, commitStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the type 3 confirm reaches the server. The loading dialog opened here is
                // closed by either callback of actionUpdateHepaPhoneState.
                if (type == 3) {
                    show();
                    actionUpdateHepaPhoneState();
                }
            }
        });
        dialog.setBtnListener(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Matches the label against the five level strings and colours the background to match. Any
     * other text gets the sixth colour.
     */
    private void setIndoorQuality2(TextView view, String quality) {
        if (quality != null) {
            int color;
            if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level1))) {
                color = hostActivity.getResources().getColor(R.color.whell_color_1);
            } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level2))) {
                color = hostActivity.getResources().getColor(R.color.whell_color_2);
            } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level3))) {
                color = hostActivity.getResources().getColor(R.color.whell_color_3);
            } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level4))) {
                color = hostActivity.getResources().getColor(R.color.whell_color_4);
            } else if (quality.equals(hostActivity.getResources().getString(R.string.device_air_level5))) {
                color = hostActivity.getResources().getColor(R.color.whell_color_5);
            } else {
                color = hostActivity.getResources().getColor(R.color.whell_color_6);
            }
            // The label text is shown exactly as received, after the trimming done in
            // updateIndoorInfo.
            view.setText(quality);
            view.setBackgroundColor(color);
        }
    }

    // 旧设备
    private void setIndoorQuality1(TextView view, float pm25) {
        // Old-device labels come from the number: above 0 and up to 100 gives "优", up to 200 gives
        // "良", above that "差". Zero or below shows an empty label. Example: 150 gives "良".
        String qualityStr = "";
        if (pm25 != -1f) {
            if (pm25 > 0f) {
                if (pm25 <= 100f) {
                    qualityStr = "优";
                } else if (pm25 <= 200f) {
                    qualityStr = "良";
                } else {
                    qualityStr = "差";
                }
            } else {
                qualityStr = "";
            }
            view.setText(qualityStr);
            // The background is always transparent here, unlike the coloured labels of
            // setIndoorQuality2.
            view.setBackgroundColor(hostActivity.getResources().getColor(R.color.app_transparent));
        }
    }

    /**
     * Maps a TVOC value to a ring fraction and animates the TVOC ring from its last fraction to
     * the new one. -1 leaves the ring as it is.
     */
    private void setTVOCRing(float tvocValue) {
        if (tvocValue != -1f) {
            int level = 0;
            // Values above the last bound are capped, so the ring never goes past a full 360.
            if (tvocValue >= TVOC_STANDER_VALUE[TVOC_STANDER_VALUE.length - 1])
                tvocValue = TVOC_STANDER_VALUE[TVOC_STANDER_VALUE.length - 1];
            if (tvocValue <= TVOC_STANDER_VALUE[0])
                level = 0;
            else if (tvocValue <= TVOC_STANDER_VALUE[1])
                level = 1;
            else if (tvocValue <= TVOC_STANDER_VALUE[2])
                level = 2;
            else if (tvocValue <= TVOC_STANDER_VALUE[3])
                level = 3;
            else if (tvocValue <= TVOC_STANDER_VALUE[4])
                level = 4;
            else
                level = 5;
            // valueLevel is the lower edge of the band: 0 for the first band, otherwise the
            // previous bound.
            float valueLevel = level > 0 ? TVOC_STANDER_VALUE[level - 1] : 0;
            // Example: TVOC 20 is in band 2 (16..30), so (120 + 60 * 4/14) / 360 ≈ 0.381. At the
            // cap, 58 gives (300 + 60) / 360 = 1.0.
            float percent = (60f * (float) level + 60f * ((tvocValue - valueLevel) / (TVOC_STANDER_VALUE[level] - valueLevel))) / 360f;
            if(mDevice != null && mDevice.getSensorPM() == 2){
                // The number row is filled in only for sensor type 2, the only layout where that
                // row is visible.
                text_tvoc.setText(AppUtils.getTvocQuality(getActivity(),(int) tvocValue));
            }
            // The animation runs for 1 s on a linear curve, starting from currTVOCPercent; that
            // field is then moved to the new target.
            if (anim_tvoc == null) {
                anim_tvoc = ObjectAnimator.ofFloat(pickerTvoc, "percent", currTVOCPercent * 100f, percent * 100f);
                anim_tvoc.setInterpolator(new LinearInterpolator());
                anim_tvoc.setDuration(1000);
            } else
                anim_tvoc.setFloatValues(currTVOCPercent * 100f, percent * 100f);
            currTVOCPercent = percent;
            LogUtils.v("currTVOCPercent:" + currTVOCPercent);
            anim_tvoc.start();
        }
    }

    /**
     * Same mapping as setTVOCRing, with the table picked from the apk version.
     */
    private void setPM25Ring(float pm25Value) {
        // Version 302 and above use the second, tighter table, so the same reading fills more of
        // the ring.
        if (mDeviceApkVersion >= 302) {
            mCurrPM25Value = PM25_STANDER_VALUE2;
        } else {
            mCurrPM25Value = PM25_STANDER_VALUE;
        }
        if (pm25Value != -1f) {
            int level = 0;

            if (pm25Value >= mCurrPM25Value[mCurrPM25Value.length - 1])
                pm25Value = mCurrPM25Value[mCurrPM25Value.length - 1];
            if (pm25Value <= mCurrPM25Value[0])
                level = 0;
            else if (pm25Value <= mCurrPM25Value[1])
                level = 1;
            else if (pm25Value <= mCurrPM25Value[2])
                level = 2;
            else if (pm25Value <= mCurrPM25Value[3])
                level = 3;
            else if (pm25Value <= mCurrPM25Value[4])
                level = 4;
            else
                level = 5;

            float valueLevel = level > 0 ? mCurrPM25Value[level - 1] : 0;
            // Example with the first table: 120 is in band 2 (100..150), so (120 + 60 * 20/50) /
            // 360 = 0.4. With the second table, 120 is in band 3 (115..150), so (180 + 60 * 5/35)
            // / 360 ≈ 0.524.
            float percent = (60f * (float) level + 60f * ((pm25Value - valueLevel) / (mCurrPM25Value[level] - valueLevel))) / 360f;
            if(mDevice != null && mDevice.getSensorPM() == 2){
                // The number shown is the capped value cut to an int, so 620 shows as 500.
                text_pm25.setText(String.valueOf((int) pm25Value));
            }
            if (anim_pm25 == null) {
                anim_pm25 = ObjectAnimator.ofFloat(pickerPm25, "percent", currPM25Precent * 100f, percent * 100f);
                anim_pm25.setInterpolator(new LinearInterpolator());
                anim_pm25.setDuration(1000);
            } else
                anim_pm25.setFloatValues(currPM25Precent * 100f, percent * 100f);
            currPM25Precent = percent;
            LogUtils.v("currPM25Precent:" + currPM25Precent);
            anim_pm25.start();
        }
    }

    /**
     * 设备列表显示与隐藏，并滑动到第一个
     *
     * @param isShow
     */
    public void showDeviceListView(boolean isShow) {
        // Also called from onPause, onDestroyView, onDetach and setUserVisibleHint. The flag makes
        // a repeated show or hide do nothing.
        ListView list = (ListView)mDeviceListView.findViewById(R.id.list);
        if (isShow) {
            // Showing swaps the title arrow to up, attaches the popup, scrolls to the first entry
            // and tells the bottom layout a list is open. Hiding reverses each of these steps.
            if (!isDeviceListShow) {
                if (isAdded()) {
                    Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_up_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commonBarTitleMiddle.setCompoundDrawables(null, null, drawable, null);
                }
                layoutContent.addView(mDeviceListView);
                list.setSelection(0);
                layoutDevicecontrol.setIsListViewShow(true);
                isDeviceListShow = true;
            }
        } else {
            if (isDeviceListShow) {
                if (isAdded()) {
                    Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_down_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commonBarTitleMiddle.setCompoundDrawables(null, null, drawable, null);
                }
                layoutContent.removeView(mDeviceListView);
                list.setSelection(0);
                layoutDevicecontrol.setIsListViewShow(false);
                isDeviceListShow = false;
            }
        }
    }

    /**
     * 分享
     *
     * @param isShow
     */
    public void showShareView(boolean isShow) {
        // While the share panel is attached the bottom layout is hidden. The flag keeps the panel
        // from being added or removed twice.
        if (isShow) {
            if (!isShareShow) {
                layoutContent.addView(mShareView);
                layoutDevicecontrol.setIsHide(true);
                isShareShow = true;
            }
        } else {
            if (isShareShow) {
                layoutContent.removeView(mShareView);
                layoutDevicecontrol.setIsHide(false);
                isShareShow = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving this page closes both overlays. isCreate keeps a call made before onCreate from
        // doing anything.
        if (isCreate && !isVisibleToUser) {
            showDeviceListView(false);
            showShareView(false);
        }
    }

    /**
     * Initialised with the fragment and attached to the share buttons in initView. Cancel only
     * closes the panel; every other button hands the share to SocialShareManager.
     */
    private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    showShareView(false);
                    break;
                case R.id.btn_share_QQ:
                    SocialShareManager.getInstance().shareToPlatform(SHARE_MEDIA.QQ);
                    break;
                case R.id.btn_share_wechat:
                    SocialShareManager.getInstance().shareToPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.btn_share_sina:
                    // This button calls getAuthFromPlatform rather than shareToPlatform, unlike
                    // the other share targets.
                    SocialShareManager.getInstance().getAuthFromPlatform(SHARE_MEDIA.SINA);
                    break;
                case R.id.btn_share_QZone:
                    SocialShareManager.getInstance().shareToPlatform(SHARE_MEDIA.QZONE);
                    break;
                case R.id.btn_share_friends:
                    SocialShareManager.getInstance().shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
            }
        }
    };

    /**
     * Timeout for a command sent to a version 302+ device. A confirming push, or onPause, cancels
     * it before onFinish can run.
     */
    class ControlTimeCount extends CountDownTimer {
        public ControlTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// param1 millisInFuture
            // 总共多少时间 param2
            // countDownInterval 相隔多久
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.v(mFragmentName + " onTick:" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // No echo came within 10 s: the loading dialog closes, the failure toast shows, and a
            // status refetch puts the controls back to the device's real state.
            LogUtils.v(mFragmentName + " onFinish");
            dissMiss();
            mControlTimeCount = null;
            isTimeCountRun = false;
            ToastUtils.showToast("网络请求超时", "type_fail");
            actionDeviceStatus();
        }
    }

    /**
     * Writes the screenshot bitmap to a file off the main thread; onPostExecute then opens the
     * share panel with that file.
     */
    private class GetDataTask extends AsyncTask<Bitmap, Void, File> {
        String cacheFileName = null;

        @Override
        protected File doInBackground(Bitmap... params) {
            // The same cache path is used for every screenshot.
            String fileName = AppUtils.getCacheMapViewFilePath(hostActivity, "default_weatherImage.jpg");
            cacheFileName = fileName;
            File imageFile = ImageUtils.compressImageToFile(params[0], fileName, 0);
            return imageFile;
        }

        @Override
        protected void onPostExecute(File image) {
            dissMiss();
            // The drawing cache is turned off only here, after the bitmap has been written. A null
            // file shows the error toast and no share panel.
            layoutDevicecontrol.setDrawingCacheEnabled(false);
            if (image != null) {
                mScreenFile = image;
                SocialShareManager.getInstance().initShareResourceInfo(mScreenFile);
                showShareView(true);
            } else {
                ToastUtils.showToast("分享出错，请重试", "type_fail");
            }
            super.onPostExecute(image);
        }

    }
}
