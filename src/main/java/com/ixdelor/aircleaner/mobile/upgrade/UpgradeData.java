/*
 * Holds one upgrade record (a numeric version code, a version string, description text, a download
 * path and a model string) and builds it from JSON with Gson, which fills the private fields by
 * matching JSON keys to field names.
 */
package com.ixdelor.aircleaner.mobile.upgrade;

import com.google.gson.Gson;

public class UpgradeData {
	
	private int versionCode;
	private String version;
	private String upDescribe;
	private String downPath;
	private String upModel;
	
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpDescribe() {
		return upDescribe;
	}
	public void setUpDescribe(String upDescribe) {
		this.upDescribe = upDescribe;
	}
	public String getDownPath() {
		return downPath;
	}
	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	public String getUpModel() {
		return upModel;
	}
	public void setUpModel(String upModel) {
		this.upModel = upModel;
	}

	/**
	 * Keys absent from the JSON leave their fields at 0 or null; a null or empty string makes Gson
	 * return null, and malformed JSON makes it throw JsonSyntaxException, so callers must handle
	 * both.
	 */
	public static UpgradeData parse(String json) {
		Gson gson = new Gson();
		UpgradeData ud = gson.fromJson(json, UpgradeData.class);
		
		return ud;
	}

	@Override
	public String toString() {
		return "UpgradeData [versionCode=" + versionCode + ", version="
				+ version + ", upDescribe=" + upDescribe + ", downPath="
				+ downPath + ", upModel=" + upModel + "]";
	}
}
