/*
 * Requests a mobile token for the phone number in the page's intent, off the UI thread. On success
 * it starts a 60-step countdown driven through the page's timerHandler. Each server outcome
 * reports a login statistic: status "1" for success, "0" for a rejection and "2" for no reply. The
 * code is 81 on the page's first load and 91 otherwise.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StatsReporter;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class VerifyPhoneSendCodeThread extends Thread {
	final ViewVerifyPhone phone;
	
	VerifyPhoneSendCodeThread(ViewVerifyPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void run() {
		// With no network, no request is sent, no statistic is reported and no countdown starts.
		if (!DeviceInfo.isNetworkAvailable(phone.getContext())) {
			ResourceManager rm = ResourceManager.getInstance();
			String text = rm.getString(1001110960);
			phone.showError(text);
		} else {
			ApiResult result = null;
			try {
				result = ProtocolFactory.sendMobileToken(phone.getContext(),
						phone.actionIntent.getStringExtra("phone"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null covers both an exception caught above and a call that returned nothing.
			if (result == null) {
				if (phone.firstLoad) {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "2", 81, false, -1, phone.appInfo));
				} else {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "2", 91, false, -1, phone.appInfo));
				}
				
				ResourceManager rm = ResourceManager.getInstance();
				String text = rm.getString(1583317895);
				phone.showError(text);
			} else if (result.getCode() == 0) {
				// 开始倒数计时
				phone.countdownTimer = new CountdownThread(phone.timerHandler, 60);
				phone.countdownTimer.start();
				
				if (phone.firstLoad) {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "1", 81, false, -1, phone.appInfo));
				} else {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "1", 91, false, -1, phone.appInfo));
				}
			} else {
				String text = LocalUtils.getErrorMessage(result);
				phone.showError(text);
				if (phone.firstLoad) {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "0", 81, false, -1, phone.appInfo));
				} else {
					StatsReporter.getInstance().report(
							RequestParams.create("login", "0", 91, false, -1, phone.appInfo));
				}
			}
		}
	}
}
