/*
 * Runs off the UI thread to check a verification code typed into the view's verifyForm and, if it
 * passes, registers the account using the phone and password carried in the view's intent3 extras.
 * Local checks run first and stop at the first failure, each posting text through
 * ViewVerifyPhone.postMessage; only then is the network call made. Success is reported by sending
 * what 20000 to the view's handler, and a server error is turned into text by
 * AccountValidator.describeError.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

class VerifyPhoneRegisterThread extends Thread {

	final ViewVerifyPhone view;

	VerifyPhoneRegisterThread(ViewVerifyPhone view) {
		this.view = view;
	}

	public void run() {
		String code = view.verifyForm.getCode();
		ResponseMsg result = null;
		String message;
		ResourceManager resourceManager = ResourceManager.getInstance();
		if (TextUtils.isEmpty(code)) {
			ViewVerifyPhone.dismissProgress(view);
			message = resourceManager
					.getString(-938510292);
			ViewVerifyPhone.postMessage(view, message);
			return;
		}
		// A code shorter than 4 characters is rejected before any network use: "123" stops here,
		// "1234" goes on.
		if (code.length() < 4) {
			ViewVerifyPhone.dismissProgress(view);
			message = resourceManager
					.getString(-1823635892);
			ViewVerifyPhone.postMessage(view, message);
			return;
		}
		if (!NetworkUtils.isNetworkConnected(view.getContext())) {
			message = resourceManager
					.getString(1001110960);
			ViewVerifyPhone.postMessage(view, message);
			return;
		}
		// Exceptions from the request are printed and swallowed, leaving the response null so the
		// branch below posts the failure text.
		try {
			result = MessageFactory.RegistAccountWithToken(
					view.getContext(), view.intent3.getStringExtra("phone"),
					view.intent3.getStringExtra("pass"), code);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == result) {
			message = resourceManager
					.getString(1583317895);
			ViewVerifyPhone.postMessage(view, message);
			return;
		}
		if (result.getErrCode() == 0) {
			view.handler.sendMessage(view.handler.obtainMessage(20000));
			return;
		}
		message = AccountValidator.describeError(result);
		ViewVerifyPhone.postMessage(view, message);
		return;
	}

}
