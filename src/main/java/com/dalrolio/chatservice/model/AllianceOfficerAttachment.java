/*
 * An alliance officer message's attachment: the player named, the office and the text key that
 * tells of it. Read from JSON with fastjson.
 */
package com.dalrolio.chatservice.model;

public class AllianceOfficerAttachment {
    private String name;
    private String officer;
    private String dialog;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }
}
