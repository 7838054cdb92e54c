/*
 * Performs a pay-dialog login on a background thread and reports every outcome to
 * owner.taskHandler as a message code. It checks the inputs, the network and the username format
 * before calling ProtocolFactory.login, which stores its result in owner.accountHelper.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.account.utils.InvalidCredentialException;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils;

import java.io.IOException;

class PayLoginThread extends Thread {
    final ViewPayLoginDialog owner;

    PayLoginThread(ViewPayLoginDialog instance) {
        super();
        owner = instance;
    }

    @Override
    public void run() {
        String username = owner.loginView.getUsername();
        String password = owner.loginView.getPassword();

        // An empty username posts 70000 and an empty password posts 80000. A missing network or an
        // invalid username posts 50000 with its text in obj.
        if (TextUtils.isEmpty(username)) {
            owner.taskHandler.sendEmptyMessage(70000);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            owner.taskHandler.sendEmptyMessage(80000);
            return;
        }

        if (!DeviceInfo.isNetworkAvailable(owner.getContext())) {
            Message mssage = new Message();
            mssage.what = 50000;
            mssage.obj = ResourceManager.getInstance().getString(1001110960);
            owner.taskHandler.sendMessage(mssage);
            return;
        }

        if (!LocalUtils.isValidUsername(username)) {
            Message mssage = new Message();
            mssage.what = 50000;
            mssage.obj = ResourceManager.getInstance().getString(1758680255);
            owner.taskHandler.sendMessage(mssage);
            return;
        }

        final String loginSource = ResourceManager.getInstance().getString(360082052);
        // Cleared first so that the 10000 check cannot pick up an account left over from an
        // earlier attempt.
        owner.accountHelper = null;
        try {
            // 10001 is posted before the blocking call so the waiting page appears while the
            // request runs. 10000, which reads accountHelper, follows once the call has returned,
            // and no sooner than 3 seconds after 10001.
            long shown = SystemClock.uptimeMillis();
            owner.taskHandler.sendEmptyMessage(10001);
            owner.accountHelper = ProtocolFactory.login(owner.getContext(), username, password, loginSource);
            owner.taskHandler.sendEmptyMessageAtTime(10000, shown + 3000);
        } catch (InvalidCredentialException e) {
            owner.taskHandler.sendEmptyMessage(30000);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            owner.taskHandler.sendEmptyMessage(60000);
        } catch (Exception e) {
            Message mssage = new Message();
            mssage.what = 50000;
            mssage.obj = e.getMessage();
            owner.taskHandler.sendMessage(mssage);
        }
    }
}
