/*
 * Sends permission results for DeviceTypeSelectActivity to its handlers by request code. Code 1
 * calls requestGranted when granted and requestDenied when denied. Every other code, and every
 * rationale call, falls to a default that does nothing.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class DeviceTypeSelectActivity$$PermissionProxy implements PermissionProxy<DeviceTypeSelectActivity> {

    @Override
    public void grant(DeviceTypeSelectActivity source, int requestCode) {
        switch (requestCode) {
            case 1:
                source.requestGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(DeviceTypeSelectActivity source, int requestCode) {
        switch(requestCode){
                case 1:
                    source.requestDenied();
                    break;
                default:
                    break;
        }
    }

    @Override
    public void rationale(DeviceTypeSelectActivity source, int requestCode) {
        switch(requestCode){
                default:
                    break;
        }
    }

    @Override
    public boolean needShowRationale(int code) {
        // Reports that no request code needs a rationale.
        return false;
    }
}
