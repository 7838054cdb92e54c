/*
 * Callback interface that receives a login result as an int code.
 */
package com.pelrenia.gamecenter.sdk;

public abstract interface OnHyLoginProcessListener {
    /*
     * login callback
     */
    abstract void finishLoginProcess(int result);
}
