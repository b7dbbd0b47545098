/*
 * Plain data holder that Gson fills from a JSON string through parse.
 */
package com.ixdelor.aircleaner.mobile.net;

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
	 * Gson binds JSON keys that exactly match the field names (versionCode, version, upDescribe,
	 * downPath, upModel); missing keys leave 0 or null, and unknown keys are ignored. Unlike the
	 * envelope parsers, this method takes the object itself, not one wrapped in obj.
	 */
	public static UpgradeData parse(String str) {
		Gson gson = new Gson();
		UpgradeData data = gson.fromJson(str,UpgradeData.class);
		return data;
	}
	@Override
	public String toString() {
		return "UpgradeData [versionCode=" + versionCode + ", version="
				+ version + ", upDescribe=" + upDescribe + ", downPath="
				+ downPath + ", upModel=" + upModel + "]";
	}
    
}
