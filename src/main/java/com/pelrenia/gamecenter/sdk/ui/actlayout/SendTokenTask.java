/*
 * Requests a verification code for the "phone" extra of verifyPhone.intent3 on a background
 * thread. With no network it posts a message and stops. Otherwise it calls
 * MessageFactory.SendTokenWithMobile and reports the outcome. On error code 0 it starts a
 * CountdownThread on timerHandler with 60 and stores it in verifyPhone.helper; failures post a
 * message through ViewVerifyPhone.postMessage.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.NetworkUtils;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.protocol.MessageFactory;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

class SendTokenTask extends Thread {

	final ViewVerifyPhone verifyPhone;
	
	SendTokenTask(ViewVerifyPhone phone) {
		this.verifyPhone = phone;
	}
	
	@Override
	public void run() {
		if (!NetworkUtils.isNetworkConnected(verifyPhone.getContext())) {
			ViewVerifyPhone.postMessage(verifyPhone, ResourceManager.getInstance().getString(1001110960));
			return;
		}
		
		ResponseMsg response = null;
		try {
			response = MessageFactory.SendTokenWithMobile(verifyPhone.getContext(), 
					verifyPhone.intent3.getStringExtra("phone"));
		} catch (Exception e) {
			// Every report in this method uses event 81 while firstShow is true and 91 otherwise.
			// The second field is "2" for no response, "1" for success and "0" for a server error.
			if (verifyPhone.firstShow) {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "2", 
		    					81, 
		    					false, -1, verifyPhone.appInfo));
			} else {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "2", 
		    					91, 
		    					false, -1, verifyPhone.appInfo));
			}
			
			e.printStackTrace();
			ViewVerifyPhone.postMessage(verifyPhone, ResourceManager.getInstance().getString(1583317895));
			return;
		}
		
		// Not reached after an exception, since the catch block has already sent the "2"
		// event and posted the message.
		if (response == null) {
			if (verifyPhone.firstShow) {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "2", 
		    					81, 
		    					false, -1, verifyPhone.appInfo));
			} else {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "2", 
		    					91, 
		    					false, -1, verifyPhone.appInfo));
			}
			
			ViewVerifyPhone.postMessage(verifyPhone, ResourceManager.getInstance().getString(1583317895));
			return;
		}
		
		if (response.getErrCode() == 0) {
			// Only a successful request starts the countdown, and it replaces whatever thread
			// helper referred to before.
			verifyPhone.helper = new CountdownThread(verifyPhone.timerHandler, 60);
			
			verifyPhone.helper.start();
			
			if (verifyPhone.firstShow) {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "1", 
		    					81, 
		    					false, -1, verifyPhone.appInfo));
			} else {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "1", 
		    					91, 
		    					false, -1, verifyPhone.appInfo));
			}
		} else {
			String msg = AccountValidator.describeError(response);
			ViewVerifyPhone.postMessage(verifyPhone, msg);
			if (verifyPhone.firstShow) {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "0", 
		    					81, 
		    					false, -1, verifyPhone.appInfo));
			} else {
				ReportManager.getInstance().send(
		    			ReportParams.create("login", "0", 
		    					91, 
		    					false, -1, verifyPhone.appInfo));
			}
		}
		
	}
}
