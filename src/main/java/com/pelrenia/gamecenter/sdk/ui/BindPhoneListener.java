/*
 * Click handler for the bind-phone button. It reads the device network info through NetworkUtils,
 * using the activity as context, and prints the result to standard output.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.view.View;

import com.pelrenia.gamecenter.sdk.utils.NetworkUtils;

class BindPhoneListener implements View.OnClickListener {
	
	final ActTest activity;
	
	BindPhoneListener(ActTest act) {
		super();
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		String result = NetworkUtils.getNetworkInfo(activity);
		System.out.println("============"+result);
	}

	
}
