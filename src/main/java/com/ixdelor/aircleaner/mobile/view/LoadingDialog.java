package com.ixdelor.aircleaner.mobile.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }
}
