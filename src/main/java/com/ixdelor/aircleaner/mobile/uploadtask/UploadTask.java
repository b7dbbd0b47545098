/*
 * Schedules UploadService through AlarmManager as a repeating wakeup alarm and keeps the
 * PendingIntent so the same alarm can be cancelled later; the lazily created singleton holds the
 * first Context it is given and ignores later ones.
 */
package com.ixdelor.aircleaner.mobile.uploadtask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class UploadTask {
	private Context mContext;
	private PendingIntent mPendingIntent;
	private static UploadTask mInstance;
	
	private UploadTask(Context context) {
		mContext = context;
	}
	
	public static UploadTask getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UploadTask(context);
		}
		return mInstance;
	}
	
	public void startTask() {
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(mContext, UploadService.class);
		mPendingIntent = PendingIntent.getService(mContext, 0, intent, 0);
		
		long at = 10*1000;
		// 60 * 1000 ms, so the alarm repeats once a minute.
		long interval = 60*1000;
		
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				at, interval, mPendingIntent);
	}
	
	public void stopTask() {
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		if (mPendingIntent != null) {
			alarmManager.cancel(mPendingIntent);
	        mPendingIntent = null;
		}
	}
	
	public boolean isTaskRunning() {
		// True only between startTask and stopTask on this instance; AlarmManager itself is not
		// queried.
		return (mPendingIntent != null);
	}
}
