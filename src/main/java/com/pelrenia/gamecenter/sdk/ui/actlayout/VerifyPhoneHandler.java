/*
 * Drives the phone verification page on this handler's thread. 40000 shows the posted text if
 * there is any, and 30000 runs ViewVerifyPhone.submitVerify. 20000 shows a resource success
 * message and finishes the activity with RESULT_OK. 50000 starts a SendTokenTask to request a
 * code.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class VerifyPhoneHandler extends Handler {

	final ViewVerifyPhone verifyPhone;
	
	VerifyPhoneHandler(ViewVerifyPhone phone) {
		this.verifyPhone = phone;
	}
	
	@Override
	public void dispatchMessage(Message message) {
		String msg;
		
		switch (message.what) {
			case 40000:
				ViewVerifyPhone.dismissProgress(verifyPhone);
				msg = (String) message.obj;
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(verifyPhone.getContext(), msg, Toast.LENGTH_SHORT).show();
				}
				break;
					
			case 30000:
				ViewVerifyPhone.submitVerify(verifyPhone);
				break;
				
			case 20000:
				ViewVerifyPhone.dismissProgress(verifyPhone);
				msg = ResourceManager.getInstance().getString(1719299607);
				Toast.makeText(verifyPhone.getContext(), msg, Toast.LENGTH_SHORT).show();
				((Activity) verifyPhone.getContext()).setResult(Activity.RESULT_OK);
				ActionView.finishActivity(verifyPhone.getContext());
				break;
				
			case 50000:
				int resultCode = ViewVerifyPhone.resultCode;
				

				// Each 50000 message starts a separate thread, so repeated messages send repeated
				// requests.
				new SendTokenTask(verifyPhone).start();
				
			default:
				break;

				}
	}
}
