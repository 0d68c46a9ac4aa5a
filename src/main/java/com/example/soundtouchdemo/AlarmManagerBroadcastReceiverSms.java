/*
 * Posts the Notification that the firing alarm carries under the NOTIFICATION key, using the int
 * under NOTIFICATION_ID as its id.
 */
package com.example.soundtouchdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that SmsActivity sets and posts the notification it carries.
 */
public class AlarmManagerBroadcastReceiverSms extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id defaults to 0; posting with an id already shown replaces that notification.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
