/*
 * Click handler for the API test button. Each click starts a new AppIdThread, so the call runs
 * away from the UI thread.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class ApiTestListener implements View.OnClickListener {
	
	ApiTestListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {
		AppIdThread t = new AppIdThread(this);
		t.start();
	}
	
}
