/*
 * Connects the twelve views of a HepaActivity to its fields. bind looks up each view by resource
 * id in the given source and casts it into the matching field, and unbind clears those same fields
 * again. ButterKnife.bind(activity) drives bind once the layout has been set, and unbind is its
 * counterpart, dropping the view references.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;

public class HepaActivity$$ViewBinder<T extends HepaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the quoted field when an id is missing from
   * the source, so every one of these ids must exist in the inflated layout. The single view
   * variable is reused for each lookup, and castView then assigns it to the typed field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_shop, "field 'btnShop'");
    target.btnShop = finder.castView(view, R.id.btn_shop, "field 'btnShop'");
    view = finder.findRequiredView(source, R.id.image_hepa, "field 'imageHepa'");
    target.imageHepa = finder.castView(view, R.id.image_hepa, "field 'imageHepa'");
    view = finder.findRequiredView(source, R.id.text_hepa_name, "field 'textHepaName'");
    target.textHepaName = finder.castView(view, R.id.text_hepa_name, "field 'textHepaName'");
    view = finder.findRequiredView(source, R.id.text_hepa_des, "field 'textHepaDes'");
    target.textHepaDes = finder.castView(view, R.id.text_hepa_des, "field 'textHepaDes'");
    view = finder.findRequiredView(source, R.id.image_chcut, "field 'imageChcut'");
    target.imageChcut = finder.castView(view, R.id.image_chcut, "field 'imageChcut'");
    view = finder.findRequiredView(source, R.id.text_chcut_name, "field 'textChcutName'");
    target.textChcutName = finder.castView(view, R.id.text_chcut_name, "field 'textChcutName'");
    view = finder.findRequiredView(source, R.id.text_chcut_des, "field 'textChcutDes'");
    target.textChcutDes = finder.castView(view, R.id.text_chcut_des, "field 'textChcutDes'");
    view = finder.findRequiredView(source, R.id.btn_shop_0, "field 'btnShop0'");
    target.btnShop0 = finder.castView(view, R.id.btn_shop_0, "field 'btnShop0'");
    view = finder.findRequiredView(source, R.id.layout_up, "field 'layoutUp'");
    target.layoutUp = finder.castView(view, R.id.layout_up, "field 'layoutUp'");
    view = finder.findRequiredView(source, R.id.text_hepa_percent, "field 'textHepaPercent'");
    target.textHepaPercent = finder.castView(view, R.id.text_hepa_percent, "field 'textHepaPercent'");
    view = finder.findRequiredView(source, R.id.image_hepaChange, "field 'imageHepaChange'");
    target.imageHepaChange = finder.castView(view, R.id.image_hepaChange, "field 'imageHepaChange'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so any field added to bind needs a matching line
   * here, or its view stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnShop = null;
    target.imageHepa = null;
    target.textHepaName = null;
    target.textHepaDes = null;
    target.imageChcut = null;
    target.textChcutName = null;
    target.textChcutDes = null;
    target.btnShop0 = null;
    target.layoutUp = null;
    target.textHepaPercent = null;
    target.imageHepaChange = null;
    target.btnReset = null;
  }
}
