/*
 * Shows a web page whose address and title arrive in the "extra_web_url" and "extra_web_title"
 * intent extras, with a progress bar while it loads. onCreate binds the views, reads the extras,
 * sets up the action bar, and loads the page only when a URL was given and the web view is not
 * GONE. Both the action bar back button and the hardware back key step back through the page
 * history before closing the activity.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class WebActivity extends BaseActivity{

    @Bind(R.id.wv_content)
    WebView wvContent;
    @Bind(R.id.pb_web)
    ProgressBar pbWeb;
    private String mWebUrl;
    private String mWebTitle;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        // Must run before anything touches wvContent or pbWeb, since those fields are set only
        // here.
        ButterKnife.bind(this);
        initExtra();
        initActionBar();
        if (wvContent.getVisibility() != View.GONE) {
            if (mWebUrl != null) {
                updateWebView(mWebUrl);
            }
        }
    }

    private void initExtra(){
        mWebUrl = getIntent().getStringExtra("extra_web_url");
        mWebTitle = getIntent().getStringExtra("extra_web_title");
    }

    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        if (mWebTitle != null) {
            setActionBarTitle(mWebTitle);
        }
    }

    /**
     * Settings and clients are applied right after the load is started; JavaScript is enabled and
     * LOAD_NO_CACHE makes each load bypass the cache.
     */
    private void updateWebView(String url) {
        wvContent.loadUrl(url);
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 支持js
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.setWebViewClient(new WebViewClient() {

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //当页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        wvContent.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again, so it reappears for
                // every later page load.
                if (progress == 100) {
                    pbWeb.setVisibility(View.GONE);
                } else {
                    pbWeb.setVisibility(View.VISIBLE);
                    pbWeb.setProgress(progress);
                }
            }
        });
    }


    @Override
    protected void OnLeftActionBarClick() {
        super.OnLeftActionBarClick();
        // Goes back one page while history exists and closes the activity only from the first
        // page.
        if(wvContent.canGoBack()){
            wvContent.goBack();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open; other keys, and back
        // with no history, go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvContent.canGoBack()) {

            wvContent.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
