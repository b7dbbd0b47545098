/*
 * Shows a page from the server named by AppServerManager.AIRWASHER_DOMAIN in a WebView, with a
 * progress bar while it loads. onCreate binds the views, sets up the action bar and, unless the
 * WebView is GONE in the layout, loads the page. updateWebView configures the view and lets the
 * page's load progress show or hide the bar.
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
import com.ixdelor.aircleaner.mobile.net.AppServerManager;

public class AppQuestionsActivity extends BaseActivity {

    @Bind(R.id.wv_content)
    WebView wvContent;
    @Bind(R.id.pb_web)
    ProgressBar pbWeb;


    private String mQuestionsUrl;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_questions_layout);
        // Must precede the visibility check and the load, which use the bound wvContent.
        ButterKnife.bind(this);
        initActionBar();

        // The path is appended with no separator, so the domain constant has to end with the
        // slash.
        mQuestionsUrl = AppServerManager.AIRWASHER_DOMAIN+"123.jsp";
        if (wvContent.getVisibility() != View.GONE){
            updateWebView(mQuestionsUrl);
        }
    }


    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarTitle(R.string.questions_setting_title);
    }


    /**
     * Starts the load, then enables JavaScript and turns off zoom controls and the wide viewport.
     * It installs a WebViewClient, whose overrides only call super, so followed links load in this
     * view rather than an external browser.
     */
    private void updateWebView(String aboutUrl) {

        wvContent.loadUrl(aboutUrl);
        WebSettings webSettings = wvContent.getSettings();
        //设置WebView属性 能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority( WebSettings.RenderPriority.HIGH);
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
        //显示加载进度
        wvContent.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100: any value below 100 shows the bar at that value,
                // and 100 hides it.
                if (newProgress == 100){
                    pbWeb.setVisibility(View.GONE);
                }else {
                    pbWeb.setVisibility(View.VISIBLE);
                    pbWeb.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void OnLeftActionBarClick() {
        // Leaving the screen closes it rather than keeping it on the back stack.
        super.OnLeftActionBarClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
