/*
 * Tells whether the user lets this app show notifications.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsUtils {
    public static boolean allowNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
