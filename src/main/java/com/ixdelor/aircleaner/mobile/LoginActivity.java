/*
 * Login screen that checks both fields are filled and sends the credentials to the server through
 * AppServerManager. On success it saves the user name as the phone_number setting, opens
 * DeviceManagerActivity and closes itself. On failure it re-enables the form and shows the
 * server's message. Registration is opened for a result, and a RESULT_OK reply also closes this
 * screen.
 */
package com.ixdelor.aircleaner.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.ProgressGenerator;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener, ProgressGenerator.OnCompleteListener{
    private EditText mUserNameEt;
    private EditText mPasswdEt;
    private ActionProcessButton mLoginBt;
    private Button mForgetBt;
    private Button mRegisterBt;
    /**
     * Created with this activity as its completion listener; onComplete below does nothing.
     */
    private ProgressGenerator mProgressGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        initViews();
    }

    private void initViews(){
        mUserNameEt = (EditText) findViewById(R.id.login_user_name);
        mPasswdEt = (EditText) findViewById(R.id.login_passwd);
        mLoginBt = (ActionProcessButton) findViewById(R.id.login_enter);
        mForgetBt = (Button) findViewById(R.id.login_forget_passwd);
        mRegisterBt = (Button) findViewById(R.id.login_register);

        mProgressGenerator = new ProgressGenerator(this);

        mLoginBt.setMode(ActionProcessButton.Mode.ENDLESS);
        
        mLoginBt.setOnClickListener(this);
        mForgetBt.setOnClickListener(this);
        mRegisterBt.setOnClickListener(this);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_enter:
			login();
			break;
		case R.id.login_forget_passwd:
			startActivity(new Intent(LoginActivity.this, ForgotPasswdActivity.class));
			break;
		case R.id.login_register:
			// Request code 1000 is the one matched in onActivityResult.
			startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1000);
			break;
		default:
			break;
		}
	}

    @Override
    public void onComplete() {

    }
    
    private void login(){
    	final AppServerManager serverManager = AppServerManager.getInstance((AppApplication)getApplication());
    	// Both fields must be non-empty; otherwise only a toast is shown and no request is made.
    	if (!StringUtils.isEmpty(mUserNameEt.getText().toString()) && !StringUtils.isEmpty(mPasswdEt.getText().toString())) {
	        // The fields and button stay disabled while the request runs, so a second tap cannot
	        // start another login; the error callback enables them again.
	        mUserNameEt.setEnabled(false);
	        mPasswdEt.setEnabled(false);
	        mLoginBt.setEnabled(false);
        	// Progress 1 puts the endless-mode button into its progress state; the callbacks later
        	// set 100 on success or 0 to restore it on error.
        	mLoginBt.setProgress(1);
	        serverManager.userLogin(mUserNameEt.getText().toString(), mPasswdEt.getText().toString(), new AppServerManager.PostDataCallback() {
				@Override
				public void PostDataSucc(Object datas) {
					mLoginBt.setProgress(100);
					// The user name is read back from its field, which is still disabled and so
					// unchanged since the request was sent.
					AppConfig.getInstance((AppApplication)getApplication()).setConfig("phone_number", mUserNameEt.getText().toString());
					Intent intent = new Intent(LoginActivity.this, DeviceManagerActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void PostDataError(Object result) {
					mUserNameEt.setEnabled(true);
					mPasswdEt.setEnabled(true);
					mLoginBt.setEnabled(true);
		        	mLoginBt.setProgress(0);
		        	// result code 5015 is not reported to the user
		        	if (((ServerResultInfo)result).getResultCode() != 5015){
						Toast.makeText(getApplicationContext(), ((ServerResultInfo)result).getResultMessage(), Toast.LENGTH_SHORT).show();
		        	}
				}
			});	
		}else {
			Toast.makeText(this, R.string.login_edit_information_miss, Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful registration result closes the login screen; any other result leaves
    	// it open.
    	if (requestCode == 1000 && resultCode == RESULT_OK)
    		finish();
    }
}
