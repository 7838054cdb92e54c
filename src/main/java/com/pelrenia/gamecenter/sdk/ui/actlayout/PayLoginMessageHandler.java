/*
 * Runs the login steps of the payment login dialog on the view's handler. What 10001 hides the
 * form and shows a tip with the account. 10000, which ServiceTokenTask posts once its request has
 * returned and at least 3000 ms after 10001, forwards a stored loginResult as 40000, or sends 50000
 * when there is none. 20000 takes the focus off the form, starts a ServiceTokenTask and hides the
 * form. 30000, 50000, 60000, 70000 and 80000 bring the form back, allow going back and show a
 * toast; the first three also send a "login" report.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.account.LoginKey;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class PayLoginMessageHandler extends Handler {

	final ViewPayLoginDialog view;

	PayLoginMessageHandler(ViewPayLoginDialog view) {
		this.view = view;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			ViewPayLoginDialog.updateLoginFormVisibility(this.view, false);
			String content1 = ResourceManager.getInstance().getString(
					1091102592);
			this.view.verifyView.setHtmlText(String.format(content1,
					this.view.loginForm.getUsername()));
			return;
		case 20000:
			// canGoBack stays false while the service token task runs, and every result or error
			// case below sets it back to true.
			this.view.canGoBack = false;
			this.view.loginForm.requestInitialFocus();
			new ServiceTokenTask(this.view).start();
			ViewPayLoginDialog.toggleLoginForm(this.view, false);
			return;
		case 10000:
			if (this.view.loginForm.isShown()) {
				return;
			}
			// A missing loginResult counts as a failure: 50000 with no obj shows the default
			// failure text.
			if (this.view.loginResult == null) {
				this.view.handler
						.sendEmptyMessage(50000);
				return;
			}
			this.view.handler.sendMessage(this.view.handler.obtainMessage(
					40000,
					this.view.loginResult));
			return;
		case 40000:
			this.view.canGoBack = true;
			// obj must be a LoginKey, which ViewPayLoginDialog.handleLoginResult acts on.
			LoginKey loginKey = (LoginKey) msg.obj;
			ViewPayLoginDialog.handleLoginResult(this.view, loginKey);
			return;
		case 30000:
			this.view.canGoBack = true;
			ViewPayLoginDialog.toggleLoginForm(this.view, true);
			String content6 = ResourceManager.getInstance().getString(
					798744236);
			Toast.makeText(this.view.getContext(), content6, Toast.LENGTH_LONG).show();
			ReportManager
					.getInstance()
					.send(ReportParams.create("login", "0", 5, false, -1L,
							this.view.appInfo));
			return;
		case 10002:
			if (this.view.loginForm.isShown()) {
				return;
			}
			try {
				// When the mobile status is anything but 2 and needsAgreement is set, action 5
				// starts and the dialog stays open. Otherwise it finishes with ACTION_OK and
				// 20013; status 1 with needsAgreement true, for example, starts action 5.
				if (2 != this.view.user.getMobileStatus() && this.view.needsAgreement) {
					this.view.startActionForResult(5);
					return;
				}
				this.view.finishWithResult(ActionResult.ACTION_OK, 20013);
				ActionView.finishActivity(this.view.getContext());
			} catch (Exception e) {
				e.printStackTrace();
				this.view.finishWithResult(ActionResult.ACTION_FAIL, -102);
				ActionView.finishActivity(this.view.getContext());
			}
			return;
		case 50000:
			this.view.canGoBack = true;
			ViewPayLoginDialog.toggleLoginForm(this.view, true);
			this.view.invalidate();
			String text = (String) msg.obj;
			String message;
			// Non-empty text in obj takes priority over the default string, so a sender can supply
			// its own message.
			if (!TextUtils.isEmpty(text)) {
				message = text;
			} else {
				message = ResourceManager.getInstance()
						.getString(798744240);
			}
			Toast.makeText(this.view.getContext(), message, Toast.LENGTH_LONG).show();
			ReportManager
					.getInstance()
					.send(ReportParams.create("login", "2", 4, false, -1L,
							this.view.appInfo));
			return;
		case 60000:
			this.view.canGoBack = true;
			ViewPayLoginDialog.toggleLoginForm(this.view, true);
			Toast.makeText(this.view.getContext(), ResourceManager.getInstance()
					.getString(-1008732474), Toast.LENGTH_LONG).show();
			ReportManager
					.getInstance()
					.send(ReportParams.create("login", "2", 3, false, -1L,
							this.view.appInfo));
			return;
		// 70000 and 80000 show the same string and send no report; the only difference is that
		// 70000 also invalidates the view.
		case 70000:
			this.view.canGoBack = true;
			ViewPayLoginDialog.toggleLoginForm(this.view, true);
			this.view.invalidate();
			Toast.makeText(this.view.getContext(), ResourceManager.getInstance()
					.getString(798744237), Toast.LENGTH_LONG).show();
			return;
		case 80000:
			this.view.canGoBack = true;
			ViewPayLoginDialog.toggleLoginForm(this.view, true);
			Toast.makeText(this.view.getContext(), ResourceManager.getInstance()
					.getString(798744237), Toast.LENGTH_LONG).show();
			return;
		}
	}

}
