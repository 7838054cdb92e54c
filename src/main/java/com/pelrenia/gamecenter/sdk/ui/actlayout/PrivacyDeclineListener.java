/*
 * Mirrors the accept listener. It saves false under the same key and finishes with code 30004
 * instead of 30003, so callers tell the two choices apart by that code.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.view.View;

import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class PrivacyDeclineListener implements View.OnClickListener {
	
	final ViewPrivacy privacy;
	
	PrivacyDeclineListener(ViewPrivacy privacy) {
		this.privacy = privacy;
	}
	
	@Override
	public void onClick(View view) {
		if (privacy.toolHelper != null) {
			privacy.toolHelper.setBoolean("key_privacy_status", false);
			privacy.toolHelper.commit();
		}
		privacy.finishWithResult(ActionResult.ACTION_OK, 30004);
		ActionView.finishActivity(privacy.getContext());
	}

}
