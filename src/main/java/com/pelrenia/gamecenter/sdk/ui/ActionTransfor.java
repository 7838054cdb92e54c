/*
 * Bridges a caller and HyActivity. startAction stores a callback under the action's requestId and
 * launches the activity; completeAction later hands the finished action to that callback. The map
 * is static, so an entry stays until completeAction runs for its id.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.pelrenia.gamecenter.sdk.ResourceKeys;

import java.util.HashMap;

/**
 * used to wrap an view into Activity and get results after it's complete.
 * 
 * 
 * 
 */
public class ActionTransfor {

	private static HashMap<String, ActionTransfor$ActionTransferCallback> callbacks = new HashMap<String, ActionTransfor$ActionTransferCallback>();

	public static void startAction(Context context, String key,
			ActionTransfor$DataAction action, ActionTransfor$ActionTransferCallback callback, boolean isDialog) {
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

	public static void completeAction(ActionTransfor$DataAction action) {
		ActionTransfor$ActionTransferCallback callback = callbacks.get(action.requestId);
		if (callback != null) {
			callback.onAction(action);
		}
		// The entry is removed whether or not a callback was found, so a callback fires at most
		// once per requestId.
		callbacks.remove(action.requestId);
	}
}
