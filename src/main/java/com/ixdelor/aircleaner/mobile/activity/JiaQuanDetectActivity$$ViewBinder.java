/*
 * Fills the detection activity's annotated view fields from its layout by id, casting each view to
 * its field's type, and clears every one of them again on unbind.
 */
package com.ixdelor.aircleaner.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdelor.aircleaner.mobile.R;

public class JiaQuanDetectActivity$$ViewBinder<T extends JiaQuanDetectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, naming the quoted field
        // in the message. castView then casts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
        target.btnBuy = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
        view = finder.findRequiredView(source, R.id.btn_step, "field 'btnStep'");
        target.btnStep = finder.castView(view, R.id.btn_step, "field 'btnStep'");
        view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
        // Fields declared as plain View take the found view directly, with no cast.
        target.layoutLoading = view;
        view = finder.findRequiredView(source, R.id.list_jiaquan, "field 'listJiaQuanTop'");
        target.listJiaQuanTop = finder.castView(view, R.id.list_jiaquan, "field 'listJiaQuanTop'");
        view = finder.findRequiredView(source, R.id.text_jiaquan_sorry, "field 'textJiaQuanSorry'");
        target.textJiaQuanSorry = finder.castView(view, R.id.text_jiaquan_sorry, "field 'textJiaQuanSorry'");
        view = finder.findRequiredView(source, R.id.layout_top_title, "field 'layoutTopTitle'");
        target.layoutTopTitle = view;
        view = finder.findRequiredView(source, R.id.image_jiaquan_jiance, "field 'imageJiaQuanJiance'");
        target.imageJiaQuanJiance = finder.castView(view, R.id.image_jiaquan_jiance, "field 'imageJiaQuanJiance'");
        view = finder.findRequiredView(source, R.id.layout_load_fail, "field 'viewLoadFail'");
        target.viewLoadFail = view;
        view = finder.findRequiredView(source, R.id.layout_no_net, "field 'viewNoNet'");
        target.viewNoNet = view;
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind set, so the target no longer holds its views. This
        // list must stay in step with bind.
        target.btnBuy = null;
        target.btnStep = null;
        target.layoutLoading = null;
        target.listJiaQuanTop = null;
        target.textJiaQuanSorry = null;
        target.layoutTopTitle = null;
        target.imageJiaQuanJiance = null;
        target.viewLoadFail = null;
        target.viewNoNet = null;
    }
}
