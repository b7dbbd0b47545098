/*
 * Holds one formaldehyde record as four strings and reads it from a Gson JsonReader positioned at
 * a JSON object. parseJiaQuan consumes exactly that object, so a caller looping over an enclosing
 * object can go on with the next name afterwards. nextStringOrNull lets any of the four fields be
 * JSON null.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * 甲醛
 */
public class JiaQuan implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formaldehyde;
    private String upDate;
    private String userId;
    private String standard;


    public String getFormaldehyde() {
		return formaldehyde;
	}

	public void setFormaldehyde(String formaldehyde) {
		this.formaldehyde = formaldehyde;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUpDate() {
		return upDate;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

    /**
     * Always returns a JiaQuan, even when a read error is printed part-way; fields that are absent
     * or not yet reached stay null. Keys are matched case-sensitively and unknown keys are
     * skipped.
     */
    public static JiaQuan parseJiaQuan(JsonReader reader) {
        JiaQuan jiaQuan = new JiaQuan();

        try {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("formaldehyde")) {
                	jiaQuan.setFormaldehyde(nextStringOrNull(reader));
                } else if (name.equals("standard")) {
                	jiaQuan.setStandard(nextStringOrNull(reader));
                } else if (name.equals("upDate")) {
                	jiaQuan.setUpDate(nextStringOrNull(reader));
                } else if (name.equals("userId")) {
                	jiaQuan.setUserId(nextStringOrNull(reader));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jiaQuan;
    }


	/**
	 * Consumes a JSON null and returns Java null; otherwise returns the value as text, so a
	 * numeric 0.08 comes back as "0.08".
	 */
	private static String nextStringOrNull(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		return reader.nextString();
	}

	@Override
	public String toString() {
		return "JiaQuan{formaldehyde='" + formaldehyde + "', standard='"
				+ standard + "', upDate='" + upDate + "', userId='" + userId + "'}";
	}

}
