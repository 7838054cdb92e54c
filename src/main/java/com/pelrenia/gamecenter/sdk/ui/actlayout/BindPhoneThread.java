/*
 * Validates the bind form on a background thread, then asks the server to bind a phone number. The
 * checks run in order: account non-empty, password non-empty, password at least 4 characters,
 * account matching the mobile pattern, network available. The first failure posts text and stops.
 * When the view's intent2 shows the screen was entered from registration, the request also carries
 * that new account's username and pass. Success sends what 20000 to the view's handler, and errors
 * go through AccountValidator.describeError.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

import java.util.regex.Pattern;

class BindPhoneThread extends Thread {

	final ViewBindPhone view;

	BindPhoneThread(ViewBindPhone view) {
		this.view = view;
	}

	public void run() {
		String mobile = view.bindForm.getAccount();
		String token = view.bindForm.getPassword();
		ResponseMsg result = null;
		ResourceManager resourceManager = ResourceManager.getInstance();
		if (TextUtils.isEmpty(mobile)) {
			ViewBindPhone.dismissProgress(view);
			String message = resourceManager
					.getString(-1824098888);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		if (TextUtils.isEmpty(token)) {
			ViewBindPhone.dismissProgress(view);
			String message = resourceManager
					.getString(-938510292);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		if (token.length() < 4) {
			ViewBindPhone.dismissProgress(view);
			String message = resourceManager
					.getString(-1823635892);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		// The whole string must be 1, then one character from the set 3–5, 7–8, then nine
		// digits: "13812345678" matches, while "16812345678" and any 10-character number do not.
		if (null == mobile
				|| !Pattern.compile("^(1[3-57-8])\\d{9}$").matcher(mobile)
						.matches()) {
			String message = resourceManager
					.getString(-704265316);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		if (!NetworkUtils.isNetworkConnected(view.getContext())) {
			String message = resourceManager
					.getString(1001110960);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		// Coming from registration: bind with the newly registered account's credentials
		boolean fromRegistration = false;
		String registeredName = "";
		String registeredPass = "";

		// Only the exact entry value "Rigist" selects the five-argument call. Any other entry, or
		// none, sends just the account and password.
		if (view.intent2.hasExtra("entry")) {
			String entryName = view.intent2.getStringExtra("entry");
			if (entryName != null && entryName.equals("Rigist")) {
				fromRegistration = true;
				registeredName = view.intent2.getStringExtra("username");
				registeredPass = view.intent2.getStringExtra("pass");
			}
		}

		try {
			if (fromRegistration) {
				result = MessageFactory.BindPhone(view.getContext(),
						registeredName, registeredPass, mobile, token);
			} else {
				result = MessageFactory.BindPhone(view.getContext(),
						mobile, token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == result) {
			String message = resourceManager
					.getString(1583317895);
			ViewBindPhone.postMessage(view, message);
			return;
		}
		if (result.getErrCode() == 0) {
			view.handler.sendMessage(view.handler.obtainMessage(20000));
			return;
		}
		String message;
		// A 304 error that has no message is given a fixed message before describeError, so the
		// user still sees text. When the server supplies a message, its response is used as is.
		if (304 == result.getErrCode()
				&& result.getErrMsg() == null) {
			ResponseMsg response = new ResponseMsg(304, "此手机号已被注册为账号");
			message = AccountValidator.describeError(response);
		} else {
			message = AccountValidator.describeError(result);
		}
		ViewBindPhone.postMessage(view, message);
	}

}
