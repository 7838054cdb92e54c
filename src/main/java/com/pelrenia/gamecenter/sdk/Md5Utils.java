/*
 * Static MD5 helpers that return the digest as raw bytes, as 32 lowercase hex digits, or as the 16
 * digits in the middle of that hex string. Each returns null for null input or when the MD5
 * algorithm is unavailable.
 */
package com.pelrenia.gamecenter.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils
{
  // Middle 16 hex digits of the MD5 digest
  public static String md5Half(byte[] bytes)
  {
    if (bytes != null)
    {
      try
      {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        StringBuffer hex = new StringBuffer();
        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++)
        {
          // Java bytes are signed, so adding 256 maps e.g. -1 to 255 ("ff"); values below 16 get a
          // leading zero so that every byte yields exactly two digits.
          int j = digest[i];
          if (j < 0)
            j += 256;
          if (j < 16)
            hex.append("0");
          hex.append(Integer.toHexString(j));
        }
        // Characters 8 to 23 of the 32-digit string, which are the hex forms of digest bytes 4
        // through 11.
        return hex.toString().substring(8, 24);
      }
      catch (NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static byte[] md5Bytes(byte[] bytes)
  {
    if (bytes != null)
    {
      try
      {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        return md5.digest();
      }
      catch (NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * RequestParams2 hashes "imei_appid" with this, and the 32-character length of the result is
   * what bounds the p1 slice there.
   */
  public static String md5Hex(byte[] bytes)
  {
    if (bytes != null)
    {
      try
      {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(bytes);
        StringBuffer hex = new StringBuffer();
        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++)
        {
          int j = digest[i];
          if (j < 0)
            j += 256;
          if (j < 16)
            hex.append("0");
          hex.append(Integer.toHexString(j));
        }
        return hex.toString();
      }
      catch (NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
}
