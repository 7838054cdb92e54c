/*
 * Copies a checkbox's checked state into the agreed field of the LoginFormView it was created for,
 * on every change.
 */
package com.pelrenia.gamecenter.sdk;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
	final LoginFormView owner;

	AgreementCheckListener(LoginFormView v) {
		owner = v;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.agreed = isChecked;
	}

}
