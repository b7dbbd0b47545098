/*
 * Connects the views of a HistoryFragment's layout to its seven widget fields and later clears
 * them. bind looks up each id in the source through the Finder, which throws when a required view
 * is absent, then casts the view to the field's type and stores it. unbind nulls the same fields,
 * so no view is used after it runs.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdelor.aircleaner.mobile.R;

/**
 * ButterKnife.bind in HistoryFragment.onCreateView calls bind, and ButterKnife.unbind in
 * onDestroyView calls unbind.
 */
public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name only shapes the error text when the id is missing or the cast does not
    // match the field's type.
    view = finder.findRequiredView(source, R.id.text_text_title, "field 'textTextTitle'");
    target.textTextTitle = finder.castView(view, R.id.text_text_title, "field 'textTextTitle'");
    view = finder.findRequiredView(source, R.id.text_pm25_in_lab, "field 'textPm25InLab'");
    target.textPm25InLab = finder.castView(view, R.id.text_pm25_in_lab, "field 'textPm25InLab'");
    view = finder.findRequiredView(source, R.id.text_pm25_out_lab, "field 'textPm25OutLab'");
    target.textPm25OutLab = finder.castView(view, R.id.text_pm25_out_lab, "field 'textPm25OutLab'");
    view = finder.findRequiredView(source, R.id.chart_pm25, "field 'chartPm25'");
    target.chartPm25 = finder.castView(view, R.id.chart_pm25, "field 'chartPm25'");
    view = finder.findRequiredView(source, R.id.pb_pm25, "field 'pbPm25'");
    target.pbPm25 = finder.castView(view, R.id.pb_pm25, "field 'pbPm25'");
    view = finder.findRequiredView(source, R.id.chart_tvoc, "field 'chartTvoc'");
    target.chartTvoc = finder.castView(view, R.id.chart_tvoc, "field 'chartTvoc'");
    view = finder.findRequiredView(source, R.id.pb_tvoc, "field 'pbTvoc'");
    target.pbTvoc = finder.castView(view, R.id.pb_tvoc, "field 'pbTvoc'");
  }

  /**
   * Clearing pbPm25 here is what the fragment's error callbacks test, so they skip view changes
   * once the view is gone.
   */
  @Override public void unbind(T target) {
    target.textTextTitle = null;
    target.textPm25InLab = null;
    target.textPm25OutLab = null;
    target.chartPm25 = null;
    target.pbPm25 = null;
    target.chartTvoc = null;
    target.pbTvoc = null;
  }
}
