/*
 * Shows a three-level province, city and county picker and returns the chosen CityInfo to the
 * caller as the "city" extra with RESULT_OK. Provinces load from the server on every resume.
 * Cities and counties are fetched only when their group is first opened, stored in the shared maps
 * the adapter reads, and then the group is expanded in code. The click handlers look up keys
 * through mProvinces and mCitys from the positions they get, so both upper levels must already be
 * filled.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixdelor.aircleaner.mobile.adapter.CityThreeSelectAdapter;
import com.ixdelor.aircleaner.mobile.adapter.ThreeLevelExpandableAdapter;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.CityInfo;
import com.ixdelor.aircleaner.mobile.net.CityList;
import com.ixdelor.aircleaner.mobile.net.ProvinceDatas;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ThreeLevelExpandableAdapter.OnThreeItemClickListener{

	private ProgressBar mLoadProgress;
	private ExpandableListView mCityListView;
	List<String> mProvinces;
	/**
	 * Cities per province, keyed by province name; an entry exists only after loadCitys succeeds
	 * for that province.
	 */
	Map<String, List<CityInfo>> mCitys;
	/**
	 * Counties keyed by city name, not by province, and filled by loadCountry.
	 */
	Map<String, List<CityInfo>> mCountrys;
	private CityThreeSelectAdapter mAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.city_select_layout);
		
		initViews();
		initActionBar();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		loadProvinces();
	}

	private void initViews(){
		mLoadProgress = (ProgressBar) findViewById(R.id.load_progressbar);
		mCityListView = (ExpandableListView) findViewById(R.id.city_listview);

		mCityListView.setOnGroupClickListener(this);
		mCityListView.setOnChildClickListener(this);
	}
	
	private void initActionBar() {
		setActionBarTitle(R.string.city_select_title);
		setActionBarLeftImage(R.drawable.ic_back);
	}
	
	@Override
    protected void OnLeftActionBarClick() {
    	this.finish();
    }
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A click on a collapsed group returns true so the list does not expand it yet; the
		// matching load callback expands it once the data has arrived. A click on an expanded
		// group returns false, so it collapses normally.
		boolean result = false;
		boolean isExpand = parent.isGroupExpanded(groupPosition);
		
		if(!isExpand){
			// A click from the nested list inside a city row is a city-level group, so its
			// positions come from that list's stored parent and child indexes, not from
			// groupPosition.
			if(parent instanceof ThreeLevelExpandableAdapter.CustExpListview){
				 ThreeLevelExpandableAdapter.CustExpListview mCustExpListview = (ThreeLevelExpandableAdapter.CustExpListview) parent;  
	             View progressBar = v.findViewById(R.id.country_load_progressbar);
	             progressBar.setVisibility(View.VISIBLE);
	             loadCountry(progressBar, mCustExpListview, mCustExpListview.mFatherGroupPosition, mCustExpListview.mChildGroupPosition);
			}
			else{
				 View progressBar = v.findViewById(R.id.city_load_progressbar);
				 progressBar.setVisibility(View.VISIBLE);
				 loadCitys(progressBar, mProvinces.get(groupPosition), groupPosition);
			}
			
			result = true;
		}		
		
		return result;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		Log.i("Test", "onChildClick--> " + groupPosition);
		
		Intent intent = new Intent();
		// Second level: for groupPosition 2 the city is
		// mCitys.get(mProvinces.get(2)).get(childPosition).
		intent.putExtra("city", mCitys.get(mProvinces.get(groupPosition)).get(childPosition));
		setResult(Activity.RESULT_OK, intent);
		finish();
		
		return true;
	}

	private void loadProvinces(){
		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		mLoadProgress.setVisibility(View.VISIBLE);
		mAppServerManager.getProvinceInfo(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(final Object datas) {
				
				ProvinceDatas result = (ProvinceDatas) datas;
				mLoadProgress.setVisibility(View.GONE);
				
				// A null or empty result counts as an error: the list keeps its previous adapter
				// and a toast is shown.
				if(result == null || result.getValue().isEmpty()){
					Toast.makeText(getApplicationContext(), R.string.city_province_load_err, Toast.LENGTH_SHORT).show();
					
					return;
				}
				
				// Every resume rebuilds both maps and the adapter, so cities and counties opened
				// earlier must be loaded again.
				mProvinces = result.getValue();
				mCitys = new HashMap<String, List<CityInfo>>();
				mCountrys = new HashMap<String, List<CityInfo>>();
				
				mAdapter = new CityThreeSelectAdapter(CitySelectActivity.this, mProvinces, mCitys, mCountrys, CitySelectActivity.this, CitySelectActivity.this);
				mCityListView.setAdapter(mAdapter);
				
			}
			
			@Override
			public void PostDataError(Object result) {
				mLoadProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.city_province_load_err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(int fatherGroupPosition, int childGroupPosition,
			int position) {
		
				Intent intent = new Intent();
				// Third level: the province index gives the province name, the child index gives
				// the city, and that city's name is the key into mCountrys for the county at
				// position.
				intent.putExtra("city", mCountrys.get(mCitys.get(mProvinces.get(fatherGroupPosition)).get(childGroupPosition).getCityName()).get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
	}
	
	public void loadCountry(final View progressView, final ExpandableListView view, final int fatherGroupPosition, final int childGroupPosition) {
		
		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		// The city name for the request is read when the request is made, so that province's city
		// list must already be in mCitys.
		mAppServerManager.getCountyInfo(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(final Object datas) {
				
				CityList result = (CityList) datas;
				progressView.setVisibility(View.GONE);
				
				if(result == null || result.getCitys().isEmpty()){
					Toast.makeText(getApplicationContext(), R.string.city_load_err, Toast.LENGTH_SHORT).show();
					return;
				}
					mCountrys.put(mCitys.get(mProvinces.get(fatherGroupPosition)).get(childGroupPosition).getCityName(), result.getCitys());
					// Expands group 0 of the nested list that was passed in, not of mCityListView.
					view.expandGroup(0);
			}
			
			@Override
			public void PostDataError(Object result) {
				progressView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.city_load_err, Toast.LENGTH_SHORT).show();
			}
		}, mCitys.get(mProvinces.get(fatherGroupPosition)).get(childGroupPosition).getCityName(), false);
	}

	private void loadCitys(final View progressView, final String province, final int position) {
		
		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		mAppServerManager.getCityInfo(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(final Object datas) {
				
				CityList result = (CityList) datas;
				progressView.setVisibility(View.GONE);
				
				if(result == null || result.getCitys().isEmpty()){
					Toast.makeText(getApplicationContext(), R.string.city_load_err, Toast.LENGTH_SHORT).show();
					return;
				}
					// Stored under the province name the request was made with, so the adapter
					// finds it at the position that was clicked.
					mCitys.put(province, result.getCitys());
					mCityListView.expandGroup(position);
				
			}
			
			@Override
			public void PostDataError(Object result) {
				progressView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.city_load_err, Toast.LENGTH_SHORT).show();
			}
		}, province, false);
	}
}
