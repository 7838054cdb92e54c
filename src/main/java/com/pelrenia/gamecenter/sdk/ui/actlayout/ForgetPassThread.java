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

	ForgetPassThread(ViewForgetPass paramViewForgetPass) {
		this.view = paramViewForgetPass;
	}

	public void run() {
		// The order matters: ForgetPassMessageHandler reads index 0 as the account and index 1 as
		// the "CAPTCHA" extra.
		String arr[] = new String[2];
		arr[0] = this.view.form.getAccount();
		arr[1] = this.view.form.getPassword();

		ResponseMsg localResponseMsg = null;
		ResourceManager localParseManager = ResourceManager.getInstance();
		if (!NetworkUtils.isNetworkConnected(this.view.getContext())) {
			String str = localParseManager
					.getString(1001110960);
			ViewForgetPass.postMessage(this.view, str);
			return;
		}
		// Exceptions are printed and leave the response null, so they show the same message as an
		// empty reply.
		try {
			localResponseMsg = MessageFactory.ForgetPass(this.view.getContext(),
					arr[0], arr[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == localResponseMsg) {
			String str = localParseManager
					.getString(1583317895);
			ViewForgetPass.postMessage(this.view, str);
			return;
		} else if (localResponseMsg.getErrCode() == 0) {
			this.view.handler.sendMessage(this.view.handler.obtainMessage(
					20000, arr));
			return;
		} else {
			String str = AccountValidator.describeError(localResponseMsg);
			ViewForgetPass.postMessage(this.view, str);
			return;
		}
	}

}
