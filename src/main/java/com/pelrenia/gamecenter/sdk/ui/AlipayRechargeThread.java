/*
 * Thread that AlipayRechargeListener starts. Its constructor keeps nothing, and run returns at
 * once.
 */
package com.pelrenia.gamecenter.sdk.ui;

class AlipayRechargeThread extends Thread {

	AlipayRechargeThread(AlipayRechargeListener listener) {
	}

	@Override
	public void run() {
	}

}
