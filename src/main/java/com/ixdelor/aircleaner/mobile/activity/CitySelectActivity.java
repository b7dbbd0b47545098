/*
 * Lets the user pick a city and returns it to the caller with RESULT_OK as a serializable "city"
 * extra. onCreate binds views, sets up the location client and listeners, and shows the cached
 * city list. If the network is active, it then requests the list from the server, and a successful
 * response rebuilds the list in updateData, which also saves it along with the server version. The
 * full list mixes letter header rows (type 1) with city rows (type 0, flag 3), and
 * updateSectionList derives the side letter bar entries from those headers. Typing in the search
 * box filters the loaded list into a second ListView, and a location result fills the adapter's
 * located-city entry.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.CitySelectListAdapter;
import com.ixdelor.aircleaner.mobile.adapter.CitySelectResultAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityAllInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.CityResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.PinnedSectionListView;
import com.ixdelor.aircleaner.mobile.view.SideLetterBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市列表的Activity
 */
public class CitySelectActivity extends BaseActivity {

	@Bind(R.id.listview_all_city)
	PinnedSectionListView listviewAllCity; //显示所有城市列表的ListView

	@Bind(R.id.tv_letter_overlay)
	TextView tvLetterOverlay;//显示字母的TextView

	@Bind(R.id.side_letter_bar)
	SideLetterBar sideLetterBar; //显示字母的NumberBar

	@Bind(R.id.listview_search_result)
	ListView listviewSearchResult; //搜索成功后的城市列表显示ListView

	@Bind(R.id.empty_view)
	LinearLayout emptyView; //搜索失败后的空试图

	/**
	 * Holds the header rows and city rows in display order; it is created at the end of initView,
	 * so initView must run before updateData.
	 */
	private List<CityInfo> mCityData;    //城市列表数据源
	/**
	 * Holds the three fixed labels followed by every header row of mCityData; rebuilt by
	 * updateSectionList.
	 */
	private List<CityInfo> mSectionList;    //保存索引数据

	private CitySelectListAdapter mCitySelectAdapter; //所有城市列表Adapter
	private CitySelectResultAdapter mResultAdapter;   //搜索后的城市列表Adapter

	private LocationClient mLocationClient;	   //百度地理位置工具类
	private MyLocationListener myBaiduLocationListener; //百度地位位置监听器
	/**
	 * Reset to true by each updateLocation call so that only the first non-null result per request
	 * is applied.
	 */
	private boolean isFirstLoc = true;//是否首次定位
	/**
	 * Set to false when the caller passes a located city, so the next onResume skips locating once
	 * and then sets it back to true.
	 */
	private boolean isLocationEnable = true;
	private static final String[] sectionStr = {"当前","最近","热门"};

