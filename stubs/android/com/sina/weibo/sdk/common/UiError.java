/*
 * Stand-in for the Weibo SDK's UiError (com.sina.weibo.sdk.common): an error's code and message.
 */
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
