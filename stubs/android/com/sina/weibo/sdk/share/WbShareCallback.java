/*
 * Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share): hears how a share the
 * Weibo app answered ended, as IWBAPI.doResultIntent reads it.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
