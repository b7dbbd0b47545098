/*
 * Parses a response body whose "obj" is an object of numbered JiaQuan records into a map keyed by
 * those numbers as strings. parse finds "obj" and delegates to parseJiaQuanInfo, which calls
 * JiaQuan.parseJiaQuan for each kept entry.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JiaQuanList implements Serializable {
    private static final long serialVersionUID = 1L;

	private Map<String,JiaQuan> mJiaQuan;

	

	public Map<String, JiaQuan> getJiaQuan() {
		return mJiaQuan;
	}

	public void setJiaQuan(Map<String, JiaQuan> mJiaQuan) {
		this.mJiaQuan = mJiaQuan;
	}

	/**
	 * Returns null when the body has no "obj" key.
	 */
	public static JiaQuanList parse(String response_body) {
		JiaQuanList mJiaQuanList = null;

        InputStream inputStream = new ByteArrayInputStream(response_body.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));

        try {
			reader.beginObject();

			while (reader.hasNext()) {
			    String name = reader.nextName();

			    if (name.equals("obj")) {
			    	mJiaQuanList = parseJiaQuanInfo(reader);
			    } else {
			        reader.skipValue();
			    }
			}

			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}

        return mJiaQuanList;

	}

	private static JiaQuanList parseJiaQuanInfo (JsonReader reader) {
		JiaQuanList jiaQuanList = new JiaQuanList();

		// HashMap does not keep the JSON order of keys, so callers must not rely on iteration
		// order.
		Map<String,JiaQuan> mTempJiaQuanList = new HashMap<String,JiaQuan>();

		try {
			reader.beginObject();

			while (reader.hasNext()) {
				// Example: keys "3", "50" and "51" keep the first two; a key such as "abc" makes
				// Integer.parseInt throw NumberFormatException, which the IOException handler does
				// not catch.
				String name = reader.nextName();

				// keys are numeric; only entries up to 50 are kept
				if(Integer.parseInt(name) <= 50) {
					mTempJiaQuanList.put(name, JiaQuan.parseJiaQuan(reader));
				} else {
					reader.skipValue();
				}
			}

			reader.endObject();

			// The map is attached only after the whole object is read, so after a read error the
			// returned JiaQuanList holds a null map.
			jiaQuanList.setJiaQuan(mTempJiaQuanList);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jiaQuanList;
	}

}
