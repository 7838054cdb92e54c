/*
 * Checks the registration form on a background thread and submits it through
 * MessageFactory.RegistAccount. Failed checks post 40000 with a resource message through
 * ViewRegistPage.postMessage, and an unticked agreement posts 60000. The server response then
 * selects 80000 (no response or an error), 70000 (success) or 70001 (error 309); the last two
 * carry the account and password array.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

class RegistTask extends Thread {
	
	final ViewRegistPage registPage;
	
	RegistTask(ViewRegistPage page) {
		this.registPage = page;
	}
	
	@Override
	public void run() {
		String[] session = new String[2];
		session[0] = registPage.registForm.getAccount();
		session[1] = registPage.registForm.getPassword();
		String errorMsg;
		if (TextUtils.isEmpty(session[0])) {
			errorMsg = ResourceManager.getInstance().getString(1758680254);
			ViewRegistPage.postMessage(registPage, 40000, errorMsg);
			return;
		}
		// Accounts must be 6 to 20 characters before the format check. For example, a 5-character
		// name stops here with the same message as an invalid one.
		if ((session[0].length() < 6) || (session[0].length() > 20)) {
			errorMsg = ResourceManager.getInstance().getString(1758680255);
			ViewRegistPage.postMessage(registPage, 40000, errorMsg);
			return;
		}
		if (!AccountValidator.isValidUsername(session[0])) {
			errorMsg = ResourceManager.getInstance().getString(1758680255);
			ViewRegistPage.postMessage(registPage, 40000, errorMsg);
			return;
		}
		// The agreement check comes after the account checks, so a bad account is reported first.
		if (!registPage.registForm.isAgreed()) {
			ViewRegistPage.dismissProgress(registPage);
			registPage.handler.sendEmptyMessage(60000);
			return;
		}
		if (!NetworkUtils.isNetworkConnected(registPage.getContext())) {
			errorMsg = ResourceManager.getInstance().getString(1001110960);
			ViewRegistPage.postMessage(registPage, 40000, errorMsg);
			return;
		}

		ResponseMsg response = MessageFactory.RegistAccount(registPage.getContext(), session[0], session[1]);
		if (response == null) {
			errorMsg = ResourceManager.getInstance().getString(1188403939);
			ViewRegistPage.postMessage(registPage, 80000, errorMsg);
			return;
		}
		if (response.getErrCode() == 0) {
			registPage.handler.sendMessage(registPage.handler.obtainMessage(70000, session));
		} else if (response.getErrCode() == 309) {
			registPage.handler.sendMessage(registPage.handler.obtainMessage(70001, session));
		} else {
			errorMsg = AccountValidator.describeError(response);
			ViewRegistPage.postMessage(registPage, 80000, errorMsg);
		}
	}
}
