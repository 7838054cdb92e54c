/*
 * Drives a login dialog over a translucent overlay that switches between a username and password
 * form and a waiting view greeting a saved account. The constructor reads its Bundle from the data
 * action, uses "isVerifyService" to pick which view to show, and reports that choice. After that,
 * button clicks, activity results and PayLoginMessageHandler messages move control between the two
 * views and launch helper actions through HyActivity with request codes 1, 3 and 4. A successful
 * login reaches handleLoginResult, which writes tokens into the shared Bundle and then either
 * finishes or asks for a confirmation whose result also ends the dialog.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.AccountRegisterView;
import com.pelrenia.gamecenter.sdk.HyCommplatform;
import com.pelrenia.gamecenter.sdk.LoginLoadingView;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.account.LoginKey;
import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.entry.HyGameType;
import com.pelrenia.gamecenter.sdk.protocol.MiUser;
import com.pelrenia.gamecenter.sdk.protocol.ProDefine;
import com.pelrenia.gamecenter.sdk.protocol.ServiceToken;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.pelrenia.gamecenter.sdk.ui.ActionTransfor.DataAction;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;

import org.json.JSONObject;

public class ViewPayLoginDialog extends ActionView implements
        View.OnClickListener {
    /**
     * Same object as dataAction.extras, so the tokens written in handleLoginResult change the data
     * action's own Bundle.
     */
    private Bundle args;
    private DataAction dataAction;
    AccountRegisterView loginForm;
    /**
     * Gates the back key in onKeyDown; the shown code only ever sets it to true, on start and when
     * the user leaves the waiting view.
     */
    boolean canGoBack = true;
    /**
     * While true, a login without mobileStatus 2 goes through the confirmation action before
     * finishing.
     */
    Boolean needsAgreement = true;
    LoginKey loginResult;
    MiUser user;
    /**
     * Gets this instance; the message codes 10000, 10002 and 20000 used in this class are acted on
     * by PayLoginMessageHandler.
     */
    Handler handler;
    LoginLoadingView verifyView;

    public ViewPayLoginDialog(Context context, Intent intent) {
        super(context, intent);
        dataAction = getAction();
        user = new MiUser();
        handler = new PayLoginMessageHandler(this);
        // The rest of the constructor reads args, so a data action carrying a Bundle is required.
        if (this.dataAction != null) {
            this.args = dataAction.extras;
        }
        // configureButtons and showLoginForm dereference loginForm and verifyView, which are
        // assigned only in createContentView, so that must already have run.
        configureButtons();
        boolean isVerifyService = this.args.getBoolean("isVerifyService", false);
        // Replaces the MiUser created above with the serialized one; if the key is absent, user
        // becomes null.
        this.user = (MiUser) this.args.getSerializable("user");
        showLoginForm(!isVerifyService);
        if (isVerifyService) {
            String name = ServiceToken.getServiceToken().getLoginUserName();
            String string = ResourceManager.getInstance().getString(1091102592);
            this.verifyView.setHtmlText(String.format(string, name));
            // The greeting shows the saved account name, and message 10002 is queued 2500 ms later
            // unless the waiting view's button removes it first.
            this.handler.sendEmptyMessageDelayed(10002, 2500L);
            // Event 1 marks the waiting path; the return skips the event 2 report that marks the
            // form path.
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 1, false, -1L, this.appInfo));
            return;
        }
        ReportManager.getInstance().send(
                ReportParams.create("login", "1", 2, false, -1L, this.appInfo));
    }

    /**
     * true shows the form and hides the waiting view, false does the reverse, so exactly one of
     * the two is visible after each call.
     */
    private void showLoginForm(boolean verified) {
        if (verified) {
            this.loginForm.setVisibility(View.VISIBLE);
            this.verifyView.setVisibility(View.GONE);
        } else {
            this.loginForm.setVisibility(View.GONE);
            this.verifyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point that lets other classes in the package switch views through the private
     * showLoginForm.
     */
    static void updateLoginFormVisibility(ViewPayLoginDialog viewLogin, boolean verified) {
        viewLogin.showLoginForm(verified);
    }

    /**
     * With "isButtonShow" true, the hint shows only for a weak account of online type, and missing
     * app info leaves the hint as it was. A false or absent flag always hides it.
     */
    private void configureButtons() {
        if (this.args.getBoolean("isButtonShow")) {
            HyAppInfo info = HyCommplatform.getInstance().getAppInfo();
            if (info == null) {
                return;
            }
            this.loginForm.setHintVisible(info.isWeakAccount() && info.getAppType() == HyGameType.online);
        } else {
            this.loginForm.setHintVisible(false);
        }
    }

    /**
     * Fills the parent with a semi-transparent dark background, and the content is centred on top
     * of it.
     */
    protected RelativeLayout.LayoutParams createRootParams() {
        this.rootLayout.setBackgroundColor(0x50000000);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        return rootParam;
    }

    protected void setupViews() {
        this.contentLayout.setVisibility(View.GONE);
    }

    /**
     * Codes 3 and 1 come from the left and right buttons in onClick and 4 from
     * startActionForResult. A cancelled 3 or 1 matches no later branch except the final else, so
     * nothing changes. Only the branches that refill or refocus the form fall through to queue
     * message 20000.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 3 && resultCode == -1) {
            if (result == null) {
                return;
            }
            // The array holds the username at index 0 and the password at index 1; a null entry
            // leaves that field as it was.
            String[] regeisterData = result.getStringArrayExtra("account");
            if (regeisterData[0] != null) {
                this.loginForm.setUsername(regeisterData[0]);
            }
            if (regeisterData[1] != null) {
                this.loginForm.setPassword(regeisterData[1]);
            }
            this.loginForm.focusUsername();
            // These credentials came back from the request-3 action, so the next login that
            // succeeds skips the confirmation step in handleLoginResult.
            this.needsAgreement = false;
        } else if (requestCode == 1 && resultCode == -1) {
            if (result == null) {
                return;
            }
            String username = result.getStringExtra("account");
            String password = result.getStringExtra("pass");
            this.loginForm.setUsername(username);
            this.loginForm.setPassword(password);
            this.loginForm.focusUsername();
        } else if (requestCode == 4) {
            this.finishWithResult(ActionResult.ACTION_OK, 0);
            finishActivity(getContext());
            return;
        } else if (requestCode == 5) {
            this.finishWithResult(ActionResult.ACTION_OK, 20013);
            finishActivity(getContext());
            return;
        } else if (requestCode == 7 || requestCode == 6) {
            if (resultCode != -1) {
                this.finishWithResult(ActionResult.ACTION_FAIL, -18003);
                finishActivity(getContext());
                return;
            }
            this.loginForm.focusUsername();
        } else {
            return;
        }
        this.handler.sendEmptyMessage(20000);
    }

    /**
     * The flag only enables or disables the form's buttons; the form is shown either way.
     */
    static void toggleLoginForm(ViewPayLoginDialog viewLogin, boolean formActive) {
        viewLogin.loginForm.setButtonsEnabled(formActive);
        viewLogin.showLoginForm(true);
    }

    /**
     * The tokens and username go into args before parsing, so they stay even if the catch branch
     * fails the login. For example, a key with mobileStatus 2 finishes at once. A key without the
     * field yields -1 and, while needsAgreement is true, opens the confirmation with request code
     * 4.
     */
    static void handleLoginResult(ViewPayLoginDialog viewLogin, LoginKey lr) {
        viewLogin.args.putString(ProDefine.AUTH_TOKEN, null);
        viewLogin.args.putString(ProDefine.SERVICE_TOKEN, lr.getKey());
        viewLogin.args.putString(ProDefine.LOGIN_USERNAME, viewLogin.loginForm.getUsername());
        ReportManager.getInstance().send(
                ReportParams.create("login", "1", 0,
                        false, -1L, viewLogin.appInfo));
        try {
            // Drops the previous token before the new key is parsed for the username typed in the
            // form.
            ServiceToken.resetToken();
            ServiceToken.parse(lr.getKey(), viewLogin.loginForm.getUsername());
            JSONObject phase = new JSONObject(lr.getKey());
            int mobileStatus = phase.has("mobileStatus") ? phase.getInt("mobileStatus") : -1;
            // any mobile status other than 2 needs a confirmation step unless the account was just registered
            if (mobileStatus == 2 || !viewLogin.needsAgreement) {
                viewLogin.finishWithResult(ActionResult.ACTION_OK, 0);
                finishActivity(viewLogin.getContext());
                return;
            }
            viewLogin.startActionForResult(4);
        } catch (Exception e) {
            e.printStackTrace();
            ServiceToken.resetToken();
            viewLogin.finishWithResult(ActionResult.ACTION_FAIL, -102);
            finishActivity(viewLogin.getContext());
            return;
        }
    }

    /**
     * The cast needs an Activity context. The confirmation gets the same data action and the typed
     * username, and its result returns through onActivityResult under the given request code.
     */
    final void startActionForResult(int requestCode) {
        Intent intent = new Intent(this.getContext(), HyActivity.class);
        intent.putExtra(StringKeys.classKey, StringKeys.loginWarningKey);
        intent.putExtra("action_request", getAction());
        intent.putExtra("username", this.loginForm.getUsername());
        ((Activity) this.getContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * Both child views share one frame of 690 by 670 scaled units and start as GONE, and
     * showLoginForm later makes exactly one of them visible.
     */
    protected View createContentView() {
        RelativeLayout layout = new RelativeLayout(this.getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout frame = new RelativeLayout(this.getContext());
        frame.setBackgroundColor(0xff898989);
        frame.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1340804764));
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(690),
                ActionView.scaleForDensity(670));
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(frame, frameParams);
        // The form gets this as its click listener, so its buttons are handled in onClick.
        this.loginForm = new AccountRegisterView(this.getContext(), this, this.appInfo.isAuto());
        this.loginForm.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(690),
                ActionView.scaleForDensity(670));
        frame.addView(this.loginForm, loginParams);
        this.verifyView = new LoginLoadingView(this.getContext(), this);
        this.verifyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams verifyParams = new RelativeLayout.LayoutParams(ActionView.scaleForDensity(690),
                ActionView.scaleForDensity(670));
        frame.addView(this.verifyView, verifyParams);
        // Prefills and focuses the username from a saved service token; a missing token or an
        // empty name leaves the field untouched.
        ServiceToken token = ServiceToken.getServiceToken();
        if (token != null) {
            String preSetAccount = token.getLoginUserName();
            if (!TextUtils.isEmpty(preSetAccount)) {
                this.loginForm.setUsername(preSetAccount);
                this.loginForm.focusUsername();
            }
        }

        return layout;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onResumed() {
    }

    /**
     * Removes queued and delayed messages, including the 2500 ms 10002, so none reach the handler
     * after teardown.
     */
    @Override
    protected void releaseResources() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    /**
     * Each button first removes any queued 20000 message, and submit then sends a fresh one, so at
     * most one is pending. The left and right buttons start actions whose results come back under
     * request codes 3 and 1.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == this.loginForm.getSubmitButtonId()) {
            if (this.handler.hasMessages(20000)) {
                this.handler.removeMessages(20000);
            }
            this.handler.sendEmptyMessage(20000);
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 6, false, -1L,
                            this.appInfo));
        } else if (id == this.loginForm.getLeftButtonId()) {
            if (this.handler.hasMessages(20000)) {
                this.handler.removeMessages(20000);
            }
            Intent intent = new Intent(this.getContext(), HyActivity.class);
            intent.putExtra(StringKeys.classKey, StringKeys.registPageKey);
            intent.putExtra("action_request", getAction());
            ((Activity) this.getContext()).startActivityForResult(intent, 3);
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 8, false, -1L,
                            this.appInfo));
        } else if (id == this.loginForm.getRightButtonId()) {
            if (this.handler.hasMessages(20000)) {
                this.handler.removeMessages(20000);
            }
            Intent intent = new Intent(this.getContext(), HyActivity.class);
            intent.putExtra(StringKeys.classKey, StringKeys.forgetPassKey);
            intent.putExtra("action_request", getAction());
            ((Activity) this.getContext()).startActivityForResult(intent, 1);
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 50, false, -1L, this.appInfo));
        } else if (id == this.verifyView.getButtonId()) {
            // Cancels both pending timer messages, then allows back and shows the form with its
            // buttons enabled.
            this.handler.removeMessages(10002);
            this.handler.removeMessages(10000);
            this.canGoBack = true;
            this.loginForm.setButtonsEnabled(true);
            this.showLoginForm(true);
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 7, false, -1L,
                            this.appInfo));
        } else if (id == this.loginForm.getAgreementLabelId()) {
            // Tapping the agreement label closes the dialog as a failure with 30001.
            this.finishWithResult(ActionResult.ACTION_FAIL, 30001);
            ReportManager.getInstance().send(
                    ReportParams.create("login", "1", 55, false, -1L,
                            this.appInfo));
            finishActivity(this.getContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with -102 only while canGoBack is true; otherwise the key is left
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack) {
            this.finishWithResult(ActionResult.ACTION_FAIL, -102);
            finishActivity(this.getContext());
            return true;
        }
        return false;
    }
}
