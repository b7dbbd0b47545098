/*
 * Stores app settings as string key/value pairs in a java.util.Properties file under an app
 * folder, and defines shared keys, intent extras, timings and reading conversions. One instance is
 * built by init with an Application context and fetched by getInstance, which throws until init
 * has run. The properties are not cached: every getter rereads the whole file, and every setter
 * rereads, changes and rewrites the whole file. On the first run the file is created and four
 * notification flags are seeded as true. The jiaquanConvert methods map a raw reading to a
 * displayed value; jiaquanConvert3 persists its random index through SPUtils so the low-reading
 * placeholder stays the same across launches.
 */
package com.ixdelor.aircleaner.mobile.utils;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class AppConfig {


	
    public static final long TIME_CALLBACK = 10000;

    public static final long TIME_CALLBACK_JIAQUAN = 10000;

    public static final float VALUE_JIAQUAN_NONGDU = 0.02f;

    /**
     * Placeholder values for very low readings, indexed by the random field.
     */
    public static final float[] VALUE_JIAQUAN_NONGDUS = {0.02f, 0.03f, 0.04f, 0.05f};

    /**
     * SPUtils key under which jiaquanConvert3 persists the random index.
     */
    public static final String CONF_JIAQUAN_RANDOM = "user_jiaquan_random";

    public static final String CONF_USER_CITY_LIST_ALL = "user_city_list_all";

    public static final String CONF_USER_CITY_LIST = "user_city_list";

    public static final String CONF_USER_CITY_LIST_VERSION = "user_city_list_version";

    public static final String CONF_USER_POPULARCITY_LIST = "user_popularcity_list";

    public static final String CONF_USER_CITY_LOCATION = "user_city_location";

    public static final String CONF_USER_CITY_CURRENT = "user_city_current";

    /**
     * Math.random() is in [0,1), so this index is 0, 1 or 2 and selects one of the first three
     * entries of VALUE_JIAQUAN_NONGDUS; it is drawn once when the class loads.
     */
    private static int random = (int)(Math.random() * 3);

    public static final String CONF_USER_DEVICE_LIST = "user_device_list";

    public static final String CONF_USER_DEVICE_CURRENT = "user_device_current";

    public static final String CONF_USER_DEVICE_TYPE = "user_device_type";

    public static final String CONF_USER_PHONE_NUMBER = "phone_number";
    
    public static final String CONF_USER_FIRST_IN = "user_first_in";

    public static final String CONF_USER_AIRQUANTITY_CURRENT = "user_airquantity_current";

    public static final String CONF_USER_WEATHER_CURRENT = "user_weather_current";

    public static final String CONF_USER_WEATHER_7DAY_CURRENT = "user_weather_7day_current";

    public static final String CONF_USER_WEATHERDATA_DAY_CURRENT = "user_weather_day_current";

    public static final String CONF_USER_WEATHERDATA_HOUR_CURRENT = "user_weather_hour_current";

    public static final String CONF_USER_WEATHERDATA_MONTH_CURRENT = "user_weather_month_current";

    public static final String CONF_USER_INDOORINFO_CURRENT = "user_indoorinfo_current";

    public static final String CONF_USER_JIAQUAN_TOP_CURRENT = "user_jiaquan_top_current";

    public static final String CONF_USER_JIAQUAN_HISTORY_CURRENT = "user_jiaquan_history_current";


    public static final String CONF_COOKIE = "cookie";
    public static final String CONF_USERID = "user.id";
    public static final String CONF_PHONE_UUID = "phone_uuid";

    public static final String EXTRA_WEB_URL = "extra_web_url";
    public static final String EXTRA_WEB_TITLE = "extra_web_title";
    
    public static final String EXTRA_JIAQUAN_NONGDU = "extra_jiaquan_nongdu";
    
    public static final String TEST_CONFIG = "NetType";

    public static final String SYSTEM_CMD_PUSH_ACTION = "com.ixdelor.aircleaner.cmdpush.action";
    
    public static final String CONF_KEY_ENABLE_PREFERENCE = "enable_notification";

    public static final String CONF_KEY_CALL_PREFERENCE = "call_notification";

    public static final String CONF_KEY_SMS_PREFERENCE = "sms_notification";

    public static final String CONF_KEY_EMAIL_PREFERENCE = "email_notification";

    public static final String CONF_KEY_IM_PREFERENCE = "im_notification";
    
    public static enum TYPE_SPEED
    {
    	TYPE_CONTINUOUS,TYPE_DISCONTINUOUS
    }
    
    

    /**
     * Starts as the folder path and is then replaced by the path of the "config" file inside it;
     * every read and write goes through this path.
     */
    private String mConfigPath;
    
    /**
     * These flags and the id live only in memory and are not written to the properties file.
     */
    private boolean isXiaomiRegisted = false;

    private String xiaomiRegId;

    private boolean isJiaQuanServiceSupport = false;

    private static AppConfig mInstance;

    public boolean isXiaomiRegisted() {
        return isXiaomiRegisted;
    }

    public void setIsXiaomiRegisted(boolean xiaomiRegisted) {
        isXiaomiRegisted = xiaomiRegisted;
    }

    public String getXiaomiRegId() {
        return xiaomiRegId;
    }

    public void setXiaomiRegId(String xiaomiRegId) {
        this.xiaomiRegId = xiaomiRegId;
    }

    public boolean isJiaQuanServiceSupport() {
        return isJiaQuanServiceSupport;
    }

    public void setJiaQuanServiceSupport(boolean jiaQuanServiceSupport) {
        isJiaQuanServiceSupport = jiaQuanServiceSupport;
    }

    /**
     * Creates the folder, and on the first run the empty file plus its default flags; if
     * createNewFile throws, the defaults are not seeded but the path is still set.
     */
    private AppConfig(Context context) {
        mConfigPath = AppUtils.getAppConfigFilePath(context, "App_Config");
        File configFile = new File(mConfigPath);
        if (!configFile.exists()) {
            configFile.mkdirs();
        }
        File newConfigFile = new File(mConfigPath + File.separator + "config");
        if(!newConfigFile.exists()){
            try {
                newConfigFile.createNewFile();
                // Must point at the file before initProperties, because its setters write through
                // setProperties to mConfigPath, which still names the folder at this point.
                mConfigPath = newConfigFile.getPath();

                initProperties();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also covers the case where the file already existed and the block above was skipped.
        mConfigPath = newConfigFile.getPath();
    }

    /**
     * Builds the instance only while none exists; later calls keep the first instance and its
     * context.
     */
    public static void init(Application context) {
        if (mInstance == null) {
            synchronized (AppConfig.class) {
                mInstance = new AppConfig(context);
            }
        }
    }

    public static AppConfig getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("you should call init method before getInstance");
        }
        return mInstance;
    }

    /**
     * Any failure, such as a missing or unreadable file, is only logged, and whatever was loaded
     * is returned, possibly an empty set; the result is never null.
     */
    public Properties getProperties() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            fis = new FileInputStream(new File(mConfigPath));
            props.load(fis);
        } catch (Exception e) {
            LogUtils.v("Properties Exception:" + e.toString());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                LogUtils.v("Properties Exception:" + e.toString());
            }
        }
        return props;
    }

    public String getConfig(String key) {
        Properties props = getProperties();
        // Returns null when the key is absent.
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * A missing or empty value gives 0; "12" gives 12, while a non-numeric value throws
     * NumberFormatException from Integer.valueOf.
     */
    public int getConfigInt(String key) {
        int ret = 0;
        String value = getConfig(key);
        if (!StringUtils.isEmpty(value)) {
            ret = Integer.valueOf(value);
        }
        return ret;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a missing key or any other
     * text reads as false.
     */
    public boolean getConfigBoolean(String key) {
        boolean ret = false;
        String value = getConfig(key);
        if (!StringUtils.isEmpty(value)) {
            ret = Boolean.valueOf(value);
        }
        return ret;
    }

    /**
     * Merges the given entries into the stored ones, with incoming keys replacing existing ones,
     * and writes the file once.
     */
    public void setConfig(Properties properties) {
        Properties props = getProperties();
        props.putAll(properties);
        setProperties(props);
    }

    public void setConfigBoolean(String key, boolean value) {
        String string = String.valueOf(value);
        setConfig(key, string);
    }
    
    public void setConfigInt(String key, int value){

        String string = String.valueOf(value);
        setConfig(key, string);
    }
    
    
    
    /**
     * A null value is skipped and the old value stays, because Properties rejects null values with
     * a NullPointerException; removeConfig is the way to delete a key.
     */
    public void setConfig(String key, String value) {
        if (value != null) {
            Properties props = getProperties();
            props.put(key, value);
            setProperties(props);
        }
    }

    /**
     * Keys that are not present are ignored, and the file is rewritten even when nothing was
     * removed.
     */
    public void removeConfig(String... key) {
        Properties props = getProperties();
        for (String k : key)
            props.remove(k);
        setProperties(props);
    }
    
    /**
     * Each call below rereads and rewrites the file, so seeding costs four writes;
     * CONF_KEY_ENABLE_PREFERENCE is not seeded and reads as false until it is set.
     */
    private void initProperties(){
        setConfigBoolean(AppConfig.CONF_KEY_CALL_PREFERENCE, true);
        setConfigBoolean(AppConfig.CONF_KEY_SMS_PREFERENCE, true);
        setConfigBoolean(AppConfig.CONF_KEY_EMAIL_PREFERENCE, true);
        setConfigBoolean(AppConfig.CONF_KEY_IM_PREFERENCE, true);
    }

    /**
     * Truncates and rewrites the file; "utf-8" is only the header comment, since
     * store(OutputStream) writes ISO 8859-1 with escapes. Errors are printed, not rethrown, so a
     * failed write drops the change without telling the caller.
     */
    private void setProperties(Properties properties) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(mConfigPath));
            properties.store(out, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Exactly 0.01f maps to 0.02f, and any other value is scaled by 2.9732 and capped at 0.5: 0.1
	 * gives 0.29732, and 0.2 gives 0.59464, which is capped to 0.5.
	 */
	public float jiaquanConvert(float value){
		
		float convertValue;
		if(value == 0.01f){
			convertValue = 0.02f;
		}else{
			convertValue = 2.9732f * value;
		}
		
		if(convertValue > 0.5f){
			convertValue = 0.5f;
		}
		
		return convertValue;
	}
	
	/**
	 * Matches by exact float equality, so only values equal to these literals hit the table;
	 * anything else, including 0 and negative values, gives 0.50. For 0.01f it uses the in-memory
	 * random index without consulting SPUtils.
	 */
	public static float jiaquanConvert2(float value){
		
		float convertValue;
		if(value == 0.01f){
			convertValue = VALUE_JIAQUAN_NONGDUS[random];
		}else if(value == 0.02f){
			convertValue = 0.06f;
		}else if(value == 0.03f){
			convertValue = 0.08f;
		}else if(value == 0.04f){
			convertValue = 0.12f;
		}else if(value == 0.05f){
			convertValue = 0.19f;
		}else if(value == 0.06f){
			convertValue = 0.20f;
		}else if(value == 0.07f){
			convertValue = 0.24f;
		}else if(value == 0.08f){
			convertValue = 0.25f;
		}else if(value == 0.09f){
			convertValue = 0.27f;
		}else if(value == 0.10f){
			convertValue = 0.29f;
		}else if(value == 0.11f){
			convertValue = 0.35f;
		}else if(value == 0.12f){
			convertValue = 0.38f;
		}else if(value == 0.13f){
			convertValue = 0.41f;
		}else if(value == 0.14f){
			convertValue = 0.43f;
		}else if(value == 0.15f){
			convertValue = 0.49f;
		}else{
			convertValue = 0.50f;
		}
		
		return convertValue;
	}

    /**
     * On the first call the stored value is -1, so the current index is saved; later calls adopt
     * the saved one, so the placeholder is stable across launches. The (int) cast unboxes the
     * stored object and so requires it to be an Integer.
     */
    public static float jiaquanConvert3(float value){

        float convertValue = 0;
        Object result = SPUtils.getInstance().get(CONF_JIAQUAN_RANDOM, -1);
        int jiaquanRandom = (int)result;
        if(jiaquanRandom == -1){
            SPUtils.getInstance().put(CONF_JIAQUAN_RANDOM, random);
        }else{
            random = jiaquanRandom;
        }
        // Zero stays zero, and other values below 0.018 (negatives included) get the placeholder.
        // Otherwise 3.041·v + 0.011, capped at 0.5: 0.05 gives 0.16305, and 0.2 gives 0.6192,
        // which is capped to 0.5; the cap is reached from about 0.1608 upward.
        if(value == 0){
            convertValue = 0;
        }else{
            if(value < 0.018f){
                convertValue = VALUE_JIAQUAN_NONGDUS[random];
            }else{
				convertValue = 3.041f * value + 0.011f;
                if(convertValue > 0.5f){
                    convertValue = 0.5f;
                }
            }
        }

        return convertValue;
    }
    
}
