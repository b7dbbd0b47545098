/*
 * Runs at launch and restores the saved login state. It picks the server base address from a debug
 * preference and builds every endpoint URL from it, then fades in the splash view and routes to
 * the next screen. The endpoint paths are static fields of AppServerManager, so they are set here
 * before any later screen sends a request. When the 2-second fade ends, the debug screen is chosen
 * if the hidden key sequence was entered. Otherwise the device manager opens if a login is active,
 * and the login screen if not.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.PushUtils;

public class SplashActivity extends Activity {

	/**
	 * Expected view ids in order. nKeyPos indexes the next expected id and never goes past 2,
	 * because at position 2 a right press meets the left id and resets.
	 */
	private int[] mKeys = { R.id.bottom_right, R.id.bottom_right,
			R.id.bottom_left };
	private int nKeyPos = 0;
	private boolean bDebug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppServerManager appServerManager = AppServerManager
				.getInstance((AppApplication) getApplication());
		// Loads stored login data first, so isLogining reflects it when the animation ends.
		appServerManager.initLoginInfo();
		Log.d("Test", "debug: " + PushUtils.getBooleanPref(this, "ucheer", "debug", false));
		// The boolean debug preference chooses between two base addresses. Each path below is that
		// base plus a fixed suffix, so switching the flag redirects every request.
		if (PushUtils.getBooleanPref(this, "ucheer", "debug", false)) {
		   AppServerManager.AIRWASHER_DOMAIN = "http://203.0.113.10:81/Aircleaner/";	
		} else {
		   AppServerManager.AIRWASHER_DOMAIN = "http://203.0.113.20/Aircleaner/";
		}
		Log.d("Test", "AIRWASHER_DOMAIN: " + AppServerManager.AIRWASHER_DOMAIN);
		AppServerManager.AIRWASHER_UPGRADE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "upgrate/checkUpdate";
		AppServerManager.AIRWASHER_PROVINCE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getPro";
		AppServerManager.AIRWASHER_CITY_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getCity";
		AppServerManager.AIRWASHER_WEATHER_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getWeather";
		AppServerManager.AIRWASHER_COUNTY_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getCounty";
		AppServerManager.AIRWASHER_UPLOAD_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/upCollectData";
		AppServerManager.AIRWASHER_DEVICE_REGISTER_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/deviceInfo";
		AppServerManager.AIRWASHER_HISTORY_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHistoryWeaData";
		AppServerManager.AIRWASHER_HISTORY_IEQ_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHistoryIEQData";
		AppServerManager.AIRWASHER_GET_BOUND_DEVICE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/userGetBingDevice";
		AppServerManager.AIRWASHER_LOGIN_PAHT = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/login";
		AppServerManager.AIRWASHER_REGISTER_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/reg";
		AppServerManager.AIRWASHER_BIND_DEVICE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/bingDevice";
		AppServerManager.AIRWASHER_UNBIND_DEVICE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/cancelBingDevice";
		AppServerManager.AIRWASHER_GET_DEVICE_STATUS_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/deviceState";
		AppServerManager.AIRWASHER_GET_INDOOR_INFO_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHouseData";
		AppServerManager.AIRWASHER_BAIDU_PUSH_BIND_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "pushController/baiduPushUser";
		AppServerManager.AIRWASHER_SEND_CMD_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "pushController/SendCMD";
		AppServerManager.AIRWASHER_UPDATE_DEVICE_STATUS_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/upLoadDeviceState";
		AppServerManager.AIRWASHER_HISTORY_COMPARE_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHistoryCompare";
		AppServerManager.AIRWASHER_HISTORY_COMPARE_DAY_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHistoryCompareDay";
		AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "weatherController/getHistoryCompareWeek";
		AppServerManager.AIRWASHER_GET_CITY_AUTO_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/getCityByIP";
		AppServerManager.AIRWASHER_SMS_VERIFY_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/sms";
		AppServerManager.AIRWASHER_UPDATE_PASSWD_PATH = AppServerManager.AIRWASHER_DOMAIN
				+ "userController/edit";
		View view = View.inflate(this, R.layout.splash, null);
		setContentView(view);
		// Fades from 30% to full opacity over 2000 ms. This is also the window for entering the
		// hidden key sequence, because bDebug is read only when the animation ends.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				Class<?> goClass;
				// bDebug is checked first, so the hidden sequence overrides the login check.
				if (bDebug) {
					goClass = DebugActivity.class;
				} else if (appServerManager.isLogining()) {
					goClass = DeviceManagerActivity.class;
				} else {
					goClass = LoginActivity.class;
				}
				Intent intent = new Intent(getApplication(), goClass);
				startActivity(intent);
				// Finishing the splash keeps it out of the back stack.
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	// Hidden key sequence (right, right, left) that switches to the debug screen
	public void bottom_right(View v) {
		// Trace: a right press moves nKeyPos from 0 to 1, and a second right press moves it to 2.
		// A third right press finds the left id expected at index 2 and resets to 0.
		if (mKeys[nKeyPos] == v.getId()) {
			nKeyPos++;
		} else {
			nKeyPos = 0;
		}
	}

	public void bottom_left(View v) {
		// Arms debug only when both right presses came first (nKeyPos 2). Any left press, whether
		// it completes the sequence or not, resets the position.
		if (nKeyPos == mKeys.length - 1) {
			bDebug = true;
		}
		nKeyPos = 0;
	}
}
