/*
 * A passport reply as the screens read it: the server's error code, its message (null when it sent
 * none) and, on some replies, the account's uid.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class ResponseMsg {
	private int code;
    private String message;
    private String uid;
    
    public ResponseMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    public int getErrCode() {
        return code;
    }
    
    public void setUid(String uid) {
		this.uid = uid;
	}

	public String getErrMsg() {
        return message;
    }
}
