/*
 * Routes MPermissions results for DeviceManagerActivity by request code: code 1 goes to
 * requestGranted or requestDenied, and every other code is ignored.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class DeviceManagerActivity$$PermissionProxy implements PermissionProxy<DeviceManagerActivity> {

    @Override
    public void grant(DeviceManagerActivity source, int requestCode) {
        switch (requestCode) {
            // Code 1 is the code OnRightActionBarClick passes when it asks for the camera
            // permission.
            case 1:
                source.requestGranted();
                break;

            default:
                break;
        }
    }

    @Override
    public void denied(DeviceManagerActivity source, int requestCode) {
        switch (requestCode) {
            case 1:
                source.requestDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(DeviceManagerActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returning false for every code means rationale, which is empty, is not expected to run.
        return false;
    }
}
