/*
 * Sets up the app's process-wide state, but only when running in the main process. onCreate stores
 * the instance and initialises the server, config, preference, cache and upgrade singletons. It
 * hands screen densities to the server manager, records the screen size, and loads the Roboto
 * typefaces and the Calligraphy default that BaseActivity and BaseFragment restore on each resume.
 * Every Resources lookup through this class is reset to the default configuration first.
 */
package com.ixdelor.aircleaner.mobile.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.SocialShareManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppApplication extends Application {

	/**
	 * Set only when onCreate runs in the main process; in any other process it stays null, so
	 * getInstance returns null there.
	 */
	private static AppApplication mApplication = null;
	public static Typeface mAppTextTypeFace = null;

    public static Typeface mAppTextTypeFace_thin = null;
	public static CalligraphyConfig mCalligraphyConfig = null;
	/**
	 * Pixel size of the default display, filled by initScreenMetrix; -1 means the screen was not
	 * measured in this process.
	 */
	public static int mScreenWidth = -1;
	public static int mScreenHeight = -1;

	private boolean showGlobalToast = true;

	@Override
	public void onCreate() {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// 仅在主进程中初始化
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid && appProcess.processName.equals(this.getPackageName())) {

				mApplication = this;

				// AppServerManager.init has to run before AppServerManager.getInstance is used a
				// few lines below.
				AppServerManager.init(this);
				AppConfig.init(this);
				SPUtils.init(this);
				AppCacheInfo.init();
				AppUpgrade.init(this);
				// getResources here is the override below, so both densities come from resources
				// already reset to the default configuration.
				float density = getResources().getDisplayMetrics().density;
				float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
				AppServerManager.getInstance().setDensity(density);
				AppServerManager.getInstance().setScaledDensity(scaledDensity);

				initScreenMetrix(this);
				SocialShareManager.getInstance().initShareInfo();
				mAppTextTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mAppTextTypeFace_thin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
				mCalligraphyConfig = new CalligraphyConfig.Builder()
						.setDefaultFontPath("fonts/Roboto-Light.ttf")
						.setFontAttrId(R.attr.fontPath)
						.build()
				;
				CalligraphyConfig.initDefault(mCalligraphyConfig);
			}
		}
		super.onCreate();
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 取消系统字体读取设置
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
	    // A fresh Configuration after setToDefaults carries the default font scale, and applying
	    // it on every call keeps text sizes independent of the system font setting.
	    Configuration config = new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config,res.getDisplayMetrics());
	    return res;
	}

	public void ifShowGlobalToast(boolean show){
		this.showGlobalToast = show;
	}


	public Handler globalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	//获取屏幕的高宽
	private void initScreenMetrix(Context context) {
		WindowManager WM = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		WM.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}
	
		
	public static AppApplication getInstance() {
		return mApplication;
	}
	
	

}
