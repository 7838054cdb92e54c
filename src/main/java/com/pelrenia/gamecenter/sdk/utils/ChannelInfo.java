/*
 * Holds process-wide device and channel identifiers in static fields, filled by initIds and read
 * through the getters. The channel id comes from the "cid" field of a JSON asset and falls back to
 * a fixed default string whenever that data is missing, empty or unreadable. The device id comes
 * from CryptoUtils.getDeviceSign. A separate one-second check helps callers ignore rapid repeated
 * calls.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ChannelInfo {
    private static String deviceId;
    private static long lastCallTimeMillis;
    private static String channelId;

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Reads the whole asset into memory in 512-byte chunks, then parses it as JSON. An empty file,
     * an empty "cid", or any exception from opening, reading or parsing (including getString on a
     * missing key) returns the same default string.
     */
    public static String loadChannelId(Context context) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            InputStream inputStream = context.getAssets().open("meng.sdk.dat");
            if (inputStream == null) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return "meng_100_1_android";
            }
            byte[] buf = new byte[512];
            while (true) {
                int n = inputStream.read(buf);
                if (n == -1) {
                    break;
                }
                outputStream.write(buf, 0, n);
            }

            inputStream.close();
            if (outputStream.size() > 0) {
                // ByteArrayOutputStream.toString() decodes the bytes with the platform default
                // charset.
                JSONObject obj = new JSONObject(outputStream.toString());
                String channelId = obj.getString("cid");
                if (!TextUtils.isEmpty(channelId)) {
                    return channelId;
                } else {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return "meng_100_1_android";
                }
            } else {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return "meng_100_1_android";
            }
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "meng_100_1_android";
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String fetchDeviceId(Context context) {
        return CryptoUtils.getDeviceSign(context);
    }

    /**
     * Only empty fields are filled, so later calls keep the first values; until this runs,
     * getDeviceId and getChannelId return null.
     */
    public static void initIds(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = fetchDeviceId(context);
        }

        if (TextUtils.isEmpty(channelId)) {
            channelId = loadChannelId(context);
        }
    }

    /**
     * Returns true when less than 1000 ms have passed since the last recorded call, e.g. 400 ms
     * later. Only a false result records the current time, so a burst of calls is measured from
     * the first call that returned false. A difference of zero or less counts as not recent and is
     * recorded.
     */
    public static boolean isRecentCall() {
        long currentTimeMillis = System.currentTimeMillis();
        if (0 < currentTimeMillis - lastCallTimeMillis && currentTimeMillis - lastCallTimeMillis < 1000) {
            return true;
        } else {
            lastCallTimeMillis = currentTimeMillis;
            return false;
        }
    }
}
