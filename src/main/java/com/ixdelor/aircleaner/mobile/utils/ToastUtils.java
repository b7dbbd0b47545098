package com.ixdelor.aircleaner.mobile.utils;

import android.widget.Toast;

import com.ixdelor.aircleaner.mobile.base.AppApplication;

/**
 * Short toasts on the application context. The type ("type_success", "type_fail") is accepted
 * as the callers pass it; every type shows the same plain toast.
 */
public class ToastUtils {

    public static void showToast(int resId, String... type) {
        showToast(AppApplication.getInstance().getString(resId), type);
    }

    public static void showToast(String text, String... type) {
        Toast.makeText(AppApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
