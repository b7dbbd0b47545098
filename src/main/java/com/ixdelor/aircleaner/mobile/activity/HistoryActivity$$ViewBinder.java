/*
 * Connects a HistoryActivity to its layout: bind finds the page view, the three page dots, the
 * scale image and the help button by id and casts each into the matching activity field, and
 * unbind sets all six fields back to null.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.CustomViewPager;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the layout must contain all six ids; a missing one makes binding
    // fail instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.image_dot1, "field 'imageDot1'");
    target.imageDot1 = finder.castView(view, R.id.image_dot1, "field 'imageDot1'");
    view = finder.findRequiredView(source, R.id.image_dot2, "field 'imageDot2'");
    target.imageDot2 = finder.castView(view, R.id.image_dot2, "field 'imageDot2'");
    view = finder.findRequiredView(source, R.id.image_dot3, "field 'imageDot3'");
    target.imageDot3 = finder.castView(view, R.id.image_dot3, "field 'imageDot3'");
    view = finder.findRequiredView(source, R.id.img_biaochi, "field 'imgBiaochi'");
    target.imgBiaochi = finder.castView(view, R.id.img_biaochi, "field 'imgBiaochi'");
    view = finder.findRequiredView(source, R.id.btn_help, "field 'btnHelp'");
    target.btnHelp = finder.castView(view, R.id.btn_help, "field 'btnHelp'");
  }

  /**
   * Clears all six references so the views are no longer held through the activity.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.imageDot1 = null;
    target.imageDot2 = null;
    target.imageDot3 = null;
    target.imgBiaochi = null;
    target.btnHelp = null;
  }
}
