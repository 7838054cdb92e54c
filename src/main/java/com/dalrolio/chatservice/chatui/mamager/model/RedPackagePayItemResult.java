/*
 * The game's answer to a red package payment (JSON read by Gson): the item and whether it was paid.
 */
package com.dalrolio.chatservice.chatui.mamager.model;

public class RedPackagePayItemResult {
    private String id;
    private int result;

    public String getId() {
        return id;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    private String errorMsg;

    /** 0 when the package was paid. */
    public int getStatus() {
        return isSuccess() ? 0 : 1;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
