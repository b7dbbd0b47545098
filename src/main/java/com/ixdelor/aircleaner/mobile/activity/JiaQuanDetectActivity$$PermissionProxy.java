/*
 * Routes permission results for request code 1 to the activity. A grant calls requestGranted and a
 * denial calls requestDenied. Any other code is ignored, and no rationale step is ever asked for.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class JiaQuanDetectActivity$$PermissionProxy implements PermissionProxy<JiaQuanDetectActivity> {

    @Override
    public void grant(JiaQuanDetectActivity source,int requestCode ) {
        switch (requestCode){
            case 1:
                source.requestGranted();
                break;
        }
    }

    @Override
    public void denied(JiaQuanDetectActivity source,int requestCode ) {
        switch (requestCode){
            case 1:
                source.requestDenied();
                break;
        }
    }

    @Override
    public void rationale(JiaQuanDetectActivity source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
