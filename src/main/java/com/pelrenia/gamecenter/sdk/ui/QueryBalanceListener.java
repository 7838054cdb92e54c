/*
 * Click listener for the balance button. It starts a new QueryBalanceThread on every click, so
 * work runs away from the UI thread.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class QueryBalanceListener implements View.OnClickListener {

	
	
	QueryBalanceListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {

		QueryBalanceThread t = new QueryBalanceThread(this);
		t.start();
	}
}
