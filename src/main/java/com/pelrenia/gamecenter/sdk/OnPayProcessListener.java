package com.pelrenia.gamecenter.sdk;

/**
 * Reports the payment result; compare the code with HyErrorCode constants.
 */
public interface OnPayProcessListener {


    /**
     * <p/>
     * 購買處理結果回傳
     *
     * @param code 購買處理結果狀態
     */
    public void finishPayProcess(int code);
}
