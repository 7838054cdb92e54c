/*
 * Callback that receives an integer result code once a charge process finishes.
 */
package com.pelrenia.gamecenter.sdk;

public interface OnChargeProcessListener {
    /**
     * @param code 错误码
     */
    public void finishAliPayProcess(int code);
}
