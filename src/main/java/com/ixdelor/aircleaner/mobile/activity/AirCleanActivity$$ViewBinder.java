/*
 * Connects AirCleanActivity's five TextView fields to the views with the matching ids, and lets
 * them go again. bind asks the finder for each id in the source, where a missing view is an error
 * because the lookup is the required kind, then casts it into the target's field. unbind sets the
 * same five fields to null, so the activity stops holding the views.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public  class AirCleanActivity$$ViewBinder<T extends AirCleanActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      // The last argument names the field and is used only in the finder's error report if the
      // view is missing or of the wrong type.
      view = finder.findRequiredView(source, R.id.text_total_value, "field 'textTotalValue'");
      target.textTotalValue = finder.castView(view, R.id.text_total_value, "field 'textTotalValue'");
      view = finder.findRequiredView(source, R.id.text_week_value, "field 'textWeekValue'");
      target.textWeekValue = finder.castView(view, R.id.text_week_value, "field 'textWeekValue'");
      view = finder.findRequiredView(source, R.id.text_month_value, "field 'textMonthValue'");
      target.textMonthValue = finder.castView(view, R.id.text_month_value, "field 'textMonthValue'");
      view = finder.findRequiredView(source, R.id.text_year_value, "field 'textYearValue'");
      target.textYearValue = finder.castView(view, R.id.text_year_value, "field 'textYearValue'");
      view = finder.findRequiredView(source, R.id.text_total_unit, "field 'textTotalUnit'");
      target.textTotalUnit = finder.castView(view, R.id.text_total_unit, "field 'textTotalUnit'");
    }

    /**
     * Must mirror bind: every field assigned there is cleared here.
     */
    @Override public void unbind(T target) {
      target.textTotalValue = null;
      target.textWeekValue = null;
      target.textMonthValue = null;
      target.textYearValue = null;
      target.textTotalUnit = null;
    }
  }
