/*
 * Passes request bytes through unchanged and reports the shared default codec key name, like the
 * other codecs do.
 */
package com.pelrenia.gamecenter.sdk.protocol;

/**
 * 无编码, 接收后返回空字串
 */
public class PlainCodec implements Codec {
	private static String keyName = ProtocolKeys.defaultCodecName;
	private static String keyValue = ProtocolKeys.defaultCodecKey;

	@Override
	public String decode(byte[] data, String key) {
		return "";
	}

	@Override
	public byte[] encode(byte[] data) {
		return data;
	}
	
	@Override
	public String getKeyName() {
		return keyName;
	}

}
