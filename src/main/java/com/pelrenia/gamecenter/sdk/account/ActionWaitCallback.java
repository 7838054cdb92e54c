/*
 * Bridges an asynchronous action callback back to a thread waiting in AccountUtils.loginBlocking:
 * it copies the received action into the caller's own DataAction, then notifies every waiter on
 * the shared lock array.
 */
package com.pelrenia.gamecenter.sdk.account;

import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

final class ActionWaitCallback implements ActionTransferCallback {
    final DataAction originData;
    final byte[] lock;

    ActionWaitCallback(DataAction originData, byte[] lock) {
        this.originData = originData;
        this.lock = lock;
    }

    @Override
    public void onAction(DataAction action) {
        // Copying happens before the notify, so the woken thread already finds the result in
        // originData.
        originData.copyFrom(action);
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
