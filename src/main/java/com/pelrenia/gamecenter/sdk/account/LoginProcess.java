/*
 * Bundles the inputs of one login run (context, listener, preference store and the verify and
 * button flags) and launches it on a new background thread through LoginRunnable. The runnable
 * reads these fields and writes verifyPassed back here when a cached session passes server
 * verification. accountManager is looked up once from the system account service at construction.
 */
package com.pelrenia.gamecenter.sdk.account;

import android.accounts.AccountManager;
import android.content.Context;

import cn.com.evteria.basetool.IPreference;

import com.pelrenia.gamecenter.sdk.OnHyLoginProcessListener;

final class LoginProcess {
    public static int loginMode = 1;
    protected Context context;
    protected AccountManager accountManager;
    protected IPreference preference;
    protected boolean verifyPassed = false;
    protected OnHyLoginProcessListener listener;
    protected boolean checkService;
    protected boolean showButton;

    public LoginProcess(Context context, OnHyLoginProcessListener listener, IPreference preference, boolean checkService, boolean showButton) {
        this.context = context;
        this.preference = preference;
        this.listener = listener;
        this.checkService = checkService;
        this.showButton = showButton;
        this.accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    }

    /**
     * Each call starts a separate thread with a fresh LoginRunnable, so two calls run two
     * independent login flows against the same fields.
     */
    public void startLogin() {
        LoginRunnable r = new LoginRunnable(this);
        new Thread(r).start();
    }

}
