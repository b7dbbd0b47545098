/*
 * Serializable holder for a list of WeatherInfo records, with a plain getter, a setter and a
 * toString that prints the list.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

public class WeatherInfoList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	List<WeatherInfo> mInfos;

	public List<WeatherInfo> getmInfos() {
		return mInfos;
	}

	public void setmInfos(List<WeatherInfo> mInfos) {
		this.mInfos = mInfos;
	}

	@Override
	public String toString() {
		return "WeatherInfoList [mInfos=" + mInfos + "]";
	}
}
