/*
 * Binds a device to the current user by its PIN, then lets the user name it, both through
 * AppServerManager.bindDevice. The PIN can be typed, passed in as the CAPTURE_TEXT extra, or
 * scanned with CaptureActivity; the last two submit at once. The field's input type doubles as the
 * mode: TYPE_CLASS_TEXT means rename and any other type means bind, so each step that changes mode
 * also changes the input type. Starting with BOOT_MODE 1 and a DEVICE_PIN skips binding and goes
 * straight to renaming.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.jwetherell.quick_response_code.CaptureActivity;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

public class DeviceAddActivity extends BaseActivity {
	
	private EditText mPinEt;
	private ActionProcessButton mBindButton;
	private TextView mTipText;
	
	private static final int REQUEST_CODE_SCAN = 1;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private String mCaptureText;
	
	/**
	 * Serial of the device being named, taken from the DEVICE_PIN extra or from the PIN just
	 * submitted for binding.
	 */
	private String mDeviceSn = null;
	public static final String DEVICE_PIN = "device_pin";
	private int mBootMode = 0;
	public static final String BOOT_MODE = "boot_mode";  //normal mode：0    rename mode：1
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_layout);
		initActionBar();
		
		initViews();
		
		mCaptureText = getIntent().getStringExtra("CAPTURE_TEXT");
		mBootMode = getIntent().getIntExtra(BOOT_MODE, 0);
		mDeviceSn = getIntent().getStringExtra(DEVICE_PIN);
						
		if(mCaptureText != null){
			mPinEt.setText(mCaptureText);
			bindDevice();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			
		// Runs on every resume, so in rename mode any half-typed name is cleared when the screen
		// comes back.
		if(mBootMode == 1 && !StringUtils.isEmpty(mDeviceSn)){
			mTipText.setText(getResources().getString(R.string.device_add_rename_device) + " " + mDeviceSn);
			mBindButton.setText(R.string.device_rename_submit);
			mPinEt.setInputType(InputType.TYPE_CLASS_TEXT);
			mPinEt.setText("");
			this.setActionBarTitle(R.string.device_rename_title);
		}
	}
	
	private void initActionBar() {
		setActionBarTitle(R.string.device_add_new);
		setActionBarLeftImage(R.drawable.ic_back);
	}	
	
    private void initViews(){

    	mBindButton = (ActionProcessButton) findViewById(R.id.bind_button);
    	mPinEt = (EditText) findViewById(R.id.pin_et);
    	mTipText = (TextView) findViewById(R.id.tip_text);
    	mBindButton.setMode(ActionProcessButton.Mode.ENDLESS);
    	mBindButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		
		// super.onClick keeps the action bar buttons working, because the bind button shares the
		// same listener.
		super.onClick(v);
		
		if(v.getId() == R.id.bind_button){
			bindDevice();
		}
	}
	
	@Override
    protected void OnLeftActionBarClick() {
    	this.finish();
    }
	
	@Override
    protected void OnRightActionBarClick(View view) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}
	
	private void bindDevice() {
		
		if(StringUtils.isEmpty(mPinEt.getText().toString())){
			
			if(mPinEt.getInputType() == InputType.TYPE_CLASS_TEXT){
				Toast.makeText(getApplicationContext(), R.string.device_rename_miss, Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getApplicationContext(), R.string.device_add_pin_miss, Toast.LENGTH_SHORT).show();
			}
			
			mPinEt.requestFocus();
		
		}else{

			// The field and button stay disabled until a callback re-enables them, so the same
			// request is not sent twice while one is pending.
			mPinEt.setEnabled(false);
			mBindButton.setEnabled(false);
			mBindButton.setProgress(1);
			
			if(mPinEt.getInputType() == InputType.TYPE_CLASS_TEXT)
				renameDevice();
			else
				bindToServer();
		}
	}

	private void renameDevice(){
		
		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		mAppServerManager.bindDevice(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(final Object result) {
					
				mPinEt.setEnabled(true);
				mBindButton.setEnabled(true);
				// Progress 100 marks the button as done and 0 resets it on error; the 1 set before
				// the request shows the busy state.
				mBindButton.setProgress(100);

					DeviceAddActivity.this.finish();
			}
			
			@Override
			public void PostDataError(Object result) {
				
				mPinEt.setEnabled(true);
				mBindButton.setEnabled(true);
				mBindButton.setProgress(0);

			}
		}, mDeviceSn, mAppServerManager.getUserId(), mPinEt.getText().toString());
	}
	
	private void bindToServer(){

		AppServerManager mAppServerManager = AppServerManager.getInstance((AppApplication)getApplication());
		
		// Saved before the request so that a later rename targets the PIN that was just bound.
		mDeviceSn = mPinEt.getText().toString();
		// Arguments after the callback are device id, user id and name. A new binding gets the
		// default name from resources, and renameDevice later sends it again with the typed name.
		mAppServerManager.bindDevice(new AppServerManager.PostDataCallback() {

			@Override
			public void PostDataSucc(final Object result) {
					
				mPinEt.setEnabled(true);
				mBindButton.setEnabled(true);
				mBindButton.setProgress(100);
				
				mTipText.setText(R.string.device_rename);
				mBindButton.setText(R.string.device_rename_submit);
				// Switching to plain text input is what routes the next submit to renameDevice.
				mPinEt.setInputType(InputType.TYPE_CLASS_TEXT);
				mPinEt.setText("");
			}
			
			@Override
			public void PostDataError(Object result) {
				
				mPinEt.setEnabled(true);
				mBindButton.setEnabled(true);
				mBindButton.setProgress(0);
				
				// The error result is cast to ServerResultInfo to show the server's own message.
				Toast.makeText(getApplicationContext(), ((ServerResultInfo)result).getResultMessage(), Toast.LENGTH_SHORT).show();
			}
		}, mPinEt.getText().toString(), mAppServerManager.getUserId(), getResources().getString(R.string.device_add_default_name));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_SCAN ) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                @SuppressWarnings("unused")
				Bitmap bitmap = (Bitmap) data.getParcelableExtra(DECODED_BITMAP_KEY);
                mPinEt.setText(content);
                
                // A scan with empty content only fills the field and waits for the user.
                if(!StringUtils.isEmpty(content)){
                	 bindDevice();
                }
            }
        }
	}
}
