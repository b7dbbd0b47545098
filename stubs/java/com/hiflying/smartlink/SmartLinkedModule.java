// Stand-in for hiflying smartlink (SmartLinkedModule) written for this build.
package com.hiflying.smartlink;

/** A device that joined the network. */
public class SmartLinkedModule {
    private final String mMac;
    private final String mIp;

    public SmartLinkedModule(String mac, String ip) {
        mMac = mac;
        mIp = ip;
    }

    public String getMac() {
        return mMac;
    }

    public String getIp() {
        return mIp;
    }
}
