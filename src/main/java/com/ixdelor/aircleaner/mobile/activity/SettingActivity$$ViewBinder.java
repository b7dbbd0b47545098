/*
 * Connects the settings screen's list field to the list view in the given source on bind, and
 * clears that field on unbind so the activity no longer holds the view.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
