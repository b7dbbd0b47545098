/*
 * Copies ten views of the device settings screen into the activity's fields and clears them again.
 * bind looks up each resource id in the source through the finder and casts the found view to the
 * field's declared type. unbind sets the same ten fields back to null. bind has to run before the
 * activity touches any of these fields, because they stay null until then.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;

import com.ixdelor.aircleaner.mobile.R;

public class DeviceSettingActivity$$ViewBinder<T extends com.ixdelor.aircleaner.mobile.activity.DeviceSettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only describes the failure when the id is absent from the source, so a
    // missing view stops binding at that id.
    view = finder.findRequiredView(source, R.id.btn_rename, "field 'btnRename'");
    // castView converts to the target field's type, so a layout view of another class than the
    // field declares fails here rather than later in the activity.
    target.btnRename = finder.castView(view, R.id.btn_rename, "field 'btnRename'");
    view = finder.findRequiredView(source, R.id.layout_rename, "field 'layoutRename'");
    target.layoutRename = finder.castView(view, R.id.layout_rename, "field 'layoutRename'");
    view = finder.findRequiredView(source, R.id.img_line1, "field 'imgLine1'");
    target.imgLine1 = finder.castView(view, R.id.img_line1, "field 'imgLine1'");
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.layout_share, "field 'layoutShare'");
    target.layoutShare = finder.castView(view, R.id.layout_share, "field 'layoutShare'");
    view = finder.findRequiredView(source, R.id.img_line2, "field 'imgLine2'");
    target.imgLine2 = finder.castView(view, R.id.img_line2, "field 'imgLine2'");
    view = finder.findRequiredView(source, R.id.btn_config, "field 'btnConfig'");
    target.btnConfig = finder.castView(view, R.id.btn_config, "field 'btnConfig'");
    view = finder.findRequiredView(source, R.id.layout_config, "field 'layoutConfig'");
    target.layoutConfig = finder.castView(view, R.id.layout_config, "field 'layoutConfig'");
    view = finder.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting'");
    target.layoutSetting = finder.castView(view, R.id.layout_setting, "field 'layoutSetting'");
    view = finder.findRequiredView(source, R.id.layout_unbind, "field 'layoutUnbind'");
    target.layoutUnbind = finder.castView(view, R.id.layout_unbind, "field 'layoutUnbind'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any handler of the activity that reads these fields gets null.
    target.btnRename = null;
    target.layoutRename = null;
    target.imgLine1 = null;
    target.btnShare = null;
    target.layoutShare = null;
    target.imgLine2 = null;
    target.btnConfig = null;
    target.layoutConfig = null;
    target.layoutSetting = null;
    target.layoutUnbind = null;
  }
}
