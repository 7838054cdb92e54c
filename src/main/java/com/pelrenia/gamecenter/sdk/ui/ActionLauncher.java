/*
 * Links a caller to the HyActivity screen it opens. launch stores the callback under the action's
 * id in a static map and starts HyActivity with the view key, the dialog flag and the action as a
 * parcel. dispatchResult, called from ActionView.finishWithResult, looks up the callback by the
 * same id, calls it once and removes it.
 */
package com.pelrenia.gamecenter.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

import java.util.HashMap;

/**
 * Starts HyActivity with a view key and an action, and hands the action's
 * result back to the registered callback.
 *
 */
public class ActionLauncher {
    /**
     * Static and shared by all launches. A second launch with the same actionId replaces the
     * earlier callback, and an entry stays until a result is dispatched for its id.
     */
    private static HashMap callbacks = new HashMap();
    
    /**
     * Starts HyActivity showing the view registered under klassKey.
     * @param context
     * @param klassKey
     * @param action the action passed to the view; its result is returned to the callback
     * @param callback
     * @param isDialog
     */
    public static void launch(Context context, String klassKey,
            DataAction action, ActionTransferCallback callback,
            boolean isDialog) {
        Intent intent = new Intent(context, com.pelrenia.gamecenter.sdk.ui.HyActivity.class);
        intent.putExtra(StringKeys.classKey, klassKey);
        intent.putExtra("isDialog", isDialog);
        intent.putExtra("action_request", action);
        // NEW_TASK allows any Context, including one that is not an activity, to start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callbacks.put(action.requestId, callback);
        context.startActivity(intent);
    }

    public static void dispatchResult(DataAction action) {
        ActionTransferCallback callback = (ActionTransferCallback) callbacks.get(action.requestId);
        if (callback != null) {
            callback.onAction(action);
        }
        // The entry is removed even when no callback was found, so each id delivers at most one
        // result.
        callbacks.remove(action.requestId);
    }
}
