/*
 * Base class for the app's fragments, mirroring BaseActivity. It keeps the host activity from
 * onAttach. When a saved bundle exists, onActivityCreated restores the cached app state and server
 * domain, and onSaveInstanceState writes them back under the same keys. mServerManager and
 * mAppConfig are set only in onActivityCreated, so subclasses can rely on them from that point on.
 * It also offers the same single loading dialog with key-triggered HTTP cancel, plus a
 * connectivity check that toasts when offline.
 */
package com.ixdelor.aircleaner.mobile.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.NetWorkUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.LoadingDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseFragment extends Fragment {

    /**
     * Assigned in onActivityCreated from the concrete class name and used as the prefix of
     * lifecycle log lines.
     */
    protected String mFragmentName;

    protected AppConfig mAppConfig;
	protected AppServerManager mServerManager;

    protected LoadingDialog loadingDialog;
    /**
     * Kept from onAttach; isNetWorkActive takes the application context from it.
     */
    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.v(mFragmentName + "--onAttach--");
        hostActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.v(mFragmentName + "--onDetach--");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.v(mFragmentName + "--onCreate--");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentName = this.getClass().getSimpleName();
        LogUtils.v(mFragmentName + "--onActivityCreated--");
        // Same restore as BaseActivity.onCreate, reading the keys that onSaveInstanceState here
        // and in BaseActivity write.
        if(savedInstanceState != null){
            AppCacheInfo appCacheInfo = (AppCacheInfo)savedInstanceState.getSerializable("appCacheInfo");
            AppCacheInfo.setInstance(appCacheInfo);
            String serverDomain = savedInstanceState.getString("serverDomain");
            AppServerManager.getInstance().configEnvironment(serverDomain);
        }
        mServerManager = AppServerManager.getInstance();
        mAppConfig = AppConfig.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.v(mFragmentName + "--onResume--");
		// Reinstates the app-wide font default each time the fragment resumes, if the application
		// built one.
		if(AppApplication.mCalligraphyConfig != null){
			CalligraphyConfig.initDefault(AppApplication.mCalligraphyConfig);
		}
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.v(mFragmentName + "--onStart--");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.v(mFragmentName + "--onStop--");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.v(mFragmentName + "--onDestroy--");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.v(mFragmentName + "--onDestroyView--");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.v(mFragmentName + "--onPause--");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.v(mFragmentName + "--onSaveInstanceState--");
        // Written under the same keys that onActivityCreated reads on recreation.
        outState.putSerializable("appCacheInfo", AppCacheInfo.getInstance());
        outState.putString("serverDomain",AppServerManager.AIRWASHER_DOMAIN);
    }

    protected void show(final String... msg) {
        String str = "加载中...";
        if (loadingDialog == null) {
            // The dialog is built on getActivity, so show must be called while the fragment is
            // attached.
            loadingDialog = LoadingDialog.createDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtils.v("OnKeyListener back or search up");
						// Cancels both pending POST and GET requests on key release; returning
						// false leaves normal key handling to the dialog.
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

    protected void dissMiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field lets the next show create a fresh dialog.
            loadingDialog = null;
        }
    }

    protected boolean isNetWorkActive() {
        // Uses the host activity kept in onAttach; shows a toast and returns false when no network
        // is available.
        if (!NetWorkUtils.isNetworkAvailable(hostActivity.getApplicationContext())) {
            ToastUtils.showToast("请连接网络");
            return false;
        } else
            return true;
    }
}
