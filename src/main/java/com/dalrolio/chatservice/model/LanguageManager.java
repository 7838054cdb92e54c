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
}
