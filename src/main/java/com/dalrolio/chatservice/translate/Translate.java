/*
 * Translates one text through the translation server. Factory.create gives the implementation for
 * a server URL; the listener hears the result or the error.
 */
package com.dalrolio.chatservice.translate;

import com.dalrolio.chatservice.translate.impl.TranslateV2Impl;

public interface Translate {
    void translate(TranslateEntry entry, Listener listener);

    interface Listener {
        void onTranslateComplete(TranslateEntry entry, TranslateResult result);

        void onTranslateError(TranslateEntry entry);
    }

    class Factory {
        public static Translate create(String url) {
            return new TranslateV2Impl(url);
        }
    }
}
