/*
 * Click listener that calls HyCommplatform.hyPrivacyDetails with the privacy view's context, which
 * must be an Activity for the cast to succeed.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.view.View;

import com.pelrenia.gamecenter.sdk.HyCommplatform;

class PrivacyDetailsListener implements View.OnClickListener {

	final ViewPrivacy privacy;
	
	PrivacyDetailsListener(ViewPrivacy privacy) {
		this.privacy = privacy;
	}
	
	@Override
	public void onClick(View view) {
		HyCommplatform.getInstance().hyPrivacyDetails((Activity) privacy.getContext());
	}

}
