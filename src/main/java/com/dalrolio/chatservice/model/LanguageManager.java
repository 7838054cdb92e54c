/*
 * Texts of the game by dialog key. The game holds the texts: each key is asked of the engine, and
 * a key the engine does not know comes back as itself. Extra arguments fill the {0}, {1} places
 * of the text.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.controller.JniController;

public class LanguageManager {

    public static String getLangByKey(String key, String... args) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Object text = JniController.getInstance().excuteJNIMethod("getLangByKey", new Object[]{key});
        String result = text instanceof String && !TextUtils.isEmpty((String) text) ? (String) text : key;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    /** The name of a language in that language, by its code ("en", "zh-Hans"...). */
    public static String getOriginalLangByKey(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return "";
        }
        java.util.Locale locale = java.util.Locale.forLanguageTag(lang);
        String name = locale.getDisplayLanguage(locale);
        return TextUtils.isEmpty(name) ? lang : name;
    }

    /** The flag picture of a language's local chat room, such as lang_en. */
    public static String getLangImage(String lang) {
        return "lang_" + (TextUtils.isEmpty(lang) ? "en" : lang.toLowerCase().replace('-', '_'));
    }

    /** The name of the game's NPC that players can mention with @. */
    public static String getNPCName() {
        return getLangByKey("Agatha");
    }
}
