/*
 * EditText that takes its own hashCode as its view id when constructed.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.widget.EditText;

public class InputField extends EditText {
	public InputField(Context context) {
		super(context);
		assignId(context);
	}

	private void assignId(Context context) {
		setId(hashCode());
	}
}
