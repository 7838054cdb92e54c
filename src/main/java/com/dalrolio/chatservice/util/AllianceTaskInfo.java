/*
 * One task of an alliance task message. Read from JSON with fastjson.
 */
package com.dalrolio.chatservice.util;

public class AllianceTaskInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
