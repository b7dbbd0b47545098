/*
 * Shows a jiaquan reading that arrives in the launching intent. The value is converted and
 * formatted to two decimals, and it sets the level images and quality text at once. It is then
 * sent to the server with the user's phone and the current device name to fetch a ranking, an
 * evaluation and suggestions. Server callbacks only store the result and post a delayed message,
 * and the Handler then hides every state view before it shows the result or the failure layout.
 * The share button snapshots the root layout, compresses it to a cache file on a background task
 * and opens a share popup whose URL carries the same formatted value.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.JiaQuanResult;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.ImageUtils;
import com.ixdelor.aircleaner.mobile.utils.SocialShareManager;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;
import com.ixdelor.aircleaner.mobile.view.CustomPopWindow;

import java.io.File;
import java.util.Locale;

public class JiaquanResultActivity extends BaseActivity {
    private static final String TAG = JiaquanResultActivity.class.getSimpleName();

    /**
     * The bound fields stay package-private because the generated ViewBinder assigns them directly
     * from outside the class.
     */
    @Bind(R.id.image_baike)
    ClickableImageView btnBaike;
    @Bind(R.id.image_circle)
    ImageView imageCircle;
    @Bind(R.id.text_quality)
    TextView textQuality;
    @Bind(R.id.text_value)
    TextView textValue;
    @Bind(R.id.layout_root)
    View layoutRoot;
    @Bind(R.id.view_result)
    View viewResult;

    @Bind(R.id.image_xinxin_left)
    ImageView imageXinXinLeft;
    @Bind(R.id.image_xinxin_right)
    ImageView imageXinXinRight;

    @Bind(R.id.text_hearten)
    TextView textHearten;
    @Bind(R.id.text_beyond)
    TextView textBeyond;
    @Bind(R.id.text_tip_1)
    TextView textTip_1;

    @Bind(R.id.text_tip_2)
    TextView textTip_2;

    @Bind(R.id.layout_loading)
    View layoutLoading;
    @Bind(R.id.layout_load_fail)
    View viewLoadFail;
    @Bind(R.id.layout_no_net)
    View viewNoNet;

    /**
     * The success callback sets this before it posts its message, and only the handler reads it
     * afterwards. It stays null until a request succeeds.
     */
    private JiaQuanResult mJiaQuanResult;
    /**
     * The formatted value behind the displayed number, the level lookup, the server request and
     * the share URL.
     */
    private String mJiaQuanNongdu;
    /**
     * The last screenshot file written by GetDataTask and handed to the share manager.
     */
    private File mScreenFile;

    /* handler message codes for the jiaquan result request */
    private static final int UPDATE_JIAQUAN_RESULT_SUCC = 0;
    /**
     * Used as msg.what. The handler acts on these two values and ignores any other.
     */
    private static final int UPDATE_JIAQUAN_RESULT_FAIL = 1;
    /**
     * Created in onCreate on the main thread, so the handler runs its messages there, which is
     * where the view changes have to happen.
     */
    private Handler mhandler;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("jiaquan", "JiaquanResultActivity onCreate");
        setContentView(R.layout.activity_jiaquan_result_layout);
        // The views must be bound before initView and the request touch the fields.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();
        SocialShareManager.getInstance().initShareApiInfo(this);
        // Must run before initView and updateJiaQuanData, because both read mJiaQuanNongdu.
        initExtra();
        initView();
        updateJiaQuanData();
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // On success everything is hidden, then the result area is shown and filled
                    // from mJiaQuanResult. On failure only the failure layout is left, and tapping
                    // it retries the request.
                    case UPDATE_JIAQUAN_RESULT_SUCC:
                        dismissViews();
                        showJiaQuanResult();
                        updateJiqQuanResult();
                        break;
                    case UPDATE_JIAQUAN_RESULT_FAIL:
                        dismissViews();
                        showFailView();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SocialShareManager.getInstance().onActivityShareResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }

    /**
     * Compresses the screenshot of the root layout into a cache jpg file
     * and opens the share window with it.
     */
    private class GetDataTask extends AsyncTask<Bitmap, Void, File> {
        String cacheFileName = null;

        @Override
        protected File doInBackground(Bitmap... params) {

            // The cache file name is fixed, so every share writes to the same path.
            String fileName = AppUtils.getCacheMapViewFilePath(JiaquanResultActivity.this, "default_JiaQuanImage.jpg");
            cacheFileName = fileName;
            // params[0] is the drawing-cache bitmap captured in OnRightActionBarClick. If no file
            // comes back, onPostExecute shows the error toast instead of the share window.
            File imageFile = ImageUtils.compressImageToFile(params[0], fileName, 0);

            return imageFile;
        }

        @Override
        protected void onPostExecute(File image) {
            dissMiss();
            // The drawing cache is turned off only here, after compression has finished with the
            // bitmap taken from it.
            layoutRoot.setDrawingCacheEnabled(false);

            if (image != null) {
                mScreenFile = image;

                //init resource
                SocialShareManager.getInstance().initShareResourceInfo(mScreenFile);

                showShareView();
            } else {
                ToastUtils.showToast("分享出错，请重试", new String[]{"type_fail"});
            }

            super.onPostExecute(image);
        }
    }

    @Override
    protected void OnRightActionBarClick(View v) {
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the whole root
        // layout. Areas the layout does not paint come out transparent.
        layoutRoot.setDrawingCacheEnabled(true);
        layoutRoot.setDrawingCacheBackgroundColor(getResources().getColor(android.R.color.transparent));
        new GetDataTask().execute(layoutRoot.getDrawingCache());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_baike:
                // The web page opens only when isNetWorkActive reports a connection. Otherwise
                // this branch does nothing.
                if (isNetWorkActive()) {
                    AppUtils.goToWebActivity(this, AppServerManager.AIRWASHER_JIAQUAN_BAIKE_PATH, getResources().getString(R.string.jiaquan_common));
                }
                break;
            case R.id.layout_load_fail:
                // Tapping the failure layout repeats the whole request.
                updateJiaQuanData();
                break;
            default:
                break;
        }
    }

    /**
     * init activity action bar, including title, image.
     */
    private void initActionBar() {
        setActionBarTitle(R.string.jiaquan_result);
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightImage(R.drawable.button_share);
    }

    private void initExtra() {
        Intent intent = getIntent();
        // A missing extra falls back to 0.02 before the conversion.
        float extra_nongdu = intent.getFloatExtra("extra_jiaquan_nongdu", 0.02f);

        Log.e("jiaquan", "extra_nongdu: " + extra_nongdu);
        extra_nongdu = AppConfig.jiaquanConvert3(extra_nongdu);
        Log.e("jiaquan", "extra_nongdu2: " + extra_nongdu);

        // Two decimals with HALF_UP rounding and a dot separator, e.g. a converted 0.0456
        // becomes "0.05". This string is shown, sent to the server and put in the share URL.
        mJiaQuanNongdu = String.format(Locale.US, "%.2f", extra_nongdu);
    }

    private void initView() {
        viewLoadFail.setOnClickListener(this);
        btnBaike.setOnClickListener(this);
        textValue.setText(mJiaQuanNongdu);

        // The level comes from the formatted string, so it matches the text on screen. It indexes
        // five resource arrays, and each of them needs an entry for every level getJiaQuanLevel
        // can return.
        int jiaquanLevel = AppUtils.getJiaQuanLevel(mJiaQuanNongdu);

        imageCircle.setImageResource(AppUtils.getJiaQuanXinXin(this, R.array.jiaquan_circle)[jiaquanLevel]);
        imageXinXinLeft.setImageResource(AppUtils.getJiaQuanXinXin(this, R.array.jiaquan_xinxin_left)[jiaquanLevel]);
        imageXinXinRight.setImageResource(AppUtils.getJiaQuanXinXin(this, R.array.jiaquan_xinxin_right)[jiaquanLevel]);
        textQuality.setText(getResources().getStringArray(R.array.jiaquan_quality)[jiaquanLevel]);
        // Only the colour of textBeyond is set here. Its text comes later with the server ranking.
        textBeyond.setTextColor(getResources().getIntArray(R.array.jiaquan_beyond_percent)[jiaquanLevel]);
    }

    private void updateJiqQuanResult() {
        // Guards against a handler message that arrives without a stored result.
        if (null == mJiaQuanResult) {
            return;
        }
        viewResult.setVisibility(View.VISIBLE);
        textBeyond.setText(mJiaQuanResult.getRanking());
        textHearten.setText(mJiaQuanResult.getEvaluation());

        // Only tip 1 is parsed as HTML, while tip 2 is set as the plain formatted string.
        String tip_1 = getResources().getString(R.string.jiaquan_tip_step, mJiaQuanResult.getJiaQuanSuggest().getSuggest1().getSuggest1());
        textTip_1.setText(Html.fromHtml(tip_1));
        textTip_2.setText(getResources().getString(R.string.jiaquan_tip_step, mJiaQuanResult.getJiaQuanSuggest().getSuggest2().getSuggest1()));

        // suggest3 is the text that becomes a link, and suggest2 of the same suggestion is the
        // page the link opens.
        final String suggest3 = mJiaQuanResult.getJiaQuanSuggest().getSuggest1().getSuggest3();
        if (null != suggest3) {
            // indexOf is taken on the rendered text, the same text the span is set on.
            int underStartIndex = textTip_1.getText().toString().indexOf(suggest3);
            // indexOf returns -1 when the text is absent, and a match at index 0 is skipped too,
            // so only a match after the first character becomes a link. For example, in "1. buy
            // Filter X now" with suggest3 "Filter X", the match is at 7 and the span covers 7 to
            // 15.
            if (underStartIndex > 0) {
                //make the suggested item text a clickable buy link
                Spannable span = new SpannableString(textTip_1.getText());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Recolours the link text after the default link styling has been applied.
                        ds.setColor(getResources().getColor(R.color.jiaquan_buy_link));
                    }

                    @Override
                    public void onClick(View view) {
                        AppUtils.goToWebActivity(JiaquanResultActivity.this, mJiaQuanResult.getJiaQuanSuggest().getSuggest1().getSuggest2(), getResources().getString(R.string.jiaquan_buy));
                    }
                };

                span.setSpan(clickableSpan, underStartIndex, underStartIndex + mJiaQuanResult.getJiaQuanSuggest().getSuggest1().getSuggest3().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textTip_1.setText(span);
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpan.
                textTip_1.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private void updateJiaQuanData() {
        // Clears whatever state the last attempt left, so a retry starts with every state view
        // hidden.
        dismissViews();

        // Without a network, only the no-network layout is shown and no request is sent.
        if (isNetWorkAvailable()) {
            //get JiQuan data
            showProgress();
            // The callbacks only store the result and post a message, and all view changes wait
            // 100 ms for the handler. The message obj carries the request path, which the handler
            // does not read.
            mServerManager.updateJiaQuanHistoryDatas(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object errMsg) {
                    Message msg = mhandler.obtainMessage(UPDATE_JIAQUAN_RESULT_FAIL, 0, 0, AppServerManager.AIRWASHER_UPDATE_JIAQUAN_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }

                @Override
                public void PostDataSucc(Object success) {
                    JiaQuanResult jiaQuanResult = (JiaQuanResult) success;
                    mJiaQuanResult = jiaQuanResult;

                    Message msg = mhandler.obtainMessage(UPDATE_JIAQUAN_RESULT_SUCC, 0, 0, AppServerManager.AIRWASHER_UPDATE_JIAQUAN_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }
            }, AppCacheInfo.getInstance().getLoginUserPhone(), mJiaQuanNongdu, getDeviceMode());
        } else {
            showNoNetView();
        }
    }

    /**
     * Returns null when no current device is cached, and that null goes into the server request
     * unchanged.
     */
    private String getDeviceMode() {
        Device mCurrDevice = AppCacheInfo.getInstance().getmCurrDevice();

        String currDeviceName = null;

        if (null != mCurrDevice) {
            currDeviceName = mCurrDevice.getDeviceName();
        }

        return currDeviceName;
    }

    private void showJiaQuanResult() {
        // Each show and dismiss helper only switches between GONE and VISIBLE, so a view left
        // INVISIBLE is not changed by them.
        if (viewResult.getVisibility() == View.GONE) {
            viewResult.setVisibility(View.VISIBLE);
        }
    }

    private void dismissJiaQuanResult() {
        if (viewResult.getVisibility() == View.VISIBLE) {
            viewResult.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (layoutLoading.getVisibility() == View.GONE) {
            layoutLoading.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgress() {
        if (layoutLoading.getVisibility() == View.VISIBLE) {
            layoutLoading.setVisibility(View.GONE);
        }
    }

    private void showFailView() {
        if (viewLoadFail.getVisibility() == View.GONE) {
            viewLoadFail.setVisibility(View.VISIBLE);
        }
    }

    private void dismissFailView() {
        if (viewLoadFail.getVisibility() == View.VISIBLE) {
            viewLoadFail.setVisibility(View.GONE);
        }
    }

    private void showNoNetView() {
        if (viewNoNet.getVisibility() == View.GONE) {
            viewNoNet.setVisibility(View.VISIBLE);
        }
    }

    private void dismissNoNetView() {
        if (viewNoNet.getVisibility() == View.VISIBLE) {
            viewNoNet.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading, no-network, failure and result views, and callers then show at most one
     * of them.
     */
    private void dismissViews() {
        dismissProgress();
        dismissNoNetView();
        dismissFailView();
        dismissJiaQuanResult();
    }

    private void showShareView() {
        CustomPopWindow pop = new CustomPopWindow(this);
        // The share URL carries the same two-decimal value as the formalde query parameter, so it
        // ends in "?formalde=0.05" for a value of 0.05.
        pop.setShareUrl(AppServerManager.AIRWASHER_JIAQUAN_SHARE_PATH + "?formalde=" + mJiaQuanNongdu);

        // The popup is anchored to view_root at the bottom centre of the window.
        pop.showAtLocation((View) findViewById(R.id.view_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
