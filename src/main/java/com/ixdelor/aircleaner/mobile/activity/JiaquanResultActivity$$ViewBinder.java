/*
 * Fills each view field of JiaquanResultActivity from its layout by resource id and clears those
 * fields again. ButterKnife.bind on the activity runs bind, and unbind undoes it. Every lookup is
 * required, so a layout that lacks any of the fifteen ids fails binding instead of leaving a field
 * null. The quoted field names are only the descriptions ButterKnife puts into its error messages.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class JiaquanResultActivity$$ViewBinder<T extends JiaquanResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is first looked up in source and then cast to the field's declared type. castView
   * reports a type mismatch using the same description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // image_baike is cast through the generic castView to the custom ClickableImageView type of
    // btnBaike.
    view = finder.findRequiredView(source, R.id.image_baike, "field 'btnBaike'");
    target.btnBaike = finder.castView(view, R.id.image_baike, "field 'btnBaike'");
    view = finder.findRequiredView(source, R.id.image_circle, "field 'imageCircle'");
    target.imageCircle = finder.castView(view, R.id.image_circle, "field 'imageCircle'");
    view = finder.findRequiredView(source, R.id.text_quality, "field 'textQuality'");
    target.textQuality = finder.castView(view, R.id.text_quality, "field 'textQuality'");
    view = finder.findRequiredView(source, R.id.text_value, "field 'textValue'");
    target.textValue = finder.castView(view, R.id.text_value, "field 'textValue'");
    // layoutRoot, viewResult and the three state layouts are declared as plain View, so the view
    // that was found is assigned without a cast.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = view;
    view = finder.findRequiredView(source, R.id.view_result, "field 'viewResult'");
    target.viewResult = view;
    view = finder.findRequiredView(source, R.id.image_xinxin_left, "field 'imageXinXinLeft'");
    target.imageXinXinLeft = finder.castView(view, R.id.image_xinxin_left, "field 'imageXinXinLeft'");
    view = finder.findRequiredView(source, R.id.image_xinxin_right, "field 'imageXinXinRight'");
    target.imageXinXinRight = finder.castView(view, R.id.image_xinxin_right, "field 'imageXinXinRight'");
    view = finder.findRequiredView(source, R.id.text_hearten, "field 'textHearten'");
    target.textHearten = finder.castView(view, R.id.text_hearten, "field 'textHearten'");
    view = finder.findRequiredView(source, R.id.text_beyond, "field 'textBeyond'");
    target.textBeyond = finder.castView(view, R.id.text_beyond, "field 'textBeyond'");
    view = finder.findRequiredView(source, R.id.text_tip_1, "field 'textTip_1'");
    target.textTip_1 = finder.castView(view, R.id.text_tip_1, "field 'textTip_1'");
    view = finder.findRequiredView(source, R.id.text_tip_2, "field 'textTip_2'");
    target.textTip_2 = finder.castView(view, R.id.text_tip_2, "field 'textTip_2'");
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.layoutLoading = view;
    view = finder.findRequiredView(source, R.id.layout_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = view;
    view = finder.findRequiredView(source, R.id.layout_no_net, "field 'viewNoNet'");
    target.viewNoNet = view;
  }

  /**
   * Nulls every field set in bind, so the activity no longer holds its views once it is unbound.
   * The field list here must stay in step with bind.
   */
  @Override public void unbind(T target) {
    target.btnBaike = null;
    target.imageCircle = null;
    target.textQuality = null;
    target.textValue = null;
    target.layoutRoot = null;
    target.viewResult = null;
    target.imageXinXinLeft = null;
    target.imageXinXinRight = null;
    target.textHearten = null;
    target.textBeyond = null;
    target.textTip_1 = null;
    target.textTip_2 = null;
    target.layoutLoading = null;
    target.viewLoadFail = null;
    target.viewNoNet = null;
  }
}
