package com.ixdelor.aircleaner.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * TextView that ends with an ellipsis when its text runs past the maximum number of lines.
 */
public class TextViewMultilineEllipse extends TextView {

    public TextViewMultilineEllipse(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
