/*
 * Shows the current device's history as three swipeable pages, hour, day and month, each a
 * HistoryFragment told its span through a "type" argument, with three dots marking the selected
 * page. onCreate must run initView before initActionBar, because the delete icon in the action bar
 * depends on the device that initView reads from the cache. The help button toggles a scale image,
 * and any swipe hides it again. Deleting goes through a yes/no dialog and a server request keyed
 * by the device address, and then every added page is refreshed.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.CommonDialog;
import com.ixdelor.aircleaner.mobile.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {


    @Bind(R.id.viewPager)
    CustomViewPager viewPager;


    /**
     * Filled once by initFragments in hour, day, month order; the adapter, the page listener and
     * the delete callback all read pages from this list, so a list index equals a page position.
     */
    List<BaseFragment> fragmentList;
    @Bind(R.id.image_dot1)
    ImageView imageDot1;
    @Bind(R.id.image_dot2)
    ImageView imageDot2;
    @Bind(R.id.image_dot3)
    ImageView imageDot3;
    @Bind(R.id.img_biaochi)
    ImageView imgBiaochi;
    @Bind(R.id.btn_help)
    ImageView btnHelp;

    /**
     * Set from the cache only in initView; when no device is selected it is null, which blocks
     * deletion and keeps the delete icon hidden.
     */
    private Device mDevice;

    private MyViewPagerAdapter myViewPagerAdapter;

    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_layout);
        ButterKnife.bind(this);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        initView();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the no-device toast repeats each time the screen
        // resumes while online with no current device.
        if (isNetWorkActive()) {
            if (mDevice == null) {
                ToastUtils.showToast(R.string.history_no_devices);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_help:
                // Toggles the scale image: if it is hidden it is shown and the help icon turns
                // selected, otherwise both go back to the normal state.
                if (imgBiaochi.getVisibility() != View.VISIBLE) {
                    imgBiaochi.setVisibility(View.VISIBLE);
                    btnHelp.setImageResource(R.drawable.btn_help_selected);
                } else {
                    imgBiaochi.setVisibility(View.GONE);
                    btnHelp.setImageResource(R.drawable.btn_help_nomal);
                }
                break;
        }
    }

    /**
     * 初始化上方操作条
     */
    private void initActionBar() {
        setActionBarTitle(R.string.history_title);
        setActionBarLeftImage(R.drawable.button_back);

        // The delete icon needs a device version of at least 302: "305" gives 305 and shows it,
        // while no device or an empty version keeps 0 and hides it; the version text must parse as
        // an integer.
        int mDeviceApkVersion = 0;
        if (mDevice != null && !StringUtils.isEmpty(mDevice.getApkVersion())) {
            String apkVersionStr = mDevice.getApkVersion();
            mDeviceApkVersion = Integer.valueOf(apkVersionStr);
        }
        if (mDeviceApkVersion >= 302) {
            setActionBarRightImage(R.drawable.icon_del);
        }
    }

    private void initView() {
        imgBiaochi.setVisibility(View.GONE);
        btnHelp.setImageResource(R.drawable.btn_help_nomal);
        // Read before initActionBar runs, since that method checks this device's version.
        mDevice = AppCacheInfo.getInstance().getmCurrDevice();
        // The dots start on the first page, matching the pager's initial page.
        imageDot1.setImageResource(R.drawable.dot_light_selected);
        imageDot2.setImageResource(R.drawable.dot_light_nomal);
        imageDot3.setImageResource(R.drawable.dot_light_nomal);
        fragmentList = initFragments();
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll movement hides the scale image and resets the help icon, so the image
                // never stays over a page other than the one it was opened on.
                imgBiaochi.setVisibility(View.GONE);
                btnHelp.setImageResource(R.drawable.btn_help_nomal);
            }

            @Override
            public void onPageSelected(int position) {
                // Lights exactly one dot for positions 0 to 2; other positions leave the dots
                // unchanged.
                switch (position) {
                    case 0:
                        imageDot1.setImageResource(R.drawable.dot_light_selected);
                        imageDot2.setImageResource(R.drawable.dot_light_nomal);
                        imageDot3.setImageResource(R.drawable.dot_light_nomal);
                        break;
                    case 1:
                        imageDot1.setImageResource(R.drawable.dot_light_nomal);
                        imageDot2.setImageResource(R.drawable.dot_light_selected);
                        imageDot3.setImageResource(R.drawable.dot_light_nomal);
                        break;
                    case 2:
                        imageDot1.setImageResource(R.drawable.dot_light_nomal);
                        imageDot2.setImageResource(R.drawable.dot_light_nomal);
                        imageDot3.setImageResource(R.drawable.dot_light_selected);
                    default:

                        break;
                }
                // getItem returns the list entry rather than a new fragment, so this calls
                // onResume directly on the page instance held in fragmentList, letting it reload
                // when selected.
                Fragment currentFragment = ((FragmentStatePagerAdapter) viewPager.getAdapter())
                        .getItem(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    HistoryFragment fragment = (HistoryFragment) currentFragment;
                    fragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Disables the edge glow when swiping past the first or last page.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        btnHelp.setOnClickListener(this);
    }

    /**
     * Pages receive only the ordinal, so HOUR is 0, DAY 1 and MONTH 2; reordering these values
     * changes what each page receives.
     */
    protected enum HistoryType {
        HISTORY_COMPARE_HOUR,//小时
        HISTORY_COMPARE_DAY,//日
        HISTORY_COMPARE_MONTH//月
    }

    /**
     * Serves the prebuilt pages from fragmentList, so the page count is that list's size, three.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    private List<BaseFragment> initFragments() {
        List<BaseFragment> fraList = new ArrayList<BaseFragment>();
        BaseFragment fra1 = new HistoryFragment();
        Bundle args1 = new Bundle();
        // Each page gets its own Bundle with the ordinal under "type"; the add index fixes the
        // page position that the dots in onPageSelected assume.
        args1.putInt("type", HistoryType.HISTORY_COMPARE_HOUR.ordinal());
        fra1.setArguments(args1);
        fraList.add(0, fra1);

        BaseFragment fra2 = new HistoryFragment();
        Bundle args2 = new Bundle();
        args2.putInt("type", HistoryType.HISTORY_COMPARE_DAY.ordinal());
        fra2.setArguments(args2);
        fraList.add(1, fra2);

        BaseFragment fra3 = new HistoryFragment();
        Bundle args3 = new Bundle();
        args3.putInt("type", HistoryType.HISTORY_COMPARE_MONTH.ordinal());
        fra3.setArguments(args3);
        fraList.add(2, fra3);
        return fraList;
    }

    @Override
    protected void OnLeftActionBarClick() {
        finish();
    }

    /**
     * The right icon, set only for versions 302 and above, opens the delete confirmation.
     */
    @Override
    protected void OnRightActionBarClick(View v) {
        super.OnRightActionBarClick(v);
        showDeleteDialog(getResources().getString(R.string.history_delete_dialog_content));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void showDeleteDialog(String content) {
        // Touching outside the dialog does not dismiss it, so the user must pick yes or no.
        final CommonDialog deleteDialog = CommonDialog.createDialog(this, 3);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.showTitle(true);
        deleteDialog.setContent(content);
        deleteDialog.setBtnListener(0, "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes the dialog first; when offline nothing else happens, otherwise a
                // loading message shows until the server answers.
                deleteDialog.dismiss();
                if (isNetWorkActive()) {
                    show("数据删除中...");
                    actionDeleteHistoryData();
                }
            }
        });
        deleteDialog.setBtnListener(1, "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /***
     * 清空所有数据
     */
    private void actionDeleteHistoryData() {
        // Deleting needs a device address, so with no current device this only shows the no-device
        // toast.
        if (mDevice == null) {
            ToastUtils.showToast(R.string.history_no_devices);
        } else {
            mServerManager.deleteHistoryData(new AppServerManager.PostDataCallback() {
                @Override
                public void PostDataError(Object result) {
                    // Both callbacks hide the loading message; a failure only reports it and
                    // leaves the pages as they were.
                    dissMiss();
                    ToastUtils.showToast("数据删除失败", "type_fail");
                }

                @Override
                public void PostDataSucc(Object datas) {
                    dissMiss();
                    // Every page gets all three refresh flags set, then each page the pager has
                    // created gets its onResume called and reloads its data after the delete.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        HistoryFragment fragment = (HistoryFragment) fragmentList.get(i);
                        if (!fragment.isAdded()) continue;
                        fragment.setRefresh(true);
                        fragment.setDayRefresh(true);
                        fragment.setMonthRefresh(true);
                        fragment.onResume();
                    }
                }
            }, mDevice.getAddress());
        }
    }
}
