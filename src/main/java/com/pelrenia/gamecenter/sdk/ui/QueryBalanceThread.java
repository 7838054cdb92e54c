/*
 * Thread that QueryBalanceListener starts. Its constructor keeps nothing, and run returns at once.
 */
package com.pelrenia.gamecenter.sdk.ui;

class QueryBalanceThread extends Thread {

	QueryBalanceThread(QueryBalanceListener listener) {
	}

	@Override
	public void run() {
	}

}
