package com.pelrenia.gamecenter.sdk.protocol;

public class ApiResult {
	private int code;
    private String message;
    private String uid;
    
    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    public int getCode() {
        return code;
    }
    
    public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMessage() {
        return message;
    }
}
