/*
 * Handles clicks on third-party push notifications for the NIM mix-push channel by logging the
 * whole payload and its "sessionID" and "sessionType" entries. It returns true for every payload
 * and uses the two values for logging only.
 */
package com.jalbevex.sime.mixpush;

import android.content.Context;

import com.jalbevex.sime.util.LogUtil;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

/**
 * 用于处理点击第三方推送消息通知的业务类
 */

public class NotificationClickHandler implements MixPushMessageHandler {
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> pushPayload) {
        LogUtil.info(NotificationClickHandler.class.getSimpleName(), "rev miPushMessage payload " + pushPayload);
        String sessionId = pushPayload.get("sessionID");
        String type = pushPayload.get("sessionType");
        LogUtil.info(NotificationClickHandler.class.getSimpleName(),"sessionId = " + sessionId);
        LogUtil.info(NotificationClickHandler.class.getSimpleName(),"type = "+type);

        return true;
    }
}
