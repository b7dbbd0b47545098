/*
 * Sets DeviceTypeFragment's layoutContent from the view with id layout_content under source, and
 * sets it back to null on unbind. The quoted field text names the field in the error that
 * findRequiredView raises when the view is absent.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceTypeFragment$$ViewBinder<T extends DeviceTypeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
        target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
    }

    @Override
    public void unbind(T target) {
        target.layoutContent = null;
    }
}
