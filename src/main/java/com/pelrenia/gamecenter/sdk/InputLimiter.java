/*
 * Caps an EditText at 20 characters and swaps in a RestrictedKeyListener; setFilters replaces any
 * filters the field already had.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.InputFilter;
import android.widget.EditText;

public class InputLimiter {
    public static void applyInputLimits(EditText inputField) {
        inputField.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(20)
        });
        inputField.setKeyListener(new RestrictedKeyListener());
    }
}
