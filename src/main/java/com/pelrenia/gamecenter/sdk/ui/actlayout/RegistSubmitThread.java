/*
 * Validates the registration form off the UI thread and, if every check passes, registers the
 * username and password with the server. Input and network problems are sent as message 40000 with
 * a text. Server failures go out as 80000. Success goes out as 70000, or as 70001 for server code
 * 309.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class RegistSubmitThread extends Thread {
	final ViewRegistPage page;
	
	RegistSubmitThread(ViewRegistPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		// Index 0 holds the username and index 1 the password. The same array is attached to the
		// 70000 and 70001 messages.
		String[] inputs = new String[] { page.registerForm.getUsername(), page.registerForm.getPassword() };
		if (TextUtils.isEmpty(inputs[0])) {
			ResourceManager rm = ResourceManager.getInstance();
			String empty = rm.getString(1758680254);
			page.sendHandlerMessage(40000, empty);
		} else if (inputs[0].length() < 6 || inputs[0].length() > 20) {
			ResourceManager rm = ResourceManager.getInstance();
			String error = rm.getString(1758680255);
			page.sendHandlerMessage(40000, error);
		} else if (!LocalUtils.isValidUsername(inputs[0])) {
			ResourceManager rm = ResourceManager.getInstance();
			String error = rm.getString(1758680255);
			page.sendHandlerMessage(40000, error);
		} else if (!page.registerForm.isInputValid()) {
			page.dismissLoadingDialog();
			page.handler.sendEmptyMessage(60000);
		} else if (!DeviceInfo.isNetworkAvailable(page.getContext())) {
			ResourceManager rm = ResourceManager.getInstance();
			String text = rm.getString(1001110960);
			page.sendHandlerMessage(40000, text);
		} else {
			ApiResult result = ProtocolFactory.registerWithPassword(page.getContext(), inputs[0], inputs[1]);
			if (result == null) {
				// A null result sends 80000 with no text, unlike the server-error branch below,
				// which attaches a message.
				page.handler.sendEmptyMessage(80000);
			} else if (result.getCode() == 0) {
				page.handler.sendMessage(page.handler.obtainMessage(70000, inputs));
			} else if (result.getCode() == 309) {
				page.handler.sendMessage(page.handler.obtainMessage(70001, inputs));
			} else {
				String message = LocalUtils.getErrorMessage(result);
				page.sendHandlerMessage(80000, message);
			}
		}
	}
}
