/*
 * Thread that PayOrderListener starts. Its constructor keeps nothing, and run returns at once.
 */
package com.pelrenia.gamecenter.sdk.ui;

class PayOrderThread extends Thread {

	PayOrderThread(PayOrderListener listener) {
	}

	@Override
	public void run() {
	}

}
