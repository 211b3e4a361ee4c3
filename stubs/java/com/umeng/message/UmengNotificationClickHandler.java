// Stand-in for Umeng push's UmengNotificationClickHandler: there is no Umeng push channel here;
// whoever plays the push service hands the clicked UMessage to
// PushAgent.getNotificationClickHandler().handleMessage(...).
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Handles a tap on a push notification.
 */
public class UmengNotificationClickHandler {

    /**
     * Removes the message's notification, then runs dealWithCustomAction when the message's
     * after_open is "go_custom" and opens the app otherwise.
     */
    public void handleMessage(Context context, UMessage msg) {
        dismissNotification(context, msg);
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    /** Removes the notification shown for the message. */
    public void dismissNotification(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && msg != null) {
            manager.cancel(UmengMessageHandler.notificationId(msg));
        }
    }

    /** The app's own action for a "go_custom" message; nothing by default. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
