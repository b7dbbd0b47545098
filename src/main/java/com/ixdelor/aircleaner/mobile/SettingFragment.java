/*
 * Shows settings: the app version, the chosen city and, when the host supplied a device, the
 * stored phone number. It also offers actions to log out, pick a city and check for an upgrade.
 * Values are read from AppConfig in onResume, so changes saved by other screens appear whenever
 * the fragment returns. City choice goes through CitySelectActivity with request code 1, and
 * onActivityResult writes the chosen id and name back to AppConfig.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixdelor.aircleaner.mobile.db.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.CityInfo;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private Button mExitLogin;
	private View mCitySet;
	private View mUpgradeView;
	private TextView mCityTextView;
	private TextView mPhoneNumber;
	private TextView mSoftVersion;
	private Device mDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a MainActivity host supplies a device; otherwise mDevice stays null and the phone
		// number is never filled in.
		if (hostActivity instanceof MainActivity) {
			mDevice = ((MainActivity) hostActivity).getDevice();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.set_fragment_layout, null, false);
		PullToRefreshScrollView psv = (PullToRefreshScrollView) view
				.findViewById(R.id.setting_scrollview);
		// The pull-to-refresh view serves only as a scrolling container here, so its loading
		// indicators are hidden.
		psv.hideAllLoadingViews();
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_user_button) {
			AppServerManager appServerManager = AppServerManager
					.getInstance((AppApplication) hostActivity.getApplication());
			appServerManager.loginOut();
			// Only an existing upgrade instance, as returned by peekInstance, is torn down on
			// logout.
			if (AppUpgrade.peekInstance() != null) {
				AppUpgrade.peekInstance().destoryUpgrade();
			}
			Intent intent = new Intent(hostActivity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing the host after starting the login screen keeps back navigation from
			// returning to the logged-out session.
			hostActivity.setResult(Activity.RESULT_OK);
			hostActivity.finish();
		} else if (v.getId() == R.id.city_set_layout) {
			startActivityForResult(new Intent(hostActivity,
					CitySelectActivity.class), 1);
		} else if (v.getId() == R.id.upgrade_check_layout) {
			AppUpgrade.getInstance(hostActivity).versionCheck();
		}
	}

	private void initViews(View v) {
		mSoftVersion = (TextView) v.findViewById(R.id.softversion_textview);
		mPhoneNumber = (TextView) v.findViewById(R.id.setting_phone_number_tv);
		mCityTextView = (TextView) v.findViewById(R.id.city_textview);
		mExitLogin = (Button) v.findViewById(R.id.change_user_button);
		mCitySet = v.findViewById(R.id.city_set_layout);
		mUpgradeView = v.findViewById(R.id.upgrade_check_layout);
		mExitLogin.setOnClickListener(this);
		mCitySet.setOnClickListener(this);
		mUpgradeView.setOnClickListener(this);
	}

	private void initDatas() {
		AppApplication app = (AppApplication) hostActivity
				.getApplicationContext();
		// Expects versionName to contain a V or v and shows the text after the first one with a
		// "V" in front. Example: "v1.2.0" splits into "" and "1.2.0" and is shown as "V1.2.0".
		mSoftVersion.setText("V"
				+ app.getPackageInfo().versionName.split("[Vv]")[1]);
		mCityTextView.setText(AppConfig.getInstance(hostActivity).getConfig(
				"city_name"));
		if (mDevice != null) {
			mPhoneNumber.setText(AppConfig.getInstance(hostActivity).getConfig(
					"phone_number"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the city picker started in onClick; the chosen CityInfo arrives
		// as the serializable extra "city".
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			CityInfo cityInfo = (CityInfo) data
					.getSerializableExtra("city");
			mCityTextView.setText(cityInfo.getCityName());
			AppConfig.getInstance(hostActivity).setConfig("city_id",
					cityInfo.getCityId());
			// The city_name saved here is what initDatas reads back on later resumes.
			AppConfig.getInstance(hostActivity).setConfig("city_name",
					cityInfo.getCityName());
		}
	}

}
