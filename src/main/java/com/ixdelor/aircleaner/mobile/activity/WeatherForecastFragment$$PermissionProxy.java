/*
 * Routes MPermissions results for request code 1 to the fragment: a grant calls requestGranted, a
 * denial calls requestDenied, and any other code is ignored. No rationale is ever shown, because
 * needShowRationale returns false and rationale does nothing.
 */
package com.ixdelor.aircleaner.mobile.activity;

import com.zhy.m.permission.PermissionProxy;

public class WeatherForecastFragment$$PermissionProxy implements PermissionProxy<WeatherForecastFragment> {

    @Override
    public void grant(WeatherForecastFragment source, int requestCode) {
        switch (requestCode) {
        case 1:
            source.requestGranted();
            break;
        default:
            break;
        }
    }

    @Override
    public void denied(WeatherForecastFragment source, int requestCode) {
        switch (requestCode) {
        case 1:
            source.requestDenied();
            break;
        default:
            break;
        }
    }

    @Override
    public void rationale(WeatherForecastFragment source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
