/*
 * Shows a ranking of JiaQuan entries, loaded from the server or, when offline, from the app cache,
 * and starts a camera-based detection flow. onCreate binds the views, builds a main-thread Handler
 * and then starts the load. The load callbacks only store the data and post a delayed message. The
 * Handler does all the view work: it hides every state view, turns the rank-keyed map into an
 * ordered list, rebinds the adapter and footer, and shows either the list or the failure view.
 * Tapping the detection image asks for camera permission with request code 1; a grant opens the
 * capture screen, and returning from it reloads the ranking.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.JiaQuanTopListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.JiaQuan;
import com.ixdelor.aircleaner.mobile.model.JiaQuanList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JiaQuanDetectActivity extends BaseActivity {
    private static final String TAG = JiaQuanDetectActivity.class.getSimpleName();

    @Bind(R.id.btn_buy)
    LinearLayout btnBuy;
    @Bind(R.id.btn_step)
    LinearLayout btnStep;
    @Bind(R.id.layout_loading)
    View layoutLoading;
    @Bind(R.id.layout_top_title)
    View layoutTopTitle;
    @Bind(R.id.list_jiaquan)
    ListView listJiaQuanTop;
    @Bind(R.id.text_jiaquan_sorry)
    TextView textJiaQuanSorry;
    @Bind(R.id.image_jiaquan_jiance)
    ImageView imageJiaQuanJiance;
    @Bind(R.id.layout_load_fail)
    View viewLoadFail;
    @Bind(R.id.layout_no_net)
    View viewNoNet;

    private static final int ALBUM_REQUEST_CODE = 0x22;

    /**
     * Request code for the capture screen. onActivityResult reloads the ranking only for this
     * code.
     */
    private static final int TOP_REQUEST_CODE = 2;

    /**
     * Message codes for the Handler: success rebuilds the list from mJiaQuanList, and failure
     * shows the retry view.
     */
    private static final int UPDATE_JIAQUAN_TOP_SUCC=0;
    private static final int UPDATE_JIAQUAN_TOP_FAIL=1;

    private JiaQuanTopListAdapter mJiaQuanTopListAdapter;

    /**
     * Set by the server callback, or from the cache, before a success message is posted; the
     * Handler reads it.
     */
    private JiaQuanList mJiaQuanList;//JiaQuan Top Datas

    /**
     * Entries ordered by rank, built by getJiaQuanList; slot 0 holds rank 1.
     */
    private List<JiaQuan> mJiaQuanLists;

    /**
     * True when the logged-in user's phone equals some entry's user id. It is recomputed on each
     * successful load and drives both the footer and the sorry text.
     */
    private boolean mContainJiaQuanTop;

    /**
     * Set and cleared only by updateFootView, so it is non-null only while a footer is attached.
     */
    private View mFootView;

    private Handler mhandler;

    @Override
    protected void initActivityStyle()
    {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaquan_detect_layout);
        // Fills the @Bind fields through the generated ViewBinder, so it must run before initView
        // touches them.
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initActionBar();
        initView();
        // Built before the first load starts, because actionJiaQuanTopDatas posts to it. On an
        // offline cache hit that post happens at once, so a later creation would leave mhandler
        // null.
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_JIAQUAN_TOP_SUCC:
                        // Order matters here: getJiaQuanList sets mContainJiaQuanTop, which
                        // updateJiaQuanList reads through updateFootView.
                        dismissViews();
                        getJiaQuanList();
                        updateJiaQuanList();
                        showJiaQuanTopList();
                        if(mContainJiaQuanTop){
                            showJiaQuanSorry();
                        }
                        break;
                    case UPDATE_JIAQUAN_TOP_FAIL:
                        dismissViews();
                        showFailView();
                        break;
                }
            }
        };
        actionJiaQuanTopDatas();
        // Runs independently of the ranking load and only records its outcome in AppConfig.
        actionCheckJiaQuanServiceSupport();

    }

    /**
     * On the first call, the footer is settled before setAdapter, since ListView wraps the adapter
     * together with its footer views when the adapter is set.
     */
    private void updateJiaQuanList(){
        if(mJiaQuanTopListAdapter == null) {
            mJiaQuanTopListAdapter = new JiaQuanTopListAdapter(this, mJiaQuanLists);
            updateFootView();
            listJiaQuanTop.setAdapter(mJiaQuanTopListAdapter);
        } else {
            // The adapter is detached while the footer changes, for the same older ListView
            // versions, and set again afterwards.
            listJiaQuanTop.setAdapter(null);
            updateFootView();
            mJiaQuanTopListAdapter.update(mJiaQuanLists);
            listJiaQuanTop.setAdapter(mJiaQuanTopListAdapter);
        }
    }

    /**
     * Turns the rank-keyed map into an array indexed by rank minus one and flags whether the
     * logged-in user appears. Keys must be decimal strings from 1 to the map size. A non-numeric
     * key throws NumberFormatException, and a key below 1 or above the size throws
     * ArrayIndexOutOfBoundsException. Example: keys "2", "1" and "3" fill slots 1, 0 and 2,
     * whatever the iteration order.
     */
    private void getJiaQuanList(){
        Map<String, JiaQuan> jiaQuanMap = mJiaQuanList.getJiaQuan();
        Iterator it = jiaQuanMap.keySet().iterator();
        // Reset before the scan so a match from a previous load does not linger.
        mContainJiaQuanTop = false;
        JiaQuan[] jiaQuans = new JiaQuan[jiaQuanMap.size()];
        while(it.hasNext()){

            String key = it.next().toString();

            // keys are 1-based ranks
            int index = Integer.parseInt(key);

            jiaQuans[index-1] = jiaQuanMap.get(key);
            // Each entry needs a non-null user id, or equals throws.
            if (jiaQuanMap.get(key).getUserId().equals(AppCacheInfo.getInstance().getLoginUserPhone())) {
                mContainJiaQuanTop = true;
            }

        }

        // The result is a fixed-size list backed by the array, and it is handed to the adapter.
        mJiaQuanLists = Arrays.asList(jiaQuans);
    }

    /**
     * Adds one inflated footer the first time the user is found and removes it once they are not.
     * The mFootView check keeps the footer from being added twice.
     */
    private void updateFootView() {
        if (mContainJiaQuanTop) {
            if (mFootView == null) {
                mFootView = LayoutInflater.from(this).inflate(R.layout.jiaquan_top_list_item_layout, null);
                listJiaQuanTop.addFooterView(mFootView);
            }
        } else if(mFootView!=null) {
            listJiaQuanTop.removeFooterView(mFootView);
            mFootView = null;
        }
    }


    /**
     * Each show/dismiss helper switches only between GONE and VISIBLE, so a view left INVISIBLE is
     * changed by neither.
     */
    private void showProgress(){
        if(layoutLoading.getVisibility() == View.GONE){
            layoutLoading.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgress(){
        if(layoutLoading.getVisibility() == View.VISIBLE){
            layoutLoading.setVisibility(View.GONE);
        }
    }

    private void showFailView(){
        if(viewLoadFail.getVisibility() == View.GONE){
            viewLoadFail.setVisibility(View.VISIBLE);
        }
    }

    private void dismissFailView(){
        if(viewLoadFail.getVisibility() == View.VISIBLE){
            viewLoadFail.setVisibility(View.GONE);
        }
    }

    private void showNoNetView(){
        if(viewNoNet.getVisibility() == View.GONE){
            viewNoNet.setVisibility(View.VISIBLE);
        }
    }

    private void dismissNoNetView(){
        if(viewNoNet.getVisibility() == View.VISIBLE){
            viewNoNet.setVisibility(View.GONE);
        }
    }

    /**
     * The title bar and the list are always shown and hidden together.
     */
    private void showJiaQuanTopList(){
        if(layoutTopTitle.getVisibility() == View.GONE){
            layoutTopTitle.setVisibility(View.VISIBLE);
        }

        if(listJiaQuanTop.getVisibility() == View.GONE){
            listJiaQuanTop.setVisibility(View.VISIBLE);
        }
    }

    private void dismissJiaQuanTopList(){
        if(layoutTopTitle.getVisibility() == View.VISIBLE){
            layoutTopTitle.setVisibility(View.GONE);
        }

        if(listJiaQuanTop.getVisibility() == View.VISIBLE){
            listJiaQuanTop.setVisibility(View.GONE);
        }
    }

    private void showJiaQuanSorry(){
        if(textJiaQuanSorry.getVisibility() == View.GONE){
            textJiaQuanSorry.setVisibility(View.VISIBLE);
        }
    }

    private void dismissJiaQuanSorry(){
        if(textJiaQuanSorry.getVisibility() == View.VISIBLE){
            textJiaQuanSorry.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every state view, so each load and each result starts from a blank screen before one
     * state is shown.
     */
    private void dismissViews(){
        dismissProgress();
        dismissFailView();
        dismissNoNetView();
        dismissJiaQuanTopList();
        dismissJiaQuanSorry();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void OnLeftActionBarClick()
    {
       finish();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.image_jiaquan_jiance:
                // Code 1 must match @PermissionGrant(1), @PermissionDenied(1) and case 1 in the
                // generated proxy, which routes the result back here.
                MPermissions.requestPermissions(this, 1, Manifest.permission.CAMERA);
                break;
            case R.id.btn_buy:
                // The web page opens only when the network is active; otherwise the tap does
                // nothing.
                if(isNetWorkActive()) {
                    AppUtils.goToWebActivity(this, AppServerManager.AIRWASHER_UCHEER_TMALL_PATH, getResources().getString(R.string.jiaquan_buy));
                }
                break;
            case R.id.btn_step:
                if(isNetWorkActive()) {
                    AppUtils.goToWebActivity(this, AppServerManager.AIRWASHER_JIAQUAN_BUZHOU_PATH, getResources().getString(R.string.jiaquan_step));
                }
                break;
            // Tapping the failure view retries the whole load.
            case R.id.layout_load_fail:
                actionJiaQuanTopDatas();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches through the generated proxy to requestGranted or requestDenied
        // for code 1.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(1)
    public void requestGranted() {
        LogUtils.v("permission Result granted");
        // Started with TOP_REQUEST_CODE so that the ranking reloads on return.
        Intent intent = new Intent(JiaQuanDetectActivity.this, JiaquanCaptureActivity.class);
        startActivityForResult(intent, TOP_REQUEST_CODE);
    }

    @PermissionDenied(1)
    public void requestDenied() {
        // A denial is only logged; the screen does not change.
        LogUtils.v("permission Result denied");
    }

    @Override
    protected void OnRightActionBarClick(final View view) {
        Intent intent = new Intent(this, JiaquanHistoryActivity.class);
        startActivity(intent);
    }

    private void initActionBar()
    {
        setActionBarTitle(getResources().getString(R.string.jiaquan_detect));
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightImage(R.drawable.icon_lishishuju);
    }

    /**
     * The activity listens for clicks on all four views, and onClick dispatches by view id.
     */
    private void initView(){
        btnBuy.setOnClickListener(this);
        btnStep.setOnClickListener(this);
        imageJiaQuanJiance.setOnClickListener(this);
        viewLoadFail.setOnClickListener(this);
    }


    /**
     * Shows only the progress view, then loads from the server when the network is available, or
     * from the cached ranking otherwise.
     */
    private void actionJiaQuanTopDatas() {
        dismissViews();
        showProgress();
        if(isNetWorkAvailable())
        {
            // Both callbacks only store data and post a message 100 ms later, so all view changes
            // run on the Handler's thread. The path passed as obj is not read by handleMessage.
            mServerManager.getJiaQuanTopDatas(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    Message msg = mhandler.obtainMessage(UPDATE_JIAQUAN_TOP_FAIL, 0, 0, AppServerManager.AIRWASHER_GET_JIAQUAN_TOP_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }

                @Override
                public void PostDataSucc(Object datas) {
                    JiaQuanList list=(JiaQuanList)datas;
                    // Stored before the message is posted, so handleMessage finds it set.
                    mJiaQuanList=list;
                    Log.d(TAG, "JiaQuan Top size: " + mJiaQuanList.getJiaQuan().size());
                    Message msg = mhandler.obtainMessage(UPDATE_JIAQUAN_TOP_SUCC, 0, 0, AppServerManager.AIRWASHER_GET_JIAQUAN_TOP_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }
            },true);
        }else {
            // With no cached ranking, only the no-network view is shown and no message is posted.
            mJiaQuanList = AppCacheInfo.getInstance().getmCurrInfoJiaQuanTopData();
            if(mJiaQuanList == null) {
                dismissProgress();
                showNoNetView();
            }else {
                Message message = mhandler.obtainMessage(UPDATE_JIAQUAN_TOP_SUCC, 0, 0, AppServerManager.AIRWASHER_GET_JIAQUAN_TOP_PATH);
                mhandler.sendMessageDelayed(message, 100);
            }

        }
    }

    /**
     * Only sets the AppConfig flag; with no network, the flag is left as it was.
     */
    private void actionCheckJiaQuanServiceSupport(){
        if(isNetWorkAvailable()){
            mServerManager.checkJiaQuanSupport(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    AppConfig.getInstance().setJiaQuanServiceSupport(false);
                }

                @Override
                public void PostDataSucc(Object datas) {
                    AppConfig.getInstance().setJiaQuanServiceSupport(true);
                }
            });
        }
    }



    private void turnToAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads the ranking, including a cancelled capture.
        if (requestCode == TOP_REQUEST_CODE) {
            actionJiaQuanTopDatas();
        }
    }
}
