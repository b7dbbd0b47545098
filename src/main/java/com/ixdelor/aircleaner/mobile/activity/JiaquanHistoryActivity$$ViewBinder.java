/*
 * Fills the view fields of a JiaquanHistoryActivity from a layout source and clears them again.
 * bind looks each view up by resource id through the ButterKnife finder, whose required lookup
 * takes a field description for its error text, and stores it in the matching field. unbind sets
 * the same seven fields to null, so the two methods must be kept in step when a field is added.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class JiaquanHistoryActivity$$ViewBinder<T extends JiaquanHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.layoutLoading = view;

    view = finder.findRequiredView(source, R.id.list_jiaquan, "field 'listJiaQuanHistory'");
    // castView turns the plain View into the field's ListView type; the title field below gets the
    // same treatment as a LinearLayout, while the other fields stay plain View.
    target.listJiaQuanHistory = finder.castView(view, R.id.list_jiaquan, "field 'listJiaQuanHistory'");

    view = finder.findRequiredView(source, R.id.layout_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = view;

    view = finder.findRequiredView(source, R.id.layout_no_net, "field 'viewNoNet'");
    target.viewNoNet = view;

    view = finder.findRequiredView(source, R.id.layout_no_data, "field 'viewNoData'");
    target.viewNoData = view;

    view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");

    view = finder.findRequiredView(source, R.id.view_underline, "field 'viewUnderline'");
    target.viewUnderline = view;
  }

  @Override public void unbind(T target) {
    target.layoutLoading = null;
    target.listJiaQuanHistory = null;
    target.viewLoadFail = null;
    target.viewNoNet = null;
    target.viewNoData = null;
    target.layoutTitle = null;
    target.viewUnderline = null;
  }
}
