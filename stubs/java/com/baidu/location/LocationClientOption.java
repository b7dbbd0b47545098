// Stand-in for Baidu location SDK (LocationClientOption) written for this build.
package com.baidu.location;

/**
 * Options of LocationClient. The app always asks for one fix with GPS allowed and the address,
 * which is what LocationClient does, so the setters change nothing.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
