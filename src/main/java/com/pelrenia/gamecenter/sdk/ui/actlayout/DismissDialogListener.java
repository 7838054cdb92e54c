/*
 * Click listener for the registration alert's close button. onClick takes no action and leaves
 * closing the dialog to the alert's default button handling.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(ViewRegistPage page) {}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
