/*
 * Runs the main screen: a two-page swipeable pager (device control and weather) under a sliding
 * menu whose entries open the history, timer, HEPA and air-clean screens or log the user out.
 * onCreate binds views, starts push and share setup, then calls updateData, initData and initView
 * in that order, because updateData touches the bound TextViews and the pager adapter reads
 * fragmentList. The current Device decides which menu entries are enabled and, through its APK
 * version, which screens onClick opens. The adapter keeps fragmentList aligned with the fragments
 * the pager actually attaches.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.MenuLeftListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SocialShareManager;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.CustomViewPager;
import com.ixdelor.aircleaner.mobile.view.MainSlidingMenu;
import com.ixdelor.aircleaner.mobile.view.SlidingMenuListLayout;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 *
 */

public class MainActivity extends BaseActivity {

	@Bind(R.id.text_mobile)
	TextView textMobile;
	@Bind(R.id.btn_set)
	TextView btnSet;
	@Bind(R.id.mSlidingMenu)
	MainSlidingMenu mSlidingMenu;
	@Bind(R.id.viewPager)
	CustomViewPager viewPager;
	@Bind(R.id.text_changeuser)
	TextView textChangeuser;
	@Bind(R.id.text_history)
	TextView textHistory;
	@Bind(R.id.text_settime)
	TextView textSettime;
	@Bind(R.id.text_hepa)
	TextView textHepa;
	@Bind(R.id.text_airclean)
	TextView textAirclean;
	@Bind(R.id.menuListLayout)
	SlidingMenuListLayout menuListLayout;

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always count as more than 2000 ms ago.
	 */
	private long ExitTime = 0;
    /**
     * True only until the first onResume after onCreate, which then forces the sliding menu
     * closed.
     */
    private boolean isFirstIn;

	/**
	 * Menu entries in fixed order (change user, history, timer, HEPA, air clean), handed to the
	 * sliding menu in initView.
	 */
	private List<TextView> menuLeftBtnList;

	/**
	 * One map per menu row, holding a "textRes" and an "imageRes" id taken from the same index of
	 * the two arrays below.
	 */
	private List<Map<String, Object>> mDataList;

	private MenuLeftListAdapter mListAdapter;

	private MyViewPagerAdapter myViewPagerAdapter;

	/**
	 * Pages in order: index 0 is device control and index 1 is weather. The adapter reads from
	 * this list and overwrites entries with the instances it attaches.
	 */
	List<BaseFragment> fragmentList;

	/**
	 * One flag per page. A true flag makes instantiateItem swap that page's fragment for the
	 * fragmentList entry and then reset the flag.
	 */
	boolean[] fragmentsUpdateFlag = {false, false};

	private Device device;



	/**
	 * Must be as long as imageRes, because initData loops over this array's length and reads
	 * imageRes at each index.
	 */
	private int[] textRes = {
			R.string.menu_left_changeuser_lab,
			R.string.menu_left_history_lab,
			R.string.menu_left_settime_lab,
			R.string.menu_left_hepa_lab
	};

	private int[] imageRes = {
			R.drawable.menu_left_btn1_selector, R.drawable.menu_left_btn2_selector,
			R.drawable.menu_left_btn3_selector, R.drawable.menu_left_btn4_selector
	};

	@Override
	protected void initActivityStyle() {
		setmType(ActivityType.NoActionBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		ButterKnife.bind(this);
		AppUtils.initSystemBar(this, R.color.transparent);
		// A failed manifest check is only printed, so push registration and the rest of onCreate
		// still run.
		try {
			MiPushClient.checkManifest(getApplicationContext());//检测
		}catch (Exception e){
			e.printStackTrace();
		}

		MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID",
				"YOUR_MIPUSH_APP_KEY");
		SocialShareManager.getInstance().initShareApiInfo(this);

		// Set before the first onResume so that resume closes the menu.
		isFirstIn = true;
		updateData();
		initData();
		initView();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.v(mActivityName + "--onNewIntent--");
		// Later getIntent calls return this newest intent rather than the one that created the
		// activity.
		setIntent(intent);
	}

