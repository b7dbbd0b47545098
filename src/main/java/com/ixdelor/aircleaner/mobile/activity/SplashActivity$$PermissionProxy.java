/*
 * Routes permission results for SplashActivity by request code. Code 123 calls requestGranted or
 * requestDenied, and every other code is ignored.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class SplashActivity$$PermissionProxy implements PermissionProxy<SplashActivity> {

    @Override
    public void grant(final SplashActivity source, final int requestCode) {
        switch (requestCode) {
            case 123:
                source.requestGranted();
                break;
        }
    }

    @Override
    public void denied(final SplashActivity source, final int requestCode) {
        switch (requestCode) {
            case 123:
                source.requestDenied();
                break;
        }
    }

    /**
     * Does nothing for any request code, and needShowRationale below returns false for every code.
     */
    @Override
    public void rationale(final SplashActivity source,final int requestCode) {
    }

    @Override
    public boolean needShowRationale(final int requestCode) {
        return false;
    }
}
