/*
 * Sets DeviceTypeSelectActivity's tabTitle and vpContent from the views with ids tab_title and
 * vp_content, casting them to TabLayout and ViewPager. Both views are required, and the quoted
 * field text names the field in the error raised when one is missing. unbind sets both fields back
 * to null.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceTypeSelectActivity$$ViewBinder<T extends DeviceTypeSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_title, "field 'tabTitle'");
        target.tabTitle = (TabLayout) finder.castView(view, R.id.tab_title, "field 'tabTitle'");
        view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
        target.vpContent = (ViewPager) finder.castView(view, R.id.vp_content, "field 'vpContent'");
    }

    @Override
    public void unbind(T target) {
        target.tabTitle = null;
        target.vpContent = null;
    }
}
