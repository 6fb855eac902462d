/*
 * Sends a silent peer-to-peer custom notification through the NIM message service to a single
 * account. The config turns off unread counting, push and push nickname, and the notification goes
 * only to online users.
 */
package com.jalbevex.sime.chat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

public class NotificationSender {


    /**
     * 发送通知
     *
     * @param content 通知内容
     * @param toAcc   目标帐号
     */
    public static void sendNotification(String content, String toAcc) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(toAcc);
        notification.setSessionType(SessionTypeEnum.P2P);

        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        config.enablePushNick = false;
        notification.setConfig(config);

        // A recipient who is offline at send time does not get this notification later.
        notification.setSendToOnlineUserOnly(true);

        notification.setContent(content);

        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

}
