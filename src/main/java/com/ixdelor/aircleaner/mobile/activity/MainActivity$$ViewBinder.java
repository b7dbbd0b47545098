/*
 * Connects MainActivity's layout to its bound fields. bind looks up each view id through the
 * Finder, casts the view to the field's type and stores it on the target, and unbind sets the same
 * ten fields back to null. Six of the views (the settings button and the five menu entries) also
 * get a click listener that forwards to the activity's single onClick, where the view id decides
 * the action. bind has to run after the layout is set, because every lookup is required.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.CustomViewPager;
import com.ixdelor.aircleaner.mobile.view.MainSlidingMenu;
import com.ixdelor.aircleaner.mobile.view.SlidingMenuListLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails the whole bind with the description
   * string naming the field. The shared local view is reused for every id, and any listener is
   * attached to it before the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_mobile, "field 'textMobile'");
    target.textMobile = (TextView) finder.castView(view, R.id.text_mobile, "field 'textMobile'");
    view = finder.findRequiredView(source, R.id.btn_set, "field 'btnSet' and method 'onClick'");
    target.btnSet = (TextView) finder.castView(view, R.id.btn_set, "field 'btnSet'");
    // The listener goes on the raw view returned by the lookup. DebouncingOnClickListener filters
    // quick repeat clicks and then calls doClick, which passes the clicked view on so onClick can
    // branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mSlidingMenu, "field 'mSlidingMenu'");
    target.mSlidingMenu = (MainSlidingMenu) finder.castView(view, R.id.mSlidingMenu, "field 'mSlidingMenu'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (CustomViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.text_changeuser, "field 'textChangeuser' and method 'onClick'");
    target.textChangeuser = (TextView) finder.castView(view, R.id.text_changeuser, "field 'textChangeuser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_history, "field 'textHistory' and method 'onClick'");
    target.textHistory = (TextView) finder.castView(view, R.id.text_history, "field 'textHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_settime, "field 'textSettime' and method 'onClick'");
    target.textSettime = (TextView) finder.castView(view, R.id.text_settime, "field 'textSettime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_hepa, "field 'textHepa' and method 'onClick'");
    target.textHepa = (TextView) finder.castView(view, R.id.text_hepa, "field 'textHepa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_airclean, "field 'textAirclean' and method 'onClick'");
    target.textAirclean = (TextView) finder.castView(view, R.id.text_airclean, "field 'textAirclean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menuListLayout, "field 'menuListLayout'");
    target.menuListLayout = (SlidingMenuListLayout) finder.castView(view, R.id.menuListLayout, "field 'menuListLayout'");
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views
   * and still point at the target.
   */
  @Override public void unbind(T target) {
    target.textMobile = null;
    target.btnSet = null;
    target.mSlidingMenu = null;
    target.viewPager = null;
    target.textChangeuser = null;
    target.textHistory = null;
    target.textSettime = null;
    target.textHepa = null;
    target.textAirclean = null;
    target.menuListLayout = null;
  }
}
