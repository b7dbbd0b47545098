/*
 * Looks up the required list view in the layout, casts it and assigns it to the activity's list
 * field on bind, then clears that field on unbind; the lookup fails on bind if the view is
 * missing.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class TimerListActivity$$ViewBinder<T extends TimerListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
