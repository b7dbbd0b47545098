/*
 * Connects AppQuestionsActivity's WebView and ProgressBar fields to the wv_content and pb_web
 * views, and clears both fields on unbind so the activity stops holding them.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public  class AppQuestionsActivity$$ViewBinder<T extends AppQuestionsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.wv_content, "field 'wvContent'");
      target.wvContent = finder.castView(view, R.id.wv_content, "field 'wvContent'");
      view = finder.findRequiredView(source, R.id.pb_web, "field 'pbWeb'");
      target.pbWeb = finder.castView(view, R.id.pb_web, "field 'pbWeb'");
    }

    /**
     * Must mirror bind: both fields set there are nulled here.
     */
    @Override public void unbind(T target) {
      target.wvContent = null;
      target.pbWeb = null;
    }
  }
