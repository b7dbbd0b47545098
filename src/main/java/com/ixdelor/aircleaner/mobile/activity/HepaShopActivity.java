/*
 * Shows a web page whose address the server returns for the current device. On create, when the
 * network is up, it shows a loading indicator and requests that address, keyed by the current
 * device's address. The server callback hides the indicator and then either loads the returned
 * address into the web view or reports the error. Once loading starts, the progress bar follows
 * the page's load progress and disappears when loading completes; the back arrow and back key
 * close the screen.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.ServerResultInfo;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

/**
 * 滤芯店铺
 */

public class HepaShopActivity extends BaseActivity {

    @Bind(R.id.wv_content)
    WebView wvContent;
    @Bind(R.id.pb_web)
    ProgressBar pbWeb;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hepa_shop_layout);
        // Binding must happen before the request, because the server callback writes to wvContent
        // and pbWeb.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();
        // Without a network nothing is requested and the web view stays empty.
        if (isNetWorkActive()) {
            show();
            actionTMallUrl();
        }
    }

    /**
     * 初始化上方操作条
     */
    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarTitle(R.string.hepa_shop_title);
    }

    /**
     * 传递当前设备的地址,获得网址
     */
    private void actionTMallUrl() {
        mServerManager.getTMallUrl(new AppServerManager.PostDataCallback() {
            @Override
            public void PostDataError(Object result) {
                // Every failure hides the loading indicator; result code 5015 shows nothing, and
                // any other code shows the server's message as a failure toast.
                dissMiss();
                if (((ServerResultInfo) result).getResultCode()!=5015)
                ToastUtils.showToast(((ServerResultInfo) result).getResultMessage(), "type_fail");
            }

            @Override
            public void PostDataSucc(Object datas) {
                dissMiss();
                ServerResultInfo info = (ServerResultInfo) datas;
                // A null result only hides the indicator and leaves the web view unloaded.
                if (info != null) {
                    String url = info.getResultObj();
                    LogUtils.v("TMall Url:" + url);
                    updateWebView(url);
                }
            }
        }, AppCacheInfo.getInstance().getmCurrDevice().getAddress());
    }
    /**
     * Loads the address, then sets JavaScript, zoom, viewport and render priority, and installs
     * the clients that drive pbWeb.
     */
    private void updateWebView(String url){
        wvContent.loadUrl(url);
        WebSettings webSettings = wvContent.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置是否启用内置缩放设备，即WebView右下角显示的那个缩放览。
        webSettings.setBuiltInZoomControls(false);
        //设置使用广泛的视图端口和视图模式开关，如果开启它的宽度将有自适应屏幕调整。
        // 建议是关掉它，这样它的宽度是视图端口的宽度开始。
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        //处理网页中进度条
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100: at 40 the bar is shown and set to 40, and at 100 it
                // is hidden; a later load below 100 shows it again.
                if (newProgress == 100) {
                    pbWeb.setVisibility(View.GONE);
                } else {
                    pbWeb.setVisibility(View.VISIBLE);
                    pbWeb.setProgress(newProgress);
                }

            }
        });
    }

    @Override
    protected void OnLeftActionBarClick() {
        super.OnLeftActionBarClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
