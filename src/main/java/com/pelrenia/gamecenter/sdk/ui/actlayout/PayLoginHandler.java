/*
 * Drives the pay-login dialog on the handler's thread from codes posted by PayLoginThread and by
 * itself. Code 20000 starts a login. The thread immediately posts 10001, which switches to
 * passView, and posts 10000 once its login call has returned, no sooner than three seconds after
 * 10001. 10000 then forwards owner.accountHelper as 40000 or posts 50000 when it is null. Every
 * failure code sets canLogin back to true and switches login on again, so the user can retry.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.RequestParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StatsReporter;
import com.pelrenia.gamecenter.sdk.account.Account2;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.BaseActionView;

class PayLoginHandler extends Handler {
    final ViewPayLoginDialog owner;

    PayLoginHandler(ViewPayLoginDialog instance) {
        super();
        owner = instance;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // obj is optional text, and when it is null or empty a default message is used
            // instead. The failure is reported with status "2" and event 4.
            case 50000:
                owner.canLogin = true;
                owner.switchLogin(true);
                owner.invalidate();
                String errorMessage = (String) message.obj;
                if (TextUtils.isEmpty(errorMessage)) {
                    String toastMessage = ResourceManager.getInstance().
                            getString(798744240);
                    Toast.makeText(owner.getContext(), toastMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(owner.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        4, false, -1L, owner.appInfo));
                break;
            // 70000 and 80000 mean an empty username or an empty password, and both show the same
            // message. Only 70000 also calls invalidate.
            case 70000:
                owner.canLogin = true;
                owner.switchLogin(true);
                owner.invalidate();
                String toastMessage = ResourceManager.getInstance().
                        getString(798744237);
                Toast.makeText(owner.getContext(), toastMessage, Toast.LENGTH_LONG).show();
                break;
            case 80000:
                owner.canLogin = true;
                owner.switchLogin(true);
                toastMessage = ResourceManager.getInstance().
                        getString(798744237);
                Toast.makeText(owner.getContext(), toastMessage, Toast.LENGTH_LONG).show();
                break;
            // Login is marked busy and loginView is reset before the worker thread starts.
            // switchLogin(false) runs only after the thread has been launched.
            case 20000:
                owner.canLogin = false;
                owner.loginView.reset();
                owner.startLogin();
                owner.switchLogin(false);
                break;
            // Shows passView with the status text formatted from the username.
            case 10001:
                owner.showLoginView(false);
                String pageLabel = ResourceManager.getInstance().
                        getString(1091102592);
                owner.passView.setStatusText(String.format(pageLabel, owner.loginView.getUsername()));
                break;
            // Wrong credentials show a toast and report status "0" with event 5.
            case 30000:
                owner.canLogin = true;
                owner.switchLogin(true);
                String wrongCredentialMessage = ResourceManager.getInstance().
                        getString(798744236);
                Toast.makeText(owner.getContext(), wrongCredentialMessage,
                        Toast.LENGTH_LONG).show();
                StatsReporter.getInstance().report(RequestParams.create("login", "0",
                        5, false, -1L, owner.appInfo));
                break;
            // Success hands the Account2 to onLoginSuccess and does not switch the login view back
            // on.
            case 40000:
                owner.canLogin = true;
                Account2 userInfo = (Account2) message.obj;
                owner.onLoginSuccess(userInfo);
                break;
            // A network I/O failure shows a toast and reports status "2" with event 3.
            case 60000:
                owner.canLogin = true;
                owner.switchLogin(true);
                String networkErrorMessage = ResourceManager.getInstance().
                        getString(-1008732474);
                Toast.makeText(owner.getContext(), networkErrorMessage, Toast.LENGTH_LONG).show();
                StatsReporter.getInstance().report(RequestParams.create("login", "2",
                        3, false, -1L, owner.appInfo));
                break;
            // This runs only while loginView is hidden. If the login call returned no account,
            // it posts 50000 with no text, which shows the default message.
            case 10000:
                if (!owner.loginView.isShown()) {
                    if (owner.accountHelper != null) {
                        owner.taskHandler.sendMessage(owner.taskHandler.obtainMessage(40000,
                                owner.accountHelper));
                    } else {
                        owner.taskHandler.sendEmptyMessage(50000);
                    }
                }
                break;
            // This runs only while loginView is hidden. When userInfo's code is not 2 and
            // needVerify is set, it starts request 5. Otherwise it finishes with ACTION_OK and
            // 20013. Any exception finishes with ACTION_FAIL and -102 instead.
            case 10002:
                if (!owner.loginView.isShown()) {
                    try {
                        if (2 != owner.userInfo.getCode() && owner.needVerify) {
                            owner.startActivityForResult2(5);
                        } else {
                            owner.finishWithResult(ActionResult.ACTION_OK, 20013);
                            BaseActionView.finishActivity(owner.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        owner.finishWithResult(ActionResult.ACTION_FAIL, -102);
                        BaseActionView.finishActivity(owner.getContext());
                    }
                }
                break;
            default:
                break;
        }
    }
}
