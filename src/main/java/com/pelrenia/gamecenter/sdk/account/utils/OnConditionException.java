/*
 * A CloudServiceException that carries, besides the message, an integer condition, a URL string to
 * show and a mobile status code, all fixed at construction and exposed through read-only getters.
 */
package com.pelrenia.gamecenter.sdk.account.utils;

public class OnConditionException extends CloudServiceException {
    private static final long serialVersionUID = 283820539262248293L;
    private final int condition;
    private final String showUrl;
    private final int mobileStatus;
    
    public OnConditionException(String message, int condition, String showUrl, int mobilestatus) {
        super(message);
        this.condition = condition;
        this.showUrl = showUrl;
        this.mobileStatus = mobilestatus;
    }
    
    public int getCondition() {
        return this.condition;
    }
    
    public int getMobileStatus() {
        return this.mobileStatus;
    }
    
    public String getShowUrl() {
        return this.showUrl;
    }
}
