/*
 * Click listener that starts a new PayOrderThread on every click. Its button is never added to
 * ActTest's layout.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class PayOrderListener implements View.OnClickListener {

	
	
	PayOrderListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {

		PayOrderThread t = new PayOrderThread(this);
		t.start();
	}
	
}
