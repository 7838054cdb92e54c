/*
 * Click listener for the online-game order button. It keeps no state, and onClick takes no action.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class CreateGameOrderListener implements View.OnClickListener {
	
	CreateGameOrderListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
