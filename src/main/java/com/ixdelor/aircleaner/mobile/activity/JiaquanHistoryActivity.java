/*
 * Shows a user's history records, fetched from the app server or taken from cache when offline,
 * together with one of several state views: loading, failure, no network, no data, or the list
 * with its title. actionJiaQuanHistoryDatas hides everything and shows the loading view. It then
 * either requests data for the logged-in phone or reads the cached copy. Both paths store the
 * result in mJiaQuanList and post a message to mhandler after 100 ms. The handler hides all state
 * views and then shows the failure view, the empty view, or the position-ordered list. Tapping the
 * failure view runs the load again.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.adapter.JiaQuanHistoryListAdapter;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.JiaQuan;
import com.ixdelor.aircleaner.mobile.model.JiaQuanList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JiaquanHistoryActivity extends BaseActivity {
    private static final String TAG = JiaQuanDetectActivity.class
            .getSimpleName();
    /**
     * Message codes posted to mhandler: 0 once data is in mJiaQuanList, 1 when the server request
     * fails.
     */
    private static final int UPDATE_JIAQUAN_HISTORY_RESULT_SUCC = 0;
    private static final int UPDATE_JIAQUAN_HISTORY_RESULT_FAIL = 1;
    @Bind(R.id.layout_loading)
    View layoutLoading;
    @Bind(R.id.list_jiaquan)
    ListView listJiaQuanHistory;
    @Bind(R.id.layout_load_fail)
    View viewLoadFail;
    @Bind(R.id.layout_no_net)
    View viewNoNet;
    @Bind(R.id.layout_no_data)
    View viewNoData;
    @Bind(R.id.layout_title)
    LinearLayout layoutTitle;
    @Bind(R.id.view_underline)
    View viewUnderline;
    /**
     * Latest result, set by the server callback or from cache before a success message is posted;
     * getJiaQuanList reads it.
     */
    private JiaQuanList mJiaQuanList;
    /**
     * Ordered list built from mJiaQuanList; the adapter is created around the first list built.
     */
    private List<JiaQuan> mJiaQuanLists;
    private JiaQuanHistoryListAdapter mJiaQuanHistoryListAdapter;
    private Handler mhandler;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaquan_history_layout);
        ButterKnife.bind(this);

        AppUtils.initSystemBar(this, R.color.commom_head_bg);

        initActionBar();
        initView();

        // Created before actionJiaQuanHistoryDatas runs, since its callbacks post to this handler.
        // A no-argument Handler is tied to the creating thread's looper, here the main thread, so
        // the view changes in handleMessage run there.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_JIAQUAN_HISTORY_RESULT_SUCC:
                    // All state views are hidden first, so only the one chosen below stays
                    // visible.
                    dismissViews();
                    getJiaQuanList();
                    // An empty map from the server or the cache gives an empty list and so the
                    // no-data view.
                    if (mJiaQuanLists.isEmpty()) {
                        showNoDataView();
                    } else {
                        updateJiaQuanList();
                        showJiaQuanHistoryList();
                        showTitleView();
                    }
                    break;
                case UPDATE_JIAQUAN_HISTORY_RESULT_FAIL:
                    dismissViews();
                    showFailView();
                    break;
                default:
                    break;
                }
            }
        };

        actionJiaQuanHistoryDatas();
    }

    /**
     * The first call creates the adapter and sets it on the ListView; later calls only tell the
     * existing adapter that its data changed.
     */
    private void updateJiaQuanList() {
        if (mJiaQuanHistoryListAdapter == null) {
            mJiaQuanHistoryListAdapter = new JiaQuanHistoryListAdapter(this,
                    mJiaQuanLists);
            listJiaQuanHistory.setAdapter(mJiaQuanHistoryListAdapter);
        } else {
            mJiaQuanHistoryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Places each entry in an array at its key minus one, so keys "1", "2", "3" land at indices 0,
     * 1, 2. The keys must be exactly 1 to the map size. A key above the size or below 1 throws
     * ArrayIndexOutOfBoundsException, and a non-numeric key throws NumberFormatException.
     * Arrays.asList returns a fixed-size list backed by that array.
     */
    private void getJiaQuanList() {
        Map<String, JiaQuan> jiaQuanMap = mJiaQuanList.getJiaQuan();
        Iterator<String> jiaQuanIterator = jiaQuanMap.keySet().iterator();
        JiaQuan[] jiaQuans = new JiaQuan[jiaQuanMap.size()];
        // Map keys are 1-based positions in the list
        while (jiaQuanIterator.hasNext()) {
            String jiaQuanKey = jiaQuanIterator.next().toString();
            jiaQuans[Integer.parseInt(jiaQuanKey) - 1] = jiaQuanMap
                    .get(jiaQuanKey);
        }
        mJiaQuanLists = Arrays.asList(jiaQuans);

    }

    /**
     * Each show method changes a view only when it is GONE, and each dismiss method only when it
     * is VISIBLE, so a view left INVISIBLE is not touched.
     */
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

    private void showNoDataView() {
        if (viewNoData.getVisibility() == View.GONE) {
            viewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void dismissNoDataView() {
        if (viewNoData.getVisibility() == View.VISIBLE) {
            viewNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The title row and its underline are shown and hidden together, and are shown only when the
     * list has entries.
     */
    private void showTitleView() {
        if (layoutTitle.getVisibility() == View.GONE) {
            layoutTitle.setVisibility(View.VISIBLE);
        }
        if (viewUnderline.getVisibility() == View.GONE) {
            viewUnderline.setVisibility(View.VISIBLE);
        }
    }

    private void dismissTitleView() {
        if (layoutTitle.getVisibility() == View.VISIBLE) {
            layoutTitle.setVisibility(View.GONE);
        }
        if (viewUnderline.getVisibility() == View.VISIBLE) {
            viewUnderline.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to no state view, both before a new load and at the start of each handler
     * result.
     */
    private void dismissViews() {
        dismissProgress();
        dismissJiaQuanHistoryList();
        dismissTitleView();
        dismissNoNetView();
        dismissNoDataView();
        dismissFailView();
    }

    /**
     * Unlike the other helpers, these set the list's visibility without checking its current
     * state.
     */
    private void showJiaQuanHistoryList() {
        listJiaQuanHistory.setVisibility(View.VISIBLE);
    }

    private void dismissJiaQuanHistoryList() {
        listJiaQuanHistory.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JiaquanHistoryActivity.this.finish();
    }

    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }

    /**
     * initView registers this activity as the failure view's click listener, so tapping that view
     * starts a fresh load; other ids are left to the base class call above.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_load_fail:
            actionJiaQuanHistoryDatas();
            break;
        default:
            break;
        }
    }

    private void initActionBar() {
        setActionBarTitle(R.string.history_title);
        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initView() {
        viewLoadFail.setOnClickListener(this);

    }

    /**
     * Posts to mhandler on every path except cache-less offline, so it must run only after the
     * handler is created.
     */
    private void actionJiaQuanHistoryDatas() {
        dismissViews();
        showProgress();
        if (isNetWorkAvailable()) {
            // The callbacks only store data and post a message, leaving all view changes to
            // mhandler.
            mServerManager.getJiaQuanHistoryDatas(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    // The message object is the request path, but handleMessage reads only
                    // msg.what.
                    Message msg = mhandler.obtainMessage(
                            UPDATE_JIAQUAN_HISTORY_RESULT_FAIL, 0, 0,
                            AppServerManager.AIRWASHER_GET_JIAQUAN_HISTORY_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }

                @Override
                public void PostDataSucc(Object datas) {
                    JiaQuanList list = (JiaQuanList) datas;
                    mJiaQuanList = list;
                    Log.d(TAG, "JiaQuan History size: "
                            + mJiaQuanList.getJiaQuan().size());
                    Message msg = mhandler.obtainMessage(
                            UPDATE_JIAQUAN_HISTORY_RESULT_SUCC, 0, 0,
                            AppServerManager.AIRWASHER_GET_JIAQUAN_HISTORY_PATH);
                    mhandler.sendMessageDelayed(msg, 100);
                }
            }, AppCacheInfo.getInstance().getLoginUserPhone(), true);
        } else {
            // Offline: fall back to cached history data
            mJiaQuanList = AppCacheInfo.getInstance()
                    .getmCurrInfoJiaQuanHistoryData();
            // With no network and no cached copy, the no-network view is shown and no message is
            // posted.
            if (mJiaQuanList == null) {
                dismissProgress();
                showNoNetView();
            } else {
                // Cached data goes through the same success message as server data, so both are
                // displayed the same way.
                Message message = mhandler.obtainMessage(
                        UPDATE_JIAQUAN_HISTORY_RESULT_SUCC, 0, 0,
                        AppServerManager.AIRWASHER_GET_JIAQUAN_HISTORY_PATH);
                mhandler.sendMessageDelayed(message, 100);
            }
        }
    }
}
