/*
 * Applies the registration page's UI reactions on this handler's thread, keyed on message codes
 * posted by RegistTask and others. Most cases first dismiss the progress indicator, then show a
 * toast, open an alert or hand off to the next step. Cases that need no toast return early, while
 * the others fall through to the single toast.show() at the end.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class RegistPageHandler extends Handler {

	final ViewRegistPage registPage;
	
	RegistPageHandler(ViewRegistPage page) {
		this.registPage = page;
	}
	
	@Override
	public void dispatchMessage(Message message) {
		ResourceManager resourceManager;
		Toast toast;
		String prompt;
		switch (message.what) {
		case 10000:
			ViewRegistPage.setProgressShown(registPage, true);
			return;
		case 20000:
			ViewRegistPage.dismissProgress(registPage);
			ViewRegistPage.setProgressShown(registPage, false);
			ViewRegistPage page = registPage;
			// The message object, expected to be a String, is inserted into a format string from
			// ResourceManager to build the alert text.
			String errmsg = String.format(ResourceManager.getInstance().getString(1758680257), (String) message.obj);
			
			String title = null;
			String alertText = null;
			if (errmsg != null) {
				title = "提示";
				alertText = errmsg;
			} else {
				title = "账户名不符合规范";
				alertText = "请输入6-20位英文/数字组合,或直接输入手机号,作为您的账号";
			}
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(alertText).setPositiveButton("关闭", new DismissDialogListener(page)).show();
			
			return;
		case 40000:
			ViewRegistPage.dismissProgress(registPage);
			prompt = (String) message.obj;
			// An empty or null prompt produces no toast, which is why this case returns instead of
			// breaking.
			if (TextUtils.isEmpty(prompt)) {
				return;
			}
			toast = Toast.makeText(registPage.getContext(), prompt, Toast.LENGTH_SHORT);
			break;
		case 50000:
			ViewRegistPage.dismissProgress(registPage);
			prompt = (String) message.obj;
			if (TextUtils.isEmpty(prompt)) {
				return;
			}
			toast = Toast.makeText(registPage.getContext(), prompt, Toast.LENGTH_SHORT);
			break;
		case 60000:
			ViewRegistPage.dismissProgress(registPage);
			
			resourceManager = ResourceManager.getInstance();
			toast = Toast.makeText(registPage.getContext(), resourceManager.getString(1758680253), Toast.LENGTH_SHORT);
			break;
		case 70000:
			ViewRegistPage.dismissProgress(registPage);
			// Codes 70000 and 70001 carry the {account, password} array built by RegistTask. 70001
			// is sent when the server answers with error code 309.
			ViewRegistPage.startRegister(registPage, (String[]) message.obj);
			return;
		case 70001:
			ViewRegistPage.dismissProgress(registPage);
			ViewRegistPage.startPhoneVerify(registPage, (String[]) message.obj);
			return;
		case 80000:
			ViewRegistPage.dismissProgress(registPage);
			toast = Toast.makeText(registPage.getContext(), (String) message.obj, Toast.LENGTH_SHORT);
			break;
		case 90000:
			// Code 90000 does not dismiss progress; it only starts the submit step.
			ViewRegistPage.submitRegister(registPage);
				return;
		case 90002:
			ViewRegistPage.dismissProgress(registPage);
			resourceManager = ResourceManager.getInstance();
			toast = Toast.makeText(registPage.getContext(), resourceManager.getString(1188403939), Toast.LENGTH_SHORT);
			break;
		default:
			return;
		}
		// Only cases that assigned toast reach this line; every other path has already returned.
		toast.show();
	}
}
