/*
 * Connects a DeviceControlFragment to its layout. bind finds each required view by its resource id
 * and casts it into the matching field of the fragment. For nine of those views it also attaches a
 * click listener that forwards to the fragment's single onClick method. unbind later sets the same
 * 26 fields back to null. The fragment must call bind once its views exist and before it reads any
 * of these fields, and call unbind when those views go away so the fields stop holding them.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixdelor.aircleaner.mobile.R;

/**
 * The type parameter lets the same binder serve DeviceControlFragment or any subclass of it.
 * Because the binder writes each field directly through target, none of those fields can be
 * private.
 */
public class DeviceControlFragment$$ViewBinder<T extends DeviceControlFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views, and target is final because each anonymous
   * listener captures it. The one local view is reused for every lookup, so each result lives only
   * until the following cast or listener step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops the whole bind with an exception if the id is absent. The quoted text
    // names the field and method so that failure shows which binding broke, and it lists 'onClick'
    // because this view also gets a listener.
    view = finder.findRequiredView(source, R.id.common_bar_image_left, "field 'commonBarImageLeft' and method 'onClick'");
    target.commonBarImageLeft = finder.castView(view, R.id.common_bar_image_left, "field 'commonBarImageLeft'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still being delivered, so a fast double tap reaches onClick once. doClick passes
    // the tapped view on, which lets the fragment tell the nine click sources apart, for example
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle' and method 'onClick'");
    target.commonBarTitleMiddle = finder.castView(view, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_bar_image_right, "field 'commonBarImageRight' and method 'onClick'");
    target.commonBarImageRight = finder.castView(view, R.id.common_bar_image_right, "field 'commonBarImageRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_bar_image_right2, "field 'commonBarImageRight2' and method 'onClick'");
    target.commonBarImageRight2 = finder.castView(view, R.id.common_bar_image_right2, "field 'commonBarImageRight2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two pickers and four text views below are bound as fields only, with no listener, so
    // tapping them never reaches onClick.
    view = finder.findRequiredView(source, R.id.picker_pm25, "field 'pickerPm25'");
    target.pickerPm25 = finder.castView(view, R.id.picker_pm25, "field 'pickerPm25'");
    view = finder.findRequiredView(source, R.id.picker_tvoc, "field 'pickerTvoc'");
    target.pickerTvoc = finder.castView(view, R.id.picker_tvoc, "field 'pickerTvoc'");
    view = finder.findRequiredView(source, R.id.text_air_in, "field 'textAirIn'");
    target.textAirIn = finder.castView(view, R.id.text_air_in, "field 'textAirIn'");
    view = finder.findRequiredView(source, R.id.text_air_out, "field 'textAirOut'");
    target.textAirOut = finder.castView(view, R.id.text_air_out, "field 'textAirOut'");
    view = finder.findRequiredView(source, R.id.text_wendu, "field 'textWendu'");
    target.textWendu = finder.castView(view, R.id.text_wendu, "field 'textWendu'");
    view = finder.findRequiredView(source, R.id.text_shidu, "field 'textShidu'");
    target.textShidu = finder.castView(view, R.id.text_shidu, "field 'textShidu'");
    // The control buttons use the same pattern as the title bar views: a field plus a debounced
    // listener into the one shared onClick.
    view = finder.findRequiredView(source, R.id.btn_control1, "field 'btnControl1' and method 'onClick'");
    target.btnControl1 = finder.castView(view, R.id.btn_control1, "field 'btnControl1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_control2, "field 'btnControl2' and method 'onClick'");
    target.btnControl2 = finder.castView(view, R.id.btn_control2, "field 'btnControl2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_control3, "field 'btnControl3' and method 'onClick'");
    target.btnControl3 = finder.castView(view, R.id.btn_control3, "field 'btnControl3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar gets only a field, so any change listener for it has to be set by the fragment
    // after bind returns.
    view = finder.findRequiredView(source, R.id.wind_seekbar, "field 'windSeekbar'");
    target.windSeekbar = finder.castView(view, R.id.wind_seekbar, "field 'windSeekbar'");
    view = finder.findRequiredView(source, R.id.btn_control4, "field 'btnControl4' and method 'onClick'");
    target.btnControl4 = finder.castView(view, R.id.btn_control4, "field 'btnControl4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_control5, "field 'btnControl5' and method 'onClick'");
    target.btnControl5 = finder.castView(view, R.id.btn_control5, "field 'btnControl5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining layouts, the loading view and the pm25 and tvoc views are plain fields.
    // castView fails with an exception naming the field if the view found under an id cannot be
    // cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.layout_devicecontrol, "field 'layoutDevicecontrol'");
    target.layoutDevicecontrol = finder.castView(view, R.id.layout_devicecontrol, "field 'layoutDevicecontrol'");
    view = finder.findRequiredView(source, R.id.rotateloading, "field 'rotateloading'");
    target.rotateloading = finder.castView(view, R.id.rotateloading, "field 'rotateloading'");
    view = finder.findRequiredView(source, R.id.layout_seekBar, "field 'layoutSeekBar'");
    target.layoutSeekBar = finder.castView(view, R.id.layout_seekBar, "field 'layoutSeekBar'");
    view = finder.findRequiredView(source, R.id.layout_quality_indoor, "field 'layoutQualityIndoor'");
    target.layoutQualityIndoor = finder.castView(view, R.id.layout_quality_indoor, "field 'layoutQualityIndoor'");
    view = finder.findRequiredView(source, R.id.layout_quality_outdoor, "field 'layoutQualityOutdoor'");
    target.layoutQualityOutdoor = finder.castView(view, R.id.layout_quality_outdoor, "field 'layoutQualityOutdoor'");
    view = finder.findRequiredView(source, R.id.text_pm25, "field 'text_pm25'");
    target.text_pm25 = finder.castView(view, R.id.text_pm25, "field 'text_pm25'");
    view = finder.findRequiredView(source, R.id.text_tvoc, "field 'text_tvoc'");
    target.text_tvoc = finder.castView(view, R.id.text_tvoc, "field 'text_tvoc'");
    view = finder.findRequiredView(source, R.id.ll_pm25, "field 'll_pm25'");
    target.ll_pm25 = finder.castView(view, R.id.ll_pm25, "field 'll_pm25'");
    view = finder.findRequiredView(source, R.id.ll_tvoc, "field 'll_tvoc'");
    target.ll_tvoc = finder.castView(view, R.id.ll_tvoc, "field 'll_tvoc'");
  }

  /**
   * Clears every field that bind set, in the same order, so the fragment drops its references to
   * the old views. Fragment code that runs after this sees null in each field, so it must either
   * check for null or run only between bind and unbind.
   */
  @Override public void unbind(T target) {
    target.commonBarImageLeft = null;
    target.commonBarTitleMiddle = null;
    target.commonBarImageRight = null;
    target.commonBarImageRight2 = null;
    target.pickerPm25 = null;
    target.pickerTvoc = null;
    target.textAirIn = null;
    target.textAirOut = null;
    target.textWendu = null;
    target.textShidu = null;
    target.btnControl1 = null;
    target.btnControl2 = null;
    target.btnControl3 = null;
    target.windSeekbar = null;
    target.btnControl4 = null;
    target.btnControl5 = null;
    target.layoutContent = null;
    target.layoutDevicecontrol = null;
    target.rotateloading = null;
    target.layoutSeekBar = null;
    target.layoutQualityIndoor = null;
    target.layoutQualityOutdoor = null;
    target.text_pm25 = null;
    target.text_tvoc = null;
    target.ll_pm25 = null;
    // Any binding added to bind needs a matching null assignment here, or that field keeps its old
    // view after unbind.
    target.ll_tvoc = null;
  }
}
