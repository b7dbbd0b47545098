/*
 * Holds one set of string readings for a device serial and builds such objects from server JSON.
 * parse and parseList both expect an envelope object whose obj key carries the payload, and they
 * skip every other envelope key. parse hands a single object to parseWeather, and parseList hands
 * an array to parseWeatherList. Both inner readers match the lowercase JSON keys cadr, gathertime,
 * sn, humidity, pm25, quality, temp and tvoc to the uppercase fields and skip anything else.
 */
package com.ixdelor.aircleaner.mobile.net;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalAirPar implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every reading is kept as the string the server sent; JsonReader.nextString also returns a
	 * JSON number in its text form, so a value such as 35 arrives as "35".
	 */
	private String SN;
	private String TEMP;
	private String HUMIDITY;
	private String TVOC;
	private String CADR;
	private String QUALITY;
	private String GATHERTIME;
	private String PM25;
	/**
	 * No parser in this class touches _id, so parsed objects keep 0 until set_id is called.
	 */
	private int _id;

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public String getTEMP() {
		return TEMP;
	}

	public void setTEMP(String tEMP) {
		TEMP = tEMP;
	}

	public String getHUMIDITY() {
		return HUMIDITY;
	}

	public void setHUMIDITY(String hUMIDITY) {
		HUMIDITY = hUMIDITY;
	}

	public String getTVOC() {
		return TVOC;
	}

	public void setTVOC(String tVOC) {
		TVOC = tVOC;
	}

	public String getCADR() {
		return CADR;
	}

	public void setCADR(String cADR) {
		CADR = cADR;
	}

	public String getQUALITY() {
		return QUALITY;
	}

	public void setQUALITY(String qUALITY) {
		QUALITY = qUALITY;
	}

	public String getGATHERTIME() {
		return GATHERTIME;
	}

	public void setGATHERTIME(String gATHERTIME) {
		GATHERTIME = gATHERTIME;
	}

	public String getPM25() {
		return PM25;
	}

	public void setPM25(String pM25) {
		PM25 = pM25;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public String toString() {
		return "LocalAirPar [SN=" + SN + ", TEMP=" + TEMP + ", HUMIDITY="
				+ HUMIDITY + ", TVOC=" + TVOC + ", CADR=" + CADR + ", QUALITY="
				+ QUALITY + ", GATHERTIME=" + GATHERTIME + ", PM25=" + PM25 + "]";
	}

	/**
	 * Returns null if the envelope has no obj key; if obj appears twice, the later one replaces
	 * the first. An IOException is printed and the object read so far, or null, is returned.
	 */
	public static LocalAirPar parse(String responseBody) {
		LocalAirPar weather = null;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);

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
			e.printStackTrace();
		}
		return weather;
	}

	/**
	 * Expects the reader to sit just before the opening brace of the obj value and leaves it after
	 * the closing brace, so parse can continue with the next envelope key. A key that appears
	 * twice keeps its last value, and a missing key leaves that field null.
	 */
	private static LocalAirPar parseWeather(JsonReader reader) {
		LocalAirPar weather = new LocalAirPar();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String n = reader.nextName();
				if (n.equals("cadr")) {
					weather.setCADR(reader.nextString());
				}else if (n.equals("gathertime")) {
					weather.setGATHERTIME(reader.nextString());
				}else if (n.equals("sn")) {
					weather.setSN(reader.nextString());
				}else if (n.equals("humidity")) {
					weather.setHUMIDITY(reader.nextString());
				}else if (n.equals("pm25")) {
					weather.setPM25(reader.nextString());
				}else if (n.equals("quality")) {
					weather.setQUALITY(reader.nextString());
				}else if (n.equals("temp")) {
					weather.setTEMP(reader.nextString());
				}else if (n.equals("tvoc")) {
					weather.setTVOC(reader.nextString());
				}else{
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return weather;
	}
	
	public static List<LocalAirPar> parseList(String responseBody) {
		List<LocalAirPar> weather = null;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);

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
	 * Each array element becomes one LocalAirPar, which is added only after its closing brace is
	 * consumed; an empty array gives an empty list. On an IOException the list holds the elements
	 * completed before the failure, so a failure inside the third element returns the first two.
	 */
	private static List<LocalAirPar> parseWeatherList(JsonReader reader) {
		List<LocalAirPar> weatherList = new ArrayList<LocalAirPar>();
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				LocalAirPar weather = new LocalAirPar();
				reader.beginObject();
				while (reader.hasNext()) {
					String n = reader.nextName();
					if (n.equals("cadr")) {
						weather.setCADR(reader.nextString());
					}else if (n.equals("gathertime")) {
						weather.setGATHERTIME(reader.nextString());
					}else if (n.equals("sn")) {
						weather.setSN(reader.nextString());
					}else if (n.equals("humidity")) {
						weather.setHUMIDITY(reader.nextString());
					}else if (n.equals("pm25")) {
						weather.setPM25(reader.nextString());
					}else if (n.equals("quality")) {
						weather.setQUALITY(reader.nextString());
					}else if (n.equals("temp")) {
						weather.setTEMP(reader.nextString());
					}else if (n.equals("tvoc")) {
						weather.setTVOC(reader.nextString());
					}else{
						reader.skipValue();
					}
				}
				reader.endObject();
				weatherList.add(weather);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return weatherList;
	}
}
