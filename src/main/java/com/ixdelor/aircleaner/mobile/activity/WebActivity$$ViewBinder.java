/*
 * ButterKnife view binder for WebActivity: bind looks up the web view and progress bar by id in
 * source and assigns them to the target's fields, and findRequiredView fails when either id is
 * absent from the layout.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
    target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
    view = finder.findRequiredView(source, R.id.pb_web, "field 'pbWeb'");
    target.pbWeb = finder.castView(view, R.id.pb_web, "field 'pbWeb'");
  }

  /**
   * Clears both view references on the target.
   */
  @Override public void unbind(T target) {
    target.wvContent = null;
    target.pbWeb = null;
  }
}
