/*
 * Requests a verification code for the phone typed in bindView, on a background thread. On success
 * it starts a 60-step CountdownThread that feeds owner.taskHandler. Every outcome except a missing
 * network also sends a stats report, whose event number depends on owner.enabled.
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

class SendBindCodeThread extends java.lang.Thread {
    final ViewBindPhone owner;

    SendBindCodeThread(ViewBindPhone instance) {
        super();
        owner = instance;
    }

    @Override
    public void run() {
        // Without a network it shows a message and returns, and no stats are reported.
        if (!DeviceInfo.isNetworkAvailable(owner.getContext())) {
            owner.showMessage(ResourceManager.getInstance().
                    getString(1001110960));
            return;
        }

        ApiResult result = null;
        try {
            String phone = owner.bindView.getPhone();
            result = ProtocolFactory.sendMobileToken(owner.getContext(), phone);
        } catch (Exception e) {
            // An exception leaves result null, which the check below reports.
            e.printStackTrace();
        }

        // Status "1" means the code was sent, "2" means there was no reply and "0" means the
        // server refused. Events 82 and 92 cover success and no reply, while 81 and 91 cover a
        // refusal.
        if (result == null) {
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        82, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        92, false, -1L, owner.appInfo));
            owner.showMessage(ResourceManager.getInstance().
                    getString(1583317895));
        } else if (result.getCode() == 0) {
            // The new CountdownThread replaces the reference in owner.dataHelper, and its ticks go
            // to owner.taskHandler with 60 as the starting count.
            owner.dataHelper = new CountdownThread(owner.taskHandler, 60);
            owner.dataHelper.start();
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "1",
                        82, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "1",
                        92, false, -1L, owner.appInfo));
        } else {
            if (owner.enabled)
                StatsReporter.getInstance().report(RequestParams.create("login", "0",
                        81, false, -1L, owner.appInfo));
            else
                StatsReporter.getInstance().report(RequestParams.create("login", "0",
                        91, false, -1L, owner.appInfo));
            owner.showMessage(LocalUtils.getErrorMessage(result));
        }
    }
}
