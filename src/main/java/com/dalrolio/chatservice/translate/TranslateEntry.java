/*
 * Immutable description of a text to translate and its target language. Equality and hashing use
 * only the message and the destination language, so entries can serve as map or set keys.
 */
package com.dalrolio.chatservice.translate;

import android.text.TextUtils;

public class TranslateEntry {
    public final String message;
    public final String srcLang;
    public final String dstLang;
    /**
     * Precomputed key in the form "message|dstLang|". srcLang is left out of it, so two entries
     * that differ only in source language are equal.
     */
    public final String hash;

    public TranslateEntry(String msg, String dstLang){
        this.message = msg;
        this.srcLang = "";
        this.dstLang = dstLang;
        this.hash = generateHash();
    }

    public TranslateEntry(String message, String srcLang, String dstLang) {
        this.message = message;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.hash = generateHash();
    }

    public String getMessage() {
        return message;
    }


    /**
     * For message "hi" and dstLang "en" this gives "hi|en|". A null or empty part becomes empty
     * text, so a null message with "en" gives "|en|".
     */
    private String generateHash(){
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(message)){
            sb.append(message);
        }
        sb.append("|");

        if (!TextUtils.isEmpty(dstLang)){
            sb.append(dstLang);
        }
        sb.append("|");
        return sb.toString();
    }

    /**
     * Delegates to hash, which keeps hashCode consistent with equals as HashMap requires.
     */
    @Override
    public int hashCode() {
        return hash.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof TranslateEntry){
            TranslateEntry temp = (TranslateEntry) obj;
            if (TextUtils.isEmpty(temp.hash)){
                result = TextUtils.isEmpty(hash);
            } else {
                result = temp.hash.equals(hash);
            }
        }
        return result;
    }
}
