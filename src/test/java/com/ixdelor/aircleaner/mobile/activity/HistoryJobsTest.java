/*
 * Checks the history screen's three chart pages (hour, day and month) against means computed from
 * the test server's readings for device SN_T32, and checks that deleting history empties them.
 * openHistory must run first because it sets the history field that view, chart and dot read.
 * chart waits for each page's data to load and become visible. avg recomputes the server's rounded
 * mean over a half-open time range, and day gives local midnights, so every expected value is
 * derived from the same readings map the server holds.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.AppCacheInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TreeMap;

public class HistoryJobsTest extends AppTestBase {

    /**
     * Set by openHistory and null until then; the helpers below all depend on it.
     */
    private HistoryActivity history;

    /** Opens the history screen from the menu once the current device and city are known. */
    private HistoryActivity openHistory() throws Exception {
        saveLoggedInUser();
        MainActivity main = (MainActivity) startApp();
        // The current device and the local city must both be cached before the history menu item
        // opens the screen.
        waitFor("device and city", () -> AppCacheInfo.getInstance().getmCurrDevice() != null
                && AppCacheInfo.getInstance().getmCurrLocalCity() != null);
        assertEquals(SN_T32, AppCacheInfo.getInstance().getmCurrDevice().getAddress());
        click(main, R.id.text_history);
        return history = next(main);
    }

    private LineChart view(int page, int chartId) {
        // getItem returns the pager's fragment for that page, and that fragment's view holds the
        // two charts.
        return ((HistoryActivity.MyViewPagerAdapter) history.viewPager.getAdapter()).getItem(page).getView().findViewById(chartId);
    }

    /** The data of chart chartId on page (0 hour, 1 day, 2 month) once the page has loaded. */
    private LineData chart(int page, int chartId) throws Exception {
        LineChart c = view(page, chartId);
        waitFor("chart of page " + page, () -> {
            idle(100);
            return c.getData() != null && c.getVisibility() == View.VISIBLE;
        });
        return c.getData();
    }

    private int dot(int id) {
        // Reports which drawable resource the page dot was created from, which tells a selected
        // dot from a normal one.
        return shadowOf(((ImageView) history.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static float val(LineData d, int set, int i) {
        // set picks data set 0 or 1 of the chart data, and i picks the entry within it.
        return d.getDataSets().get(set).getEntryForIndex(i).getVal();
    }

    /** The server's rounded mean of reading field f (0 PM2.5, 1 TVOC) over [from, to). */
    private long avg(long from, long to, int f) {
        // readings is keyed by time, so subMap(from, to) selects the range [from, to); each value
        // keeps PM2.5 in slot 0 and TVOC in slot 1.
        TreeMap<Long, int[]> r = server.getDevices().get(SN_T32).readings;
        double s = 0;
        for (int[] x : r.subMap(from, to).values()) s += x[f];
        // An empty range gives 0; otherwise the mean is rounded half up, so readings 10 and 11
        // give 10.5 and then 11.
        return r.subMap(from, to).isEmpty() ? 0 : Math.round(s / r.subMap(from, to).size());
    }

    private static long day(int daysAgo) {
        // Returns local midnight daysAgo days before today. Adding to DAY_OF_MONTH keeps the time
        // at midnight across month ends, so day(1) to day(0) spans exactly yesterday.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis();
    }

    @Test
    public void chartsShowServerAveragesByHourDayMonth() throws Exception {
        openHistory();
        long h = 3600000L, today = day(0);
        LineData pm = chart(0, R.id.chart_pm25), tvoc = chart(0, R.id.chart_tvoc);
        // Page 0 has 24 hourly entries in data set 1. Entry 0 is today's first hour, with PM2.5 in
        // set 1 of the pm chart and TVOC in set 0 of the tvoc chart.
        assertEquals(24, pm.getDataSets().get(1).getEntryCount());
        assertEquals(avg(today, today + h, 0), (long) val(pm, 1, 0));
        assertEquals(avg(today, today + h, 1), (long) val(tvoc, 0, 0));
        assertTrue(val(pm, 0, 0) > 0);

        // The help button toggles the scale image img_biaochi on and then off; the first dot
        // starts out selected.
        click(history, R.id.btn_help);
        assertEquals(View.VISIBLE, history.findViewById(R.id.img_biaochi).getVisibility());
        click(history, R.id.btn_help);
        assertEquals(View.GONE, history.findViewById(R.id.img_biaochi).getVisibility());
        assertEquals(R.drawable.dot_light_selected, dot(R.id.image_dot1));
        // Switching pages moves the selected dot from the first to the second.
        history.viewPager.setCurrentItem(1);
        assertEquals(R.drawable.dot_light_selected, dot(R.id.image_dot2));
        assertEquals(R.drawable.dot_light_nomal, dot(R.id.image_dot1));
        pm = chart(1, R.id.chart_pm25);
        tvoc = chart(1, R.id.chart_tvoc);
        // The day page has six entries for the six full days before today, oldest first: entry 0
        // is six days ago and entry 5 is yesterday.
        assertEquals(6, pm.getDataSets().get(1).getEntryCount());
        assertEquals(avg(day(6), day(5), 0), (long) val(pm, 1, 0));
        assertEquals(avg(day(1), day(0), 1), (long) val(tvoc, 0, 5));

        history.viewPager.setCurrentItem(2);
        pm = chart(2, R.id.chart_pm25);
        tvoc = chart(2, R.id.chart_tvoc);
        // For the month page, the test starts a year back, moves to the 1st of that month and adds
        // six months; entry 0 covers that month, out of six entries in all.
        Calendar m = Calendar.getInstance();
        m.setTimeInMillis(day(365));
        m.set(Calendar.DAY_OF_MONTH, 1);
        m.add(Calendar.MONTH, 6);
        long from = m.getTimeInMillis();
        m.add(Calendar.MONTH, 1);
        assertEquals(6, pm.getDataSets().get(1).getEntryCount());
        assertEquals(avg(from, m.getTimeInMillis(), 0), (long) val(pm, 1, 0));
        assertEquals(avg(from, m.getTimeInMillis(), 1), (long) val(tvoc, 0, 0));
    }

    @Test
    public void deleteDropsReadingsAndPagesReloadEmpty() throws Exception {
        openHistory();
        // A positive first reading shows there is data to delete.
        assertTrue(val(chart(0, R.id.chart_pm25), 1, 0) > 0);
        // The action bar's right image asks for confirmation; the dialog's left button confirms,
        // after which the server's readings for SN_T32 become empty.
        click(history, R.id.action_bar_image_right);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_left).performClick();
        waitFor("readings dropped", () -> server.getDevices().get(SN_T32).readings.isEmpty());
        // Pages 0 and 2 must reload after the delete and show their chart with a zero first entry
        // in data set 1.
        for (int page : new int[]{0, 2}) {
            history.viewPager.setCurrentItem(page);
            waitFor("empty page " + page, () -> {
                idle(100);
                LineChart c = view(page, R.id.chart_pm25);
                return c.getVisibility() == View.VISIBLE && c.getData() != null && val(c.getData(), 1, 0) == 0;
            });
        }
    }
}
