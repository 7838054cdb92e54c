/*
 * One text of a batch translation: its detected language, the text itself and its translation.
 */
package com.dalrolio.chatservice.translate;

public class TranslateData {
    private final String originalLang;
    private final String originalText;
    private final String translateText;

    public TranslateData(String originalLang, String originalText, String translateText) {
        this.originalLang = originalLang;
        this.originalText = originalText;
        this.translateText = translateText;
    }

    public String getOriginalLang() {
        return originalLang;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getTranslateText() {
        return translateText;
    }
}
