/*
 * Keeps one login token both in memory and in an AES-encrypted file in the app's internal files
 * directory. parse fills the static instance from token JSON and rewrites the file as device
 * identity, JSON and user name joined by TOKEN_DISK_SPLIT. loadTokenFromSdcard decrypts that file
 * and, if the identity matches this device, runs parse again. getServiceToken reloads from the
 * file on every call, and resetToken deletes the file and clears the instance.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.CryptoUtils;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class ServiceToken {
	String session;
	String key;
	String aesKey;
	String nickName;
	JSONObject token;
	String uid;
	long timestmp;
	String loginUserName;

	private static ServiceToken instance;

	public static ServiceToken getServiceToken() {
		// With no file, the instance is cleared to null. With a file, the method returns whatever
		// instance holds after the load attempt.
		File fToken = get_disk_file();
		if (fToken != null && fToken.exists()) {
			loadTokenFromSdcard();
		} else {
			instance = null;
		}
		return instance;
	}

	private static File get_disk_file() {
		File fToken = null;
		try {
			// A failed context lookup is printed and gives null, which every caller treats as no
			// file.
			fToken = new File(HyCommplatform.getAppContext().getFilesDir(), ProDefine.SERVICE_TOKEN_FILE_NAME);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return fToken;
	}

	public static void loadTokenFromSdcard() {
		File dir = get_disk_file();
		if (dir != null) {
			if (dir.exists()) {
				String split = ProDefine.TOKEN_DISK_SPLIT;
				RandomAccessFile rafd = null;
				try {
					rafd = new RandomAccessFile(dir, "r");
					byte[] bReadRaw = new byte[(int) rafd.length()];
					rafd.read(bReadRaw, 0, bReadRaw.length);
					byte[] bRaw = CryptoUtils.decryptAesEcb(bReadRaw, ProDefine.TOKEN_AES_KEY.getBytes());
					String token = new String(bRaw);
					token = token.trim();
					// Three parts are expected: identity, token JSON and login user name. Fewer
					// parts raise an index error that the catch absorbs.
					String[] all = token.split(split);
					String uuid = NetworkUtils.getIdentity();
					// the stored token is only used on the device that saved it
					if (all[0].equals(uuid)) {
						parse(all[1], all[2]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (rafd != null) {
						try {
							rafd.close();
						} catch (Exception e2) {
							
						}
					}

				}
			}
		}

	}

	/**
	 * session, key, uid, aesKey and timestamp are required, and any missing one returns null with
	 * the instance and the file untouched. nickname falls back to "".
	 */
	public static ServiceToken parse(String src, String loginUserName) {
		try {
			ServiceToken token = new ServiceToken();
			JSONObject obj = new JSONObject(src);
			token.session = obj.getString(ProDefine.T_SESSION);
			token.key = obj.getString(ProDefine.T_KEY);
			token.uid = obj.getString(ProDefine.T_UID);
			token.aesKey = obj.getString(ProDefine.T_TOKEN_AESKEY);
			if (obj.has(ProDefine.T_NICKNAME)) {
				token.nickName = obj.getString(ProDefine.T_NICKNAME);
			} else {
				token.nickName = "";
			}
			token.timestmp = obj.getLong(ProDefine.T_TIMESTAMP);
			token.loginUserName = loginUserName;
			// instance is set before saving, so the in-memory token is kept even if writing the
			// file fails.
			instance = token;
			saveToken2sdcard(src, loginUserName);
			return token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void resetToken() {
		File fToken = get_disk_file();
		if (fToken != null && fToken.exists()) {
			fToken.delete();
		}
		instance = null;
	}

	private static void saveToken2sdcard(String src, String loginUserName) {
		File fToken = get_disk_file();
		if (fToken == null) {
			return;
		}
		String split = ProDefine.TOKEN_DISK_SPLIT;
		StringBuilder sb = new StringBuilder(64);
		String uuid = NetworkUtils.getIdentity();
		sb.append(uuid);
		sb.append(split);
		sb.append(src);
		sb.append(split);
		sb.append(loginUserName);
		RandomAccessFile rafd = null;
		try {
			byte bRaw[] = CryptoUtils.encryptAesEcb(sb.toString().getBytes(), ProDefine.TOKEN_AES_KEY.getBytes());
			rafd = new RandomAccessFile(fToken, "rw");
			// drop any bytes left over from a longer earlier token
			rafd.setLength(0);
			rafd.write(bRaw);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (rafd != null) {
				try {
					rafd.close();
				} catch (Exception e) {
					
				}
			}
		}
	}

	public String getAesKey() {
		return aesKey;
	}

	public String getKey() {
		return key;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSessionId() {
		return session;
	}


	public String getUid() {
		return uid;
	}

}
