/*
 * Shows the current device's indoor and outdoor PM2.5 history and its indoor TVOC history as two
 * line charts, for an hour, day or month span picked by the integer "type" argument.
 * onActivityCreated styles both charts, creates the Handler and reads the type. onResume shows the
 * spinners and loads a WeatherCompareList from AppCacheInfo when offline or from the server
 * manager when online. Each load that yields data stores it in mValueLists and posts UPDATE_CHART
 * with a 100 ms delay. The handler then rebuilds the chart data through generateMonthDataLine,
 * draws it and hides the spinners. Three refresh flags make the first draw per span animate, and
 * later draws only repaint.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.base.AppApplication;
import com.ixdelor.aircleaner.mobile.base.BaseFragment;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.Device;
import com.ixdelor.aircleaner.mobile.model.LocalAirPar;
import com.ixdelor.aircleaner.mobile.model.WeatherCompareList;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.LogUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;
import com.ixdelor.aircleaner.mobile.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    @Bind(R.id.text_text_title)
    TextView textTextTitle;

    @Bind(R.id.text_pm25_in_lab)
    TextView textPm25InLab;

    @Bind(R.id.text_pm25_out_lab)
    TextView textPm25OutLab;

    @Bind(R.id.chart_pm25)
    LineChart chartPm25;

    @Bind(R.id.pb_pm25)
    ProgressBar pbPm25;

    @Bind(R.id.chart_tvoc)
    LineChart chartTvoc;

    @Bind(R.id.pb_tvoc)
    ProgressBar pbTvoc;

    /**
     * Ordinal of HistoryActivity.HistoryType from the "type" argument. It picks the title, the
     * data source, the x range and which refresh flag applies; a value matching no span leaves all
     * of these untouched.
     */
    private  int mType;

    /**
     * Read from AppCacheInfo in onActivityCreated. The online loads call mDevice.getAddress() and
     * mCity.getId(), so both must be non-null by the time onResume runs with a network.
     */
    private CityInfo mCity;

    private Device mDevice;

    private static final int UPDATE_CHART       = 1;
    /**
     * One flag per span (hour, day, month). True means the next load shows the spinners and the
     * next draw animates. refreshChart clears it after the draw, and onActivityCreated or the
     * setters set it again. Its value is also passed as the last argument of the matching server
     * request.
     */
    private boolean refresh                     = true;
    private boolean dayRefresh                  = true;
    private boolean monthRefresh                = true;

    /**
     * TimeFormatBase formats the request date range; the month and day formats shape the x labels
     * built from each indoor entry's gather time.
     */
    private static final String TimeFormatBase      = "yyyy-MM-dd";
    private static final String TimeFormatBaseMonth = "yy/MM";
    private static final String TimeFormatBaseDay   = "MM/dd";

    /**
     * Latest data, replaced by the cache or a server reply and read by generateMonthDataLine when
     * UPDATE_CHART is handled.
     */
    private WeatherCompareList mValueLists;

    /**
     * Built on the thread running onActivityCreated. Posting through it moves chart work out of
     * the server callbacks onto that thread.
     */
    private Handler mhandler;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_history_layout, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //初始化
        if(isAdded()){
            // The charts are styled before any data arrives, so their axes and no-data text are
            // set up in advance.
            initPM25Chart();
            initTVOCChat();
        }

        // Each new view counts as a first load: the spinners are shown and the first draw
        // animates.
        refresh        = true;
        dayRefresh     = true;
        monthRefresh   = true;

        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_CHART:
                        // The message can arrive after the 100 ms delay or a slow request, so view
                        // work is skipped once the fragment is no longer added.
                        if(isAdded()) {
                            refreshChart();
                            dismissPM25Progress();
                            dismissTVOCProgress();
                        }

                        break;
                }
            }
        };

        // Unboxes the argument, so the "type" entry must be present and an Integer or this line
        // throws.
        mType = (int) getArguments().get("type");

        if(isAdded())
            initView();

        // These are only logged here; the load methods read them later.
        mCity = AppCacheInfo.getInstance().getmCurrLocalCity();
        mDevice = AppCacheInfo.getInstance().getmCurrDevice();
        if(mCity!=null&&mDevice!=null){
            String cityId = mCity.getId();
            String cityName = mCity.getName();
            String deviceSN = mDevice.getAddress();
            LogUtils.v("cityId:"+cityId+" cityName:"+cityName+" deviceSN:"+deviceSN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.v("HistoryFragment onResume "+mType);
        //更新值
        if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_HOUR.ordinal()) {
            // Each resume reloads the span's data. The spinners appear only while the span's flag
            // is still set, so later reloads keep the old chart visible until the new data is
            // drawn.
            if(refresh) {
                showPM25Progress();
                showTVOCProgress();
            }
            actionWeatherHourDatas();
        }else if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_DAY.ordinal()) {
            if(dayRefresh) {
                showPM25Progress();
                showTVOCProgress();
            }
            actionWeatherDayDatas();
        }else if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_MONTH.ordinal()) {
            if(monthRefresh) {
                showPM25Progress();
                showTVOCProgress();
            }
            actionWeatherMonthDatas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The spinner and the chart swap visibility; the chart is GONE while loading and back after
     * dismiss.
     */
    private void showPM25Progress(){
        pbPm25.setVisibility(View.VISIBLE);
        chartPm25.setVisibility(View.GONE);
    }

    private void showTVOCProgress(){
        pbTvoc.setVisibility(View.VISIBLE);
        chartTvoc.setVisibility(View.GONE);
    }

    private void dismissPM25Progress(){
        pbPm25.setVisibility(View.GONE);
        chartPm25.setVisibility(View.VISIBLE);
    }

    private void dismissTVOCProgress(){
        pbTvoc.setVisibility(View.GONE);
        chartTvoc.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title for the span; an mType matching no span leaves the layout's text.
     */
    private void initView() {
        if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_HOUR.ordinal()) {
            textTextTitle.setText(hostActivity.getResources().getString(R.string.history_title_hour));
        }else if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_DAY.ordinal()) {
            textTextTitle.setText(hostActivity.getResources().getString(R.string.history_title_day));
        }else if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_MONTH.ordinal()) {
            textTextTitle.setText(hostActivity.getResources().getString(R.string.history_title_month));
        }
    }

    /**
     * Applies a fixed, non-interactive style to the PM2.5 chart; initTVOCChat repeats it for the
     * TVOC chart.
     */
    private void initPM25Chart() {

        //Default Config
        // no description text
        chartPm25.setDescription("");
        chartPm25.setNoDataTextDescription(getResources().getString(R.string.history_chart_no_datas));

        // The paint at index 7 is read, given the app typeface when one is loaded and written
        // back. It is then recoloured together with the paint at index 11.
        Paint p = chartPm25.getPaint(7);
        if (AppApplication.mAppTextTypeFace!=null) {
            p.setTypeface(AppApplication.mAppTextTypeFace);
        }
        chartPm25.setPaint(p, 7);
        chartPm25.getPaint(11).setColor(getResources().getColor(R.color.history_chart_xaxis_color));
        chartPm25.getPaint(7).setColor(getResources().getColor(R.color.history_text));

        // enable / disable grid background
        chartPm25.setDrawGridBackground(false);
        chartPm25.setDrawBorders(false);
        // disable touch gestures
        chartPm25.setTouchEnabled(false);

        // disable scaling and dragging
        chartPm25.setScaleEnabled(false);
        chartPm25.setDragEnabled(false);
        chartPm25.setDoubleTapToZoomEnabled(false);

        // Legend left of chart, hidden
        Legend leDashBoard = chartPm25.getLegend();
        leDashBoard.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        leDashBoard.setTextColor(getResources().getColor(R.color.history_text));
        leDashBoard.setEnabled(false);

        // XAXIS Config value label display at bottom
        XAxis xAxis = chartPm25.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // Adds no extra spacing when the axis decides how many x labels to skip, which matters for
        // the 24 hour labels.
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setTextColor(Color.BLACK);
        if (AppApplication.mAppTextTypeFace!=null) {
            xAxis.setTypeface(AppApplication.mAppTextTypeFace);
        }
        xAxis.setGridColor(getResources().getColor(R.color.history_line));

        // Y Axis Left Config
        YAxis lefts = chartPm25.getAxisLeft();
        // Forces exactly six evenly spaced labels from 0 to the max set in generateMonthDataLine.
        // With a max of 150 they fall at 0, 30, 60, 90, 120 and 150.
        lefts.setLabelCount(6, true);
        lefts.setEnabled(true);

        lefts.setDrawGridLines(true);
        lefts.setDrawAxisLine(true);
        lefts.setAxisLineColor(Color.BLACK);
        lefts.setTextColor(Color.BLACK);
        if (AppApplication.mAppTextTypeFace!=null) {
            lefts.setTypeface(AppApplication.mAppTextTypeFace);
        }
        lefts.setGridColor(getResources().getColor(R.color.history_line));
        // Pinned at 0, so the axis always spans 0 to the rounded max.
        lefts.setAxisMinValue(0);


        // Y Aixs Right disable
        YAxis rights = chartPm25.getAxisRight();
        rights.setEnabled(false);
    }

    /**
     * Same style as initPM25Chart, applied to the TVOC chart.
     */
    private void initTVOCChat() {

        //Default Config
        // no description text
        chartTvoc.setDescription("");
        chartTvoc.setNoDataTextDescription(getResources().getString(R.string.history_chart_no_datas));

        Paint p = chartTvoc.getPaint(7);
        if (AppApplication.mAppTextTypeFace!=null) {
            p.setTypeface(AppApplication.mAppTextTypeFace);
        }
        chartTvoc.setPaint(p, 7);
        chartTvoc.getPaint(11).setColor(getResources().getColor(R.color.history_chart_xaxis_color));
        chartTvoc.getPaint(7).setColor(getResources().getColor(R.color.history_text));

        // enable / disable grid background
        chartTvoc.setDrawGridBackground(false);
        chartTvoc.setDrawBorders(false);
        // disable touch gestures
        chartTvoc.setTouchEnabled(false);

        // disable scaling and dragging
        chartTvoc.setScaleEnabled(false);
        chartTvoc.setDragEnabled(false);
        chartTvoc.setDoubleTapToZoomEnabled(false);

        // Legend left of chart, hidden
        Legend leDashBoard = chartTvoc.getLegend();
        leDashBoard.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        leDashBoard.setTextColor(getResources().getColor(R.color.history_text));
        leDashBoard.setEnabled(false);

        // XAXIS Config value label display at bottom
        XAxis xAxis = chartTvoc.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(getResources().getColor(R.color.history_line));
        if (AppApplication.mAppTextTypeFace!=null) {
            xAxis.setTypeface(AppApplication.mAppTextTypeFace);
        }

        // Y Axis Left Config
        YAxis lefts = chartTvoc.getAxisLeft();
        lefts.setLabelCount(6, true);
        lefts.setEnabled(true);

        lefts.setDrawGridLines(true);
        lefts.setDrawAxisLine(true);
        lefts.setAxisLineColor(Color.BLACK);
        lefts.setTextColor(Color.BLACK);
        if (AppApplication.mAppTextTypeFace!=null) {
            lefts.setTypeface(AppApplication.mAppTextTypeFace);
        }
        lefts.setGridColor(getResources().getColor(R.color.history_line));
        lefts.setAxisMinValue(0);


        // Y Aixs Right disable
        YAxis rights = chartTvoc.getAxisRight();
        rights.setEnabled(false);
    }

    /**
     * Builds both charts' data for the current span, whichever of the three it is. Index 0 holds
     * outdoor then indoor PM2.5 and index 1 holds indoor TVOC; both share xVals as labels. Points
     * come from TIME_KEY[startLength] up to TIME_KEY[dataLength - 1], looked up in the indoor or
     * outdoor data, and each x index is shifted to start at 0. Returns null when building the
     * labels throws.
     */
    public List<LineData> generateMonthDataLine() {

        int dataLength  = 0;
        int startLength = 0;
        int max_pm25    = 0;
        int max_tvoc    = 0;
        List<LineData> list = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        try {
            //Default Month
            if(mType== HistoryActivity.HistoryType.HISTORY_COMPARE_MONTH.ordinal()){
                // Month uses keys 6 to 11, which gives six points at x 0 to 5, labelled yy/MM from
                // each indoor entry's gather time.
                dataLength = 12;
                startLength = 6;
                if(mValueLists!=null&&mValueLists.getmIndoorWeather().size()>0){
                    for (int i = startLength; i < dataLength; i++) {
                        String dateStr = ((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getGATHERTIME();
                        xVals.add(TimeUtils.DateFormat(dateStr, TimeFormatBaseMonth));
                    }
                }
            }else if(mType == HistoryActivity.HistoryType.HISTORY_COMPARE_DAY.ordinal()){
                // Day uses keys 0 to 5 with MM/dd labels.
                dataLength = 6;
                if(mValueLists!=null&&mValueLists.getmIndoorWeather().size()>0){
                    for (int i = startLength; i < dataLength; i++) {
                        String dateStr = ((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getGATHERTIME();
                        xVals.add(TimeUtils.DateFormat(dateStr, TimeFormatBaseDay));
                    }
                }
            }else if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_HOUR.ordinal()){
                // Hour uses keys 0 to 23 with fixed labels, so its labels exist even with no
                // indoor data.
                dataLength = 24;
                xVals = getHours();
            }
        } catch (Exception e) {
            // Any exception while reading the labels drops the whole update; refreshChart then
            // leaves both charts as they were.
            e.printStackTrace();
            return  null;
        }

        ArrayList<Entry> e1 = new ArrayList<Entry>();
        if(mValueLists!=null&&mValueLists.getmIndoorWeather().size()>0){
            for (int i = startLength; i < dataLength; i++) {
                String pm25String = ((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getPM25();
                int temp_pm25 = Integer.parseInt(pm25String);
                // Rounds the axis max up to the next multiple of 50 above the reading. Readings
                // 37, 120 and 80 move it to 50, then 150, and 80 leaves it at 150. With >=, a
                // reading equal to the max, say 50, lifts it to 100.
                if (temp_pm25>=max_pm25) {
                    max_pm25 = (temp_pm25/50 + 1)*50;
                }
                // Subtracting startLength plots month keys 6 to 11 at x 0 to 5, matching the six
                // labels.
                e1.add(new Entry(temp_pm25, i-startLength));
            }
        }
        // Smooth filled curve with no point markers or value text; d2 and d3 use the same style
        // with their own colours.
        LineDataSet d1 = new LineDataSet(e1, getResources().getString(R.string.history_pm25_in));
        d1.setLineWidth(0.5f);
        d1.setDrawCircles(false);
        d1.setDrawCubic(true);
        d1.setCubicIntensity(0.2f);
        //填充型
        d1.setDrawFilled(true);
        // 填充背景颜色
        d1.setFillColor(getResources().getColor(R.color.history_pm25_in_fixed));
        d1.setDrawValues(false);
        d1.setColor(getResources().getColor(R.color.history_pm25_in));



        ArrayList<Entry> e2= new ArrayList<Entry>();
        // The outdoor series is drawn only when an x label exists for each of its points.
        if(mValueLists!=null&&mValueLists.getmOutdoorWeather().size()>0&&xVals.size()>=dataLength-startLength){
            // In month or day mode with no indoor data, xVals stays empty and the outdoor points
            // are skipped too. Hour mode always has 24 labels.
            for (int i = startLength; i < dataLength; i++) {

                String pm25String = ((LocalAirPar) mValueLists.getmOutdoorWeather().get(WeatherCompareList.TIME_KEY[i])).getPM25();
                int temp_pm25 = Integer.parseInt(pm25String);
                // Strict >, so an outdoor reading equal to the current max, such as 150 after the
                // indoor data set 150, keeps the max at 150 and that point reaches the top.
                if (temp_pm25>max_pm25) {
                    max_pm25 = (temp_pm25/50 + 1)*50;
                }
                e2.add(new Entry(temp_pm25, i-startLength));
            }
        }
        LineDataSet d2 = new LineDataSet(e2, getResources().getString(R.string.history_pm25_out));
        d2.setLineWidth(0.5f);
        d2.setDrawCircles(false);
        d2.setDrawCubic(true);
        d2.setCubicIntensity(0.2f);
        //填充型
        d2.setDrawFilled(true);
        // 填充背景颜色
        d2.setFillColor(getResources().getColor(R.color.history_pm25_out_fixed));
        d2.setDrawValues(false);
        d2.setColor(getResources().getColor(R.color.history_pm25_out));




        ArrayList<Entry> e3= new ArrayList<Entry>();
        if(mValueLists!=null&&mValueLists.getmIndoorWeather().size()>0){
            for (int i = startLength; i < dataLength; i++) {
                String tvocString = ((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getTVOC();
                int temp_tvoc = Integer.parseInt(tvocString);
                // TVOC rounds up in steps of 10: 23 gives 30, and 30 gives 40.
                if (temp_tvoc>=max_tvoc) {
                    max_tvoc = (temp_tvoc/10 + 1)*10;
                }
                e3.add(new Entry(temp_tvoc, i-startLength));
            }
        }
        LineDataSet d3 = new LineDataSet(e3, getResources().getString(R.string.history_tvoc_in));
        d3.setLineWidth(0.5f);
        d3.setDrawCircles(false);
        d3.setDrawCubic(true);
        d3.setCubicIntensity(0.2f);
        //填充型
        d3.setDrawFilled(true);
        // 填充背景颜色
        d3.setFillColor(getResources().getColor(R.color.history_tvoc_in_fixed));
        d3.setDrawValues(false);
        d3.setColor(getResources().getColor(R.color.history_tvoc_in));


        YAxis leftPM25Axis = chartPm25.getAxisLeft();
        // Any reading lifts max_pm25 to at least 50, so this floor only applies when no points
        // were read. The axis then still spans 0 to 50.
        if (max_pm25<50) {
            leftPM25Axis.setAxisMaxValue(50f);
        }else {
            leftPM25Axis.setAxisMaxValue((float)max_pm25);
        }

        YAxis leftTVOCAxis = chartTvoc.getAxisLeft();
        // Likewise, max_tvoc stays below 10 only with no readings, and the axis keeps 0 to 10.
        if (max_tvoc<10) {
            leftTVOCAxis.setAxisMaxValue(10f);
        }else {
            leftTVOCAxis.setAxisMaxValue((float)max_tvoc);
        }

        ArrayList<ILineDataSet> sets1 = new ArrayList<ILineDataSet>();
        // Outdoor is added first, so the indoor set is drawn over it.
        sets1.add(d2);
        sets1.add(d1);

        ArrayList<ILineDataSet> sets2 = new ArrayList<ILineDataSet>();
        sets2.add(d3);

        // Both LineData share the same xVals, so the PM2.5 and TVOC charts carry the same axis
        // labels.
        LineData cd1 = new LineData(xVals, sets1);
        LineData cd2 = new LineData(xVals, sets2);
        list.add(0,cd1);
        list.add(1,cd2);
        return list;
    }

    /**
     * Labels for the 24 hourly points at x 0 to 23.
     */
    private ArrayList<String> getHours(){
        ArrayList<String> m = new ArrayList<>();
        m.add("0h");
        m.add("1h");
        m.add("2h");
        m.add("3h");
        m.add("4h");
        m.add("5h");
        m.add("6h");
        m.add("7h");
        m.add("8h");
        m.add("9h");
        m.add("10h");
        m.add("11h");
        m.add("12h");
        m.add("13h");
        m.add("14h");
        m.add("15h");
        m.add("16h");
        m.add("17h");
        m.add("18h");
        m.add("19h");
        m.add("20h");
        m.add("21h");
        m.add("22h");
        m.add("23h");
        return m;
    }


    /**
     * Draws the result of generateMonthDataLine. On null it returns early, and the handler still
     * hides the spinners, leaving the previous data or no-data text. The first draw for a span
     * animates the x axis over 1000 ms and clears that span's flag; later draws only invalidate.
     */
    private void refreshChart() {
        List<LineData> dataList = generateMonthDataLine();
        if (dataList == null) {
            return;
        }
        chartPm25.setData(dataList.get(0));
        chartTvoc.setData(dataList.get(1));
        if (mType == HistoryActivity.HistoryType.HISTORY_COMPARE_HOUR.ordinal()){
            if(refresh){
                chartPm25.animateX(1000);
                chartTvoc.animateX(1000);
                refresh = false;
            }else{
                chartPm25.invalidate();
                chartTvoc.invalidate();
            }
        }else if(mType== HistoryActivity.HistoryType.HISTORY_COMPARE_DAY.ordinal()){
            if(dayRefresh){
                chartPm25.animateX(1000);
                chartTvoc.animateX(1000);
                dayRefresh = false;
            }else{
                chartPm25.invalidate();
                chartTvoc.invalidate();
            }
        }else if(mType== HistoryActivity.HistoryType.HISTORY_COMPARE_MONTH.ordinal()){
            if(monthRefresh){
                chartPm25.animateX(1000);
                chartTvoc.animateX(1000);
                monthRefresh = false;
            }else{
                chartPm25.invalidate();
                chartTvoc.invalidate();
            }
        }
    }

    /**
     * 月度数据
     */
    private void actionWeatherMonthDatas(){
        // Offline, the cached month data is used; with nothing cached the spinners are hidden and
        // the charts keep their current content. Online, the request covers the last 365 days up
        // to today and passes monthRefresh along.
        if(!isNetWorkActive()){ //无网络
            mValueLists = AppCacheInfo.getInstance().getmCurrInfoWeatherMonthData();
            if(mValueLists==null) {
                dismissPM25Progress();
                dismissTVOCProgress();
            }else{
                // Cache and server data both go through the same delayed UPDATE_CHART path, so
                // drawing always happens on the handler's thread.
                Message message         = mhandler.obtainMessage(UPDATE_CHART, 0, 0,AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH);
                mhandler.sendMessageDelayed(message, 100);
            }
        }else{
            mServerManager.getHistoryWeatherMonthDatas(new AppServerManager.PostDataCallback() {
                        @Override
                        public void PostDataSucc(Object datas) {
                            WeatherCompareList list = (WeatherCompareList)datas;
                            mValueLists = list;
                            Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0,AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH);
                            mhandler.sendMessageDelayed(message, 100);
                        }
                        @Override
                        public void PostDataError(Object result) {
                            // pbPm25 is null once onDestroyView has unbound the views, so a late
                            // error skips them; the failure toast is shown either way.
                            if (pbPm25 != null) {
                                dismissPM25Progress();
                                dismissTVOCProgress();
                            }
                            ToastUtils.showToast("数据加载失败","type_fail");
                        }
                    },
                    mDevice.getAddress(),mCity.getId(),
                    TimeUtils.getLastDays(365, TimeFormatBase),
                    TimeUtils.getLastDays(0, TimeFormatBase),
                    monthRefresh);
        }
    }

    /**
     * 日度数据
     */
    private void actionWeatherDayDatas(){
        // Same flow as the month load, over the last 6 days up to today and passing dayRefresh.
        if(!isNetWorkActive()){ //无网络
            mValueLists = AppCacheInfo.getInstance().getmCurrInfoWeatherDayData();
            if(mValueLists==null) {
                dismissPM25Progress();
                dismissTVOCProgress();
            }else{
                Message message         = mhandler.obtainMessage(UPDATE_CHART, 0, 0,null);
                mhandler.sendMessageDelayed(message, 100);
            }
        }else{
            mServerManager.getHistoryWeatherDayDatas(new AppServerManager.PostDataCallback() {
                        @Override
                        public void PostDataSucc(Object datas) {
                            WeatherCompareList list = (WeatherCompareList)datas;
                            mValueLists = list;
                            Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0,null);
                            mhandler.sendMessageDelayed(message, 100);
                        }
                        @Override
                        public void PostDataError(Object result) {
                            if (pbPm25 != null) {
                                dismissPM25Progress();
                                dismissTVOCProgress();
                            }
                            ToastUtils.showToast("数据加载失败","type_fail");
                        }
                    },
                    mDevice.getAddress(),mCity.getId(),
                    TimeUtils.getLastDays(6, TimeFormatBase),
                    TimeUtils.getLastDays(0, TimeFormatBase),
                    dayRefresh);
        }
    }


    /**
     * 小时度数据
     */
    private void actionWeatherHourDatas(){
        // Same flow as the month load, sending only today's date and the refresh flag.
        if(!isNetWorkActive()){ //无网络
            mValueLists = AppCacheInfo.getInstance().getmCurrInfoWeatherHourData();
            if(mValueLists==null) {
                dismissPM25Progress();
                dismissTVOCProgress();
            }else{
                Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0,null);
                mhandler.sendMessageDelayed(message, 100);
            }
        }else{
            mServerManager.getHistoryWeatherHourDatas(new AppServerManager.PostDataCallback() {
                        @Override
                        public void PostDataSucc(Object datas) {
                            WeatherCompareList list = (WeatherCompareList)datas;
                            mValueLists = list;
                            Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0,null);
                            mhandler.sendMessageDelayed(message, 100);
                        }
                        @Override
                        public void PostDataError(Object result) {
                            if (pbPm25 != null) {
                                dismissPM25Progress();
                                dismissTVOCProgress();
                            }
                            ToastUtils.showToast("数据加载失败","type_fail");
                        }
                    },
                    mDevice.getAddress(),mCity.getId(),
                    TimeUtils.getLastDays(0, TimeFormatBase),
                    refresh);
        }
    }

    /**
     * Let callers re-arm the spinner and the first-draw animation of a span before its next load.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setDayRefresh(boolean dayRefresh) {
        this.dayRefresh = dayRefresh;
    }

    public void setMonthRefresh(boolean monthRefresh) {
        this.monthRefresh = monthRefresh;
    }

}
