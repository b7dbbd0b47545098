/*
 * Runs one upload pass each time the service is created: it reads weather rows from the SQLite
 * helper and turns up to 200 of them into LocalAirPar objects held in mWeathers. It then hands
 * that list to AppServerManager.uploadWeatherInfo and waits for the asynchronous callback. On
 * success each sent row is flagged by its _id, and on either outcome the list is cleared and the
 * service stops itself. onBind returns null, so it works only as a started service.
 */
package com.ixdelor.aircleaner.mobile.uploadtask;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.ixdelor.aircleaner.mobile.db.SqliteHelper;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.model.LocalAirPar;

import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service {
	/**
	 * Buffer shared between weatherDataCheck and the upload callbacks; the success path reads row
	 * ids from it, so it must stay filled until the callback runs.
	 */
	private List<LocalAirPar> mWeathers = new ArrayList<LocalAirPar>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Test", "UploadService start");
		weatherDataCheck();
	}
	
	private void weatherDataCheck() {
		SqliteHelper help = SqliteHelper.getInstance(getApplicationContext());
		Cursor cursor = help.queryWeatherUploadData();
		if (cursor != null) {
			int count = 0;
			// moveToNext() is evaluated before the count check, so the loop ends after 200 rows
			// even when the cursor holds more; the remainder is left for a later run.
			while (cursor.moveToNext() && count < 200) {
				LocalAirPar para = new LocalAirPar();
				para.setSN(cursor.getString(cursor.getColumnIndex("sn")));
				para.setPM25(cursor.getString(cursor.getColumnIndex("pm25")));
				para.setTVOC(cursor.getString(cursor.getColumnIndex("tvoc")));
				para.setCADR(cursor.getString(cursor.getColumnIndex("cadr")));
				para.setTEMP(cursor.getString(cursor.getColumnIndex("temp")));
				para.setHUMIDITY(cursor.getString(cursor.getColumnIndex("humidity")));
				para.setGATHERTIME(cursor.getString(cursor.getColumnIndex("update_time")));
				para.setQUALITY(cursor.getString(cursor.getColumnIndex("quality")));
				// _id is kept so the success callback can flag exactly the rows that were sent.
				para.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				
				mWeathers.add(para);
				count++;
			}
			Log.i("Test", "UploadService hit weather datas " + count);
			cursor.close();
		}
		// With no rows nothing is sent and the service stops at once; otherwise stopSelf() is reached through the upload callbacks.
		if (mWeathers.size() != 0) {
			uploadWeather(mWeathers);
		} else {
			stopSelf();
		}
		
	}
	
	private void uploadWeather(final List<LocalAirPar> airParas) {
		AppServerManager mManager = AppServerManager.getInstance();
		
		mManager.uploadWeatherInfo(new AppServerManager.PostDataCallback() {
			@Override
			public void PostDataSucc(Object datas) {
				Log.i("Test", "uploadWeatherInfo PostDataSucc ");
				for (int i = 0; i < mWeathers.size(); i++) {
					SqliteHelper.getInstance(getApplicationContext()).updateWeatherUploadFlag(mWeathers.get(i).get_id());
				}
				mWeathers.clear();
				stopSelf();
			}
			
			@Override
			public void PostDataError(Object msgError) {
				Log.i("Test", "uploadWeatherInfo PostDataError");
				mWeathers.clear();
				stopSelf();
			}
		}, airParas);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Test", "UploadService stop");
	}
}
