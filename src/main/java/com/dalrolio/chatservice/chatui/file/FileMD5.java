/*
 * Computes the MD5 of a file as 32 lowercase hex digits and compares it with an expected digest.
 * checkMD5 rejects empty input or a failed digest with false and otherwise compares
 * case-insensitively; calculateMD5 streams the file and returns null when the algorithm or file is
 * unavailable.
 */
package com.dalrolio.chatservice.chatui.file;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5 {
    private static final String TAG = "FileMD5";

    public static boolean checkMD5(String md5, File updateFile) {
        boolean result;
        // Missing input returns false without reading the file.
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            SDKLog.e(TAG, "FileMD5 string empty or updateFile null");
            result = false;
        } else {
            String calculatedDigest = calculateMD5(updateFile);
            if (calculatedDigest == null) {
                SDKLog.e(TAG, "calculatedDigest null");
                result = false;
            } else {
                SDKLog.v(TAG, "Calculated digest: " + calculatedDigest);
                SDKLog.v(TAG, "Provided digest: " + md5);
                // Case is ignored because calculateMD5 always yields lowercase digits while the
                // supplied digest may be uppercase.
                result = calculatedDigest.equalsIgnoreCase(md5);
            }

        }
        return result;
    }

    /**
     * A missing algorithm or unopenable file returns null, but a read error throws
     * RuntimeException, which checkMD5 does not catch.
     */
    public static String calculateMD5(File updateFile) {
        String result = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SDKLog.e(TAG, "Exception while getting digest", e);
            return result;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            SDKLog.e(TAG, "Exception while getting FileInputStream", e);
            return result;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // The file is read in 8192-byte chunks, so large files are never loaded whole into
            // memory.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive, so the hex string never gets a minus sign even
            // when the first digest byte has its high bit set.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for FileMD5", e);
        } finally {
            try {
                // The stream is closed on every path after it opens, including when a read fails;
                // a failure to close is only logged.
                is.close();
            } catch (IOException e) {
                SDKLog.e(TAG, "Exception on closing FileMD5 input stream", e);
            }
        }
    }

}
