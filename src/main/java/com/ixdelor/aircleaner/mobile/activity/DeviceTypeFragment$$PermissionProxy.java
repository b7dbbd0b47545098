/*
 * Sends permission results for DeviceTypeFragment to its handlers by request code. Code 1 goes to
 * requestGranted on grant and to requestDenied on denial. Every other code does nothing, and so
 * does every rationale call.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class DeviceTypeFragment$$PermissionProxy implements PermissionProxy<DeviceTypeFragment> {

    @Override
    public void grant(DeviceTypeFragment source, int requestCode) {
        switch (requestCode) {
            case 1:
                source.requestGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(DeviceTypeFragment source, int requestCode) {
        switch(requestCode){
            case 1:
                source.requestDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(DeviceTypeFragment source, int requestCode) {
        switch(requestCode){
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int code) {
        // No request code is treated as needing a rationale, so rationale is never used to show
        // one.
        return false;
    }
}
