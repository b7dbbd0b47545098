package com.ixdelor.aircleaner.mobile.adapter;

import android.content.Context;

import com.ixdelor.aircleaner.mobile.model.CityInfo;

import java.util.List;

/**
 * The saved cities of the weather screen's title pop-up, one name a row as in the search results.
 */
public class WeatherForecastListAdapter extends CitySelectResultAdapter {

	public WeatherForecastListAdapter(Context context, List<CityInfo> data) {
		super(context, data);
	}

	public void update(List<CityInfo> data) {
		changeData(data);
	}
}
