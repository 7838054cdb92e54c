/*
 * Checks the entered verification code off the UI thread. If the code is present and at least 4
 * characters long, and the network is up, it registers the phone number and password from the
 * page's intent with that code. Every error is shown through showError; success posts message
 * 20000 to the page's uiHandler.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class VerifyPhoneSubmitThread extends Thread {
	final ViewVerifyPhone phone;
	
	VerifyPhoneSubmitThread(ViewVerifyPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void run() {
		String text = phone.codePanel.getCode();
		ResourceManager rm = ResourceManager.getInstance();
		if (TextUtils.isEmpty(text)) {
			phone.dismissProgress();
			String message = rm.getString(-938510292);
			phone.showError(message);
		} else if (text.length() < 4) {
			phone.dismissProgress();
			String message = rm.getString(-1823635892);
			phone.showError(message);
		} else if (!DeviceInfo.isNetworkAvailable(phone.getContext())) {
			String message = rm.getString(1001110960);
			phone.showError(message);
		} else {
			ApiResult result = null;
			try {
				result = ProtocolFactory.registerWithToken(phone.getContext(),
						phone.actionIntent.getStringExtra("phone"),
						phone.actionIntent.getStringExtra("pass"),
						text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == null) {
				String message = rm.getString(1583317895);
				phone.showError(message);
			} else if (result.getCode() == 0) {
				phone.uiHandler.sendMessage(phone.uiHandler.obtainMessage(20000));
			} else {
				String message = LocalUtils.getErrorMessage(result);
				phone.showError(message);
			}
		}
	}
}
