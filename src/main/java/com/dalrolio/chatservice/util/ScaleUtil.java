/*
 * Converts dp values to pixels with the given context's display density.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;

public class ScaleUtil {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
