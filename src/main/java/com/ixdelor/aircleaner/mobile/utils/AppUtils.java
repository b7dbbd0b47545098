/*
 * Static helpers for an Android air-cleaner app: regular-expression input checks, device and
 * network identity lookups, keyboard, status-bar and ringtone utilities, weather-icon and unit
 * formatting, and serial-number classification that drives fan-speed conversion. The stateful part
 * centres on the AppCacheInfo singleton. initAppCacheInfo fills it at start-up from SPUtils
 * preferences and from objects saved through AppServerManager. The city, device and login helpers
 * later change it and write each change back under the same keys. addToLocalCityList does nothing
 * until initAppCacheInfo has placed a city list there, so start-up initialisation comes first;
 * per-serial HEPA entries live in their own preferences file.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.LocationClientOption;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.activity.WebActivity;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.model.AirCleanQuantityInfo;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityAllInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.CityResult;
import com.ixdelor.aircleaner.mobile.model.DayWeatherResult;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceBindResult;
import com.ixdelor.aircleaner.mobile.model.DeviceTypeResult;
import com.ixdelor.aircleaner.mobile.model.LocalAirPar;
import com.ixdelor.aircleaner.mobile.model.LocalCityResult;
import com.ixdelor.aircleaner.mobile.model.PopularCityResult;
import com.ixdelor.aircleaner.mobile.model.ThinkPageWeatherInfo;
import com.ixdelor.aircleaner.mobile.model.WeatherCompareList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils {
	public static final boolean DEBUG_LOG = true;
	public static final String DEBUG_TAG = "TaiHe_Wrist";
	public static final int UPGRADE_MOBILE = 1;
	public static final int UPGRADE_DEVICE = 3;
	public static final int UPGRADE_FIRMWARE = 6;
	public static final int UPGRADE_BOOTLOADER = 7;
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	public static final int HEART_RATE_SPORT = 120; // 运动心跳率
	public static final int HEART_RATE_MAX = 100; // 正常心跳率
	public static final int HEART_RATE_MIN = 60; // 心跳不可以低于60
	public static final int FILE_TYPE_FONT = 0x20; // 字库
	public static final int FILE_TYPE_PICTURE = 0x21; // 图片库
	public static final int FILE_TYPE_BOOTLOADER = 0xfa; // bootLoad文件
	public static final int FILE_TYPE_FIRMWARE = 0xfe; // 固件升级

	// SMSSDK
	 public static String SMSSDK_APPKEY = "YOUR_SMSSDK_APPKEY";
	 public static String SMSSDK_APPSECRET = "YOUR_SMSSDK_APPSECRET";


	/**
	 * The private constructor keeps callers from creating instances; the static helpers are
	 * reached through the class itself.
	 */
	private AppUtils() {
	}

	/**
	 * 获取hasExternalCacheDir
	 * 
	 * @return boolean
	 */
	public static boolean hasExternalCacheDir() {
		// True on API level 8 (FROYO) and above, the level from which Context.getExternalCacheDir
		// is available.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	}

	/**
	 * 获取配置文件的缓存路径
	 * 
	 * @param context
	 * @param FilePathPrefix
	 * @return String
	 * */
	public static String getAppConfigFilePath(Context context, String FilePathPrefix) {
		// The internal cache directory is the fallback. The external cache replaces it only when
		// storage is mounted and getExternalCacheDir returns a directory, since that call can
		// yield null. The directory itself is not created here; the result is the chosen cache
		// root, a separator, then the prefix.
		String appCachePath = context.getCacheDir().getAbsolutePath() + File.separator + FilePathPrefix;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context.getExternalCacheDir() != null) {
			appCachePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + FilePathPrefix;
		}
		LogUtils.v("appCachePath:" + appCachePath);
		return appCachePath;
	}

	/**
	 * 判断手机号码是否有效
	 * 
	 * @param num
	 * @return boolean
	 */
	public static boolean checkPhoneNum(String num) {
		boolean flag = false;
		try {
			// Matches exactly eleven digits: a leading 1, a second digit from 3, 4, 5, 7 or 8,
			// then nine more. "13812345678" passes and "12812345678" fails. A null input makes
			// Pattern.matcher throw, which the catch turns into false.
			String check = "^1(3|5|7|8|4)\\d{9}";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(num);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断Email
	 * 
	 * @param email
	 * @return boolean
	 */
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断Password
	 * 
	 * @param password
	 * @return boolean
	 */
	public static boolean checkPasswd(String password) {
		boolean flag = false;
		try {
			// The two lookaheads reject strings made only of digits or only of letters, so a
			// password must mix both and be 6 to 10 ASCII alphanumerics. "abc123" passes; "123456"
			// and "abcdef" fail, and "abc123def45" fails on length. Null is caught and gives
			// false.
			String check = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,10}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(password);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断Password length
	 * 
	 * @param password
	 * @return boolean
	 */
	public static boolean checkPasswdLength(String password) {
		boolean flag = false;
		try {
			// Only the character set and a length of 6 to 15 are checked, so "123456" passes here
			// although checkPasswd rejects it.
			String check = "^[0-9A-Za-z]{6,15}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(password);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断Nick Name
	 * 
	 * @param nickname
	 * @return boolean
	 */
	public static boolean checkNickName(String nickname) {
		boolean flag = false;
		try {
			// matches() needs the whole string to consist of ASCII letters, digits or CJK
			// ideographs in U+4E00 to U+9FA5, with at least one character. An empty string, a
			// space or punctuation gives false.
			String check = "([a-z]|[A-Z]|[0-9]|[\\u4e00-\\u9fa5])+";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(nickname);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public static boolean checkEmailFit(String src) {
		boolean isFit = false;
		// Splitting on the escaped bar yields five words. The result is true when src contains any
		// of them, case-sensitively apart from the separate Gmail and gmail entries. A null src
		// throws NullPointerException because nothing here catches it.
		String[] unfitStr = "邮箱|邮件|Gmail|gmail|email".split("\\|");

		for (String unfit : unfitStr) {
			if (src.contains(unfit)) {
				isFit = true;
				break;
			}
		}

		return isFit;
	}

	/**
	 * 判断字符串中是否含有邮箱相关字样
	 * 
	 * @param email
	 * @return boolean
	 */
	public static boolean checkEmailFitRegex(String email) {
		boolean flag = false;
		try {
			// The negative lookahead matches only strings containing none of the words, so a
			// failed match means a word was found and the method returns true. "my gmail box"
			// gives true and "hello" gives false; a null input is caught as false.
			String check = "^(?!.*(邮箱|邮件|[Gg]mail|email)).*$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			if (!matcher.matches()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 给系统发送按键通知
	 * 
	 * @param context
	 * @param keyCode
	 */
	public static void simulatMediaKeyEvent(Context context, int keyCode) {
		// Both events share one timestamp and are sent as ordered ACTION_MEDIA_BUTTON broadcasts,
		// the down event first and then the up event. Receivers therefore see one complete press
		// of keyCode.
		long eventtime = SystemClock.uptimeMillis();

		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0);
		downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
		context.sendOrderedBroadcast(downIntent, null);

		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, keyCode, 0);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
		context.sendOrderedBroadcast(upIntent, null);
	}

	/**
	 * getDefaultRingtoneUri
	 * 
	 * @param ctx
	 * @param type
	 * @return
	 */
	public static Uri getDefaultRingtoneUri(Context ctx, int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(ctx, type);
	}

	/**
	 * getDefaultRingtone
	 * 
	 * @param ctx
	 * @param type
	 * @return
	 */
	public Ringtone getDefaultRingtone(Context ctx, int type) {
		// Looks up the current default URI for the RingtoneManager type and wraps it in a Ringtone
		// without starting playback.
		return RingtoneManager.getRingtone(ctx, RingtoneManager.getActualDefaultRingtoneUri(ctx, type));
	}

	/**
	 * 播放默认铃声
	 * 
	 * @param ctx
	 * @param type
	 */
	public static void PlayRingTone(Context ctx, int type) {
		// MediaPlayer.create returns null when the URI cannot be prepared, for instance when no
		// default is set, and then nothing is played.
		MediaPlayer mMediaPlayer = MediaPlayer.create(ctx, getDefaultRingtoneUri(ctx, type));
		if (mMediaPlayer == null) {
			return;
		}
		// Looping is turned off so playback can reach its end. The completion listener is the only
		// place the player is released, so each call's player frees itself after one play.
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}

	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Returns true only when v is an EditText and the touch lies outside its rectangle;
			// any other view, or null, gives false. The bounds are exclusive: for an EditText at
			// (100, 200) sized 300 by 80, a touch at (150, 250) gives false, while (50, 250) or
			// exactly (100, 250) give true.
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 * @param im
	 */
	public static void hideSoftInput(IBinder token, InputMethodManager im) {
		// The call is skipped for a null token, so im is only needed when a token is given.
		// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
		if (token != null) {
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * 获取meta标签的值
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// Returns null for a null context or key, an unknown package, a manifest without
		// meta-data, or an absent key; the NameNotFoundException is swallowed for that reason. A
		// meta value that is not a string, such as a number, also comes back null from
		// Bundle.getString.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * getDisplayIntervalTime
	 * 
	 * @param context
	 * @param time1
	 * @param time2
	 * @return
	 */

	public static String getDisplayIntervalTime(Context context, String time1, String time2) {
		StringBuilder displayTime = new StringBuilder();
		// The absolute offset from TimeUtils.getOffsetTimes is treated as milliseconds and cut to
		// whole minutes, then hours, then days. Each unit shows only its remainder and is skipped
		// when zero. 1565 minutes make 26 hours and 1 day, so the text reads 1 day, 2 hours, 5
		// minutes in the localized units; under one minute the result is empty.
		long time_cha_min = Math.abs(TimeUtils.getOffsetTimes(time1, time2)) / 1000 / 60;
		long time_cha_hour = time_cha_min / 60;
		long time_cha_day = time_cha_hour / 24;
		/*****************天、小时、分******************/
		if (time_cha_day > 0) {
			displayTime.append(time_cha_day);
			displayTime.append(context.getResources().getString(R.string.time_units_day));
		}
		if (time_cha_hour % 24 > 0) {
			displayTime.append(time_cha_hour % 24);
			displayTime.append(context.getResources().getString(R.string.time_units_hour));
		}
		if (time_cha_min % 60 > 0) {
			displayTime.append(time_cha_min % 60);
			displayTime.append(context.getResources().getString(R.string.time_units_min));
		}
		return displayTime.toString();
	}

	public static String getDisplayIntervalTime(String time1, String time2) {
		StringBuilder displayTime = new StringBuilder();
		// Same arithmetic as the localized version, but with fixed suffixes: 1565 minutes become
		// "1d2h5'", exactly 24 hours becomes "1d", and 90 seconds becomes "1'".
		long time_cha_min = Math.abs(TimeUtils.getOffsetTimes(time1, time2)) / 1000 / 60;
		long time_cha_hour = time_cha_min / 60;
		long time_cha_day = time_cha_hour / 24;
		/*****************天、小时、分******************/
		if (time_cha_day > 0) {
			displayTime.append(time_cha_day);
			displayTime.append("d");
		}
		if (time_cha_hour % 24 > 0) {
			displayTime.append(time_cha_hour % 24);
			displayTime.append("h");
		}
		if (time_cha_min % 60 > 0) {
			displayTime.append(time_cha_min % 60);
			displayTime.append("'");
		}
		return displayTime.toString();
	}

	/**
	 * getCacheMapViewFilePath
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getCacheMapViewFilePath(Context context, String fileName) {
		// Creates the App_WeatherImage cache directory and an empty file named fileName when they
		// are missing. The path is returned even when createNewFile failed; that failure is only
		// printed.
		String configPath = AppUtils.getAppConfigFilePath(context, "App_WeatherImage");
		File configFile = new File(configPath);
		if (!configFile.exists()) {
			configFile.mkdirs();
		}
		File newConfigFile = new File(configPath + File.separator + fileName);
		if (!newConfigFile.exists()) {
			try {
				newConfigFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newConfigFile.getPath();
	}

	/**
	 * getPackageInfo
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		// The lookup asks for no optional flags, so only the basic package fields are filled in.
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// case pi == null
		if (pi != null) {
			return pi;
		}

		// Never returns null. On NameNotFoundException an empty PackageInfo comes back, with
		// versionName null and versionCode 0, so callers skip the null check but must handle the
		// empty fields.
		return new PackageInfo();
	}

	/**
	 * getDeviceInfo
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		try {
			// Builds JSON with the keys "mac" and "device_id". The id falls back from the
			// telephony device id to the Wi-Fi MAC, then to Settings.Secure.ANDROID_ID, each time
			// the earlier value is empty. Any exception on the way, such as a missing permission
			// for getDeviceId, is printed and the method returns null.
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (StringUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (StringUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 检查是否有虚拟按键
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// The framework resource config_showNavigationBar gives the default answer. An id of 0
		// means the resource is absent, and the answer stays false.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			// android.os.SystemProperties is a hidden class, so it is reached by reflection. A
			// qemu.hw.mainkeys value of "1" forces no navigation bar and "0" forces one. Any other
			// value keeps the resource answer, and a reflection failure is ignored in the same
			// way.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			
		}
		return hasNavigationBar;
	}

	/**
	 * 根据用户手机信息获取唯一的UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getMyUUID(Context context) {
		// The id is computed once and kept in the "phone_info" preferences under "device_id".
		// Later calls return the stored value unchanged, even if the phone or SIM values have
		// changed.
		final SharedPreferences prefs = context.getSharedPreferences("phone_info", Context.MODE_PRIVATE);

		String id = prefs.getString("device_id", null);

		if (id != null) {
			// Use the id previously computed and stored in the prefs file
			return id;

		} else {

			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			// The "" prefix turns a null value into the text "null", so hashCode never fails. In
			// the UUID, the high 64 bits are the hash of androidId widened to long. The low 64
			// bits place the device id hash in the upper half and OR in the SIM serial hash.
			final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// Combine android id, device id and SIM serial into one UUID
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			id = deviceUuid.toString();

			// Write the value out to the prefs file
			prefs.edit().putString("device_id", id).commit();

			return id;
		}
	}

	/**
	 * getUniquePsuedoID : 获取uuid
	 * 
	 * @return
	 */
	public static String getUniquePsuedoID() {
		// The ID is based solely on the Android device build information,
		// so collisions can happen.
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		// The short id built above is "35" followed by thirteen digits, each the length modulo 10
		// of one Build field; a BOARD value seven characters long contributes 7. The same hardware
		// and build give the same digits, so the result is stable but can repeat across devices.
		String serial = null;
		try {
			// Build.SERIAL is read by reflection. A missing field, a null value or a failing read
			// ends in the catch, which substitutes the fixed text "serial". The short id's hash
			// fills the high bits and the serial's hash the low bits, and since every input is a
			// build constant, repeated calls return the same string.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// String needs to be initialized
			serial = "serial"; // some value
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	/* 隐藏电话号码中间四位 */
	public static final String getSecretPhoneNum(String num) {
		// Keeps the first three and last four digits of the first eleven-digit match and masks the
		// middle four: "13812345678" becomes "138****5678". A string without such a run comes back
		// unchanged, and a null argument throws.
		return num.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	public static final void goToWebActivity(Context context, String url, String title) {
		Intent webIntent = new Intent(context, WebActivity.class);
		webIntent.putExtra("extra_web_url", url);
		webIntent.putExtra("extra_web_title", title);
		context.startActivity(webIntent);
	}

	public static int getJiaQuanLevel(String jiaquanhChongStr) {
		// The reading is parsed as a float and bucketed: up to 0.06 is level 0, above 0.06 up to
		// 0.1 is level 1, and anything higher is level 2. "0.08" and "0.1" both give 1. Text that
		// is not a number throws NumberFormatException, and null throws NullPointerException.
		float jiaquanhChong = Float.parseFloat(jiaquanhChongStr);
		int level = 0;
		if (jiaquanhChong <= 0.06F) {
			level = 0;
		} else if (jiaquanhChong <= 0.1F) {
			level = 1;
		} else {
			level = 2;
		}
		return level;
	}

	
	public static int[] getJiaQuanXinXin(Context context ,int array) {
		// Copies each entry's resource id out of the typed-array resource; an entry that is not a
		// resource reference becomes 0. recycle hands the TypedArray back to the framework, so
		// every read has to come before it.
		TypedArray icons = context.getResources().obtainTypedArray(array);
		int len = icons.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = icons.getResourceId(i, 0);
		}
		icons.recycle();
		return resIds;
	}
	

	
	public static int getWeatherResource(String weatherStr, boolean isSmall) {
		int weatherRescourse = 0;
		// 获取当前时间 判断18:00 -6:00
		boolean isNight = false;
		// Night is decided from the device clock at call time: hours 18 to 23 and 0 to 6 count as
		// night, so 06:30 is still night and 07:00 is day. Only the large icons for clear, partly
		// cloudy and mostly cloudy have night variants; every small icon and every other condition
		// ignores the time.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if ((hour >= 18 && hour <= 24) || (hour >= 0 && hour <= 6)) {
			isNight = true;
		}
		// Conditions are matched by exact Chinese text. "晴" at 20:00 gives ic_sunny_night_big when
		// isSmall is false and ic_sunny_small when it is true. The two sandstorm texts share one
		// icon pair, and a null weatherStr throws NullPointerException.
		if (weatherStr.equals("晴")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_sunny_small;
			} else {
				if (isNight) {
					weatherRescourse = R.drawable.ic_sunny_night_big;
				} else {
					weatherRescourse = R.drawable.ic_sunny_big;
				}

			}
		} else if (weatherStr.equals("多云")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_cloudy_small;
			} else {
				weatherRescourse = R.drawable.ic_cloudy_big;
			}
		} else if (weatherStr.equals("晴间多云")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_partly_cloudy_small;
			} else {
				if (isNight) {
					weatherRescourse = R.drawable.ic_partly_cloudy_night_big;
				} else {
					weatherRescourse = R.drawable.ic_partly_cloudy_big;
				}
			}
		} else if (weatherStr.equals("大部多云")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_mostly_claoudy_small;
			} else {
				if (isNight) {
					weatherRescourse = R.drawable.ic_mostly_claoudy_night_big;
				} else {
					weatherRescourse = R.drawable.ic_mostly_claoudy_big;
				}
			}
		} else if (weatherStr.equals("阴")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_overrcast_small;
			} else {
				weatherRescourse = R.drawable.ic_overrcast_big;
			}
		} else if (weatherStr.equals("阵雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_shower_small;
			} else {
				weatherRescourse = R.drawable.ic_shower_big;
			}
		} else if (weatherStr.equals("雷阵雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_thundershower_small;
			} else {
				weatherRescourse = R.drawable.ic_thundershower_big;
			}
		} else if (weatherStr.equals("雷阵雨伴有冰雹")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_thundershower_with_hail_small;
			} else {
				weatherRescourse = R.drawable.ic_thundershower_with_hail_big;
			}
		} else if (weatherStr.equals("小雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_light_rain_small;
			} else {
				weatherRescourse = R.drawable.ic_light_rain_big;
			}
		} else if (weatherStr.equals("中雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_moderate_rain_small;
			} else {
				weatherRescourse = R.drawable.ic_moderate_rain_big;
			}
		} else if (weatherStr.equals("大雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_heavy_rain_small;
			} else {
				weatherRescourse = R.drawable.ic_heavy_rain_big;
			}
		} else if (weatherStr.equals("暴雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_stom_small;
			} else {
				weatherRescourse = R.drawable.ic_stom_big;
			}
		} else if (weatherStr.equals("大暴雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_heavy_stom_small;
			} else {
				weatherRescourse = R.drawable.ic_heavy_stom_big;
			}
		} else if (weatherStr.equals("特大暴雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_severe_stom_small;
			} else {
				weatherRescourse = R.drawable.ic_severe_stom_big;
			}
		} else if (weatherStr.equals("冻雨")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_ice_rain_small;
			} else {
				weatherRescourse = R.drawable.ic_ice_rain_big;
			}
		} else if (weatherStr.equals("雨夹雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_sleet_small;
			} else {
				weatherRescourse = R.drawable.ic_sleet_big;
			}
		} else if (weatherStr.equals("阵雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_snow_flurry_small;
			} else {
				weatherRescourse = R.drawable.ic_snow_flurry_big;
			}
		} else if (weatherStr.equals("小雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_light_snow_small;
			} else {
				weatherRescourse = R.drawable.ic_light_snow_big;
			}
		} else if (weatherStr.equals("中雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_moderate_snow_small;
			} else {
				weatherRescourse = R.drawable.ic_moderate_snow_big;
			}
		} else if (weatherStr.equals("大雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_heavy_snow_small;
			} else {
				weatherRescourse = R.drawable.ic_heavy_snow_big;
			}
		} else if (weatherStr.equals("暴雪")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_snowstom_small;
			} else {
				weatherRescourse = R.drawable.ic_snowstom_big;
			}
		} else if (weatherStr.equals("浮尘")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_dust_small;
			} else {
				weatherRescourse = R.drawable.ic_dust_big;
			}
		} else if (weatherStr.equals("扬沙")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_sand_small;
			} else {
				weatherRescourse = R.drawable.ic_sand_big;
			}
		} else if (weatherStr.equals("沙尘暴") || weatherStr.equals("强沙尘暴")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_sandstorm_small;
			} else {
				weatherRescourse = R.drawable.ic_sandstorm_big;
			}
		} else if (weatherStr.equals("雾")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_foggy_small;
			} else {
				weatherRescourse = R.drawable.ic_foggy_big;
			}
		} else if (weatherStr.equals("霾")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_haze_small;
			} else {
				weatherRescourse = R.drawable.ic_haze_big;
			}
		} else if (weatherStr.equals("风")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_windy_small;
			} else {
				weatherRescourse = R.drawable.ic_windy_big;
			}
		} else if (weatherStr.equals("大风")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_blustery_small;
			} else {
				weatherRescourse = R.drawable.ic_blustery_big;
			}
		} else if (weatherStr.equals("飓风")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_humicane_small;
			} else {
				weatherRescourse = R.drawable.ic_humicane_big;
			}
		} else if (weatherStr.equals("热带风暴")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_tropical_stom_small;
			} else {
				weatherRescourse = R.drawable.ic_tropical_stom_big;
			}
		} else if (weatherStr.equals("龙卷风")) {
			if (isSmall) {
				weatherRescourse = R.drawable.ic_tomado_small;
			} else {
				weatherRescourse = R.drawable.ic_tomado_big;
			}
		}

		// 0 is returned for text that matches none of the conditions. Since 0 is never a valid
		// resource id, callers have to test for it before using the result as an image.
		return weatherRescourse;
	}

	public static List<CityInfo> getSingleCityList(CityResult.ObjEntity objEntity, int index) {
		List<CityInfo> result = null;
		// Index 0 selects getA, 1 selects getB, and so on up to 25 for getZ. Any other index, such
		// as -1 or 26, leaves the result null, and a getter can itself return null.
		switch (index) {
		case 0:
			result = objEntity.getA();
			break;
		case 1:
			result = objEntity.getB();
			break;
		case 2:
			result = objEntity.getC();
			break;
		case 3:
			result = objEntity.getD();
			break;
		case 4:
			result = objEntity.getE();
			break;
		case 5:
			result = objEntity.getF();
			break;
		case 6:
			result = objEntity.getG();
			break;
		case 7:
			result = objEntity.getH();
			break;
		case 8:
			result = objEntity.getI();
			break;
		case 9:
			result = objEntity.getJ();
			break;
		case 10:
			result = objEntity.getK();
			break;
		case 11:
			result = objEntity.getL();
			break;
		case 12:
			result = objEntity.getM();
			break;
		case 13:
			result = objEntity.getN();
			break;
		case 14:
			result = objEntity.getO();
			break;
		case 15:
			result = objEntity.getP();
			break;
		case 16:
			result = objEntity.getQ();
			break;
		case 17:
			result = objEntity.getR();
			break;
		case 18:
			result = objEntity.getS();
			break;
		case 19:
			result = objEntity.getT();
			break;
		case 20:
			result = objEntity.getU();
			break;
		case 21:
			result = objEntity.getV();
			break;
		case 22:
			result = objEntity.getW();
			break;
		case 23:
			result = objEntity.getX();
			break;
		case 24:
			result = objEntity.getY();
			break;
		case 25:
			result = objEntity.getZ();
			break;
		}
		return result;
	}

	/**
	 * 获取百度定位的通用参数
	 * 
	 * @return
	 */
	public static LocationClientOption getCommonLocationOption() {
		// Each call returns a new option object, so one caller's changes never reach another's.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");
		option.setScanSpan(0);// 0即仅定位一次
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setIsNeedLocationDescribe(true);// 设置需要地址描述
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时按照1S/1次频率输出GPS结果
		option.setNeedDeviceDirect(true);// 设置需要设备方向
		return option;
	}

	/**
	 * 设置系统状态栏颜色
	 * 
	 * @param activity
	 * @param color
	 *            状态栏颜色的资源id
	 */
	public static void initSystemBar(Activity activity, int color) {
		// The translucent flag needs API 19, so it is only set from KITKAT on. The tint manager is
		// created and enabled on every version, and color is read as a resource id, not as a color
		// value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(color);
	}

	@TargetApi(19)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		// Sets or clears only FLAG_TRANSLUCENT_STATUS, so every other window flag stays as it was.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Editing the returned parameters alone does not update the window, so they are passed
		// back through setAttributes.
		win.setAttributes(winParams);
	}

	/**
	 * 根据搜索条件匹配本地城市信息
	 * 
	 * @param singleCityList
	 * @param searchStr
	 * @return
	 */
	public static List<CityInfo> getCityListFromLocal(List<CityInfo> singleCityList, String searchStr) {
		// Keeps entries whose type is 0, whose flag is 3 and whose name contains searchStr. An
		// empty searchStr matches every such entry, because every string contains the empty
		// string. A null or empty input list returns null, not an empty list, so callers must
		// handle both null and an empty result.
		List<CityInfo> result = new ArrayList<CityInfo>();
		if (singleCityList != null && singleCityList.size() > 0) {
			for(int index=0; index<singleCityList.size(); index++){
				CityInfo info = singleCityList.get(index);
				String infoName = info.getName();
				int type = info.getType();
				int flag = info.getFlag();
				
				// The type and flag tests come first, so getName is only used for entries that
				// already qualify; a null name in such an entry throws.
				if(type == 0 && flag == 3 && infoName.contains(searchStr)){
					result.add(info);
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * initAppCacheInfo
	 * 
	 * @param context
	 */
	public static void initAppCacheInfo(Context context) {
		// Runs in one of two modes chosen by the "user_first_in" preference. On the first run,
		// saved data is carried across a full data clean; later runs only reload it. Both modes
		// first restore the debug flag, the phone UUID and the login state from SPUtils into
		// AppCacheInfo.
		LogUtils.v("initAppCacheInfo start");
		// 数据初始化
		boolean mDebug = (boolean) SPUtils.getInstance().get("debug", false);
		String mUUID = (String) SPUtils.getInstance().get("phone_uuid", "");
		String mLoginUserId = (String) SPUtils.getInstance().get("user.id", "");
		String mPhoneNumber = (String) SPUtils.getInstance().get("phone_number", "");
		if (mDebug) {
			AppCacheInfo.getInstance().setDebug(true);
		}
		// An empty stored UUID is replaced by getUniquePsuedoID. That value comes only from build
		// constants, so the same one returns on each start, although later runs do not store it.
		if (!StringUtils.isEmpty(mUUID)) {
			AppCacheInfo.getInstance().setPhoneUUID(mUUID);
		} else {
			AppCacheInfo.getInstance().setPhoneUUID(getUniquePsuedoID());
		}
		// Login counts as present when either the user id or the phone number is stored, and both
		// values are copied even if one is empty. Otherwise both are reset to empty strings.
		if (!StringUtils.isEmpty(mLoginUserId) || !StringUtils.isEmpty(mPhoneNumber)) {
			AppCacheInfo.getInstance().setIsLogin(true);
			AppCacheInfo.getInstance().setLoginUserId(mLoginUserId);
			AppCacheInfo.getInstance().setLoginUserPhone(mPhoneNumber);
		} else {
			AppCacheInfo.getInstance().setIsLogin(false);
			AppCacheInfo.getInstance().setLoginUserId("");
			AppCacheInfo.getInstance().setLoginUserPhone("");
		}
		// Defaults to true, so a missing key counts as a first run.
		boolean isFirstIn = (boolean) SPUtils.getInstance().get("user_first_in", true);
		if (isFirstIn) {
			// Every value worth keeping is read into memory, using the two-argument readObject,
			// before the data clean below. Everything still held in AppCacheInfo is then written
			// back after the clean.
			CityAllInfo mCityAllInfo = (CityAllInfo) AppServerManager.getInstance().readObject(
					"user_city_list_all", "user_city_list_all");
			LocalCityResult currLocalCityList = (LocalCityResult) AppServerManager.getInstance().readObject(
					"user_city_list", "user_city_list");
			CityInfo currCitySelect = (CityInfo) AppServerManager.getInstance().readObject(
					"user_city_current", "user_city_current");
			PopularCityResult mCurrPopularCityResult = (PopularCityResult) AppServerManager.getInstance().readObject(
					"user_popularcity_list", "user_popularcity_list");
			Device mCurrDevice = (Device) AppServerManager.getInstance().readObject(
					"user_device_current", "user_device_current");
			DeviceBindResult currDeviceList = (DeviceBindResult) AppServerManager.getInstance().readObject(
					"user_device_list", "user_device_list");
			LocalAirPar mLocalAirPar = (LocalAirPar) AppServerManager.getInstance().readObject(
					"user_indoorinfo_current", "user_indoorinfo_current");
			if (mCityAllInfo != null) {
				AppCacheInfo.getInstance().setmCityAllInfo(mCityAllInfo);
				LogUtils.v("AppCacheInfo.mCityAllInfo(size) old:"+AppCacheInfo.getInstance().getmCityAllInfo().getCityInfoList().size());
			}
			// The city list is never left empty. Without a saved list, one default city with type
			// 0 and flag 3 is used, the same type and flag that getCityListFromLocal keeps. The
			// current city is not set from this default.
			List<CityInfo> localCityList = new ArrayList<CityInfo>();
			if (currLocalCityList != null && currLocalCityList.getLocalCityList() != null && currLocalCityList.getLocalCityList().size() > 0) {
				localCityList = currLocalCityList.getLocalCityList();
			} else {
				CityInfo mCityInfo = new CityInfo();
				mCityInfo.setName("杭州");
				mCityInfo.setId("WTMKQ069CCJ7");
				mCityInfo.setType(0);
				mCityInfo.setFlag(3);
				localCityList.add(mCityInfo);
			}
			AppCacheInfo.getInstance().setmCurrLocalCityList(localCityList);
			LogUtils.v("AppCacheInfo.mCurrLocalCityList(size) old:"+AppCacheInfo.getInstance().getmCurrLocalCityList().size());
			if (currCitySelect != null) {
				AppCacheInfo.getInstance().setmCurrLocalCity(currCitySelect);
				LogUtils.v("AppCacheInfo.mCurrLocalCity old:"+AppCacheInfo.getInstance().getmCurrLocalCity().toString());
			}
			if (mCurrPopularCityResult != null) {
				AppCacheInfo.getInstance().setmCurrPopularCityResult(mCurrPopularCityResult);
			}
			if (mCurrDevice != null) {
				AppCacheInfo.getInstance().setmCurrDevice(mCurrDevice);
				LogUtils.v("AppCacheInfo.mCurrDevice old:"+AppCacheInfo.getInstance().getmCurrDevice().toString());
			}
			// The device list also defaults to an empty list instead of null, so AppCacheInfo
			// holds a list even when nothing was saved.
			List<Device> currDeviceListVal = new ArrayList<Device>();
			if (currDeviceList != null && currDeviceList.getDeviceBindList() != null && currDeviceList.getDeviceBindList().size() > 0) {
				currDeviceListVal = currDeviceList.getDeviceBindList();
			}
			AppCacheInfo.getInstance().setmCurrDeviceList(currDeviceListVal);
			if (mLocalAirPar != null) {
				AppCacheInfo.getInstance().setmCurrInfoLocalAirPar(mLocalAirPar);
			}
			// 重置内部数据
			DataCleanManager.cleanApplicationData(context);
			// 将信息进行缓存，防止覆盖
			if (AppCacheInfo.getInstance().isDebug()) {
				SPUtils.getInstance().put("debug", true);
			}
			// Writing back starts here, after the clean. The user id and phone are written
			// together when either is set, and the city and device lists are saved only when
			// non-empty.
			if (!StringUtils.isEmpty(AppCacheInfo.getInstance().getPhoneUUID())) {
				SPUtils.getInstance().put("phone_uuid", AppCacheInfo.getInstance().getPhoneUUID());
			}
			if (!StringUtils.isEmpty(AppCacheInfo.getInstance().getLoginUserId())
					|| !StringUtils.isEmpty(AppCacheInfo.getInstance().getLoginUserPhone())) {
				SPUtils.getInstance().put("user.id", AppCacheInfo.getInstance().getLoginUserId());
				SPUtils.getInstance().put("phone_number", AppCacheInfo.getInstance().getLoginUserPhone());
			}
			if (AppCacheInfo.getInstance().getmCityAllInfo() != null) {
				AppServerManager.getInstance().saveObject(AppCacheInfo.getInstance().getmCityAllInfo(), "user_city_list_all");
			}
			if (AppCacheInfo.getInstance().getmCurrLocalCityList() != null && AppCacheInfo.getInstance().getmCurrLocalCityList().size() > 0) {
				LocalCityResult localCitys = new LocalCityResult();
				localCitys.setLocalCityList(AppCacheInfo.getInstance().getmCurrLocalCityList());
				AppServerManager.getInstance().saveObject(localCitys, "user_city_list");
			}
			if (AppCacheInfo.getInstance().getmCurrLocalCity() != null) {
				AppServerManager.getInstance().saveObject(AppCacheInfo.getInstance().getmCurrLocalCity(),
						"user_city_current");
			}
			if (AppCacheInfo.getInstance().getmCurrPopularCityResult() != null) {
				AppServerManager.getInstance().saveObject(AppCacheInfo.getInstance().getmCurrPopularCityResult(),
						"user_popularcity_list");
			}
			if (AppCacheInfo.getInstance().getmCurrDevice() != null) {
				AppServerManager.getInstance().saveObject(AppCacheInfo.getInstance().getmCurrDevice(),
						"user_device_current");
			}
			if (AppCacheInfo.getInstance().getmCurrDeviceList() != null && AppCacheInfo.getInstance().getmCurrDeviceList().size() > 0) {
				DeviceBindResult deviceList = new DeviceBindResult();
				deviceList.setDeviceBindList(AppCacheInfo.getInstance().getmCurrDeviceList());
				AppServerManager.getInstance().saveObject(deviceList, "user_device_list");
			}
			if (AppCacheInfo.getInstance().getmCurrInfoLocalAirPar() != null) {
				AppServerManager.getInstance().saveObject(AppCacheInfo.getInstance().getmCurrInfoLocalAirPar(),
						"user_indoorinfo_current");
			}
			// The first-run flag is cleared last, after every write-back, so the next start takes
			// the reload branch.
			SPUtils.getInstance().put("user_first_in", false);
		} else {
			// Later starts use the one-argument readObject. They also reload the device type map,
			// the air-clean quantity, the hourly, daily and monthly comparison data and the
			// weather results, none of which the first-run branch carries over. Each value is set
			// only when found, so AppCacheInfo keeps whatever it held for values that are missing.
			CityAllInfo mCityAllInfo = (CityAllInfo) AppServerManager.getInstance().readObject("user_city_list_all");
			LocalCityResult currLocalCityList = (LocalCityResult) AppServerManager.getInstance().readObject("user_city_list");
			CityInfo currCitySelect = (CityInfo) AppServerManager.getInstance().readObject("user_city_current");
			DeviceTypeResult.DeviceTypeMap mCurrDeviceTypeMap = (DeviceTypeResult.DeviceTypeMap) AppServerManager.getInstance().readObject("user_device_type");
			PopularCityResult mCurrPopularCityResult = (PopularCityResult) AppServerManager.getInstance().readObject(
					"user_popularcity_list");
			Device mCurrDevice = (Device) AppServerManager.getInstance().readObject("user_device_current");
			DeviceBindResult currDeviceList = (DeviceBindResult) AppServerManager.getInstance().readObject("user_device_list");
			LocalAirPar mLocalAirPar = (LocalAirPar) AppServerManager.getInstance().readObject("user_indoorinfo_current");
			AirCleanQuantityInfo mAirCleanQuantityInfo = (AirCleanQuantityInfo) AppServerManager.getInstance().readObject(
					"user_airquantity_current");
			WeatherCompareList mCurrInfoWeatherHourData = (WeatherCompareList) AppServerManager.getInstance().readObject(
					"user_weather_hour_current");
			WeatherCompareList mCurrInfoWeatherDayData = (WeatherCompareList) AppServerManager.getInstance().readObject(
					"user_weather_day_current");
			WeatherCompareList mCurrInfoWeatherMonthData = (WeatherCompareList) AppServerManager.getInstance().readObject(
					"user_weather_month_current");
			ThinkPageWeatherInfo mCurrWeatherinfo = (ThinkPageWeatherInfo) AppServerManager.getInstance().readObject(
					"user_weather_current");
			DayWeatherResult mCurrMWeather7DayResult = (DayWeatherResult) AppServerManager.getInstance().readObject(
					"user_weather_7day_current");
			if (mCityAllInfo != null) {
				AppCacheInfo.getInstance().setmCityAllInfo(mCityAllInfo);
				LogUtils.v("AppCacheInfo.mCityAllInfo(size):"+AppCacheInfo.getInstance().getmCityAllInfo().getCityInfoList().size());
			}
			// Same default-city rule as in the first-run branch, so both modes leave at least one
			// city in the list.
			List<CityInfo> localCityList = new ArrayList<CityInfo>();
			if (currLocalCityList != null && currLocalCityList.getLocalCityList() != null && currLocalCityList.getLocalCityList().size() > 0) {
				localCityList = currLocalCityList.getLocalCityList();
			} else {
				CityInfo mCityInfo = new CityInfo();
				mCityInfo.setName("杭州");
				mCityInfo.setId("WTMKQ069CCJ7");
				mCityInfo.setType(0);
				mCityInfo.setFlag(3);
				localCityList.add(mCityInfo);
			}
			AppCacheInfo.getInstance().setmCurrLocalCityList(localCityList);
			LogUtils.v("AppCacheInfo.mCurrLocalCityList(size):"+AppCacheInfo.getInstance().getmCurrLocalCityList().size());
			if (currCitySelect != null) {
				AppCacheInfo.getInstance().setmCurrLocalCity(currCitySelect);
				LogUtils.v("AppCacheInfo.mCurrLocalCity:"+AppCacheInfo.getInstance().getmCurrLocalCity().toString());
			}
			if (mCurrDeviceTypeMap != null) {
				AppCacheInfo.getInstance().setmCurrDeviceTypeMap(mCurrDeviceTypeMap);
			}
			if (mCurrPopularCityResult != null) {
				AppCacheInfo.getInstance().setmCurrPopularCityResult(mCurrPopularCityResult);
			}
			if (mCurrDevice != null) {
				AppCacheInfo.getInstance().setmCurrDevice(mCurrDevice);
				LogUtils.v("AppCacheInfo.mCurrDevice:"+AppCacheInfo.getInstance().getmCurrDevice().toString());
			}
			List<Device> currDeviceListVal = new ArrayList<Device>();
			if (currDeviceList != null && currDeviceList.getDeviceBindList() != null && currDeviceList.getDeviceBindList().size() > 0) {
				currDeviceListVal = currDeviceList.getDeviceBindList();
			}
			AppCacheInfo.getInstance().setmCurrDeviceList(currDeviceListVal);
			if (mLocalAirPar != null) {
				AppCacheInfo.getInstance().setmCurrInfoLocalAirPar(mLocalAirPar);
			}
			if (mAirCleanQuantityInfo != null) {
				AppCacheInfo.getInstance().setmCurrInfoAirCleanQuantity(mAirCleanQuantityInfo);
			}
			if (mCurrInfoWeatherHourData != null) {
				AppCacheInfo.getInstance().setmCurrInfoWeatherHourData(mCurrInfoWeatherHourData);
			}
			if (mCurrInfoWeatherDayData != null) {
				AppCacheInfo.getInstance().setmCurrInfoWeatherDayData(mCurrInfoWeatherDayData);
			}
			if (mCurrInfoWeatherMonthData != null) {
				AppCacheInfo.getInstance().setmCurrInfoWeatherMonthData(mCurrInfoWeatherMonthData);
			}
			if (mCurrWeatherinfo != null) {
				AppCacheInfo.getInstance().setmWeatherInfo(mCurrWeatherinfo);
			}
			if (mCurrMWeather7DayResult != null) {
				AppCacheInfo.getInstance().setmWeather7DayResult(mCurrMWeather7DayResult);
			}
		}
		LogUtils.v("initAppCacheInfo end");
	}

	/**
	 * 城市最多保存五条数据
	 */
	public static void addToLocalCityList(CityInfo cityInfo) {
		// Needs the list set by initAppCacheInfo and does nothing when it is null. The new city is
		// inserted at the front of that same list. Then at most the first five entries are copied
		// into a new list, which replaces it in memory and on disk. With five cities saved, a
		// sixth drops the oldest; a city already present is not removed, so it can appear twice.
		List<CityInfo> currLocalCityList = AppCacheInfo.getInstance().getmCurrLocalCityList();
		if (currLocalCityList != null) {
			currLocalCityList.add(0, cityInfo);
			List<CityInfo> saveCityList = new ArrayList<CityInfo>();
			int citySize = currLocalCityList.size();
			if (citySize > 5) {
				for (int i = 0; i < 5; i++) {
					saveCityList.add(currLocalCityList.get(i));
				}
			} else {
				saveCityList.addAll(currLocalCityList);
			}
			AppCacheInfo.getInstance().setmCurrLocalCityList(saveCityList);
			LocalCityResult result = new LocalCityResult();
			result.setLocalCityList(saveCityList);
			AppServerManager.getInstance().saveObject(result, "user_city_list");
		}
	}

	public static void initUserInfo() {
		// Only the user id decides here: an empty id clears the login state even when a phone
		// number is stored, while initAppCacheInfo treats either value as logged in.
		String userId = (String) SPUtils.getInstance().get("user.id", "");
		String phone = (String) SPUtils.getInstance().get("phone_number", "");
		if (StringUtils.isEmpty(userId)) {
			clearUserInfo();
		} else {
			saveUserInfo(userId, phone);
		}
	}

	public static void saveUserInfo(String userId, String userPhone) {
		// The in-memory login state and both preference keys are updated together, so the next
		// initAppCacheInfo or initUserInfo sees the same user.
		AppCacheInfo.getInstance().setIsLogin(true);
		AppCacheInfo.getInstance().setLoginUserId(userId);
		AppCacheInfo.getInstance().setLoginUserPhone(userPhone);
		SPUtils.getInstance().put("user.id", userId);
		SPUtils.getInstance().put("phone_number", userPhone);
	}

	public static void clearUserInfo() {
		// Reverses saveUserInfo: memory is reset to empty strings and both preference keys are
		// removed, so a later initUserInfo finds an empty id. The two AppConfig registration
		// values are reset as well.
		AppCacheInfo.getInstance().setIsLogin(false);
		AppCacheInfo.getInstance().setLoginUserId("");
		AppCacheInfo.getInstance().setLoginUserPhone("");
		// 清除本地缓存的登录信息
		SPUtils.getInstance().remove("user.id");
		SPUtils.getInstance().remove("phone_number");

		AppConfig.getInstance().setXiaomiRegId("");
		AppConfig.getInstance().setIsXiaomiRegisted(false);
	}

	/**
	 * 检索当前的Device是否存在
	 */
	public static void initCurrentDevice() {
		Device currDevice = AppCacheInfo.getInstance().getmCurrDevice();
		List<Device> currDeviceList = AppCacheInfo.getInstance().getmCurrDeviceList();
		// Reconciles the current device with the device list by address. A match is replaced by
		// the list's own object, and a missing or unmatched device falls back to the first list
		// entry; the result is saved under "user_device_current". Every list entry needs a
		// non-null address, since equals is called on it.
		if (currDeviceList != null && currDeviceList.size() > 0) {
			if (currDevice != null) {
				String currSn = currDevice.getAddress();
				boolean isExit = false;
				for (int i = 0; i < currDeviceList.size(); i++) {
					Device tempDevice = currDeviceList.get(i);
					String tempSn = tempDevice.getAddress();
					if (tempSn.equals(currSn)) {
						isExit = true;
						currDevice = tempDevice;
						break;
					}
				}
				if (!isExit) {
					currDevice = currDeviceList.get(0);
				}
			} else {
				currDevice = currDeviceList.get(0);
			}
			AppServerManager.getInstance().saveObject(currDevice, "user_device_current");
			AppCacheInfo.getInstance().setmCurrDevice(currDevice);
		} else {
			// With no devices, the current device is cleared in memory, and the
			// "user_device_current" key is removed from SPUtils when present.
			if (SPUtils.getInstance().contains("user_device_current")) {
				SPUtils.getInstance().remove("user_device_current");
			}
			AppCacheInfo.getInstance().setmCurrDevice(null);
		}
	}

	/**
	 * updateDeviceToList
	 * 
	 * @param device
	 */
	public static void updateDeviceToList(Device device) {
		// A null device is ignored. Otherwise the device becomes current in memory and on disk
		// before the list is touched.
		if (device != null) {
			String sn = device.getAddress();
			String name = device.getName();
			AppServerManager.getInstance().saveObject(device, "user_device_current");
			AppCacheInfo.getInstance().setmCurrDevice(device);
			List<Device> currDeviceList = AppCacheInfo.getInstance().getmCurrDeviceList();
			if (currDeviceList != null && currDeviceList.size() > 0) {
				boolean isExit = false;
				for (int i = 0; i < currDeviceList.size(); i++) {
					Device tempDevice = currDeviceList.get(i);
					String tempSn = tempDevice.getAddress();
					// A list entry with the same address takes only the new name; its other fields
					// stay as stored, while the current device is the passed object itself.
					if (tempSn.equals(sn)) {
						isExit = true;
						currDeviceList.get(i).setName(name);
						break;
					}
				}
				// An unknown address is appended at the end, and a null or empty list is replaced
				// by a new one-element list. The resulting list is then set in memory and saved
				// under "user_device_list".
				if (!isExit) {
					currDeviceList.add(device);
				}
			} else {
				currDeviceList = new ArrayList<Device>();
				currDeviceList.add(device);
			}
			AppCacheInfo.getInstance().setmCurrDeviceList(currDeviceList);
			DeviceBindResult result = new DeviceBindResult();
			result.setDeviceBindList(currDeviceList);
			AppServerManager.getInstance().saveObject(result, "user_device_list");
		}
	}

	/**
	 * 将净化量(μg)转换为带单位的字符串
	 * 
	 * @param countValue
	 * @param isFormat
	 * @return
	 */
	public static String getAirCleanValueStr(float countValue, boolean isFormat) {
		String airStr = "";
		DecimalFormat df = new DecimalFormat("0.0");
		// The unit is chosen by rounding the value to one decimal in the next larger unit; if that
		// rounds below 1, the current unit stays. Values below 950 therefore stay in μg: 949 gives
		// "949.0μg" and 500 gives "500.0μg". From 950 on, mg is used, and 1234 gives "1.2mg". Each
		// later step divides by another 1000 through g and kg, and anything past the kg range is
		// shown in t.
		if (Math.round(countValue / 100f) / 10f < 1f) {
			airStr = df.format(countValue);
			if (isFormat) {
				airStr = airStr + "\u03BCg";
			} else {
				// Without isFormat the number and unit are separated by a comma, as in "1.2,mg",
				// instead of being joined.
				airStr = airStr + ",\u03BCg";
			}
		} else if (Math.round(countValue / 100000f) / 10f < 1f) {
			airStr = df.format(countValue / 1000f);
			if (isFormat) {
				airStr = airStr + "mg";
			} else {
				airStr = airStr + ",mg";
			}
		} else if (Math.round(countValue / 100000000f) / 10f < 1f) {
			airStr = df.format(countValue / 1000000f);
			if (isFormat) {
				airStr = airStr + "g";
			} else {
				airStr = airStr + ",g";
			}
		} else if (Math.round(countValue / 100000000000f) / 10f < 1f) {
			airStr = df.format(countValue / 1000000000f);
			if (isFormat) {
				airStr = airStr + "kg";
			} else {
				airStr = airStr + ",kg";
			}
		} else {
			airStr = df.format(countValue / 1000000000000f);
			if (isFormat) {
				airStr = airStr + "t";
			} else {
				airStr = airStr + ",t";
			}
		}
		return airStr;
	}

	/**
	 * 缓存清零数据
	 */
	private static final String SP_HEPA_KEY = "CACHE_HEPA_RESETS_TAG";

	public static boolean hasHEPACache(String sn) {
		// Uses a separate preferences file keyed by device serial number. Only the presence of the
		// key is checked, not its value.
		SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SP_HEPA_KEY, Context.MODE_PRIVATE);
		return sp.contains(sn);
	}

	public static void setHEPACache(String sn, int cleanHours) {
		SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SP_HEPA_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores cleanHours under sn, replacing any earlier value, and writes through
		// SPUtils.SharedPreferencesCompat.apply.
		editor.putInt(sn, cleanHours);
		SPUtils.SharedPreferencesCompat.apply(editor);
	}

	public static void removeHEPACache(String sn) {
		SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SP_HEPA_KEY, Context.MODE_PRIVATE);
		// An editor is opened only when sn exists, so an unknown serial leaves the file untouched.
		if (sp.contains(sn)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(sn);
			SPUtils.SharedPreferencesCompat.apply(editor);
		}
	}

	public static void clearHEPACache() {
		SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SP_HEPA_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Drops every serial's entry in this file at once; other preference files are untouched.
		editor.clear();
		SPUtils.SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 新连接网络信息缓存
	 */
	private static final String SP_SSID_KEY = "CACHE_NETWORKINFO_SSID";
	private static final String SP_SSID_PWD = "CACHE_NETWORKINFO_PWD";

	public static void saveSSIDInfo(String ssid, String pwd) {
		// The name and password overwrite the single cached pair in SPUtils, so only one network
		// is remembered at a time.
		SPUtils.getInstance().put(SP_SSID_KEY, ssid);
		SPUtils.getInstance().put(SP_SSID_PWD, pwd);
	}

	public static boolean checkSSIDInfo(String ssid) {
		String ssidCacheStr = (String) SPUtils.getInstance().get(SP_SSID_KEY, "");
		// True only when a non-empty name is cached and equals ssid exactly, case included. An
		// empty cache gives false even for an empty ssid.
		if (!StringUtils.isEmpty(ssidCacheStr)) {
			if (ssidCacheStr.equals(ssid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测是否为小通或实空气
	 * 
	 * @param deviceSN
	 * @return
	 */
	public static boolean checkDeviceSN(String deviceSN) {
		if (!StringUtils.isEmpty(deviceSN)) {
			// && binds tighter than ||, so a serial passes in one of two ways. Either it starts
			// with "3s" and passes StringUtils.checkLength(deviceSN, 9, 15), or it passes
			// checkLength(deviceSN, 14, 29) and carries one of the listed prefixes. A prefix
			// matches at the start or, for the entries given with 4, at offset 4. The list holds
			// every prefix checkT6SN accepts and every prefix of checkT3SN except "T80".
			if ((deviceSN.startsWith("3s") && StringUtils.checkLength(deviceSN, 9, 15))
					|| StringUtils.checkLength(deviceSN, 14, 29)
					&& (deviceSN.startsWith("T3S") || deviceSN.startsWith("010002") || deviceSN.startsWith("101002") || deviceSN.startsWith("010002", 4)
							|| deviceSN.startsWith("101002", 4) || deviceSN.startsWith("T3S", 4) || deviceSN.startsWith("T30S") || deviceSN.startsWith("010004")
							|| deviceSN.startsWith("101004") || deviceSN.startsWith("010004", 4) || deviceSN.startsWith("101004", 4) || deviceSN.startsWith("T30S", 4)
							|| deviceSN.startsWith("T35S") || deviceSN.startsWith("010006") || deviceSN.startsWith("101006") || deviceSN.startsWith("010006", 4)
							|| deviceSN.startsWith("101006", 4) || deviceSN.startsWith("T35S", 4) || deviceSN.startsWith("010010") || deviceSN.startsWith("101016")
							|| deviceSN.startsWith("010009") || deviceSN.startsWith("101020") || deviceSN.startsWith("010008") || deviceSN.startsWith("101018")
							|| deviceSN.startsWith("101021") || deviceSN.startsWith("101022") || deviceSN.startsWith("101024") || deviceSN.startsWith("101024", 4)
							|| deviceSN.startsWith("101017") || deviceSN.startsWith("101014"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测是否为小通或实空三
	 * 
	 * @param deviceSN
	 * @return
	 */
	public static boolean checkT3SN(String deviceSN) {
		if (!StringUtils.isEmpty(deviceSN)) {
			// Same structure as checkDeviceSN, with a narrower prefix list that also includes
			// "T80".
			if ((deviceSN.startsWith("3s") && StringUtils.checkLength(deviceSN, 9, 15))
					|| StringUtils.checkLength(deviceSN, 14, 29)
					&& (deviceSN.startsWith("T3S") || deviceSN.startsWith("010002") || deviceSN.startsWith("101002") || deviceSN.startsWith("010002", 4)
							|| deviceSN.startsWith("101002", 4) || deviceSN.startsWith("T3S", 4) || deviceSN.startsWith("T30S") || deviceSN.startsWith("010004")
							|| deviceSN.startsWith("101004") || deviceSN.startsWith("010004", 4) || deviceSN.startsWith("101004", 4) || deviceSN.startsWith("T30S", 4)
							|| deviceSN.startsWith("T35S") || deviceSN.startsWith("010006") || deviceSN.startsWith("101006") || deviceSN.startsWith("010006", 4)
							|| deviceSN.startsWith("101006", 4) || deviceSN.startsWith("T35S", 4)
							|| deviceSN.startsWith("T80") || deviceSN.startsWith("101024") || deviceSN.startsWith("101024", 4))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测是否为Loda
	 * 
	 * @param deviceSN
	 * @return
	 */
	public static boolean checkT6SN(String deviceSN) {
		if (!StringUtils.isEmpty(deviceSN)) {
			// Requires checkLength(deviceSN, 14, 29) and one of eight six-character prefixes
			// matched only at the start. There is no "3s" form and no offset-4 match.
			if (StringUtils.checkLength(deviceSN, 14, 29)
					&& (deviceSN.startsWith("010010") || deviceSN.startsWith("101016") || deviceSN.startsWith("010009") || deviceSN.startsWith("101020")
							|| deviceSN.startsWith("010008") || deviceSN.startsWith("101018") || deviceSN.startsWith("101017") || deviceSN.startsWith("101014"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getSSid
	 * 
	 * @param context
	 * @return
	 */
	public static String getSSid(Context context) {
		String ssid = "";
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				// getSSID wraps a name in double quotes when it is valid UTF-8 text, so a quoted
				// name longer than two characters is unwrapped: "\"Office\"" becomes Office. A
				// bare pair of quotes stays as it is. Without a Wi-Fi manager or connection info
				// the result is empty.
				ssid = wi.getSSID();
				// 取消ssid字符串中的双引号
				if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
			}
		}
		return ssid;
	}

	/**
	 * 在连续与非连续变速之间转换转速进度
	 * 
	 * @param deviceSN
	 * @param progress
	 * @param typeSpeedTo
	 * @return
	 */
	public static int progressTransform(String deviceSN, int progress, AppConfig.TYPE_SPEED typeSpeedTo) {
		LogUtils.v("progressTransform resProgress:" + progress);
		// Converts a speed position between the two slider scales, but only for T6 serials. The
		// continuous scale runs from 0 to 100 and the discontinuous one from 4 to 100. T3 serials,
		// unrecognised serials and a null typeSpeedTo all return progress unchanged.
		int newProgress = progress;
		if (typeSpeedTo == AppConfig.TYPE_SPEED.TYPE_CONTINUOUS) {
			// 连续变速
			LogUtils.v("progressTransform to TYPE_CONTINUOUS");
			// checkT6SN is tried before checkT3SN, so a serial that passes both gets the T6
			// mapping.
			if (checkT6SN(deviceSN)) {
				// THAT SN DEV
				if (progress >= 4 && progress <= 100) {
					// Maps 4..100 onto 0..100: 52 becomes round(48 / 96 * 100) = 50, and 100 stays
					// 100. Values below 4 or above 100 become 0.
					newProgress = Math.round((progress - 4) / (float) (100 - 4) * 100);
				} else {
					newProgress = 0;
				}
			} else if (checkT3SN(deviceSN)) {
				// THAT T3 DEV
				newProgress = progress;
			}
		} else if (typeSpeedTo == AppConfig.TYPE_SPEED.TYPE_DISCONTINUOUS) {
			// 非连续变速 4~100
			LogUtils.v("progressTransform to TYPE_DISCONTINUOUS");
			// The reverse mapping scales 0..100 into 4..100 as round(progress * 0.96 + 4): 50
			// becomes 52 and 0 becomes 4. For these values, a round trip through both directions
			// returns the starting number.
			if (checkT6SN(deviceSN)) {
				// THAT SN DEV
				newProgress = Math.round(progress * (float) (100 - 4) / 100 + 4);
			} else if (checkT3SN(deviceSN)) {
				// THAT T3 DEV
				newProgress = progress;
			}
		}

		LogUtils.v("progressTransform newProgress:" + newProgress);
		return newProgress;
	}

	public static String getTvocQuality(Context context, int tvoc) {
		String[] qualities = context.getResources().getStringArray(R.array.tvoc_quality);
		int level = 0;
		// Finds the highest threshold in mTovcLevels that tvoc strictly exceeds and uses the index
		// after it. 35 exceeds 30 at index 2, giving level 3, while 8 exceeds nothing and gives
		// level 0. Above 58 the level would be 6, which the clamp below lowers to 5, so
		// R.array.tvoc_quality needs at least six entries.
		int length = mTovcLevels.length;
		// 从最高档位往下查找第一个被超过的阈值
		for (int i = length - 1; i >= 0; i--) {
			if (tvoc > mTovcLevels[i]) {
				level = i + 1;
				break;
			}
		}
		if (level >= length) {
			level = length - 1;
		}
		return qualities[level];
	}

	/**
	 * Ascending thresholds read by getTvocQuality, which relies on that order to stop at the first
	 * exceeded value while scanning from the top. The array is public and mutable, so any change
	 * to it changes every later rating.
	 */
	public static int[] mTovcLevels = new int[] { 8, 16, 30, 40, 50, 58 };
}
