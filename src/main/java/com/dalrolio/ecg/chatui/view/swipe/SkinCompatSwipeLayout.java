/*
 * The swipe row of skinned screens; its colours come through the row's own views.
 */
package com.dalrolio.ecg.chatui.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatSwipeLayout extends SwipeLayout {
    public SkinCompatSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
