/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs native libraries and the
 * vendor's servers: the members the app calls. Messages, notifications and calls travel through
 * the stand-in server (NimCore).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        IMMessage message = createEmptyMessage(sessionId, sessionType, System.currentTimeMillis());
        message.content = content;
        message.attachment = attachment;
        message.config = config;
        return message;
    }

    /** An anchor for history queries; time 0 means now. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessage message = new IMMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.fromAccount = NimCore.get().account();
        message.direct = MsgDirectionEnum.Out;
        message.time = time;
        return message;
    }
}
