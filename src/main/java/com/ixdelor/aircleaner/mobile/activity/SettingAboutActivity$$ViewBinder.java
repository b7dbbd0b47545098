/*
 * Connects SettingAboutActivity's three text views to its fields. bind looks up each required id
 * through the Finder, casts the view to TextView and stores it on the target, and unbind sets the
 * three fields back to null. No click listeners are attached here.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class SettingAboutActivity$$ViewBinder<T extends SettingAboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the field description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_content1, "field 'textContent1'");
    target.textContent1 = (TextView) finder.castView(view, R.id.text_content1, "field 'textContent1'");
    view = finder.findRequiredView(source, R.id.text_content2, "field 'textContent2'");
    target.textContent2 = (TextView) finder.castView(view, R.id.text_content2, "field 'textContent2'");
    view = finder.findRequiredView(source, R.id.text_bottom, "field 'textBottom'");
    target.textBottom = (TextView) finder.castView(view, R.id.text_bottom, "field 'textBottom'");
  }

  @Override public void unbind(T target) {
    target.textContent1 = null;
    target.textContent2 = null;
    target.textBottom = null;
  }
}
