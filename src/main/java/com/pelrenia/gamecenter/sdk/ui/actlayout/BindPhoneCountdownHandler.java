/*
 * Drives the bind form's confirm button from countdown messages: a positive what is formatted into
 * a resource string and the button stays disabled, so what 42 shows that text with 42 filled in.
 * At zero or below, view.enabled is cleared and the button gets its normal text and is enabled
 * again; a null bindForm makes every message a no-op.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class BindPhoneCountdownHandler extends Handler {
	final ViewBindPhone view;

	BindPhoneCountdownHandler(ViewBindPhone view) {
		this.view = view;
	}

	public void dispatchMessage(Message msg) {
		if (this.view.bindForm == null) {
			return;
		}

		if (msg.what > 0) {
			String content = ResourceManager.getInstance().getString(
					-938261478);
			this.view.bindForm.setConfirmText(String.format(content, msg.what));
			this.view.bindForm.setConfirmEnabled(Boolean.valueOf(false));
			return;
		}
		this.view.enabled = false;
		String content = ResourceManager.getInstance().getString(
				134687136);
		this.view.bindForm.setConfirmText(content);
		this.view.bindForm.setConfirmEnabled(Boolean.valueOf(true));
		return;
	}

}
