/*
 * Key listener of the account and password fields: only the characters of an account name can be
 * typed there, letters, digits and _ . - @.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class RestrictedKeyListener extends NumberKeyListener {
    private static final char[] ACCEPTED =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-@".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
