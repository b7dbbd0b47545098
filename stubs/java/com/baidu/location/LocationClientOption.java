// Stand-in for Baidu location SDK (LocationClientOption) written for this build.
package com.baidu.location;

/**
 * Options of LocationClient. Only whether to use GPS and whether to look up the address have an
 * effect; the framework's providers give one fix per request in any mode and coordinate type.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
