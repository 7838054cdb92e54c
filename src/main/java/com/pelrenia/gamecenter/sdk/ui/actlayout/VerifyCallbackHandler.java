/*
 * Updates the send-code button from a count carried in message.what rather than obj. A positive
 * count is formatted into a resource string and the button is disabled. Zero or below restores the
 * other resource text and re-enables the button.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class VerifyCallbackHandler extends Handler {

	final ViewVerifyPhone verifyPhone;
	
	VerifyCallbackHandler(ViewVerifyPhone phone) {
		this.verifyPhone = phone;
	}
	
	@Override
	public void dispatchMessage(Message message) {
		// Messages that arrive when there is no form are ignored.
		if (verifyPhone.verifyForm == null) return;
		
		int count = message.what;
		String btnText;
		Boolean b;
		if (count > 0) {
			btnText = ResourceManager.getInstance().getString(-938261478);
			verifyPhone.verifyForm.setSendCodeText(String.format(btnText, count));
			
			b = Boolean.FALSE;
			verifyPhone.verifyForm.setSendCodeEnabled(b);
		} else {
			btnText = ResourceManager.getInstance().getString(134687136);
			verifyPhone.verifyForm.setSendCodeText(btnText);
			
			b = Boolean.TRUE;
			verifyPhone.verifyForm.setSendCodeEnabled(b);
		}
	}
}
