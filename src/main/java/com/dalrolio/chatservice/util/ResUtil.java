/*
 * A resource's id by its type and name, 0 when the app has none.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;

public class ResUtil {
    public static int getId(Context context, String type, String name) {
        return context == null || name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
