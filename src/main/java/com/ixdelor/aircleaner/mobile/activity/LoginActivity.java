/*
 * Login screen: it checks the phone number and password locally, sends them to the server, and on
 * success loads the user's bound devices before opening MainActivity. A login tap disables the
 * inputs and shows a progress indicator, and every result path calls dissMiss. Only a login error
 * re-enables the inputs, because the other paths finish this activity. Text watchers keep the
 * clear and eye buttons visible and clickable only while their field has text. The eye button
 * toggles the password field between two input types, with the current mode kept in the field's
 * tag. Register and lost-password both open RegistActivity with request code 11, and a RESULT_OK
 * from it closes this screen.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceBindResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.model.UserInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.AndroidBug5497Workaround;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. The starting value
     * of 0 makes the first press always show the toast.
     */
    private long ExitTime = 0;

    @Bind(R.id.edit_mobile)
    EditText editMobile;
    @Bind(R.id.btn_clear_mobile)
    ImageView btnClearMobile;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.btn_clear_pwd)
    ImageView btnClearPwd;
    @Bind(R.id.btn_login)
    TextView btnLogin;
    @Bind(R.id.bin_enterRegist)
    TextView binEnterRegist;
    @Bind(R.id.bin_enterLostpwd)
    TextView binEnterLostpwd;
    @Bind(R.id.layoutRoot)
    LinearLayout layoutRoot;
    @Bind(R.id.btn_eye)
    ImageView btnEye;

    private String mMobile;
    private String mPwd;
    /**
     * Collects devices from a successful device fetch. It is then cached in AppCacheInfo and saved
     * under "user_device_list".
     */
    private List<Device> mDeviceList = new ArrayList<>();

    private LinearLayout.LayoutParams frameLayoutParams;

    @Override
    protected void initActivityStyle() {
        /**
         * 无actionBar
         */
        setmType(ActivityType.NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);

        // Must follow setContentView, since the fields are looked up in the inflated layout. The
        // calls below, which use layoutRoot and the bound views, must follow it in turn.
        ButterKnife.bind(this);
        /** 状态栏为透明色 **/
        AppUtils.initSystemBar(this, R.color.transparent);
        /** 处理键盘遮挡整个界面底部按钮的问题 **/
        AndroidBug5497Workaround.assistActivity(LoginActivity.this, layoutRoot);

        initView();

        // The activity is handed to the upgrade helper before the boot-time version check runs.
        AppUpgrade.peekInstance().setmActivity(LoginActivity.this);
        AppUpgrade.peekInstance().versionCheckOnBoot();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at t=10000 shows the toast and stores
        // 10000. A press at 11500 gives a difference of 1500 and exits. A press at 12500 instead
        // gives 2500, which shows the toast again and stores 12500.
        if (System.currentTimeMillis() - ExitTime > 2000) {
            ToastUtils.showToast(R.string.comm_exit_msg);
            ExitTime = System.currentTimeMillis();
        } else {
            // Pending server requests are cancelled before finishing, so their callbacks do not
            // run against a closed screen.
            mServerManager.cancelHttpPost();
            mServerManager.cancelHttpGet();
            finish();
        }
    }

    @Override
    @OnClick({R.id.btn_eye, R.id.btn_clear_mobile, R.id.btn_clear_pwd, R.id.btn_login,R.id.bin_enterRegist, R.id.bin_enterLostpwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_mobile:
                // Clearing the text also fires the text watcher. The explicit hide below gives the
                // same state right away. Clearing the password also hides the eye button.
                editMobile.setText("");
                editMobile.requestFocus();
                btnClearMobile.setVisibility(View.INVISIBLE);
                btnClearMobile.setClickable(false);
                break;
            case R.id.btn_clear_pwd:
                editPwd.setText("");
                editPwd.requestFocus();
                btnClearPwd.setVisibility(View.INVISIBLE);
                btnClearPwd.setClickable(false);
                btnEye.setVisibility(View.INVISIBLE);
                btnEye.setClickable(false);
                break;
            case R.id.btn_eye:
                // The tag is "password" or "text". initView sets it to "password" before any click
                // can reach this point.
                if (editPwd.getTag().equals("password")) {
                    // Changing the input type can reset the typeface, so the app typeface is
                    // applied again. setSelection moves the cursor back to the end of the text.
                    editPwd.setInputType(144);
                    btnEye.setImageResource(R.drawable.buttom_eye_close);
                    if (AppApplication.mAppTextTypeFace != null) {
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd.setTag("text");
                    editPwd.setSelection(editPwd.length());
                } else {
                    editPwd.setInputType(129);
                    btnEye.setImageResource(R.drawable.buttom_eye_open);
                    if (AppApplication.mAppTextTypeFace != null) {
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd.setTag("password");
                    editPwd.setSelection(editPwd.length());
                }
                break;
            case R.id.btn_login:
                // The network is checked only after the input passes. checkInput also stores
                // mMobile and mPwd, which actionLogin sends.
                if (checkInput() && isNetWorkActive()) {
                    editMobile.setEnabled(false);
                    editPwd.setEnabled(false);
                    // All inputs and buttons are locked while the request runs. Only PostDataError
                    // unlocks them, because the success path leaves the screen.
                    btnLogin.setEnabled(false);
                    btnClearMobile.setClickable(false);
                    btnClearPwd.setClickable(false);
                    btnEye.setClickable(false);
                    show();
                    actionLogin();
                }
                break;
            case R.id.bin_enterRegist:
                Intent registIntent = new Intent(LoginActivity.this, RegistActivity.class);
                registIntent.putExtra("type", "Register");
                // Both entries use the same request code 11, so a RESULT_OK from either the
                // register flow or the lost-password flow closes this screen in onActivityResult.
                startActivityForResult(registIntent, 11);
                break;
            case R.id.bin_enterLostpwd:
                Intent lostPwdIntent = new Intent(LoginActivity.this, RegistActivity.class);
                lostPwdIntent.putExtra("type", "Change_PWD");
                startActivityForResult(lostPwdIntent, 11);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 注册返回可关闭本界面 **/
        switch (requestCode) {
            // Any other request code or result is ignored, and the login screen stays open.
            case 11:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // Reads the layout params of layoutRoot's first child. The cast holds because layoutRoot
        // is a LinearLayout, but the call needs at least one child to exist.
        frameLayoutParams = (LinearLayout.LayoutParams) layoutRoot.getChildAt(0).getLayoutParams();

        editMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides its clear button and makes it unclickable, so it cannot be
                // tapped while hidden.
                if (s.toString().length() > 0) {
                    btnClearMobile.setVisibility(View.VISIBLE);
                    btnClearMobile.setClickable(true);
                } else {
                    btnClearMobile.setVisibility(View.INVISIBLE);
                    btnClearMobile.setClickable(false);
                }
            }
        });
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    btnClearPwd.setVisibility(View.VISIBLE);
                    btnClearPwd.setClickable(true);
                    btnEye.setVisibility(View.VISIBLE);
                    btnEye.setClickable(true);
                } else {
                    btnClearPwd.setVisibility(View.INVISIBLE);
                    btnClearPwd.setClickable(false);
                    btnEye.setVisibility(View.INVISIBLE);
                    btnEye.setClickable(false);
                }
            }
        });
        // Sets the initial tag and password input type that the eye toggle reads. Together with
        // the open-eye icon, this fixes the masked state as the starting point.
        editPwd.setTag("password");
        editPwd.setInputType(129);
        btnEye.setImageResource(R.drawable.buttom_eye_open);

        editMobile.requestFocus();

        if (AppApplication.mAppTextTypeFace != null) {
            editMobile.setTypeface(AppApplication.mAppTextTypeFace);
            editPwd.setTypeface(AppApplication.mAppTextTypeFace);
        }
    }

    /**
     * 检测输入的数据是否正确，包括手机号以及密码
     */
    private boolean checkInput() {

        // Checks run in a fixed order, and only the first failure shows a toast. Example: an empty
        // phone number reports the null-number message whatever the password is. A valid phone
        // with the password "abc" passes the first three checks and fails the 6–15 length check.
        boolean mResult = false;
        /* 得到打入的数据 */
        mMobile = editMobile.getText().toString();
        mPwd = editPwd.getText().toString();
        if (StringUtils.isEmpty(mMobile)) {
            ToastUtils.showToast(R.string.error_login_mobile_null);
            editMobile.requestFocus();
        } else if (!StringUtils.isPhone(mMobile)) {
            ToastUtils.showToast(R.string.error_login_mobile_fail);
            editMobile.setSelection(mMobile.length());
        } else if (StringUtils.isEmpty(mPwd)) {
            ToastUtils.showToast(R.string.error_login_pwd_null);
            editPwd.requestFocus();
        } else if (!StringUtils.checkLength(mPwd, 6,
                15)) {
            ToastUtils.showToast(R.string.error_login_pwd_fail);
            editPwd.setSelection(mPwd.length());
        } else {
            mResult = true;
        }
        return mResult;
    }

    /**
     * 用户登陆
     */
    private void actionLogin() {
        // Sends the phone number and password stored by the last checkInput call.
        mServerManager.userLogin(mMobile, mPwd, new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {

                dissMiss();

                editMobile.setEnabled(true);
                editPwd.setEnabled(true);
                btnLogin.setEnabled(true);
                btnClearMobile.setClickable(true);
                btnClearPwd.setClickable(true);
                btnEye.setClickable(true);

                // Errors with result code 5015 re-enable the form without showing a toast. Every
                // other error shows the server's message.
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {

                UserInfo userInfo = (UserInfo) datas;
                LogUtils.v("loginResultUser:" + userInfo.toString());

                String userId = userInfo.getId();
                String userPhone = userInfo.getPhone();

                // The user's id and phone are saved before any navigation. Without a network, the
                // device fetch is skipped and MainActivity opens directly.
                AppUtils.saveUserInfo(userId, userPhone);

                if (isNetWorkActive()) {
                    actionGetDevice();
                } else {
                    dissMiss();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * 获取用户对应的设备列表
     */
    private void actionGetDevice() {
        // Every outcome ends by opening MainActivity and finishing this screen. A failed fetch
        // shows its error toast, except for code 5015, and still moves on.
        mServerManager.getBoundDevices(
                new AppServerManager.PostDataCallback() {
                    @Override
                    public void PostDataError(Object result) {

                        dissMiss();

                        if (((ServerResultInfo) result).getResultCode() != 5015) {
                            ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                        }

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void PostDataSucc(Object datas) {

                        dissMiss();

                        List<Device> mDevices = (List<Device>) datas;
                        // A null or empty result adds nothing, but the list is still cached and
                        // saved below.
                        if (mDevices != null && mDevices.size() > 0) {
                            for (Device device : mDevices) {
                                mDeviceList.add(device);
                            }
                        }

                        AppCacheInfo.getInstance().setmCurrDeviceList(mDeviceList);

                        DeviceBindResult result = new DeviceBindResult();
                        result.setDeviceBindList(mDeviceList);

                        // The list is wrapped in DeviceBindResult before it is saved under the key
                        // "user_device_list".
                        mServerManager.saveObject(result, "user_device_list");

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }, AppCacheInfo.getInstance().getLoginUserId());
    }
}
