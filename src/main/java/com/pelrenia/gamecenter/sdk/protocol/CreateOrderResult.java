/*
 * Holds the outcome of an order-creation request as MessageResponse_CreateOrder fills it in. When
 * errorWith40 is true only that flag is set, so errorCode stays 0 and orderInfo stays null. Check
 * isErrorWith40 before relying on the other getters.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class CreateOrderResult {
    String orderInfo;
    String orderId;
    int errorCode;
    boolean errorWith40;

    public int getErrorCode() {
        return errorCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public boolean isErrorWith40() {
        return errorWith40;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorWith40(boolean errorWith40) {
        this.errorWith40 = errorWith40;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
