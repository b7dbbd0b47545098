// Stand-in for Xiaomi MiPush SDK (MiPushCommandMessage) written for this build.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String mCommand;
    private final List<String> mArguments;
    private final long mResultCode;
    private final String mReason;

    MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason) {
        mCommand = command;
        mArguments = arguments;
        mResultCode = resultCode;
        mReason = reason;
    }

    public String getCommand() {
        return mCommand;
    }

    public List<String> getCommandArguments() {
        return mArguments;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public String getReason() {
        return mReason;
    }
}
