/*
 * Runs the login itself on a worker thread. It can first check the stored service token with the
 * server, then opens the login screen through ActionLauncher with itself as callback. It waits
 * until onAction delivers the result and maps that result to exactly one listener call, or to
 * none. Success paths report event 41 and set LoginHelper.loginSucceeded; failure paths report
 * event 42.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.MessageResponse_VerfiyServiceToken;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

class LoginTask implements Runnable, ActionTransferCallback {
	DataAction result;
	final LoginState state;

	LoginTask(LoginState state) {
		this.state = state;
	}

	@Override
	public void onAction(DataAction result) {
		// The result is stored before the notify so that run reads it after waking.
		synchronized (this) {
			this.result = result;
			notifyAll();
		}
	}

	@Override
	public void run() {
		int code;
		MessageResponse_VerfiyServiceToken res = null;
		if (NetworkUtils.isNetworkConnected(state.context)) {
			Bundle data;
			// Verification runs only when requested and a token is held. A null response or a
			// nonzero errcode clears the token, and only errcode 0 marks the state as verified.
			if (state.verifyToken && ServiceToken.getServiceToken() != null) {
				res = MessageFactory.VerfiyServiceToken(state.context);
				Boolean resOk = false;
				if (res != null) {
					resOk = res.getErrcode() == 0;
				}
				if (resOk) {
					state.serviceVerified = true;
				} else {
					ServiceToken.resetToken();
				}
			}
			data = new Bundle();
			data.putBoolean("isButtonShow", state.showButton);
			data.putBoolean("isVerifyService", state.serviceVerified);
			if (res != null) {
				// The user from the response is passed on whenever the server answered, even if
				// verification failed.
				data.putSerializable("user", res.getUser());
			}
			DataAction data2 = new DataAction(data);
			ActionLauncher.launch(state.context, StringKeys.payLoginKey, data2, this, true);
			// Wait for the login UI to report back through onAction
			try {
				synchronized (this) {
					while (result == null) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (result.result == ActionResult.ACTION_FAIL) {
				ReportManager.getInstance().send(ReportParams.create("login",
					"1", 42, false, -1, HyCommplatform.getInstance().getAppInfo()));
				state.listener.finishLoginProcess(result.resultCode);
				return;
			}
			// A result that is neither OK nor FAIL ends the task without calling the listener.
			if (result.result != ActionResult.ACTION_OK) {
				return;
			}
			// A nonzero code after OK still counts as success when the token was verified. For
			// example, verifyToken true, errcode 0 and resultCode 5 finish with 0, while the same
			// 5 without verification is passed on to the listener.
			if (result.resultCode != 0) {
				if (!state.serviceVerified) {
					ReportManager.getInstance().send(ReportParams.create("login",
						"1", 42, false, -1, HyCommplatform.getInstance().getAppInfo()));
					state.listener.finishLoginProcess(result.resultCode);
					return;
				}
				ReportManager.getInstance().send(ReportParams.create("login",
					"1", 41, false, -1, HyCommplatform.getInstance().getAppInfo()));
				LoginHelper.loginSucceeded = true;
				state.listener.finishLoginProcess(0);
				return;
			}
			String str = result.extras.getString(ProDefine.SERVICE_TOKEN);
			String user = result.extras.getString(ProDefine.LOGIN_USERNAME);
			ServiceToken token = ServiceToken.parse(str, user);
			// A missing token string, or one that ServiceToken.parse rejects, is reported as -102.
			if (TextUtils.isEmpty(str) || token == null) {
				ReportManager.getInstance().send(ReportParams.create("login",
					"1", 42, false, -1, HyCommplatform.getInstance().getAppInfo()));
				state.listener.finishLoginProcess(-102);
				return;
			}
			ReportManager.getInstance().send(ReportParams.create("login",
				"1", 41, false, -1, HyCommplatform.getInstance().getAppInfo()));
			LoginHelper.loginSucceeded = true;
			state.listener.finishLoginProcess(0);
		} else {
			// This is the same -102 that LoginThread reports when there is no network.
			code = -102;
			ReportManager.getInstance().send(ReportParams.create("login",
				"1", 42, false, -1, HyCommplatform.getInstance().getAppInfo()));
			state.listener.finishLoginProcess(code);
		}
	}
}
