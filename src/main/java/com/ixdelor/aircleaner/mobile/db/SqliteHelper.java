/*
 * Gives process-wide access to one SQLite file holding the devices, location and weather tables,
 * plus queries against sports data. getInstance lazily builds a single helper. Its constructor
 * opens or creates the file, runs CREATE TABLE IF NOT EXISTS for the three tables, and through
 * checkSqlite applies schema upgrades in version order before any other method uses the shared
 * sqliteDb. The other methods are short wrappers over that connection. The methods that return a
 * Cursor leave closing it to the caller, and the rest close their own cursors. User-scoped queries
 * filter by the logged-in user id taken from AppCacheInfo.
 */
package com.ixdelor.aircleaner.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.LocalAirPar;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper {

    private static final String TAG = "SqliteHelper";
    private static final String DB_NAME = "IxdeLorUserDb.db";
    /**
     * Target schema version. checkSqlite upgrades any lower stored version to this value, so
     * raising it needs a matching new case there.
     */
    private static final int SQLITE_VERSION = 6;

    private String mDbPath;
    private Context mContext;
    private SQLiteDatabase sqliteDb;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AppServerManager appServerManager = null;
    /**
     * Set once by getInstance and never cleared, so the helper and the Context it holds live as
     * long as the class stays loaded.
     */
    private static SqliteHelper mInstance;

	public static final String TABLE_LOCATION_NAME = "location";
	public static final String LOCATION_KEY_NAME = "_id";
	public static final String LOCATION_UID = "uid";
	public static final String LOCATION_LATITUDE = "latitude";
	public static final String LOCATION_LONGITUDE = "longitude";
	public static final String LOCATION_ACCURACY = "accuracy";
	public static final String LOCATION_TIME = "time";
	public static final String LOCATION_ADDRESS = "address";
	public static final String LOCATION_TYPE = "location_type";
	public static final String LOCATION_PROVIDER = "location_provider";
	public static final String LOCATION_SPEED = "speed";
	public static final String LOCATION_UPLOAD_FLAG = "upload";

	public static final String TABLE_DEVICE_NAME = "devices";
	public static final String DEVICE_KEY_NAME = "_id";
	public static final String DEVICE_NAME = "name";
	public static final String DEVICE_ADDRESS = "address";
    public static final String DEVICE_ANTI_LOST_STATUS = "anti_lost_status";
    public static final String DEVICE_ANTI_LOST_DISTANCE = "distance";
    public static final String DEVICE_RINGING_TONE_TITLE = "ringing_tone_title";
    public static final String DEVICE_RINGING_TONE = "ringing_tone";
    public static final String DEVICE_FIRMWARE_VERSION = "firmware_version";
    public static final String DEVICE_FIRMWARE_VERSION_CODE = "firmware_code";
    public static final String DEVICE_FIRMWARE_URL = "firmware_url";
    public static final String DEVICE_BOOTLOADER_VERSION = "bootloader_version";
    public static final String DEVICE_BOOTLOADER_VERSION_CODE = "bootloader_code";
    public static final String DEVICE_BOOTLOADER_URL = "bootloader_url";

	public static final String TABLE_WEATHER = "weather";
	public static final String WEATHER_NAME = "_id";
	public static final String WEATHER_DEVICE_SN = "sn";
	public static final String WEATHER_PM25 = "pm25";
	public static final String WEATHER_TVOC = "tvoc";
	public static final String WEATHER_CADR = "cadr";
	public static final String WEATHER_TEMP = "temp";
	public static final String WEATHER_HUMIDITY = "humidity";
	public static final String WEATHER_TIME = "update_time";
	public static final String WEATHER_QUALITY = "quality";
	/**
	 * Rows start at 0 through the column default. queryWeatherUploadData selects rows with 0, and
	 * updateWeatherUploadFlag sets a row to 1.
	 */
	public static final String WEATHER_UPLOAD_FLAG = "upload";

    /**
     * address has no UNIQUE constraint; only insertDevice's isDeviceBound check keeps one row per
     * address. The firmware and bootloader columns match those added by the version-4 upgrade
     * step, so created and upgraded files end with the same columns.
     */
    private static final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE_NAME + " (" + DEVICE_KEY_NAME
            + " INTEGER PRIMARY KEY," + DEVICE_NAME + " TEXT," + DEVICE_ADDRESS + " TEXT," + DEVICE_ANTI_LOST_STATUS + " INTEGER,"
            + DEVICE_ANTI_LOST_DISTANCE + " INTEGER," + DEVICE_RINGING_TONE_TITLE + " TEXT," + DEVICE_RINGING_TONE + " TEXT,"
            + DEVICE_FIRMWARE_VERSION + " TEXT," + DEVICE_FIRMWARE_VERSION_CODE + " INTEGER," + DEVICE_FIRMWARE_URL + " TEXT,"
            + DEVICE_BOOTLOADER_VERSION + " TEXT," + DEVICE_BOOTLOADER_VERSION_CODE + " INTEGER," + DEVICE_BOOTLOADER_URL + " TEXT" + ")";

	/**
	 * time is TEXT, so queries pick one day by prefix with LIKE on a date string followed by %.
	 */
	private static final String CREATE_LOCATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION_NAME + " (" + LOCATION_KEY_NAME
			+ " INTEGER PRIMARY KEY," + LOCATION_UID + " TEXT," + LOCATION_LATITUDE + " INTEGER," + LOCATION_LONGITUDE + " INTEGER,"
			+ LOCATION_ACCURACY + " INTEGER," + LOCATION_TIME + " TEXT," + LOCATION_ADDRESS + " TEXT," + LOCATION_TYPE + " TEXT,"
			+ LOCATION_PROVIDER + " TEXT," + LOCATION_SPEED + " INTEGER," + LOCATION_UPLOAD_FLAG + " INTEGER DEFAULT 0" + ")";

	/**
	 * Every measurement is stored as TEXT, exactly as LocalAirPar's getters supply it.
	 */
	private static final String CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WEATHER + " (" + WEATHER_NAME
			+ " INTEGER PRIMARY KEY," + WEATHER_DEVICE_SN + " TEXT," + WEATHER_PM25 + " TEXT," + WEATHER_TVOC + " TEXT," + WEATHER_CADR
			+ " TEXT," + WEATHER_TEMP + " TEXT," + WEATHER_HUMIDITY + " TEXT," + WEATHER_TIME + " TEXT," + WEATHER_QUALITY + " TEXT,"
			+ WEATHER_UPLOAD_FLAG + " INTEGER DEFAULT 0" + ")";

    /**
     * The database must be opened and upgraded here, before the instance is returned, because
     * every public method uses sqliteDb directly.
     */
    private SqliteHelper(Context cxt) {
		mContext = cxt;
		mDbPath = AppUtils.getAppConfigFilePath(cxt, "LianYunDb");
		createOrOpenDb();
        appServerManager = AppServerManager.getInstance();
	}

    /**
     * Returns null until getInstance has run once; it never creates the helper.
     */
    public static SqliteHelper peekInstance() {
        return mInstance;
    }

    /**
     * Only the Context from the first call is used; later arguments are ignored.
     */
    public static SqliteHelper getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new SqliteHelper(cxt);
        }
        return mInstance;
    }

    /**
     * Returns the code constant, not the version read from the file, though the two match once
     * createOrOpenDb has finished.
     */
    public int getDbVersion() {
        return SQLITE_VERSION;
    }

	/**
	 * The existence check must run before openOrCreateDatabase, because that call creates the
	 * file.
	 */
	private void createOrOpenDb() {
		File mDir = new File(mDbPath);
		if (mDir == null || !mDir.exists()) {
			// Creates the parent directory so openOrCreateDatabase has somewhere to put the file.
			mDir.mkdirs();
		}

		boolean isFirstInit = false;
		File mFile = new File(mDbPath + File.separator + DB_NAME);
		if (mFile == null || !mFile.exists()) {
			isFirstInit = true;
		}

		sqliteDb = mContext.openOrCreateDatabase(mDbPath + File.separator + DB_NAME, Context.MODE_PRIVATE, null);
		// These statements run on every open. They do nothing to existing tables but add any table
		// missing from an older file; they never add columns, which is why checkSqlite uses ALTER.
		sqliteDb.execSQL(CREATE_WEATHER_TABLE);
		sqliteDb.execSQL(CREATE_DEVICE_TABLE);
		sqliteDb.execSQL(CREATE_LOCATION_TABLE);
        // A new file gets the current version right away, so checkSqlite skips every upgrade step,
        // since the CREATE statements already include all columns.
        if (isFirstInit) {
            sqliteDb.setVersion(SQLITE_VERSION);
        }

		checkSqlite();
	}

	/**
	 * The cases fall through, so an older file runs every later step in order. For example,
	 * version 3 adds sports.lastTime, the six firmware and bootloader columns on devices, and
	 * location.speed, and is then stamped as 6. Versions 0 and 1 start at the same first step.
	 */
	private void checkSqlite() {
		final int version = sqliteDb.getVersion();
		if (version < SQLITE_VERSION) {
			Log.i("Test", "----> upgrade sqlite " + version);
			switch (version) {
			case 0:
			case 1:
				sqliteDb.execSQL("alter TABLE sports add upload integer DEFAULT 0");
				sqliteDb.execSQL("alter TABLE sleeps add upload integer DEFAULT 0");
				sqliteDb.execSQL("alter TABLE vote add upload integer DEFAULT 0");

			case 2:
				sqliteDb.execSQL("alter TABLE heart_rate add upload integer DEFAULT 0");

			case 3:
				sqliteDb.execSQL("alter TABLE sports add lastTime integer DEFAULT 0");

			case 4:
				sqliteDb.execSQL("alter TABLE devices add firmware_version text");
				sqliteDb.execSQL("alter TABLE devices add firmware_code integer DEFAULT 0");
				sqliteDb.execSQL("alter TABLE devices add firmware_url text");
				sqliteDb.execSQL("alter TABLE devices add bootloader_version text");
				sqliteDb.execSQL("alter TABLE devices add bootloader_code integer DEFAULT 0");
				sqliteDb.execSQL("alter TABLE devices add bootloader_url text");

			case 5:
				sqliteDb.execSQL("alter TABLE location add speed integer DEFAULT 0");
                break;
			}
			// This is reached only after every ALTER succeeds; if one throws, the stored version
			// stays old and the exception propagates out of the constructor.
			sqliteDb.setVersion(SQLITE_VERSION);
		}
	}

	/**
	 * Closes the connection shared by every method of this singleton.
	 */
	public void closeDb() {
		if (sqliteDb != null) {
			sqliteDb.close();
		}
    }

    /**
     * table and fieldName are written into the SQL text rather than bound, so they must be real
     * identifiers. Only the user id and the time prefix are bound. The method returns 0 when
     * sqliteDb is null or no row comes back.
     */
    public float queryTotalValuesFromTable(String uid, String table, String time, String fieldName) {
        float result = 0;
        if (sqliteDb != null) {
            String mUid = AppCacheInfo.getInstance().getLoginUserId();
            final Cursor cursor = sqliteDb.rawQuery("SELECT SUM(" + fieldName + ")" + " AS totalValue FROM " + table + " WHERE uid=?"
                    + " AND " + "time LIKE ? ORDER BY time", new String[] { mUid + "", time + "%" });

            if (cursor.moveToNext()) {
                result = cursor.getFloat(cursor.getColumnIndex("totalValue"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when sqliteDb is null; otherwise the caller must close the returned cursor.
     * Rows are ordered by the time text.
     */
    public Cursor queryLocationDatas(String uid, String date) {
        String mUid = AppCacheInfo.getInstance().getLoginUserId();
        Cursor cursor = null;
        if (sqliteDb != null) {
            cursor = sqliteDb.rawQuery("SELECT * FROM " + TABLE_LOCATION_NAME + " WHERE " + LOCATION_UID + "=?" + " AND " + LOCATION_TIME
                    + " LIKE ? ORDER BY " + LOCATION_TIME, new String[] { mUid, date + "%" });
        }
        return cursor;
    }

	/**
	 * Counts the location rows for the logged-in user whose time starts with date; the cursor is
	 * closed on both the early-return path and the normal path.
	 */
	public boolean hasTrackDatas(String uid, String date) {
        boolean result = false;
        String mUid = AppCacheInfo.getInstance().getLoginUserId();
        if (sqliteDb != null) {
            final Cursor cursor = sqliteDb.rawQuery(
                    "SELECT count(*) AS countNum FROM " + TABLE_LOCATION_NAME + " WHERE " + LOCATION_UID + "=?" + " AND " + LOCATION_TIME
                            + " LIKE ?", new String[] { mUid, date + "%" });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    final int countNum = cursor.getInt(cursor.getColumnIndex("countNum"));
                    if (countNum > 0) {
                        result = true;
                        cursor.close();
                        return result;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True when the devices table has at least one row, whatever its address.
     */
    public boolean hasBoundDevices() {
        boolean result = false;
        if (sqliteDb != null) {
            final Cursor cursor = sqliteDb.rawQuery("SELECT count(*) AS countNum FROM " + TABLE_DEVICE_NAME, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    final int countNum = cursor.getInt(cursor.getColumnIndex("countNum"));
                    if (countNum > 0) {
                        result = true;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * insertDevice relies on this check to keep a single row per address.
     */
    public boolean isDeviceBound(String deviceAddr) {
        boolean result = false;
        if (sqliteDb != null) {
            final Cursor cursor = sqliteDb.rawQuery("SELECT count(*) AS countNum FROM " + TABLE_DEVICE_NAME + " WHERE " + DEVICE_ADDRESS + "= ?",
                    new String[] { deviceAddr });

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    final int countNum = cursor.getInt(cursor.getColumnIndex("countNum"));
                    if (countNum > 0) {
                        result = true;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads every bound device and scans it in order, returning the first exact match on address,
     * or null when none matches or sqliteDb is null.
     */
    public Device getDeviceByAddress(String address) {
        List<Device> devices = getBoundDevice();
        if (devices != null) {
            for (Device device : devices) {
                if (device.getAddress().equals(address)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Returns null only when sqliteDb is null; otherwise it returns a list that may be empty. Only
     * the devices table columns are copied, so status, rssi and windStatus stay unset.
     */
    public List<Device> getBoundDevice() {
        List<Device> mDevices = null;
        if (sqliteDb != null) {
            final Cursor cursor = sqliteDb.rawQuery("SELECT * FROM " + TABLE_DEVICE_NAME + " ", null);
            mDevices = new ArrayList<Device>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Device device = new Device();
                    device.setAddress(cursor.getString(cursor.getColumnIndex(DEVICE_ADDRESS)));
                    device.setName(cursor.getString(cursor.getColumnIndex(DEVICE_NAME)));
                    device.setAntiLostStatus(cursor.getInt(cursor.getColumnIndex(DEVICE_ANTI_LOST_STATUS)));
                    device.setDistance(cursor.getInt(cursor.getColumnIndex(DEVICE_ANTI_LOST_DISTANCE)));
                    device.setRingToneTitle(cursor.getString(cursor.getColumnIndex(DEVICE_RINGING_TONE_TITLE)));
                    device.setRingToneUriStr(cursor.getString(cursor.getColumnIndex(DEVICE_RINGING_TONE)));
                    device.setFirmwareVersion(cursor.getString(cursor.getColumnIndex(DEVICE_FIRMWARE_VERSION)));
                    device.setFirmwareVersionCode(cursor.getInt(cursor.getColumnIndex(DEVICE_FIRMWARE_VERSION_CODE)));
                    device.setFirmwareUrl(cursor.getString(cursor.getColumnIndex(DEVICE_FIRMWARE_URL)));
                    device.setBootloaderVersion(cursor.getString(cursor.getColumnIndex(DEVICE_BOOTLOADER_VERSION)));
                    device.setBootloaderVersionCode(cursor.getInt(cursor.getColumnIndex(DEVICE_BOOTLOADER_VERSION_CODE)));
                    device.setBootloaderUrl(cursor.getString(cursor.getColumnIndex(DEVICE_BOOTLOADER_URL)));
                    mDevices.add(device);
                }
                cursor.close();
            }
        }
        return mDevices;
    }

    /**
     * distance is bound as text; SQLite's INTEGER column affinity stores numeric text as an
     * integer. An address with no row makes the update do nothing.
     */
    public void updateDeviceInfo(String deviceAddr, String name, int distance, String ringToneUri, String ringToneTitle) {
        if (sqliteDb != null) {
            sqliteDb.execSQL("UPDATE " + TABLE_DEVICE_NAME + " SET " + DEVICE_NAME + "=?," + DEVICE_ANTI_LOST_DISTANCE + "=?,"
                    + DEVICE_RINGING_TONE + "=?," + DEVICE_RINGING_TONE_TITLE + "=?" + " WHERE " + DEVICE_ADDRESS + "=?",
                    new String[] { name, distance + "", ringToneUri, ringToneTitle, deviceAddr });
        }
    }

    /**
     * Writes enable into anti_lost_status for the row matching deviceAddr.
     */
    public void updateDeviceAntiLostEnable(String deviceAddr, int enable) {
        if (sqliteDb != null) {
            sqliteDb.execSQL("UPDATE " + TABLE_DEVICE_NAME + " SET " + DEVICE_ANTI_LOST_STATUS + "=?" + " WHERE " + DEVICE_ADDRESS + "=?",
                    new String[] { enable + "", deviceAddr });
        }
    }

    /**
     * Sets the firmware version, url and code together for the device whose address matches.
     */
    public void updateDeviceFirmwareVersion(String address, String version, String url, int versionCode) {
        if (sqliteDb != null) {
            sqliteDb.execSQL("UPDATE " + TABLE_DEVICE_NAME + " SET " + DEVICE_FIRMWARE_VERSION + "=?," + DEVICE_FIRMWARE_URL + "=?,"
                    + DEVICE_FIRMWARE_VERSION_CODE + "=?" + " WHERE " + DEVICE_ADDRESS + "=?", new String[] { version, url, versionCode + "",
                    address });
        }
    }

    /**
     * Sets the bootloader version, url and code together for the device whose address matches.
     */
    public void updateDeviceBootloaderVersion(String address, String version, String url, int versionCode) {
        if (sqliteDb != null) {
            sqliteDb.execSQL(
                    "UPDATE " + TABLE_DEVICE_NAME + " SET " + DEVICE_BOOTLOADER_VERSION + "=?," + DEVICE_BOOTLOADER_URL + "=?,"
                            + DEVICE_BOOTLOADER_VERSION_CODE + "=?" + " WHERE " + DEVICE_ADDRESS + "=?",
                    new String[] { version, url, versionCode + "", address });
        }
    }

    public void deleteDevice(String deviceAddr) {
        if (sqliteDb != null) {
            sqliteDb.execSQL("DELETE FROM " + TABLE_DEVICE_NAME + " WHERE " + DEVICE_ADDRESS + "=?", new String[] { deviceAddr });
        }
    }

    /**
     * Inserts only when the address is not yet bound, so a repeat call does nothing. A new row
     * starts with anti-lost status 2 and ringing tone title "default". The tone URI and the
     * firmware and bootloader columns stay NULL, and _id is assigned by the INTEGER PRIMARY KEY.
     */
    public void insertDevice(String name, String address, int antiLostDistance) {
        if (!isDeviceBound(address)) {
            ContentValues cv = new ContentValues();
            cv.put(DEVICE_NAME, name);
            cv.put(DEVICE_ADDRESS, address);
            cv.put(DEVICE_ANTI_LOST_STATUS, 2);
            cv.put(DEVICE_ANTI_LOST_DISTANCE, antiLostDistance);
            cv.put(DEVICE_RINGING_TONE_TITLE, "default");
            sqliteDb.insert(TABLE_DEVICE_NAME, null, cv);
        }
    }

    /**
     * Matches lastTime exactly and time by date prefix for the logged-in user. The caller closes
     * the returned cursor, which is null when sqliteDb is null.
     */
    public Cursor querySportsTable(String uid, String date, String lastTime) {
        Cursor cursor = null;
        if (sqliteDb == null) {
            return cursor;
        }
        String mUid = AppCacheInfo.getInstance().getLoginUserId();
        cursor = sqliteDb.rawQuery("SELECT * FROM sports WHERE uid=? AND lastTime=? AND time LIKE ? ORDER BY time", new String[] { mUid + "",
                lastTime, date + "%" });

        return cursor;
    }

    /**
     * Sums the steps recorded strictly between the start and end time.
     */
    public int querySportsBwteen(String UID, String start_time, String end_time) {
        if (sqliteDb == null) {
            return 0;
        }
        String mUid = AppCacheInfo.getInstance().getLoginUserId();
        int sum = 0;

        // The bounds compare time as text, so start_time and end_time must use the same format as
        // the stored values for the range to fall in order.
        Cursor cursor = sqliteDb.rawQuery("SELECT sum(step) FROM sports WHERE uid=? AND time > ? and time < ? ORDER BY time", new String[] {
                mUid + "", start_time, end_time });
        if (cursor.moveToFirst()) {
            sum = cursor.getInt(0);
        }
        cursor.close();

        return sum;
    }

    /**
     * upload is left out so the column default of 0 applies, which puts the new row in
     * queryWeatherUploadData's results until updateWeatherUploadFlag marks it.
     */
    public void insertWeatherInfo(LocalAirPar airPar) {
        if (sqliteDb != null) {
            ContentValues cv = new ContentValues();
            cv.put(WEATHER_DEVICE_SN, airPar.getSN());
            cv.put(WEATHER_PM25, airPar.getPM25());
            cv.put(WEATHER_TVOC, airPar.getTVOC());
            cv.put(WEATHER_CADR, airPar.getCADR());
            cv.put(WEATHER_TEMP, airPar.getTEMP());
            cv.put(WEATHER_HUMIDITY, airPar.getHUMIDITY());
            cv.put(WEATHER_TIME, airPar.getGATHERTIME());
            cv.put(WEATHER_QUALITY, airPar.getQUALITY());
            sqliteDb.insert(TABLE_WEATHER, null, cv);
        }
    }

	/**
	 * Returns rows not yet marked uploaded, ordered by the update_time text; the caller closes the
	 * cursor.
	 */
	public Cursor queryWeatherUploadData() {
		Cursor cursor = null;
		if (sqliteDb == null) {
			return cursor;
		}

		cursor = sqliteDb.rawQuery("SELECT * FROM " + TABLE_WEATHER + " WHERE " + WEATHER_UPLOAD_FLAG + "= ?" + " ORDER BY " + WEATHER_TIME,
				new String[] { "0" });
		return cursor;
	}

	/**
	 * id is the _id primary key value, as read from a queryWeatherUploadData row.
	 */
	public void updateWeatherUploadFlag(int id) {
		if (sqliteDb != null) {
			sqliteDb.execSQL("UPDATE " + TABLE_WEATHER + " SET " + WEATHER_UPLOAD_FLAG + "=1 WHERE " + WEATHER_NAME + "=? ",
					new String[] { id + "" });
        }
    }
}
