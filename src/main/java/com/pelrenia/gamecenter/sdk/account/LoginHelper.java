/*
 * Static entry points for the account flow: start a login on a background thread, clear the stored
 * service token on another thread, or request a login code synchronously. loginSucceeded is the
 * shared flag that LoginThread clears and LoginTask sets on success.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.app.Activity;

import cn.com.evteria.basetool.IPreference;
import cn.com.evteria.basetool.ToolHelper;

import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

public final class LoginHelper {
	public static boolean loginSucceeded = false;

	public static void clearServiceToken(Activity activity) {
		IPreference preference = ToolHelper.getInstance();
		PreferenceHolder holder = new PreferenceHolder(activity, preference);
		TokenResetThread resetThread = new TokenResetThread(holder);
		resetThread.start();
	}

	/**
	 * Blocks the calling thread until the LOGIN_CODE action calls back, then returns the code
	 * copied into data; if the wait throws, the exception is ignored and whatever data holds is
	 * returned.
	 */
	public static int requestLoginCode(Activity activity) {
		byte[] lock = new byte[0];
		DataAction data = new DataAction();
		ActionTransferCallback callback = new SyncActionCallback(data, lock);
		// Blocks until the callback has filled in the result. The action starts with the lock
		// held, so its callback cannot notify before the wait begins.
		synchronized (lock) {
			ActionLauncher.launch(activity, StringKeys.selectAccountKey, data, callback, true);
			try {
				lock.wait();
			} catch (Exception e) {
			}
		}
		return data.resultCode;
	}

	public static void startLogin(Activity activity,
			OnHyLoginProcessListener listener, boolean verifyToken,
			boolean showButton) {
		LoginThread loginThread = new LoginThread(activity, listener,
				verifyToken, showButton);
		// Returns at once; the outcome reaches listener.finishLoginProcess from a background
		// thread.
		loginThread.start();
	}
}
