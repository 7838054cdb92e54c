/*
 * Handles messages on the view's handler for the phone-binding screen. What 30000 shows progress,
 * 50000 starts a SendMobileCodeThread to request a code, 40000 hides progress and shows a long
 * toast with the text in obj, and 20000 hides progress, shows a short success toast, sets
 * RESULT_OK on the hosting Activity and finishes it. Other codes do nothing.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class BindPhoneMessageHandler extends Handler {

	final ViewBindPhone view;

	BindPhoneMessageHandler(ViewBindPhone view) {
		this.view = view;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 20000:
			ViewBindPhone.dismissProgress(this.view);
			String content = ResourceManager.getInstance().getString(
					-911204944);
			Toast.makeText(this.view.getContext(), content, Toast.LENGTH_SHORT).show();
			((Activity) this.view.getContext()).setResult(Activity.RESULT_OK);
			ActionView.finishActivity(this.view.getContext());
			return;
		case 40000:
			ViewBindPhone.dismissProgress(this.view);
			String error = (String) msg.obj;
			if (!TextUtils.isEmpty(error)) {
				Toast.makeText(this.view.getContext(), error, Toast.LENGTH_LONG).show();
			}
			return;
		case 30000:
			ViewBindPhone.showProgress(this.view);
			return;
		case 50000:
			new SendMobileCodeThread(this.view).start();
			return;
		default:

		}
	}

}
