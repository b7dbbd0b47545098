/*
 * Runs one screen in two modes, account registration or password reset, picked by the "type"
 * intent extra. The user enters a mobile number and asks for an SMS code, which starts a
 * 120-second countdown on the code button. After entering the code and the password twice, the
 * user submits. Input is validated, then either the register call runs or the password update runs
 * followed by a login. Both chains end by fetching the bound devices, caching and saving them,
 * opening `MainActivity` and finishing. While a request runs, the clear and eye buttons are made
 * unclickable, and each terminal callback path calls `dissMiss()`.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;

import java.util.ArrayList;
import java.util.List;

public class RegistActivity extends BaseActivity {
    @Bind(R.id.common_bar_image_left)
    ClickableImageView commonBarImageLeft;
    @Bind(R.id.common_bar_title_middle)
    TextView commonBarTitleMiddle;
    @Bind(R.id.common_bar_image_right)
    ClickableImageView commonBarImageRight;
    @Bind(R.id.edit_mobile)
    EditText editMobile;
    @Bind(R.id.btn_getVcode)
    TextView btnGetVcode;
    @Bind(R.id.edit_vcode)
    EditText editVcode;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.btn_regist)
    TextView btnRegist;
    @Bind(R.id.btn_clear_pwd)
    ImageView btnClearPwd;
    @Bind(R.id.btn_clear_pwd2)
    ImageView btnClearPwd2;
    @Bind(R.id.edit_pwd2)
    EditText editPwd2;
    @Bind(R.id.btn_eye_pwd)
    ImageView btnEyePwd;
    @Bind(R.id.btn_eye_pwd2)
    ImageView btnEyePwd2;

    /**
     * 1 means register and 2 means change password. If the extra matches neither, it stays 0, so
     * the bar keeps its layout texts and submit starts no request.
     */
    private int mType;
    /**
     * The mobile, code and passwords are snapshots taken by `checkMobile`/`checkInput` at click
     * time. The network calls read these fields, not the live `EditText` contents.
     */
    private String mMobile;
    private String mVcode;
    private String mPwd;
    private String mPwd2;
    /**
     * Created in `initView`, then cancelled in `onClick` (back icon), `onBackPressed` and after a
     * successful device fetch, so it never ticks after the screen finishes.
     */
    private TimeCount timeCount;
    /**
     * Filled from the bound-device response, then shared with `AppCacheInfo` and wrapped in the
     * saved `DeviceBindResult`.
     */
    private List<Device> mDeviceList = new ArrayList<>();

    @Override
    protected void initActivityStyle() {
        // This screen draws its own bar from the `common_bar_*` views, so the base-class action
        // bar is turned off.
        setmType(ActivityType.NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout);
        ButterKnife.bind(this);

        AppUtils.initSystemBar(RegistActivity.this, R.color.transparent);
        // Maps the extra to `mType`: "Register" gives 1 and "Change_PWD" gives 2.
        String type = getIntent().getStringExtra("type");
        if (type.equals("Register")) {
            this.mType = 1;
        }
        if (type.equals("Change_PWD")) {
            this.mType = 2;
        }
        // Must run after `mType` is set, because `initActionBar` chooses the title and button
        // texts from it.
        initView();
    }

    @Override
    @OnClick({R.id.common_bar_image_left, R.id.btn_getVcode, R.id.btn_regist,
            R.id.btn_clear_pwd, R.id.btn_clear_pwd2, R.id.btn_eye_pwd, R.id.btn_eye_pwd2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_bar_image_left:
                // Stops the code countdown before leaving so its `onTick`/`onFinish` stop updating
                // the button.
                timeCount.cancel();
                finish();
                break;
            case R.id.btn_getVcode:
                if (checkMobile()) {
                    if (isNetWorkActive()) {
                        // The clear and eye buttons stay unclickable while the request is in
                        // flight. The request's callbacks turn them back on.
                        btnClearPwd.setClickable(false);
                        btnClearPwd2.setClickable(false);
                        btnEyePwd.setClickable(false);
                        btnEyePwd2.setClickable(false);
                        // Starts the pending-request state that every terminal callback path ends
                        // with `dissMiss()`.
                        show();
                        actionGetVcode();

                    }
                }
                break;
            case R.id.btn_regist:
                if (checkInput()) {
                    if (isNetWorkActive()) {
                        btnClearPwd.setClickable(false);
                        btnClearPwd2.setClickable(false);
                        btnEyePwd.setClickable(false);
                        btnEyePwd2.setClickable(false);
                        show();
                        // Register runs only in mode 1, and the password update (which then logs
                        // in) only in mode 2.
                        if (mType == 1) {
                            actionRegist();
                        }
                        if (mType == 2) {
                            actionUpdatePwd();
                        }
                    }
                }
                break;
            case R.id.btn_clear_pwd:
                // Empties the field and hides both helper buttons at once, rather than waiting for
                // the text watcher to react.
                editPwd.setText("");
                editPwd.requestFocus();
                btnClearPwd.setVisibility(View.INVISIBLE);
                btnClearPwd.setClickable(false);
                btnEyePwd.setVisibility(View.INVISIBLE);
                btnEyePwd.setClickable(false);
                break;
            case R.id.btn_eye_pwd:
                // The view tag tracks the mode. "password" means the text is hidden now, so this
                // branch reveals it, shows the closed-eye icon and sets the tag to "text". The
                // else branch hides it again.
                if (editPwd.getTag().equals("password")) {
                    editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    btnEyePwd.setImageResource(R.drawable.buttom_eye_close);
                    if (AppApplication.mAppTextTypeFace != null) {
                        // Changing the input type can switch the font, so the app typeface is
                        // reapplied after each toggle.
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd.setTag("text");
                    // Puts the cursor at the end of the text after the input-type change.
                    editPwd.setSelection(editPwd.length());
                } else {
                    editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    btnEyePwd.setImageResource(R.drawable.buttom_eye_open);
                    if (AppApplication.mAppTextTypeFace != null) {
                        editPwd.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd.setTag("password");
                    editPwd.setSelection(editPwd.length());
                }
                break;
            case R.id.btn_clear_pwd2:
                editPwd2.setText("");
                editPwd2.requestFocus();
                btnClearPwd2.setVisibility(View.INVISIBLE);
                btnClearPwd2.setClickable(false);
                btnEyePwd2.setVisibility(View.INVISIBLE);
                btnEyePwd2.setClickable(false);
                break;
            case R.id.btn_eye_pwd2:
                // Same toggle as for the first password field, applied to the confirmation field,
                // its eye icon and its tag.
                if (editPwd2.getTag().equals("password")) {
                    editPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    btnEyePwd2.setImageResource(R.drawable.buttom_eye_close);
                    if (AppApplication.mAppTextTypeFace != null) {
                        editPwd2.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd2.setTag("text");
                    editPwd2.setSelection(editPwd2.length());
                } else {
                    editPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    btnEyePwd2.setImageResource(R.drawable.buttom_eye_open);
                    if (AppApplication.mAppTextTypeFace != null) {
                        editPwd2.setTypeface(AppApplication.mAppTextTypeFace);
                    }
                    editPwd2.setTag("password");
                    editPwd2.setSelection(editPwd2.length());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown for the hardware back key, just as the bar's back icon does.
        timeCount.cancel();
        super.onBackPressed();
    }

    private void initView() {
        initActionBar();
        // The countdown lasts 120000 ms and ticks every 1000 ms. It is only started after a
        // successful code request.
        timeCount = new TimeCount(120000, 1000);
        // The clear and eye buttons are shown and clickable only while the field has text.
        // Deleting the last character hides them again.
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    btnClearPwd.setVisibility(View.VISIBLE);
                    btnClearPwd.setClickable(true);
                    btnEyePwd.setVisibility(View.VISIBLE);
                    btnEyePwd.setClickable(true);
                } else {
                    btnClearPwd.setVisibility(View.INVISIBLE);
                    btnClearPwd.setClickable(false);
                    btnEyePwd.setVisibility(View.INVISIBLE);
                    btnEyePwd.setClickable(false);
                }
            }
        });

        editPwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    btnClearPwd2.setVisibility(View.VISIBLE);
                    btnClearPwd2.setClickable(true);
                    btnEyePwd2.setVisibility(View.VISIBLE);
                    btnEyePwd2.setClickable(true);
                } else {
                    btnClearPwd2.setVisibility(View.INVISIBLE);
                    btnClearPwd2.setClickable(false);
                    btnEyePwd2.setVisibility(View.INVISIBLE);
                    btnEyePwd2.setClickable(false);
                }
            }
        });

        // The tag must be set to "password" before the first eye click, because the toggle calls
        // `getTag().equals(...)` on it. The input type and icon here match that hidden state.
        this.editPwd.setTag("password");
        editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        btnEyePwd.setImageResource(R.drawable.buttom_eye_open);

        this.editPwd2.setTag("password");
        editPwd2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        btnEyePwd2.setImageResource(R.drawable.buttom_eye_open);
        editMobile.requestFocus();
        // The shared typeface is optional and is applied to the four text fields only when it has
        // been loaded.
        if (AppApplication.mAppTextTypeFace != null) {
            editMobile.setTypeface(AppApplication.mAppTextTypeFace);
            editVcode.setTypeface(AppApplication.mAppTextTypeFace);
            editPwd.setTypeface(AppApplication.mAppTextTypeFace);
            editPwd2.setTypeface(AppApplication.mAppTextTypeFace);
        }
    }

    private void initActionBar() {
        // Removes any compound drawables from the title view, then sets the back icon.
        commonBarTitleMiddle.setCompoundDrawables(null, null, null, null);
        commonBarImageLeft.setImageResource(R.drawable.button_back);

        // Mode 1 shows registration texts and mode 2 shows reset texts; any other value leaves the
        // layout defaults.
        switch (mType) {
            case 1:
                commonBarTitleMiddle.setText(R.string.regist_title);
                btnRegist.setText(R.string.regist_btn_regist);
                break;
            case 2:
                commonBarTitleMiddle.setText(R.string.lostPwd_title);
                btnRegist.setText(R.string.lostPwd_btn_submit);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the number is non-empty and passes `StringUtils.isPhone`. On failure
     * it shows a toast: an empty field gets focus, and a bad number keeps the cursor at its end.
     * `mMobile` is updated either way.
     */
    private boolean checkMobile() {
        boolean isPhone = false;
        mMobile = editMobile.getText().toString();
        if (StringUtils.isEmpty(mMobile)) {
            ToastUtils.showToast(R.string.error_login_mobile_null);
            editMobile.requestFocus();
        } else {
            if (!StringUtils.isPhone(mMobile)) {
                ToastUtils.showToast(R.string.error_login_mobile_fail);
                editMobile.setSelection(mMobile.length());
            } else {
                isPhone = true;
            }
        }

        return isPhone;
    }

    /**
     * Validation stops at the first problem, in this order: mobile, code present, code exactly 6
     * characters, password present, password length between 6 and 15 per `checkLength`,
     * confirmation present, and confirmation equal to the password. For example, the code "12345"
     * fails at the length step and shows the code-invalid toast.
     */
    private boolean checkInput() {
        boolean isInput = false;
        if (checkMobile()) {
            // All three values are read together, after the mobile check, so later steps and the
            // network calls see the same snapshot.
            mVcode = editVcode.getText().toString();
            mPwd = editPwd.getText().toString();
            mPwd2 = editPwd2.getText().toString();
            if (StringUtils.isEmpty(mVcode)) {
                ToastUtils.showToast(R.string.error_regist_vcode_null);
                editVcode.requestFocus();
            } else {
                if (mVcode.length() != 6) {
                    ToastUtils.showToast(R.string.error_regist_vcode_fail);
                    editVcode.setSelection(mVcode.length());
                } else {

                    if (StringUtils.isEmpty(mPwd)) {
                        ToastUtils.showToast(R.string.error_login_pwd_null);
                        editPwd.requestFocus();
                    } else {
                        if (!StringUtils.checkLength(mPwd, 6, 15)) {
                            ToastUtils.showToast(R.string.error_login_pwd_fail);
                            editPwd.setSelection(mPwd.length());
                        } else {
                            if (StringUtils.isEmpty(mPwd2)) {
                                ToastUtils.showToast(R.string.error_regist_pwd2_null);
                                editPwd2.requestFocus();
                            } else {
                                // Compares the exact strings, so a difference in case or spacing
                                // counts as a mismatch.
                                if (!mPwd2.equals(mPwd)) {
                                    ToastUtils.showToast(R.string.error_regist_pw2_fail);
                                    editPwd2.setSelection(mPwd2.length());
                                } else {
                                    isInput = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return isInput;
    }

    /**
     * Sends the mobile number and the mode, and starts the countdown only when the server answers
     * with result code 0.
     */
    private void actionGetVcode() {
        mServerManager.smsVerify(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                // Code 108 shows the local invalid-mobile text. Code 5015 shows no toast. Any
                // other code shows the server's message. All three keep the cursor at the end of
                // the mobile field.
                if (((ServerResultInfo) result).getResultCode() == 108) {
                    ToastUtils.showToast(R.string.error_login_mobile_fail, "type_fail");
                    editMobile.setSelection(mMobile.length());
                } else if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                    editMobile.setSelection(mMobile.length());
                } else {
                    editMobile.setSelection(mMobile.length());
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                ServerResultInfo info = (ServerResultInfo) datas;
                // A success callback can still carry a non-zero code; then the server message is
                // shown and the button is not locked.
                if (info.getResultCode() == 0) {
                    timeCount.start();
                } else {
                    ToastUtils.showToast(info.getResultMessage());
                }
            }
        }, mMobile, mType);
    }

    /**
     * Registers with the snapshot mobile, password and code. On success it stores the returned
     * user and goes on to the device fetch.
     */
    private void actionRegist() {
        mServerManager.userRegister(mMobile, mPwd, mVcode, new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                // Every error toast in this class skips result code 5015.
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                UserInfo registResultUser = (UserInfo) datas;
                LogUtils.v("registResultUser:" + registResultUser.toString());
                String userId = registResultUser.getId();
                String userPhone = registResultUser.getPhone();
                // The returned id and phone are stored before `actionGetDevice`, which reads the
                // login user id from `AppCacheInfo`.
                AppUtils.saveUserInfo(userId, userPhone);
                // Without network the chain stops here with only `dissMiss()`, and the screen
                // stays open.
                if (isNetWorkActive()) {
                    actionGetDevice();
                } else {
                    dissMiss();
                }
            }
        });
    }

    /**
     * Sends the new password with the mobile number and code; on success it logs in with that same
     * password.
     */
    private void actionUpdatePwd() {
        mServerManager.updatePasswd(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                if (isNetWorkActive()) {
                    actionLogin();
                } else {
                    dissMiss();
                }
            }
        }, mMobile, mPwd, mVcode);
    }

    private void actionLogin() {
        // Logs in with the snapshot mobile and the new password; success follows the same
        // store-then-fetch path as registration.
        mServerManager.userLogin(mMobile, mPwd, new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                UserInfo g_userInfo = (UserInfo) datas;
                LogUtils.v("loginResultUser:" + g_userInfo.toString());
                String userId = g_userInfo.getId();
                String userPhone = g_userInfo.getPhone();
                AppUtils.saveUserInfo(userId, userPhone);
                if (isNetWorkActive()) {
                    actionGetDevice();
                } else {
                    dissMiss();
                }
            }
        });
    }

    /**
     * Last step of both chains: fetches the devices bound to the logged-in user id from
     * `AppCacheInfo`.
     */
    private void actionGetDevice() {
        mServerManager.getBoundDevices(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                dissMiss();
                btnClearPwd.setClickable(true);
                btnClearPwd2.setClickable(true);
                btnEyePwd.setClickable(true);
                btnEyePwd2.setClickable(true);
                if (((ServerResultInfo) result).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
                }
            }

            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                // The success toast depends on the mode: registered for 1 and password updated for
                // 2.
                if (mType == 1) {
                    ToastUtils.showToast(R.string.regist_success, "type_success");
                } else if (mType == 2) {
                    ToastUtils.showToast(R.string.update_pw_success, "type_success");
                }
                List<Device> mDevices = (List<Device>) datas;
                // A null or empty list adds nothing, so the cache and the saved file get whatever
                // `mDeviceList` already holds.
                if (mDevices != null && mDevices.size() > 0) {
                    for (Device device : mDevices) {
                        mDeviceList.add(device);
                    }
                }
                AppCacheInfo.getInstance().setmCurrDeviceList(mDeviceList);
                DeviceBindResult deviceBindResult = new DeviceBindResult();
                deviceBindResult.setDeviceBindList(mDeviceList);
                // Saves the wrapped list under the key "user_device_list".
                mServerManager.saveObject(deviceBindResult, "user_device_list");
                Intent intent = new Intent(RegistActivity.this,
                        MainActivity.class);
                // `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing `MainActivity` in the task and
                // closes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The countdown is stopped before `finish()` so it cannot update the button after
                // the screen closes; `RESULT_OK` tells the caller the flow succeeded.
                timeCount.cancel();
                setResult(RESULT_OK);
                finish();
            }
        }, AppCacheInfo.getInstance().getLoginUserId());
    }

    /**
     * Inner class, so its callbacks update this activity's code button directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the time runs out, the button's original label and clickability come back.
            btnGetVcode.setText(R.string.regist_btn_getVcode);
            btnGetVcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is made unclickable again on every tick. The seconds shown come from
            // integer division, so 119999 ms remaining shows "119 s".
            btnGetVcode.setClickable(false);
            btnGetVcode.setText(String.valueOf(millisUntilFinished / 1000)
                    + " s");
        }
    }
}
