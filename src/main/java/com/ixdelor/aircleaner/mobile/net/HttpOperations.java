/*
 * Sends the app's HTTP requests and turns each outcome into either a response string or a
 * ServerResultInfo error object. http_get and _post build a fresh commons-httpclient client and
 * method for each attempt. They try up to three times, pausing one second after a protocol or I/O
 * error, and post each error result they build to the application's globalHandler as a Message.
 * While a request runs, its method sits in the static getMethodList or postMethodList, which
 * public getters expose. The user agent is built once and cached. Three smaller helpers use
 * HttpURLConnection directly to read text, open a connection for streaming, or post a raw string.
 */
package com.ixdelor.aircleaner.mobile.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

@SuppressWarnings("deprecation")
public class HttpOperations {
	
	/**
	 * Both timeouts are in milliseconds, so the connect and read limits are ten seconds each.
	 */
	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 10000;
	/**
	 * The attempt counter in both retry loops stops at this value, so a request is sent at most
	 * three times.
	 */
	private static final int RETRY_TIME = 3;
	
	/**
	 * Cached login cookie: getCookie loads it from the "cookie" config key while it is null, and
	 * cleanCookie resets it to an empty string.
	 */
	private static String appCookie;
	private static String appUserAgent;
	/**
	 * Each method is added just before it executes and removed in the finally block of the same
	 * attempt, so these lists hold only requests that are in flight.
	 */
	private static List<PostMethod> postMethodList = new ArrayList<PostMethod>();
	private static List<GetMethod> getMethodList = new ArrayList<GetMethod>();
	
	/**
	 * clear LoginCookie
	 */
	public static void cleanCookie() {
		appCookie = "";
	}
	
	public static List<PostMethod> getPostMethodList() {
		return postMethodList;
	}

	public static void setPostMethodList(List<PostMethod> postMethodList) {
		HttpOperations.postMethodList = postMethodList;
	}

	public static List<GetMethod> getGetMethodList() {
		return getMethodList;
	}

	public static void setGetMethodList(List<GetMethod> getMethodList) {
		HttpOperations.getMethodList = getMethodList;
	}

	
	/**
	 * get app cookie
	 */
	private static String getCookie(Context context) {
		if (appCookie == null || appCookie == "") {
			appCookie = AppConfig.getInstance().getConfig("cookie");
		}
		return appCookie;
	}

