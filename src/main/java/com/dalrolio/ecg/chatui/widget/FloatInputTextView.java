/*
 * The text field of the small-window chat's input bar.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FloatInputTextView extends AppCompatEditText {
    public FloatInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
