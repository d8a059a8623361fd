/*
 * Posts an ongoing notification with a custom layout whose relative_1 area opens
 * GMainSimpleActivity when tapped.
 */
package com.simple.messenger.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.simple.qqq.messenger.R;
import com.simple.qqq.messenger.acitvity.GMainSimpleActivity;

/**
 * 通知辅助类
 *
 */
public class NotificationHelper {

    public static void showNotification(Context context , int notificationId){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1, so the tap uses
        // this new Intent.
        remoteViews.setOnClickPendingIntent(R.id.relative_1,PendingIntent.getActivity( context,1,new Intent(context, GMainSimpleActivity.class),PendingIntent.FLAG_CANCEL_CURRENT));


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteViews);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Plain assignment replaces the flags build() set rather than adding to them.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // The fixed id 233 makes each call replace the previous notification instead of adding
        // another.
        manager.notify(233,notification);

    }
}
