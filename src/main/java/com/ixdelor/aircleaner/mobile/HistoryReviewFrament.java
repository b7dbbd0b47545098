/*
 * Hosts a swipeable set of history pages for one device, with a title indicator above the pager.
 * onCreate takes the device from the launching intent and builds eleven day titles in
 * initTimeTitles. It hands both to HistoryFragmentAdapter and opens on the adapter's last page.
 * The left action bar button closes the screen, and the right one jumps back to that last page.
 */
package com.ixdelor.aircleaner.mobile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdelor.aircleaner.mobile.adapter.HistoryFragmentAdapter;
import com.ixdelor.aircleaner.mobile.db.Device;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.TitleTimePackage;
import com.ixdelor.aircleaner.mobile.viewpagerindicator.PageIndicator;
import com.ixdelor.aircleaner.mobile.viewpagerindicator.TitlePageIndicator;

import java.util.LinkedHashMap;
import java.util.Map;

public class HistoryReviewFrament extends BaseActivity implements ViewPager.OnPageChangeListener
{
	private ViewPager mPager;
	private HistoryFragmentAdapter mAdapter;
	private PageIndicator mIndicator;
	private Device mDevice;
	
	/**
	 * Keyed 0 to 10, and LinkedHashMap keeps that insertion order. Each value pairs a date string
	 * in TimeFormatBase with its display title.
	 */
	private Map<Integer, TitleTimePackage> mTimeTitles = new LinkedHashMap<Integer, TitleTimePackage>();
	
	/**
	 * Title pattern for keys 2 to 10. TimeFormatBase below is the pattern for the date string that
	 * each entry carries.
	 */
	private static final String  TimeFormatDisplay = "E, MM月 dd";
	private static final String  TimeFormatBase = "yyyy-MM-dd";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDevice = (Device) this.getIntent().getSerializableExtra("device");
		setActionBarTitle(R.string.history_fragment_title);
		setActionBarLeftImage(R.drawable.ic_back);
		setActionBarRightImage(R.drawable.ic_today);
		setContentView(R.layout.history_review_layout);
		// The titles must be built before setTitles below hands them to the adapter.
		initTimeTitles();
		
		mPager = (ViewPager) findViewById(R.id.ViewPager);
		mAdapter = new HistoryFragmentAdapter(getSupportFragmentManager(), mDevice);
		mAdapter.setTitles(mTimeTitles);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (TitlePageIndicator) findViewById(R.id.TitleIndicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
		// Opens on the last page, at index getCount() - 1.
		mIndicator.setCurrentItem(mAdapter.getCount() - 1);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	@Override
	public void onPageSelected(int arg0)
	{
		
	}
	
	@Override
	protected void OnLeftActionBarClick()
	{
		finish();
	}

	@Override
	protected void OnRightActionBarClick(View v)
	{
		// Returns to the same page the screen opens on.
		mIndicator.setCurrentItem(mAdapter.getCount()-1);
	}
	
	private void initTimeTitles()
	{
		mTimeTitles.clear();
		// Keys 0 and 1 use the today and yesterday strings as titles. The loop adds keys 2 to 10
		// titled in TimeFormatDisplay, for 11 entries in all.
		mTimeTitles.put(0, new TitleTimePackage(TimeUtils.getLastDays(0, TimeFormatBase), getResources().getString(R.string.history_fragment_title_today)));
		mTimeTitles.put(1, new TitleTimePackage(TimeUtils.getLastDays(1, TimeFormatBase), getResources().getString(R.string.history_fragment_title_yestoday)));
		for(int i = 2; i < 11; i++)
		{
			mTimeTitles.put(i, new TitleTimePackage(TimeUtils.getLastDays(i, TimeFormatBase), TimeUtils.getLastDays(i, TimeFormatDisplay)));
		}
	}
}
