/*
 * Click handler for the login button. It sends message 30000 to the activity's handler, which then
 * calls hyLogin on the UI thread.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	
	final ActTest activity;
	
	LoginClickListener(ActTest act) {
		super();
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendEmptyMessage(30000);
	}
	
}
