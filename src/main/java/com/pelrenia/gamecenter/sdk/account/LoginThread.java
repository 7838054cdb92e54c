/*
 * Starts a sign-in attempt off the caller's thread. It clears LoginHelper.loginSucceeded, then
 * reports -102 to the listener at once when there is no network. Otherwise it packs its arguments
 * into a LoginState and hands them to a further thread running LoginTask.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.accounts.AccountManager;
import android.app.Activity;

import cn.com.evteria.basetool.IPreference;
import cn.com.evteria.basetool.ToolHelper;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;

final class LoginThread extends Thread {

	final Activity activity;
	final OnHyLoginProcessListener listener;
	final boolean verifyToken;
	final boolean showButton;

	@Override
	public void run() {
		// Cleared first so a success from an earlier attempt is not seen while this one runs.
		LoginHelper.loginSucceeded = false;
		IPreference preference = ToolHelper.getInstance();
		AccountManager manager = AccountManager.get(activity);
		if (!NetworkUtils.isNetworkConnected(activity)) {
			listener.finishLoginProcess(-102);
			return;
		}
		LoginState state = new LoginState(activity, listener, preference,
				verifyToken, showButton);
		Thread loginThread = new Thread(new LoginTask(state));
		loginThread.start();
	}

	LoginThread(Activity activity, OnHyLoginProcessListener listener,
			boolean verifyToken, boolean showButton) {
		this.activity = activity;
		this.listener = listener;
		this.verifyToken = verifyToken;
		this.showButton = showButton;
	}
}
