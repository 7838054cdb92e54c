/*
 * Shows a password-recovery screen in the same dimmed modal layout, with a LoginInputView form.
 * The code button checks the account with AccountValidator and posts 50000 to handler; the submit
 * button posts 30000. The static submit method checks the account and password lengths, then
 * either starts a ForgetPassThread behind a non-cancelable progress dialog or posts the first
 * error as text. A RESULT_OK coming back under request code 1 is passed on to this activity's
 * caller, which closes the screen.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.LoginInputView;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBarView;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.utils.AccountValidator;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

public class ViewForgetPass extends ActionView implements View.OnClickListener, View.OnFocusChangeListener {
    public static final int resultCanceled = Activity.RESULT_CANCELED;
    LoginInputView form;
    private TitleBarView titleBar;
    Boolean enabled = true;
    Handler handler = new ForgetPassMessageHandler(this);
    Handler retryHandler = new ForgetPassCountdownHandler(this);
    CountdownThread countdown;

    public ViewForgetPass(Context context, Intent intent) {
        super(context, intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; any other result leaves the screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ((Activity) getContext()).setResult(Activity.RESULT_OK, (data == null) ? null : data);
            ActionView.finishActivity(getContext());
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected RelativeLayout.LayoutParams createRootParams() {
        rootLayout.setBackgroundColor(0x50000000);
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected View createContentView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(getContext());
        panel.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        panel.setOrientation(LinearLayout.VERTICAL);

        // The panel is 690 by 670 density-scaled units, centred in the full-screen layout.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(scaleForDensity(690), scaleForDensity(670));
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(panel, panelParams);

        //titleBar
        titleBar = new TitleBarView(getContext(), this);
        titleBar.setTitleAndColor(533269139, Color.BLACK);
        titleBar.showLeftButton(-966555247, -1575181264);
        titleBar.setTitleSize(35);
        titleBar.setBottomImageVisible(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleForDensity(100));
        panel.addView(titleBar, titleParams);

        //form
        form = new LoginInputView(getContext(), this, this);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginParams.topMargin = scaleForDensity(25);
        panel.addView(form, loginParams);


        return layout;
    }

    @Override
    protected void setupViews() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    @Override
    protected void onResumed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getLeftButtonId()) {
            // setResult is never called here, so Android returns RESULT_CANCELED to the caller by
            // default.
            ActionView.finishActivity(getContext());
        } else if (id == form.getCodeButtonId()) {
            String getCode = form.getAccount();
            if (TextUtils.isEmpty(getCode)) {
                showMessage(ResourceManager.getInstance().getString(-439282934));
            } else if (AccountValidator.isValidUsername(getCode)) {
                handler.sendEmptyMessage(5_0000);
            } else {
                showMessage(ResourceManager.getInstance().getString(-724643702));
            }
        } else if (id == form.getSubmitButtonId()) {
            // This only posts a message; the actual checking happens in the static submit method.
            handler.sendEmptyMessage(3_0000);
        }
    }

    /**
     * Checks run in a fixed order and the first failure sets the message. For example,
     * "abc"/"1234" fails on length because 3 is less than 6, and "player01"/"123" fails on the
     * password because 3 is less than 4. An account of 6 to 20 characters with a password of at
     * least 4 gets through.
     */
    static void submit(ViewForgetPass va) {
        String un = va.form.getAccount();
        String pw = va.form.getPassword();
        String text = null;
        ResourceManager rm = ResourceManager.getInstance();
        if (TextUtils.isEmpty(un)) {
            text = rm.getString(1758680254);
        } else if (TextUtils.isEmpty(pw)) {
            text = rm.getString(-938510292);
        } else if (un.length() < 6 || un.length() > 20) {
            text = rm.getString(1758680255);
        } else if (pw.length() < 4) {
            text = rm.getString(-1823635892);
        } else {
            // The dialog is created only once, but every valid submit starts a new
            // ForgetPassThread.
            if (va.progressDialog == null) {
                String msg = ResourceManager.getInstance().getString(-1695870775);
                va.progressDialog = ProgressDialog.show(va.getContext(), null, msg);
                va.progressDialog.setCancelable(false);
            }
            new ForgetPassThread(va).start();
            // Returning here skips showMessage, since text is still null on this path.
            return;
        }
        // Reached only when a check failed, so text always holds an error string.
        va.showMessage(text);
    }

    private ProgressDialog progressDialog;

    /**
     * Static form of showMessage for code that holds the view; it does nothing once
     * releaseResources has nulled handler.
     */
    static void postMessage(ViewForgetPass va, String text) {
        if (va.handler != null) {
            va.handler.sendMessage(va.handler.obtainMessage(4_0000, text));
        }
    }


    private void showMessage(String text) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4_0000, text));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Clears the field only when the dialog was showing; exceptions from dismiss are printed and
     * not thrown again.
     */
    static void dismissProgress(ViewForgetPass va) {
        try {
            if (va.progressDialog != null && va.progressDialog.isShowing()) {
                va.progressDialog.dismiss();
                va.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult and consumes the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionView.finishActivity(getContext());
            return true;
        }
        return false;

    }
}