	/**
	 * get app useragent
	 */
	private static String getUserAgent(AppApplication appContext) {
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder("Acme.Co");
			// Version name and version code are joined by an underscore; for example, name 1.2 and
			// code 5 give "/1.2_5".
			ua.append('/'+AppUtils.getPackageInfo(appContext).versionName+'_'+AppUtils.getPackageInfo(appContext).versionCode);// App版本
			ua.append("/Android");// 手机系统平台
			ua.append("/"+android.os.Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/"+android.os.Build.MODEL+"["+ android.os.Build.MANUFACTURER+"]");// 手机型号
			ua.append("/"+AppUtils.getUniquePsuedoID());// 客户端唯一标识
			// Once set, the string is reused for the life of the process, so later calls skip the
			// package lookup and device queries.
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * 获取HttpClient对象
	 */
	private static HttpClient getHttpClient() {
		// A new client is created for every attempt, so no connection state carries over between
		// requests or retries.
		HttpClient httpClient=new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		
		// 设置 字符集
		httpClient.getParams().setContentCharset("UTF-8");
		return httpClient;
	}
	
	/**
	 * 获取一个不带参数的Http Get请求对象
	 */
	private static GetMethod getHttpGet(String url, String action, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.server.example");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		// The caller's action string travels in a custom Action header, not in the URL or body.
		httpGet.setRequestHeader("Action", action);
		return httpGet;
	}
	

	/**
	 * 获取一个不带参数的Http Post请求对象
	 */
	private static PostMethod getHttpPost(String url, String action, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "www.server.example");
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
		httpPost.setRequestHeader("Action", action);
		return httpPost;
	}
	

	
	public static String _MakeURL(String p_url, Map<String, Object> params) { 
		StringBuilder url = new StringBuilder(p_url); 
		if (url.indexOf("?") < 0) 
		url.append('?');

		for (String name : params.keySet()) { 
			url.append('&'); 
			url.append(name); 
			url.append('='); 
			url.append(String.valueOf(params.get(name))); 
		}

		return url.toString().replace("?&", "?"); 
	}
	
	/**
	 * Http Get request; returns the response body, or a ServerResultInfo on error
	 */
	public static Object http_get(AppApplication appContext, String url, String action){
		String cookie = "";
		String userAgent = getUserAgent(appContext);
		
		int time = 0;
		GetMethod httpGet = null;
		String responseBody = "";
		String errorStr = "";
		
		Object objResult=null;
		// A 200 response breaks out of the loop and any other status returns at once without
		// retrying. Only thrown exceptions count toward the retry limit. The finally block
		// releases and unlists the method on every one of these paths.
		do{
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url, action, cookie, userAgent);
				getMethodList.add(httpGet);
				Log.i("Acme_Wrist", "Http Get --- url : " + url);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode != HttpStatus.SC_OK) {
					Log.i("Acme_Wrist", " Http Get --- Res : " + statusCode);
					// A non-200 status becomes code 5000, carrying that status; it is both posted
					// to the handler and returned.
					objResult = new ServerResultInfo(5000, "Http Get Error: "+statusCode);
					Message mes = Message.obtain();
					mes.obj = objResult;
					appContext.globalHandler.sendMessage(mes);
					return objResult;
				}
				responseBody = httpGet.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				time++;
				errorStr = e.getMessage();
				// With three attempts allowed, the first two failures sleep and retry, while the
				// third leaves the loop with time equal to RETRY_TIME.
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				break;
			} catch (IOException e) {
				time++;
				errorStr = e.getMessage();
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				break;
			} finally {
				// 释放连接
				httpGet.releaseConnection();
				getMethodList.remove(httpGet);
			}
		} while (time < RETRY_TIME);
		Log.i("Acme_Wrist", "url: "+url+"  Http Get --- ResponseBody : "+responseBody);
		// Three outcomes follow. All attempts failed with no body gives 5010 with the last
		// exception message. A 200 response with an empty body gives 5011. Anything else returns
		// the body string, so callers must check which type they received.
		if(time == RETRY_TIME && StringUtils.isEmpty(responseBody)){
			objResult = new ServerResultInfo(5010,errorStr);
			Message mes = Message.obtain();
			mes.obj = objResult;
			appContext.globalHandler.sendMessage(mes);
	    }else if (StringUtils.isEmpty(responseBody)) {
			objResult = new ServerResultInfo(5011,"No Datas...");
			Message mes = Message.obtain();
			mes.obj = objResult;
			appContext.globalHandler.sendMessage(mes);
	    }else{
			objResult = responseBody;
	    }
		return objResult;
	}
	
	
	/**
	 * Sends a multipart POST built from string fields and file uploads. If ourServer is false, it
	 * returns the raw body. If ourServer is true, it returns a parsed ServerResultInfo, using
	 * parseResultInfoSkipObject when parse is set and parseResultInfo otherwise. Errors come back
	 * as ServerResultInfo objects that are also posted to globalHandler.
	 */
	public static Object _post(AppApplication appContext, String url, String action,
			Map<String, Object> params, Map<String, File> files, boolean ourServer, boolean parse) {
		
		String cookie = "";
		String userAgent = getUserAgent(appContext);
		
		// These two fixed pairs are merged into the query string by _MakeURL; the caller's params
		// go in the multipart body instead.
		Map<String, Object> mUrlParams = new HashMap<String, Object>();
		mUrlParams.put("f", "test");
		mUrlParams.put("q", "test");

		// The array is sized for every param and file before any file is opened.
		int length = (params == null ? 0 : params.size())
				+ (files == null ? 0 : files.size());
		
		Part[] parts = new Part[length];
		
		int index = 0;
		
		String fixedURL = _MakeURL(url, mUrlParams);

		if (params != null) {
			for (String name : params.keySet()) {
				parts[index++] = new StringPart(name, String.valueOf(params.get(name)), "UTF-8");
			}
		}
		
		if (files != null) {
			for (String file : files.keySet()) {
				try {
					FilePart filePart = new FilePart(file, files.get(file));
					parts[index++] = filePart;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// A file that throws FileNotFoundException is skipped, leaving empty slots at the end. For
		// example, two params and two files with one missing give an index of 3, so the array is
		// trimmed from 4 slots to 3.
		if (index < parts.length) {
			parts = Arrays.copyOf(parts, index);
		}
		
		Object objResult=null;
		// When no network is available, no request is attempted and code 5015 is returned.
		if (NetWorkUtils.isNetworkAvailable(appContext)) {
			PostMethod httpPost = null;
			String responseBody ="";
			int time = 0;
			do{
				try {
				    HttpClient httpClient = getHttpClient();
					Log.w("Acme_Wrist", "Http Get --- url : " + fixedURL);
					Log.w("Acme_Wrist", "Http Get --- cookie : " + cookie);
					Log.w("Acme_Wrist", "Http Get --- userAgent : " + userAgent);
					
					httpPost = getHttpPost(fixedURL, action, cookie, userAgent);
					// Every retry reuses the same parts array for a new request entity.
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,httpPost.getParams()));
					postMethodList.add(httpPost);
					int statusCode = httpClient.executeMethod(httpPost);
					Log.w("Acme_Wrist", "Http Get --- Res : " + statusCode);
					// As in http_get, a non-200 status returns code 5000 immediately and is not
					// retried.
					if (statusCode != HttpStatus.SC_OK) {
						Log.w("Acme_Wrist", "Http Get --- Res : " + statusCode);
						objResult = new ServerResultInfo(5000,"网络请求错误");
						Message mes = Message.obtain();
						mes.obj = objResult;
						appContext.globalHandler.sendMessage(mes);
						return objResult;
					}
					responseBody = httpPost.getResponseBodyAsString();
					break;
				} catch (HttpException e) {
					Log.w("Acme_Wrist", "HttpException Exception: " + e.getMessage());
					e.getMessage();
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					e.printStackTrace();
					break;
				} catch (IOException e) {
					Log.w("Acme_Wrist", " IOException Exception: " + e.getLocalizedMessage());
					e.getMessage();
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生网络异常
					e.printStackTrace();
					break;
				} finally {
					// 释放连接
					httpPost.releaseConnection();
					postMethodList.remove(httpPost);
				}
			} while (time < RETRY_TIME);
			Log.i("Acme_Wrist", "Http Post --- ResponseBody : "+ responseBody +"    RETRY_TIME: "+time);
			// All attempts failing without a body gives 5010, and an empty body after a 200 gives
			// 5011. Both are posted to the handler before they are returned.
			if(time == RETRY_TIME && StringUtils.isEmpty(responseBody)){
				objResult = new ServerResultInfo(5010,"网络连接超时");
				Message mes = Message.obtain();
				mes.obj = objResult;
				appContext.globalHandler.sendMessage(mes);
				return objResult;
			}else if (StringUtils.isEmpty(responseBody)) {
				objResult = new ServerResultInfo(5011,"网络请求错误");
				Message mes = Message.obtain();
				mes.obj = objResult;
				appContext.globalHandler.sendMessage(mes);
			    return objResult;
			}else{
				if(ourServer){
					// 对象化JSON数据
					ServerResultInfo resultInfo = null;
					if(parse){
						resultInfo = ServerResultInfo.parseResultInfoSkipObject(responseBody);
					}else{
						resultInfo = ServerResultInfo.parseResultInfo(responseBody);
					}
				    // A parsed result that reports failure is posted to the handler, but the
				    // method still returns it to the caller.
				    if (!resultInfo.isResultSucc()) {
				    	Message mes = Message.obtain();
				    	mes.obj = resultInfo;
				    	appContext.globalHandler.sendMessage(mes);
				    }
				    return resultInfo;
				}else{
					return responseBody;
				}
			}
		} else {
			objResult = new ServerResultInfo(5015,"请连接网络");
			Message mes = Message.obtain();
			mes.obj = objResult;
			appContext.globalHandler.sendMessage(mes);
			return objResult;
		}
	}
	
	/**
	 * 从制定的url拿内容
	 * 
	 * @param url
	 */
	public static String getStrFromUrl(String url) {
		// A null url returns null. Otherwise the lines are concatenated without separators. On any
		// exception, whatever was read so far is returned, which may be an empty string.
		String result =null; 
		if (url == null)
			return result;

		StringBuffer sb = new StringBuffer();
		BufferedReader bf = null;
		
		try {
			URL this_url = new URL(url);
			HttpURLConnection yc = (HttpURLConnection) this_url.openConnection();
			yc.setConnectTimeout(3 * 1000);
			// With no charset given, InputStreamReader decodes the response with the platform
			// default charset.
			bf = new BufferedReader(new InputStreamReader(yc.getInputStream()));
			String line;
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result = sb.toString();
		return result;
	}
	
	/**
	 * 从制定的url拿数据流
	 * 
	 * @param url
	 */
	public static HttpURLConnection getInputStreamFromUrl(String url) {
		// A null url, or a MalformedURLException, returns null. An I/O error after the connection
		// is opened still returns that connection object.
		HttpURLConnection yc=null;
		if (url == null)
			return yc;

		try {
			URL this_url = new URL(url);
			yc = (HttpURLConnection) this_url.openConnection();
			yc.setConnectTimeout(3 * 1000);
			yc.setReadTimeout(10 * 1000);
			// Calling getResponseCode sends the request here. The caller receives a connection
			// whose response status has already been read and reads the body itself.
			Log.i("Acme_Wrist", "getInputStreamFromUrl --> " + yc.getResponseCode());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return yc;
	}
	
	/**
	 * 用post来设置以及传递 字符串
	 * 
	 * @param postUrl
	 *            post to 的地址
	 * @param postStr
	 *            post的内容
	 * @return http statusCode; -1 if postUrl is null or no status code was read,
	 *         0 if the request failed before that
	 */
	public static int HttpPostDatas(String postUrl, String postStr) {
		if (postUrl == null) return -1;

		// A null body is posted as an empty string, so only a null URL returns before a connection
		// is made.
		if (postStr==null) {
			postStr=new String("");
		}
		int res = 0;
		HttpURLConnection con = null;
		
		try {
			Log.i("Acme_Wrist", "method[Post] url="+ postUrl+"  str="+ postStr);

			URL this_url = new URL(postUrl);
			con = (HttpURLConnection) this_url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("content-type", "text/html");
			con.setRequestProperty("Accept-Charset", "utf-8");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(3 * 1000);
			con.setReadTimeout(30 * 1000);
			con.connect();
			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(postStr);
			out.flush();
			out.close();
			// Setting -1 here separates a failure while reading the status, which leaves -1, from
			// a failure earlier in setup or writing, which leaves 0.
			res = -1;
			res = con.getResponseCode();
			Log.i("Acme_Wrist", "method[Post] res=" + res);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected on every path, including after the early return of
			// the status code.
			if (con != null) {
				con.disconnect();
			}
		}
		return res;
	}
}
