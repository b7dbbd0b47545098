// Stand-in for hiflying smartlink (ISmartLinker) written for this build.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int millis);

    /** Sends the Wi-Fi password and SSID to devices waiting for a configuration. */
    void start(Context context, String password, String... ssid);

    void stop();
}
