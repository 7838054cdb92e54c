/*
 * One user mentioned with @ in a message: uid and the name shown.
 */
package com.dalrolio.chatservice.model;

public class InputAtContent {
    private final String uid;
    private final String name;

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
}
