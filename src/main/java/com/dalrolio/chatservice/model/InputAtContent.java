/*
 * One user mentioned with @ in a message: uid and the name shown.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

public class InputAtContent {
    private String uid;
    private String name;

    public InputAtContent() {
    }

    public InputAtContent(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    private String atNameText;
    private int startPos;
    private String lang;

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The "@name" text as it stands in the message, and where it starts. */
    public String getAtNameText() {
        return atNameText;
    }

    public void setAtNameText(String atNameText) {
        this.atNameText = atNameText;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /** A mention of the game's NPC carries the game's language. */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isNpcAt() {
        return !TextUtils.isEmpty(lang);
    }
}
