/*
 * Contract for a request codec: it supplies a base URL, encodes the body bytes and computes a
 * keyed signature over them.
 */
package com.pelrenia.gamecenter.sdk.protocol;

interface Encipher {
	public String get_Support_Url();

	public byte[] encode(byte[] data);

	public String signature(byte[] data, String secert_key);
}
