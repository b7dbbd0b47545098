/*
 * Copies the two QR-code images and their two containers on the share screen into the activity's
 * fields by resource id, casting each one to its field type. unbind sets those four fields back to
 * null.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceShareActivity$$ViewBinder<T extends com.ixdelor.aircleaner.mobile.activity.DeviceShareActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The device image and its container are bound first. A missing id fails binding with the
    // quoted field name.
    view = finder.findRequiredView(source, R.id.img_qrcode_device, "field 'imgQrcodeDevice'");
    target.imgQrcodeDevice = finder.castView(view, R.id.img_qrcode_device, "field 'imgQrcodeDevice'");
    view = finder.findRequiredView(source, R.id.layout_qrcode_device, "field 'layoutQrcodeDevice'");
    target.layoutQrcodeDevice = finder.castView(view, R.id.layout_qrcode_device, "field 'layoutQrcodeDevice'");
    view = finder.findRequiredView(source, R.id.img_qrcode_app, "field 'imgQrcodeApp'");
    target.imgQrcodeApp = finder.castView(view, R.id.img_qrcode_app, "field 'imgQrcodeApp'");
    view = finder.findRequiredView(source, R.id.layout_qrcode_app, "field 'layoutQrcodeApp'");
    target.layoutQrcodeApp = finder.castView(view, R.id.layout_qrcode_app, "field 'layoutQrcodeApp'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the overlay checks in the activity would read null from these fields.
    target.imgQrcodeDevice = null;
    target.layoutQrcodeDevice = null;
    target.imgQrcodeApp = null;
    target.layoutQrcodeApp = null;
  }
}
