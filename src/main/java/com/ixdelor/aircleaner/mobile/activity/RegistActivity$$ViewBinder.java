/*
 * Binds the registration screen's views for Butter Knife. `bind` looks up each view in `source` by
 * id, casts it to the target field's type and stores it on the target. For seven of those views it
 * also attaches a debouncing click listener that forwards every click to `target.onClick`, where
 * one switch on the view id decides what happens. `unbind` sets all thirteen bound fields back to
 * null so the activity no longer references the views.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixdelor.aircleaner.mobile.R;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once when the activity calls `ButterKnife.bind(this)`. The `view` local is reused for
   * each lookup, and each listener is attached right after its field is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used to build the error message if the layout lacks this id,
    // so a missing required view fails the bind with a message that names the field and method.
    view = finder.findRequiredView(source, R.id.common_bar_image_left, "field 'commonBarImageLeft' and method 'onClick'");
    target.commonBarImageLeft = finder.castView(view, R.id.common_bar_image_left, "field 'commonBarImageLeft'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title and the right bar image get a field only, with no listener, so clicks on them
    // never reach `onClick`.
    view = finder.findRequiredView(source, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle'");
    target.commonBarTitleMiddle = finder.castView(view, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle'");
    view = finder.findRequiredView(source, R.id.common_bar_image_right, "field 'commonBarImageRight'");
    target.commonBarImageRight = finder.castView(view, R.id.common_bar_image_right, "field 'commonBarImageRight'");
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.btn_getVcode, "field 'btnGetVcode' and method 'onClick'");
    target.btnGetVcode = finder.castView(view, R.id.btn_getVcode, "field 'btnGetVcode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_vcode, "field 'editVcode'");
    target.editVcode = finder.castView(view, R.id.edit_vcode, "field 'editVcode'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.edit_pwd2, "field 'editPwd2'");
    target.editPwd2 = finder.castView(view, R.id.edit_pwd2, "field 'editPwd2'");
    view = finder.findRequiredView(source, R.id.btn_regist, "field 'btnRegist' and method 'onClick'");
    target.btnRegist = finder.castView(view, R.id.btn_regist, "field 'btnRegist'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clear_pwd, "field 'btnClearPwd' and method 'onClick'");
    target.btnClearPwd = finder.castView(view, R.id.btn_clear_pwd, "field 'btnClearPwd'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clear_pwd2, "field 'btnClearPwd2' and method 'onClick'");
    target.btnClearPwd2 = finder.castView(view, R.id.btn_clear_pwd2, "field 'btnClearPwd2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_eye_pwd, "field 'btnEyePwd' and method 'onClick'");
    target.btnEyePwd = finder.castView(view, R.id.btn_eye_pwd, "field 'btnEyePwd'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_eye_pwd2, "field 'btnEyePwd2' and method 'onClick'");
    target.btnEyePwd2 = finder.castView(view, R.id.btn_eye_pwd2, "field 'btnEyePwd2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields that `bind` set; the listeners attached in `bind` are not touched
   * here.
   */
  @Override public void unbind(T target) {
    target.commonBarImageLeft = null;
    target.commonBarTitleMiddle = null;
    target.commonBarImageRight = null;
    target.editMobile = null;
    target.btnGetVcode = null;
    target.editVcode = null;
    target.editPwd = null;
    target.editPwd2 = null;
    target.btnRegist = null;
    target.btnClearPwd = null;
    target.btnClearPwd2 = null;
    target.btnEyePwd = null;
    target.btnEyePwd2 = null;
  }
}
