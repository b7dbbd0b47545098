/*
 * Looks up the four views the capture screen uses from `source` by resource id and stores them in
 * the activity's fields, then clears those fields again on unbind.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class JiaquanCaptureActivity$$ViewBinder<T extends com.ixdelor.aircleaner.mobile.activity.JiaquanCaptureActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
	    View view;
	    // Each description string names the field in the error ButterKnife raises when the view is
	    // missing from the layout, so a renamed id fails at bind time.
	    view = finder.findRequiredView(source, R.id.btn_capture, "field 'btnCapture'");
	    target.btnCapture = finder.castView(view, R.id.btn_capture, "field 'btnCapture'");
	    view = finder.findRequiredView(source, R.id.cameraSurfaceView, "field 'cameraSurfaceView'");
	    target.cameraSurfaceView = finder.castView(view, R.id.cameraSurfaceView, "field 'cameraSurfaceView'");
	    view = finder.findRequiredView(source, R.id.cameraFinderView, "field 'cameraFinderView'");
	    target.cameraFinderView = finder.castView(view, R.id.cameraFinderView, "field 'cameraFinderView'");
	    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
	    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
	  }

	  @Override public void unbind(T target) {
	    // Nulling the fields drops the activity's references to the views so they are not used
	    // after the layout is gone.
	    target.btnCapture = null;
	    target.cameraSurfaceView = null;
	    target.cameraFinderView = null;
	    target.btnCancel = null;
	  }
}
