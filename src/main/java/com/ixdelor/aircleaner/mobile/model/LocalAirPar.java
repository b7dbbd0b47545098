/*
 * Holds one set of air readings as strings and parses it from a JSON response body. parse expects
 * "obj" to be a single object and returns one LocalAirPar; parseList expects "obj" to be an array
 * and returns one LocalAirPar per element. Both wrap the body in a Gson JsonReader, and the
 * key-to-field mapping is written out twice, in parseWeather and parseWeatherList, so a new key
 * must be added to both.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalAirPar implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SN;
	private String TEMP;
	private String HUMIDITY;
	private String TVOC;
	private String CADR;
	private String QUALITY;
	private String GATHERTIME;
	private String PM25;
	private String OUTPM25;
	private String OUTQUALITY;
	/**
	 * Neither parser sets _id and toString leaves it out; within this class only set_id changes
	 * it.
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

	public String getOUTQUALITY() {
		return OUTQUALITY;
	}

	public void setOUTQUALITY(String oUTQUALITY) {
		OUTQUALITY = oUTQUALITY;
	}

	public String getOUTPM25() {
		return OUTPM25;
	}

	public void setOUTPM25(String oUTPM25) {
		OUTPM25 = oUTPM25;
	}

	@Override
	public String toString() {
		return "LocalAirPar [SN=" + SN + ", TEMP=" + TEMP + ", HUMIDITY="
				+ HUMIDITY + ", TVOC=" + TVOC + ", CADR=" + CADR + ", QUALITY="
				+ QUALITY + ", OUTQUALITY="+ OUTQUALITY +", GATHERTIME=" + GATHERTIME
				+ ", PM25=" + PM25 + ", OUTPM25=" + OUTPM25 + "]";
	}

	/**
	 * Returns null when the body has no "obj" key; otherwise returns the object built by
	 * parseWeather, which is never null.
	 */
	public static LocalAirPar parse(String response_body) {

		LocalAirPar weather = null;

		InputStream inputStream = new ByteArrayInputStream(response_body.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(inputStream));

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
	 * JSON keys are lower or camel case and map to the upper-case fields, so "outPm25" sets
	 * OUTPM25 and "gathertime" sets GATHERTIME. Matching is case-sensitive and unknown keys are
	 * skipped. Values go through nextString, so a number such as 21.5 is stored as "21.5", while a
	 * JSON null or boolean makes nextString throw IllegalStateException, which is not caught here.
	 */
	private static LocalAirPar parseWeather(JsonReader reader) {
		LocalAirPar weather = new LocalAirPar();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();

				if (name.equals("cadr")) {
					weather.setCADR(reader.nextString());
				} else if (name.equals("gathertime")) {
					weather.setGATHERTIME(reader.nextString());
				} else if (name.equals("sn")) {
					weather.setSN(reader.nextString());
				} else if (name.equals("humidity")) {
					weather.setHUMIDITY(reader.nextString());
				} else if (name.equals("pm25")) {
					weather.setPM25(reader.nextString());
				} else if (name.equals("quality")) {
					weather.setQUALITY(reader.nextString());
				} else if (name.equals("temp")) {
					weather.setTEMP(reader.nextString());
				} else if (name.equals("tvoc")) {
					weather.setTVOC(reader.nextString());
				} else if (name.equals("outQuality")) {
					weather.setOUTQUALITY(reader.nextString());
				} else if (name.equals("outPm25")) {
					weather.setOUTPM25(reader.nextString());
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
	 * Returns null when the body has no "obj" key and an empty list when "obj" is [].
	 */
	public static List<LocalAirPar> parseList(String response_body) {

    	List<LocalAirPar> weather = null;

    	InputStream inputStream = new ByteArrayInputStream(response_body.getBytes());
    	JsonReader reader = new JsonReader(new InputStreamReader(inputStream));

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
     * Each array element must be an object. Elements are added in array order, and after a printed
     * read error the list holds only the elements finished before it.
     */
    private static List<LocalAirPar> parseWeatherList(JsonReader reader) {
    	
        List<LocalAirPar> weatherList = new ArrayList<LocalAirPar>();

        try {
            reader.beginArray();

            while (reader.hasNext()) {
            	// A new instance per element stops values of one reading from carrying over into
            	// the next.
            	LocalAirPar weather = new LocalAirPar();

                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();

                    if (name.equals("cadr")) {
                    	weather.setCADR(reader.nextString());
                    } else if (name.equals("gathertime")) {
                    	weather.setGATHERTIME(reader.nextString());
                    } else if (name.equals("sn")) {
                    	weather.setSN(reader.nextString());
                    } else if (name.equals("humidity")) {
                    	weather.setHUMIDITY(reader.nextString());
                    } else if (name.equals("pm25")) {
                    	weather.setPM25(reader.nextString());
                    } else if (name.equals("quality")) {
                    	weather.setQUALITY(reader.nextString());
                    } else if (name.equals("temp")) {
                    	weather.setTEMP(reader.nextString());
                    } else if (name.equals("tvoc")) {
                    	weather.setTVOC(reader.nextString());
                    } else if (name.equals("outQuality")) {
                    	weather.setOUTQUALITY(reader.nextString());
                    } else if (name.equals("outPm25")) {
                    	weather.setOUTPM25(reader.nextString());
                    } else {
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
