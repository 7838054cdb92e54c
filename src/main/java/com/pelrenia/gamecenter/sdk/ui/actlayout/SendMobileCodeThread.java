/*
 * Requests a verification code for the phone number in the bind form and records the outcome
 * through ReportManager. After a network check it calls MessageFactory.SendTokenWithMobile; on a
 * zero error code it starts a CountdownThread with the view's timerHandler and 60. Every outcome
 * sends a "login" report: "1" for success, "2" for no response, "0" for a server error. The key is
 * 82 (81 for server errors) while view.enabled is true, and 92 (91) otherwise. Failures post text
 * through ViewBindPhone.postMessage.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

class SendMobileCodeThread extends Thread {

	final ViewBindPhone view;

	SendMobileCodeThread(ViewBindPhone view) {
		this.view = view;
	}

	public void run() {
		// With no network, no request and no report are made; the user only sees the message.
		if (!NetworkUtils.isNetworkConnected(this.view.getContext())) {
			String content = ResourceManager.getInstance().getString(
					1001110960);
			ViewBindPhone.postMessage(this.view, content);
			return;
		}
		ResponseMsg result = null;
		try {
			result = MessageFactory.SendTokenWithMobile(
					this.view.getContext(), this.view.bindForm.getAccount());
		} catch (Exception e) {
			// A thrown request leaves the response null, so the check below reports it and posts
			// the failure text.
			e.printStackTrace();
		}

		if (null == result) {
			if (this.view.enabled) {
				ReportManager
						.getInstance()
						.send(ReportParams.create("login", "2", 82, false, -1L,
								this.view.appInfo));
			} else {
				ReportParams rp = ReportParams.create("login", "2", 92, false, -1L,
						this.view.appInfo);
				ReportManager.getInstance().send(rp);
			}
			String content = ResourceManager.getInstance().getString(
					1583317895);
			ViewBindPhone.postMessage(this.view, content);
			return;
		}
		if (result.getErrCode() == 0) {
			// Only a zero error code starts the countdown, and the new thread is kept in
			// view.countdown.
			this.view.countdown = new CountdownThread(
					this.view.timerHandler, 60);
			this.view.countdown.start();
			if (this.view.enabled) {
				ReportManager
						.getInstance()
						.send(ReportParams.create("login", "1", 82, false, -1L,
								this.view.appInfo));
			} else {
				ReportParams rp = ReportParams.create("login", "1", 92, false, -1L,
						this.view.appInfo);
				ReportManager.getInstance().send(rp);
			}
			return;
		}

		// The server answered but refused, so this case is reported with value "0" and its own
		// keys 81 or 91.
		if (this.view.enabled) {
			ReportParams rp = ReportParams.create("login", "0", 81, false, -1L,
					this.view.appInfo);
			ReportManager.getInstance().send(rp);
		} else {
			ReportParams rp = ReportParams.create("login", "0", 91, false, -1L,
					this.view.appInfo);
			ReportManager.getInstance().send(rp);
		}
		String content = AccountValidator.describeError(result);
		ViewBindPhone.postMessage(this.view, content);
	}
}
