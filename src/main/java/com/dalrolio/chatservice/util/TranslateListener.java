/*
 * Hears the translation of a message that TranslateManager.loadTranslation asked for.
 */
package com.dalrolio.chatservice.util;

public interface TranslateListener {
    void onTranslateFinish(String translate);
}
