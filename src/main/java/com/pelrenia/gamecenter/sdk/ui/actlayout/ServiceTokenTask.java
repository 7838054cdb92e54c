/*
 * Runs a sign-in request for ViewPayLoginDialog on a background thread. It reads the username and
 * password from the dialog's login form and stops early on an empty field, no network or an
 * invalid username, then asks MessageFactory for a service token. Every outcome is reported by
 * posting a numeric code to the dialog's handler. The token response is written straight into
 * dialog.loginResult, a field shared with the dialog.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.account.utils.InvalidCredentialException;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;

import java.io.IOException;

class ServiceTokenTask extends Thread {

	final ViewPayLoginDialog dialog;
	
	ServiceTokenTask(ViewPayLoginDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		String username = dialog.loginForm.getUsername();
		String password = dialog.loginForm.getPassword();
		// The checks run in a fixed order, so an empty username (70000) is reported before an
		// empty password (80000), and one run reports only one problem.
		if (TextUtils.isEmpty(username)) {
			dialog.handler.sendEmptyMessage(70000);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			dialog.handler.sendEmptyMessage(80000);
			return;
		}
		
		if (!NetworkUtils.isNetworkConnected(dialog.getContext())) {
			Message msg = new Message();
			msg.what = 50000;
			msg.obj = ResourceManager.getInstance().getString(1001110960);
			dialog.handler.sendMessage(msg);
			return;
		}
		
		if (!AccountValidator.isValidUsername(username)) {
			Message msg = new Message();
			msg.what = 50000;
			msg.obj = ResourceManager.getInstance().getString(1758680255);
			dialog.handler.sendMessage(msg);
			return;
		}
		
		String appId = ResourceManager.getInstance().getString(360082052);
		
		// Cleared before the request so a failed call leaves null rather than a result from an
		// earlier attempt.
		dialog.loginResult = null;

		try {
			// Code 10001 is posted before the blocking network call, so the handler receives it
			// while the request is still running. 10000 follows once the call has returned, and
			// no sooner than 3 seconds after 10001.
			long shown = SystemClock.uptimeMillis();
			dialog.handler.sendEmptyMessage(10001);
			dialog.loginResult = MessageFactory.GetServiceToken(dialog.getContext(), username, password, appId);
			dialog.handler.sendEmptyMessageAtTime(10000, shown + 3000L);
		} catch (InvalidCredentialException e) {
			dialog.handler.sendEmptyMessage(30000);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			dialog.handler.sendEmptyMessage(60000);
			
		} catch (Exception e) {
			// Any other failure is reported as 50000 with the exception's own message as obj,
			// which may be null.
			Message message = new Message();
			message.what = 50000;
			message.obj = e.getMessage();
			dialog.handler.sendMessage(message);	
		}
	}
	
}
