/*
 * Receives MiPush callbacks through the NIM MiPushMessageReceiver base class. onCommandResult
 * turns the outcome of register, alias, topic and accept-time commands into a success or failure
 * log line, and also logs the registration id after a successful register. A notification click
 * opens PersonDynamaicActivity for the signed-in user when MyApp holds both a user uid and a
 * session key, and opens LoginActivity otherwise. Arrival and pass-through messages are passed to
 * the base class.
 */
package com.jalbevex.sime.mixpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbevex.sime.util.LogUtil;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

/**
 * 小米推送
 */

public class MiPushReceiver extends MiPushMessageReceiver {

    /**
     * Log tag for every line this receiver writes.
     */
    private String tag = MiPushReceiver.class.getSimpleName();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.info(tag, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first and second command arguments, or null when the list is missing or too short.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        String log;
        if ("register".equals(command)) {
            // A result code of 0 counts as success for each command handled here.
            if (message.getResultCode() == 0L) {
                // On success the registration id is read straight from the first argument.
                String mRegId = arguments.get(0);
                LogUtil.info(tag, "MESSAGE_PUSH_REGID : " + mRegId);
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "设置别名成功";
            } else {
                log = "设置别名失败";
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "注销别名成功";
            } else {
                log = "注销别名失败";
            }

        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "Subscribe topic 成功";
            } else {
                log = "Subscribe topic 失败";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "unSubscribe topic 成功";
            } else {
                log = "unSubscribe topic 失败";
            }

        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "Set accept time success";
            } else {
                log = "Set accept time failed";
            }
        } else {
            // For a command not listed above, the message's reason text is logged instead.
            log = message.getReason();
        }
        // The command result is only logged; no state is changed.
        LogUtil.info(tag, "onCommandResult is called. log--->" + log);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        // Both the uid and the session key must be non-empty. If either is empty, the click leads
        // to login.
        if (!TextUtils.isEmpty(MyApp.getUserUid()) && !TextUtils.isEmpty(MyApp.getSessionKey())) {
            Intent intent = new Intent(context, PersonDynamaicActivity.class);
            // The target uid is the signed-in user's own uid, so the page opened is the user's own
            // page, not one taken from the push message.
            intent.putExtra(PersonDynamaicActivity.EXTRA_TARGET_UID, MyApp.getUserUid());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            // A receiver's context is not an activity, so either screen needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }

    /**
     * 接受透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are handled only by the base class.
        super.onReceivePassThroughMessage(context, message);

    }
}
