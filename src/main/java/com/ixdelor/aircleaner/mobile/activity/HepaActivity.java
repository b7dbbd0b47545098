/*
 * Shows how many days a device's HEPA filter has left and lets the user reset it. On each resume
 * it reads the current device from the shared AppCacheInfo cache and draws the days, a percentage
 * of 180 and a stage image; it also registers for command push broadcasts and asks the server for
 * fresh status. A reset sends a DeleteHepa command and starts a ten-second ResetTimeCount; success
 * is reported only when the matching DeleteHepa push comes back from this phone, otherwise the
 * timer's finish reports a timeout. Server replies and push results both reach updateHepaShow
 * through mHandler, and onPause undoes what onResume set up.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.broadcasereceiver.CommonBroadCastReceiver;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.PushMessage;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.DensityUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * HEPA界面
 * 
 */
public class HepaActivity extends BaseActivity {

	@Bind(R.id.btn_shop)
	ClickableImageView btnShop;
	@Bind(R.id.image_hepa)
	ImageView imageHepa;
	@Bind(R.id.text_hepa_name)
	TextView textHepaName;
	@Bind(R.id.text_hepa_des)
	TextView textHepaDes;
	@Bind(R.id.image_chcut)
	ImageView imageChcut;
	@Bind(R.id.text_chcut_name)
	TextView textChcutName;
	@Bind(R.id.text_chcut_des)
	TextView textChcutDes;
	@Bind(R.id.btn_shop_0)
	ClickableImageView btnShop0;

	// 悬浮
	@Bind(R.id.layout_up)
	RelativeLayout layoutUp;

	@Bind(R.id.text_hepa_percent)
	TextView textHepaPercent;

	@Bind(R.id.image_hepaChange)
	ImageView imageHepaChange;

	@Bind(R.id.btn_reset)
	ClickableImageView btnReset;

	/**
	 * Reloaded from the cache in every onResume, then edited in place by status merges and push
	 * handling, and written back to the cache and to the "user_device_current" file after each
	 * change.
	 */
	private Device mDevice;
	/**
	 * Built in initView with the no-argument constructor, so it is tied to the looper of the
	 * thread running onCreate, and UI updates from callbacks go through it. It handles only
	 * UPDATE_HEPA_LEFTTIME messages, whose obj is a Device.
	 */
	private Handler mHandler;

	// 更新HEPA可用时间
	private final int UPDATE_HEPA_LEFTTIME = 0;

	private ResetTimeCount mResetTimeCount;
	/**
	 * True only from the moment actionResetHepa's success starts the timer until the timer is
	 * cancelled or finishes. The push handler checks it, so the success toast appears only while a
	 * reset from this screen is being awaited.
	 */
	private boolean isTimeCountRun = false;
	/**
	 * Stops a server success that arrives after onPause from starting a timer that onPause could
	 * no longer cancel.
	 */
	private boolean isPaused = false;

