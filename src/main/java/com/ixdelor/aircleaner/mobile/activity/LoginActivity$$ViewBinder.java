/*
 * Binds LoginActivity's view fields to views looked up by id in the given source, and routes
 * clicks on six of them to the activity's single onClick handler. bind must run after the layout
 * is in place, because each lookup uses findRequiredView and fails, naming the field in the
 * message, when an id is absent. unbind nulls all nine fields bound here so the target no longer
 * holds those views.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixdelor.aircleaner.mobile.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step does the same work: find the required view, cast it into the matching field on
   * target, and for clickable views attach a listener. For editMobile, editPwd and layoutRoot only
   * the field is assigned, with no listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.btn_clear_mobile, "field 'btnClearMobile' and method 'onClick'");
    target.btnClearMobile = finder.castView(view, R.id.btn_clear_mobile, "field 'btnClearMobile'");
    // The debouncing listener from ButterKnife drops a click that arrives while a previous one is
    // still being handled, then forwards it to target.onClick. Every clickable view shares that
    // one method, and onClick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.btn_clear_pwd, "field 'btnClearPwd' and method 'onClick'");
    target.btnClearPwd = finder.castView(view, R.id.btn_clear_pwd, "field 'btnClearPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bin_enterRegist, "field 'binEnterRegist' and method 'onClick'");
    target.binEnterRegist = finder.castView(view, R.id.bin_enterRegist, "field 'binEnterRegist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bin_enterLostpwd, "field 'binEnterLostpwd' and method 'onClick'");
    target.binEnterLostpwd = finder.castView(view, R.id.bin_enterLostpwd, "field 'binEnterLostpwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layoutRoot, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.btn_eye, "field 'btnEye' and method 'onClick'");
    target.btnEye = finder.castView(view, R.id.btn_eye, "field 'btnEye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields assigned in bind. Listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.editMobile = null;
    target.btnClearMobile = null;
    target.editPwd = null;
    target.btnClearPwd = null;
    target.btnLogin = null;
    target.binEnterRegist = null;
    target.binEnterLostpwd = null;
    target.layoutRoot = null;
    target.btnEye = null;
  }
}
