/*
 * Plain holder pairing a time value with its display text and two sleep-duration totals; it has no
 * logic beyond getters, setters and a toString used for logging.
 */
package com.ixdelor.aircleaner.mobile.utils;

public class TitleTimePackage {
	private String time;
	private String timeDisplay;
	private long totalLightSleepTime;
	private long totalDeepSleepTime;

	/**
	 * The light and deep sleep totals are not set here and stay 0 until their setters are called.
	 */
	public TitleTimePackage(String time, String timeDisplay) {
		this.time = time;
		this.timeDisplay = timeDisplay;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeDisplay() {
		return timeDisplay;
	}

	public void setTimeDisplay(String timeDidplay) {
		this.timeDisplay = timeDidplay;
	}

	public long getTotalLightSleepTime() {
		return totalLightSleepTime;
	}

	public void setTotalLightSleepTime(long totalLightSleepTime) {
		this.totalLightSleepTime = totalLightSleepTime;
	}

	public long getTotalDeepSleepTime() {
		return totalDeepSleepTime;
	}

	public void setTotalDeepSleepTime(long totalDeepSleepTime) {
		this.totalDeepSleepTime = totalDeepSleepTime;
	}

	@Override
	public String toString() {
		return "TitleTimePackage [time=" + time + ", timeDisplay=" + timeDisplay + ", totalLightSleepTime=" + totalLightSleepTime + ", totalDeepSleepTime=" + totalDeepSleepTime + "]";
	}
}
