/*
 * Static, stateless helpers: a device signature derived from the telephony device id,
 * StateListDrawables built from ResourceManager drawables, MD5 digests with hex conversion, and
 * AES with 16-byte keys in CBC and ECB modes. The CBC pair derives its IV from md5 of the key, so
 * encryptAesCbc and decryptAesCbc round-trip given only the same key.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    // First 16 chars of the URL-safe Base64 SHA-1 of the device id, or "" when unavailable
    public static String getDeviceSign(Context ctx) {
        String deviceId = "";
        String md5Hash = "";
        try {
            // The device id is read only when the app targets an SDK below 30; otherwise, or if
            // the lookup throws (for example without the permission), deviceId stays "" and the
            // method returns "".
            if (ctx.getApplicationInfo().targetSdkVersion < 30) {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                byte[] hashBytes = messageDigest.digest(deviceId.getBytes());
                // A 20-byte SHA-1 digest becomes 28 Base64 characters ending in one '=' pad, and
                // flag 8 (URL_SAFE without NO_WRAP) also appends a newline; keeping the first 16
                // characters drops both.
                md5Hash = Base64.encodeToString(hashBytes, 8).substring(0, 16);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Hash;
    }

    /**
     * Android uses the first added state set that matches, so the empty set must come last as the
     * fallback: a pressed or focused view shows the pressedId drawable, and any other state shows
     * the normalId one.
     */
    public static StateListDrawable createStateDrawable2(int normalId, int pressedId) {
        Drawable drawable = ResourceManager.getInstance().getDrawable(normalId);
        Drawable drawable2 = ResourceManager.getInstance().getDrawable(pressedId);
        StateListDrawable ret = new StateListDrawable();
        ret.addState(new int[]{android.R.attr.state_pressed}, drawable2);
        ret.addState(new int[]{android.R.attr.state_focused}, drawable2);
        ret.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, drawable2);
        ret.addState(new int[]{}, drawable);
        return ret;
    }

    /**
     * Each pressed and focused entry also requires state_enabled, and the enabled-only entry
     * catches every remaining enabled state, so the disabledId drawable is reached only when the
     * view is disabled.
     */
    public static StateListDrawable createStateDrawable3(int normalId, int pressedId, int disabledId) {
        Drawable drawable = ResourceManager.getInstance().getDrawable(normalId);
        Drawable drawable2 = ResourceManager.getInstance().getDrawable(pressedId);
        Drawable disabledDrawable = ResourceManager.getInstance().getDrawable(disabledId);
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawable2);
        stateList.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, drawable2);
        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused, android.R.attr.state_enabled}, drawable2);
        stateList.addState(new int[]{android.R.attr.state_enabled}, drawable);
        stateList.addState(new int[]{}, disabledDrawable);
        return stateList;
    }

    /**
     * Returns the MD5 of input as 32 lowercase hex digits, or null for null input.
     */
    public static String toMd5Hex(byte[] input) {
        byte[] hashBytes = null;
        if (input != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(input);
                StringBuffer sb = new StringBuffer();
                hashBytes = md.digest();
                for (int i = 0; i < hashBytes.length; i++) {
                    // Java bytes are signed, so 0xF0 arrives as -16 and becomes 240 ("f0"); values
                    // below 16 get a leading zero so each byte takes two digits, e.g. 10 gives
                    // "0a".
                    int byteVal = hashBytes[i];
                    if (byteVal < 0) {
                        byteVal += 256;
                    }
                    if (byteVal < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(byteVal));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses pairs of hex digits in either case: "0aFF" gives {10, -1}. Null or odd-length input
     * gives null, "" gives an empty array, and a non-hex pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) return null;
        int hexLen = hex.length();
        if (hexLen % 2 == 1) return null;
        int pairCount = hexLen / 2;
        byte[] ret = new byte[pairCount];
        int xy;
        for (int i = 0; i != hexLen / 2; i++) {
            xy = i * 2;
            String byteStr = hex.substring(xy, xy + 2);
            ret[i] = (byte) Integer.parseInt(byteStr, 16);
        }
        return ret;
    }

    /**
     * Encrypts text, encoded in the platform default charset, with AES-128. PKCS5 always adds 1 to
     * 16 bytes of padding, so 5 bytes of text give 16 bytes of output and 16 bytes give 32. A null
     * key and an empty key both report "Key is null".
     */
    public static byte[] encryptAesCbc(String text, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("Key is null");
        } else if (key.length != 16) {
            throw new IllegalArgumentException("Key length != 16");
        } else {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // IV is the MD5 digest of the key
            byte[] iv = md5(key);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(text.getBytes());
        }
    }

    public static byte[] md5(byte[] input) {
        if (input != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(input);
                return md.digest();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reverses encryptAesCbc for the same key. The data must be whole 16-byte blocks or doFinal
     * throws IllegalBlockSizeException, and a different key or altered data usually fails the
     * padding check with BadPaddingException.
     */
    public static byte[] decryptAesCbc(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("Key is null");
        } else if (key.length != 16) {
            throw new IllegalArgumentException("Key length != 16位");
        } else {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // IV is the MD5 digest of the key
            byte[] iv = md5(key);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        }
    }

    /**
     * Uses ECB mode, which takes no IV. Every failure, including the key checks thrown inside the
     * try, is caught and rethrown as a plain Exception with the original as its cause.
     */
    public static byte[] encryptAesEcb(byte[] data, byte[] key) throws Exception {
        try {
            SecretKeySpec secretKey;
            if (key == null) {
                System.out.print("Key为空null");
                throw new Exception("Key为空null");
            } else if (key.length != 16) {
                throw new Exception("Key长度不是16位");
            } else {
                secretKey = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                return cipher.doFinal(data);
            }
        } catch (Exception e) {
            throw new Exception("AES加密错误", e);
        }
    }

/**
 * Mirrors encryptAesEcb in DECRYPT_MODE, with the same key checks and error wrapping; data must be
 * whole 16-byte blocks with valid PKCS5 padding.
 */
public static byte[] decryptAesEcb(byte[] data, byte[] key) throws Exception {
        try {
            SecretKeySpec secretKey;
            if (key == null) {
                System.out.print("Key为空null");
                throw new Exception("Key为空null");
            } else if (key.length != 16) {
                throw new Exception("Key长度不是16位");
            } else {
                secretKey = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                return cipher.doFinal(data);
            }
        } catch (Exception e) {
            throw new Exception("AES加密错误", e);
        }
    }
}
