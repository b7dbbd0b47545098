/*
 * Holds a weather report as a tree of serializable beans: the top-level obj contains the current
 * PM2.5 reading, the current weather and a set of lifestyle indices. There is no parsing or logic
 * here. Every value is stored and returned as a String exactly as set, so numbers such as
 * temperatures or AQI must be converted by whoever reads them. Each class in the tree implements
 * Serializable with a fixed serialVersionUID and has only String or nested-entity fields, so the
 * whole report serializes as one object.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;

public class ThinkPageWeatherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setObj is called, so readers must check it before reaching the nested entities.
	 */
	private ObjEntity obj;

	public void setObj(ObjEntity obj) {
		this.obj = obj;
	}

	public ObjEntity getObj() {
		return obj;
	}

	/**
	 * Groups the three sections of the report; any of them is null if its setter was never called.
	 */
	public static class ObjEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private NowPM25Entity now_PM25;
		private NowWeaEntity now_wea;
		private FliingindexEntity fliingindex;

		public void setFliingindex(FliingindexEntity fliingindex) {
			this.fliingindex = fliingindex;
		}

		public void setNow_PM25(NowPM25Entity now_PM25) {
			this.now_PM25 = now_PM25;
		}

		public void setNow_wea(NowWeaEntity now_wea) {
			this.now_wea = now_wea;
		}

		public FliingindexEntity getFliingindex() {
			return fliingindex;
		}

		public NowPM25Entity getNow_PM25() {
			return now_PM25;
		}

		public NowWeaEntity getNow_wea() {
			return now_wea;
		}

		public static class NowWeaEntity implements Serializable {
			private static final long serialVersionUID = 1L;

			private String cityId; // 城市ID

			private String high; // 今日最高气温
			private String low; // 今日最低气温

			private String text; // 天气状况
			private String temperature; // 实时气温
			private String humidity; // 实时湿度

			private String updatetime; // 数据更新时间

			public void setCityId(String cityId) {
				this.cityId = cityId;
			}

			public void setHigh(String high) {
				this.high = high;
			}

			public void setHumidity(String humidity) {
				this.humidity = humidity;
			}

			public void setLow(String low) {
				this.low = low;
			}

			public void setTemperature(String temperature) {
				this.temperature = temperature;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void setUpdatetime(String updatetime) {
				this.updatetime = updatetime;
			}

			public String getCityId() {
				return cityId;
			}

			public String getHigh() {
				return high;
			}

			public String getHumidity() {
				return humidity;
			}

			public String getLow() {
				return low;
			}

			public String getTemperature() {
				return temperature;
			}

			public String getText() {
				return text;
			}

			public String getUpdatetime() {
				return updatetime;
			}

		}

		/**
		 * Air quality snapshot holding the AQI, the PM2.5 value and its quality grade, all as
		 * text.
		 */
		public static class NowPM25Entity implements Serializable {
			private static final long serialVersionUID = 1L;
			private String aqi;
			private String pm25;
			private String quality;

			public void setAqi(String aqi) {
				this.aqi = aqi;
			}

			public void setPm25(String pm25) {
				this.pm25 = pm25;
			}

			public String getAqi() {
				return aqi;
			}

			public String getPm25() {
				return pm25;
			}

			public String getQuality() {
				return quality;
			}

			public void setQuality(String quality) {
				this.quality = quality;
			}

		}

		/**
		 * Each advice index is a single String, with no separate level or description.
		 */
		public static class FliingindexEntity implements Serializable {
			private static final long serialVersionUID = 1L;
			private String dressing; // 穿衣指数
			private String sport; // 运动指数
			private String sunscreen; // 防晒指数

			public void setDressing(String dressing) {
				this.dressing = dressing;
			}

			public void setSport(String sport) {
				this.sport = sport;
			}

			public void setSunscreen(String sunscreen) {
				this.sunscreen = sunscreen;
			}

			public String getDressing() {
				return dressing;
			}

			public String getSport() {
				return sport;
			}

			public String getSunscreen() {
				return sunscreen;
			}
		}
	}
}
