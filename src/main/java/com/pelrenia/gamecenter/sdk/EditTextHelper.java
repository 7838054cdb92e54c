/*
 * Caps an EditText at 15 characters and replaces its key listener with RestrictedKeyListener.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextHelper {
    public static void limitInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        editText.setKeyListener(new RestrictedKeyListener());
    }
}
