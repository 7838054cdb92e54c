/*
 * Updates the phone-verification code button from countdown messages. While seconds remain, the
 * button is disabled and shows a formatted countdown; at zero or below, it is re-enabled with a
 * fixed text.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class VerifyPhoneCountdownHandler extends Handler {
	final ViewVerifyPhone phone;
	
	VerifyPhoneCountdownHandler(ViewVerifyPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// Messages that arrive when there is no code panel are dropped.
		if (phone.codePanel == null) return;
		
		// msg.what carries the remaining seconds
		if (msg.what > 0) {
			ResourceManager rm = ResourceManager.getInstance();
			String text = rm.getString(-938261478);
			phone.codePanel.setButtonText(String.format(text, msg.what));
			phone.codePanel.setButtonEnabled(false);
		} else {
			ResourceManager rm = ResourceManager.getInstance();
			String text = rm.getString(134687136);
			phone.codePanel.setButtonText(text);
			phone.codePanel.setButtonEnabled(true);
		}
	}
}
