/*
 * Drives the reset-code button from countdown messages: a positive what shows the remaining count
 * in a formatted string and keeps the button disabled. At zero or below, view.enabled is cleared
 * and the button gets its normal text and is enabled again. A null form makes every message a
 * no-op.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class ForgetPassCountdownHandler extends Handler {
	final ViewForgetPass view;

	ForgetPassCountdownHandler(ViewForgetPass view) {
		this.view = view;
	}

	public void dispatchMessage(Message msg) {
		if (this.view.form == null) {
			return;
		}
		if (msg.what > 0) {
			String content = ResourceManager.getInstance().getString(
					-938261478);

			this.view.form.setCodeButtonText(String.format(content,
					msg.what));
			this.view.form.setCodeButtonEnabled(Boolean.valueOf(false));
			return;
		}
		this.view.enabled = false;
		String content = ResourceManager.getInstance().getString(
				134687136);
		this.view.form.setCodeButtonText(content);
		this.view.form.setCodeButtonEnabled(Boolean.valueOf(true));
	}
}
