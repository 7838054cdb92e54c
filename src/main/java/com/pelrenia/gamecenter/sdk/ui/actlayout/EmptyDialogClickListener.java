/*
 * Supplies a dialog click listener for the registration page whose callback runs no code,
 * whichever button is pressed.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final ViewRegistPage page;
	
	EmptyDialogClickListener(ViewRegistPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
