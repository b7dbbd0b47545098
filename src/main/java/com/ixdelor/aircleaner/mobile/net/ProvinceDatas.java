/*
 * Reads an envelope object and turns its obj value into a ProvinceDatas by handing the streaming
 * reader to Gson, which binds a key named exactly Value to the string list.
 */
package com.ixdelor.aircleaner.mobile.net;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.List;

public class ProvinceDatas implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Gson matches this field by its exact name, so the JSON must use the capitalised key Value;
	 * without it the list stays null.
	 */
	List<String> Value;
	public ProvinceDatas(){
		super();
	}
	public List<String> getValue() {
		return Value;
	}
	public void setValue(List<String> value) {
		Value = value;
	}
	@Override
	public String toString() {
		return "ProvinceDatas [Value=" + Value + "]";
	}
	
	public static ProvinceDatas parse(String responseBody) {
		ProvinceDatas datas = null;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);

		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("obj")) {
					datas = parseProvince(reader);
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
	
	/**
	 * Gson consumes the whole obj value from the shared reader, which lets parse keep reading the
	 * remaining keys of the envelope afterwards.
	 */
	private static ProvinceDatas parseProvince(JsonReader reader) {
		Gson gson = new Gson();
		ProvinceDatas datas = gson.fromJson(reader, ProvinceDatas.class);
		return datas;
	}
}
