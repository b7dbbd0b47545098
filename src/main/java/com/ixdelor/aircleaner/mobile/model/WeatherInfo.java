/*
 * Parses a JSON response whose "obj" member is either a single object or an array of objects into
 * flat WeatherInfo records that hold only strings. parse and parseList read the top-level object
 * and pass the shared JsonReader to parseWeather or parseWeatherList. Both helpers map the same
 * ten keys onto the setters. A JSON null for any key is consumed and leaves that field null, and
 * unknown keys are skipped.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String Aqi;
	private String Humidity;
	/**
	 * MorningExercise, ComfortLevel and DressLevel are filled from the keys "num1", "num2" and
	 * "num3", and UpdateTime is filled from "uptime".
	 */
	private String MorningExercise;
	private String ComfortLevel;
	private String DressLevel;
	private String Pm25;
	private String Quality;
	private String Temp;
	private String UpdateTime;
	private String Weather;
	
	public WeatherInfo() {
		
	}

	public String getAqi() {
		return Aqi;
	}

	public void setAqi(String aqi) {
		this.Aqi = aqi;
	}

	public String getHumidity() {
		return Humidity;
	}

	public void setHumidity(String humidity) {
		this.Humidity = humidity;
	}

	public String getMorningExercise() {
		return MorningExercise;
	}

	public void setMorningExercise(String morningExercise) {
		MorningExercise = morningExercise;
	}

	public String getComfortLevel() {
		return ComfortLevel;
	}

	public void setComfortLevel(String comfortLevel) {
		ComfortLevel = comfortLevel;
	}

	public String getDressLevel() {
		return DressLevel;
	}

	public void setDressLevel(String dressLevel) {
		DressLevel = dressLevel;
	}

	public String getPm25() {
		return Pm25;
	}

	public void setPm25(String pm25) {
		Pm25 = pm25;
	}

	public String getQuality() {
		return Quality;
	}

	public void setQuality(String quality) {
		Quality = quality;
	}

	public String getTemp() {
		return Temp;
	}

	public void setTemp(String temp) {
		Temp = temp;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getWeather() {
		return Weather;
	}

	public void setWeather(String weather) {
		Weather = weather;
	}
	
	@Override
	public String toString() {
		return "WeatherInfo [Aqi=" + Aqi + ", Humidity=" + Humidity
				+ ", MorningExercise=" + MorningExercise + ", ComfortLevel="
				+ ComfortLevel + ", DressLevel=" + DressLevel + ", Pm25="
				+ Pm25 + ", Quality=" + Quality + ", Temp=" + Temp
				+ ", UpdateTime=" + UpdateTime + ", Weather=" + Weather + "]";
	}


	public static WeatherInfo parse(String responseBody) {

		// Null unless the top-level object has an "obj" key. An IOException after "obj" was read
		// leaves the parsed record in place, so it is still returned.
		WeatherInfo weather = null;

		// Both the byte encoding and the reader use the platform default charset. A null
		// responseBody throws NullPointerException before the try.
		JsonReader reader = new JsonReader(new InputStreamReader(
				new ByteArrayInputStream(responseBody.getBytes())));
		try {

			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();

				if (name.equals("obj")) {

					weather = parseWeather(reader);

				} else {

					reader.skipValue();
				}
			}

			reader.endObject();

		} catch (IOException e) {
			// Malformed JSON lands here because Gson's MalformedJsonException is an IOException.
			// Wrong token types raise IllegalStateException, which propagates to the caller.
			e.printStackTrace();
		}

		return weather;
	}
	
	public static List<WeatherInfo> parseList(String responseBody) {

		// Null when "obj" is absent, and an empty list when "obj" is [].
		List<WeatherInfo> weather = null;

		JsonReader reader = new JsonReader(new InputStreamReader(
				new ByteArrayInputStream(responseBody.getBytes())));
		try {

			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();

				if (name.equals("obj")) {

					weather = parseWeatherList(reader);

				} else {

					reader.skipValue();
				}
			}

			reader.endObject();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return weather;
	}
	
	/**
	 * Expects "obj" to be an array of objects, and each element becomes a fresh WeatherInfo
	 * appended in array order. If an IOException interrupts an element, that element is not added,
	 * but the earlier ones are kept and returned.
	 */
	private static List<WeatherInfo> parseWeatherList(JsonReader reader) {

		List<WeatherInfo> weatherList = new ArrayList<WeatherInfo>();

		try {

			reader.beginArray();

			while (reader.hasNext()) {

				WeatherInfo weather = new WeatherInfo();
				reader.beginObject();

				while (reader.hasNext()) {

					String name = reader.nextName();

					// The null check comes before the name match because nextString throws
					// IllegalStateException on a JSON null. For example, {"aqi":null} is consumed
					// here and Aqi stays null.
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else if (name.equals("aqi")) {
						// nextString also accepts numbers, so "aqi": 57 is stored as the string
						// "57".
						weather.setAqi(reader.nextString());
					} else if (name.equals("humidity")) {
						weather.setHumidity(reader.nextString());
					} else if (name.equals("num1")) {
						weather.setMorningExercise(reader.nextString());
					} else if (name.equals("num2")) {
						weather.setComfortLevel(reader.nextString());
					} else if (name.equals("num3")) {
						weather.setDressLevel(reader.nextString());
					} else if (name.equals("pm25")) {
						weather.setPm25(reader.nextString());
					} else if (name.equals("quality")) {
						weather.setQuality(reader.nextString());
					} else if (name.equals("temp")) {
						weather.setTemp(reader.nextString());
					} else if (name.equals("uptime")) {
						weather.setUpdateTime(reader.nextString());
					} else if (name.equals("weather")) {
						weather.setWeather(reader.nextString());
					} else {
						reader.skipValue();
					}
				}

				reader.endObject();

				// The record is added only after endObject succeeds, so a half-read element never
				// reaches the list.
				weatherList.add(weather);
			}

			reader.endArray();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return weatherList;
	}

  /**
   * Applies the same key mapping as parseWeatherList to one object. A repeated key keeps its last
   * value, and an IOException returns the partly filled record.
   */
  private static WeatherInfo parseWeather(JsonReader reader) {

		WeatherInfo weather = new WeatherInfo();

		try {
			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();
				if (reader.peek() == JsonToken.NULL) {

					reader.nextNull();

				} else if (name.equals("aqi")) {

					weather.setAqi(reader.nextString());

				} else if (name.equals("humidity")) {

					weather.setHumidity(reader.nextString());

				} else if (name.equals("num1")) {

					weather.setMorningExercise(reader.nextString());

				} else if (name.equals("num2")) {

					weather.setComfortLevel(reader.nextString());

				} else if (name.equals("num3")) {

					weather.setDressLevel(reader.nextString());

				} else if (name.equals("pm25")) {

					weather.setPm25(reader.nextString());

				} else if (name.equals("quality")) {

					weather.setQuality(reader.nextString());

				} else if (name.equals("temp")) {

					weather.setTemp(reader.nextString());

				} else if (name.equals("uptime")) {

					weather.setUpdateTime(reader.nextString());
				} else if (name.equals("weather")) {

					weather.setWeather(reader.nextString());
				} else {

					reader.skipValue(); // avoid some unhandle events
				}
			}

			reader.endObject();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return weather;
	}
}
