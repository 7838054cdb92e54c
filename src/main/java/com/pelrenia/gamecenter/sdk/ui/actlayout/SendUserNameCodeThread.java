/*
 * Requests a reset code for the account typed in the forget-password form and reports each
 * outcome. The steps are a network check, then MessageFactory.SendTokenWithUserName, then a
 * CountdownThread with the view's retryHandler and 60 when the error code is 0. Any failure posts
 * text through ViewForgetPass.postMessage. Each outcome sends a "login" report: "1" for success,
 * "2" when no response was obtained, "0" for a server error. The key is 80 while view.enabled is
 * true and 90 once it has been cleared.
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

class SendUserNameCodeThread extends Thread {

	final ViewForgetPass view;

	SendUserNameCodeThread(ViewForgetPass view) {
		this.view = view;
	}

	public void run() {
		// With no network, nothing is sent and no report is made; the user only sees the message.
		if (!NetworkUtils.isNetworkConnected(this.view.getContext())) {
			String message = ResourceManager.getInstance().getString(
					1001110960);
			ViewForgetPass.postMessage(this.view, message);
			return;
		}
		ResponseMsg result = null;
		try {
			result = MessageFactory.SendTokenWithUserName(
					this.view.getContext(), this.view.form.getAccount());
		} catch (Exception e) {
			// A thrown request reports here and posts the failure text.
			if (this.view.enabled) {
				String reportEvent = "login";
				String reportValue = "2";
				int reportKey = 80;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			} else {
				String reportEvent = "login";
				String reportValue = "2";
				int reportKey = 90;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			}
			e.printStackTrace();
			String message = ResourceManager.getInstance().getString(
					1583317895);
			ViewForgetPass.postMessage(this.view, message);
			return;
		}

		if (null == result) {
			if (this.view.enabled) {
				String reportEvent = "login";
				String reportValue = "2";
				int reportKey = 80;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			} else {
				String reportEvent = "login";
				String reportValue = "2";
				int reportKey = 90;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			}
			String message = ResourceManager.getInstance().getString(
					1583317895);
			ViewForgetPass.postMessage(this.view, message);
			return;
		}
		// Only a zero error code starts the countdown, and the new thread is kept in
		// view.countdown.
		if (result.getErrCode() == 0) {
			this.view.countdown = new CountdownThread(
					this.view.retryHandler, 60);
			this.view.countdown.start();
			// ForgetPassCountdownHandler clears view.enabled when a count reaches zero, so a
			// request made after a finished countdown reports with key 90.
			if (this.view.enabled) {
				String reportEvent = "login";
				String reportValue = "1";
				int reportKey = 80;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			} else {
				String reportEvent = "login";
				String reportValue = "1";
				int reportKey = 90;
				ReportParams rp = ReportParams.create(reportEvent, reportValue,
						reportKey, false, -1L, this.view.appInfo);
				ReportManager.getInstance().send(rp);
			}
			return;
		}
		// A nonzero error code means the server answered, so it is reported with value "0" and its
		// text comes from AccountValidator.describeError.
		if (this.view.enabled) {
			String reportEvent = "login";
			String reportValue = "0";
			int reportKey = 80;
			ReportParams rp = ReportParams.create(reportEvent, reportValue,
					reportKey, false, -1L, this.view.appInfo);
			ReportManager.getInstance().send(rp);
		} else {
			String reportEvent = "login";
			String reportValue = "0";
			int reportKey = 90;
			ReportParams rp = ReportParams.create(reportEvent, reportValue,
					reportKey, false, -1L, this.view.appInfo);
			ReportManager.getInstance().send(rp);
		}
		String message = AccountValidator.describeError(result);
		ViewForgetPass.postMessage(this.view, message);
	}
}
