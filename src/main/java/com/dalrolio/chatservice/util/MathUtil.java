/*
 * Number helpers of the chat service: the hex MD5 of a string (file and key names) and a lenient
 * int parse that gives 0 for anything that is not a number.
 */
package com.dalrolio.chatservice.util;

import java.security.MessageDigest;

public class MathUtil {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int parseInt(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
