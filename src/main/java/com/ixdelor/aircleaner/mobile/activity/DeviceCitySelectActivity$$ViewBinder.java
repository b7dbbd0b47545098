/*
 * Connects the city selection screen's seven view fields to their views by resource id. bind looks
 * up each view through the Finder and casts it to the field's type. unbind sets the same seven
 * fields back to null, so the target no longer holds the views. bind has to run before any of the
 * fields are read. The activity does this by calling ButterKnife.bind right after setContentView.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.view.PinnedSectionListView;
import com.ixdelor.aircleaner.mobile.view.SideLetterBar;

public class DeviceCitySelectActivity$$ViewBinder<T extends DeviceCitySelectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view, so a layout without that id makes bind fail instead
   * of leaving the field null. The quoted field name only labels the error for that lookup or
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_all_city, "field 'listviewAllCity'");
    target.listviewAllCity = finder.castView(view, R.id.listview_all_city, "field 'listviewAllCity'");
    view = finder.findRequiredView(source, R.id.tv_letter_overlay, "field 'tvLetterOverlay'");
    target.tvLetterOverlay = finder.castView(view, R.id.tv_letter_overlay, "field 'tvLetterOverlay'");
    view = finder.findRequiredView(source, R.id.side_letter_bar, "field 'sideLetterBar'");
    target.sideLetterBar = finder.castView(view, R.id.side_letter_bar, "field 'sideLetterBar'");
    view = finder.findRequiredView(source, R.id.listview_search_result, "field 'listviewSearchResult'");
    target.listviewSearchResult = finder.castView(view, R.id.listview_search_result, "field 'listviewSearchResult'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'ivSearchClear'");
    target.ivSearchClear = finder.castView(view, R.id.iv_search_clear, "field 'ivSearchClear'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.listviewAllCity = null;
    target.tvLetterOverlay = null;
    target.sideLetterBar = null;
    target.listviewSearchResult = null;
    target.emptyView = null;
    target.etSearch = null;
    target.ivSearchClear = null;
  }
}
