package com.ixdelor.aircleaner.mobile;

/**
 * Holds the custom permission name that gates MiPush message delivery to this package and the
 * in-app rebroadcast of pushed commands.
 */
public final class Manifest {
    public  static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE = "com.ixdelor.aircleaner.mobile.permission.MIPUSH_RECEIVE";
}
}
