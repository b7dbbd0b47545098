/*
 * Custom LinearLayout that shows a load-failure message with a network image, exposing calls to
 * show or hide the image and to change the text.
 */
package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.aircleaner.mobile.R;

public class LoadFailView extends LinearLayout {

    private LinearLayout mRefreshLayout;
    private ImageView mNetImage;
    private TextView mTextView;

    public LoadFailView(Context context) {
        super(context);
        init();
    }

    public LoadFailView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        // Inflated without a root and added with explicit full-width, wrap-height params, so the
        // fields below are looked up inside this added child.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.custom_load_fail, null);
        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mNetImage = (ImageView) parent.findViewById(R.id.iv_load_fail_net);
        mTextView = (TextView) parent.findViewById(R.id.tv_load_fail);
    }

    public void showNetImageVisible() {
        mNetImage.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden image frees its space in the layout.
     */
    public void dismissNetImageVisible() {
        mNetImage.setVisibility(View.GONE);
    }

    public void setText(String str) {
        mTextView.setText(str);
    }
}
