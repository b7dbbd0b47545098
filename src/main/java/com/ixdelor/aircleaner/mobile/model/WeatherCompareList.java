/*
 * Parses a JSON response into two maps of air readings, one from the "IEQ" member and one from the
 * "WEA" member of the top-level "obj" object. Each map is keyed by the two-digit strings "01" to
 * "48", and each value is a LocalAirPar holding pm25, tvoc and a time string. parse walks the
 * top-level object and passes one shared JsonReader down through parseWeather and
 * parseIndoorWeatherInfo to parseLocalAirPar. Each helper consumes exactly one JSON value, which
 * keeps every caller's name/value loop aligned.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeatherCompareList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The 48 zero-padded keys "01" to "48". A slot is stored only when its JSON key equals one of
	 * these exactly, so "7" or "49" is skipped.
	 */
	public final static String TIME_KEY[] = {"01","02","03","04","05","06","07","08","09","10",
										   "11","12","13","14","15","16","17","18","19","20",
										   "21","22","23","24","25","26","27","28","29","30",
										   "31","32","33","34","35","36","37","38","39","40",
										   "41","42","43","44","45","46","47","48"};
	/**
	 * Filled from "IEQ". It stays null if that key is absent, so callers must handle null as well
	 * as a map with fewer than 48 entries.
	 */
	private Map<String, LocalAirPar> mIndoorWeather;
	/**
	 * Filled from "WEA", with the same null and partial-map cases as the indoor map.
	 */
	private Map<String, LocalAirPar> mOutdoorWeather;
	
	public WeatherCompareList() {
		
	}

	public Map<String, LocalAirPar> getmIndoorWeather() {
		return mIndoorWeather;
	}

	public void setmIndoorWeather(Map<String, LocalAirPar> mIndoorWeather) {
		this.mIndoorWeather = mIndoorWeather;
	}

	public Map<String, LocalAirPar> getmOutdoorWeather() {
		return mOutdoorWeather;
	}

	public void setmOutdoorWeather(Map<String, LocalAirPar> mOutdoorWeather) {
		this.mOutdoorWeather = mOutdoorWeather;
	}

	@Override
	public String toString() {
		return "WeatherCompareList [mIndoorWeather=" + mIndoorWeather
				+ ", mOutdoorWeather=" + mOutdoorWeather + "]";
	}
	
	/**
	 * Returns null when the top-level object has no "obj" member. An IOException is printed and
	 * null is returned. An "obj" value that is not an object makes Gson
	 * throw IllegalStateException, which is not caught here.
	 */
	public static WeatherCompareList parse(String responseBody) {

		// Stays null unless an "obj" key appears. If "obj" appears twice, the later one replaces
		// the earlier result.
		WeatherCompareList weather = null;

		// getBytes and InputStreamReader both use the platform default charset, so the text
		// decodes back unchanged. A null responseBody throws NullPointerException here, outside
		// the try.
		JsonReader reader = new JsonReader(new InputStreamReader(
				new ByteArrayInputStream(responseBody.getBytes())));
		try {

			// The body must be a JSON object. A top-level array makes Gson throw
			// IllegalStateException, which propagates.
			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();

				if (name.equals("obj")) {

					weather = parseWeather(reader);

				} else {

					// skipValue consumes the whole value of an unrelated key, including nested
					// arrays or objects, so the next nextName lands on a name.
					reader.skipValue();
				}
			}

			reader.endObject();

		} catch (IOException e) {
			// Malformed JSON also ends up here, because Gson's MalformedJsonException is an
			// IOException. The result is then reset to null even if "obj" had already been parsed.
			e.printStackTrace();
			weather = null;
		}

		return weather;
	}
	
	/**
	 * Reads the "obj" object. An IOException here is printed and the partly filled instance is
	 * still returned, and parse's loop then carries on with the same reader.
	 */
	private static WeatherCompareList parseWeather(JsonReader reader) {

		WeatherCompareList weather = new WeatherCompareList();

		try {
			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();
				if (name.equals("IEQ")) {

					// A repeated "IEQ" key replaces the earlier map instead of merging with it.
					weather.setmIndoorWeather(parseIndoorWeatherInfo(reader));

				} else if (name.equals("WEA")) {

					// "WEA" goes through the same method as "IEQ", so both maps share the same key
					// set and LocalAirPar fields.
					weather.setmOutdoorWeather(parseIndoorWeatherInfo(reader));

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

	/**
	 * Builds a map from an object keyed by time slots. The result is never null, and an empty
	 * object gives an empty map. For example, {"01":{...},"02":{...},"x":1} gives two entries,
	 * "01" and "02", and "x" is skipped. When a key repeats, its last value wins.
	 */
	private static Map<String, LocalAirPar> parseIndoorWeatherInfo(JsonReader reader) {

		Map<String, LocalAirPar> weather = new HashMap<String, LocalAirPar>();

		try {
			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();
				// The chain tests the keys in array order, so the name "48" reaches its branch
				// only after 47 failed comparisons.
				if (name.equals(TIME_KEY[0])) {

					// Storing under TIME_KEY[0] stores the same string as name, because the branch
					// was chosen by equality.
					weather.put(TIME_KEY[0], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[1])) {

					weather.put(TIME_KEY[1], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[2])) {

					weather.put(TIME_KEY[2], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[3])) {

					weather.put(TIME_KEY[3], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[4])) {

					weather.put(TIME_KEY[4], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[5])) {

					weather.put(TIME_KEY[5], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[6])) {

					weather.put(TIME_KEY[6], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[7])) {

					weather.put(TIME_KEY[7], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[8])) {

					weather.put(TIME_KEY[8], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[9])) {

					weather.put(TIME_KEY[9], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[10])) {

					weather.put(TIME_KEY[10], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[11])) {

					weather.put(TIME_KEY[11], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[12])) {

					weather.put(TIME_KEY[12], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[13])) {

					weather.put(TIME_KEY[13], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[14])) {

					weather.put(TIME_KEY[14], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[15])) {

					weather.put(TIME_KEY[15], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[16])) {

					weather.put(TIME_KEY[16], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[17])) {

					weather.put(TIME_KEY[17], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[18])) {

					weather.put(TIME_KEY[18], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[19])) {

					weather.put(TIME_KEY[19], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[20])) {

					weather.put(TIME_KEY[20], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[21])) {

					weather.put(TIME_KEY[21], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[22])) {

					weather.put(TIME_KEY[22], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[23])) {

					weather.put(TIME_KEY[23], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[24])) {

					weather.put(TIME_KEY[24], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[25])) {

					weather.put(TIME_KEY[25], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[26])) {

					weather.put(TIME_KEY[26], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[27])) {

					weather.put(TIME_KEY[27], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[28])) {

					weather.put(TIME_KEY[28], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[29])) {

					weather.put(TIME_KEY[29], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[30])) {

					weather.put(TIME_KEY[30], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[31])) {

					weather.put(TIME_KEY[31], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[32])) {

					weather.put(TIME_KEY[32], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[33])) {

					weather.put(TIME_KEY[33], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[34])) {

					weather.put(TIME_KEY[34], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[35])) {

					weather.put(TIME_KEY[35], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[36])) {

					weather.put(TIME_KEY[36], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[37])) {

					weather.put(TIME_KEY[37], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[38])) {

					weather.put(TIME_KEY[38], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[39])) {

					weather.put(TIME_KEY[39], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[40])) {

					weather.put(TIME_KEY[40], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[41])) {

					weather.put(TIME_KEY[41], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[42])) {

					weather.put(TIME_KEY[42], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[43])) {

					weather.put(TIME_KEY[43], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[44])) {

					weather.put(TIME_KEY[44], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[45])) {

					weather.put(TIME_KEY[45], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[46])) {

					weather.put(TIME_KEY[46], parseLocalAirPar(reader));

				} else if (name.equals(TIME_KEY[47])) {

					weather.put(TIME_KEY[47], parseLocalAirPar(reader));

				} else {

					// Any name outside "01"–"48" has its value consumed and discarded, so the loop
					// stays on name boundaries.
					reader.skipValue(); // avoid some unhandle events
				}
			}

			reader.endObject();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return weather;
	}

	private static int parsePM25(JsonReader reader) {

		int pm25 = 0;
		try {
			reader.beginObject();
			while (reader.hasNext()) {

				String name = reader.nextName();
				if (name.equals("pm25")) {

					pm25 = Integer.parseInt(reader.nextString());;

				} else {

					reader.skipValue();
				}
			}

			reader.endObject();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return pm25;
	}
	
	private static LocalAirPar parseLocalAirPar(JsonReader reader) {

		// Keys missing from the JSON object leave this instance as its no-arg constructor made it.
		LocalAirPar localAirPar = new LocalAirPar();

		try {
			reader.beginObject();

			while (reader.hasNext()) {

				String name = reader.nextName();

				if (name.equals("pm25")) {

					// nextString accepts a JSON string or number, so "pm25": 35 is stored as "35".
					// A JSON null or a boolean throws IllegalStateException, which is not caught.
					localAirPar.setPM25(reader.nextString());

				} else if (name.equals("tvoc")) {

					localAirPar.setTVOC(reader.nextString());

				} else if (name.equals("gathertime") || name.equals("uptime")) {

					localAirPar.setGATHERTIME(reader.nextString());

				} else {

					reader.skipValue(); // avoid some unhandle events
				}
			}

			// endObject consumes the closing brace, which returns the reader to the enclosing slot
			// object so the caller's loop can read the next key.
			reader.endObject();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return localAirPar;
	}
}
