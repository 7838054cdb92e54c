/*
 * Bridges a caller and HyActivity. startAction stores a callback under the action's requestId and
 * launches the activity; completeAction later hands the finished action to that callback. The map
 * is static, so an entry stays until completeAction runs for its id. It also holds the types that
 * travel with every screen: DataAction, ActionResult and ActionTransferCallback.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrenia.gamecenter.sdk.ResourceKeys;

import java.util.HashMap;
import java.util.UUID;

/**
 * used to wrap an view into Activity and get results after it's complete.
 * 
 * 
 * 
 */
public class ActionTransfor {

	private static HashMap<String, ActionTransferCallback> callbacks = new HashMap<String, ActionTransferCallback>();

	public static void startAction(Context context, String key,
			DataAction action, ActionTransferCallback callback, boolean isDialog) {
		Intent target = new Intent(context, HyActivity.class);
		target.putExtra(ResourceKeys.keyFirst, key);
		target.putExtra("isDialog", isDialog);
		target.putExtra("action_request", action);
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The callback is stored before launching so it is present once the view completes; an
		// equal requestId replaces the earlier callback.
		callbacks.put(action.requestId, callback);
		context.startActivity(target);
	}

	public static void completeAction(DataAction action) {
		ActionTransferCallback callback = callbacks.get(action.requestId);
		if (callback != null) {
			callback.onAction(action);
		}
		// The entry is removed whether or not a callback was found, so a callback fires at most
		// once per requestId.
		callbacks.remove(action.requestId);
	}

	/**
	 * How a screen ended; ACTION_NONE until the view sets a result.
	 */
	public enum ActionResult {
		ACTION_NONE, ACTION_OK, ACTION_FAIL, ACTION_CANCEL
	}

	/**
	 * Receives the finished action of a screen that was launched for it.
	 */
	public interface ActionTransferCallback {
		void onAction(DataAction action);
	}

	/**
	 * Parcelable carrier for one round trip through HyActivity. It holds a random requestId that keys
	 * the caller's callback, an extras Bundle for input, and the result and resultCode the view fills
	 * in before completion.
	 * used to transfer data and status between caller and target activity
	 */
	public static class DataAction implements Parcelable {
		public String requestId;
		public Bundle extras;
		public ActionResult result;
		public int resultCode;

		/**
		 * Each new instance gets a fresh UUID, so two actions share a callback entry only if requestId
		 * is copied.
		 */
		public DataAction() {
			extras = new Bundle();
			requestId = UUID.randomUUID().toString();
			result = ActionResult.ACTION_NONE;
			resultCode = 0;
		}

		/**
		 * The given Bundle is kept as is, not copied, and a null argument leaves extras null.
		 */
		public DataAction(Bundle extra) {
			requestId = UUID.randomUUID().toString();
			result = ActionResult.ACTION_NONE;
			resultCode = 0;
			extras = extra;
		}

		/**
		 * Extras go into a new Bundle, so adding or removing top-level keys on one action does not
		 * affect the other. A null source clears the id and extras, sets resultCode to -1 and leaves
		 * result unchanged.
		 */
		public void copyFrom(DataAction action) {
			if (action != null) {
				this.requestId = action.requestId;
				this.result = action.result;
				this.resultCode = action.resultCode;
				this.extras = action.extras != null ? new Bundle(action.extras) : null;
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
			public DataAction createFromParcel(Parcel p) {
				DataAction a = new DataAction();
				a.requestId = p.readString();
				// The result round-trips by its enum name through toString and valueOf.
				a.result = ActionResult.valueOf(p.readString());
				a.extras = p.readBundle();
				a.resultCode = p.readInt();
				return a;
			}

			public DataAction[] newArray(int sz) {
				DataAction[] a = new DataAction[sz];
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
}
