/*
 * Shows a push message as a local notification. fireNotificationNew reads the extras that
 * AmazonNotificationManager puts in the intent (title, body, ticker, icon, number, whether it has
 * an action) and, when it has one, opens the activity named under the main activity class key on
 * a tap. From Android 8 the notification goes through the "push" channel made here.
 */
package org.dalvaria.notifies;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalNotificationManager
{
    private static final String CHANNEL_ID = "push";
    private static final int NOTIFICATION_ID = 1;

    private final NotificationManager notificationManager;

    public LocalNotificationManager(Context context)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void fireNotificationNew(Context context, Intent intent)
    {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    intent.getStringExtra("NOTIF_TITLE"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(intent.getIntExtra("NOTIF_ICON_RESOURCE", 0))
                .setContentTitle(intent.getStringExtra("NOTIF_TITLE"))
                .setContentText(intent.getStringExtra("NOTIF_BODY"))
                .setTicker(intent.getStringExtra("NOTIF_TICKER"))
                .setNumber(intent.getIntExtra("NOTIF_NUM_ANNOT", 0))
                .setAutoCancel(true);
        String mainActivity = intent.getStringExtra("com.mellaren.of.mainActivityClassNameKey");
        if (intent.getBooleanExtra("NOTIF_HAS_ACTION", false) && mainActivity != null)
        {
            // The tap brings the game back with the push's extras.
            Intent open = new Intent(intent).setClassName(context, mainActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
