// Stand-in for hiflying smartlink (SmartLinkedModule) written for this build.
package com.hiflying.smartlink;

/** A device that joined the network. */
public class SmartLinkedModule {
    private final String mMac;

    public SmartLinkedModule(String mac) {
        mMac = mac;
    }

    public String getMac() {
        return mMac;
    }
}
