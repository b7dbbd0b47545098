package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is only used to name the field if the required view cannot be
    // found.
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tv_copyright, "field 'tvCopyright'");
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the activity holding the view after unbinding.
    target.tvCopyright = null;
  }
}
