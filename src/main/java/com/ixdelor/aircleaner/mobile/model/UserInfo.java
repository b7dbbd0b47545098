/*
 * Holds a user id and phone read by hand from a reply body with Gson's streaming reader.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

public class UserInfo {
	private String id;
	private String phone;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", phone=" + phone + "]";
	}

	/**
	 * Reads "id" and "phone" from the "obj" of the whole reply body.
	 */
	public static UserInfo parseManual(String body) {
		UserInfo user = new UserInfo();
		JsonReader reader = new JsonReader(new StringReader(body));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				// Only the top-level obj is entered; every other top-level value, and every key
				// inside obj except id and phone, is skipped whole.
				if (reader.nextName().equals("obj")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String name = reader.nextName();
						if (name.equals("id")) {
							user.id = reader.nextString();
						} else if (name.equals("phone")) {
							user.phone = reader.nextString();
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return user;
	}
}
