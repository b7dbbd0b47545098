/*
 * Shows a line chart that compares indoor and outdoor PM2.5 and indoor TVOC history for the host's
 * device, in one of three modes chosen by a radio group: hour, day or month. Each resume or mode
 * switch shows the progress bar and starts a server request. The request's success callback drops
 * the result if the checked mode changed in the meantime; otherwise it stores the result in
 * mValueLists and posts an UPDATE_CHART message that carries the request path. The handler then
 * builds the chart data from mValueLists for that path and swaps the progress bar back for the
 * chart. The three refresh flags are sent with each request; they start true for every new view
 * and turn false after that mode's first success.
 */
package com.ixdelor.aircleaner.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.ixdelor.aircleaner.mobile.db.Device;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.net.LocalAirPar;
import com.ixdelor.aircleaner.mobile.net.WeatherCompareList;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class HistoryReviewStryle2Fragment extends BaseFragment implements  RadioGroup.OnCheckedChangeListener{
    /**
     * Last accepted server result, written by the request callbacks and read by generateDataLine;
     * null until the first success.
     */
    private WeatherCompareList mValueLists;
    private RadioGroup mHistoryMode;
    private LineChart mHistoryChart;
	private Device mDevice;

    /**
     * Only message type the handler reacts to; the callbacks call removeMessages with this code to
     * cancel a chart update that has not been delivered yet.
     */
    private static final int  UPDATE_CHART = 1;
    /**
     * Passed as the last argument of the hour request, true for a new view and cleared after the
     * first successful hour load; dayRefresh and monthRefresh do the same for the other two modes.
     */
    private boolean refresh = true;
    private boolean dayRefresh = true;
    private boolean monthRefresh = true;
    /**
     * Format of the date strings sent with each request; the next two formats are used only for
     * x-axis labels built from each record's gather time.
     */
    private static final String TimeFormatBase = "yyyy-MM-dd";
    private static final String TimeFormatBaseDay = "MM-dd";
    private static final String TimeFormatBaseMonth = "yy/MM/dd";
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; msg.obj carries the request path, which tells generateDataLine
     * which mode's layout to build.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_CHART:
                	refreshChart((String) msg.obj);
                	dismissProgress();
                	break;
            }
        }
    };

    private ProgressBar mProgressBar;

    /**
     * Takes the device from MainActivity; all three fetch methods read mDevice.getAddress(), so
     * they depend on this assignment having run with MainActivity as the host.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hostActivity instanceof MainActivity) {
			mDevice = ((MainActivity) hostActivity).getDevice();
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_style2_fragment_layout, null);
        initViews(v);
        initChart();
        // Each newly created view starts every mode with its refresh flag true again, even if an
        // earlier view already loaded that mode.
        refresh = true;
        dayRefresh = true;
        monthRefresh = true;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the chart first; the handler message or the error callback shows it again.
        showProgress();
        // 0 means no network connection
        if (AppUtils.getNetworkType(hostActivity) == 0){
            Toast.makeText(hostActivity, "请连接网络", Toast.LENGTH_SHORT).show();
        }else  if (mHistoryMode.getCheckedRadioButtonId() == R.id.history_month){
			getWeatherMonthDatas();
		}
		else if(mHistoryMode.getCheckedRadioButtonId() == R.id.history_day) {
			getWeatherDayDatas();
		}
		else if (mHistoryMode.getCheckedRadioButtonId() == R.id.history_hour){
			getWeatherDatas();
		}
	}

	private void initViews(View v){
        mHistoryMode = (RadioGroup) v.findViewById(R.id.history_mode_radiogroup);
        mHistoryChart = (LineChart) v.findViewById(R.id.history_chart);

        mProgressBar = (ProgressBar) v.findViewById(R.id.load_progressbar);
        mHistoryMode.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.history_month){
        	showProgress();
        	getWeatherMonthDatas();
        }
        else if(checkedId == R.id.history_day){
        	showProgress();
        	getWeatherDayDatas();
        }
        else if (checkedId == R.id.history_hour){
        	showProgress();
        	getWeatherDatas();
        }
    }

    private void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
        mHistoryChart.setVisibility(View.GONE);
    }

    private void dismissProgress(){
        mProgressBar.setVisibility(View.GONE);
        mHistoryChart.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the two y ranges that generateDataLine clamps to: the left axis runs 0 to 500 for PM2.5
     * and the right axis 0 to 100 for TVOC, each with 10 labels. Vertical scaling and double-tap
     * zoom are turned off.
     */
    private void initChart(){
        mHistoryChart.setDescription("");
        mHistoryChart.setHighlightIndicatorEnabled(false);
		mHistoryChart.getLegend().setPosition(Legend.LegendPosition.LEFT_OF_CHART);
		mHistoryChart.getLegend().setTextColor(hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));
		mHistoryChart.getLegend().setEnabled(false);
		mHistoryChart.setDrawGridBackground(false);
		mHistoryChart.setScaleYEnabled(false);
		mHistoryChart.getPaint(11).setColor(hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));
		mHistoryChart.setNoDataText(hostActivity.getResources().getText(R.string.history_chart_no_datas).toString());
		mHistoryChart.getPaint(7).setColor(Color.WHITE);
		mHistoryChart.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = mHistoryChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(1);
        xAxis.setGridColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
        xAxis.setAxisLineColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
        xAxis.setTextColor(hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));

        YAxis leftAxis = mHistoryChart.getAxisLeft();
        leftAxis.setLabelCount(10);
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
        leftAxis.setAxisLineColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaxValue(500f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setYAxisLegend("PM2.5");
        leftAxis.setTextSize(7f);

        YAxis rightAxis = mHistoryChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(true);
        rightAxis.setTextColor(Color.BLACK);
        // TVOC labels are drawn inside the plot area, on the right side.
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setLabelCount(10);
		rightAxis.setYAxisLegend("TVOC");
		rightAxis.setTextSize(7f);
    }

    /**
     * Replaces the whole data set and replays a 750 ms horizontal animation.
     */
    private void refreshChart(String type){
        mHistoryChart.setData(generateDataLine(type));
        mHistoryChart.animateX(750);
    }

    /**
     * Builds three series of dataLength points, where point i comes from the record that
     * WeatherCompareList.TIME_KEY[i] looks up in mValueLists: 24 points for hour mode, 31 for day
     * and 48 for month. Hour mode uses fixed labels 00h to 23h, while the other two modes take
     * each label from the indoor record's gather time. An exception while building labels returns
     * null, and an unknown type leaves dataLength at 0, which yields three empty series.
     */
    private LineData generateDataLine(String type) {
    	ArrayList<String> xVals = new ArrayList<String>();
    	int dataLength = 0;
        try {
        	
        	if (type.equals(AppServerManager.AIRWASHER_HISTORY_COMPARE_PATH)){
        		dataLength = 24;
        		xVals = getMonths();
        	}
        	else if (type.equals(AppServerManager.AIRWASHER_HISTORY_COMPARE_DAY_PATH)){
        		dataLength = 31;
        		// Labels are read only when indoor data exists; otherwise xVals stays empty for
        		// this mode.
        		if (mValueLists != null && mValueLists.getmIndoorWeather().size() > 0){
            		for (int i=0;i < dataLength;i++){
            			xVals.add(TimeUtils.DateFormat(((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getGATHERTIME(), TimeFormatBaseDay));
                    }
            	}
        	}
        	else if (type.equals(AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH)){
        		dataLength = 48;
        		if (mValueLists != null && mValueLists.getmIndoorWeather().size() > 0){
            		for (int i=0;i < dataLength;i++){
            			xVals.add(TimeUtils.DateFormat(((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getGATHERTIME(), TimeFormatBaseMonth));
                    }
            	}
        	}
        	
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Random r = new Random();
        
        ArrayList<Entry> e1 = new ArrayList<Entry>();
        int val = 0;
        // Indoor PM2.5 is clamped to the left axis maximum, so a value of "620" becomes 500.
        if (mValueLists != null && mValueLists.getmIndoorWeather().size() > 0){
        	for (int i=0;i < dataLength;i++){
        		val = Integer.parseInt(((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getPM25());
        		if (val > 500)
					val = 500;
        		// Only index 0 is replaced when it is zero, becoming 5; later zeros are kept as
        		// they are.
        		if (i == 0 && val == 0){
        			val = 5;
        		}
                e1.add(new Entry(val, i));
            }
        }
        // Plotted on the left axis, the default axis dependency, unlike the TVOC series.
        LineDataSet d1 = new LineDataSet(e1, hostActivity.getResources().getString(R.string.history_style2_indoor_pm25));
        d1.setLineWidth(2.0f);
        d1.setCircleSize(2.5f);
        d1.setDrawCubic(false);
		d1.setDrawValues(false);
        d1.setColor(hostActivity.getResources().getColor(R.color.history_chart_style2_indoor_pm25_color));
        d1.setCircleColor(hostActivity.getResources().getColor(R.color.history_chart_style2_indoor_pm25_color));
        d1.setValueTextColor(Color.WHITE);
		// Formats with at most two decimals, so 12.5 prints as 12.5 and 12.0 prints as 12.
		d1.setValueFormatter(new ValueFormatter() {
			DecimalFormat stringFormat = new DecimalFormat("0.##");

			@Override
			public String getFormattedValue(float value) {
				return stringFormat.format(value);
			}
		});

        ArrayList<Entry> e2 = new ArrayList<Entry>();
        // The outdoor series is drawn only when an x label exists for each of its points.
        if (mValueLists != null && mValueLists.getmOutdoorWeather().size() > 0 && xVals.size() >= dataLength){
        	for (int i=0;i < dataLength;i++){
        		val = Integer.parseInt(((LocalAirPar) mValueLists.getmOutdoorWeather().get(WeatherCompareList.TIME_KEY[i])).getPM25());
        		if (val > 500)
					val = 500;
        		if (i == 0 && val == 0){
        			// A zero first point in the outdoor series becomes 10, where the indoor series
        			// uses 5.
        			val = 10;
        		}
                e2.add(new Entry(val, i));
            }
        }
        LineDataSet d2 = new LineDataSet(e2, hostActivity.getResources().getString(R.string.history_style2_outdoor_pm25));
        d2.setLineWidth(2.0f);
        d2.setCircleSize(2.5f);
        d2.setDrawCubic(false);
		d2.setDrawValues(false);
        d2.setColor(hostActivity.getResources().getColor(R.color.history_chart_style2_outdoor_pm25_color));
        d2.setCircleColor(hostActivity.getResources().getColor(R.color.history_chart_style2_outdoor_pm25_color));
        d2.setValueTextColor(Color.WHITE);

        d2.setValueFormatter(new ValueFormatter() {
			DecimalFormat stringFormat = new DecimalFormat("0.##");

			@Override
			public String getFormattedValue(float value) {
				return stringFormat.format(value);
			}
		});

		// Indoor TVOC is clamped at the right axis maximum of 100, and a zero first point becomes
		// 3; for example, the raw values "0" and "150" give points 3 and 100.
		ArrayList<Entry> e3 = new ArrayList<Entry>();
		if (mValueLists != null && mValueLists.getmIndoorWeather().size() > 0){
			for (int i=0;i < dataLength;i++){

				val = Integer.parseInt(((LocalAirPar) mValueLists.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i])).getTVOC());
				if (val > 100)
					val = 100;
				if (i == 0 && val == 0){
					val = 3;
				}
				e3.add(new Entry(val, i));
			}
		}

        LineDataSet d3 = new LineDataSet(e3, hostActivity.getResources().getString(R.string.history_style2_indoor_tvoc));
        d3.setLineWidth(2.0f);
        d3.setCircleSize(2.5f);
        d3.setDrawCubic(false);
		d3.setDrawValues(false);
        d3.setColor(hostActivity.getResources().getColor(R.color.history_chart_style2_indoor_tvoc_color));
        d3.setCircleColor(hostActivity.getResources().getColor(R.color.history_chart_style2_indoor_tvoc_color));
        d3.setValueTextColor(Color.WHITE);
		// Plotted against the right axis, so the 0 to 100 TVOC scale applies instead of the PM2.5
		// scale.
		d3.setAxisDependency(YAxis.AxisDependency.RIGHT);
		d3.setValueFormatter(new ValueFormatter() {
			DecimalFormat stringFormat = new DecimalFormat("0.##");

			@Override
			public String getFormattedValue(float value) {
				return stringFormat.format(value);
			}
		});

        // The order here sets the data set indices: 0 is indoor PM2.5, 1 is outdoor PM2.5 and 2 is
        // indoor TVOC.
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(d1);
        sets.add(d2);
        sets.add(d3);

        // Each entry's x index i refers to position i in xVals.
        LineData cd = new LineData(xVals, sets);
        return cd;
    }

    /**
     * Returns the 24 hour labels used by hour mode, one for each hourly point.
     */
    private ArrayList<String> getMonths() {
        ArrayList<String> m = new ArrayList<String>();
        m.add("00h");
        m.add("01h");
        m.add("02h");
        m.add("03h");
        m.add("04h");
        m.add("05h");
        m.add("06h");
        m.add("07h");
        m.add("08h");
        m.add("09h");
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
     * Requests hourly comparison data for the device address and the configured city_id, with a
     * single date from TimeUtils.getLastDays(0, ...) and the hour refresh flag.
     */
    private void getWeatherDatas(){
    	AppServerManager server = AppServerManager.getInstance((AppApplication)hostActivity.getApplication());
    	server.getHistoryCompareWeatherInfo(new AppServerManager.PostDataCallback() {
 			@Override
 			public void PostDataSucc(Object datas) {
 				WeatherCompareList list = (WeatherCompareList) datas;
 				// If the checked mode is no longer hour, the result is neither stored nor drawn.
 				if (mHistoryMode.getCheckedRadioButtonId() != R.id.history_hour) return;
 				// Removes any pending update before posting the new one, so a queued build from an
 				// earlier result never runs after this one.
 				mhandler.removeMessages(UPDATE_CHART);
 				mValueLists = list;
 				Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0, AppServerManager.AIRWASHER_HISTORY_COMPARE_PATH);
				mhandler.sendMessageDelayed(message, 100);
				// Cleared only on success, so after an error the next hour request still sends
				// true.
				refresh = false;
 			}

 			@Override
 			public void PostDataError(Object result) {
				// On failure the chart is shown again with whatever data it already had, and
				// mValueLists is left unchanged.
				dismissProgress();
				Toast.makeText(hostActivity, R.string.city_province_load_err, Toast.LENGTH_SHORT).show();
 			}
 		}, mDevice.getAddress(),
 		AppConfig.getInstance(hostActivity).getConfig("city_id"), 
 		TimeUtils.getLastDays(0, TimeFormatBase), refresh);
    }
    
    /**
     * Day mode uses the advanced request with the day path and start and end dates from
     * getLastDays(31, ...) and getLastDays(0, ...), both formatted as yyyy-MM-dd; the same path is
     * sent as the handler message's type.
     */
    private void getWeatherDayDatas(){
    	AppServerManager server = AppServerManager.getInstance((AppApplication)hostActivity.getApplication());
    	server.getHistoryCompareWeatherAdvancedInfo(new AppServerManager.PostDataCallback() {
 			@Override
 			public void PostDataSucc(Object datas) {
 				WeatherCompareList list = (WeatherCompareList) datas;
 				if (mHistoryMode.getCheckedRadioButtonId() != R.id.history_day) return;
 				mhandler.removeMessages(UPDATE_CHART);
 				mValueLists = list;
 				Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0, AppServerManager.AIRWASHER_HISTORY_COMPARE_DAY_PATH);
				mhandler.sendMessageDelayed(message, 100);
				dayRefresh = false;
 			}

 			@Override
 			public void PostDataError(Object result) {
				dismissProgress();
				Toast.makeText(hostActivity, R.string.city_province_load_err, Toast.LENGTH_SHORT).show();
 			}
 		}, AppServerManager.AIRWASHER_HISTORY_COMPARE_DAY_PATH,
 		mDevice.getAddress(),
 		AppConfig.getInstance(hostActivity).getConfig("city_id"), 
 		TimeUtils.getLastDays(31, TimeFormatBase), 
 		TimeUtils.getLastDays(0, TimeFormatBase), dayRefresh);
    }
    
    /**
     * Works like day mode but uses the month path, a start date from getLastDays(336, ...) and
     * monthRefresh; the chart then reads 48 records.
     */
    private void getWeatherMonthDatas(){
    	AppServerManager server = AppServerManager.getInstance((AppApplication)hostActivity.getApplication());
    	server.getHistoryCompareWeatherAdvancedInfo(new AppServerManager.PostDataCallback() {
 			@Override
 			public void PostDataSucc(Object datas) {
 				WeatherCompareList list = (WeatherCompareList) datas;
 				if (mHistoryMode.getCheckedRadioButtonId() != R.id.history_month) return;
 				mhandler.removeMessages(UPDATE_CHART);
 				mValueLists = list;
 				Message message = mhandler.obtainMessage(UPDATE_CHART, 0, 0, AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH);
				mhandler.sendMessageDelayed(message, 100);
				monthRefresh = false;
 			}

 			@Override
 			public void PostDataError(Object result) {
				dismissProgress();
				Toast.makeText(hostActivity, R.string.city_province_load_err, Toast.LENGTH_SHORT).show();
 			}
 		}, AppServerManager.AIRWASHER_HISTORY_COMPARE_MONTH_PATH,
 		mDevice.getAddress(),
 		AppConfig.getInstance(hostActivity).getConfig("city_id"), 
 		TimeUtils.getLastDays(336, TimeFormatBase), 
 		TimeUtils.getLastDays(0, TimeFormatBase), monthRefresh);
    }
}
