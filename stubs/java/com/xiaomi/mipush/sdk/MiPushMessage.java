// Stand-in for Xiaomi MiPush SDK (MiPushMessage) written for this build.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String mContent;

    MiPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
