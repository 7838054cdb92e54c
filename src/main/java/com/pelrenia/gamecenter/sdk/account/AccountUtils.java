/*
 * Offers two ways to run the login flow. loginBlocking starts the sync login action and parks the
 * calling thread until ActionWaitCallback copies the outcome into a local DataAction and wakes it.
 * loginAsync hands the work to a LoginThread, which reports through the given listener. loggedIn
 * is a process-wide flag that LoginRunnable sets after a successful login.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.app.Activity;

import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;
import com.pelrenia.gamecenter.sdk.ResourceKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

public final class AccountUtils {

    public static boolean loggedIn = false;

    // 阻塞直到回调返回，然后返回结果码
    public static int loginBlocking(Activity context) {
        // The empty array serves only as a private monitor shared with the callback; its contents
        // are never read.
        final byte[] tag = new byte[0];
        DataAction dataAction = new DataAction();
        ActionTransferCallback l = new ActionWaitCallback(dataAction, tag);
        // startAction is called while holding the monitor, so a callback on another thread cannot
        // notify before this thread enters wait, which releases the lock.
        synchronized (tag) {
            ActionTransfor.startAction(context, ResourceKeys.syncLoginAction, dataAction, l, true);
            try {
                tag.wait();
            } catch (Exception exx) {
            }
        }
        // resultCode was filled by ActionWaitCallback through copyFrom; if the wait throws, the
        // exception is swallowed and the DataAction is returned as it stands at that point.
        return dataAction.resultCode;
    }

    public static void loginAsync(Activity activity, OnHyLoginProcessListener l, boolean checkVerify, boolean showButton) {
        LoginThread loginThread = new LoginThread(activity, l, checkVerify, showButton);
        loginThread.start();
    }

}
