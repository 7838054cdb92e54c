/*
 * The translations of a batch into one target language, one TranslateData for each text.
 */
package com.dalrolio.chatservice.translate;

import java.util.List;

public class MultiTranslateResult {
    private final String targetLang;
    private final List<TranslateData> data;

    public MultiTranslateResult(String targetLang, List<TranslateData> data) {
        this.targetLang = targetLang;
        this.data = data;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public List<TranslateData> getData() {
        return data;
    }
}
