// Stand-in for hiflying smartlink (OnSmartLinkListener) written for this build.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
