/*
 * Translates a batch of texts of one channel through the translation server. Factory.create gives
 * the implementation for a server URL; the listener hears the result or the error.
 */
package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.translate.impl.MultiTranslateV1Impl;

public interface MultiTranslate {
    void translate(MultiTranslateEntry entry, Listener listener);

    interface Listener {
        void onTranslateComplete(MultiTranslateEntry entry, MultiTranslateResult result);

        void onTranslateError(MultiTranslateEntry entry);
    }

    class Factory {
        public static MultiTranslate create(String url) {
            return new MultiTranslateV1Impl(url);
        }
    }
}
