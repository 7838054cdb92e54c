/*
 * Drives the countdown on a login warning page. A positive what is formatted into the warning
 * text. At zero or below, the Activity is finished with RESULT_OK only if view.proceedEnabled is
 * set; otherwise the page stays open. Nothing happens once warningView is null.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class LoginWarningMessageHandler extends Handler {

	final ViewLoginWarningPage view;

	LoginWarningMessageHandler(ViewLoginWarningPage view) {
		this.view = view;
	}

	public void dispatchMessage(Message msg) {
		if (this.view.warningView == null) {
			return;
		}
		if (msg.what > 0) {
			String content = ResourceManager.getInstance().getString(
					-1800809714);
			this.view.warningView.setSubtitle(String.format(content, msg.what));
			return;
		}
		if (this.view.proceedEnabled) {
			((Activity) this.view.getContext()).setResult(Activity.RESULT_OK);
			ActionView.finishActivity(this.view.getContext());
		}
	}

}
