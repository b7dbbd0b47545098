/*
 * Holds the common result envelope the server returns (code, msg, obj, success) and offers two
 * ways to read it. parseResultInfo keeps obj as a string. parseResultInfoSkipObject skips obj and
 * keeps the whole raw body instead, which fits the parse methods in this package that look up obj
 * in the full envelope themselves.
 */
package com.ixdelor.aircleaner.mobile.net;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

public class ServerResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String RESULT_INFO_TAG = "LianYun_Error";
	public static final String RESULT_INFO_TAG2 = "LianYun_Code";
	public static final int ERROR_CODE_NO_REGISTER = 10000;
	private int mResultCode;
	private String mResultMessage;
	private String mResultObj;
	/**
	 * Filled from the success key; it is false when the key is missing or parsing fails.
	 */
	private boolean mResult;

	public ServerResultInfo() {
		super();
	}

	public ServerResultInfo(int resultCode, String resultMessage) {
		super();
		this.mResultCode = resultCode;
		this.mResultMessage = resultMessage;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int mResultCode) {
		this.mResultCode = mResultCode;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	public void setResultMessage(String mResultMessage) {
		this.mResultMessage = mResultMessage;
	}

	public String getResultObj() {
		return mResultObj;
	}

	public void setResultObj(String resultObj) {
		this.mResultObj = resultObj;
	}

	public boolean isResultSucc() {
		return mResult;
	}

	public void setResultSucc(boolean result) {
		this.mResult = result;
	}

	/**
	 * Values are gathered in locals and copied into the result only after the loop ends. An
	 * IOException therefore returns an object with code 0, a null message, a null obj and false
	 * success, even if some keys were read. Keys absent from the body give those same defaults.
	 */
	public static ServerResultInfo parseResultInfo(String responseBody) {
		ServerResultInfo resultInfo = new ServerResultInfo();
		int resultCode = 0;
		String resultMessage = null;
		String resultObj = null;
		boolean result = false;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code")) {
					resultCode = reader.nextInt();
				}else if (name.equals("msg")) {
					// An explicit JSON null is consumed with nextNull, so the message simply stays
					// null.
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						resultMessage = reader.nextString();
					}
				}else if (name.equals("obj")) {
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						// nextString also accepts a JSON number and returns its text, so an obj of
						// 5 gives "5".
						resultObj = reader.nextString();
					}
				}else if(name.equals("success")){
					result = reader.nextBoolean();
				}else{
					reader.skipValue();
				}
			}
			resultInfo.setResultCode(resultCode);
			resultInfo.setResultMessage(resultMessage);
			resultInfo.setResultObj(resultObj);
			resultInfo.setResultSucc(result);
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	/**
	 * Uses the same defaults and ordering as parseResultInfo, but skips an obj of any shape.
	 */
	public static ServerResultInfo parseResultInfoSkipObject(String responseBody) {
		ServerResultInfo resultInfo = new ServerResultInfo();
		int resultCode = 0;
		String resultMessage = null;
		boolean result = false;
		InputStream stream = new ByteArrayInputStream(responseBody.getBytes());
		Reader reader1 = new InputStreamReader(stream);
		JsonReader reader = new JsonReader(reader1);
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("code")) {
					resultCode = reader.nextInt();
				}else if (name.equals("msg")) {
					resultMessage = reader.nextString();
				}else if (name.equals("obj")) {
					reader.skipValue();
				}else if(name.equals("success")){
					result = reader.nextBoolean();
				}else{
					reader.skipValue();
				}
			}
			resultInfo.setResultCode(resultCode);
			resultInfo.setResultMessage(resultMessage);
			// The full body, not the obj value, is stored, so callers can pass getResultObj
			// straight to a parse method such as CityList.parse or LocalAirPar.parseList.
			resultInfo.setResultObj(responseBody);
			resultInfo.setResultSucc(result);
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
				+ mResultObj + ", mResult=" + mResult + "]";
	}
}
