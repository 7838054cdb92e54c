/*
 * Parcelable carrier for one round trip through HyActivity. It holds a random requestId that keys
 * the caller's callback, an extras Bundle for input, and the result and resultCode the view fills
 * in before completion.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * used to transfer data and status between caller and target activity
 * 
 */
public class ActionTransfor$DataAction implements Parcelable {
	public String requestId;
	public Bundle extras;
	public ActionTransfor$ActionResult result;
	public int resultCode;

	/**
	 * Each new instance gets a fresh UUID, so two actions share a callback entry only if requestId
	 * is copied.
	 */
	public ActionTransfor$DataAction() {
		extras = new Bundle();
		requestId = UUID.randomUUID().toString();
		result = ActionTransfor$ActionResult.ACTION_NONE;
		resultCode = 0;
	}

	/**
	 * The given Bundle is kept as is, not copied, and a null argument leaves extras null.
	 */
	public ActionTransfor$DataAction(Bundle extra) {
		requestId = UUID.randomUUID().toString();
		result = ActionTransfor$ActionResult.ACTION_NONE;
		resultCode = 0;
		extras = extra;
	}

	/**
	 * Extras go into a new Bundle, so adding or removing top-level keys on one action does not
	 * affect the other. A null source clears the id and extras, sets resultCode to -1 and leaves
	 * result unchanged.
	 */
	public void copyFrom(ActionTransfor$DataAction action) {
		if (action != null) {
			this.requestId = action.requestId;
			this.result = action.result;
			this.resultCode = action.resultCode;
			this.extras = new Bundle(action.extras);
		} else {
			this.requestId = null;
			this.extras = null;
			this.resultCode = -1;
		}
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them: requestId, result name,
	 * extras, resultCode. Changing one side without the other misreads the action.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ActionTransfor$DataAction createFromParcel(Parcel p) {
			ActionTransfor$DataAction a = new ActionTransfor$DataAction();
			a.requestId = p.readString();
			// The result round-trips by its enum name through toString and valueOf.
			a.result = ActionTransfor$ActionResult.valueOf(p.readString());
			a.extras = p.readBundle();
			a.resultCode = p.readInt();
			return a;
		}

		public ActionTransfor$DataAction[] newArray(int sz) {
			ActionTransfor$DataAction[] a = new ActionTransfor$DataAction[sz];
			return a;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestId);
		dest.writeString(result.toString());
		dest.writeBundle(extras);
		dest.writeInt(resultCode);
	}

}
