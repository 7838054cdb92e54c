/*
 * Thread that calls HyCommplatform's getAppId away from the main thread and ignores the returned
 * value.
 */
package com.pelrenia.gamecenter.sdk.ui;

import com.pelrenia.gamecenter.sdk.HyCommplatform;

class AppIdThread extends Thread {

	AppIdThread(ApiTestListener listener) {
	}

	@Override
	public void run() {
		HyCommplatform.getInstance().getAppId();
	}

}
