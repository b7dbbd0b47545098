/*
 * Connects the feedback screen's two tab labels, its input box and its submit button to the
 * matching views in the given source on bind. Each lookup passes the field name so that a missing
 * view can be reported by name. Unbind clears all four fields.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class SettingFeedBackActivity$$ViewBinder<T extends SettingFeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_tab1, "field 'textTab1'");
    target.textTab1 = finder.castView(view, R.id.text_tab1, "field 'textTab1'");
    view = finder.findRequiredView(source, R.id.text_tab2, "field 'textTab2'");
    target.textTab2 = finder.castView(view, R.id.text_tab2, "field 'textTab2'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
  }

  /**
   * Drops every view reference so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.textTab1 = null;
    target.textTab2 = null;
    target.edit = null;
    target.btnSubmit = null;
  }
}
