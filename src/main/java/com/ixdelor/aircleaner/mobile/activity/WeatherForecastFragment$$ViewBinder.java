/*
 * Binds the weather fragment's widgets by resource id and clears them again. bind looks up each
 * required view in source and casts it into the matching fragment field. It gives the three
 * title-bar views a debouncing click listener that forwards to the fragment's onClick. unbind sets
 * the same fields back to null. The fragment calls ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView, which lead to these two methods, so each @Bind field in the
 * fragment needs a lookup here and a matching null in unbind.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.BottomLinearLayout;
import com.ixdelor.aircleaner.mobile.view.ClickableImageView;

// Generated code from Butter Knife. Do not modify!
public class WeatherForecastFragment$$ViewBinder<T extends WeatherForecastFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout and names the field in its
   * message. castView then converts the view to the field's declared type. The single view local
   * is reused for every lookup, so each field is assigned right after its own lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_bar_image_left, "field 'commonBarImageLeft' and method 'onClick'");
    target.commonBarImageLeft = finder.castView(view, R.id.common_bar_image_left, "field 'commonBarImageLeft'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores a click that arrives right after another, so a fast
        // double tap on a bar view reaches onClick only once.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The title text is clickable as well; onClick tells the three bar views apart by their ids.
    view = finder.findRequiredView(source, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle' and method 'onClick'");
    target.commonBarTitleMiddle = finder.castView(view, R.id.common_bar_title_middle, "field 'commonBarTitleMiddle'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.common_bar_image_right, "field 'commonBarImageRight' and method 'onClick'");
    target.commonBarImageRight = finder.castView(view, R.id.common_bar_image_right, "field 'commonBarImageRight'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // From here on the views are field-only bindings with no listener attached.
    view = finder.findRequiredView(source, R.id.text_air_out, "field 'textAirOut'");
    target.textAirOut = finder.castView(view, R.id.text_air_out, "field 'textAirOut'");
    view = finder.findRequiredView(source, R.id.image_currweathericon, "field 'imageCurrweathericon'");
    target.imageCurrweathericon = finder.castView(view, R.id.image_currweathericon, "field 'imageCurrweathericon'");
    view = finder.findRequiredView(source, R.id.text_currdate, "field 'textCurrdate'");
    target.textCurrdate = finder.castView(view, R.id.text_currdate, "field 'textCurrdate'");
    view = finder.findRequiredView(source, R.id.text_currweather, "field 'textCurrweather'");
    target.textCurrweather = finder.castView(view, R.id.text_currweather, "field 'textCurrweather'");
    view = finder.findRequiredView(source, R.id.text_currtemp, "field 'textCurrtemp'");
    target.textCurrtemp = finder.castView(view, R.id.text_currtemp, "field 'textCurrtemp'");
    view = finder.findRequiredView(source, R.id.text_tempup, "field 'textTempup'");
    target.textTempup = finder.castView(view, R.id.text_tempup, "field 'textTempup'");
    view = finder.findRequiredView(source, R.id.text_tempdown, "field 'textTempdown'");
    target.textTempdown = finder.castView(view, R.id.text_tempdown, "field 'textTempdown'");
    view = finder.findRequiredView(source, R.id.text_sport, "field 'textSport'");
    target.textSport = finder.castView(view, R.id.text_sport, "field 'textSport'");
    view = finder.findRequiredView(source, R.id.text_dressing, "field 'textDressing'");
    target.textDressing = finder.castView(view, R.id.text_dressing, "field 'textDressing'");
    view = finder.findRequiredView(source, R.id.text_sun, "field 'textSun'");
    target.textSun = finder.castView(view, R.id.text_sun, "field 'textSun'");
    view = finder.findRequiredView(source, R.id.text_shidu, "field 'textShidu'");
    target.textShidu = finder.castView(view, R.id.text_shidu, "field 'textShidu'");
    view = finder.findRequiredView(source, R.id.layout_weatherfuture, "field 'layoutWeatherfuture'");
    target.layoutWeatherfuture = finder.castView(view, R.id.layout_weatherfuture, "field 'layoutWeatherfuture'");
    view = finder.findRequiredView(source, R.id.text_pm25, "field 'textPm25'");
    target.textPm25 = finder.castView(view, R.id.text_pm25, "field 'textPm25'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.layout_devicecontrol, "field 'layoutDevicecontrol'");
    target.layoutDevicecontrol = finder.castView(view, R.id.layout_devicecontrol, "field 'layoutDevicecontrol'");
    view = finder.findRequiredView(source, R.id.layout_pm25, "field 'layoutPm25'");
    target.layoutPm25 = finder.castView(view, R.id.layout_pm25, "field 'layoutPm25'");
    // These two labels are bound last even though the fragment declares them earlier; the order
    // within bind does not matter, because each lookup is independent.
    view = finder.findRequiredView(source, R.id.text_currtemp_lab, "field 'textCurrtempLab'");
    target.textCurrtempLab = finder.castView(view, R.id.text_currtemp_lab, "field 'textCurrtempLab'");
    view = finder.findRequiredView(source, R.id.text_currtemp_lab2, "field 'textCurrtempLab2'");
    target.textCurrtempLab2 = finder.castView(view, R.id.text_currtemp_lab2, "field 'textCurrtempLab2'");
  }

  /**
   * Nulls every field that bind set, so the fragment does not keep the old view tree after its
   * view is destroyed. Any code that runs later, such as the network callbacks, must check for a
   * live view before touching these fields.
   */
  @Override public void unbind(T target) {
    target.commonBarImageLeft = null;
    target.commonBarTitleMiddle = null;
    target.commonBarImageRight = null;
    target.textAirOut = null;
    target.imageCurrweathericon = null;
    target.textCurrdate = null;
    target.textCurrweather = null;
    target.textCurrtemp = null;
    target.textTempup = null;
    target.textTempdown = null;
    target.textSport = null;
    target.textDressing = null;
    target.textSun = null;
    target.textShidu = null;
    target.layoutWeatherfuture = null;
    target.textPm25 = null;
    target.layoutContent = null;
    target.layoutDevicecontrol = null;
    target.layoutPm25 = null;
    target.textCurrtempLab = null;
    target.textCurrtempLab2 = null;
  }
}
