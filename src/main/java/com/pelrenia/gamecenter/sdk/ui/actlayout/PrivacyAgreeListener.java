/*
 * Records acceptance of the privacy prompt and closes it. The flag is saved before the result is
 * delivered, and then the activity is finished.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.view.View;

import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionView;

class PrivacyAgreeListener implements View.OnClickListener {

	final ViewPrivacy privacy;
	
	PrivacyAgreeListener(ViewPrivacy privacy) {
		this.privacy = privacy;
	}
	
	@Override
	public void onClick(View view) {
		if (privacy.toolHelper != null) {
			privacy.toolHelper.setBoolean("key_privacy_status", true);
			privacy.toolHelper.commit();
		}
		// Reached even without a toolHelper, in which case the result is delivered but nothing is
		// stored.
		privacy.finishWithResult(ActionResult.ACTION_OK, 30003);
		ActionView.finishActivity(privacy.getContext());
	}

}
