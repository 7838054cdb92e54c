/*
 * Converts dp values to pixels with the given context's display density, and scales a text's size.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class ScaleUtil {
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void adjustTextSize(TextView textView, double ratio) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textView.getTextSize() * ratio));
    }
}
