/*
 * Shows an air cleaner's power level as three buttons and its airspeed as a seek bar, and sends
 * changes to the device through AppServerManager. The shared Device in mDevice holds the displayed
 * state. It is updated from three places: server polling in updateDeviceStatus, the success
 * callbacks of user commands, and push broadcasts. Each of these calls initDatas to redraw from
 * mDevice. While resumed with a network, a Handler message polls the server again after a delay.
 * bControled makes the first poll result after a user command be ignored instead of applied.
 */
package com.ixdelor.aircleaner.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixdelor.aircleaner.mobile.db.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.PushMessage;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.victor.loading.rotate.RotateLoading;

/**
 * 设备控制界面
 */
public class DeviceControlFragment extends BaseFragment implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * The button index matches the power status from getWindStatus: index 0 is high ("0"), 1 is
	 * medium ("1") and 2 is low ("2"). This lets setWindSelect(status) highlight the right button.
	 */
	private ImageView[] mWindImage = new ImageView[3];
	private int[] mWindIds = new int[] { R.id.wind_high_button,R.id.wind_medium_button, R.id.wind_low_button };
	private SeekBar mWindSeekBar;
	private RotateLoading mRotateLoading;

	private SystemBroadcastReceive mSystemBroadcastReceive;
	/**
	 * Set by each user command and cleared by the next poll callback, so that one poll result does
	 * not overwrite the value just sent.
	 */
	private boolean bControled;

	private Device mDevice;

	private final static int REFRESH_INDOOR_INFO = 0x01;

	/**
	 * Poll interval used when AppUtils.getNetworkType returns 1.
	 */
	private final static int REFRESH_INDOOR_INTER_TIME_WIFI = 15000;// 毫秒

	private final static int REFRESH_INDOOR_INTER_TIME = 60000;// 毫秒
	/**
	 * Refreshes only when MainActivity's current page is 1, but reschedules itself every time, so
	 * polling continues until onPause removes the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_INDOOR_INFO: {

				if (hostActivity != null) {
					if (((MainActivity) hostActivity).getCurrentPos() == 1) {
						updateDeviceStatus();
					}
				}
				// Removing any queued message first keeps a single pending poll, so the loop
				// cannot multiply.
				mHandler.removeMessages(REFRESH_INDOOR_INFO);
				// For example, network type 1 gives a delay of 15000 ms, and any other type gives
				// 60000 ms.
				int delayTime=REFRESH_INDOOR_INTER_TIME;
				if (AppUtils.getNetworkType(hostActivity) == 1) {
					delayTime=REFRESH_INDOOR_INTER_TIME_WIFI;
				} else if (AppUtils.getNetworkType(hostActivity) != 1) {
                   delayTime=REFRESH_INDOOR_INTER_TIME;
				}  
				mHandler.sendEmptyMessageDelayed(REFRESH_INDOOR_INFO, delayTime);
				break;
			}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mDevice stays null unless the host is a MainActivity. Most methods here dereference it
		// without a check.
		if (hostActivity instanceof MainActivity) {
			mDevice = ((MainActivity) hostActivity).getDevice();
		}
		// Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
		// whole lifetime, not only while it is resumed.
		initSystemBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.device_control_layout, null, false);
		initViews(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from mDevice before any network work. With network type 0, only a toast is shown
		// and no polling starts.
		initDatas();
		if(AppUtils.getNetworkType(hostActivity)==0){
			Toast.makeText(hostActivity, "请连接网络", Toast.LENGTH_SHORT).show();
		}else{
			updateDeviceStatus();
			mHandler.removeMessages(REFRESH_INDOOR_INFO);
			int delayTime=REFRESH_INDOOR_INTER_TIME;
			if (AppUtils.getNetworkType(hostActivity) == 1) {
				delayTime=REFRESH_INDOOR_INTER_TIME_WIFI;
			} else if (AppUtils.getNetworkType(hostActivity) != 1) {
               delayTime=REFRESH_INDOOR_INTER_TIME;
			}  
			mHandler.sendEmptyMessageDelayed(REFRESH_INDOOR_INFO, delayTime);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the poll loop. onResume restarts it.
		mHandler.removeMessages(REFRESH_INDOOR_INFO);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hostActivity.unregisterReceiver(mSystemBroadcastReceive);
	}

	private void initViews(View v) {
		int length = mWindImage.length;
		for (int ii = 0; ii < length; ii++) {
			mWindImage[ii] = (ImageView) v.findViewById(mWindIds[ii]);
			mWindImage[ii].setOnClickListener(this);
		}
		mWindSeekBar = (SeekBar) v.findViewById(R.id.wind_seekbar);
		mRotateLoading = (RotateLoading) v.findViewById(R.id.rotateloading);
		mWindSeekBar.setOnSeekBarChangeListener(this);
		// A zero airspeed is marked with the red thumb. isAdded guards getResources, which needs
		// an attached fragment.
		if (mWindSeekBar.getProgress() == 0) {
			if (isAdded()) {
				mWindSeekBar.setThumb(getResources().getDrawable(
						R.drawable.device_wind_seekbar_red_thumb));
			}
		}

	}

	@Override
	public void onClick(final View v) {
		Log.i("Test", "onClick---> " + getWindStatus(v));
		if (!mRotateLoading.isStart()) {
			mRotateLoading.start();
		}
		// Makes the next poll result be skipped so it cannot undo this command.
		bControled = true;
		AppServerManager.getInstance((AppApplication) hostActivity.getApplication()).sendCmd(
				new AppServerManager.PostDataCallback() {

					@Override
					public void PostDataSucc(Object datas) {
						if (mRotateLoading.isStart()) {
							mRotateLoading.stop();
						}
						// Skips the UI update if the fragment is detached by the time the reply
						// arrives.
						if(getActivity() != null){
						// High ("0") moves the bar to 100 and low ("2") moves it to 10. Medium
						// ("1") leaves the bar where it is. The chosen status and the resulting
						// bar value are then stored in mDevice and redrawn.
						int windStatus = Integer.parseInt(getWindStatus(v));
						if(windStatus==0){
						  mWindSeekBar.setProgress(100);
						  
						}else if(windStatus==2){
							mWindSeekBar.setProgress(10);
						}
						if (mWindSeekBar.getProgress() == 0) {
							mWindSeekBar.setThumb(getResources().getDrawable(
									R.drawable.device_wind_seekbar_red_thumb));
						}else{
							mWindSeekBar.setThumb(getResources().getDrawable(
									R.drawable.device_wind_seekbar_thumb));
						}
						Log.d("Test", "setStatus2: " + windStatus);
						mDevice.setStatus(windStatus + "");
						mDevice.setWindStatus(String.valueOf(mWindSeekBar
								.getProgress()));
						initDatas();
						}
					}

					@Override
					public void PostDataError(Object result) {
						if (mRotateLoading.isStart()) {
							mRotateLoading.stop();
						}
						// On failure, the UI is reset to the values still held in mDevice.
						initDatas();
						Toast.makeText(hostActivity,
								R.string.device_control_send_cmd_fail,
								Toast.LENGTH_SHORT).show();
					}
				},
				mDevice.getAddress(),
				PushMessage.getCmdString(mDevice.getAddress(), "Power",
						getWindStatus(v)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i("Test", "onStopTrackingTouch : " + seekBar.getProgress());
		// Same rule as for button clicks: the next poll result is ignored.
		bControled = true;
		if (seekBar.getProgress() == 0) {
			mWindSeekBar.setThumb(getResources().getDrawable(
					R.drawable.device_wind_seekbar_red_thumb));
		} else {
			mWindSeekBar.setThumb(getResources().getDrawable(
					R.drawable.device_wind_seekbar_thumb));
		}
		if (!mRotateLoading.isStart()) {
			mRotateLoading.start();
		}
		AppServerManager.getInstance((AppApplication) hostActivity.getApplication()).sendCmd(
				new AppServerManager.PostDataCallback() {

					@Override
					public void PostDataSucc(Object datas) {
						if (mRotateLoading.isStart()) {
							mRotateLoading.stop();
						}
						// Clears every button highlight, since -1 matches no index. The stored
						// power status is left unchanged.
						setWindSelect(-1);
						mDevice.setWindStatus(String.valueOf(mWindSeekBar
								.getProgress()));
					}

					@Override
					public void PostDataError(Object result) {
						if (mRotateLoading.isStart()) {
							mRotateLoading.stop();
						}
						initDatas();
						Toast.makeText(hostActivity,
								R.string.device_control_send_cmd_fail,
								Toast.LENGTH_SHORT).show();
					}
				},
				mDevice.getAddress(),
				PushMessage.getCmdString(mDevice.getAddress(), "AirSpeed",
						seekBar.getProgress() + ""));
	}

	/**
	 * Maps a button to its power status string. Any view other than high or medium maps to "2".
	 */
	private String getWindStatus(View v) {
		return v.getId() == R.id.wind_high_button ? "0"
				: (v.getId() == R.id.wind_medium_button ? "1" : "2");
	}

	/**
	 * A value outside 0..2, such as -1, leaves every button unselected.
	 */
	private void setWindSelect(int wind) {
		int length = mWindImage.length;
		for (int ii = 0; ii < length; ii++) {
			if (wind == ii) {
				mWindImage[ii].setSelected(true);
			} else {
				mWindImage[ii].setSelected(false);
			}
		}

	}

	/**
	 * Redraws both controls from mDevice. An empty status selects no button, and a null airspeed
	 * puts the bar at 0. Integer.parseInt throws NumberFormatException on non-numeric status or
	 * airspeed text.
	 */
	private void initDatas() {
		if (mDevice != null) {
			int wind = -1;
			if (!StringUtils.isEmpty(mDevice.getStatus())) {
				wind = Integer.parseInt(mDevice.getStatus());
			}
			Log.d("Test", "power status: " + wind);
			setWindSelect(wind);
			if (mDevice.getWindStatus() == null) {
				mWindSeekBar.setProgress(0);
			} else {
				mWindSeekBar.setProgress(Integer.parseInt(mDevice
						.getWindStatus().trim()));
			}
			if (isAdded()) {
				if (mWindSeekBar.getProgress() == 0) {
					mWindSeekBar.setThumb(getResources().getDrawable(
							R.drawable.device_wind_seekbar_red_thumb));
				} else {
					mWindSeekBar.setThumb(getResources().getDrawable(
							R.drawable.device_wind_seekbar_thumb));
				}
			}
		}
	}

	private void updateDeviceStatus() {
		AppServerManager appServerManager = AppServerManager.getInstance((AppApplication) hostActivity.getApplication());
		appServerManager.getDeviceStatus(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(Object datas) {
				if (getActivity() != null) {
					Device status = (Device) datas;
					if (status != null) {
						// The first reply after a user command is dropped once, and later replies
						// are applied.
						if (bControled) {
							bControled = false;
						} else {
							Log.d("Test", "setStatus1: "
									+ status.getWindStatus());
							mDevice.setStatus(status.getStatus());
							mDevice.setWindStatus(status.getWindStatus());
							initDatas();
						}
					}
				}
			}

			@Override
			public void PostDataError(Object result) {
				if (getActivity() != null) {
					// A failed poll also consumes the skip, so the following poll is applied.
					if (bControled) {
						bControled = false;
					}
				}
			}

		}, mDevice.getAddress());
	}
	
	/**
	 * Applies pushed commands for this device only, matched by comparing the message's sn with the
	 * device address. AirSpeed sets the airspeed and Power sets the status. Any matching message
	 * triggers a redraw.
	 */
	public class SystemBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ixdelor.aircleaner.cmdpush.action")) {
				PushMessage msg = (PushMessage)intent.getSerializableExtra("cmd");
				Log.i("Test","DeviceControlFragment push : ---- "+msg);
				if(msg!=null&&mDevice.getAddress().equals(msg.getSn())){
					if (msg.getCmdType().equals("AirSpeed")) {
						mDevice.setWindStatus(msg.getValue());
					}else if(msg.getCmdType().equals("Power")){
						mDevice.setStatus(msg.getValue());
						Log.d("Test", "setStatus3: "+msg.getValue());
					}
					initDatas();
				}
			}
		 
		}
	}
	
	private void initSystemBroadcast(){
		mSystemBroadcastReceive=new SystemBroadcastReceive();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.ixdelor.aircleaner.cmdpush.action");  
		// Only broadcasts from senders holding the permission named by
		// Manifest.permission.MIPUSH_RECEIVE are delivered to this receiver.
		hostActivity.registerReceiver(mSystemBroadcastReceive, filter, Manifest.permission.MIPUSH_RECEIVE, null);  
	}

}
