/*
 * Holds a code and message fixed at construction, plus a signature that can only be set, with no
 * getter in this class.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class ProtocolResponse {
	private int code;
	private String message;
	private String signature;
	
	public ProtocolResponse(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return this.code;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public String getMessage() {
		return this.message;
	}
}
