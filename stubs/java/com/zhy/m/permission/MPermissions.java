// Stand-in for com.zhy MPermissions written for this build.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            call(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] missing = missing(fragment.getContext(), permissions);
        if (missing.length == 0) {
            call(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(missing, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        call(target, requestCode, granted);
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @SuppressWarnings("unchecked")
    private static void call(Object target, int requestCode, boolean granted) {
        PermissionProxy<Object> proxy;
        try {
            proxy = (PermissionProxy<Object>) Class.forName(target.getClass().getName() + "$$PermissionProxy").newInstance();
        } catch (Exception e) {
            throw new RuntimeException("no PermissionProxy for " + target.getClass().getName(), e);
        }
        if (granted) {
            proxy.grant(target, requestCode);
        } else {
            proxy.denied(target, requestCode);
        }
    }
}
