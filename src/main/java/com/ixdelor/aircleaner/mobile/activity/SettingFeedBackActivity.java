/*
 * Lets the user write a feedback message and send it to the server along with the logged-in user
 * id and the current device address. onCreate binds the views and then registers this activity as
 * the click listener for both tab labels and the submit button. onClick handles all three. Tapping
 * a tab label appends its text to the input. Submit runs the input checks and the network check,
 * then shows a progress message and posts the text. Both server callbacks close that progress
 * message, and only a successful post closes the screen.
 */
package com.ixdelor.aircleaner.mobile.activity;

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
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

public class SettingFeedBackActivity extends BaseActivity {

    @Bind(R.id.text_tab1)
    TextView textTab1;
    @Bind(R.id.text_tab2)
    TextView textTab2;
    @Bind(R.id.edit)
    EditText edit;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback_layout);
        ButterKnife.bind(this);

        AppUtils.initSystemBar(this, R.color.commom_head_bg);//设置状态栏背景色

        // Views are bound before initView runs, because initView registers listeners on the bound
        // fields.
        initActionBar();
        initView();
    }

    @Override
    protected void OnLeftActionBarClick() {
        super.OnLeftActionBarClick();
        finish();
    }

    /**
     * One handler serves all three registered views and tells them apart by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_tab1:
                //输入框输入文字
                if (checkInput()) {
                    edit.getText().append(textTab1.getText().toString());
                    // Moves the cursor to the end so that the next typing continues after the
                    // appended tab text.
                    edit.setSelection(edit.getText().toString().length());
                }
                break;
            case R.id.text_tab2:
                //输入框输入文字
                if (checkInput()) {
                    edit.getText().append(textTab2.getText().toString());
                    edit.setSelection(edit.getText().toString().length());
                }
                break;
            case R.id.btn_submit:
                //提交
                if (!checkInputSubmit()) {
                    return;
                }

                if (!isNetWorkActive()) {
                    return;
                }
                // Opens the progress message that both callbacks in actionUpOpinion close with
                // dissMiss.
                show("正在提交");

                actionUpOpinion();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initActionBar() {
        setActionBarTitle(R.string.feedback_setting_title);
        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initView() {
        // Puts focus in the input box as soon as the screen opens.
        edit.requestFocus();
        textTab1.setOnClickListener(this);
        textTab2.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    //不限制输入文字
    private boolean checkInput() {
        boolean bRet = true;
        return bRet;
    }

    /**
     * Checks run in a fixed order: empty text, then emoji, then length. Only the first failure
     * shows a toast and moves focus back to the input. For example, 201 characters with no emoji
     * fail the length check, while exactly 200 characters pass.
     */
    private boolean checkInputSubmit() {
        boolean bRet = true;
        String opinion = edit.getText().toString();
        //判断是否空
        if (StringUtils.isEmpty(opinion)) {
            bRet = false;
            ToastUtils.showToast(R.string.feedback_setting_empty);
            edit.requestFocus();
        } else {
            if (StringUtils.hasEmoji(opinion)) {
                bRet = false;
                ToastUtils.showToast(R.string.feedback_setting_emoji);
                edit.requestFocus();
            } else {
                if (opinion.length() > 200) {
                    bRet = false;
                    ToastUtils.showToast(R.string.feedback_setting_toolong);
                    edit.requestFocus();
                }
            }
        }
        return bRet;
    }

    private void actionUpOpinion() {
        // Reads the user id, the message text and the device at send time, so any edits made after
        // the checks are still included.
        String userId = AppCacheInfo.getInstance().getLoginUserId();
        String opinion = edit.getText().toString();

        String devcieId = "";
        Device device = AppCacheInfo.getInstance().getmCurrDevice();
        if (device != null) {
            // With no current device, the literal text "null" is sent as the device id.
            devcieId = device.getAddress();
        } else {
            devcieId = "null";
        }

        mServerManager.upOpinion(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object last) {
                dissMiss();
                //查看返回码
                if (((ServerResultInfo) last).getResultCode() != 5015) {
                    ToastUtils.showToast(((ServerResultInfo) last).getResultMessage(), "type_fail");
                }

                edit.requestFocus();
            }

            @Override
            // 成功
            public void PostDataSucc(Object obj) {
                dissMiss();
                ToastUtils.showToast("提交成功", "type_success");
                // A successful post shows a success toast and closes the feedback screen.
                finish();
            }
        }, userId, devcieId, opinion);
    }
}
