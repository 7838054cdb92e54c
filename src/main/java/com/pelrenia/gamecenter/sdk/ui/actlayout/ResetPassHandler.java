/*
 * Reacts to the password reset flow on this handler's thread. 20000 shows a resource success
 * message and finishes the activity with RESULT_OK, 40000 shows the posted text if there is any,
 * and 30000 starts ViewResetPass.submitReset.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class ResetPassHandler extends Handler {

	final ViewResetPass resetPass;
	
	ResetPassHandler(ViewResetPass pass) {
		this.resetPass = pass;
	}
	
	@Override
	public void dispatchMessage(Message message) {
		String msg;
	
		switch (message.what) {
			case 20000:
				ViewResetPass.dismissProgress(resetPass);
				msg = ResourceManager.getInstance().getString(-2092928124);
				// After the toast, RESULT_OK is set before the activity finishes so that the
				// caller receives it. The context must be an Activity for the cast.
				Toast.makeText(resetPass.getContext(), msg, Toast.LENGTH_SHORT).show();
				((Activity) resetPass.getContext()).setResult(Activity.RESULT_OK);
				ActionView.finishActivity(resetPass.getContext());
				break;
				
			case 40000:
				ViewResetPass.dismissProgress(resetPass);
				msg = (String) message.obj;
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(resetPass.getContext(), msg, Toast.LENGTH_SHORT).show(); 
				}
				break;
				
			case 30000:
				ViewResetPass.submitReset(resetPass);
				break;
				
			default:
				break;
		}
	}
	
}
