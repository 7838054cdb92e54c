/*
 * Requests a password-reset code for the phone typed in forgetView, on a background thread. On
 * success it starts a 60-step CountdownThread that feeds owner.taskHandler. Stats are reported for
 * every outcome except a missing network, and messages go through owner.showMessage.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StatsReporter;
import com.pelrenia.gamecenter.sdk.protocol.ApiResult;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

class SendForgetCodeThread extends Thread {
    final ViewForgetPass owner;

    SendForgetCodeThread(ViewForgetPass instance) {
        super();
        owner = instance;
    }

    @Override
    public void run() {
        if (!DeviceInfo.isNetworkAvailable(owner.getContext())) {
            owner.showMessage(ResourceManager.getInstance().
                    getString(1001110960));
            return;
        }

        ApiResult result = null;
        try {
            String phone = owner.forgetView.getPhone();
            result = ProtocolFactory.sendUsernameToken(owner.getContext(), phone);
        } catch (Exception e) {
            // An exception leaves result null, which the check below reports.
            e.printStackTrace();
        }

        // The event number is the same for every outcome (80 or 90), and only the status tells
        // them apart: "1" sent, "2" no reply, "0" refused by the server.
        if (result == null) {
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        80, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        90, false, -1L, owner.appInfo));
            owner.showMessage(ResourceManager.getInstance().
                    getString(1583317895));
        } else if (result.getCode() == 0) {
            // The new thread replaces owner.dataHelper, and its ticks start from 60 and are
            // handled by owner.taskHandler.
            owner.dataHelper = new CountdownThread(owner.taskHandler, 60);
            owner.dataHelper.start();
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "1",
                        80, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "1",
                        90, false, -1L, owner.appInfo));
        } else {
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "0",
                        80, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "0",
                        90, false, -1L, owner.appInfo));
            owner.showMessage(LocalUtils.getErrorMessage(result));
        }
    }
}
