/*
 * Base class for the app's activities. onCreate names the activity for lifecycle logs and lets the
 * subclass pick its style. It restores the cached app state and server domain when the activity is
 * recreated. It then either installs the custom action bar and routes its clicks to overridable
 * hooks, or hides the action bar. Helpers toggle action bar items, show one loading dialog whose
 * back or search key cancels pending HTTP calls, and check connectivity.
 */
package com.ixdelor.aircleaner.mobile.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.LoadingDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Chosen per activity in initActivityStyle: ActionBar inflates the custom bar layout,
	 * NoActionBar hides the action bar entirely.
	 */
	public enum ActivityType {
		ActionBar, NoActionBar
	}

	/**
	 * Simple class name of the concrete activity, used as the prefix of every lifecycle log line.
	 */
	protected String mActivityName;

	protected ActivityType mActivityType;

	protected AppConfig mAppConfig;
	protected AppServerManager mServerManager;

	protected TextView mActionBarTitle;

	protected ClickableImageView mActionBarLeftImage;
	protected ClickableImageView mActionBarRightImage;
	protected ClickableImageView mActionBarRight2Image;
	protected TextView mActionBarTitleRight;

	protected EditText mSearchEdit;
	protected ImageView mSearchImgClear;
	protected LinearLayout mSearchLayout;
	/**
	 * Created lazily by show and cleared by dissMiss, so a new dialog is built after each
	 * dismissal.
	 */
	protected LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityName = this.getClass().getSimpleName();
		LogUtils.v(mActivityName + "--onCreate--");
		// The default is set before initActivityStyle runs, so a subclass that never calls
		// setmType gets the custom action bar.
		mActivityType = ActivityType.ActionBar;
		initActivityStyle();

        /************ 第一 :初始化变量与缓存 *****************/
		if(savedInstanceState != null){
			LogUtils.v(mActivityName + "--onCreate savedInstanceState != null--");
			AppCacheInfo appCacheInfo = (AppCacheInfo)savedInstanceState.getSerializable("appCacheInfo");
			AppCacheInfo.setInstance(appCacheInfo);
			String serverDomain = savedInstanceState.getString("serverDomain");
			AppServerManager.getInstance().configEnvironment(serverDomain);
		}
		mServerManager = AppServerManager.getInstance();
		mAppConfig = AppConfig.getInstance();

		/************第 二 :Activity基础样式设定 **************/
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		if (mActivityType == ActivityType.ActionBar) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(R.layout.action_bar_custom_layout);

			// These lookups find views inside the custom layout just set. With NoActionBar they
			// stay null, which is why every setter below checks for null.
			mActionBarTitle = (TextView) findViewById(R.id.action_bar_title);

			mSearchLayout = (LinearLayout) findViewById(R.id.layout_search);
			mSearchEdit = (EditText) findViewById(R.id.et_search);
			mSearchImgClear = (ImageView) findViewById(R.id.iv_search_clear);

			mActionBarLeftImage = (ClickableImageView) findViewById(R.id.action_bar_image_left);
			mActionBarRightImage = (ClickableImageView) findViewById(R.id.action_bar_image_right);
			mActionBarRight2Image = (ClickableImageView) findViewById(R.id.action_bar_image_right_2);
            mActionBarTitleRight = (TextView) findViewById(R.id.action_bar_title_right);

			// All four action bar controls share this activity's onClick, which dispatches by view
			// id.
			mActionBarLeftImage.setOnClickListener(this);
			mActionBarRightImage.setOnClickListener(this);
            mActionBarRight2Image.setOnClickListener(this);
			mActionBarTitleRight.setOnClickListener(this);
		}
		
		if (mActivityType == ActivityType.NoActionBar) {
			getSupportActionBar().hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.v(mActivityName + "--onResume--");
		// Reinstates the app-wide font default on each resume. The config is null when the
		// application skipped initialisation, and then nothing is done.
		if(AppApplication.mCalligraphyConfig != null){
			CalligraphyConfig.initDefault(AppApplication.mCalligraphyConfig);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.v(mActivityName + "--onStart--");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.v(mActivityName + "--onStop--");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.v(mActivityName + "--onRestart--");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.v(mActivityName + "--onPause--");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.v(mActivityName + "--onDestroy--");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.v(mActivityName + "--onSaveInstanceState--");
		// Saves the static cache and current server domain so a recreated activity's onCreate, or
		// BaseFragment.onActivityCreated, can restore them.
		outState.putSerializable("appCacheInfo", AppCacheInfo.getInstance());
		outState.putString("serverDomain",AppServerManager.AIRWASHER_DOMAIN);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply the configured font path to views
		// inflated by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
		LogUtils.v(mActivityName + "--attachBaseContext--");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_bar_image_left) {
			OnLeftActionBarClick();
		} else if (v.getId() == R.id.action_bar_image_right || v.getId() == R.id.action_bar_image_right_2 || v.getId() == R.id.action_bar_title_right) {
				OnRightActionBarClick(v);
		}
	}

	/**
	 * Same reset to the default configuration as in AppApplication, applied to this activity's
	 * resources.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Called early in onCreate, before cached state is restored and before any action bar setup.
	 * This is where a subclass calls setmType.
	 */
	abstract protected void initActivityStyle();
	
	protected void setActionBarTitle(int resourceId) {
		if (mActionBarTitle != null) {
			mActionBarTitle.setText(resourceId);
		}
	}	
	
	protected void setActionBarTitle(String title) {
		if (mActionBarTitle != null) {
			mActionBarTitle.setText(title);
		}
	}
	
	/**
	 * Only ever reveals the search bar: passing false changes nothing, and the title and first
	 * right image are hidden, not restored later.
	 */
	protected void showSearchLayout(boolean showSearchView) {
		if (mSearchLayout != null) {
			if (showSearchView) {
				mSearchLayout.setVisibility(View.VISIBLE);
				mSearchEdit.requestFocus();
				if (mActionBarTitle != null) {
					mActionBarTitle.setVisibility(View.GONE);
				}
				if (mActionBarRightImage != null) {
					mActionBarRightImage.setVisibility(View.GONE);
				}				
			}
		}
	}

	
	protected void setActionBarLeftImage(int resourceId) {
		if (mActionBarLeftImage != null) {
			if (mActionBarLeftImage.getVisibility() != View.VISIBLE) {
				mActionBarLeftImage.setVisibility(View.VISIBLE);
			}
			mActionBarLeftImage.setImageResource(resourceId);
		}
	}
	
	protected void setActionBarRightImage(int resourceId) {
		if (mActionBarRightImage != null) {
			if (mActionBarRightImage.getVisibility() != View.VISIBLE) {
				mActionBarRightImage.setVisibility(View.VISIBLE);
			}
			mActionBarRightImage.setImageResource(resourceId);
		}
	}

    protected void setActionBarRight2Image(int resourceId) {
        if (mActionBarRight2Image != null) {
            if (mActionBarRight2Image.getVisibility() != View.VISIBLE) {
                mActionBarRight2Image.setVisibility(View.VISIBLE);
            }
            mActionBarRight2Image.setImageResource(resourceId);
        }
    }

    /**
     * Shows the right text in place of the first right image, which is hidden first; the second
     * right image keeps its visibility.
     */
    protected void setActionBarRightText(int resourceId) {
        if (mActionBarTitleRight != null) {
			dismissActionBarRight();
            if (mActionBarTitleRight.getVisibility() != View.VISIBLE) {
                mActionBarTitleRight.setVisibility(View.VISIBLE);
            }
            mActionBarTitleRight.setText(resourceId);
        }
    }

	protected void setActionBarRightText(String titleText) {
		if (mActionBarTitleRight != null) {
			dismissActionBarRight();
			if (mActionBarTitleRight.getVisibility() != View.VISIBLE) {
				mActionBarTitleRight.setVisibility(View.VISIBLE);
			}
			mActionBarTitleRight.setText(titleText);
		}
	}
	
	protected void dismissActionBarRight() {
		if (mActionBarRightImage != null) {
			mActionBarRightImage.setVisibility(View.GONE);
		}
	}

	protected void dismissActionBarRight2() {
		if (mActionBarRight2Image != null) {
			mActionBarRight2Image.setVisibility(View.GONE);
		}
	}
	
	protected void dismissActionBarRightText() {
		if (mActionBarTitleRight != null) {
			mActionBarTitleRight.setVisibility(View.GONE);
		}
	}


	/**
	 * 左侧按钮点击，由子类重写
     */
	protected void OnLeftActionBarClick() {
	}


	/**
	 * 右侧按钮点击，由子类重写
     */
	protected void OnRightActionBarClick(View view) {

    }

	/**
	 * Reuses the existing dialog while it exists, but reattaches the key listener on every call.
	 * Only the first argument is used: show() displays the default loading text, while
	 * show("Saving", "x") displays Saving.
	 */
	protected void show(final String... msg) {
		String str = "加载中...";
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						LogUtils.v("OnKeyListener back or search up");
						// Acting only on ACTION_UP cancels once per key press rather than on both
						// down and up. Returning false leaves the key to the dialog's normal
						// handling.
						mServerManager.cancelHttpPost();
						mServerManager.cancelHttpGet();
					}
				}
				return false;
			}
		});
		if (msg.length > 0) {
			str = msg[0];
		}
		loadingDialog.setMessage(str);
		loadingDialog.show();
	}

	/**
	 * Nulling the field makes the next show build a fresh dialog.
	 */
	protected void dissMiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}


	protected void setmType(ActivityType mType) {
		this.mActivityType = mType;
	}

	/**
	 * Unlike isNetWorkAvailable, this also tells the user with a toast when no network is
	 * available.
	 */
	protected boolean isNetWorkActive() {
		if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showToast("请连接网络");
			return false;
		} else
			return true;
	}

	protected boolean isNetWorkAvailable() {
		if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
			return true;
		}
		return false;
	}


}
