/*
 * Checks a new password and its confirmation off the UI thread, then asks the server to change the
 * password for the account and CAPTCHA in the page's intent extras. Every failure, whether in the
 * input, the network or the server reply, is returned as a text through sendHandlerMessage.
 * Success posts message 20000 with the inputs array.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class ResetPassSubmitThread extends Thread {
	final ViewResetPass page;
	
	ResetPassSubmitThread(ViewResetPass page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		Intent actionIntent = page.getIntent();
		// Index 0 is the new password, 1 the confirmation, 2 the account and 3 the CAPTCHA.
		// changePassword and the 20000 message rely on this order.
		String[] inputs = new String[] {
				page.resetForm.getPassword(),
				page.resetForm.getConfirmPassword(),
				actionIntent.getStringExtra("account"),
				actionIntent.getStringExtra("CAPTCHA")
		};
		
		ResourceManager rm = ResourceManager.getInstance();
		if (TextUtils.isEmpty(inputs[0])) {
			String text = rm.getString(1193910054);
			page.sendHandlerMessage(text);
		} else if (TextUtils.isEmpty(inputs[1])) {
			String text = rm.getString(-1816798431);
			page.sendHandlerMessage(text);
		} else if (!inputs[0].equals(inputs[1])) {
			String text = rm.getString(1963410571);
			page.sendHandlerMessage(text);
		} else if (!DeviceInfo.isNetworkAvailable(page.getContext())) {
			String text = rm.getString(1001110960);
			page.sendHandlerMessage(text);
		} else {
			ApiResult result = null;
			try {
				result = ProtocolFactory.changePassword(page.getContext(), inputs[2], inputs[0], inputs[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null here covers both an exception caught above and a call that returned nothing.
			if (result == null) {
				String text = rm.getString(1583317895);
				page.sendHandlerMessage(text);
			} else if (result.getCode() == 0) {
				page.handler.sendMessage(page.handler.obtainMessage(20000, inputs));
			} else {
				String text = LocalUtils.getErrorMessage(result);
				page.sendHandlerMessage(text);
			}
		}
	}
}
