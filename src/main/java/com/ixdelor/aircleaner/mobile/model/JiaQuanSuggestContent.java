/*
 * Holds up to three suggestion strings and reads them from one JSON object on a Gson JsonReader.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;

public class JiaQuanSuggestContent implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String Suggest1;
	private String Suggest2;
	private String Suggest3;
	
	
	public String getSuggest1() {
		return Suggest1;
	}
	public void setSuggest1(String suggest1) {
		Suggest1 = suggest1;
	}
	public String getSuggest2() {
		return Suggest2;
	}
	public void setSuggest2(String suggest2) {
		Suggest2 = suggest2;
	}
	public String getSuggest3() {
		return Suggest3;
	}
	public void setSuggest3(String suggest3) {
		Suggest3 = suggest3;
	}
	
	
	/**
	 * Shares key names with JiaQuanSuggest: here Suggest1, Suggest2 and Suggest3 are plain
	 * strings, while one level up Suggest1 and Suggest2 are objects. Example:
	 * {"Suggest1":"a","Suggest3":"c"} gives Suggest1 "a", Suggest2 null and Suggest3 "c". Always
	 * returns an instance, even after a printed read error.
	 */
	public static  JiaQuanSuggestContent parseSuggestContent(JsonReader reader) {
		JiaQuanSuggestContent jiaQuanSuggestContent = new JiaQuanSuggestContent();
		
		try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();

                if (name.equals("Suggest1")) {
                	jiaQuanSuggestContent.setSuggest1(reader.nextString());
                } else  if (name.equals("Suggest2")) {
                	jiaQuanSuggestContent.setSuggest2(reader.nextString());
                } else  if (name.equals("Suggest3")) {
                	jiaQuanSuggestContent.setSuggest3(reader.nextString());
                } else  {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		return jiaQuanSuggestContent;
	}
	
	@Override
	public String toString() {
		return "JiaQuanSuggestContent{Suggest1='" + Suggest1 + "', Suggest2='"
				+ Suggest2 + "', Suggest3='" + Suggest3 + "'}";
	}
}