	/**
	 * Re-reads the cached current device and enables history, timer, HEPA and air clean only when
	 * one exists; change user and settings are not touched. It runs on every resume, so a device
	 * chosen elsewhere takes effect on return.
	 */
	public void updateData() {
		AppUtils.initCurrentDevice();
		device = AppCacheInfo.getInstance().getmCurrDevice();
		if (device != null) {
			textHistory.setEnabled(true);
			textSettime.setEnabled(true);
			textHepa.setEnabled(true);
			textAirclean.setEnabled(true);
		} else {
			textHistory.setEnabled(false);
			textSettime.setEnabled(false);
			textHepa.setEnabled(false);
			textAirclean.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateData();

		if (isFirstIn) {
			LogUtils.v(mActivityName + " isFirstIn true");
			isFirstIn = false;
			mSlidingMenu.setOpen(false);
			mSlidingMenu.invalidate();
		}else{
			LogUtils.v(mActivityName + " isFirstIn false");
			if (!mSlidingMenu.isOpen()) {
				mSlidingMenu.setOpen(false);
				mSlidingMenu.invalidate();
			}else {
				mSlidingMenu.setOpen(true);
				mSlidingMenu.invalidate();
			}
		}
	}

	//2秒内连按两次返回键退出
	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast and records the time. A press at 11500 ms
		// is only 1500 ms later, so pending HTTP requests are cancelled and the activity finishes.
		// A press at 12500 ms would instead restart the window.
		if ((System.currentTimeMillis() - ExitTime) > 2000) {
			ToastUtils.showToast(R.string.comm_exit_msg);
			ExitTime = System.currentTimeMillis();
		} else {
			mServerManager.cancelHttpPost();
			mServerManager.cancelHttpGet();

			finish();
		}
		return;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * The device APK version gates three entries: timer and HEPA need at least 224, and air clean
	 * needs at least 302. With no device or an empty version the value stays 0, so all three show
	 * the upgrade toast. Example: "250" opens timer and HEPA but not air clean.
	 */
	@OnClick({R.id.btn_set, R.id.text_history, R.id.text_settime, R.id.text_hepa, R.id.text_airclean, R.id.text_changeuser})
	@Override
	public void onClick(View v) {
		Intent intent;

		int mDeviceApkVersion = 0;
		if (device != null && !StringUtils.isEmpty(device.getApkVersion())) {
			String apkVersionStr = device.getApkVersion();
			mDeviceApkVersion = Integer.valueOf(apkVersionStr);
		}

		switch (v.getId()) {
			case R.id.btn_set:
				intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.text_changeuser:
				showChangeUserDialog(getResources().getString(R.string.menu_left_changeuser_tips));
				break;
			case R.id.text_history:
				intent = new Intent(this, HistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.text_settime:
				if (mDeviceApkVersion >= 224) {
					intent = new Intent(this, TimerListActivity.class);
					startActivityForResult(intent, 1);
				} else {
					ToastUtils.showToast("请升级净化器版本！");
				}
				break;
			case R.id.text_airclean:
				if (mDeviceApkVersion >= 302) {
					intent = new Intent(this, AirCleanActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showToast("请升级净化器版本！");
				}
				break;
			case R.id.text_hepa:
				if (mDeviceApkVersion >= 224) {
					intent = new Intent(this, HepaActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showToast("请升级净化器版本！");
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 (timer list) with RESULT_OK and data saves the returned device to storage and to
		// the in-memory cache. Code 2 (from startJiaQuanDetectActivity) re-initialises the share
		// API. Every result also goes to the share manager.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Device curDevice = (Device) data.getSerializableExtra("device");

					mServerManager.saveObject(curDevice, "user_device_current");
					AppCacheInfo.getInstance().setmCurrDevice(curDevice);
				}
			}
		} else if (requestCode == 2) {
			SocialShareManager.getInstance().initShareApiInfo(this);
		}

		SocialShareManager.getInstance().onActivityShareResult(requestCode, resultCode, data);

	}

	private void initData() {
		mDataList = new ArrayList<>();
		int text;
		int image;
		int len = textRes.length;
		for (int i = 0; i < len; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			text = textRes[i];
			image = imageRes[i];
			map.put("textRes", text);
			map.put("imageRes", image);
			mDataList.add(map);
		}
	}

	private void initView() {
		textMobile.setText(AppCacheInfo.getInstance().getLoginUserPhone());

		initMenuLeftBtns();
		// fragmentList must be filled before the adapter is attached, because getCount and getItem
		// read it directly.
		fragmentList = initFragments();

		myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		// The sliding menu is given the pager, the menu buttons and the list layout, and at the
		// end of this method the list layout is given the menu in turn.
		mSlidingMenu.setmViewPager(viewPager);
		mSlidingMenu.setmMenuLeftBtns(menuLeftBtnList);
		mSlidingMenu.setMenuListLayout(menuListLayout);
		viewPager.setAdapter(myViewPagerAdapter);
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		//去掉ViewPager滑动到尽头还能滑动的效果
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);


		mListAdapter = new MenuLeftListAdapter(this, mDataList);

		menuListLayout.setmSlidingMenu(mSlidingMenu);
	}

	private void initMenuLeftBtns() {
		menuLeftBtnList = new ArrayList<>();
		menuLeftBtnList.add(textChangeuser);
		menuLeftBtnList.add(textHistory);
		menuLeftBtnList.add(textSettime);
		menuLeftBtnList.add(textHepa);
		menuLeftBtnList.add(textAirclean);
	}

	/**
	 * Device control goes to index 0 and weather to index 1. getCurrentPos and onPageSelected tell
	 * the pages apart by instanceof, not by index.
	 */
	private List<BaseFragment> initFragments() {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		int index = 0;
		BaseFragment deviceControlFragment = new DeviceControlFragment();
		fragments.add(index++, deviceControlFragment);
		BaseFragment weatherForecastFragment = new WeatherForecastFragment();
		fragments.add(index++, weatherForecastFragment);
		return fragments;
	}

	/**
	 * Confirm dismisses the dialog, clears the stored user info, opens login with
	 * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity; cancel only dismisses. Touches outside
	 * do not close the dialog.
	 */
	private void showChangeUserDialog(String content) {
		final CommonDialog dialog = CommonDialog.createDialog(this, 3);
		dialog.setCanceledOnTouchOutside(false);
		dialog.showTitle(false);
		dialog.setContent(content);
		dialog.setContentGravity(1);
		dialog.setBtnListener(0, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				AppUtils.clearUserInfo();

				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		dialog.setBtnListener(1, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	//点击menu
	public void actionMenu() {
        mSlidingMenu.toggle();
	}


	/**
	 * Passing true lets the user swipe between pages; the pager's no-scroll flag takes the
	 * opposite value.
	 */
	public void actionViewPager(boolean isScroll){
		viewPager.setNoScroll(!isScroll);
	}


	//当前页面与菜单状态对应的位置码，无法识别时返回-1
	public int getCurrentPos() {
		// The units digit gives the page (0 for device control, 1 for weather), and 10 is added
		// when the menu is open. Example: the weather page with the menu open gives 11.
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
		Fragment current = adapter.getItem(viewPager.getCurrentItem());
		int pos = -1;
		if (current != null) {
			if (current instanceof DeviceControlFragment) {
				if (mSlidingMenu.isOpen()) {
					pos = 10;//设备管理：菜单打开
				} else {
					pos = 0;//设备管理：菜单没开
				}
			} else if (current instanceof WeatherForecastFragment) {
				if (mSlidingMenu.isOpen()) {
					pos = 11;//空气状态：菜单打开
				} else {
					pos = 1;//空气状态：菜单没开
				}
			}
		}
		return pos;
	}

	/**
	 * ViewPager的滑动监听类。
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * position :当前页面，及你点击滑动的页面
		 * positionOffset:当前页面偏移的百分比
		 * positionOffsetPixels:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int currentIndex) {
			LogUtils.v(mActivityName + " onPageSelected position:" + currentIndex);
			// Keeps the sliding menu's page index in step with the pager before the page is
			// refreshed.
			mSlidingMenu.setIndexpos(currentIndex);

			//切换到某页时，刷新该页对应的Fragment
			FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
			// getItem returns the fragmentList entry, which instantiateItem keeps pointed at the
			// attached fragment. That page is refreshed by calling its onResume directly; the
			// weather page first gets setIsScrolTo(true).
			Fragment current = adapter.getItem(viewPager.getCurrentItem());

			if (current != null) {
				if (current instanceof DeviceControlFragment) {
					((DeviceControlFragment) current).onResume();
				} else if (current instanceof WeatherForecastFragment) {
					((WeatherForecastFragment) current).setIsScrolTo(true);
					((WeatherForecastFragment) current).onResume();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Request code 2 makes onActivityResult re-initialise the share API when this screen returns.
	 */
	public void startJiaQuanDetectActivity() {
		Intent intent = new Intent(MainActivity.this, JiaQuanDetectActivity.class);
		startActivityForResult(intent, 2);
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(CustomViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public MainSlidingMenu getmSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Serves pages straight from fragmentList, so the list size is the page count and position
	 * indexes into it.
	 */
	public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment the manager already holds for this position, or one
			// obtained through getItem.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// The tag is read before removal so that the replacement can be added under the same
			// tag.
			String fragmentTag = fragment.getTag();
			// With two pages and two flags, position % length maps page i to flag i.
			if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
				// 如果这个fragment需要更新
				FragmentTransaction ft = fm.beginTransaction();
				//移除旧的fragment
				ft.remove(fragment);
				//换成新的fragment
				fragment = getItem(position);
				//添加新fragment时必须用前面获得的tag，这点很重要
				ft.add(container.getId(), fragment, fragmentTag);
				// Committing clears the pending swap, and the flag is reset afterwards so the
				// replacement happens once per flag set.
				ft.attach(fragment);
				ft.commit();
				//复位更新标志
				fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
			}
			// Keep fragmentList pointing at the instance the pager actually shows, including one
			// restored by the fragment manager, so getItem returns the attached fragment.
			fragmentList.set(position, (BaseFragment) fragment);
			return fragment;
		}
	}

}
