/*
 * Lets a new user register with a phone number, an SMS verification code and a password typed
 * twice. Tapping the code button checks the phone number and asks the app server to send a code.
 * On success a Handler runs a 120-second countdown that keeps that button disabled. Tapping
 * register validates the fields, locks the form through showProgress and posts the account to the
 * server; on success the user and phone number are saved and the device manager opens. An SMSSDK
 * event handler, registered in onCreate and removed in onDestroy, can also start the countdown or
 * the server registration from its callbacks.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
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
import com.ixdelor.aircleaner.mobile.net.UserInfo;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.ProgressGenerator;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

	private final static int SMS_COUNT_DOWN = 0X1;
	/**
	 * Seconds left before a new code may be requested; the handler counts it down and sets it back
	 * to 120 when it reaches zero.
	 */
	private int AUTH_SMS_COUNT = 120;
	private EditText mUserPhoneEt, mAuthCodeEt, mPasswdEt, mAgainPasswdEt;
	private Button mAuthCodeButton;
	private ActionProcessButton mRegisterButton;
	private ProgressGenerator mProgressGenerator;
	/**
	 * Created without a Looper argument, so it delivers messages on the thread that builds the
	 * activity, which is where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SMS_COUNT_DOWN:
				// Each message shows the current count, decrements it and schedules the next
				// message a second later. Trace: the first message shows "120 s" and leaves 119,
				// and the message that shows "1 s" leaves 0. The one after that, about 120 seconds
				// after the first, restores the label, resets the count and re-enables the button.
				if (AUTH_SMS_COUNT == 0) {
					mAuthCodeButton.setText(R.string.register_get_auth_code);
					AUTH_SMS_COUNT = 120;
					mAuthCodeButton.setEnabled(true);
				} else {
					mAuthCodeButton.setText((AUTH_SMS_COUNT--) + " s");
					sendEmptyMessageDelayed(SMS_COUNT_DOWN, 1000);
					mAuthCodeButton.setEnabled(false);
				}
				break;
			}
		};
	};

	private EventHandler mEventHandler = new EventHandler() {

		// result -1 is a completed SDK call; events: 1 supported countries,
		// 2 verification code sent, 3 verification code submitted
		@Override
		public void afterEvent(int event, int result, Object data) {
			// UI work is wrapped in runOnUiThread so it runs on the main thread whatever thread
			// the SDK calls back on; the countdown goes through mHandler instead.
			if (result == -1) {
				if (event == 1) {
					onCountryListGot((ArrayList<HashMap<String, Object>>) data);
				} else if (event == 2) {
					mHandler.sendEmptyMessage(SMS_COUNT_DOWN);
				} else if (event == 3) {
					Log.i("Test", "---> EVENT_SUBMIT_VERIFICATION_CODE");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs the same server registration as the register button, so a
							// confirmed code leads to the same save-and-navigate path.
							registerToServer();
						}
					});
				}
			} else {
				if (event == 2) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									R.string.register_sms_send_fail,
									Toast.LENGTH_SHORT).show();
						}
					});
				} else if (event == 3) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									R.string.register_auth_code_fail,
									Toast.LENGTH_SHORT).show();
							// Unlocks the form that showProgress disabled so the user can correct
							// the code and retry.
							disShowProgress();
						}
					});
				}
			}
		}

		@Override
		public void beforeEvent(int arg0, Object arg1) {

		}

		@Override
		public void onRegister() {

		}

		@Override
		public void onUnregister() {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SMSSDK.initSDK(this, AppUtils.SMSSDK_APPKEY, AppUtils.SMSSDK_APPSECRET);
		// Pairs with unregisterAllEventHandler in onDestroy, so SDK callbacks stop once the
		// activity is gone.
		SMSSDK.registerEventHandler(mEventHandler);
		setContentView(R.layout.register_layout);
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
		// Dropping pending countdown messages stops the self-rescheduling loop, which would
		// otherwise keep posting every second after the activity is destroyed.
		mHandler.removeMessages(SMS_COUNT_DOWN);
		SMSSDK.unregisterAllEventHandler();
	}

	private void initViews() {
		mUserPhoneEt = (EditText) findViewById(R.id.register_phone_et);
		mAuthCodeEt = (EditText) findViewById(R.id.auth_code_et);
		mPasswdEt = (EditText) findViewById(R.id.user_passwd_et);
		mAgainPasswdEt = (EditText) findViewById(R.id.passwd_again_et);
		mAuthCodeButton = (Button) findViewById(R.id.auth_code_button);
		mRegisterButton = (ActionProcessButton) findViewById(R.id.register_button);
		// Both buttons route through onClick, which tells them apart by view id.
		mAuthCodeButton.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		// In ENDLESS mode the setProgress(1) call in showProgress shows an indeterminate busy
		// animation instead of a percentage.
		mRegisterButton.setMode(ActionProcessButton.Mode.ENDLESS);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.register_button) {
			register();
		} else if (v.getId() == R.id.auth_code_button) {
			// The phone number is checked before any request, so an invalid number never reaches
			// the server; focus moves to that field.
			if (!AppUtils.checkPhoneNum(mUserPhoneEt.getText().toString())) {
				Toast.makeText(this, R.string.register_invalid_phone_num,
						Toast.LENGTH_SHORT).show();
				mUserPhoneEt.requestFocus();
			} else {
				getVerificationCode();
			}
		}
	}

	private void getVerificationCode() {
		String phone = mUserPhoneEt.getText().toString();
		AppServerManager server = AppServerManager
				.getInstance((AppApplication) getApplicationContext());
		server.smsVerify(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(Object datas) {
				ServerResultInfo info = (ServerResultInfo) datas;
				// Result code 0 starts the countdown, which disables the button; any other code
				// leaves the button enabled and shows the server's message.
				if (info.getResultCode() == 0) {
					mHandler.sendEmptyMessage(SMS_COUNT_DOWN);
				} else {
					Toast.makeText(getApplicationContext(),
							info.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void PostDataError(Object result) {
				// Errors with result code 5015 produce no toast; every other error shows the
				// server's message.
				if (((ServerResultInfo) result).getResultCode() != 5015)
					Toast.makeText(getApplicationContext(),
							((ServerResultInfo) result).getResultMessage(),
							Toast.LENGTH_SHORT).show();
			}
		}, phone, 1);
	}

	private void register() {
		// Checks run in this order, and only the first failing one shows its toast: all four
		// fields filled, valid phone number, password length, then both passwords equal. The form
		// is locked and the request sent only when all of them pass.
		if (StringUtils.isEmpty(mUserPhoneEt.getText().toString())
				|| StringUtils.isEmpty(mAuthCodeEt.getText().toString())
				|| StringUtils.isEmpty(mPasswdEt.getText().toString())
				|| StringUtils.isEmpty(mAgainPasswdEt.getText().toString())) {
			Toast.makeText(this, R.string.register_information_miss,
					Toast.LENGTH_SHORT).show();
		} else if (!AppUtils.checkPhoneNum(mUserPhoneEt.getText().toString())) {
			Toast.makeText(this, R.string.register_invalid_phone_num,
					Toast.LENGTH_SHORT).show();
			mUserPhoneEt.requestFocus();
		} else if (!AppUtils.checkPasswdLength(mPasswdEt.getText().toString())) {
			Toast.makeText(this, R.string.register_invalid_passwd,
					Toast.LENGTH_SHORT).show();
		} else if (!mPasswdEt
				.getText()
				.toString()
				.equals(mAgainPasswdEt.getText().toString().toString())) {
			Toast.makeText(this, R.string.register_different_passwd,
					Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			registerToServer();
		}
	}

	private void registerToServer() {
		final AppServerManager appServerManager = AppServerManager
				.getInstance((AppApplication) getApplicationContext());
		// Sends the phone, password and code as typed. The callback either leaves this screen on
		// success or unlocks the form on error.
		appServerManager.userRegister(mUserPhoneEt.getText().toString(),
				mPasswdEt.getText().toString(), mAuthCodeEt.getText()
						.toString(), new AppServerManager.PostDataCallback() {

					@Override
					public void PostDataSucc(Object datas) {
						UserInfo info = (UserInfo) datas;
						Log.i("Test", "--> " + info.toString());
						Toast.makeText(getApplicationContext(),
								R.string.register_success, Toast.LENGTH_SHORT)
								.show();
						// Stores the returned user and keeps the phone number under
						// "phone_number", which the settings screen reads back for display.
						appServerManager.saveUserInfo(info);
						AppConfig
								.getInstance((AppApplication) getApplication())
								.setConfig("phone_number",
										mUserPhoneEt.getText().toString());
						Intent intent = new Intent(RegisterActivity.this,
								DeviceManagerActivity.class);
						// CLEAR_TOP removes activities above an existing DeviceManagerActivity;
						// finishing with RESULT_OK then closes this screen so the caller sees
						// success.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						setResult(Activity.RESULT_OK);
						finish();
					}

					@Override
					public void PostDataError(Object result) {
						// Unlocks the form before deciding on the toast, so the user can retry
						// even when the message is suppressed for 5015.
						disShowProgress();
						if (((ServerResultInfo) result).getResultCode() != 5015)
							Toast.makeText(
									getApplicationContext(),
									((ServerResultInfo) result)
											.getResultMessage(),
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Disables every input and the code button while a registration is pending, so the values sent
	 * cannot change and no code request starts meanwhile.
	 */
	private void showProgress() {
		mUserPhoneEt.setEnabled(false);
		mAuthCodeEt.setEnabled(false);
		mPasswdEt.setEnabled(false);
		mAgainPasswdEt.setEnabled(false);
		mAuthCodeButton.setEnabled(false);
		mRegisterButton.setProgress(1);
	}

	/**
	 * Reverses showProgress. If a countdown is running, its next tick disables the code button
	 * again within a second.
	 */
	private void disShowProgress() {
		mUserPhoneEt.setEnabled(true);
		mAuthCodeEt.setEnabled(true);
		mPasswdEt.setEnabled(true);
		mAgainPasswdEt.setEnabled(true);
		mAuthCodeButton.setEnabled(true);
		mRegisterButton.setProgress(0);
	}

	@SuppressWarnings("unchecked")
	private void onCountryListGot(ArrayList<HashMap<String, Object>> countries) {
		// Only logs each country's zone and rule; nothing is stored or shown.
		for (HashMap<String, Object> country : countries) {
			String code = (String) country.get("zone");
			String rule = (String) country.get("rule");

			Log.i("Test", "code: " + code + "\n" + "rule: " + rule);
		}
	}

	@Override
	protected void OnLeftActionBarClick() {
		// The action bar's back button closes with RESULT_CANCELED, so a caller waiting for a
		// result can tell it from a completed registration.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void initActionBar() {
		setActionBarTitle(R.string.register_title);
		setActionBarLeftImage(R.drawable.ic_back);
	}
}
