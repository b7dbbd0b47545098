/*
 * Looks up each view the device configuration screen needs by resource id and stores it in the
 * matching field of the activity, then clears those fields again on unbind. bind has to run after
 * the activity's layout is set, because findRequiredView fails with the quoted field description
 * when an id is absent. unbind drops every reference so the views are not held once the screen
 * goes away.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceConfigActivity$$ViewBinder<T extends DeviceConfigActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fetches the view from source, and castView
   * converts it to the field's declared type. Both steps use the description string in any error
   * they raise.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_ssid, "field 'editSsid'");
    target.editSsid = finder.castView(view, R.id.edit_ssid, "field 'editSsid'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.btn_connect, "field 'btnConnect'");
    target.btnConnect = finder.castView(view, R.id.btn_connect, "field 'btnConnect'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.layout_config, "field 'layoutConfig'");
    target.layoutConfig = finder.castView(view, R.id.layout_config, "field 'layoutConfig'");
    view = finder.findRequiredView(source, R.id.layout_unconnected, "field 'layoutUnconnected'");
    target.layoutUnconnected = finder.castView(view, R.id.layout_unconnected, "field 'layoutUnconnected'");
    view = finder.findRequiredView(source, R.id.img_dialog_product, "field 'imgDialogProduct'");
    target.imgDialogProduct = finder.castView(view, R.id.img_dialog_product, "field 'imgDialogProduct'");
    view = finder.findRequiredView(source, R.id.btn_eye, "field 'btnEye'");
    target.btnEye = finder.castView(view, R.id.btn_eye, "field 'btnEye'");
    view = finder.findRequiredView(source, R.id.text_tips, "field 'textTips'");
    target.textTips = finder.castView(view, R.id.text_tips, "field 'textTips'");
  }

  /**
   * Resets every field that bind assigned, in the same order, so the activity keeps no view after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.editSsid = null;
    target.editPwd = null;
    target.btnConnect = null;
    target.layoutTop = null;
    target.layoutConfig = null;
    target.layoutUnconnected = null;
    target.imgDialogProduct = null;
    target.btnEye = null;
    target.textTips = null;
  }
}
