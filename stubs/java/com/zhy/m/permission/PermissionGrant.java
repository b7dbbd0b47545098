// Stand-in for com.zhy MPermissions (PermissionGrant) written for this build.
package com.zhy.m.permission;

public @interface PermissionGrant {
    int value();
}
