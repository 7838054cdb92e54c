/*
 * Turns an asynchronous action result into a blocking one: onAction copies the result fields into
 * a shared object, then wakes every thread waiting on the shared lock, as
 * LoginHelper.requestLoginCode does.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.os.Bundle;

import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

final class SyncActionCallback implements ActionTransferCallback {

	final DataAction result;
	final byte[] lock;

	@Override
	public void onAction(DataAction mResult) {
		result.requestId = mResult.requestId;
		result.result = mResult.result;
		result.resultCode = mResult.resultCode;
		// The bundle is copied into a new Bundle rather than shared.
		result.extras = new Bundle(mResult.extras);
		// Wake the thread waiting for the result
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	SyncActionCallback(DataAction result, byte[] lock) {
		this.result = result;
		this.lock = lock;
	}
}
