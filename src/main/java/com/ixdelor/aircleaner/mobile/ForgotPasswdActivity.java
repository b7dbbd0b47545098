/*
 * Resets an account password from a phone number, an SMS code and a new password typed twice. The
 * code button asks AppServerManager.smsVerify to send a code, and the main button validates the
 * form and calls updatePasswd. A 120-second countdown run by mHandler keeps the code button
 * disabled between requests. While the update is in flight, every input is disabled and the button
 * animates. onCreate initialises SMSSDK and registers mEventHandler, whose events can also start
 * the countdown or submit the update. onDestroy unregisters the handler and drops pending
 * countdown ticks.
 */
package com.ixdelor.aircleaner.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dd.processbutton.iml.ActionProcessButton;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.ProgressGenerator;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ForgotPasswdActivity extends BaseActivity{

    private EditText mUserPhoneEt;
    private EditText mAuthCodeEt;
    private EditText mPasswdEt;
    private EditText mAgainPasswdEt;
    private Button mAuthCodeButton;
    private ProgressGenerator mProgressGenerator;
    private ActionProcessButton mRegisterButton;
    /**
     * Seconds left on the countdown. The handler decrements it once per tick and resets it to 120
     * when it reaches zero.
     */
    private int AUTH_SMS_COUNT = 120;
    private static final int SMS_COUNT_DOWN = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMSSDK.initSDK(this, AppUtils.SMSSDK_APPKEY, AppUtils.SMSSDK_APPSECRET);
        // Registration works here because mEventHandler is a field and is already built when
        // onCreate runs.
        SMSSDK.registerEventHandler(mEventHandler);
        
        setContentView(R.layout.retrieve_passwd_layout);
        initActionBar();
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pending countdown ticks are removed so the handler does not update the button after the
    	// screen is gone.
    	mHandler.removeMessages(SMS_COUNT_DOWN);
    	SMSSDK.unregisterAllEventHandler();
    }
    
    private void initViews() {
    	mUserPhoneEt = (EditText) findViewById(R.id.register_phone_et);
    	mAuthCodeEt = (EditText) findViewById(R.id.auth_code_et);
    	mPasswdEt = (EditText) findViewById(R.id.user_passwd_et);
    	mAgainPasswdEt = (EditText) findViewById(R.id.passwd_again_et);
    	mAuthCodeButton = (Button) findViewById(R.id.auth_code_button);
    	
    	mAuthCodeButton.setOnClickListener(this);
    	mRegisterButton = (ActionProcessButton) findViewById(R.id.register_button);
    	mRegisterButton.setOnClickListener(this);
    	mRegisterButton.setMode(ActionProcessButton.Mode.ENDLESS);
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	if(v.getId() == R.id.register_button) {
    		register();
    	}else if(v.getId() == R.id.auth_code_button) {
    		// The phone format is checked before any request is made. The code button then stays
    		// disabled until the server answers or the countdown ends.
    		if(AppUtils.checkPhoneNum(mUserPhoneEt.getText().toString())==false) {
    			Toast.makeText(this, R.string.register_invalid_phone_num, 0).show();
    			mUserPhoneEt.requestFocus();
    			return;
    		}
    		
    		mAuthCodeButton.setEnabled(false);
    		getVerificationCode();
    	}
    }
    
    private void getVerificationCode() {
    	String phone = mUserPhoneEt.getText().toString();
    	AppServerManager server = AppServerManager.getInstance((AppApplication)getApplicationContext());
    	server.smsVerify(new AppServerManager.PostDataCallback() {
			@Override
			public void PostDataSucc(Object datas) {
				ServerResultInfo info = (ServerResultInfo)datas;
				// Only result code 0 starts the countdown. Any other code re-enables the button so
				// the user can try again.
				if(info.getResultCode() ==0)
					mHandler.sendEmptyMessage(SMS_COUNT_DOWN);
				else {
					Toast.makeText(getApplicationContext(), R.string.register_sms_send_fail, 0).show();
					mAuthCodeButton.setEnabled(true);
				}
			}

			@Override
			public void PostDataError(Object result) {
				Toast.makeText(getApplicationContext(), R.string.register_sms_send_fail, 0).show();
				mAuthCodeButton.setEnabled(true);
			}
		}, phone, 2);
    }
    
    private void register() {
    	// The checks run in this order: a missing field, the phone format, the password length,
    	// then whether the two passwords match. The first failure shows a toast and stops.
    	if(StringUtils.isEmpty(mUserPhoneEt.getText().toString()) ||
    			StringUtils.isEmpty(mAuthCodeEt.getText().toString()) ||
    			StringUtils.isEmpty(mPasswdEt.getText().toString()) ||
    			StringUtils.isEmpty(mAgainPasswdEt.getText().toString())) {
    		Toast.makeText(this, R.string.register_information_miss, 0).show();
    		return;
    	}
    	
        if(AppUtils.checkPhoneNum(mUserPhoneEt.getText().toString())==false) {
            Toast.makeText(this, R.string.register_invalid_phone_num, 0).show();
            mUserPhoneEt.requestFocus();
            return;
        }
        
        if(AppUtils.checkPasswdLength(mPasswdEt.getText().toString())==false) {
            Toast.makeText(this, R.string.register_invalid_passwd, 0).show();
            return;
        }
        
        if(mPasswdEt.getText().toString().equals(mAgainPasswdEt.getText().toString())==false) {
            Toast.makeText(this, R.string.register_different_passwd, 0).show();
            return;
        }
        
        showProgress();
        registerToServer();
    }
    
    private void registerToServer() {
    	AppServerManager appServerManager = AppServerManager.getInstance((AppApplication)getApplicationContext());
    	appServerManager.updatePasswd(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(Object datas) {
				// Success closes the screen, so the inputs are not re-enabled.
				Toast.makeText(getApplicationContext(), R.string.update_pw_success, 0).show();
				finish();
			}

			@Override
			public void PostDataError(Object result) {
				disShowProgress();
				// The error object is cast to ServerResultInfo. The inputs are restored, and the
				// server's message is shown for every result code except 5015.
				if(((ServerResultInfo)result).getResultCode() != 5015)
					Toast.makeText(getApplicationContext(), ((ServerResultInfo)result).getResultMessage(), 0).show();
			}
		},
		mUserPhoneEt.getText().toString(), mPasswdEt.getText().toString(),
		mAuthCodeEt.getText().toString());
    }

    private void showProgress() {
    	mUserPhoneEt.setEnabled(false);
    	mAuthCodeEt.setEnabled(false);
    	mPasswdEt.setEnabled(false);
    	mAgainPasswdEt.setEnabled(false);
    	mAuthCodeButton.setEnabled(false);
    	// ENDLESS mode animates for any progress from 1 to 99; disShowProgress sets 0 to end it.
    	mRegisterButton.setProgress(1);
    }
    
    private void disShowProgress() {
    	mUserPhoneEt.setEnabled(true);
    	mAuthCodeEt.setEnabled(true);
    	mPasswdEt.setEnabled(true);
    	mAgainPasswdEt.setEnabled(true);
    	mAuthCodeButton.setEnabled(true);
    	mRegisterButton.setProgress(0);
    }
   
    private void initActionBar() {
    	setActionBarTitle(R.string.forgot_pw_title);
    	setActionBarLeftImage(R.drawable.ic_back);
    }
    
    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }
    
    /**
     * The handler serves as the countdown clock: each SMS_COUNT_DOWN message updates the button
     * and posts the next one a second later. Starting from 120, the button reads "120 s" down to
     * "1 s". The tick after that restores the label and re-enables the button.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case SMS_COUNT_DOWN:
    			if(AUTH_SMS_COUNT == 0) {
    				mAuthCodeButton.setText(R.string.register_get_auth_code);
    				AUTH_SMS_COUNT = 120;
    				mAuthCodeButton.setEnabled(true);
    			}else {
    				// The post-decrement shows the current value first. For example, a count of
    				// 120 displays "120 s" and leaves 119 for the next tick.
    				mAuthCodeButton.setText(AUTH_SMS_COUNT--+" s");
    				sendEmptyMessageDelayed(SMS_COUNT_DOWN, 1000);
    				mAuthCodeButton.setEnabled(false);
    			}
    			break;
    		}
    	}
    };
    
    private EventHandler mEventHandler = new EventHandler(){
        public void afterEvent(int event, int result, Object data) {
        	// UI work from these events goes through runOnUiThread or mHandler, so it runs on the
        	// main thread whichever thread delivers the event.
        	if (result == SMSSDK.RESULT_COMPLETE) {
            	if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//country list
            		onCountryListGot((ArrayList<HashMap<String, Object>>)data);
            	}else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            		// A verification code reported by the SDK starts the same countdown as a
            		// successful smsVerify call.
            		mHandler.sendEmptyMessage(SMS_COUNT_DOWN);
            		
            	}else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            		Log.i("Test", "---> EVENT_SUBMIT_VERIFICATION_CODE");
            		runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					registerToServer();
        				}
        			});
            	}
            }else {
            	if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            		runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				Toast.makeText(getApplicationContext(), R.string.register_sms_send_fail, 0).show();
            			}
            		});
            	}else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
    				runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
        					Toast.makeText(getApplicationContext(), R.string.register_auth_code_fail, 0).show();
        					// A rejected code re-enables the form so the user can correct it.
        					disShowProgress();
        				}
        			});
    			}
            }
        }
        public void beforeEvent(int event, Object data) {
        }
        public void onRegister() {
        }
        public void onUnregister() {
        }
    };
    
    private void onCountryListGot(ArrayList<HashMap<String, Object>> countries){
        // 解析国家列表
        for(HashMap<String, Object> country : countries){
            // Each country entry is read by its "zone" and "rule" keys, and the pair is logged.
            String code = (String) country.get("zone");
            String rule = (String) country.get("rule");
            Log.i("Test", "code: "+code+"\n"+"rule: "+rule);
        }
    }
}
