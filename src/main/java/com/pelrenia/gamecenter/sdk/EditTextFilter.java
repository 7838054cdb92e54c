/*
 * Caps an EditText at 20 characters and replaces its key handling with an InputKeyListener, in one
 * static call.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextFilter {

    public static void setupInput(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)});
        editText.setKeyListener(new InputKeyListener());
    }

}
