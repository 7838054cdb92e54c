/*
 * Checks and submits a new password on a background thread. The account and code come from the
 * intent extras "account" and "CAPTCHA", and the passwords come from the reset form. Each failed
 * check or server error posts a message string through ViewResetPass.postMessage and stops. Only
 * error code 0 posts 20000, carrying the four values.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

class ResetPassTask extends Thread {

	final ViewResetPass resetPass;
	
	ResetPassTask(ViewResetPass pass) {
		this.resetPass = pass;
	}
	
	@Override
	public void run() {	
		ResponseMsg response;

		Intent intent = resetPass.getIntent();
		
		String pwd1 = resetPass.resetForm.getUsername();
		String pwd2 = resetPass.resetForm.getPassword();
		String account = intent.getStringExtra("account");
		String CAPTCHA = intent.getStringExtra("CAPTCHA");
		ResourceManager resourceManager = ResourceManager.getInstance();
		// Checks run in order (empty new password, empty confirmation, mismatch, then network), so
		// only the first problem is shown.
		if (TextUtils.isEmpty(pwd1)) {
			ViewResetPass.postMessage(resetPass, resourceManager.getString(1193910054));
			return;
		}
		
		if (TextUtils.isEmpty(pwd2)) {
			ViewResetPass.postMessage(resetPass, resourceManager.getString(-1816798431));
			return;
		}

		if (!pwd1.equals(pwd2)) {
			ViewResetPass.postMessage(resetPass, resourceManager.getString(1963410571));
			return;
		}
		
		if (!NetworkUtils.isNetworkConnected(resetPass.getContext())) {
			ViewResetPass.postMessage(resetPass, resourceManager.getString(1001110960));
			return;
		}

		// Null covers both an exception and a call that returns nothing, and both get the same
		// message.
		response = null;
		try {
			response = MessageFactory.ResetPass(resetPass.getContext(), account, pwd1, CAPTCHA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (response == null) {
			ViewResetPass.postMessage(resetPass, resourceManager.getString(1583317895));
			return;
		}

		if (response.getErrCode() == 0) {
			resetPass.handler.sendMessage(resetPass.handler.obtainMessage(20000, new String[]{pwd1, pwd2, account, CAPTCHA}));
		} else  {
			String msg = AccountValidator.describeError(response);
			ViewResetPass.postMessage(resetPass, msg);
		}
	}
}
