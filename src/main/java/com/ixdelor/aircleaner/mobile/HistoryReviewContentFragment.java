/*
 * Shows one day's hourly PM2.5 readings for one device as an indoor and an outdoor line chart,
 * along with the highest and lowest reading of each series. The day string and the device come in
 * through the arguments Bundle and are read back in onCreateView. Each onResume hides the chart
 * behind a progress bar and asks AppServerManager for the comparison data. On success the result
 * is stored in mValueLists and the four text views are filled. Both success and error post
 * UPDATE_CHART to mhandler after 100 ms. The handler then builds the chart from whatever
 * mValueLists holds and swaps the progress bar for the chart.
 */
package com.ixdelor.aircleaner.mobile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HistoryReviewContentFragment extends BaseFragment
{
	/**
	 * Set from the arguments in onCreateView; its address identifies the device in the server
	 * request.
	 */
	private Device mDevice;
	/**
	 * Day string read from the arguments in onCreateView and passed unchanged to the server
	 * request.
	 */
	private String mTime;
	private LineChart mHistoryChart;
	private ProgressBar mProgressBar;
	
	/**
	 * The only message code mhandler acts on; any other code is ignored.
	 */
	private static final int UPDATE_CHART = 1;
	
	/**
	 * The time and device are kept in the arguments Bundle, so a fragment the system recreates
	 * still has them.
	 */
	public static HistoryReviewContentFragment newInstance(String time, Device device)
	{
		HistoryReviewContentFragment fragment = new HistoryReviewContentFragment();
		Bundle args = new Bundle();
		args.putString("time", time);
		args.putSerializable("device", device);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The arguments are read here, not once at creation, so they are applied again each time
		// the view is recreated.
		setTime(getArguments().getString("time"));
		setDevice((Device) getArguments().getSerializable("device"));
		View view = inflater.inflate(R.layout.history_content_fragment_layout,null);
		mHistoryChart = (LineChart) view.findViewById(R.id.history_chart);
		mProgressBar = (ProgressBar) view.findViewById(R.id.load_progressbar);
		// These four fields are declared at the end of the class and are written only by
		// calculateValues.
		mIndoorBest = (TextView) view.findViewById(R.id.indoor_best);
		mIndoorWorst = (TextView) view.findViewById(R.id.indoor_worst);
		mOutdoorBest = (TextView) view.findViewById(R.id.outdoor_best);
		mOutdoorWorst = (TextView) view.findViewById(R.id.outdoor_worst);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning to the fragment shows the progress bar again and
		// repeats the request.
		showProgress();
		getWeatherDatas();
	}

	private void setTime(String time)
	{
		mTime = time;
	}
	
	private void setDevice(Device device)
	{
		mDevice = device;
	}
	
	/**
	 * Called only from mhandler after a request has finished. It both styles the chart and
	 * replaces its data, so mValueLists must already be set for the readings to appear.
	 */
	private void initChart()
	{
		mHistoryChart.setDescription(hostActivity.getResources().getText(R.string.history_chart_des).toString());
		// disable highlight indicator (the lines that indicate the
		// highlighted Entry)
		mHistoryChart.setHighlightIndicatorEnabled(false);
		Legend l = mHistoryChart.getLegend();
		// modify the legend ...
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setTextColor(hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));
		mHistoryChart.setDrawGridBackground(false);
		mHistoryChart.getPaint(Chart.PAINT_DESCRIPTION).setColor(
				hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));
		mHistoryChart.setNoDataText(hostActivity.getResources().getText(R.string.history_chart_no_datas).toString());
		// The info paint draws the no-data text set just above.
		mHistoryChart.getPaint(Chart.PAINT_INFO).setColor(Color.WHITE);
		XAxis xAxis = mHistoryChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setGridColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
		xAxis.setAxisLineColor(hostActivity.getResources().getColor(R.color.history_chart_gird_color));
		xAxis.setTextColor(hostActivity.getResources().getColor(R.color.history_chart_xaxis_color));
		
		// Both Y axes are turned off, so no axis shows values; readings appear only through each
		// data set's value labels.
		YAxis leftAxis = mHistoryChart.getAxisLeft();
		leftAxis.setLabelCount(5);
		leftAxis.setEnabled(false);

		YAxis rightAxis = mHistoryChart.getAxisRight();
		rightAxis.setLabelCount(5);
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false);
		
		mHistoryChart.setData(generateDataLine(0));

		// Reveals the lines along the X axis over 750 ms.
		mHistoryChart.animateX(750);
	}
	
	/**
	 * generates the indoor and outdoor PM2.5 data sets (24 hourly values each)
	 */
	private LineData generateDataLine(int cnt) {
		/**
		 * 构建室内空气的颗粒物图标数据
		 */
		ArrayList<Entry> e1 = new ArrayList<Entry>();
		if (mValueLists != null && mValueLists.getmIndoorWeather().size() > 0) {
			// TIME_KEY[i] picks the reading for hour slot i, and its PM25 string is parsed to an
			// int. For example, a reading of "37" at i = 5 becomes the point x = 5, y = 37. A null
			// or empty map skips this loop and leaves the series empty rather than filled with
			// zeros.
			for (int i = 0; i < 24; i++) {
				e1.add(new Entry(Integer.parseInt(((LocalAirPar) mValueLists
						.getmIndoorWeather().get(WeatherCompareList.TIME_KEY[i]))
						.getPM25()), i));
			}
		}
		LineDataSet d1 = new LineDataSet(e1, hostActivity.getResources()
				.getString(R.string.history_chart_indoor));
		d1.setLineWidth(2.5f);
		d1.setCircleSize(5f);
		d1.setDrawCubic(true);
		d1.setColor(hostActivity.getResources().getColor(
				R.color.history_chart_indoor_color));
		d1.setCircleColor(hostActivity.getResources().getColor(
				R.color.history_chart_circle_color));
		d1.setDrawValues(true);
		d1.setValueTextColor(Color.WHITE);
		// The pattern 0.## drops trailing zeros, so 37.0 prints as 37 and 12.5 prints as 12.5; the
		// integer readings therefore show without decimals.
		d1.setValueFormatter(new ValueFormatter() {
			DecimalFormat stringFormat = new DecimalFormat("0.##");

			@Override
			public String getFormattedValue(float value) {
				return stringFormat.format(value);
			}

		});

		/**
		 * 构建室外空气的颗粒物图标数据
		 */
		ArrayList<Entry> e2 = new ArrayList<Entry>();
		// Built the same way as the indoor series but from the outdoor map, so both series share
		// the same 24 x indexes.
		if (mValueLists != null && mValueLists.getmOutdoorWeather().size() > 0) {
			for (int i = 0; i < 24; i++) {
				e2.add(new Entry(Integer.parseInt(((LocalAirPar) mValueLists
						.getmOutdoorWeather()
						.get(WeatherCompareList.TIME_KEY[i]))
						.getPM25()), i));
			}
		}
		LineDataSet d2 = new LineDataSet(e2, hostActivity.getResources()
				.getString(R.string.history_chart_outdoor));
		d2.setLineWidth(2.5f);
		d2.setCircleSize(5f);
		d2.setDrawCubic(true);
		d2.setColor(hostActivity.getResources().getColor(
				R.color.history_chart_outdoor_color));
		d2.setCircleColor(hostActivity.getResources().getColor(
				R.color.history_chart_circle_color));
		d2.setDrawValues(true);
		d2.setValueTextColor(Color.WHITE);
		d2.setValueFormatter(new ValueFormatter() {
			DecimalFormat stringFormat = new DecimalFormat("0.##");

			@Override
			public String getFormattedValue(float value) {
				return stringFormat.format(value);
			}

		});

		// add the dataSet
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		sets.add(d2);
		// The 24 labels from getMonths supply the x values. The indoor set is added first, then
		// the outdoor set.
		LineData cd = new LineData(getMonths(), sets);
		return cd;
	}
	
	 /**
	  * Returns the 24 hourly X-axis labels, 00h through 23h; the label at position i marks the
	  * entries built at index i.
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
	 * After either of these two methods, exactly one of the progress bar and the chart is visible.
	 */
	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHistoryChart.setVisibility(View.GONE);
	}

	private void dismissProgress() {
		mProgressBar.setVisibility(View.GONE);
		mHistoryChart.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The request carries the device address, the city_id stored in AppConfig, mTime and a true
	 * flag. The success result is cast to WeatherCompareList.
	 */
	private void getWeatherDatas() {
		AppServerManager server = AppServerManager
				.getInstance((AppApplication) hostActivity.getApplication());
		server.getHistoryCompareWeatherInfo(
				new AppServerManager.PostDataCallback() {

					@Override
					public void PostDataSucc(Object datas) {
						WeatherCompareList list = (WeatherCompareList) datas;
						mValueLists = list;
						calculateValues();
						// Success and error both post this same delayed message, so either outcome
						// ends with the chart built and the progress bar dismissed.
						mhandler.sendEmptyMessageDelayed(UPDATE_CHART, 100);
					}

					@Override
					public void PostDataError(Object result) {
						// mValueLists is left unchanged, so the chart shows the previous result,
						// or empty series if no result has arrived yet.
						mhandler.sendEmptyMessageDelayed(UPDATE_CHART, 100);
					}

				}, mDevice.getAddress(),
				AppConfig.getInstance(hostActivity).getConfig("city_id"),
				mTime, true);
	}
	
	/**
	 * The loops keep the largest PM2.5 reading in the Best variables and the smallest in the Worst
	 * variables. For example, readings 30, 12 and 55 give best 55 and worst 12.
	 */
	private void calculateValues() {
		if (mValueLists != null) {
			int indoorBest = 0;
			int indoorWorst = 0;
			// Both extremes start from the TIME_KEY[0] value, or from 0 when the map lacks that key.
			// An empty map leaves both at 0.
			LocalAirPar indoorFirst = (LocalAirPar) mValueLists.getmIndoorWeather()
					.get(WeatherCompareList.TIME_KEY[0]);
			indoorWorst = indoorFirst == null ? 0 : Integer.parseInt(indoorFirst.getPM25());
			indoorBest = indoorWorst;
			// Every key in the map is checked, not only the 24 TIME_KEY slots.
			for (String time : mValueLists.getmIndoorWeather().keySet()) {
				if (indoorBest < Integer.parseInt(((LocalAirPar) mValueLists
						.getmIndoorWeather().get(time)).getPM25())) {
					indoorBest = Integer.parseInt(((LocalAirPar) mValueLists
							.getmIndoorWeather().get(time)).getPM25());
				}
				if (indoorWorst > Integer.parseInt(((LocalAirPar) mValueLists
						.getmIndoorWeather().get(time)).getPM25())) {
					indoorWorst = Integer.parseInt(((LocalAirPar) mValueLists
							.getmIndoorWeather().get(time)).getPM25());
				}
			}
			
			// The outdoor extremes are found the same way, from the outdoor map.
			int outdoorBest = 0;
			int outdoorWorst = 0;
			LocalAirPar outdoorFirst = (LocalAirPar) mValueLists.getmOutdoorWeather()
					.get(WeatherCompareList.TIME_KEY[0]);
			outdoorWorst = outdoorFirst == null ? 0 : Integer.parseInt(outdoorFirst.getPM25());
			outdoorBest = outdoorWorst;
			for (String time : mValueLists.getmOutdoorWeather().keySet()) {
				if (outdoorBest < Integer.parseInt(((LocalAirPar) mValueLists
						.getmOutdoorWeather().get(time)).getPM25())) {
					outdoorBest = Integer.parseInt(((LocalAirPar) mValueLists
							.getmOutdoorWeather().get(time)).getPM25());
				}
				if (outdoorWorst > Integer.parseInt(((LocalAirPar) mValueLists
						.getmOutdoorWeather().get(time)).getPM25())) {
					outdoorWorst = Integer.parseInt(((LocalAirPar) mValueLists
							.getmOutdoorWeather().get(time)).getPM25());
				}
			}
			
			// Writes the results as plain integer text. This runs inside the success callback,
			// before the chart message is posted.
			mIndoorBest.setText(indoorBest + "");
			mIndoorWorst.setText(indoorWorst + "");
			mOutdoorBest.setText(outdoorBest + "");
			mOutdoorWorst.setText(outdoorWorst + "");
		} 
	}
	
	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the fragment. UPDATE_CHART builds the chart and then reveals it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHART:
				initChart();
				dismissProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the latest server result. It stays null until the first successful request and is read
	 * by calculateValues and generateDataLine.
	 */
	private WeatherCompareList mValueLists;
	private TextView mIndoorBest;
	private TextView mIndoorWorst;
	private TextView mOutdoorBest;
	private TextView mOutdoorWorst;
}
