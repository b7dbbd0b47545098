/*
 * Wraps the serializable schedule entry, whose getters and setters carry type, state and start and
 * end times, and whose toString prints all four for logging.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

public class TimeSettingInfoList {

	/**
	 * A schedule: type 0 do-not-disturb, 1 power; state "1" on, "0" off; times as HH:mm.
	 */
	public static class TimeSettingInfo implements Serializable {
		/**
		 * A fixed version id keeps serialized entries readable after compatible changes to the
		 * class.
		 */
		private static final long serialVersionUID = 1L;

		private int type;
		/**
		 * Kept as text, so on and off are compared as strings, not booleans.
		 */
		private String state;
		private String startTime;
		private String endTime;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		@Override
		public String toString() {
			return "TimeSettingInfo [type=" + type + ", state=" + state + ", startTime=" + startTime + ", endTime=" + endTime + "]";
		}
	}
}
