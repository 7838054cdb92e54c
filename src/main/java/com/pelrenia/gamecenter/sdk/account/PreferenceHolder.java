/*
 * Wraps the preference store passed in; only the preference is kept, not the activity.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.app.Activity;

import cn.com.evteria.basetool.IPreference;

final class PreferenceHolder {

	protected IPreference preference;

	public PreferenceHolder(Activity activity, IPreference preference) {
		this.preference = preference;
	}
}
