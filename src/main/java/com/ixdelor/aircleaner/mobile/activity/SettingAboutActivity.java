package com.ixdelor.aircleaner.mobile.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;

/**
 * 设置-关于
 *
 */
public class SettingAboutActivity extends BaseActivity {

	@Bind(R.id.text_content1)
	TextView textContent1;
	@Bind(R.id.text_content2)
	TextView textContent2;
	@Bind(R.id.text_bottom)
	TextView textBottom;


	@Override
	protected void initActivityStyle() {
		setmType(ActivityType.ActionBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about_layout);
		ButterKnife.bind(this);
		AppUtils.initSystemBar(this, R.color.commom_head_bg);

		initActionBar();
		initView();
	}

	private void initActionBar() {
		//设置标题和返回按钮图片
		setActionBarTitle(R.string.about_setting_title);
		setActionBarLeftImage(R.drawable.button_back);
	}

	private void initView() {
        String superText = getResources().getString(com.ixdelor.aircleaner.mobile.R.string.about_setting_specialTest);
		String contentStr1 = getResources().getString(com.ixdelor.aircleaner.mobile.R.string.about_setting_content1);
		String contentStr2 = getResources().getString(com.ixdelor.aircleaner.mobile.R.string.about_setting_content2);

		//定位要高亮的字段所在的位置并设置颜色
		int start = contentStr1.indexOf(superText);
		// The phrase must occur in contentStr1, because otherwise indexOf gives -1 and the span
		// start would be negative. Example: a 4-character phrase found at index 10 gives the span
		// 10 to 14, with the end exclusive.
		int end = start + superText.length();
		SpannableStringBuilder style1 = new SpannableStringBuilder(contentStr1);
		// Exclusive-exclusive spans do not grow when text is inserted at either edge.
		style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.commom_head_bg)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style1.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textContent1.setText(style1);
		textContent2.setText(contentStr2);

		//年份显示
		int curYear = TimeUtils.getCurrentYear();
		String year = "2016";
		// Only a current year later than the base year turns the label into a base-to-current
		// range; the same year or earlier keeps the single base year.
		if (curYear > 2016) {
			year = "2016" + "-" + curYear;
		}

		textBottom.setText("Copyright" + "©" +  " " + year + "," + "Examplecorp,lnc." + "All Reserved");
	}


	//点击了左方按钮,返回上个界面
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
