/*
 * A ready-made chat sentence from the global config: its dialog key and the text in the game's
 * language.
 */
package com.dalrolio.chatservice.model;

public class PresetStatement {
    private final String key;
    private final String text;

    public PresetStatement(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
