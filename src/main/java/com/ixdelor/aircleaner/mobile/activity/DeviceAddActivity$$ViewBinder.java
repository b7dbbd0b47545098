/*
 * Looks up tip_text, pin_et and bind_button in the source view and stores each in the matching
 * DeviceAddActivity field, failing with the quoted field name when a required view is absent.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceAddActivity$$ViewBinder<T extends DeviceAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_text, "field 'mTipText'");
    target.mTipText = finder.castView(view, R.id.tip_text, "field 'mTipText'");
    view = finder.findRequiredView(source, R.id.pin_et, "field 'mPinEt'");
    target.mPinEt = finder.castView(view, R.id.pin_et, "field 'mPinEt'");
    view = finder.findRequiredView(source, R.id.bind_button, "field 'mBindButton'");
    target.mBindButton = finder.castView(view, R.id.bind_button, "field 'mBindButton'");
  }

  /**
   * Clears all three view references so the activity stops holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTipText = null;
    target.mPinEt = null;
    target.mBindButton = null;
  }
}
