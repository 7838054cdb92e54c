/*
 * Callback that receives an integer result code once login processing finishes.
 */
package com.pelrenia.gamecenter.sdk;

public interface OnLoginProcessListener {
    /**
     * @param code 错误码
     */
    public void finishLoginProcess(int code);
}
