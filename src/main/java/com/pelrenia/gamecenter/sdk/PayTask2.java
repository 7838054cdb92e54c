/*
 * Runs a purchase on its own thread. It checks connectivity, logs in first if there is no service
 * token, then launches the purchase action with the buy info and reports one result code to the
 * pay listener. The thread blocks in wait() after each step and is woken by finishLoginProcess or
 * onAction, which store their result in a field before calling notifyAll.
 */
package com.pelrenia.gamecenter.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.pelrenia.gamecenter.sdk.account.LoginHelper;
import com.pelrenia.gamecenter.sdk.entry.HyBuyInfo;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.ActionLauncher;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor;

public class PayTask2 extends Thread implements OnHyLoginProcessListener, ActionTransfor.ActionTransferCallback {
    private Activity activity;
    private ActionTransfor.DataAction actionData;
    private HyBuyInfo buyInfo;
    /**
     * Starts at Integer.MIN_VALUE, which is nonzero, so if run wakes without a login result it
     * reports failure.
     */
    private int loginResult = 0x80000000;
    private boolean loginFinished = false;
    private OnHyPayProcessListener payListener;

    public PayTask2(Activity activity, HyBuyInfo hyBuyInfo, OnHyPayProcessListener onHyPayProcessListener) {
        this.activity = activity;
        buyInfo = hyBuyInfo;
        payListener = onHyPayProcessListener;
    }

    @Override
    public void finishLoginProcess(int resultCode) {
        loginResult = resultCode;
        synchronized (this) {
            loginFinished = true;
            notifyAll();
        }
    }


    @Override
    public void onAction(ActionTransfor.DataAction dataAction) {
        actionData = dataAction;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void run() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (ServiceToken.getServiceToken() == null) {
                LoginHelper.startLogin(activity, this, true, false);
                try {
                    synchronized (this) {
                        while (!loginFinished) {
                            wait();
                        }
                    }
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
                // Any nonzero login code ends the payment with -18003.
                if (loginResult != 0) {
                    payListener.finishPayProcess(-18003);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            // The buy info travels in the action's Bundle under the key "BuyInfo".
            bundle.putParcelable("BuyInfo", buyInfo);
            ActionLauncher.launch(activity, StringKeys.actionName, new ActionTransfor.DataAction(bundle), this, true);
            try {
                synchronized (this) {
                    while (actionData == null) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // ACTION_OK with resultCode 0 gives 0, ACTION_OK with -18005 gives -18005,
            // ACTION_CANCEL gives -18004 and ACTION_FAIL gives -18003; other outcomes invoke no
            // callback.
            if (actionData.result == ActionTransfor.ActionResult.ACTION_OK) {
                if (actionData.resultCode == 0) {
                    payListener.finishPayProcess(0);
                    return;
                } else if (actionData.resultCode == -18005) {
                    payListener.finishPayProcess(-18005);
                    return;
                } else {
                    return;
                }
            } else if (actionData.result == ActionTransfor.ActionResult.ACTION_CANCEL) {
                payListener.finishPayProcess(-18004);
                return;
            } else if (actionData.result == ActionTransfor.ActionResult.ACTION_FAIL) {
                payListener.finishPayProcess(-18003);
                return;
            } else {
                return;
            }
        }else {
            // With no network connection the task reports -18003 without attempting login.
            payListener.finishPayProcess(-18003);
        }
    }
}
