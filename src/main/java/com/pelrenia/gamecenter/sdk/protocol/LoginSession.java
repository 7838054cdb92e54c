/*
 * Keeps one process-wide login session in a static field and mirrors it to an encrypted file in
 * app storage. parseSession turns a JSON login reply into a session, makes it current and writes
 * the file. restoreSession and loadSession read the file back, check that it belongs to the
 * current app key, and feed the stored reply through parseSession again, which rewrites the file.
 * clearSession deletes the file and drops the current session.
 */
package com.pelrenia.gamecenter.sdk.protocol;

import com.pelrenia.gamecenter.sdk.CipherUtil;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.SdkBootstrap;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class LoginSession {
	String userId;
	String accessToken;
	String refreshToken;
	long expireTime;
	String username;
	String extraInfo;
	String account;

	/**
	 * Shared by all callers; it is null until a parse succeeds, and again after clearSession.
	 */
	private static LoginSession currentSession;

	/**
	 * If the file exists but loading fails or its app key differs, the previous currentSession is
	 * returned rather than null.
	 */
	public static LoginSession restoreSession() {
		File file = getSessionFile();
		if (file != null && file.exists()) {
			loadSession();
		} else {
			currentSession = null;
		}
		return currentSession;
	}

	/**
	 * Returns null and leaves currentSession untouched when the body is not JSON or lacks the user
	 * id, tokens, username or expiry; only extraInfo is optional.
	 */
	public static LoginSession parseSession(String loginBody,
                                            String passportName) {
		try {
			LoginSession session = new LoginSession();
			JSONObject resJson = new JSONObject(loginBody);
			session.userId = resJson.getString(ProtocolKeys.userIdKey);
			session.accessToken = resJson
					.getString(ProtocolKeys.accessTokenKey);
			session.refreshToken = resJson
					.getString(ProtocolKeys.refreshTokenKey);
			session.username = resJson.getString(ProtocolKeys.usernameKey);
			if (resJson.has(ProtocolKeys.extraInfoKey)) {
				session.extraInfo = resJson
						.getString(ProtocolKeys.extraInfoKey);
			} else {
				session.extraInfo = "";
			}
			session.expireTime = resJson.getLong(ProtocolKeys.expireTimeKey);
			session.account = passportName;

			// Set before saving, so a failed write loses only the file copy and keeps the
			// in-memory session.
			currentSession = session;
			saveSession(loginBody, passportName);
			return session;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void clearSession() {
		File file = getSessionFile();
		if (file != null && file.exists())
			file.delete();

		currentSession = null;
	}

	private static void saveSession(String loginBody, String passportName) {
		File sessionFile = getSessionFile();
		if (sessionFile != null) {
			RandomAccessFile accessFile = null;

			final String separator = ProtocolKeys.cacheSeparator;
			// Stored as the app key, body and passport joined by the separator. loadSession splits
			// on it and expects these three parts in this order, so the body and passport must not
			// contain it.
			final String cacheTxt = SdkBootstrap.getAppKey() + separator
					+ loginBody + separator + passportName;
			try {
				byte[] cacheBytes = cacheTxt.getBytes();
				byte[] cacheKey = ProtocolKeys.cacheKeyBytes.getBytes();
				cacheBytes = CipherUtil.encrypt(cacheBytes, cacheKey);
				accessFile = new RandomAccessFile(sessionFile, "rw");
				accessFile.write(cacheBytes);
				// Truncates any leftover tail when the new ciphertext is shorter than the old
				// file.
				accessFile.setLength(cacheBytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// accessFile is still null if opening failed; the resulting exception is swallowed
				// here along with close errors.
				try {
					accessFile.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void loadSession() {
		File sessionFile = getSessionFile();
		if (sessionFile != null && sessionFile.exists()) {
			RandomAccessFile accessFile = null;
			final String separator = ProtocolKeys.cacheSeparator;
			try {
				accessFile = new RandomAccessFile(sessionFile, "r");
				byte[] sessionBytes = new byte[(int) accessFile.length()];
				accessFile.read(sessionBytes);
				byte[] cacheKey = ProtocolKeys.cacheKeyBytes.getBytes();
				sessionBytes = CipherUtil.decrypt(sessionBytes, cacheKey);

				String loadedTxt = new String(sessionBytes);
				// trim strips surrounding whitespace from the decrypted text before it is split
				// into fields.
				String[] sessionParams = loadedTxt.trim().split(separator);

				final String appKey = SdkBootstrap.getAppKey();
				// A file written under another app key is ignored, and currentSession stays as it
				// was.
				if (!sessionParams[0].equals(appKey)) {
					return;
				}
				// Fewer than three parts throws an out-of-bounds exception, caught below; parsing
				// also saves the file again.
				parseSession(sessionParams[1], sessionParams[2]);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					accessFile.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null when the app context or its files directory cannot be obtained; every caller
	 * checks for null.
	 */
	private static File getSessionFile() {
		File file = null;
		try {
			// The app's own files, which other apps cannot read.
			file = new File(HyCommplatform.getAppContext().getFilesDir(), ProtocolKeys.sessionFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public String getUserId() {
		return userId;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getUsername() {
		return username;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getAccount() {
		return account;
	}
}
