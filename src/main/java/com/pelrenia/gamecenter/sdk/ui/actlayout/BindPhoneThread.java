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

	BindPhoneThread(ViewBindPhone paramViewBindPhone) {
		this.view = paramViewBindPhone;
	}

	public void run() {
		String str1 = view.bindForm.getAccount();
		String str2 = view.bindForm.getPassword();
		ResponseMsg localResponseMsg = null;
		ResourceManager localParseManager = ResourceManager.getInstance();
		if (TextUtils.isEmpty(str1)) {
			ViewBindPhone.dismissProgress(view);
			String str3 = localParseManager
					.getString(-1824098888);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		if (TextUtils.isEmpty(str2)) {
			ViewBindPhone.dismissProgress(view);
			String str3 = localParseManager
					.getString(-938510292);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		if (str2.length() < 4) {
			ViewBindPhone.dismissProgress(view);
			String str3 = localParseManager
					.getString(-1823635892);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		// The whole string must be 1, then one character from the set 3–5, 7–8, then nine
		// digits: "13812345678" matches, while "16812345678" and any 10-character number do not.
		if (null == str1
				|| !Pattern.compile("^(1[3-57-8])\\d{9}$").matcher(str1)
						.matches()) {
			String str3 = localParseManager
					.getString(-704265316);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		if (!NetworkUtils.isNetworkConnected(view.getContext())) {
			String str3 = localParseManager
					.getString(1001110960);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		// Coming from registration: bind with the newly registered account's credentials
		boolean remail = false;
		String remailName = "";
		String repass = "";

		// Only the exact entry value "Rigist" selects the five-argument call. Any other entry, or
		// none, sends just the account and password.
		if (view.intent2.hasExtra("entry")) {
			String entryName = view.intent2.getStringExtra("entry");
			if (entryName != null && entryName.equals("Rigist")) {
				remail = true;
				remailName = view.intent2.getStringExtra("username");
				repass = view.intent2.getStringExtra("pass");
			}
		}

		try {
			if (remail) {
				localResponseMsg = MessageFactory.BindPhone(view.getContext(),
						remailName, repass, str1, str2);
			} else {
				localResponseMsg = MessageFactory.BindPhone(view.getContext(),
						str1, str2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == localResponseMsg) {
			String str3 = localParseManager
					.getString(1583317895);
			ViewBindPhone.postMessage(view, str3);
			return;
		}
		if (localResponseMsg.getErrCode() == 0) {
			view.handler.sendMessage(view.handler.obtainMessage(20000));
			return;
		}
		String str3;
		// A 304 error that has no message is given a fixed message before describeError, so the
		// user still sees text. When the server supplies a message, its response is used as is.
		if (304 == localResponseMsg.getErrCode()
				&& localResponseMsg.getErrMsg() == null) {
			ResponseMsg response = new ResponseMsg(304, "此手机号已被注册为账号");
			str3 = AccountValidator.describeError(response);
		} else {
			str3 = AccountValidator.describeError(localResponseMsg);
		}
		ViewBindPhone.postMessage(view, str3);
	}

}
