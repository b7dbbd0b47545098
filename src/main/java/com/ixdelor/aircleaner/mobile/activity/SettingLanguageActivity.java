/*
 * Shows the language settings as a list that holds a single row with a label and a subtitle, both
 * read from string resources. onCreate binds the views, then initData builds dataList before
 * initView wraps it in a SimpleAdapter. The order matters because the adapter is created from that
 * list. Tapping a row does nothing, since no click listener is set, and the back arrow closes the
 * screen.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingLanguageActivity extends BaseActivity {

    @Bind(R.id.list)
    ListView list;

    private List<Map<String,Object>> dataList;
    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language_layout);
        ButterKnife.bind(this);

        AppUtils.initSystemBar(this, R.color.commom_head_bg);//设置状态栏背景色

        initActionBar();
        initData();
        initView();
    }


    private void initActionBar() {
        setActionBarTitle(R.string.language_setting_title);
        setActionBarLeftImage(R.drawable.button_back);
    }

    private void initData() {
        dataList = new ArrayList<Map<String,Object>>();

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("lab", getResources().getString(R.string.language_setting_list_lab1));
        map.put("sub", getResources().getString(R.string.language_setting_list_lab1_sub));
        dataList.add(map);
    }

    private void initView() {
        // Maps the "lab" and "sub" keys, in that order, to the two text views in each row layout.
        SimpleAdapter mAdapter = new SimpleAdapter(this, dataList, R.layout.item_languagelist_layout, new String[]{"lab","sub"},new int[] {R.id.text_lab, R.id.text_lab_sub});
        list.setAdapter(mAdapter);
    }

    @Override
    protected void OnLeftActionBarClick() {
        // Runs the base handling and then closes this screen.
        super.OnLeftActionBarClick();
        finish();
    }
}
