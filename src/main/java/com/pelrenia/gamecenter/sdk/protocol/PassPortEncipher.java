/*
 * Pass-through Encipher: encode and decode return the same array, the signature is always an empty
 * string, and the URL is HY_API_URL_BASE as read when this class loads.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class PassPortEncipher implements Encipher{
	
	private static String pass_url_base = ProDefine.HY_API_URL_BASE;
	private static String pass_url_base_test = ProDefine.HY_API_URL_BASE_TEST;


	@Override
	public String get_Support_Url() {
		return pass_url_base;
	}

	@Override
	public byte[] encode(byte[] data) {
		return data;
		
	}

	public byte[] decode(byte[] data) {
		return data;
	}

	@Override
	public String signature(byte[] data, String secert_key) {
		return "";
	}
	

	
}
