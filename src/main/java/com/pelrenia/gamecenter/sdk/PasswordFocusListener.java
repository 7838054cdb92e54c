/*
 * Swaps the owner's password field between a focused and an unfocused background drawable each
 * time that field gains or loses focus.
 */
package com.pelrenia.gamecenter.sdk;

import android.view.View;

import com.pelrenia.gamecenter.sdk.ui.BasePage;

class PasswordFocusListener implements View.OnFocusChangeListener
{
	final LoginView owner;
	
	PasswordFocusListener(LoginView loginView) {
		super();
		this.owner = loginView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			owner.passwordField.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1001449889));
		} else {
			owner.passwordField.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(2127628466));
		}
		// Reapplied because a new background drawable can reset the view's padding, which would
		// lose the 80-unit left inset kept for the label.
		owner.passwordField.setPadding(BasePage.scaleFromDesign15(80), 0, 0, 0);
	}
}
