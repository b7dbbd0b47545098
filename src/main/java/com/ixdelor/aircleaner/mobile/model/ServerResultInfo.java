/*
 * Holds the common envelope of a server reply (code, msg, obj, success, version) and builds it
 * from JSON with Gson's streaming JsonReader. The two static parsers read the same top-level keys
 * and skip unknown ones. They differ only in what becomes the result object: the obj value as
 * text, or the whole reply body. Values are collected into locals and copied to the new instance
 * only after the whole object has been read.
 */
package com.ixdelor.aircleaner.mobile.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class ServerResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String RESULT_INFO_TAG = "LianYun_Error";
	public static final String RESULT_INFO_TAG2 = "LianYun_Code";
	public static final int ERROR_CODE_NO_REGISTER = 10000;
	private int mResultCode;
	private String mResultMessage;
	private String mResultObj;
	private boolean mResult;
	private String version;
	
	public ServerResultInfo() {}
	
	/**
	 * Builds a result from only a code and a message; success stays false and the other strings
	 * stay null.
	 */
	public ServerResultInfo(int code, String message) {
		mResultCode = code;
		mResultMessage = message;
	}
	
	public int getResultCode() {
		return mResultCode;
	}
	
	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	public void setResultMessage(String resultMessage) {
		mResultMessage = resultMessage;
	}
	
	public String getResultObj() {
		return mResultObj;
	}

	public void setResultObj(String resultObj) {
		mResultObj = resultObj;
	}
	
	/**
	 * True only when the reply's success key held the boolean true.
	 */
	public boolean isResultSucc() {
		return mResult;
	}

	public void setResultSucc(boolean result) {
		mResult = result;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Any key missing from the body, or null in it, keeps its default: code 0, success false, null
	 * strings. "obj" must be a string or a number for nextString; an object or array there makes
	 * Gson throw IllegalStateException, which is not caught here.
	 */
	public static ServerResultInfo parseResultInfo(String jsonStr) {
		ServerResultInfo resultInfo = new ServerResultInfo();
		
		int errorCode = 0;
		String errorMsg = null;
		String resultObj = null;
		boolean succ = false;
		String version = null;

		InputStream is = new ByteArrayInputStream(jsonStr.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(is));
		
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				// Consuming the null token here means nextInt, nextString and nextBoolean below
				// only ever see non-null values.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					continue;
				}
				if (fieldName.equals("code")) {
					// Gson's nextInt also accepts a quoted integer such as "200"; a fraction or an
					// out-of-range number throws NumberFormatException, which reaches the caller.
					errorCode = reader.nextInt();
				} else if (fieldName.equals("msg")) {
					errorMsg = reader.nextString();
				} else if (fieldName.equals("obj")) {
					resultObj = reader.nextString();
				} else if (fieldName.equals("success")) {
					succ = reader.nextBoolean();
				} else if (fieldName.equals("version")) {
					version = reader.nextString();
				}else {
					reader.skipValue();
				}
			}
			// These setters run only if the loop finishes. An IOException mid-read jumps past
			// them, so the returned instance keeps all its defaults, even for keys already read.
			resultInfo.setResultCode(errorCode);
			resultInfo.setResultMessage(errorMsg);
			resultInfo.setResultObj(resultObj);
			resultInfo.setResultSucc(succ);
			resultInfo.setVersion(version);
			
			reader.endObject();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return resultInfo;
	}
	
	// Same as parseResultInfo, but keeps the whole response body as the result object
	public static ServerResultInfo parseResultInfoSkipObject(String jsonStr) {
		ServerResultInfo resultInfo = new ServerResultInfo();
		
		int errorCode = 0;
		String errorMsg = null;
		boolean succ = false;
		String version = null;

		InputStream is = new ByteArrayInputStream(jsonStr.getBytes());
		JsonReader reader = new JsonReader(new InputStreamReader(is));
		
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String fieldName = reader.nextName();
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					continue;
				}
				if (fieldName.equals("code")) {
					errorCode = reader.nextInt();
				} else if (fieldName.equals("msg")) {
					errorMsg = reader.nextString();
				} else if (fieldName.equals("obj")) {
					// obj is skipped whole, so a nested object or array here does not throw as
					// nextString would.
					reader.skipValue();
				} else if (fieldName.equals("success")) {
					succ = reader.nextBoolean();
				} else if (fieldName.equals("version")) {
					version = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			resultInfo.setResultCode(errorCode);
			resultInfo.setResultMessage(errorMsg);
			// The result object is the original jsonStr, envelope included, so the payload has to
			// be parsed out of it again.
			resultInfo.setResultObj(jsonStr);
			resultInfo.setResultSucc(succ);
			resultInfo.setVersion(version);
			
			reader.endObject();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return resultInfo;
	}

	@Override
	public String toString() {
		return "ServerResultInfo [mResultCode=" + mResultCode
				+ ", mResultMessage=" + mResultMessage + ", mResultObj="
				+ mResultObj + ", mResult=" + mResult + ", version=" + version
				+ "]";
	}
	
	
	
	
}
