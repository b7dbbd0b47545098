/*
 * Activity that exists only to host a NormalDialog, so a dialog can be raised from any Context.
 * createGlobalDialog packs the dialog type into the extras and starts the activity, and onCreate
 * reads that type back and shows the matching dialog. The upgrade dialog offers to download a new
 * version through AppUpgrade.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.upgrade.AppUpgrade;

public class GlobalDialog extends Activity {
	
	public static final int UPGRADE_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so start this activity through createGlobalDialog; only
		// UPGRADE_DIALOG shows anything.
		int type = getIntent().getExtras().getInt("GlobalDialog");
		if (type == UPGRADE_DIALOG) {
			showUpgradeDialog();
		}
	}
	
	private void showUpgradeDialog() {
		final NormalDialog dialog = new NormalDialog(GlobalDialog.this);
        dialog.setTitle(getResources().getText(R.string.new_version) + AppUpgrade.getInstance(GlobalDialog.this).getServerVersionName());
        dialog.setMessage(AppUpgrade.getInstance(GlobalDialog.this).getServerVersionDes(), false);
        dialog.setLeftButton(R.string.sure_upgrade);
        dialog.setRightButton(R.string.later_upgrade);
        dialog.setBackEnable(true);
        dialog.setButtonListener(0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    		AppUpgrade.getInstance(getApplicationContext()).downloadFile();
		    	} else {
		    		Toast.makeText(GlobalDialog.this, R.string.upgrade_no_sdcard, Toast.LENGTH_SHORT).show();	    		
		    	}
				// dismiss runs before finish because NormalDialog.dismiss does nothing once the
				// activity is finishing.
				dialog.dismiss();
				GlobalDialog.this.finish();
			}
		});
        
        dialog.setButtonListener(1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GlobalDialog.this.finish();
			}
		});
        
		dialog.show();
	}
	
	public static void createGlobalDialog(int dialogType, Context context) {
		Intent intent = new Intent(context, GlobalDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("GlobalDialog", dialogType);
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or the application
		// context, start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
