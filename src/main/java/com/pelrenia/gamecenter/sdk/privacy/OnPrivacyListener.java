/*
 * Callback that receives the privacy check outcome as an integer code from PrivacyCheckTask.
 */
package com.pelrenia.gamecenter.sdk.privacy;

/**
 * privacy result listener
 */
public interface OnPrivacyListener {

    void result(int errorCode);
}
