/*
 * Turns a server response of the form {"obj":[{"id":...,"name":...},...]} into a CityList holding
 * one CityInfo per array element. parse walks the outer envelope with a streaming JsonReader,
 * skips every key except obj, and hands the reader to parseCity positioned at the array. parseCity
 * reads the id and name of each element and ignores any other keys, including nested values.
 */
package com.ixdelor.aircleaner.mobile.net;

import com.google.gson.stream.JsonReader;
import com.ixdelor.aircleaner.mobile.model.CityInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until parseCity reaches the closing bracket of the array, so a list is stored
	 * only when the whole array was read without an IOException.
	 */
	List<CityInfo> mCitys;

	public CityList() {
		super();
	}

	public List<CityInfo> getCitys() {
		return mCitys;
	}

	public void setCitys(List<CityInfo> citys) {
		this.mCitys = citys;
	}

	@Override
	public String toString() {
		return "CityList [mCitys=" + mCitys + "]";
	}

	/**
	 * Returns null when the response has no obj key; an IOException is printed and whatever was
	 * built so far, possibly null, is returned.
	 */
	public static CityList parse(String responseBody) {
		CityList datas = null;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);

		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("obj")) {
					datas = parseCity(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}

	private static CityList parseCity(JsonReader reader) {
		CityList cityList = new CityList();
		List<CityInfo> citys = new ArrayList<CityInfo>();
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				CityInfo cityInfo = new CityInfo();
				while (reader.hasNext()) {
					String n = reader.nextName();
					if (n.equals("id")) {
						cityInfo.setId(reader.nextString());
					} else if (n.equals("name")) {
						cityInfo.setName(reader.nextString());
					} else {
						reader.skipValue();
					}
				}
				citys.add(cityInfo);
				reader.endObject();
			}
			reader.endArray();
			cityList.setCitys(citys);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityList;
	}
}
