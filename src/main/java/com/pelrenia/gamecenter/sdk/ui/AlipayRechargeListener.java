/*
 * Click listener that starts a new AlipayRechargeThread on every click. Its button is never added
 * to ActTest's layout.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class AlipayRechargeListener implements View.OnClickListener {

	AlipayRechargeListener(ActTest act) {
		super();
	}
	@Override
	public void onClick(View v) {
		AlipayRechargeThread t = new AlipayRechargeThread(this);
		t.start();
	}

}
