/*
 * Switches the app between normal and debug mode, stored as the boolean "debug" in the "ucheer"
 * preferences through PushUtils. On open it shows either the entry form or the return-to-normal
 * button, depending on the stored flag. Either switch logs the user out and closes the screen.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.PushUtils;

public class DebugActivity extends Activity {

	EditText mEditText;
	LinearLayout mLayout_debug;
	Button mModeNormal;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = View.inflate(this, R.layout.debug, null);
		setContentView(view);
		
		mEditText = (EditText) findViewById(R.id.edit_pwd);
		mLayout_debug = (LinearLayout) findViewById(R.id.layout_debug);
		mModeNormal = (Button) findViewById(R.id.mode_normal);
		
		boolean isdebug = PushUtils.getBooleanPref(this, "ucheer", "debug", false);
		
		if (isdebug)
		{
			mLayout_debug.setVisibility(View.GONE);
			mModeNormal.setVisibility(View.VISIBLE);
		}
		else
		{
			mLayout_debug.setVisibility(View.VISIBLE);
			mModeNormal.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Turns on debug mode only when the typed text equals the fixed literal; any other text, empty
	 * included, just shows an error and the screen stays open.
	 */
	public void mode_debug(View v)
	{
		if (mEditText.getText().toString().equals("ucheer"))
		{
			
			PushUtils.commitBooleanPref(DebugActivity.this, "ucheer", "debug", true);
			Toast.makeText(this, "Turn to debug success!", Toast.LENGTH_SHORT).show();
			//loginout
			
			AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
			mAppServerManager.loginOut();
			
			finish();
		}
		else
		{
			Toast.makeText(this, "Password error!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void debug_cancel(View v)
	{
		finish();
	}
	
	/**
	 * Asks for no input, and unlike mode_debug it logs out before it clears the flag.
	 */
	public void mode_normal(View v)
	{
		Toast.makeText(this, "Turn to normal success!", Toast.LENGTH_SHORT).show();
		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		mAppServerManager.loginOut();
		
		PushUtils.commitBooleanPref(DebugActivity.this, "ucheer", "debug", false);
		finish();
	}

}
