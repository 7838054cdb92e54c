/*
 * Click listener for the consumable single-player order button. It keeps no state, and onClick
 * takes no action.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class CreateConsumableOrderListener implements View.OnClickListener {
	
	CreateConsumableOrderListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