	@Override
	protected void initActivityStyle() {
		setmType(ActivityType.ActionBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cityselect_layout);
		ButterKnife.bind(this);
		AppUtils.initSystemBar(this,R.color.commom_head_bg);
		initActionBar();
		initLocation();
		initView();
		// The cache is shown first so the list appears even offline; a server result later
		// replaces it.
		updateData(null);  //显示缓存数据
		if (isNetWorkActive()) {
			// dissMiss in both server callbacks pairs with this call.
			show();
			actionCityList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLocationEnable) {
			if (isNetWorkActive()) {
				// Each resume with location enabled marks the adapter with state 333 and starts a
				// fresh request; without network it sets state 111 instead and does not locate.
				mCitySelectAdapter.setLocateState(333, null);
				updateLocation();
			} else {
				mCitySelectAdapter.setLocateState(111, null);
			}
		} else {
			// Consumes the one-time skip set in initView, so later resumes locate again.
			isLocationEnable = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != mLocationClient && mLocationClient.isStarted()) {
			// Stops location updates while the activity is not visible; updateLocation restarts
			// the client if it is stopped.
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mLocationClient) {
			// The listener was registered in initLocation and is removed here so the client no
			// longer calls into this activity.
			mLocationClient.unRegisterLocationListener(myBaiduLocationListener);
		} else {
			LogUtils.v("mLocClient null");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void OnLeftActionBarClick() {
		super.OnLeftActionBarClick();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_search_clear:
				// Clearing the text also triggers afterTextChanged with an empty keyword, which
				// hides the same views.
				mSearchEdit.setText("");
				mSearchImgClear.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				listviewSearchResult.setVisibility(View.GONE);
				break;
		}
	}

	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(AppUtils.getCommonLocationOption());
		myBaiduLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myBaiduLocationListener);
	}

	private void initActionBar() {
		showSearchLayout(true);
		setActionBarLeftImage(R.drawable.button_back);
	}

	private void initView() {
		mCitySelectAdapter = new CitySelectListAdapter(this, mCityData);
		mResultAdapter = new CitySelectResultAdapter(this, null);
		listviewAllCity.setShadowVisible(false);
		listviewAllCity.setAdapter(mCitySelectAdapter);
		listviewSearchResult.setAdapter(mResultAdapter);
		listviewAllCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityInfo info1 = (CityInfo) parent.getAdapter().getItem(position);
				int type = info1.getType();
				int flag = info1.getFlag();
				// Only rows built as cities in updateData (type 0, flag 3) return a result; clicks
				// on letter headers (type 1, flag -1) are ignored.
				if (type == 0 && flag == 3) {
					Intent intent = new Intent();
					intent.putExtra("city", info1);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		mCitySelectAdapter.setOnCityClickListener(new CitySelectListAdapter.OnCityClickListener() {
			@Override
			public void onCityClick(CityInfo city) {
				int type = city.getType();
				int flag = city.getFlag();
				if (type == 0 && flag == 3) {
					Intent intent = new Intent();
					intent.putExtra("city", city);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onLocateClick() {
				if (isNetWorkActive()) {
					// A tap on the locate entry re-runs location only when the network is active;
					// otherwise nothing changes.
					mCitySelectAdapter.setLocateState(333, null);
					updateLocation();
				}
			}
		});
		sideLetterBar.setOverlay(tvLetterOverlay);
		sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// The adapter maps the letter to a row index, and setSelection scrolls the full
				// list to that row.
				int position = mCitySelectAdapter.getLetterPosition(letter);
				listviewAllCity.setSelection(position);
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				// An empty keyword hides the search results and the empty view, which shows the
				// full list again.
				if (StringUtils.isEmpty(keyword)) {
					mSearchImgClear.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					listviewSearchResult.setVisibility(View.GONE);
				} else {
					mSearchImgClear.setVisibility(View.VISIBLE);
					listviewSearchResult.setVisibility(View.VISIBLE);
					// The search runs over the loaded mCityData, so it finds nothing until cached
					// or server data has been loaded.
					List<CityInfo> result = AppUtils.getCityListFromLocal(mCityData, keyword);
					// A null or empty result shows the empty view instead of the result list; the
					// result adapter keeps its previous data.
					if (null == result || result.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						listviewSearchResult.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						mResultAdapter.changeData(result);
					}
				}
			}
		});
		listviewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every search result row is a city, so no type or flag check is needed before
				// returning it.
				CityInfo info1 = (CityInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("city", info1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		CityInfo localCity = (CityInfo) getIntent().getSerializableExtra("localcity");
		if (null != localCity) {
            // A city passed by the caller is shown as the located city (state 888), and
            // isLocationEnable is cleared so onResume does not locate over it.
            mCitySelectAdapter.setLocateState(888, localCity);
            isLocationEnable = false;
        }
        
		mCityData = new ArrayList<>();
		mSectionList = new ArrayList<>();
		mSearchImgClear.setOnClickListener(this);
	}

	private void updateData(CityResult resultData) {
		// 25 + 1 gives 26 passes, one for each letter A to Z.
		int count = 25;
		count = count + 1;//A~Z
		// The cached version is read here only for logging; the new version is stored at the end
		// of the success branch.
		String cacheCityVersion = (String)SPUtils.getInstance().get("user_city_list_version","");
		LogUtils.v("cacheCityVersion:" + cacheCityVersion);
		if (null != resultData) { //查询请求成功
			LogUtils.v("updateData resultData not null");
			String newVersion = resultData.getVersion();
			LogUtils.v("newVersion:" + newVersion);
			CityResult.ObjEntity obj = resultData.getObj();
			mCityData.clear();
			List<CityInfo> infoList;
			// For index i the header is the character i + 65, so 0 gives "A" and 25 gives "Z". If
			// getSingleCityList returns two cities for index 1, mCityData gets header "B" followed
			// by those two cities. Letters with no cities get no header row.
			for (int i = 0; i < count; i++) {
				String sectionStr = String.valueOf((char) (i + 65));
				LogUtils.v("sectionStr:" + sectionStr);
				CityInfo sectionInfo = new CityInfo(null, sectionStr, 1, -1);
				infoList = AppUtils.getSingleCityList(obj, i);
				if (null != infoList && infoList.size() > 0) {
					mCityData.add(sectionInfo);
					for (int j = 0; j < infoList.size(); j++) {
						CityInfo item = infoList.get(j);
						// Forcing type 0 and flag 3 makes every server city selectable in the
						// click handlers.
						item.setType(0);
						item.setFlag(3);
						mCityData.add(item);
					}
				}
			}
			// updateSectionList must run before updateView, because updateView passes mSectionList
			// to the side letter bar.
			updateSectionList();
			updateView();
			CityAllInfo mCityInfo = new CityAllInfo();
			mCityInfo.setCityInfoList(mCityData);
			// The rebuilt list is saved through the server manager and also placed in
			// AppCacheInfo, which the null branch reads on the next launch.
			AppServerManager.getInstance().saveObject(mCityInfo, "user_city_list_all");
			AppCacheInfo.getInstance().setmCityAllInfo(mCityInfo);
			SPUtils.getInstance().put("user_city_list_version",newVersion);
		} else {
			LogUtils.v("updateData resultData null");
			// When the cache is missing or empty, the list stays empty and the views are not
			// updated or made visible.
			mCityData.clear();
			CityAllInfo cacheCityInfo = AppCacheInfo.getInstance().getmCityAllInfo();
			if (null != cacheCityInfo && cacheCityInfo.getCityInfoList() != null && cacheCityInfo.getCityInfoList().size() > 0) {
				mCityData.addAll(cacheCityInfo.getCityInfoList());
				updateSectionList();
				updateView();
			}
		}
	}

	private void updateView() {
		mCitySelectAdapter.updateData(mCityData);
		sideLetterBar.setNumberList(mSectionList);
		listviewAllCity.setVisibility(View.VISIBLE);
		sideLetterBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求一次地理位置定位
	 */
	private void updateLocation() {
		// Re-arming the flag lets the listener accept the result of this request even after an
		// earlier one was handled.
		isFirstLoc = true;
		if (null != mLocationClient) {
			if (!mLocationClient.isStarted()) {
				LogUtils.v("mLocClient starting");
				// start() is used when the client is stopped; when it is already running,
				// requestLocation asks for one more fix instead.
				mLocationClient.start();
			} else {
				LogUtils.v("mLocClient is started");
				mLocationClient.requestLocation();
			}
		}
	}

	/**
	 * 请求城市列表
	 */
	private void actionCityList() {
		mServerManager.getThinkCityListInfo(new AppServerManager.PostDataCallback() {
			@Override
			public void PostDataError(Object result) {
				dissMiss();
				int errorCode = ((ServerResultInfo) result).getResultCode();
				// Every error except code 5015 is shown to the user as a failure toast.
				if(errorCode != 5015){
					ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
				}
			}

			@Override
			public void PostDataSucc(Object datas) {
				dissMiss();
				CityResult result = (CityResult) datas;
				// Passing the non-null result makes updateData take its rebuild-and-save branch.
				updateData(result);
			}
		});
	}

	private void updateSectionList() {
		mSectionList.clear();
		CityInfo info;
		// The fixed labels always come first, so with headers A, B and D the bar holds the three
		// labels, then A, B and D.
		for(int i = 0; i < sectionStr.length; i++){
			String sectionName = sectionStr[i];
			info = new CityInfo(null,sectionName, 1, -1);
			mSectionList.add(info);
		}
		if(null != mCityData && mCityData.size() > 0){
			for(int i = 0; i < mCityData.size(); i++){
				info = mCityData.get(i);
				// Only header rows (type 1) are added, in the order they appear in mCityData.
				if(info.getType() == 1){
					mSectionList.add(info);
				}
			}
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		// Shows a modal dialog with one button that only dismisses it; touches outside the dialog
		// do not close it.
		final CommonDialog dialog = CommonDialog.createDialog(this, 2);
		dialog.setCanceledOnTouchOutside(false);
		dialog.showTitle(true);
		dialog.setContent(getString(R.string.msg_location_framework_bug));
		dialog.setBtnListener(0,
				R.string.device_manager_unbind_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	//自定义mLocationListener监听器，接收定位信息
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			try {
				LogUtils.v("onReceiveLocation");
				if (null == bdLocation) {
					// A null location sets state 666 and leaves the client running.
					mCitySelectAdapter.setLocateState(666, null);
				} else {
					if (null != mLocationClient && mLocationClient.isStarted()) {
						// The client is stopped after the first non-null fix so it does not keep
						// locating.
						mLocationClient.stop();
					}
					if (isFirstLoc) {
						LogUtils.v("isFirstLoc true");
						isFirstLoc = false;
						String city = bdLocation.getCity();
						String district = bdLocation.getDistrict();
						LogUtils.v("onReceiveLocation city:" + city + " district:" + district);
						// The last character of the city name is dropped, so a four-character name
						// becomes three characters; this trimmed name is shown and stored under
						// "user_city_location".
						String cityStr = city.substring(0, city.length() - 1);
						LogUtils.v("onReceiveLocation cityStr:" + cityStr);
						CityInfo info = new CityInfo();
						info.setId(null);
						info.setName(cityStr);
						info.setType(0);
						// The located city gets the same type and flag as list cities, so choosing
						// it returns it like any other city.
						info.setFlag(3);
						mCitySelectAdapter.setLocateState(888, info);
						SPUtils.getInstance().put("user_city_location", cityStr);
					} else {
						LogUtils.v("isFirstLoc false");
					}
				}
			} catch (Exception e) {
				// Any exception thrown while handling the result sets state 666 and shows the
				// dialog instead of crashing.
				LogUtils.v(e.toString());
				mCitySelectAdapter.setLocateState(666,null);
				displayFrameworkBugMessageAndExit();
			}
		}
	}
}
