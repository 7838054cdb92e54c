/*
 * Keeps the signed-in session in memory, as the static current instance, and on disk as one
 * AES-encrypted file in the app's files directory. parse builds a cache from a server JSON
 * response, makes it current and writes it to disk. load and restore read the file back and, if it
 * was written on this device, run the saved response through parse again, which also rewrites the
 * file. clear deletes the file and drops the in-memory copy.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.AesUtil;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class LoginCache {
	/**
	 * Shared by all callers. parse and clear set it, and load returns it.
	 */
	private static LoginCache current = null;

    String userId;
    String token;
    String sid;
    String mobile;
    String username;
    long expireTime;
    String deviceId;
    
    /**
     * When the file exists but cannot be decrypted, or was written on another device, current
     * keeps its earlier value and that value is returned.
     */
    public static LoginCache load() {
        File file = cacheFile();
        if (file != null && file.exists()) {
            LoginCache.restore();
        } else {
            current = null;
        }
        return current;
    }
    
    /**
     * userId, username, token, sid and expire are required, so a missing one aborts the parse,
     * returns null and leaves both current and the file untouched. mobile is optional and defaults
     * to an empty string.
     */
    public static LoginCache parse(String response, String device) {
        LoginCache cache = null;
        try {
            cache = new LoginCache();
            JSONObject json = new JSONObject(response);
            cache.userId = json.getString(ProtocolKeys.userIdKey);
            cache.username = json.getString(ProtocolKeys.usernameKey);
            cache.token = json.getString(ProtocolKeys.tokenKey);
            cache.sid = json.getString(ProtocolKeys.sidKey);
            if (json.has(ProtocolKeys.tokenNameKey)) {
				cache.mobile = json.getString(ProtocolKeys.tokenNameKey);
			} else {
				cache.mobile = "";
			}
            cache.expireTime = json.getLong(ProtocolKeys.expireKey);
            cache.deviceId = device;
            
            current = cache;
            LoginCache.save(response, device);
        } catch (Exception e) {
            e.printStackTrace();
            cache = null;
        }
        return cache;
    }
    
    public static void clear() {
        File file = cacheFile();
        if (file != null && file.exists()) {
            file.delete();
        }
        current = null;
    }
    
    private static void save(String response, String device) {
        File file = cacheFile();
        if (file != null) {
            String spliter = ProtocolKeys.cacheSeparator;
            // Plain layout before encryption is device info, separator, raw response, separator,
            // device id, and restore reads the fields back in this order.
            String raw = DeviceInfo.getDeviceInfo() + spliter + response + spliter + device;
            RandomAccessFile f = null;
            try {
                byte[] encrypted = AesUtil.encrypt(raw.getBytes(), ProtocolKeys.cacheSecret.getBytes());
                f = new RandomAccessFile(file, "rw");
                f.write(encrypted);
                // Truncates the file to the new length, so bytes left over from a longer earlier
                // file do not trail the encrypted data.
                f.setLength(encrypted.length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    f.close();
                } catch (Exception ee) {
                }
            }
        }
    }
    
    public static void restore() {
        File file = cacheFile();
        if (file != null && file.exists()) {
            String spliter = ProtocolKeys.cacheSeparator;
            RandomAccessFile f = null;
            try {
                f = new RandomAccessFile(file, "r");
                byte[] encrypted = new byte[(int) f.length()];
                f.read(encrypted);
                byte[] decrypted = AesUtil.decrypt(encrypted, ProtocolKeys.cacheSecret.getBytes());
                // String.split treats the separator as a regular expression, and the saved
                // response must not contain it, or the fields shift. Fewer than three pieces
                // throw, and the catch below handles that.
                String[] params = new String(decrypted).trim().split(spliter);
                String infoFact = DeviceInfo.getDeviceInfo();
                String infoFile = params[0];
                // only restore a cache written on this device
                if (infoFile.equals(infoFact)) {
                    LoginCache.parse(params[1], params[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    f.close();
                } catch (Exception ee) {
                }
            }
        }
    }
    
    /**
     * Returns null when the app context or its files directory cannot be obtained, and every
     * caller treats null as no cache.
     */
    private static File cacheFile() {
        File file = null;
        try {
            // The app's own files, which other apps cannot read.
            file = new File(HyCommplatform.getAppContext().getFilesDir(), ProtocolKeys.cacheFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getToken() {
        return this.token;
    }
    
    public String getSid() {
        return this.sid;
    }
    
    public String getMobile() {
    	return this.mobile;
    }
    
    public String getDeviceId() {
        return this.deviceId;
    }
}
