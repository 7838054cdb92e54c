/*
 * Submits the forgot-password form on a background thread. It reads the account and password
 * fields into a two-element array, checks the network and calls MessageFactory.ForgetPass. On a
 * zero error code it sends what 20000 with that array to the view's handler; no response or a
 * server error posts text through ViewForgetPass.postMessage.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

class ForgetPassThread extends Thread {

	final ViewForgetPass view;

	ForgetPassThread(ViewForgetPass view) {
		this.view = view;
	}

	public void run() {
		// The order matters: ForgetPassMessageHandler reads index 0 as the account and index 1 as
		// the "CAPTCHA" extra.
		String fields[] = new String[2];
		fields[0] = this.view.form.getAccount();
		fields[1] = this.view.form.getPassword();

		ResponseMsg result = null;
		ResourceManager resourceManager = ResourceManager.getInstance();
		if (!NetworkUtils.isNetworkConnected(this.view.getContext())) {
			String message = resourceManager
					.getString(1001110960);
			ViewForgetPass.postMessage(this.view, message);
			return;
		}
		// Exceptions are printed and leave the response null, so they show the same message as an
		// empty reply.
		try {
			result = MessageFactory.ForgetPass(this.view.getContext(),
					fields[0], fields[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == result) {
			String message = resourceManager
					.getString(1583317895);
			ViewForgetPass.postMessage(this.view, message);
			return;
		} else if (result.getErrCode() == 0) {
			this.view.handler.sendMessage(this.view.handler.obtainMessage(
					20000, fields));
			return;
		} else {
			String message = AccountValidator.describeError(result);
			ViewForgetPass.postMessage(this.view, message);
			return;
		}
	}

}
