/*
 * Runs one login flow on a worker thread. Without network it reports failure at once; otherwise it
 * may verify a cached session with the server, opens the login screen through ActionTransfor with
 * itself as callback, and blocks until onAction delivers the result. The outcome goes to
 * StatsReporter (event 42 on failing paths, 41 on success) and to the listener's
 * finishLoginProcess for ACTION_FAIL and ACTION_OK results, with AccountUtils.loggedIn set on
 * success.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.NetworkChecker;
import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.ResourceKeys;
import com.pelrenia.gamecenter.sdk.StatsReporter;
import com.pelrenia.gamecenter.sdk.protocol.LoginCache;
import com.pelrenia.gamecenter.sdk.protocol.LoginResponse;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolFactory;
import com.pelrenia.gamecenter.sdk.protocol.ProtocolKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionTransferCallback;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;

class LoginRunnable implements ActionTransferCallback, Runnable {
    final LoginProcess owner;
    DataAction result;

    LoginRunnable(LoginProcess owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(DataAction action) {
        // Runs on whatever thread ActionTransfor calls back on; storing result under the lock
        // before notifyAll lets the wait loop in run see it as non-null.
        synchronized (this) {
            result = action;
            this.notifyAll();
        }
    }

    @Override
    public void run() {
        if (!NetworkChecker.isNetworkAvailable(owner.context)) {  // 未联网
            {
                RequestParams params = RequestParams.create("login", "1", 42, false, -1l,
                        HyCommplatform.getInstance().getAppInfo());
                StatsReporter.getInstance().report(params);
            }
            // -102 is also used below when a successful login returns no usable token, so
            // listeners get the same code for both cases.
            owner.listener.finishLoginProcess(-102);
        } else {
            LoginResponse vsp = null;
            if (owner.checkService) {  // 是否验证服务器,登录过会自动验证
                boolean good;
                // Verification runs only when a cached session exists; with no cache vsp stays
                // null and no user is put in the bundle.
                LoginCache token = LoginCache.load();
                if (token != null) {
                    vsp = ProtocolFactory.requestVerify(owner.context);
                    good = false;
                    if (vsp != null) {
                        if (vsp.getCode() == 0) {
                            good = true;
                        }
                    }
                    // A null response or any non-zero code counts as failure and clears the cached
                    // session, so later runs start without it.
                    if (good) {
                        owner.verifyPassed = true;
                    } else {
                        LoginCache.clear();
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isButtonShow", owner.showButton);
            bundle.putBoolean("isVerifyService", owner.verifyPassed);
            // vsp is set whenever a verify response arrived, even one with a non-zero code, so
            // user info can be passed while isVerifyService is false.
            if (vsp != null) {
                bundle.putSerializable("user", vsp.getUserInfo());
            }
            // The login screen receives the button flag, whether verification passed, and any user
            // info, with this object as the callback that will fill result.
            ActionTransfor.startAction(owner.context, ResourceKeys.loginAction, new DataAction(bundle), this, true);
            // 阻塞自己
            try {
                synchronized (this) {
                    // The loop guards against spurious wakeups: only a non-null result from
                    // onAction ends the wait.
                    while (result == null) {
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // ACTION_FAIL forwards the screen's own resultCode to the listener rather than a fixed
            // code.
            if (result.result == ActionResult.ACTION_FAIL) {
                RequestParams params = RequestParams.create("login", "1", 42, false, -1l,
                        HyCommplatform.getInstance().getAppInfo());
                StatsReporter.getInstance().report(params);
                owner.listener.finishLoginProcess(result.resultCode);
            } else if (result.result == ActionResult.ACTION_OK) {
                // Only resultCode 0 triggers the token check; an ACTION_OK result with any other
                // code skips it and goes straight to the success report below.
                if (result.resultCode == 0) {  //登录成功
                    String loginRet = result.extras.getString(ProtocolKeys.loginUrlKey);
                    String payRet = result.extras.getString(ProtocolKeys.payUrlKey);
                    LoginCache stoken = LoginCache.parse(loginRet, payRet);
                    // Both strings come from the result extras; an empty login string or a cache
                    // that LoginCache.parse cannot build ends the flow with -102 and the failure
                    // event.
                    if (TextUtils.isEmpty(loginRet) || stoken == null) {
                        {
                            RequestParams params = RequestParams.create("login", "1", 42, false, -1l,
                                    HyCommplatform.getInstance().getAppInfo());
                            StatsReporter.getInstance().report(params);
                        }
                        owner.listener.finishLoginProcess(-102);
                        return;
                    }
                }
                {
                    RequestParams params = RequestParams.create("login", "1", 41, false, -1l,
                            HyCommplatform.getInstance().getAppInfo());
                    StatsReporter.getInstance().report(params);
                }
                // The flag is set before the listener is called, so code run from
                // finishLoginProcess already sees the logged-in state.
                AccountUtils.loggedIn = true;
                owner.listener.finishLoginProcess(0);
            }
        }
    }
}
