/*
 * Object exposed to a WebView's JavaScript: its @JavascriptInterface methods report screen size
 * and supply initial chart JSON, while px2dip converts pixels to density-independent units.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSinterface {
	private Context mContext = null;
	private View mView = null;
	
	public JSinterface(Context context, View view) {
		mContext = context;
		mView = view;
	}
	
	@JavascriptInterface
	public int getW(int padding) {
		int w = mContext.getResources().getDisplayMetrics().widthPixels;
		// Width is converted to dp before padding is subtracted; e.g. 1080 px at density 3.0 gives
		// 360, so getW(20) returns 340.
		return px2dip(w) - padding;
	}
	
	@JavascriptInterface
	public int getH(int maxHeight) {
		int h = mContext.getResources().getDisplayMetrics().heightPixels;
		// Unlike getW, height stays in raw pixels and is capped at maxHeight.
		return h > maxHeight ? maxHeight : h;
	}
	
	@JavascriptInterface
	public void getWTest(int h) {
		Log.i("Test", "getWTest:  " + h);
	}
	
	@JavascriptInterface
	public String getInitDatas() {
		// 24 zero values, so the chart starts flat; the result is a one-element JSON array whose
		// object holds name, color and a 24-entry value array, or null if JSON building fails.
		float[] sportCaloric = new float[24];
		return getSportChartData(sportCaloric);
	}
	
	private String getSportChartData(float[] calorics) {
		try {
			JSONObject jSrecord = new JSONObject();
			jSrecord.put("name", "sportCalroic");
			jSrecord.put("color", "#28a1e6");
			
			JSONArray jadata = new JSONArray();
			for (int i = 0; i < calorics.length; i++) {
				jadata.put(calorics[i]);
			}
			jSrecord.put("value", jadata);
			
			JSONArray jArry = new JSONArray();
			jArry.put(jSrecord);
			return jArry.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
		
	} 
}
