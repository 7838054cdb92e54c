/*
 * Callback interface that receives a payment result as an int code.
 */
package com.pelrenia.gamecenter.sdk;

public abstract interface OnHyPayProcessListener {
    /*
     * pay callback
     */
    abstract void finishPayProcess(int result);
}
