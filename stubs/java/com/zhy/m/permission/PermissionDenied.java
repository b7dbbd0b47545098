// Stand-in for com.zhy MPermissions (PermissionDenied) written for this build.
package com.zhy.m.permission;

public @interface PermissionDenied {
    int value();
}
