/*
 * What a drifting bottle message carries, as JSON: the text and its kind (0 text).
 */
package com.dalrolio.chatservice.model;

public class DriftingBottleContent {
    private String text;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
