/*
 * Shows or cancels a missed-call notification that opens ChatRoomActivity for the caller.
 * setCaller must run first: it stores the caller's account and name and fetches the
 * NotificationManager, and without that manager setNotificationVisible does nothing. The
 * notification is built on the first visible request and then cached, so a later setCaller does
 * not change one that is already built.
 */
package com.jalbevex.sime.chat.avchat.widgets;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalbevex.sime.R;
import com.jalbevex.sime.chat.ChatRoomActivity;

public class CallNotifier {
    // context
    private Context context;
    private NotificationManager notificationManager;

    // notification
    private Notification notification;
    private String callerAccount;
    private String callerName;

    public CallNotifier(Context context) {
        this.context = context;

    }

    // 获得一个通知实体
    private Notification buildNotification(PendingIntent intent, String title, String contentText, String tickerText, int iconResId, boolean enableSound, boolean enableVibrate) {
        // 一个Builder 建立者模式 新建一个
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 通知基础赋值，点击后自动消失
        builder.setContentTitle(title).setContentText(contentText).setAutoCancel(true)
                .setContentIntent(intent).setTicker(tickerText).setSmallIcon(iconResId);

        // 默认带灯光提醒，可选振动和声音
        int defaults = Notification.DEFAULT_LIGHTS;
        if (enableVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        defaults |= enableSound ? Notification.DEFAULT_SOUND : 0;
        builder.setDefaults(defaults);
        return builder.build();
    }

    // 确定通知 组装通知
    private void ensureNotification() {
        if (notification == null) {
            // 新建一个Intent 目标是聊天界面
            Intent stamp = new Intent(this.context, ChatRoomActivity.class);
            Intent intent = new Intent(context, ChatRoomActivity.class);
            stamp.putExtra("extra_user_info", callerAccount);
            stamp.putExtra("extra_user_name", callerName);
            stamp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stamp.setAction(Intent.ACTION_VIEW);
            stamp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // PendingIntent 用于用户点击未接电话通知后启动界面
            int requestCode = 111;
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code 111
            // take the new extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, stamp, PendingIntent.FLAG_UPDATE_CURRENT);
            String title = context.getString(R.string.avchat_no_pickup_call);
            // Concatenating with "" shows a null caller name as "null".
            String content = callerName + "";
            notification = buildNotification(contentIntent, title, content, content, R.mipmap.avchat_no_pickup, true, true);
        }
    }

    // 设置 账号
    public void setCaller(String account, String name) {
        callerAccount = account;
        callerName = name;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /*
    通知提醒
     */
    public void setNotificationVisible(boolean visible) {
        if (notificationManager != null) {
            if (visible) {
                ensureNotification();
                // The fixed id 112 means repeated calls replace the same notification, and
                // cancel(112) removes it.
                notificationManager.notify(112, notification);
            } else {
                notificationManager.cancel(112);
            }
        }
    }
}
