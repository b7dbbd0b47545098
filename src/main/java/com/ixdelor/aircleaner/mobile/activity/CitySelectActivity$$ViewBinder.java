/*
 * Binds the five views CitySelectActivity declares with @Bind to its fields when ButterKnife binds
 * that activity. bind looks each id up in the source, and castView converts the view to the
 * field's type. unbind sets the same fields back to null.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

/**
 * T is bounded by CitySelectActivity so that bind can assign its package-private view fields
 * directly.
 */
public class CitySelectActivity$$ViewBinder<T extends CitySelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view is reused for each lookup; findRequiredView fails with the quoted field
        // description if an id is missing from the layout.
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
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be collected once the activity is unbound.
        target.listviewAllCity = null;
        target.tvLetterOverlay = null;
        target.sideLetterBar = null;
        target.listviewSearchResult = null;
        target.emptyView = null;
    }
}
