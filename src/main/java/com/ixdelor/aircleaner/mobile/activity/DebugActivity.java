/*
 * Switches the app between debug and normal mode, which is stored as the boolean "debug"
 * preference. onCreate shows the password panel when debug is off and the normal-mode button when
 * it is on. Both switch methods clear user info and remove "bootCheckDate" before finishing.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

/**
 * 用户模式切换
 */
public class DebugActivity extends Activity {

    LinearLayout mLayout_debug;
    Button mModeNormal;

    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this,R.layout.debug,null);
        setContentView(view);

        mEditText = (EditText) findViewById(R.id.edit_pwd);
        mLayout_debug = (LinearLayout) findViewById(R.id.layout_debug);
        mModeNormal = (Button) findViewById(R.id.mode_normal);

        // The preference defaults to false, so a fresh install shows the password panel.
        boolean isDebug = (boolean) SPUtils.getInstance().get("debug", false);

        if(isDebug){
            mLayout_debug.setVisibility(View.GONE);
            mModeNormal.setVisibility(View.VISIBLE);
        }else{
            mLayout_debug.setVisibility(View.VISIBLE);
            mModeNormal.setVisibility(View.GONE);
        }
    }

    /**
     * 使用默认配置，字体大小不随系统设置变化
     */
    @Override
    public Resources getResources() {
        // The configuration is reset to defaults on every call, so system font scale and similar
        // settings are not applied to this activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void mode_debug(View v){
        // Only an exact, case-sensitive match with the fixed string turns debug on; any other text
        // shows an error and keeps the activity open.
        if(mEditText.getText().toString().equals("DEBUG_PASSWORD")){
            SPUtils.getInstance().put("debug", true);
            ToastUtils.showToast("Turn to debug success!","type_success");
            AppUtils.clearUserInfo();
            SPUtils.getInstance().remove("bootCheckDate");
             finish();
        }else{
           ToastUtils.showToast("Password error!");
        }
    }

    public void debug_cancel(View v){
        finish();
    }

    /**
     * Unlike mode_debug, switching back to normal needs no password.
     */
    public void mode_normal(View v){
        SPUtils.getInstance().put("debug", false);
        ToastUtils.showToast("Turn to normal success!","type_success");
        // User info is cleared on every mode switch, in both directions.
        AppUtils.clearUserInfo();
        SPUtils.getInstance().remove("bootCheckDate");
        finish();
    }
}
