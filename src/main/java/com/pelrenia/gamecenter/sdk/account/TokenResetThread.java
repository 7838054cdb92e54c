/*
 * Resets the stored service token on its own thread, and does nothing when no token is held.
 */
package com.pelrenia.gamecenter.sdk.account;

import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;

class TokenResetThread extends Thread {

	TokenResetThread(PreferenceHolder holder) {
	}

	@Override
	public void run() {
		if (ServiceToken.getServiceToken() == null) {
			return;
		}
		ServiceToken.resetToken();
	}
}
