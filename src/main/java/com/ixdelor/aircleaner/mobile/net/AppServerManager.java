/*
 * Turns the app's backend HTTP endpoints into asynchronous calls. Most public request methods
 * build a parameter map, run HttpOperations._post on a shared pool of three threads, and turn the
 * ServerResultInfo reply into a model object. They then hand the outcome to a PostDataCallback
 * through an Android Handler. The endpoint URLs are static fields that configEnvironment derives
 * from one domain string, and init must run before getInstance. Several fetches also act as a
 * cache: fresh results are serialized, Base64-encoded and stored through SPUtils by saveObject,
 * and mirrored into AppCacheInfo, while later non-refresh calls are answered from AppCacheInfo
 * instead of the network.
 */
package com.ixdelor.aircleaner.mobile.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.model.AirCleanQuantityInfo;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityResult;
import com.ixdelor.aircleaner.mobile.model.DayWeatherResult;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.DeviceInfo;
import com.ixdelor.aircleaner.mobile.model.DeviceTypeResult;
import com.ixdelor.aircleaner.mobile.model.JiaQuanList;
import com.ixdelor.aircleaner.mobile.model.JiaQuanResult;
import com.ixdelor.aircleaner.mobile.model.LocalAirPar;
import com.ixdelor.aircleaner.mobile.model.PopularCityResult;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.model.ThinkPageWeatherInfo;
import com.ixdelor.aircleaner.mobile.model.UserInfo;
import com.ixdelor.aircleaner.mobile.model.WeatherCompareList;
import com.ixdelor.aircleaner.mobile.upgrade.UpgradeData;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServerManager {

    /**
     * Prefix from which every server-backed URL below is built. It stays null until
     * configEnvironment gets a non-empty domain. It is joined to each path segment by plain
     * concatenation, so it must carry its own trailing separator.
     */
    public static String AIRWASHER_DOMAIN;

    /**
     * These URLs stay null until configEnvironment fills them. A request method called before that
     * hands null as the URL to HttpOperations._post.
     */
    public static String AIRWASHER_UPGRADE_PATH;
    public static String AIRWASHER_UPLOAD_PATH;
    public static String AIRWASHER_DEVICE_REGISTER_PATH;
    public static String AIRWASHER_HISTORY_PATH;
    public static String AIRWASHER_HISTORY_IEQ_PATH;
    public static String AIRWASHER_GET_BOUND_DEVICE_PATH;
    public static String AIRWASHER_LOGIN_PAHT;
    public static String AIRWASHER_REGISTER_PATH;
    public static String AIRWASHER_BIND_DEVICE_PATH;
    public static String AIRWASHER_UNBIND_DEVICE_PATH;
    public static String AIRWASHER_GET_DEVICE_STATUS_PATH;
    public static String AIRWASHER_GET_INDOOR_INFO_PATH;
    public static String AIRWASHER_BAIDU_PUSH_BIND_PATH;
    public static String AIRWASHER_SEND_CMD_PATH;
    public static String AIRWASHER_UPDATE_DEVICE_STATUS_PATH;
    public static String AIRWASHER_SMS_VERIFY_PATH;
    public static String AIRWASHER_UPDATE_PASSWD_PATH;
    public static String AIRWASHER_THINKPAGEWEATHER_PATH;
    public static String AIRWASHER_THINKPAGE7DAY_PATH;
    public static String AIRWASHER_THINKPROVIENCE_PATH;
    public static String AIRWASHER_GET_POPOLAR_CITY_PATH;
    public static String AIRWASHER_HISTORY_COMPARE_HOUR_PATH;
    public static String AIRWASHER_HISTORY_COMPARE_DAY_PATH;
    public static String AIRWASHER_HISTORY_COMPARE_MONTH_PATH;
    /**
     * Unlike the group above, these formaldehyde-related addresses start with built-in values, so
     * they can be used before configEnvironment runs. configEnvironment then overwrites all of
     * them except AIRWASHER_UCHEER_TMALL_PATH, which no method in this class reassigns.
     */
    public static String AIRWASHER_GET_JIAQUAN_TOP_PATH = "http://test.aircleaner.example:81/KJ260FV2/formaldehydeController/getLeaderboard";
    public static String AIRWASHER_GET_JIAQUAN_HISTORY_PATH = "http://test.aircleaner.example:81/KJ260FV2/formaldehydeController/getFormaldehydeHistory";
    public static String AIRWASHER_UPDATE_JIAQUAN_PATH = "http://test.aircleaner.example:81/KJ260FV2/formaldehydeController/setHistoryCompare";
    public static String AIRWASHER_JIAQUAN_BAIKE_PATH = "http://test.aircleaner.example:81/KJ260FV2/changshi.html";
    public static String AIRWASHER_UCHEER_TMALL_PATH = "https://shop.aircleaner.example/index.htm?scene=taobao_shop";
    public static String AIRWASHER_JIAQUAN_BUZHOU_PATH = "http://test.aircleaner.example:81/KJ260FV2/buzhou.jsp";
    public static String AIRWASHER_JIAQUAN_CAPTURE_DETAIL_PATH = "http://test.aircleaner.example:81/KJ260FV2/photoFailed.jsp";

    /**
     * Like the first group, these are only assigned inside configEnvironment and are null before
     * it has run with a non-empty domain.
     */
    public static String AIRWASHER_FEEDBACK_PATH;
    public static String AIRWASHER_GETDEVICE_PATH;
    public static String AIRWASHER_GETTMALLURL_PATH;
    public static String AIRWASHER_XIAOMI_CMD_PATH;
    public static String AIRWASHER_XIAOMI_PUSH_BIND_PATH;
    public static String AIRWASHER_DELETE_HISTORY_PATH;
    public static String AIRWASHER_GET_AIRCLEAN_QUANTITY_PATH;
    public static String AIRWASHER_DELETE_AIRCLEAN_QUANTITY_PATH;
    public static String AIRWASHER_UPDATE_PHONE_STATE_PATH;
    public static String AIRWASHER_GET_DEVICETYPE_PATH;
    public static String AIRWASHER_UPDATE_DEVICE_CITY_PATH;
    public static String AIRWASHER_RESET_HEPA_PATH;
    public static String AIRWASHER_JIAQUAN_SHARE_PATH;
    public static String AIRWASHER_JIAQUAN_SUPPORT_PATH;
    public static String AIRWASHER_JIAQUAN_IMAGE_UPLOAD_PATH;

    public Boolean isNext = false;

    /**
     * Size of the shared executor. At most three tasks run at once. Cache writes are queued on the
     * same pool, so they compete with network requests for these threads.
     */
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    private static final String TAG = "AppServerManager";
    /**
     * Singleton slot filled by init and read by getInstance.
     */
    private static AppServerManager mInstance;
    /**
     * Application object passed to every HttpOperations._post call, to the package-info lookup in
     * getUpgradeInfo, to the push client and to the named SharedPreferences read in readObject.
     */
    private AppApplication mContext;
    /**
     * Display density values stored on behalf of callers through the setters below; nothing in
     * this class reads them.
     */
    private float density;
    private float scaledDensity;

    public static ArrayList<String> serverPathList;

    /**
     * Static pool made by Executors.newFixedThreadPool, which returns a ThreadPoolExecutor, so the
     * cast holds. Its work queue is unbounded: when all three threads are busy, further requests
     * wait in line instead of being rejected.
     */
    private static ThreadPoolExecutor mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);

    /**
     * Private, so instances come only from init.
     */
    private AppServerManager(AppApplication context) {
        this.mContext = context;
    }

    /**
     * Creates the instance only when none exists yet. Any later call is ignored, even with a
     * different context, and the first context stays in use for all requests.
     */
    public static void init(AppApplication context) {
        if (mInstance == null) {
            synchronized (AppServerManager.class) {
                mInstance = new AppServerManager(context);
            }
        }
    }

    /**
     * Throws a RuntimeException when init has not run, so a missing init shows up here rather than
     * as a null later.
     */
    public static AppServerManager getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("you should call init method before getInstance");
        }
        return mInstance;
    }

    /**
     * Rebuilds every server-backed URL from one domain by plain string concatenation. For example,
     * the domain "D/" makes the login path "D/userController/login" and the image upload path
     * "D/fileController/upload". A null or empty domain changes nothing, so the previous values
     * stay in place. Each request task reads its URL field when it runs on the pool, not when it
     * is queued. A task queued before a later configEnvironment call therefore posts to the new
     * domain.
     */
    public void configEnvironment(String pathDomain) {
        if (!StringUtils.isEmpty(pathDomain)) {
            AIRWASHER_DOMAIN = pathDomain;
            AIRWASHER_UPGRADE_PATH = AIRWASHER_DOMAIN + "upgrate/checkUpdate";
            AIRWASHER_UPLOAD_PATH = AIRWASHER_DOMAIN + "weatherController/upCollectData";
            AIRWASHER_DEVICE_REGISTER_PATH = AIRWASHER_DOMAIN + "userController/deviceInfo";
            AIRWASHER_HISTORY_PATH = AIRWASHER_DOMAIN + "weatherController/getHistoryWeaData";
            AIRWASHER_HISTORY_IEQ_PATH = AIRWASHER_DOMAIN + "weatherController/getHistoryIEQData";
            AIRWASHER_GET_BOUND_DEVICE_PATH = AIRWASHER_DOMAIN + "userController/userGetBingDevice";
            AIRWASHER_LOGIN_PAHT = AIRWASHER_DOMAIN + "userController/login";
            AIRWASHER_REGISTER_PATH = AIRWASHER_DOMAIN + "userController/reg";
            AIRWASHER_BIND_DEVICE_PATH = AIRWASHER_DOMAIN + "userController/bingDevice";
            AIRWASHER_UNBIND_DEVICE_PATH = AIRWASHER_DOMAIN + "userController/cancelBingDevice";
            AIRWASHER_GET_DEVICE_STATUS_PATH = AIRWASHER_DOMAIN + "userController/deviceState";
            AIRWASHER_GET_INDOOR_INFO_PATH = AIRWASHER_DOMAIN + "weatherController/getHouseData";
            AIRWASHER_BAIDU_PUSH_BIND_PATH = AIRWASHER_DOMAIN + "pushController/baiduPushUser";
            AIRWASHER_SEND_CMD_PATH = AIRWASHER_DOMAIN + "pushController/SendCMD";
            AIRWASHER_UPDATE_DEVICE_STATUS_PATH = AIRWASHER_DOMAIN + "userController/upLoadDeviceState";
            AIRWASHER_SMS_VERIFY_PATH = AIRWASHER_DOMAIN + "userController/sms";
            AIRWASHER_UPDATE_PASSWD_PATH = AIRWASHER_DOMAIN + "userController/edit";
            AIRWASHER_THINKPAGEWEATHER_PATH = AIRWASHER_DOMAIN + "thinkpadController/getThinkpageWeather";
            AIRWASHER_THINKPAGE7DAY_PATH = AIRWASHER_DOMAIN + "thinkpadController/getThinkpage7day";
            AIRWASHER_THINKPROVIENCE_PATH = AIRWASHER_DOMAIN + "thinkpadController/getThinkProvince";
            AIRWASHER_GET_POPOLAR_CITY_PATH = AIRWASHER_DOMAIN + "thinkpadController/getPopularCity";
            AIRWASHER_HISTORY_COMPARE_HOUR_PATH = AIRWASHER_DOMAIN + "thinkpadController/getHistoryCompare";
            AIRWASHER_HISTORY_COMPARE_DAY_PATH = AIRWASHER_DOMAIN + "thinkpadController/getHistoryCompareDay";
            AIRWASHER_HISTORY_COMPARE_MONTH_PATH = AIRWASHER_DOMAIN + "thinkpadController/getHistoryCompareMonth";
            AIRWASHER_FEEDBACK_PATH = AIRWASHER_DOMAIN + "userController/upOpinion";
            AIRWASHER_GETDEVICE_PATH = AIRWASHER_DOMAIN + "userController/getdevice";
            AIRWASHER_GETTMALLURL_PATH = AIRWASHER_DOMAIN + "userController/getTmallUrl";
            AIRWASHER_XIAOMI_CMD_PATH = AIRWASHER_DOMAIN + "mqttTransitController/xiaomiToDevice";
            AIRWASHER_XIAOMI_PUSH_BIND_PATH = AIRWASHER_DOMAIN + "mqttTransitController/xiaomiPushUser";
            AIRWASHER_DELETE_HISTORY_PATH = AIRWASHER_DOMAIN + "weatherController/delectHistory";
            AIRWASHER_GET_AIRCLEAN_QUANTITY_PATH = AIRWASHER_DOMAIN + "userController/getAirCleanQuantity";
            AIRWASHER_DELETE_AIRCLEAN_QUANTITY_PATH = AIRWASHER_DOMAIN + "userController/delectAirCleanQuantity";
            AIRWASHER_UPDATE_PHONE_STATE_PATH = AIRWASHER_DOMAIN + "userController/updatePhoneState";
            AIRWASHER_RESET_HEPA_PATH = AIRWASHER_DOMAIN + "userController/resetHepa";
            AIRWASHER_GET_DEVICETYPE_PATH = AIRWASHER_DOMAIN + "userController/deviceImg";
            AIRWASHER_UPDATE_DEVICE_CITY_PATH = AIRWASHER_DOMAIN + "userController/upDateCiytId";
            AIRWASHER_GET_JIAQUAN_TOP_PATH = AIRWASHER_DOMAIN + "formaldehydeController/getLeaderboard";
            AIRWASHER_GET_JIAQUAN_HISTORY_PATH = AIRWASHER_DOMAIN + "formaldehydeController/getFormaldehydeHistory";
            AIRWASHER_UPDATE_JIAQUAN_PATH = AIRWASHER_DOMAIN + "formaldehydeController/setHistoryCompare";
            // These web-page addresses are also derived from the domain and replace the built-in
            // values they started with.
            AIRWASHER_JIAQUAN_BAIKE_PATH = AIRWASHER_DOMAIN + "changshi.html";
            AIRWASHER_JIAQUAN_BUZHOU_PATH = AIRWASHER_DOMAIN + "buzhou.jsp";
            AIRWASHER_JIAQUAN_CAPTURE_DETAIL_PATH = AIRWASHER_DOMAIN + "photoFailed.jsp";
            AIRWASHER_JIAQUAN_SHARE_PATH = AIRWASHER_DOMAIN + "formaldehydeController/partake";
            AIRWASHER_JIAQUAN_SUPPORT_PATH = AIRWASHER_DOMAIN + "formaldehydeController/confirm";
            AIRWASHER_JIAQUAN_IMAGE_UPLOAD_PATH = AIRWASHER_DOMAIN + "fileController/upload";
        }
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }

    public void setScaledDensity(float scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    /**
     * Registers an account with the phone number, password and verification code. On success the
     * callback receives a UserInfo built by UserInfo.parseManual from the reply's result string.
     * On failure it receives the ServerResultInfo itself, so the caller can read the server's code
     * and message.
     */
    public void userRegister(String phone, String pwd, String code, AppServerManager.PostDataCallback postCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("code", code);
        // The no-argument Handler binds to the Looper of the thread that calls this method.
        // handleMessage, and with it the callback, therefore runs on the caller's thread, normally
        // the main thread. Calling from a thread without a Looper throws here. With a null
        // callback the request still runs, but its result is dropped.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((UserInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        // The blocking network call runs on a pool thread. The method itself returns at once
        // without a result.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Message.obtain hands out a message with its fields cleared, so what, arg1 and
                // obj start empty.
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_REGISTER_PATH, "register", params, null, true, true);
                // what=2 marks success and what=1 failure. The handler switch uses the same codes,
                // and any other value would be ignored there.
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = UserInfo.parseManual(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                // Sending through the handler moves the result from the pool thread back to the
                // thread that created the handler.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Logs in with phone number and password. The success and failure payloads are the same as in
     * userRegister: a UserInfo parsed from the result string, or the failing ServerResultInfo.
     */
    public void userLogin(String userName, String passwd, AppServerManager.PostDataCallback postCallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", userName);
        params.put("pwd", passwd);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((UserInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_LOGIN_PAHT, "Longin", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = UserInfo.parseManual(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server about an available upgrade. The request carries the logged-in user id, this
     * app's versionCode, the upgrade type and, only when it is non-null, a device type. On success
     * the callback gets the object built by UpgradeData.parse from the result string.
     */
    public void getUpgradeInfo(AppServerManager.PostDataCallback postCallback, final int upgradeType, final String deviceType) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id and versionCode are read on the calling thread when the method is called,
        // not later when the request runs.
        params.put("id", AppCacheInfo.getInstance().getLoginUserId());
        params.put("VersionCode", AppUtils.getPackageInfo(mContext).versionCode);
        params.put("Type", upgradeType);
        // A null deviceType leaves the key out of the request instead of sending a null value.
        if (deviceType != null)
            params.put("DeviceType", deviceType);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPGRADE_PATH, "upgrade", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = UpgradeData.parse(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends feedback text tied to a user id and a device serial number. The callback receives the
     * ServerResultInfo on both success and failure; no parsed object is produced.
     */
    public void upOpinion(AppServerManager.PostDataCallback postCallback, String userId, String sn, String opinion) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user", userId);
        params.put("sn", sn);
        params.put("opinion", opinion);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_FEEDBACK_PATH, "upOpinion", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches current weather for a city name and converts the result string with Gson into
     * ThinkPageWeatherInfo.
     */
    public void getThinkpageWeatherInfo(AppServerManager.PostDataCallback postCallback, String cityName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityName", cityName);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            // Caching starts only after the callback has returned, and it runs on
                            // a pool thread. The object is stored under "user_weather_current" and
                            // set on AppCacheInfo, so code that reads AppCacheInfo right after the
                            // callback may still see the previous weather.
                            final ThinkPageWeatherInfo saveObj = (ThinkPageWeatherInfo) msg.obj;
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(saveObj, "user_weather_current");
                                    AppCacheInfo.getInstance().setmWeatherInfo(saveObj);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_THINKPAGEWEATHER_PATH, "thinkpageWeather", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    // Gson maps the JSON fields of the result string straight onto the model
                    // class.
                    msg.obj = new Gson().fromJson(responseObj.getResultObj(), ThinkPageWeatherInfo.class);
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the multi-day forecast for a city name as a DayWeatherResult.
     */
    public void getThinkpage7DayInfo(AppServerManager.PostDataCallback postCallback, String cityName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityName", cityName);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            // As with current weather, the forecast is saved under
                            // "user_weather_7day_current" and put into AppCacheInfo after the
                            // callback, on a pool thread.
                            final DayWeatherResult saveObj = (DayWeatherResult) msg.obj;
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(saveObj, "user_weather_7day_current");
                                    AppCacheInfo.getInstance().setmWeather7DayResult(saveObj);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_THINKPAGE7DAY_PATH, "thinkpage7day", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = new Gson().fromJson(responseObj.getResultObj(), DayWeatherResult.class);
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the province and city list. The request sends no parameters (a null map), and the
     * result is not cached here.
     */
    public void getThinkCityListInfo(AppServerManager.PostDataCallback postCallback) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_THINKPROVIENCE_PATH, "thinkCityListInfo", null, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    // The version comes from the response envelope, not from the result payload.
                    // It is copied onto the parsed CityResult so the caller gets both in one
                    // object.
                    String version = responseObj.getVersion();
                    CityResult obj = new Gson().fromJson(responseObj.getResultObj(), CityResult.class);
                    obj.setVersion(version);
                    msg.obj = obj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the popular-city list with no parameters. After delivery, it is saved under
     * "user_popularcity_list" and into AppCacheInfo.
     */
    public void getPopularCity(AppServerManager.PostDataCallback postCallback) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            final PopularCityResult saveObj = (PopularCityResult) msg.obj;
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(saveObj, "user_popularcity_list");
                                    AppCacheInfo.getInstance().setmCurrPopularCityResult(saveObj);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_POPOLAR_CITY_PATH, "getPopularCity", null, null, true, true);
                if (responseObj.isResultSucc()) {
                    String result = responseObj.getResultObj();
                    PopularCityResult popularCityResult = new Gson().fromJson(result, PopularCityResult.class);
                    msg.what = 2;
                    msg.obj = popularCityResult;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Moves a device, identified by its serial number, to another city id. Success delivers the
     * bare result string. Failure delivers the ServerResultInfo, which this handler passes on
     * without casting it.
     */
    public void updateDeviceCityInfo(AppServerManager.PostDataCallback postCallback, String SN, String cityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", SN);
        params.put("cityId", cityId);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError(msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPDATE_DEVICE_CITY_PATH, "updateDeviceCityInfo", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Uploads a batch of local air readings as one form field named "json", holding the whole list
     * serialized by Gson. An empty list is sent as "[]". On success the callback receives the raw
     * result string.
     */
    public void uploadWeatherInfo(AppServerManager.PostDataCallback postCallback, List<LocalAirPar> airs) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("json", new Gson().toJson(airs));
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPLOAD_PATH, "upload", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Callback that carries a single integer state. The request methods in this class report
     * through PostDataCallback instead.
     */
    public static interface PostDataToServerResult {
        void postDataResult(int state);
    }

    /**
     * Registers device metadata: serial number, name, OS version and hardware version. On success
     * the callback receives the raw result string.
     */
    public void deviceRegister(AppServerManager.PostDataCallback postCallback, String sn, String deviceName, String osVersion, String hdVersion) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("deviceName", deviceName);
        params.put("osVersion", osVersion);
        params.put("hdVersion", hdVersion);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_DEVICE_REGISTER_PATH, "device_register", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Lists the devices bound to a user. On success, Device.parseList turns the result string into
     * the list handed to the callback.
     */
    public void getBoundDevices(AppServerManager.PostDataCallback postCallback, String uid) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A null uid is sent as the string "0" rather than left out of the request.
        params.put("UId", uid == null ? "0" : uid);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_BOUND_DEVICE_PATH, "bound_devices", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = Device.parseList(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Binds a device to a user under a nickname. On success the callback receives a DeviceInfo
     * parsed with Gson.
     */
    public void bindDevice(AppServerManager.PostDataCallback postCallback, String sn, String uid, String mac, String nickName) {
        Map<String, Object> params = new HashMap<String, Object>();
        // sn and mac are optional: each is left out entirely when null or empty. UId and nickName
        // are always put into the map, even as null values, which HashMap accepts.
        if (!StringUtils.isEmpty(sn))
            params.put("sn", sn);
        params.put("UId", uid);
        params.put("nickName", nickName);
        if (!StringUtils.isEmpty(mac))
            params.put("mac", mac);
        // Debug log of the user id and the serial number; the serial number appears under the
        // label "Phone".
        Log.d("beaut", String.format("UId: %s and Phone: %s", uid, sn));
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_BIND_DEVICE_PATH, "bind_device", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    // The envelope's result code is copied onto the DeviceInfo, so the caller sees
                    // it without the ServerResultInfo wrapper.
                    int code = responseObj.getResultCode();
                    DeviceInfo deviceInfo = new Gson().fromJson(responseObj.getResultObj(), DeviceInfo.class);
                    deviceInfo.setCode(code);
                    msg.what = 2;
                    msg.obj = deviceInfo;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Removes the binding between a serial number and a user id. On success the callback receives
     * the raw result string.
     */
    public void unbindDevice(AppServerManager.PostDataCallback postCallback, String sn, String uid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("UId", uid);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UNBIND_DEVICE_PATH, "unbind_device", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads one device's current state. On success, Device.parse turns the result string into a
     * single device object.
     */
    public void getDeviceStatus(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_DEVICE_STATUS_PATH, "device_status", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = Device.parse(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads indoor air data for a device. On success, LocalAirPar.parse builds the object passed
     * to the callback.
     */
    public void getIndoorInfo(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_INDOOR_INFO_PATH, "indoor_info", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = LocalAirPar.parse(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reports the push registration id to the server, together with the logged-in user id and the
     * phone UUID read from AppCacheInfo at call time. There is no handler here, and postCallback
     * is never invoked, on success or failure.
     */
    public void bindXiaomiPushUser(final AppServerManager.PostDataCallback postCallback, final String regId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userID", AppCacheInfo.getInstance().getLoginUserId());
        params.put("xiaomi", regId);
        params.put("phoneMac", AppCacheInfo.getInstance().getPhoneUUID());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_XIAOMI_PUSH_BIND_PATH, "xiaomi_user_bind", params, null, true, true);
                if (responseObj.isResultSucc()) {

                    // Only a successful reply sets AppConfig's registered flag. A failed reply
                    // leaves the flag as it was.
                    AppConfig.getInstance().setIsXiaomiRegisted(true);
                    LogUtils.v("selfcontrol_regId_save:" + regId);
                    // Logs both the regId that was sent and the one the push client reports now,
                    // so the two can be compared in the log.
                    LogUtils.v("selfcontrol_regId_mGet:" + MiPushClient.getRegId(mContext));
                }
            }
        });
    }

    /**
     * Relays a command string to another user. The logged-in user is the sender, and the fixed
     * value "Client" is sent as CMDFrom. Success delivers the raw result string. Failure passes
     * the ServerResultInfo on without casting it.
     */
    public void xiaomiCmd(AppServerManager.PostDataCallback postCallback, String AcceptUser, String CMD) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("SendUser", AppCacheInfo.getInstance().getLoginUserId());
        params.put("AcceptUser", AcceptUser);
        params.put("CMD", CMD);
        params.put("CMDFrom", "Client");
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError(msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_XIAOMI_CMD_PATH, "xiaomi_cmd", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reports a device's power state and fan level to the server. Both are packed into one JSON
     * string by getDeviceStatusString and sent as the "json" field.
     */
    public void updateDeviceStatus(AppServerManager.PostDataCallback postCallback, int deviceStatus, int windStatus, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("json", getDeviceStatusString(deviceStatus, windStatus, sn));
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPDATE_DEVICE_STATUS_PATH, "update_device", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj.getResultObj();
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns hourly comparison data for a device and city. It answers from the cache when allowed
     * and otherwise asks the server. The city id is sent under the key "areaID", and todayTime is
     * sent as "day".
     */
    public void getHistoryWeatherHourDatas(AppServerManager.PostDataCallback postCallback, String sn, String cityId, String todayTime, final Boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("areaID", cityId);
        params.put("day", todayTime);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            // arg1 is 10 only for data that just came from the server. Replies
                            // served from the cache keep arg1 at 0 and so are not written back to
                            // storage.
                            if (msg.arg1 == 10) {//数据保存过程
                                final WeatherCompareList saveObj = (WeatherCompareList) msg.obj;
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveObject(saveObj, "user_weather_hour_current");
                                        AppCacheInfo.getInstance().setmCurrInfoWeatherHourData(saveObj);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // The cache is used only when the key "user_weather_hour_current" exists in
                // SPUtils and isRefresh is false. The data then comes from AppCacheInfo's
                // in-memory copy, not from the stored string, and whatever AppCacheInfo holds is
                // what the callback gets. With isRefresh true, the server is always asked.
                if (SPUtils.getInstance().isExist("user_weather_hour_current") && isRefresh == false) {
                    WeatherCompareList weatherDatas = AppCacheInfo.getInstance().getmCurrInfoWeatherHourData();
                    msg.what = 2;
                    msg.obj = weatherDatas;
                } else {
                    ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_HISTORY_COMPARE_HOUR_PATH, "getHistoryWeatherHourDatas", params, null, true, true);
                    if (responseObj.isResultSucc()) {
                        msg.what = 2;
                        msg.arg1 = 10;
                        msg.obj = WeatherCompareList.parse(responseObj.getResultObj());
                    } else {
                        msg.what = 1;
                        msg.obj = responseObj;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Daily version of the comparison fetch. It sends a start day and an end day, and caches under
     * "user_weather_day_current" and in AppCacheInfo's day slot.
     */
    public void getHistoryWeatherDayDatas(AppServerManager.PostDataCallback postCallback, String sn, String cityId, String sday, String eday, final Boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("areaID", cityId);
        params.put("sday", sday);
        params.put("eday", eday);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            if (msg.arg1 == 10) {//数据保存过程
                                final WeatherCompareList saveObj = (WeatherCompareList) msg.obj;
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveObject(saveObj, "user_weather_day_current");
                                        AppCacheInfo.getInstance().setmCurrInfoWeatherDayData(saveObj);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // Same rule as the hourly fetch: the key must exist and isRefresh must be false.
                // Only then does AppCacheInfo's day data answer without a network call.
                if (SPUtils.getInstance().isExist("user_weather_day_current") && isRefresh == false) {
                    WeatherCompareList weatherDatas = AppCacheInfo.getInstance().getmCurrInfoWeatherDayData();
                    msg.what = 2;
                    msg.obj = weatherDatas;
                } else {
                    ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_HISTORY_COMPARE_DAY_PATH, "getHistoryWeatherDayDatas", params, null, true, true);
                    if (responseObj.isResultSucc()) {
                        msg.what = 2;
                        msg.arg1 = 10;
                        msg.obj = WeatherCompareList.parse(responseObj.getResultObj());
                    } else {
                        msg.what = 1;
                        msg.obj = responseObj;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Monthly version of the comparison fetch. It uses the same sday and eday range fields, with
     * its own key "user_weather_month_current" and AppCacheInfo month slot.
     */
    public void getHistoryWeatherMonthDatas(AppServerManager.PostDataCallback postCallback, String sn, String cityId, String sday, String eday, final Boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("areaID", cityId);
        params.put("sday", sday);
        params.put("eday", eday);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            if (msg.arg1 == 10) {//数据保存过程
                                final WeatherCompareList saveObj = (WeatherCompareList) msg.obj;
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveObject(saveObj, "user_weather_month_current");
                                        AppCacheInfo.getInstance().setmCurrInfoWeatherMonthData(saveObj);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // The cache is read only when the month key exists and isRefresh is false; the
                // network reply otherwise gets the arg1 mark of 10 so the handler saves it.
                if (SPUtils.getInstance().isExist("user_weather_month_current") && isRefresh == false) {
                    WeatherCompareList weatherDatas = AppCacheInfo.getInstance().getmCurrInfoWeatherMonthData();
                    msg.what = 2;
                    msg.obj = weatherDatas;
                } else {
                    ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_HISTORY_COMPARE_MONTH_PATH, "getHistoryWeatherMonthDatas", params, null, true, true);
                    if (responseObj.isResultSucc()) {
                        msg.what = 2;
                        msg.arg1 = 10;
                        msg.obj = WeatherCompareList.parse(responseObj.getResultObj());
                    } else {
                        msg.what = 1;
                        msg.obj = responseObj;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the formaldehyde leaderboard. It sends an empty parameter map, not null, and follows
     * the same cache-first rule with the key "user_jiaquan_top_current".
     */
    public void getJiaQuanTopDatas(AppServerManager.PostDataCallback postCallback, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            if (msg.arg1 == 10) {//数据保存过程
                                final JiaQuanList saveObj = (JiaQuanList) msg.obj;
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveObject(saveObj, "user_jiaquan_top_current");
                                        AppCacheInfo.getInstance().setmCurrInfoJiaQuanTopData(saveObj);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // With isRefresh false and the key present, the in-memory list from AppCacheInfo
                // is returned; otherwise the server is queried and its parsed JiaQuanList is
                // marked for saving.
                if (SPUtils.getInstance().isExist("user_jiaquan_top_current") && isRefresh == false) {
                    JiaQuanList jiaquanDatas = AppCacheInfo.getInstance().getmCurrInfoJiaQuanTopData();
                    msg.what = 2;
                    msg.obj = jiaquanDatas;
                } else {
                    ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_JIAQUAN_TOP_PATH, "getJiaQuanTopDatas", params, null, true, true);
                    if (responseObj.isResultSucc()) {
                        msg.what = 2;
                        msg.arg1 = 10;
                        msg.obj = JiaQuanList.parse(responseObj.getResultObj());
                    } else {
                        msg.what = 1;
                        msg.obj = responseObj;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches a user's formaldehyde history by userId. It uses cache-first reading and writing
     * with the key "user_jiaquan_history_current".
     */
    public void getJiaQuanHistoryDatas(AppServerManager.PostDataCallback postCallback, String userId, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            if (msg.arg1 == 10) {//数据保存过程
                                final JiaQuanList saveObj = (JiaQuanList) msg.obj;
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveObject(saveObj, "user_jiaquan_history_current");
                                        AppCacheInfo.getInstance().setmCurrInfoJiaQuanHistoryData(saveObj);
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                if (SPUtils.getInstance().isExist("user_jiaquan_history_current") && isRefresh == false) {
                    JiaQuanList jiaquanDatas = AppCacheInfo.getInstance().getmCurrInfoJiaQuanHistoryData();
                    msg.what = 2;
                    msg.obj = jiaquanDatas;
                } else {
                    ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_JIAQUAN_HISTORY_PATH, "getJiaQuanHistoryDatas", params, null, true, true);
                    if (responseObj.isResultSucc()) {
                        msg.what = 2;
                        msg.arg1 = 10;
                        msg.obj = JiaQuanList.parse(responseObj.getResultObj());
                    } else {
                        msg.what = 1;
                        msg.obj = responseObj;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Records a new formaldehyde reading for a user. The device name is sent only when it is
     * non-null. On success the callback receives a JiaQuanResult parsed from the result string.
     * This handler has no saving branch, so the reply is not cached.
     */
    public void updateJiaQuanHistoryDatas(AppServerManager.PostDataCallback postCallback, String userId, String formalde, final String deviceName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("formalde", formalde);
        if (deviceName != null) {
            params.put("deviceName", deviceName);
        }
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPDATE_JIAQUAN_PATH, "updateJiaQuanHistoryDatas", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.arg1 = 10;
                    msg.obj = JiaQuanResult.parse(responseObj.getResultObj());
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds the JSON body for updateDeviceStatus. windStatus 3 maps to "HIGH", 2 to "CENTER", and
     * any other value, including 0 or negative numbers, to "LOW". The state is sent as text.
     * Example: deviceStatus 1, windStatus 2 and sn "A1" give
     * {"sn":"A1","airgear":"CENTER","state":"1"}.
     */
    private String getDeviceStatusString(int deviceStatus, int windStatus, String sn) {
        JsonObject json = new JsonObject();
        json.addProperty("sn", sn);
        if (windStatus == 3) {
            json.addProperty("airgear", "HIGH");
        } else if (windStatus == 2) {
            json.addProperty("airgear", "CENTER");
        } else {
            json.addProperty("airgear", "LOW");
        }
        json.addProperty("state", deviceStatus + "");
        return json.toString();
    }

    /**
     * Requests an SMS verification code. A type of 2 sends "Change_PWD", and any other value, such
     * as 1 or 0, sends "Register". The callback receives the ServerResultInfo on both paths.
     */
    public void smsVerify(AppServerManager.PostDataCallback postCallback, String phone, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        String typeStr = "Register";
        if (type == 2) typeStr = "Change_PWD";
        params.put("phone", phone);
        params.put("type", typeStr);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_SMS_VERIFY_PATH, "sms_verify", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets a new password for a phone number, proven by an SMS code. The callback receives the
     * ServerResultInfo whether the change succeeds or fails.
     */
    public void updatePasswd(AppServerManager.PostDataCallback postCallback, String phone, String passwd, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("pwd", passwd);
        params.put("code", code);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPDATE_PASSWD_PATH, "update_pw", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches one device's details by serial number. On success the callback gets a DeviceInfo
     * parsed with Gson, with the envelope's result code copied onto it.
     */
    public void getDeviceInfo(AppServerManager.PostDataCallback postCallback, String sn) {
        // The key is made per device: serial number "A1" is saved under "getDeviceInfo_A1", so
        // devices do not overwrite each other. Unlike the other cached fetches, this method never
        // reads the cache first and never updates AppCacheInfo.
        final String cacheKey = "getDeviceInfo_" + sn;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((DeviceInfo) msg.obj);
                            final DeviceInfo saveObj = (DeviceInfo) msg.obj;
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(saveObj, cacheKey);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GETDEVICE_PATH, "getdevice", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    int code = responseObj.getResultCode();
                    DeviceInfo deviceInfo = new Gson().fromJson(responseObj.getResultObj(), DeviceInfo.class);
                    deviceInfo.setCode(code);
                    msg.what = 2;
                    msg.obj = deviceInfo;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server for a shop link for a device. The callback receives the whole
     * ServerResultInfo on both paths, so the caller extracts the link from it.
     */
    public void getTMallUrl(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GETTMALLURL_PATH, "getTMallUrl", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Deletes a device's stored history on the server. The callback receives the ServerResultInfo
     * on both paths.
     */
    public void deleteHistoryData(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_DELETE_HISTORY_PATH, "deleteHistoryData", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the clean-air quantity for a device. On success the callback gets an
     * AirCleanQuantityInfo, which is then saved under "user_airquantity_current" and into
     * AppCacheInfo.
     */
    public void getAirCleanQuantity(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc(msg.obj);
                            final AirCleanQuantityInfo saveObj = (AirCleanQuantityInfo) msg.obj;
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(saveObj, "user_airquantity_current");
                                    AppCacheInfo.getInstance().setmCurrInfoAirCleanQuantity(saveObj);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_AIRCLEAN_QUANTITY_PATH, "getAirCleanQuantity", params, null, true, true);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    try {
                        // The result string is itself JSON, with the payload nested under "obj".
                        // If it is not valid JSON or has no "obj" entry, the JSONException
                        // switches the message to the failure path with the original
                        // ServerResultInfo, even though the server reported success.
                        JSONObject object = new JSONObject(responseObj.getResultObj());
                        JSONObject obj = object.getJSONObject("obj");

                        AirCleanQuantityInfo data = new Gson().fromJson(obj.toString(), AirCleanQuantityInfo.class);
                        msg.obj = data;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = 1;
                        msg.obj = responseObj;
                    }

                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Deletes the stored clean-air quantity of a device on the server. The callback receives the
     * ServerResultInfo on both paths.
     */
    public void deleteAirCleanQuantity(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_DELETE_AIRCLEAN_QUANTITY_PATH, "deleteAirCleanQuantity", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends a phone-side state value for a device, along with the logged-in user id read at call
     * time. The user id goes under the key "UID", while the bind calls use "UId".
     */
    public void updateHepaPhoneState(AppServerManager.PostDataCallback postCallback, String sn, String phoneState) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        params.put("UID", AppCacheInfo.getInstance().getLoginUserId());
        params.put("phoneState", phoneState);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_UPDATE_PHONE_STATE_PATH, "updateHepaPhoneState", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server to reset a device's filter record. The callback receives the
     * ServerResultInfo on both paths.
     */
    public void resetHepa(AppServerManager.PostDataCallback postCallback, String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sn", sn);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_RESET_HEPA_PATH, "resetHepa", params, null, true, false);
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the device-type catalogue with no parameters. The callback receives the map from
     * DeviceTypeResult.parseDeviceType, which is then saved and stored in AppCacheInfo.
     */
    public void getDeviceType(final AppServerManager.PostDataCallback postDataCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (postDataCallback != null) {
                    switch (msg.what) {
                        case 1:
                            // The failure payload, a ServerResultInfo, is passed on without a
                            // cast.
                            postDataCallback.PostDataError(msg.obj);
                            break;
                        case 2:
                            postDataCallback.PostDataSucc(msg.obj);
                            // The map is wrapped in a DeviceTypeMap before saving, because
                            // saveObject accepts only a Serializable. The wrapper, not the bare
                            // map, is what goes into AppCacheInfo.
                            final Map<String, ArrayList<DeviceTypeResult.DeviceTypeInfo>> deviceTypeMap = (Map<String, ArrayList<DeviceTypeResult.DeviceTypeInfo>>) msg.obj;
                            final DeviceTypeResult.DeviceTypeMap typeMap = new DeviceTypeResult.DeviceTypeMap();
                            typeMap.setDeviceTypeMap(deviceTypeMap);
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveObject(typeMap, "user_device_type");
                                    AppCacheInfo.getInstance().setmCurrDeviceTypeMap(typeMap);
                                }
                            });
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_GET_DEVICETYPE_PATH, "getDeviceType", null, null, true, true);
                if (responseObj.isResultSucc()) {
                    message.what = 2;
                    message.obj = DeviceTypeResult.parseDeviceType(responseObj.getResultObj());
                } else {
                    message.what = 1;
                    message.obj = responseObj;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Asks the server whether the formaldehyde feature is supported. The request sends no
     * parameters, and the callback receives the ServerResultInfo on both paths.
     */
    public void checkJiaQuanSupport(final AppServerManager.PostDataCallback postDataCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (postDataCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postDataCallback.PostDataError(msg.obj);
                            break;
                        case 2:
                            postDataCallback.PostDataSucc(msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_JIAQUAN_SUPPORT_PATH, "checkJiaQuanSupport", null, null, true, true);
                // The reply counts as success in two cases: the envelope reports success, or its
                // message text is exactly "true". A server that signals support only through the
                // message still takes the success path. The emptiness check runs before equals.
                if (responseObj.isResultSucc() || (!StringUtils.isEmpty(responseObj.getResultMessage()) && responseObj.getResultMessage().equals("true"))) {
                    message.what = 2;
                    message.obj = responseObj;
                } else {
                    message.what = 1;
                    message.obj = responseObj;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Uploads a formaldehyde photo as a multipart file part named "FormaldehydeImage", with the
     * uid as a form field. It is the only request here that passes a files map to _post.
     */
    public void uploadJiaQuanImage(AppServerManager.PostDataCallback postCallback, File imageFile, String uid) {
        Map<String, File> files = new HashMap<String, File>();
        files.put("FormaldehydeImage", imageFile);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (postCallback != null) {
                    switch (msg.what) {
                        case 1:
                            postCallback.PostDataError((ServerResultInfo) msg.obj);
                            break;
                        case 2:
                            postCallback.PostDataSucc((ServerResultInfo) msg.obj);
                            break;
                    }
                }
            }
        };
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                ServerResultInfo responseObj = (ServerResultInfo) HttpOperations._post(mContext, AIRWASHER_JIAQUAN_IMAGE_UPLOAD_PATH, "uploadJiaQuanImage", params, files, true, true);
                // The result payload is logged before the success check, so failures are logged
                // too.
                LogUtils.v("imageInstence " + responseObj.getResultObj());
                if (responseObj.isResultSucc()) {
                    msg.what = 2;
                    msg.obj = responseObj;
                } else {
                    msg.what = 1;
                    msg.obj = responseObj;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Deserializes the whole stored object just to test that it exists. A missing key, an empty
     * value or an entry that cannot be read back all count as absent.
     */
    private boolean isReadDataCache(String cachefile) {
        return readObject(cachefile) != null;
    }

    /**
     * Stores a Serializable under a preference key. It writes the object with Java serialization,
     * Base64-encodes the bytes with DEFAULT flags (which insert line breaks that decode accepts),
     * and puts the text into SPUtils. An IOException while writing is swallowed, and nothing new
     * is stored, so any earlier value under that key stays. In this class it is only called from
     * pool threads.
     */
    public void saveObject(Serializable ser, String file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(ser);
            String oAuth_Base64 = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
            SPUtils.getInstance().put(file, oAuth_Base64);
        } catch (IOException e) {
        } finally {
            try {
                // The streams are memory-backed; closing them frees no outside resource, but it
                // finishes the object stream.
                baos.close();
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses saveObject for a key in SPUtils and returns the object, which the caller casts to
     * the expected type. The method returns null when the key is missing or empty, or when
     * deserialization fails, for example because the stored class no longer matches. Such errors
     * are only printed.
     */
    public Serializable readObject(String file) {
        Serializable ser = null;
        // The empty-string default makes a missing key take the early null return instead of
        // decoding nothing.
        String productBase64 = (String) SPUtils.getInstance().get(file, "");
        if (StringUtils.isEmpty(productBase64)) {
            return ser;
        }
        // Decoding uses the same DEFAULT flags as saveObject, so the line-wrapped text
        // round-trips.
        byte[] base64 = android.util.Base64.decode(productBase64.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            ser = (Serializable) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (bais != null)
                    bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ser;
    }

    /**
     * Same decoding as readObject, but it reads from a named SharedPreferences file opened with
     * mode 0 (private) instead of through SPUtils. It returns null on a missing key, an empty
     * value or any deserialization error.
     */
    public Serializable readObject(String fileName, String spName) {
        Serializable ser = null;
        String productBase64 = mContext.getSharedPreferences(spName, 0).getString(fileName, "");
        if (StringUtils.isEmpty(productBase64)) {
            return ser;
        }

        byte[] base64 = android.util.Base64.decode(productBase64.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            ser = (Serializable) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null)
                    ois.close();

                if (bais != null)
                    bais.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ser;
    }

    /**
     * Releases the connection of every POST that HttpOperations is tracking, then clears the list
     * and hands it back. A null or empty list does nothing. Tasks still waiting in the pool are
     * not removed, so requests that have not started yet still run afterwards.
     */
    public void cancelHttpPost() {
        List<PostMethod> postMethodList = HttpOperations.getPostMethodList();
        if (postMethodList != null && postMethodList.size() > 0) {
            for (PostMethod postMethod : postMethodList) {
                if (postMethod != null) {
                    postMethod.releaseConnection();
                }
            }
            postMethodList.clear();
            HttpOperations.setPostMethodList(postMethodList);
        }
    }

    /**
     * Releases every tracked GET the same way as cancelHttpPost. It skips null entries, clears the
     * list and stores it back, and does nothing when the list is null or empty.
     */
    public void cancelHttpGet() {
        List<GetMethod> getMethodList = HttpOperations.getGetMethodList();
        if (getMethodList != null && getMethodList.size() > 0) {
            for (GetMethod getMethod : getMethodList) {
                if (getMethod != null) {
                    getMethod.releaseConnection();
                }
            }
            getMethodList.clear();
            HttpOperations.setGetMethodList(getMethodList);
        }
    }

    /**
     * Both methods take Object because the payload type depends on the request method. On success
     * it is a parsed model, a plain result string or the ServerResultInfo. On failure every
     * request method here passes the ServerResultInfo. Both are called on the thread whose Looper
     * the method's Handler was bound to.
     */
    public interface PostDataCallback {
        void PostDataSucc(Object resultObj);
        void PostDataError(Object resultMsg);
    }

}
