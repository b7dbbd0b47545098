/*
 * Lets the user edit the start and end time of a schedule entry passed in as the serializable
 * "timeInfo" extra, and hands the edited copy back as "resultTimeInfo" with RESULT_OK. onCreate
 * builds an empty vertical root layout in code, reads the extra, then calls initActionBar and
 * initView. initView inflates two picker rows, builds an hour/minute wheel in each, seeds them
 * from the entry's times through setWheelTime, and inserts the rows at the top of the root.
 * Tapping save reads both wheels, reformats them as HH:mm, rejects equal times, and returns a new
 * entry. Without an entry no wheels are built, so save does nothing.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.BaseActivity;
import com.ixdelor.aircleaner.mobile.model.TimeSettingInfoList;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;
import com.ixdelor.aircleaner.mobile.view.pickerViewStyleByiOS.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimerSettingActivity extends BaseActivity {
    /**
     * 日期格式
     */
    private static final String TIMEFORMAT = "HH:mm";

    private View timePickerView1;
    private View timePickerView2;
    private WheelTime wheelTime1;
    private WheelTime wheelTime2;

    /**
     * Entry supplied by the caller; save never modifies it, and instead builds a new instance from
     * its type and state.
     */
    private TimeSettingInfoList.TimeSettingInfo mTimeInfo;
    private LinearLayout rootContent;


    @Override
    protected void initActivityStyle() {
        setmType(ActivityType.ActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root starts empty; initView later inserts the two picker rows at index 0 and 1 so
        // they sit above anything else added.
        rootContent = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootContent.setLayoutParams(params);
        rootContent.setOrientation(LinearLayout.VERTICAL);
        rootContent.setBackgroundColor(getResources().getColor(android.R.color.white));
        rootContent.setFitsSystemWindows(true);
        rootContent.setClipToPadding(true);

        setContentView(rootContent);
        AppUtils.initSystemBar(this, R.color.commom_head_bg);
        // Has to be read before initActionBar and initView, because both branch on getType(); a
        // type other than 0 or 1 leaves the title empty and the row labels as inflated.
        mTimeInfo = (TimeSettingInfoList.TimeSettingInfo) getIntent().getSerializableExtra("timeInfo");
        LogUtils.v(mActivityName + " mTimeInfo:" + mTimeInfo);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        setActionBarLeftImage(R.drawable.button_back);
        setActionBarRightText(R.string.settime_save);
        String title = "";
        if (mTimeInfo != null) {
            if (mTimeInfo.getType() == 0) {
                title = getResources().getString(R.string.settime_lab1);
            } else if (mTimeInfo.getType() == 1) {
                title = getResources().getString(R.string.settime_lab2);
            }
        }
        setActionBarTitle(title);
    }

    private void initView() {
        if (mTimeInfo != null) {
            timePickerView1 = LayoutInflater.from(this).inflate(R.layout.pickerview_time_layout, null);
            timePickerView2 = LayoutInflater.from(this).inflate(R.layout.pickerview_time_layout, null);

            TextView textView1 = (TextView) timePickerView1.findViewById(R.id.text_lab);
            TextView textView2 = (TextView) timePickerView2.findViewById(R.id.text_lab);
            if (mTimeInfo.getType() == 0) {
                textView1.setText(R.string.settime_type0_lab1);
                textView2.setText(R.string.settime_type0_lab2);
            } else if (mTimeInfo.getType() == 1) {
                textView1.setText(R.string.settime_type1_lab1);
                textView2.setText(R.string.settime_type1_lab2);
            }

            View timePicker1 = timePickerView1.findViewById(R.id.timepicker);
            View timePicker2 = timePickerView2.findViewById(R.id.timepicker);
            //时间选择器
            wheelTime1 = new WheelTime(timePicker1, WheelTime.Type.HOURS_MINS);
            wheelTime2 = new WheelTime(timePicker2, WheelTime.Type.HOURS_MINS);

            // Only hour and minute carry meaning under HH:mm; when a date comes back null,
            // setWheelTime falls back to the current time.
            java.util.Date dateStart = TimeUtils.strToDate(mTimeInfo.getStartTime(), TIMEFORMAT);
            java.util.Date dateEnd = TimeUtils.strToDate(mTimeInfo.getEndTime(), TIMEFORMAT);
            // Must follow the creation of both wheels, since setWheelTime calls setPicker on each
            // of them.
            setWheelTime(dateStart, dateEnd);
            wheelTime1.setCyclic(true);
            wheelTime2.setCyclic(true);
            rootContent.addView(timePickerView1, 0);
            rootContent.addView(timePickerView2, 1);
        }
    }


    @Override
    protected void OnLeftActionBarClick() {
        super.OnLeftActionBarClick();
        finish();
    }

    @Override
    protected void OnRightActionBarClick(View rightView) {
        super.OnRightActionBarClick(rightView);
        // The wheels exist only when initView found an entry, so without one save returns without
        // a result.
        if (wheelTime1 == null || wheelTime2 == null) {
            return;
        }
        try {
            // Each wheel's text is parsed with WheelTime's own format, then re-formatted with
            // TIMEFORMAT, so the returned strings match the form initView reads; for example 08:30
            // picked on both wheels gives equal strings, the toast appears and the activity stays
            // open.
            Date currentDateStart = WheelTime.dateFormat.parse(wheelTime1.getTime());
            Date currentDateEnd = WheelTime.dateFormat.parse(wheelTime2.getTime());
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(currentDateStart);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(currentDateEnd);

            String mCurrentStartTime = TimeUtils.getTime(calendarStart, TIMEFORMAT);
            String mCurrentEndTime = TimeUtils.getTime(calendarEnd, TIMEFORMAT);
            LogUtils.v("mCurrentStartTime:" + mCurrentStartTime + " mCurrentEndTime:" + mCurrentEndTime);
            if (mCurrentStartTime.equals(mCurrentEndTime)) {
                ToastUtils.showToast("开始和结束时间不能相同");
            } else if (mTimeInfo != null) {
                TimeSettingInfoList.TimeSettingInfo newTimeInfo = new TimeSettingInfoList.TimeSettingInfo();
                newTimeInfo.setType(mTimeInfo.getType());
                newTimeInfo.setState(mTimeInfo.getState());
                newTimeInfo.setStartTime(mCurrentStartTime);
                newTimeInfo.setEndTime(mCurrentEndTime);
                Intent resultIntent =new Intent();
                resultIntent.putExtra("resultTimeInfo", newTimeInfo);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits each date into year, month, day, hour and minute for setPicker; a start of "22:00"
     * puts the first wheel at hour 22, minute 0, and a null date shows the current time instead.
     */
    private void setWheelTime(java.util.Date dateStart, java.util.Date dateEnd) {
        Calendar calendarS = Calendar.getInstance();
        if (dateStart == null) {
            calendarS.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendarS.setTime(dateStart);
        }
        int yearS = calendarS.get(Calendar.YEAR);
        int monthS = calendarS.get(Calendar.MONTH);
        int dayOfmonthS = calendarS.get(Calendar.DAY_OF_MONTH);
        int hourS = calendarS.get(Calendar.HOUR_OF_DAY);
        int minuteS = calendarS.get(Calendar.MINUTE);

        Calendar calendarE = Calendar.getInstance();
        if (dateEnd == null) {
            calendarE.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendarE.setTime(dateEnd);
        }
        int yearE = calendarE.get(Calendar.YEAR);
        int monthE = calendarE.get(Calendar.MONTH);
        int dayOfmonthE = calendarE.get(Calendar.DAY_OF_MONTH);
        int hourE = calendarE.get(Calendar.HOUR_OF_DAY);
        int minuteE = calendarE.get(Calendar.MINUTE);
        wheelTime1.setPicker(yearS, monthS, dayOfmonthS, hourS, minuteS);
        wheelTime2.setPicker(yearE, monthE, dayOfmonthE, hourE, minuteE);
    }
}
