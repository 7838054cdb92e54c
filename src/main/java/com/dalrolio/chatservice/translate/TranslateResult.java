/*
 * The translation of one text: the language it was in, the language asked for and the translated
 * text.
 */
package com.dalrolio.chatservice.translate;

public class TranslateResult {
    private final String originalLang;
    private final String targetLang;
    private final String message;

    public TranslateResult(String originalLang, String targetLang, String message) {
        this.originalLang = originalLang;
        this.targetLang = targetLang;
        this.message = message;
    }

    public String getOriginalLang() {
        return originalLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public String getMessage() {
        return message;
    }
}
