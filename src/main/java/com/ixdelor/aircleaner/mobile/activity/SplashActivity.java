/*
 * Runs the splash screen. It fades the layout in, sets up the app cache and the server address,
 * and then opens the debug, main or login screen. The flags isAnimEnd and isAppCacheInited let the
 * animation end and the setup in onCreate finish in either order, and whichever completes second
 * starts the next activity and finishes this one. A tap sequence on the bottom corners sets
 * bDebug, which sends the user to the debug screen instead. Two back presses within two seconds
 * cancel pending requests and close the app.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Splash界面
 * 1.初始化应用全局变量
 * 2.做动画
 * 3.判断是否登录，启动到主界面，还是登录界面
 */
public class SplashActivity extends AppCompatActivity {

    @Bind(R.id.tv_copyright)
    TextView tvCopyright;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint.
     */
    private long ExitTime = 0;
    private ValueAnimator anim;

    private boolean bDebug;

    /**
     * Expected tap order is right, right, left. nKeyPos counts how many taps in this order have
     * matched so far.
     */
    private int[] mKeys = {R.id.bottom_right, R.id.bottom_right, R.id.bottom_left};
    private int nKeyPos = 0;

    private boolean isAnimEnd = false;
    private boolean isAppCacheInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);
        ButterKnife.bind(this);

        int curYear = TimeUtils.getCurrentYear();
        String year = "2016";
        if (curYear > 2016) {
            year = "2016-" + curYear;
        }

        tvCopyright.setText("Copyright©"+ " " + year + ",EXAMPLECO,lnc.All Reserved");

        // Fades the whole inflated layout from 20% to full opacity over 3000 ms. The listener
        // added below handles navigation when the fade ends.
        anim = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f);
        anim.setDuration(3000);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.v("SplashActivity onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.v("SplashActivity onAnimationEnd");
                isAnimEnd = true;
                // Navigation happens here only if setup in onCreate has already finished.
                // Otherwise the check at the end of onCreate performs it.
                if (isAppCacheInited) {

                    //启动activity
                    Class goClass = null;
                    // bDebug takes priority over login state. Without it, a logged-in user goes to
                    // the main screen and anyone else goes to login.
                    if (bDebug) {
                        goClass = DebugActivity.class;
                    } else {
                        if (AppCacheInfo.getInstance().isLogin()) {
                            goClass = MainActivity.class;
                        } else {
                            goClass = LoginActivity.class;
                        }
                    }

                    Intent intent = new Intent(SplashActivity.this.getApplication(), goClass);
                    startActivity(intent);
                    finish();//结束当前activity
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.v("SplashActivity onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //初始化AppCacheInfo相关内容
        AppUtils.initAppCacheInfo(getApplicationContext());
        // The stored "debug" flag chooses the default server address. The stored "server_domain"
        // value is then read with that default, so a saved value replaces either default.
        boolean isDebug = (boolean)SPUtils.getInstance().get("debug", false);//debug

        String serverDomain;
        if (isDebug) {
            serverDomain = "http://test.exampleco.example:81/KJ260FV2/";
        } else {
            serverDomain = "http://iot.exampleco.example:80/KJ260FV2/";
        }
        serverDomain = (String) SPUtils.getInstance().get("server_domain", serverDomain);

        LogUtils.v("AIRWASHER_DOMAIN: " + serverDomain);
        // The server address is configured before isAppCacheInited is set, so the animation
        // listener can only navigate after it is in place.
        AppServerManager.getInstance().configEnvironment(serverDomain);

        isAppCacheInited = true;
        // Covers the case where the fade ended before setup finished, using the same choice of
        // screen as the animation listener.
        if (isAnimEnd) {
            //启动activity
            Class goClass = null;
            if (bDebug) {
                goClass = DebugActivity.class;
            } else {
                if (AppCacheInfo.getInstance().isLogin()) {
                    goClass = MainActivity.class;
                } else {
                    goClass = LoginActivity.class;
                }
            }

            Intent intent = new Intent(SplashActivity.this.getApplication(), goClass);
            startActivity(intent);
            finish();//结束当前activity
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2000 ms after the last hint, only shows the
        // hint. For example, presses at 5000 ms and 6200 ms are 1200 ms apart, so the second one
        // exits.
        if ((System.currentTimeMillis() - ExitTime) > 2000) {
            ToastUtils.showToast(R.string.comm_exit_msg);
            ExitTime = System.currentTimeMillis();
        } else {

            // Cancels pending server requests and removes the animation listener so the end of the
            // fade cannot open the next screen after this one has closed.
            AppServerManager.getInstance().cancelHttpPost();
            AppServerManager.getInstance().cancelHttpGet();

            anim.removeAllListeners();
            anim = null;

            finish();
        }
    }


    //region 设置字体样式
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated for this activity use the font styling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    //endregion

    //region 禁用字体大小跟随系统
    @Override
    public Resources getResources() {
        // Runs on every call, resetting the configuration to defaults each time before the
        // resources are returned.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
    //endregion


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermissions first. For request code 123, the proxy then calls
        // requestGranted or requestDenied.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(123)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
    }

    @PermissionDenied(123)
    public void requestDenied() {
        LogUtils.v("permission Result denied");
    }

    public void bottom_right(View v) {
        // A match advances the position and a mismatch restarts it. A third right tap meets the
        // left entry and resets to 0, so the position never passes 2.
        if (mKeys[nKeyPos] == v.getId()) {
            nKeyPos++;
        } else {
            nKeyPos = 0;
        }
    }

    public void bottom_left(View v) {
        // Debug turns on only when exactly two right taps came just before this one. Any left tap,
        // matching or not, restarts the sequence, and once set, bDebug stays true for this
        // activity.
        if (nKeyPos == mKeys.length -1) {
            bDebug = true;
        }

        nKeyPos = 0;
    }
}
