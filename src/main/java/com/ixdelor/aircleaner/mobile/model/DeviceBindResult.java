/*
 * Serializable holder for one list of Device objects; the setter keeps the given reference and the
 * getter returns it, null until set.
 */
package com.ixdelor.aircleaner.mobile.model;

import java.io.Serializable;
import java.util.List;

public class DeviceBindResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Device> deviceBindList;


    public List<Device> getDeviceBindList() {
        return deviceBindList;
    }

    public void setDeviceBindList(List<Device> deviceBindList) {
        this.deviceBindList = deviceBindList;
    }
}
