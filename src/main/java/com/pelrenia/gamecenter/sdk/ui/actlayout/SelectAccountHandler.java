/*
 * On 10000, finishes the account screen with the Integer carried in obj. On 20000, posts 30001
 * through ViewSelectAccount.postMessage unless an account has already been selected.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;

class SelectAccountHandler extends Handler {

	final ViewSelectAccount selectAccount;
	
	SelectAccountHandler(ViewSelectAccount account) {
		this.selectAccount = account;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 10000:
				int resultCode = ((Integer) msg.obj).intValue();
				ViewSelectAccount.completeWithResult(selectAccount, resultCode);
				break;
				
			case 20000:
				if (!selectAccount.accountSelected) {
					ViewSelectAccount.postMessage(selectAccount, 30001);
				}
				
			default:
				break;

		}
	}
	
}
