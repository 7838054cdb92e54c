/*
 * Server config whose base URL comes from ResourceManager; signing and encoding do no work.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;

public class DefaultProtocol implements ServerConfig {

	private static String cachedBaseUrl = null;

	@Override
	public String getBaseUrl() {
		// Loaded once and cached in a static field shared by all instances; a null or empty result
		// is fetched again on the next call.
		if (TextUtils.isEmpty(cachedBaseUrl)) {
			cachedBaseUrl = ResourceManager.getInstance().getString(-1778983753);
		}
		return cachedBaseUrl;
	}

	@Override
	public String sign(byte[] pendingContent, String sigKey) {
		return "";
	}

	@Override
	public byte[] encode(byte[] plainText) {
		return plainText;
	}
}
