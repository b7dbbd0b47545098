/*
 * Binds DeviceManagerActivity's view fields to views in its inflated layout, and clears them again
 * on unbind. bind runs find-then-cast once per field. Each step looks up a required view by
 * resource id and casts it to the field's declared type. The quoted field name goes to each call
 * so that a missing or mistyped view can be reported by field. unbind sets the same eight fields
 * back to null.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.AutoSwipeRefreshLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;

public class DeviceManagerActivity$$ViewBinder<T extends DeviceManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is consumed by the cast on the next line
    // before it is overwritten.
    View view;
    view = finder.findRequiredView(source, R.id.device_list_layout, "field 'deviceListLayout'");
    target.deviceListLayout = (LinearLayout) finder.castView(view, R.id.device_list_layout, "field 'deviceListLayout'");
    view = finder.findRequiredView(source, R.id.device_add_tip, "field 'deviceAddTip'");
    target.deviceAddTip = (TextView) finder.castView(view, R.id.device_add_tip, "field 'deviceAddTip'");
    view = finder.findRequiredView(source, R.id.device_add_button, "field 'deviceAddButton'");
    target.deviceAddButton = (ImageButton) finder.castView(view, R.id.device_add_button, "field 'deviceAddButton'");
    // add_device_layout and device_add_layout are separate ids, bound to addDeviceLayout and
    // deviceAddLayout respectively.
    view = finder.findRequiredView(source, R.id.add_device_layout, "field 'addDeviceLayout'");
    target.addDeviceLayout = (RelativeLayout) finder.castView(view, R.id.add_device_layout, "field 'addDeviceLayout'");
    view = finder.findRequiredView(source, R.id.load_tip_button, "field 'loadTipButton'");
    target.loadTipButton = (Button) finder.castView(view, R.id.load_tip_button, "field 'loadTipButton'");
    view = finder.findRequiredView(source, R.id.device_swipeMenuListView, "field 'deviceSwipeMenuListView'");
    target.deviceSwipeMenuListView = (SwipeMenuRecyclerView) finder.castView(view, R.id.device_swipeMenuListView, "field 'deviceSwipeMenuListView'");
    view = finder.findRequiredView(source, R.id.device_swipeRefreshLayout, "field 'deviceSwipeRefreshLayout'");
    target.deviceSwipeRefreshLayout = (AutoSwipeRefreshLayout) finder.castView(view, R.id.device_swipeRefreshLayout, "field 'deviceSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.device_add_layout, "field 'deviceAddLayout'");
    target.deviceAddLayout = (RelativeLayout) finder.castView(view, R.id.device_add_layout, "field 'deviceAddLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views. After this, the
    // activity must not touch them.
    target.deviceListLayout = null;
    target.deviceAddTip = null;
    target.deviceAddButton = null;
    target.addDeviceLayout = null;
    target.loadTipButton = null;
    target.deviceSwipeMenuListView = null;
    target.deviceSwipeRefreshLayout = null;
    target.deviceAddLayout = null;
  }
}
