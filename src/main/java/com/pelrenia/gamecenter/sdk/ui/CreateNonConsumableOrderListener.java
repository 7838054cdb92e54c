/*
 * Click listener for the non-consumable single-player order button. It keeps no state, and onClick
 * takes no action.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

class CreateNonConsumableOrderListener implements View.OnClickListener {
	
	CreateNonConsumableOrderListener(ActTest act) {
		super();
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
