/*
 * Handles callbacks from the Xiaomi Mi Push SDK. A pass-through message with non-empty content is
 * parsed into a PushMessage and re-broadcast inside the app under a fixed action, with the parsed
 * object as the "cmd" extra. Command results are matched by command name. A successful register
 * stores the registration id in AppConfig and sends it to the app server for binding; the other
 * commands copy their arguments into fields and log the outcome. The click, arrival and
 * register-result callbacks only log.
 */
package com.ixdelor.aircleaner.mobile.broadcasereceiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixdelor.aircleaner.mobile.model.PushMessage;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppConfig;
import com.ixdelor.aircleaner.mobile.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG_XIAOMIPUSH = "xiaomi_push";
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAccount;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    /**
     * Timestamp format with millisecond precision, used only for the receive-time log line; it is
     * static, so all instances share one formatter.
     */
    private static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public MiPushMessageReceiver() {

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        String curTime = "";

        if(message != null){

            curTime = mFormat.format(new Date());

            Log.v(TAG_XIAOMIPUSH, "onReceivePassThroughMessage is called. " + message.toString());
            Log.v(TAG_XIAOMIPUSH, "onReceivePassThroughMessage time:"+curTime);

            String content = message.getContent();
            // Empty content is dropped without a broadcast; only non-empty content reaches
            // PushMessage.parse.
            if (null != content && !StringUtils.isEmpty(content)) {
                PushMessage pushMessage = PushMessage.parse(content);
                Log.v(TAG_XIAOMIPUSH, "pushMessage:" + pushMessage.toString());
                Intent i = new Intent("com.ixdelor.aircleaner.cmdpush.action");
                // Setting the package limits delivery to receivers inside this app, so other apps
                // do not get the parsed command.
                i.setPackage(context.getPackageName());
                // Receivers of the action read the parsed message back from the "cmd" extra.
                i.putExtra("cmd", pushMessage);
                context.sendBroadcast(i);
            }

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if(message != null){
            Log.v(TAG_XIAOMIPUSH, "onNotificationMessageClicked is called. " + message.toString());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if(message != null) {
            Log.v(TAG_XIAOMIPUSH, "onNotificationMessageArrived is called. " + message.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        if(message != null){

            Log.v(TAG_XIAOMIPUSH, "onCommandResult is called. " + message.toString());

            String command = message.getCommand();
            List<String> arguments = message.getCommandArguments();
            // Arguments are read by position and default to null when the list is null or too
            // short. For example, a one-element list gives cmdArg1 that element and cmdArg2 null.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
            String log = null;

            // A null or empty command skips every branch, so only the generic log line above is
            // written.
            if (null != command && !StringUtils.isEmpty(command)) {

                if ("register".equals(command)) {

                    // Every branch treats a result code of 0 as success; any other code logs the
                    // reason instead.
                    if (message.getResultCode() == 0L) {
                        mRegId = cmdArg1;
                        log = "小米推送注册成功，mRegId=" + mRegId;
                        // The id is saved through AppConfig before the server bind call, so it is
                        // kept even if that call fails.
                        AppConfig.getInstance().setXiaomiRegId(mRegId);
                        AppServerManager.getInstance().bindXiaomiPushUser(null, mRegId);
                    } else {
                        log = "小米推送注册失败，reason=" + message.getReason();
                    }

                } else if ("set-alias".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        mAlias = cmdArg1;
                        log = "设置别名（Alias）成功，Alias=" + mAlias;

                    } else {
                        log = "设置别名（Alias）失败，reason=" + message.getReason();
                    }
                } else if ("unset-alias".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        // On success mAlias takes the removed alias, so it always holds the last
                        // alias named by either alias command.
                        mAlias = cmdArg1;
                        log = "撤销别名（Alias）成功，Alias=" + mAlias;

                    } else {
                        log = "撤销别名（Alias）失败，reason=" + message.getReason();
                    }
                } else if ("set-account".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        mAccount = cmdArg1;
                        log = "设置账号（Account）成功，Account=" + mAccount;

                    } else {
                        log = "设置账号（Account）失败，reason=" + message.getReason();
                    }
                } else if ("unset-account".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        mAccount = cmdArg1;
                        log = "撤销账号（Account）成功，Account=" + mAccount;

                    } else {
                        log = "撤销账号（Account）失败，reason=" + message.getReason();
                    }
                } else if ("subscribe-topic".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        mTopic = cmdArg1;
                        log = "订阅标签（Topic）成功，Topic=" + mTopic;

                    } else {
                        log = "订阅标签（Topic）失败，reason=" + message.getReason();
                    }
                } else if ("unsubscibe-topic".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        // This branch does not update mTopic, so the log shows the topic last
                        // stored by a subscribe result, or null if there was none.
                        log = "撤销标签（Topic）成功，Topic=" + mTopic;

                    } else {
                        log = "撤销标签（Topic）失败，reason=" + message.getReason();
                    }
                } else if ("accept-time".equals(command)) {

                    if (message.getResultCode() == 0L) {
                        mStartTime = cmdArg1;
                        // If the SDK returns fewer than two arguments, the end value is null and
                        // is logged as null.
                        mEndTime = cmdArg2;
                        log = "设置推送时间成功，startTime=" + mStartTime + "&endTime=" + mEndTime;

                    } else {
                        log = "设置推送时间失败，reason=" + message.getReason();
                    }
                } else {
                    // Commands not listed above log only their reason, whatever the result code.
                    log = message.getReason();
                }

                Log.v(TAG_XIAOMIPUSH, "-----onCommandResult-----" + log);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if(message != null) {
            Log.v(TAG_XIAOMIPUSH, "onReceiveRegisterResult is called. " + message.toString());
        }
    }
}
