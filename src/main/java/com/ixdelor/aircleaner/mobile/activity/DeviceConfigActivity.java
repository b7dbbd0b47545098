/*
 * Walks the user through sending Wi-Fi credentials to a nearby device, then binding it to the
 * server and naming it. A connect click posts a message to mHandler, which validates the input,
 * opens the searching dialog and starts the multicast smart-link. The linker's callbacks return as
 * handler messages; a completed link with a MAC starts a bind poll every two seconds, and a
 * successful bind shows the rename dialog. mCurrStep records which dialog step is showing and is
 * shared by the handler, the keyboard layout listener, the dialog key listeners and onStop.
 * ConfigTimeCount limits the whole attempt to 120 s and then falls back to the failure dialog.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatDialog;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.broadcasereceiver.CommonBroadCastReceiver;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class DeviceConfigActivity extends BaseActivity implements OnSmartLinkListener, View.OnClickListener {
    /**
     * Pattern used only for the timestamps written to the log.
     */
    private final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private ISmartLinker mSnifferSmartLinker;
    private ConfigTimeCount configTimeCount;
    /**
     * Handed to the smart linker as its timeout in milliseconds. At 90 s it is shorter than the
     * 120 s total, so a search with no answering device ends through onTimeOut rather than through
     * the countdown.
     */
    public static final int TIME_DEVICE_CONFIG_SMARTLINK = 90000;//智能配网超时时间
    /**
     * Length of the countdown shown in the searching dialog, in milliseconds. It covers both the
     * smart-link phase and the server bind polling that follows it.
     */
    public static final long TIME_DEVICE_CONFIG_ALL = 120000L;//配网总时间
    /**
     * Delay in milliseconds between repeated DEVICE_ONBIND bind attempts.
     */
    private static final int DEVICE_ONBIND_TIME = 2000;

    @Bind(R.id.edit_ssid)
    EditText editSsid;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.btn_connect)
    TextView btnConnect;
    @Bind(R.id.layout_top)
    RelativeLayout layoutTop;
    @Bind(R.id.layout_config)
    LinearLayout layoutConfig;
    @Bind(R.id.layout_unconnected)
    LinearLayout layoutUnconnected;
    @Bind(R.id.img_dialog_product)
    ImageView imgDialogProduct;
    @Bind(R.id.btn_eye)
    ImageView btnEye;
    @Bind(R.id.text_tips)
    TextView textTips;
    private AnimationDrawable configPhoneAnimDrawable;

    /**
     * Created lazily in showUnWifiConnectedDialog and reused on later calls.
     */
    private CommonDialog mUnWifiConnectedDialog;
    /**
     * One dialog reused for steps 0 to 2. showConfigDialog swaps its content view and replaces its
     * key listener on each call.
     */
    private AppCompatDialog mConfigDialog;//配网过程中的各种弹窗
    private String mDeviceName;
    private String mDeviceType;//设备类型
    /**
     * Serial number returned by a successful bind. It is used as the device address when renaming
     * and to build the default name.
     */
    private String mSN;//设备SN号
    /**
     * MAC taken from the smart-link onLinked callback. deviceBindStart does nothing while it is
     * empty.
     */
    private String mMac;
    private Handler mHandler;
    /**
     * Device passed in by the caller, possibly null. If its address equals the bound serial, its
     * name becomes the default in the rename dialog.
     */
    private Device mCurrDevice;//已配网成功的设备对象

    private int mScreenWidth;
    private int mScreenHeight;
    private int mCurrStep = -1;//当前配网界面步骤 -1:无配网界面 0:配网搜寻界面 1:配网配对成功界面 2:配网打开wifi失败界面
    /**
     * True from a successful linker start until completion or stop. It prevents a second start and
     * stops the linker from being stopped while idle.
     */
    private boolean mIsConncting = false;//是否正在配网

    /**
     * Message codes for mHandler. The linker callbacks and the connect click are routed through
     * the handler, so their UI work runs on the thread that created it.
     */
    private final int SMARTLINK_ONLINKED = 1;
    private final int SMARTLINK_ONCOMPLETED = 2;
    private final int SMARTLINK_ONTIMEOUT = 3;
    private final int ONCLICK_CONNECT_BTN = 6;
    private final int DEVICE_ONBIND = 7;

    /**
     * Root view of the inflated layout and its last measured visible height, both used by the
     * keyboard detector in initInputLayoutChanged.
     */
    private View mChildOfContent;
    private int usableHeightPrevious;


    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_config_layout);
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        // The deviceType extra is converted with gbk2utf8 only when present. It later selects the
        // product image URLs and the T32 tips text.
        mDeviceType = getIntent().getStringExtra("deviceType");
        if (!StringUtils.isEmpty(mDeviceType))
            mDeviceType = StringUtils.gbk2utf8(mDeviceType);

        // May be null; showConfigDialog checks for null before comparing addresses.
        mCurrDevice = (Device) getIntent().getSerializableExtra("device");

        // ButterKnife.bind must come first because every init method touches the bound fields.
        // initView must create mHandler before any click can post to it.
        initActionBar();
        initInputLayoutChanged();
        initView();
        initSystemBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated here because onPause unregisters the receiver each time. The
        // callback fills or clears the SSID and password fields according to the Wi-Fi state.
        initSystemBroadcast();
        editPwd.requestFocus();
    }

    @Override
    protected void OnLeftActionBarClick() {
        // Both back paths return RESULT_OK with the tag "deviceConfigCommonBack". A finished setup
        // returns RESULT_OK with no data, which lets the caller tell the two cases apart.
        Intent intent = new Intent();
        intent.putExtra("tag", "deviceConfigCommonBack");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("tag", "deviceConfigCommonBack");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops Wi-Fi change handling while the screen is not in the foreground.
        CommonBroadCastReceiver.getInstance(getApplicationContext()).unRegistBroadCast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the searching step is torn down. mConfigDialog and configTimeCount are non-null
        // here because step 0 is set just before showConfigDialog(0) creates both, and every path
        // that nulls the timer also moves the step away from 0. Success and failure dialogs are
        // left as they are.
        if (mCurrStep == 0) {//---处于搜寻配对界面就退出界面--关闭所有配网相关操作--释放资源
            mConfigDialog.dismiss();
            deviceSearchStop();
            deviceBindStop();
            configTimeCount.cancel();
            configTimeCount = null;
            mCurrStep = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the city selection started after a successful rename. When it
            // returns RESULT_OK, this screen also finishes with RESULT_OK.
            case 0:
                LogUtils.v(mActivityName + " onActivityResult" + " requestCode " + requestCode);
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void initActionBar() {
        setActionBarTitle(R.string.device_config_title);
        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initView() {
        if (!StringUtils.isEmpty(mDeviceType)) {
            // For device type T32 this builds img_T32.png under the server's deviceImg/ path, and
            // Picasso loads it asynchronously into the header image.
            String imageName = "img_" + mDeviceType + ".png";
            String imageUrl = AppServerManager.AIRWASHER_DOMAIN + "deviceImg/" + imageName;
            Log.d("beaut", String.format("imageUrl: %s", imageUrl));
            Picasso.with(getApplicationContext()).load(imageUrl).into(imgDialogProduct);

            if (mDeviceType.equals("T32")) {//---根据设备类型设置特定的说明提示
                textTips.setText(getText(R.string.device_config_tips2));
            }
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        //智能匹配方式
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        // The timeout is 90 s. The wait period is set through the concrete class, so the cast
        // requires getInstance to return a MulticastSmartLinker.
        mSnifferSmartLinker.setTimeoutPeriod(TIME_DEVICE_CONFIG_SMARTLINK);
        ((MulticastSmartLinker) mSnifferSmartLinker).setWaitMoreDevicePeriod(0);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SMARTLINK_ONLINKED:
                        LogUtils.v(mActivityName + "--smartLink_onLinked");
                        SmartLinkedModule module = (SmartLinkedModule) msg.obj;
                        // mMac is updated only when the module carries a non-empty MAC. Otherwise
                        // mMac stays empty at completion and no binding starts.
                        if (module != null && !StringUtils.isEmpty(module.getMac())) {
                            LogUtils.v(mActivityName + "--onLinked device success--mac:" + module.getMac());

                            mMac = module.getMac();
                            String time = TimeUtils.getTime(Calendar.getInstance(), TIME_FORMAT);
                            LogUtils.v(mActivityName + "--smartLink_deviceLinkedTime:" + time);
                        }
                        break;
                    case SMARTLINK_ONCOMPLETED:
                        LogUtils.v(mActivityName + "--smartLink_onCompleted");
                        // Completion clears mIsConncting itself, so a later deviceSearchStop skips
                        // calling stop() on the linker.
                        mIsConncting = false;
                        String time = TimeUtils.getTime(Calendar.getInstance(), TIME_FORMAT);
                        LogUtils.v(mActivityName + "--smartLink_completeTime:" + time);
                        // Binding starts only at completion and uses the MAC kept from onLinked.
                        deviceBindStart();//开始进行服务器绑定配网设备
                        break;
                    case SMARTLINK_ONTIMEOUT:
                        LogUtils.v(mActivityName + "--smartLink_onTimeOut");
                        // The countdown is cancelled as well, so its onFinish does not show the
                        // failure dialog a second time.
                        deviceSearchStop();

                        if (configTimeCount != null) {
                            configTimeCount.cancel();
                            configTimeCount = null;
                        }
                        mCurrStep = 2;
                        showConfigDialog(mCurrStep);

                        break;
                    case ONCLICK_CONNECT_BTN:
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                getApplicationContext().INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before validation so the dialog opens over an
                        // unobstructed screen.
                        imm.hideSoftInputFromWindow(editPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        if (checkInputWifi()) {
                            // The dialog opens 500 ms after the keyboard is hidden. The mCurrStep
                            // check means two quick clicks within that window open the dialog and
                            // start the search only once.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrStep == 0)
                                        return;
                                    mCurrStep = 0;
                                    //弹出配网对话框
                                    showConfigDialog(mCurrStep);

                                    deviceSearchStart();
                                }
                            }, 500);
                        }
                        break;
                    case DEVICE_ONBIND:
                        LogUtils.v(mActivityName + "--device_onbind");
                        // Each pass tries the bind only when isNetWorkActive returns true, then
                        // reschedules itself 2 s later either way. The loop ends only when
                        // deviceBindStop removes the pending message: on bind success, countdown
                        // finish, the step 0 back key or onStop.
                        if (isNetWorkActive()) {
                            bindToServer();
                        }

                        mHandler.sendEmptyMessageDelayed(DEVICE_ONBIND, DEVICE_ONBIND_TIME);
                        break;
                }
            }
        };

        btnConnect.setOnClickListener(this);
        // The tag records whether the password is masked; onClick toggles it together with the
        // input type and eye icon.
        editPwd.setTag("password");
        editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnEye.setImageResource(R.drawable.img_config_eye_open);
        btnEye.setOnClickListener(this);
        // Applied only when the application loaded a custom typeface.
        if (AppApplication.mAppTextTypeFace != null) {
            editSsid.setTypeface(AppApplication.mAppTextTypeFace);
            editPwd.setTypeface(AppApplication.mAppTextTypeFace);
        }
    }

    private void initSystemBroadcast() {//广播监听WiFi变化
        CommonBroadCastReceiver.getInstance(getApplicationContext()).registBroadCast(new CommonBroadCastReceiver.receiverCallBack() {
            @Override
            public void onNomalReceive(Intent intent) {
                LogUtils.v("--------------------onNomalReceive------------------");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // When Wi-Fi is connected, the form is shown with the current SSID. The cached
                // password is filled in only if AppUtils.checkSSIDInfo accepts that SSID. Without
                // Wi-Fi, the form is hidden, the unconnected layout is shown and both fields are
                // cleared.
                if (networkInfo != null && networkInfo.isConnected()) {
                    layoutConfig.setVisibility(View.VISIBLE);
                    layoutUnconnected.setVisibility(View.GONE);

                    String ssid = AppUtils.getSSid(getApplicationContext());
                    editSsid.setText(ssid);
                    if (AppUtils.checkSSIDInfo(ssid)) {
                        String pwd = (String) SPUtils.getInstance().get("CACHE_NETWORKINFO_PWD", "");
                        editPwd.setText(pwd);
                        // Places the cursor after the restored password.
                        editPwd.setSelection(pwd.length());
                    } else {
                        editPwd.setText("");
                    }
                    editPwd.requestFocus();

                } else {
                    layoutConfig.setVisibility(View.GONE);
                    layoutUnconnected.setVisibility(View.VISIBLE);

                    editSsid.setText("");
                    editPwd.setText("");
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
        }, "android.net.conn.CONNECTIVITY_CHANGE");
    }

    private void initInputLayoutChanged() {
        // The first child of the content frame is the root of device_config_layout, so this must
        // run after setContentView.
        mChildOfContent = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //define a rect to get the visible window
                        Rect r = new Rect();
                        // The visible frame shrinks when the soft keyboard opens, and that change
                        // is what this listener compares against usableHeightPrevious.
                        mChildOfContent.getWindowVisibleDisplayFrame(r);

                        // r.bottom - r.top is the real height of the window
                        int usableHeightNow = r.bottom - r.top;

                        // if the usable height has changed ,rearrange the layout
                        if (usableHeightNow != usableHeightPrevious) {
                            // get the usable height of the screen
                            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();

                            // calculate the difference: screen height - usable height
                            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

                            // if the difference is more than a quarter of the screen, must be a keyboard
                            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                                // Example: a root height of 1920 and a visible height of 1100 give
                                // a difference of 820, which exceeds 1920/4 = 480, so the keyboard
                                // counts as open. With no dialog the header layoutTop is hidden;
                                // in the success step the success image is hidden to make room for
                                // the rename field. Steps 0 and 2 change nothing.
                                if (mCurrStep == -1)
                                    layoutTop.setVisibility(View.GONE);
                                else if (mCurrStep == 1) {
                                    // Step 1 means the connected layout is the dialog's content,
                                    // so the success image is present.
                                    ImageView img = (ImageView) mConfigDialog.findViewById(R.id.img_config_succeed);
                                    img.setVisibility(View.GONE);
                                }
                            } else {
                                // The keyboard has closed, so the views hidden above are shown
                                // again for the same steps.
                                if (mCurrStep == -1)
                                    layoutTop.setVisibility(View.VISIBLE);
                                else if (mCurrStep == 1) {
                                    ImageView img = (ImageView) mConfigDialog.findViewById(R.id.img_config_succeed);
                                    img.setVisibility(View.VISIBLE);
                                }

                            }

                            // The layout is requested again only when the height actually changed,
                            // which avoids repeating the work on every layout pass.
                            mChildOfContent.requestLayout();

                            // save the usable height area
                            usableHeightPrevious = usableHeightNow;
                        }
                    }
                });
    }

    private void deviceSearchStart() {//设备搜索配网开始
        // The SSID and password are read at call time from the fields that checkInputWifi has
        // already validated.
        String mSsid = editSsid.getText().toString();
        String mPwd = editPwd.getText().toString();

        if (!mIsConncting) {
            try {
                mSnifferSmartLinker.setOnSmartLinkListener(this);
                // The library call takes the password before the SSID.
                mSnifferSmartLinker.start(getApplicationContext(), mPwd, mSsid);
                mIsConncting = true;

                String time = TimeUtils.getTime(Calendar.getInstance(), TIME_FORMAT);
                LogUtils.v(mActivityName + "--deviceSearchStart:" + time);
            } catch (Exception e) {
                LogUtils.v(e.toString());
            }
        }
    }

    private void deviceSearchStop() {//设备搜索配网停止
        if (mIsConncting) {
            // The listener is detached before stop() is called, and the flag is cleared so a
            // second stop is skipped.
            mSnifferSmartLinker.setOnSmartLinkListener(null);
            mSnifferSmartLinker.stop();
            mIsConncting = false;
            String time = TimeUtils.getTime(Calendar.getInstance(), TIME_FORMAT);
            LogUtils.v(mActivityName + "--deviceSearchStop:" + time);
        }
    }

    private void deviceBindStart() {//设备配网绑定开始
        // With no MAC from onLinked, no bind message is posted and the dialog waits for the
        // countdown.
        if (!StringUtils.isEmpty(mMac)) {
            Message msg = mHandler.obtainMessage(DEVICE_ONBIND);
            msg.sendToTarget();
        }
    }

    private void deviceBindStop() {//设备配网绑定停止
        // Removes the pending poll and cancels any in-flight GET or POST on mServerManager.
        mHandler.removeMessages(DEVICE_ONBIND);
        mServerManager.cancelHttpGet();
        mServerManager.cancelHttpPost();
    }

    private boolean checkInputWifi() {
        boolean valid = false;

        String mSsid = editSsid.getText().toString();
        String mPwd = editPwd.getText().toString();

        // Checks run in order and only the first failure is shown. A 7-character password gets the
        // length toast, while 8 characters pass.
        if (StringUtils.isEmpty(mSsid)) {
            ToastUtils.showToast(getResources().getString(R.string.device_config_edithint_ssid));
        } else if (StringUtils.isEmpty(mPwd)) {
            ToastUtils.showToast(getResources().getString(R.string.device_config_edithint_pwd_error_null));
        } else if (mPwd.length() < 8) {
            ToastUtils.showToast(getResources().getString(R.string.device_config_edithint_pwd_error));
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean checkInputName(EditText editRename) {
        boolean valid = false;

        String name = editRename.getText().toString();

        // A name must be non-empty, free of emoji and at most 20 characters. On failure, focus
        // returns to the rename field.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.device_rename_miss);
            editRename.requestFocus();
        } else if (StringUtils.hasEmoji(name)) {
            ToastUtils.showToast(R.string.device_rename_emoji);
            editRename.requestFocus();
        } else if (name.length() > 20) {
            ToastUtils.showToast(R.string.device_rename_toolong);
            editRename.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    private void showConfigDialog(int step) {//0:配网搜寻界面 1:配网配对成功界面 2:配网打开wifi失败界面
        // Created once and reused; touches outside the dialog never close it.
        if (mConfigDialog == null) {
            mConfigDialog = new AppCompatDialog(this, R.style.DeviceConfigDialog);
            mConfigDialog.setCanceledOnTouchOutside(false);
        }

        switch (step) {
            case 0:
                // Each step puts its layout in the dialog and places the window at the top centre,
                // 40 dp down.
                mConfigDialog.setContentView(R.layout.dialog_device_connecting_layout);

                Window dialogWindow = mConfigDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                lp.y = DensityUtils.dp2px(this, 40);
                dialogWindow.setAttributes(lp);

                ImageView imgConfigPhone = (ImageView) mConfigDialog.findViewById(R.id.img_config_phone);
                ImageView imgConfigProduct = (ImageView) mConfigDialog.findViewById(R.id.img_config_product);
                TextView textTimeCount = (TextView) mConfigDialog.findViewById(R.id.text_timecount);

                // The phone image's drawable in this layout must be an AnimationDrawable, or the
                // cast fails.
                configPhoneAnimDrawable = (AnimationDrawable) imgConfigPhone.getDrawable();
                configPhoneAnimDrawable.start();

                if (!StringUtils.isEmpty(mDeviceType)) {
                    // Loads img_product_<type>.png, scaled down, and only down, to fit 136 by 187
                    // dp.
                    String imageName = "img_product_" + mDeviceType + ".png";
                    String imageUrl = AppServerManager.AIRWASHER_DOMAIN + "deviceImg/" + imageName;
                    Picasso.with(getApplicationContext()).load(imageUrl)
                            .resize(DensityUtils.dp2px(getApplicationContext(), 136), DensityUtils.dp2px(getApplicationContext(), 187))
                            .onlyScaleDown()
                            .into(imgConfigProduct);
                }

                // Counts 120 s down in 1000 ms ticks, showing the seconds left in text_timecount.
                configTimeCount = new ConfigTimeCount(TIME_DEVICE_CONFIG_ALL, 1000, textTimeCount);
                configTimeCount.start();

                //---dialog点击返回键dismiss弹窗--关闭所有配网相关操作--释放资源
                mConfigDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = true;
                        // Only the release of the back key is handled. Other keys, and the back
                        // press itself, return false so the dialog treats them normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtils.v("mConfigDialog onKeyBack ACTION_UP 0");
                            // Back during the search dismisses the dialog, stops the linker and
                            // bind polling, cancels the countdown and returns to the form.
                            dialog.dismiss();
                            deviceSearchStop();
                            deviceBindStop();
                            configTimeCount.cancel();
                            configTimeCount = null;
                            mCurrStep = -1;
                            editPwd.setSelection(editPwd.getText().toString().length());
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });
                break;
            case 1:
                mConfigDialog.setContentView(R.layout.dialog_device_connected_layout);

                // Credentials are saved only once a device has bound successfully.
                AppUtils.saveSSIDInfo(editSsid.getText().toString(), editPwd.getText().toString());//保存当前SSID和密码

                dialogWindow = mConfigDialog.getWindow();
                lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                lp.y = DensityUtils.dp2px(this, 40);
                dialogWindow.setAttributes(lp);

                final EditText editRename = (EditText) mConfigDialog.findViewById(R.id.edit_rename);
                final TextView btnComplete = (TextView) mConfigDialog.findViewById(R.id.btn_complete);
                final RelativeLayout layoutLoading = (RelativeLayout) mConfigDialog.findViewById(R.id.layout_loading);

                if (configPhoneAnimDrawable != null && configPhoneAnimDrawable.isRunning())
                    configPhoneAnimDrawable.stop();
                configPhoneAnimDrawable = null;

                String defaultName;
                // If the caller's device has this serial, its old name is the default. With no
                // serial, the server name is used, or an empty string. Otherwise the server name
                // gets the last four serial characters: name "Air" and serial "ABC12345" give
                // "Air_2345".
                if (mCurrDevice != null && mCurrDevice.getAddress().equals(mSN)) {//如果当前配网的设备机器码有曾经配网管理过，弹窗默认显示该设备原昵称
                    defaultName = mCurrDevice.getName();
                } else if (StringUtils.isEmpty(mSN)) {
                    defaultName = StringUtils.isEmpty(mDeviceName) ? "" : mDeviceName;
                } else {
                    defaultName = mDeviceName + "_" + mSN.substring(mSN.length() - 4, mSN.length());
                }
                editRename.setText(defaultName);
                editRename.setSelection(defaultName.length());
                editRename.requestFocus();

                btnComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rename runs only when the name is valid and isNetWorkActive returns
                        // true.
                        if (checkInputName(editRename)) {
                            if (isNetWorkActive()) {
                                renameDevice(editRename, btnComplete, layoutLoading);
                            }
                        }
                    }
                });

                //---dialog点击返回键dismiss弹窗--释放资源
                mConfigDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = true;
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtils.v("mConfigDialog onKeyBack ACTION_UP 1");

                            // Back while a rename is loading cancels the requests and unlocks the
                            // form. Back at any other time leaves for the device manager, with
                            // RESULT_OK set before finishing.
                            if (layoutLoading.getVisibility() != View.GONE) {
                                layoutLoading.setVisibility(View.GONE);
                                editRename.setEnabled(true);
                                btnComplete.setEnabled(true);
                                editRename.setSelection(editRename.getText().toString().length());
                                editRename.requestFocus();

                                mServerManager.cancelHttpPost();//取消绑定服务器接口
                                mServerManager.cancelHttpGet();
                            } else {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                Intent intent = new Intent(DeviceConfigActivity.this, DeviceManagerActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });
                break;
            case 2:
                mConfigDialog.setContentView(R.layout.dialog_device_unconnected_layout);

                dialogWindow = mConfigDialog.getWindow();
                lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                lp.y = DensityUtils.dp2px(this, 40);
                dialogWindow.setAttributes(lp);

                final TextView btnReConnect = (TextView) mConfigDialog.findViewById(R.id.btn_reConnect);

                if (configPhoneAnimDrawable != null && configPhoneAnimDrawable.isRunning())
                    configPhoneAnimDrawable.stop();
                configPhoneAnimDrawable = null;

                // Retry only closes the dialog and resets the step. The user taps connect again to
                // restart the search, which mIsConncting allows because the search is already
                // stopped.
                btnReConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfigDialog.dismiss();

                        mCurrStep = -1;
                    }
                });

                //---dialog点击返回键dismiss弹窗--释放资源
                mConfigDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = true;
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtils.v("mConfigDialog onKeyBack ACTION_UP 2");
                            // Back on the failure dialog acts like retry and also moves the
                            // password cursor to the end.
                            dialog.dismiss();
                            mCurrStep = -1;
                            editPwd.setSelection(editPwd.getText().toString().length());
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });
                break;
        }

        mConfigDialog.show();
    }

    private void showUnWifiConnectedDialog() {
        if (mUnWifiConnectedDialog == null) {
            // Reused once created; the key listener, content and buttons are set again on every
            // call.
            mUnWifiConnectedDialog = CommonDialog.createDialog(this, 3);
        }
        mUnWifiConnectedDialog.setCanceledOnTouchOutside(false);
        mUnWifiConnectedDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes this screen but still returns false, so the event is not marked as
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtils.v("mUnWifiConnectedDialog onKeyBack ACTION_UP");
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        mUnWifiConnectedDialog.setContent("手机未连接Wi-Fi网络，请前往设置");
        mUnWifiConnectedDialog.setBtnListener(0, "设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnWifiConnectedDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        mUnWifiConnectedDialog.setBtnListener(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnWifiConnectedDialog.dismiss();
                finish();
            }
        });
        mUnWifiConnectedDialog.show();
    }

    private void dismissUnWifiConnectedDialog() {
        if (mUnWifiConnectedDialog != null && mUnWifiConnectedDialog.isShowing())
            mUnWifiConnectedDialog.dismiss();
    }

    private void renameDevice(final EditText editRename, final TextView btnComplete, final RelativeLayout layoutLoading) {
        // Captured before the request so the success callback stores the name the user submitted.
        final String input = editRename.getText().toString();

        // The serial comes from bindToServer; without it no request is sent.
        if (StringUtils.isEmpty(mSN)) {
            ToastUtils.showToast("设备机器码异常");
        } else {
            // The loading overlay and disabled inputs block a second submit until a callback
            // restores them.
            layoutLoading.setVisibility(View.VISIBLE);
            editRename.setEnabled(false);
            btnComplete.setEnabled(false);

            // Binds by serial with the user id, no MAC and the new name. On success the device is
            // stored locally and city selection opens with request code 0, whose result
            // onActivityResult handles.
            mServerManager.bindDevice(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataSucc(Object datas) {
                    layoutLoading.setVisibility(View.GONE);

                    Device device = new Device();
                    device.setName(input);
                    device.setAddress(mSN);
                    AppUtils.updateDeviceToList(device);

                    Intent intent = new Intent(DeviceConfigActivity.this, DeviceCitySelectActivity.class);
                    intent.putExtra("from", "deviceConfig");
                    startActivityForResult(intent, 0);
                }

                @Override
                public void PostDataError(Object result) {
                    layoutLoading.setVisibility(View.GONE);
                    editRename.setEnabled(true);
                    btnComplete.setEnabled(true);
                    editRename.setSelection(editRename.getText().toString().length());
                    editRename.requestFocus();
                }
            }, mSN, AppCacheInfo.getInstance().getLoginUserId(), null, input);
        }
    }

    private void bindToServer() {
        // Binds by MAC with an empty name. Errors are ignored because the DEVICE_ONBIND loop tries
        // again 2 s later either way.
        mServerManager.bindDevice(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataSucc(Object datas) {
                // The first success stops the polling and the countdown before the success dialog
                // opens.
                deviceBindStop();

                if (configTimeCount != null) {
                    configTimeCount.cancel();
                    configTimeCount = null;
                }
                DeviceInfo deviceInfo = (DeviceInfo) datas;
                // The serial and name are taken only when the response carries a payload;
                // otherwise they keep their previous values.
                if (deviceInfo != null && deviceInfo.getObj() != null) {
                    mSN = deviceInfo.getObj().getSn();
                    mDeviceName = deviceInfo.getObj().getDeviceName();
                }

                mCurrStep = 1;
                showConfigDialog(mCurrStep);
            }

            @Override
            public void PostDataError(Object result) {
            }
        }, null, AppCacheInfo.getInstance().getLoginUserId(), mMac, "");
    }

    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {
        // The listener callbacks only forward to mHandler, which does the actual work.
        Message msg = mHandler.obtainMessage(SMARTLINK_ONLINKED);
        msg.obj = smartLinkedModule;
        msg.sendToTarget();
    }

    @Override
    public void onCompleted() {
        Message msg = mHandler.obtainMessage(SMARTLINK_ONCOMPLETED);
        msg.sendToTarget();
    }

    @Override
    public void onTimeOut() {
        Message msg = mHandler.obtainMessage(SMARTLINK_ONTIMEOUT);
        msg.sendToTarget();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_eye:
                // The tag is compared instead of the input type to decide which way to toggle.
                if (editPwd.getTag().equals("password")) {
                    editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    btnEye.setImageResource(R.drawable.img_config_eye_close);
                    // setInputType can replace the typeface for password variations, so the app
                    // typeface is applied again after each switch.
                    if (AppApplication.mAppTextTypeFace != null)
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    editPwd.setTag("text");

                    // Changing the input type moves the cursor, so it is put back at the end.
                    editPwd.setSelection(editPwd.length());
                } else {
                    editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btnEye.setImageResource(R.drawable.img_config_eye_open);
                    if (AppApplication.mAppTextTypeFace != null)
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    editPwd.setTag("password");

                    editPwd.setSelection(editPwd.length());
                }
                break;
            case R.id.btn_connect:
                // The click is handled through mHandler like the linker events.
                Message msg = mHandler.obtainMessage(ONCLICK_CONNECT_BTN);
                msg.sendToTarget();
                break;
        }
    }

    /**
     * Drives the text in the searching dialog and ends the attempt when the time runs out. A
     * cancelled instance is nulled by every caller and replaced by a new one for the next search.
     */
    class ConfigTimeCount extends CountDownTimer {
        private TextView tv;

        public ConfigTimeCount(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            LogUtils.v(mActivityName + "--ConfigTimeCount onTick " + millisUntilFinished / 1000 + "s");

            // Seconds are truncated: 119500 ms left shows "119s".
            tv.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            LogUtils.v(mActivityName + "--ConfigTimeCount onFinish");
            // Only the bind polling is stopped here. The field is nulled so later cancel checks
            // skip this finished timer, and the failure dialog follows.
            deviceBindStop();

            String time = TimeUtils.getTime(Calendar.getInstance(), TIME_FORMAT);
            LogUtils.v(mActivityName + "--ConfigTimeCount onFinishTime:" + time);

            configTimeCount = null;

            mCurrStep = 2;
            showConfigDialog(mCurrStep);
        }
    }

}