	@Override
	protected void initActivityStyle() {
		setmType(ActivityType.ActionBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hepa_layout);

		// Must follow setContentView, because binding looks the views up in the inflated layout,
		// and initView below relies on the bound fields not being null.
		ButterKnife.bind(this);

		// 设置statusBar样式
		AppUtils.initSystemBar(this, R.color.commom_head_bg);

		// 初始化ActionBar样式
		initActionBar();

		// 初始化View
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Hidden first so that initData, through updateHepaShow, alone decides whether the
		// replacement prompt shows again.
		layoutUp.setVisibility(View.GONE);
		// 初始化数据
		initData();
		// 注册广播
		initSystemBroadcast();

		// 设备状态变更
		if (isNetWorkActive() && mDevice != null) {
			// The progress shown here is dismissed by actionDeviceStatus's callbacks on both
			// success and error. The request is only made when the network is active and a device
			// is cached.
			show();
			actionDeviceStatus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// Dismisses any progress and cancels the timer so that onFinish cannot toast or request
		// after the screen has left. The receiver is unregistered so that pushes are not handled
		// while paused.
		dissMiss();
		// 取消定时器
		if (mResetTimeCount != null) {
			mResetTimeCount.cancel();
			mResetTimeCount = null;
			isTimeCountRun = false;
		}
		// 取消广播
		CommonBroadCastReceiver.getInstance(
				this.getApplicationContext()).unRegistBroadCast();

	}

	@Override
	protected void OnLeftActionBarClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both shop buttons open HepaShopActivity, and only when the network is active; otherwise
		// the tap does nothing.
		case R.id.btn_shop:
			// 进入HEPA商店界面
			if (isNetWorkActive()) {
				Intent intent = new Intent(HepaActivity.this,
						HepaShopActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.btn_reset:
			// 重置
			showHepaResetDialog();
			break;
		// Tapping the overlay hides it until the next updateHepaShow decides again.
		case R.id.layout_up:
			layoutUp.setVisibility(View.GONE);
			break;
		case R.id.btn_shop_0:
			// 进入HEPA商店界面
			if (isNetWorkActive()) {
				Intent intent = new Intent(HepaActivity.this,
						HepaShopActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initActionBar() {
		setActionBarLeftImage(R.drawable.button_back);

		setActionBarTitle(R.string.hepa_title);
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		btnShop.setOnClickListener(this);
		btnShop0.setOnClickListener(this);
		// 重置hepa寿命
		btnReset.setOnClickListener(this);
		// 关闭界面
		layoutUp.setOnClickListener(this);

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				int what = msg.what;

				switch (what) {

				case UPDATE_HEPA_LEFTTIME:

					// obj is either the server's Device from actionDeviceStatus or mDevice from a
					// push. An empty leftTime leaves the display unchanged, and a non-numeric one
					// throws NumberFormatException.
					Device device = (Device) msg.obj;

					String leftTime = device.getLeftTime();
					if (!StringUtils.isEmpty(leftTime)) {
						int leftTimeInt = Integer.valueOf(leftTime);
						updateHepaShow(leftTimeInt);
					}

					break;
				}
			}
		};
	}

	/**
	 * With no cached device the screen shows 180 days, which is 100% and the full image. A device
	 * with an empty leftTime leaves whatever was drawn before.
	 */
	private void initData() {
		mDevice = AppCacheInfo.getInstance().getmCurrDevice();
		if (mDevice != null) {
			String leftTime = mDevice.getLeftTime();
			if (!StringUtils.isEmpty(leftTime)) {
				int leftTimeInt = Integer.valueOf(leftTime);
				updateHepaShow(leftTimeInt);
			}
		} else {
			updateHepaShow(180);
		}
	}

	private void updateHepaShow(int leftTime) {
		// 更新HEPA显示
		textHepaDes.setText("可用约 " + leftTime + " 天");

		int hepaPercent;
		// A single day would truncate to 0, so it is rounded instead: 1 gives 0.556, which rounds
		// to 1%, and 0 gives 0%. Above 1 the value is truncated, so 100 gives 55.56, shown as 55%,
		// and 180 gives 100%.
		if (leftTime <= 1) {
			float percent = leftTime / 180f * 100;
			hepaPercent = Math.round(percent);
		} else {
			hepaPercent = (int) (leftTime / 180f * 100);
		}
		textHepaPercent.setText(hepaPercent + "%");

		// 根据设备名称更改图片
		if (mDevice != null && !StringUtils.isEmpty(mDevice.getDeviceName())
				&& mDevice.getDeviceName().startsWith("T6")) {

			LogUtils.v(mActivityName + " updateHepaShow deviceName:"
					+ mDevice.getDeviceName());
			textHepaPercent.setPadding(0, 0, DensityUtils.dp2px(
					getApplicationContext(), 16), 0);
			textHepaPercent.setTextColor(Color.WHITE);
			imageChcut.setImageResource(R.drawable.img_chcut_t6);
			imageHepaChange.setImageResource(R.drawable.pic_hepa_image1_t6);

			// Picks the smallest 30-day bucket covering leftTime, so 45 shows the 60 image. A
			// negative value falls into the 30 bucket, and a value above 180 matches no branch, so
			// the previous image stays.
			if (leftTime == 0) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_0);
			} else if (leftTime <= 30) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_30);
			} else if (leftTime <= 60) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_60);
			} else if (leftTime <= 90) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_90);
			} else if (leftTime <= 120) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_120);
			} else if (leftTime <= 150) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_150);
			} else if (leftTime <= 180) {
				imageHepa.setImageResource(R.drawable.pic_hepa_t6_180);
			}

		} else {

			textHepaPercent.setPadding(0, 0, 0, 0);
			textHepaPercent.setTextColor(Color.parseColor("#52c6c6"));
			imageChcut.setImageResource(R.drawable.img_chcut);
			imageHepaChange.setImageResource(R.drawable.pic_hepa_image1);

			if (leftTime == 0) {
				imageHepa.setImageResource(R.drawable.pic_hepa_0);
			} else if (leftTime <= 30) {
				imageHepa.setImageResource(R.drawable.pic_hepa_30);
			} else if (leftTime <= 60) {
				imageHepa.setImageResource(R.drawable.pic_hepa_60);
			} else if (leftTime <= 90) {
				imageHepa.setImageResource(R.drawable.pic_hepa_90);
			} else if (leftTime <= 120) {
				imageHepa.setImageResource(R.drawable.pic_hepa_120);
			} else if (leftTime <= 150) {
				imageHepa.setImageResource(R.drawable.pic_hepa_150);
			} else if (leftTime <= 180) {
				imageHepa.setImageResource(R.drawable.pic_hepa_180);
			}
		}

		// 设备HEPA少于3天弹窗提醒更换滤芯
		if (leftTime <= 3) {
			layoutUp.setVisibility(View.VISIBLE);
		} else {
			layoutUp.setVisibility(View.GONE);
		}

		// 通过版本号判断SDK 是否支持
		int mDeviceApkVersion = 0;
		if (mDevice != null
				&& !StringUtils.isEmpty(mDevice.getApkVersion())) {
			String apkVersionStr = mDevice.getApkVersion();
			mDeviceApkVersion = Integer.valueOf(apkVersionStr);
		}
		
		if (mDeviceApkVersion >= 302) {
			btnReset.setVisibility(View.VISIBLE);
		} else {
			btnReset.setVisibility(View.GONE);
		}
	}

	/**
	 * HEPA重置提醒
	 */
	private void showHepaResetDialog() {
		final CommonDialog resetDialog = CommonDialog.createDialog(
				HepaActivity.this, 3);
		// Touches outside are ignored, so only the two buttons close the dialog.
		resetDialog.setCanceledOnTouchOutside(false);
		resetDialog.showTitle(false);
		resetDialog.setContent(R.string.hepa_reset_tip0);
		resetDialog.setBtnListener(0, "是",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks run in order: no device, then offline state "0", then power "3",
						// then network. Each rejection only shows a toast, and the reset command
						// is sent only when all checks pass.
						resetDialog.dismiss();
						// 重置Hepa滤芯
						if (mDevice == null) {
							ToastUtils.showToast(R.string.history_no_devices);
						} else if (mDevice.getOfflineState() != null
								&& mDevice.getOfflineState().equals("0")) {
							ToastUtils.showToast("设备已离线，请检查设备");

						} else if (mDevice.getAirPower() != null
								&& mDevice.getAirPower().equals("3")) {
							ToastUtils.showToast("设备已关机，请先开机");
						} else {
							// 进行重置
							if (isNetWorkActive()) {
								show("HEPA重置中...");
								actionResetHepa();
							}
						}
					}
				});
		resetDialog.setBtnListener(1, "否",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetDialog.dismiss();
					}
				});

		// 显示
		resetDialog.show();

	}

	/**
	 * Fetches the device's status by address. Only non-empty server fields overwrite mDevice, so a
	 * field the server leaves blank keeps its local value. The merged device is then written to
	 * the cache and the file before the screen is redrawn.
	 */
	private void actionDeviceStatus() {
		if (mDevice != null) {
			mServerManager.getDeviceStatus(new AppServerManager.PostDataCallback() {
				@Override
				public void PostDataSucc(Object datas) {
					dissMiss();
					Device device = (Device) datas;
					if (device != null) {
						LogUtils.v("updateDevice:" + device.toString());
						// 本地信息补全
						if (!StringUtils.isEmpty(device.getStatus())) {
							mDevice.setStatus(device.getStatus());
						}
						if (!StringUtils.isEmpty(device.getWindStatus())) {
							mDevice.setWindStatus(device.getWindStatus());
						}
						if (!StringUtils.isEmpty(device.getAirPower())) {
							mDevice.setAirPower(device.getAirPower());
						}
						if (!StringUtils.isEmpty(device.getPowerSwitch())) {
							mDevice.setPowerSwitch(device.getPowerSwitch());
						}
						if (!StringUtils.isEmpty(device.getNoDisturbSwitch())) {
							mDevice.setNoDisturbSwitch(device
									.getNoDisturbSwitch());
						}
						if (!StringUtils.isEmpty(device.getPowerOnTime())) {
							mDevice.setPowerOnTime(device.getPowerOnTime());
						}
						if (!StringUtils.isEmpty(device.getPowerOffTime())) {
							mDevice.setPowerOffTime(device.getPowerOffTime());
						}
						if (!StringUtils.isEmpty(device.getNoDisturbOffTime())) {
							mDevice.setNoDisturbOffTime(device
									.getNoDisturbOffTime());
						}
						if (!StringUtils.isEmpty(device.getNoDisturbOnTime())) {
							mDevice.setNoDisturbOnTime(device
									.getNoDisturbOnTime());
						}
						if (!StringUtils.isEmpty(device.getLeftTime())) {
							mDevice.setLeftTime(device.getLeftTime());
						}
						if (!StringUtils.isEmpty(device.getLeftTimeState())) {
							mDevice.setLeftTimeState(device.getLeftTimeState());
						}
						if (!StringUtils.isEmpty(device.getPhoneState())) {
							mDevice.setPhoneState(device.getPhoneState());
						}
						if (!StringUtils.isEmpty(device.getHepaChanges())) {
							mDevice.setHepaChanges(device.getHepaChanges());
						}
						if (!StringUtils.isEmpty(device.getOfflineState())) {
							mDevice.setOfflineState(device.getOfflineState());
						}

						// 更新缓存
						AppCacheInfo.getInstance().setmCurrDevice(mDevice);
						// 更新本地文件
						mServerManager.saveObject(mDevice,
								"user_device_current");
						// 更新界面
						Message msg = mHandler.obtainMessage(UPDATE_HEPA_LEFTTIME);
						// Carries the server's device rather than the merged mDevice, so the
						// handler redraws only when the server returned a leftTime.
						msg.obj = device;
						msg.sendToTarget();
					}
				}

				@Override
				public void PostDataError(Object result) {
					dissMiss();
				}
			}, mDevice.getAddress());
		}
	}

	/**
	 * Sends a DeleteHepa command with value "0" for the current device. Success here only means
	 * the command was sent; the outcome comes later from the push broadcast or the timer's
	 * onFinish.
	 */
	private void actionResetHepa() {
		if (mDevice != null) {
			mServerManager.xiaomiCmd(new AppServerManager.PostDataCallback() {
				@Override
				public void PostDataError(Object result) {
					dissMiss();
					LogUtils.v("selfcontrol_send fail");
					// The result is cast to ServerResultInfo. Code 5015 suppresses the toast while
					// any other code shows the server's message, and device status is refreshed in
					// either case.
					if (((ServerResultInfo) result).getResultCode() != 5015) {
						ToastUtils.showToast(
								((ServerResultInfo) result).getResultMessage(),
								"type_fail");
					}
					// 网络异常
					actionDeviceStatus();
				}

				@Override
				public void PostDataSucc(Object datas) {
					LogUtils.v("selfcontrol_send success");
					LogUtils.v("selfcontrol_send xiaomiID_save:"
							+ mAppConfig.getXiaomiRegId());
					LogUtils.v("selfcontrol_send xiaomiID_mget:"
							+ MiPushClient.getRegId(HepaActivity.this));
					LogUtils.v("selfcontrol_send xiaomiIsReged:"
							+ mAppConfig.isXiaomiRegisted());

					// Makes the pending progress dialog non-cancellable, so the user waits for the
					// push confirmation or the timeout.
					if (loadingDialog != null) {
						loadingDialog.setCancelable(false);
					}
					// 开启定时器&不可取消等待对话框
					if (!isPaused) {
						// Runs for 10 seconds in total, ticking every second, and is not started
						// at all if the activity has paused meanwhile.
						mResetTimeCount = new ResetTimeCount(10 * 1000, 1000);
						mResetTimeCount.start();
						isTimeCountRun = true;
					}
				}
			}, mDevice.getAddress(),
					PushMessage.getCmdString(mDevice.getAddress(), "DeleteHepa", "0"));
		}
	}

	/**
	 * Registers for the cmdpush action only. Registration happens in onResume and is undone in
	 * onPause, so pushes are handled only while the screen is visible.
	 */
	private void initSystemBroadcast() {
		// 注册广播
		CommonBroadCastReceiver.getInstance(HepaActivity.this.getApplicationContext())
				.registBroadCast(new CommonBroadCastReceiver.receiverCallBack() {

					@Override
					public void onServiceReceive(IBinder iBinder) {
						LogUtils.v("--------------------onServiceReceive------------------");
					}

					@Override
					public void onNomalReceive(Intent intent) {
						LogUtils.v("--------------------onNomalReceive------------------");
						if (intent.getAction().equals(
								"com.ixdelor.aircleaner.cmdpush.action")) {
							PushMessage pushMessage = (PushMessage) intent
									.getSerializableExtra("cmd");
							// Ignores pushes for any device other than the one shown, matched by
							// comparing the push's sn with the device address.
							if (pushMessage != null && mDevice != null
									&& mDevice.getAddress().equals(pushMessage.getSn())) {
								LogUtils.v(mActivityName + " push : ---- "
										+ pushMessage.toString());

								// 离线判断
								if (pushMessage.getCmdType().equals("will")) {
									if (pushMessage.getWill() != null
											&& pushMessage.getWill().equals(
													"y")) {
										// 设备离线
										mDevice.setOfflineState("0");
										ToastUtils.showToast("设备已离线，请检查设备");
									}
								} else {
									if (!StringUtils.isEmpty(mDevice.getOfflineState())
											&& !mDevice.getOfflineState()
													.equals("2")) {
										mDevice.setOfflineState("1");
									}
								}
								// 更新缓存
								AppCacheInfo.getInstance().setmCurrDevice(mDevice);
								// 更新本地文件
								mServerManager.saveObject(mDevice,
										"user_device_current");

								// Hepa重置消息
								if (pushMessage.getCmdType().equals(
										"DeleteHepa")) {
									mDevice.setLeftTime("180");
									mDevice.setLeftTimeState("1");
									mDevice.setPhoneState("1");
									if (mDevice.getHepaChanges() != null) {
										// Counts the change, so "2" becomes "3"; a null count is
										// left unset.
										int hepaChange = Integer
												.valueOf(mDevice.getHepaChanges()) + 1;
										mDevice.setHepaChanges(hepaChange + "");
									}

									// 去掉本地Hepa缓存标记
									AppUtils.removeHEPACache(mDevice
											.getAddress());

									// 更新缓存
									AppCacheInfo.getInstance().setmCurrDevice(
											mDevice);
									// 更新本地文件
									mServerManager
											.saveObject(
													mDevice,
													"user_device_current");
									// 更新界面
									Message msg = mHandler
											.obtainMessage(UPDATE_HEPA_LEFTTIME);
									msg.obj = mDevice;
									msg.sendToTarget();
									// Only a reset sent from this phone, with pn equal to its
									// UUID, while the timer is still running, ends the wait with a
									// success toast. Pushes from other phones only redraw the
									// screen.
									if (pushMessage.getPn() != null
											&& AppCacheInfo
													.getInstance()
													.getPhoneUUID()
													.equals(pushMessage.getPn())) {
										// 自己手机发出的重置命令消息
										LogUtils.v("selfcontrol_receive");
										if (isTimeCountRun) {
											// 重置成功
											dissMiss();
											if (mResetTimeCount != null) {
												mResetTimeCount.cancel();
												mResetTimeCount = null;
												isTimeCountRun = false;
											}
											ToastUtils.showToast("HEPA重置成功",
													"type_success");
										}
									}
								}
							}
						}
					}

					@Override
					public void onAbortReceive(boolean abortStatus,
							Bundle extras) {
						LogUtils.v("--------------------onAbortReceive------------------");
					}
				}, "com.ixdelor.aircleaner.cmdpush.action");
	}

	// 重置超时定时器
	class ResetTimeCount extends CountDownTimer {
		/**
		 * Times out a pending reset. As an inner class it reads and clears the activity's timer
		 * fields directly.
		 */
		public ResetTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			LogUtils.v(mActivityName + " onFinish");
			dissMiss();
			mResetTimeCount = null;
			isTimeCountRun = false;
			ToastUtils.showToast("网络请求超时", "type_fail");

			// 刷新设备状态
			actionDeviceStatus();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtils.v(mActivityName + " onTick:" + millisUntilFinished / 1000
					+ "s");
		}
	}
}
