/*
 * Carries one login attempt's inputs from LoginThread to LoginTask: the context, listener,
 * preference store and two flags. serviceVerified starts false and only LoginTask sets it, after
 * the server accepts the token. It then feeds the login screen and decides how a nonzero result is
 * treated.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.accounts.AccountManager;
import android.content.Context;

import cn.com.evteria.basetool.IPreference;

import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;

final class LoginState {
	protected Context context;
	protected OnHyLoginProcessListener listener;
	protected IPreference preference;
	protected boolean verifyToken;
	protected boolean showButton;
	protected boolean serviceVerified;

	public LoginState(Context context, OnHyLoginProcessListener listener,
			IPreference preference, boolean verifyToken, boolean showButton) {
		this.serviceVerified = false;
		this.context = context;
		this.preference = preference;
		this.listener = listener;
		this.verifyToken = verifyToken;
		this.showButton = showButton;
		AccountManager amgr = (AccountManager) context
				.getSystemService(Context.ACCOUNT_SERVICE);
	}
}
