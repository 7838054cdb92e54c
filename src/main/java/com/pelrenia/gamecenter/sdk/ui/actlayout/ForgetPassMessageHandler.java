/*
 * Handles UI-thread messages for the forgotten-password screen. What 30000 calls
 * ViewForgetPass.submit, 50000 starts a SendUserNameCodeThread to request a code, 40000 hides
 * progress and shows a short toast with the error text in obj, and 20000 hides progress and opens
 * HyActivity to reset the password. Other codes are ignored.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;

class ForgetPassMessageHandler extends Handler {

	final ViewForgetPass view;

	ForgetPassMessageHandler(ViewForgetPass view) {
		this.view = view;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 20000:
			ViewForgetPass.dismissProgress(this.view);
			// obj must be the two-element array built by ForgetPassThread, account first and code
			// second. They are passed on as the "account" and "CAPTCHA" extras along with the
			// view's action, and request code 1 comes back in the Activity's onActivityResult.
			String[] fields = (String[]) msg.obj;
			Intent intent = new Intent(this.view.getContext(),
					HyActivity.class);
			intent.putExtra(StringKeys.classKey, StringKeys.resetPassKey);
			intent.putExtra("action_request", this.view.getAction());
			intent.putExtra("account", fields[0]);
			intent.putExtra("CAPTCHA", fields[1]);
			((Activity) this.view.getContext()).startActivityForResult(
					intent, 1);
			return;
		case 40000:
			ViewForgetPass.dismissProgress(this.view);
			String error = (String) msg.obj;
			if (!TextUtils.isEmpty(error)) {
				Toast.makeText(this.view.getContext(), error, Toast.LENGTH_SHORT).show();
			}
			return;
		case 30000:
			ViewForgetPass.submit(this.view);
			return;
		case 50000:
			new SendUserNameCodeThread(this.view).start();
			return;
		default:
			return;
		}
	}

}
