/*
 * A piece of a system message's text that shows in its own colour and links into the game.
 */
package com.dalrolio.chatservice.model;

public class ColorFragment {
    private int color;
    private String dialogExtra;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDialogExtra() {
        return dialogExtra;
    }

    public void setDialogExtra(String dialogExtra) {
        this.dialogExtra = dialogExtra;
    }
}
