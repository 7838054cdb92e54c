/*
 * Encodes bytes as single-line URL-safe Base64 with '=' padding replaced by '.', and decodes
 * URL-safe Base64.
 */
package com.pelrenia.gamecenter.sdk;

import android.util.Base64;

public final class Base64Codec {

  public static String toBase64(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP)
        .replaceAll("=", ".");
  }

  public static byte[] fromBase64(String str) {
    return Base64.decode(str, Base64.URL_SAFE);
  }

}
