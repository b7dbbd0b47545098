/*
 * Connects a HepaShopActivity to its layout: bind looks up the web view and progress bar by id and
 * stores them in the activity's fields, and unbind clears both fields.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class HepaShopActivity$$ViewBinder<T extends com.ixdelor.aircleaner.mobile.activity.HepaShopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id, so the layout must contain
    // both wv_content and pb_web.
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
    target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
    view = finder.findRequiredView(source, R.id.pb_web, "field 'pbWeb'");
    target.pbWeb = finder.castView(view, R.id.pb_web, "field 'pbWeb'");
  }

  @Override public void unbind(T target) {
    target.wvContent = null;
    target.pbWeb = null;
  }
}
