/*
 * Encipher whose encode and decode return the data unchanged and whose signature comes from
 * HmacSigner.hmacSha1Hex. Its URL is HY_API_URL_BASE as read at class load.
 */
package com.pelrenia.gamecenter.sdk.protocol;

public class SdkEncipher implements Encipher {
		public static final String EN_KEY = "";

		private static String api_url_base = ProDefine.HY_API_URL_BASE;
		private static String api_url_base_test = ProDefine.HY_API_URL_BASE_TEST;


		@Override
		public String get_Support_Url() {
			return api_url_base;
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
			try {
				String _keystr = secert_key;
				// A null key, such as QueryStringRequest supplies, is replaced with an empty
				// string before signing.
				if (_keystr == null) {
					_keystr = "";
				}
				return HmacSigner.hmacSha1Hex(data, _keystr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when signing throws, so callers must handle a null signature.
			return null;
		}


}
