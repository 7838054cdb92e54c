/*
 * Shows a modal phone-binding screen: a dimmed full-screen root holds a centred fixed-size panel
 * with a title bar and an AccountFormView. Clicks check the entered number and post numbered
 * messages to handler. showProgress pairs a non-cancelable progress dialog with a new
 * BindPhoneThread, and dismissProgress closes that dialog; both are static and take the view as an
 * argument. Every way of leaving the screen here sets RESULT_CANCELED before finishing the
 * activity. After releaseResources nulls the handlers, showMessage and postMessage drop their text
 * without error.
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

import com.pelrenia.gamecenter.sdk.AccountFormView;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.TitleBarView;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

import java.util.regex.Pattern;

public class ViewBindPhone extends ActionView implements View.OnClickListener, View.OnFocusChangeListener {
    AccountFormView bindForm;
    private TitleBarView titleBar;
    /**
     * Alias of Activity.RESULT_CANCELED, passed to setResult on the title, secondary-button and
     * back exits.
     */
    public static final int resultCanceled = Activity.RESULT_CANCELED;
    Boolean enabled = true;
    Handler handler = new BindPhoneMessageHandler(this);
    /**
     * Holds no shown messages, but it is still drained and nulled in releaseResources together
     * with handler.
     */
    Handler timerHandler = new BindPhoneCountdownHandler(this);
    CountdownThread countdown;
    /**
     * Assigned only in createContentView, so it is null until the content view has been built.
     */
    Intent intent2;

    public ViewBindPhone(Context context, Intent intent) {
        super(context, intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    @Override
    protected RelativeLayout.LayoutParams createRootParams() {
        // 0x50000000 is black with alpha 0x50 (80 of 255, about 31%), so the screen behind shows
        // through dimmed.
        rootLayout.setBackgroundColor(0x50000000);
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected View createContentView() {
        intent2 = getIntent();
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(getContext());
        panel.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(-1894504709));
        panel.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams panelParams;
        // The panel size is 690 by 670 units passed through scaleForDensity, so it keeps the same
        // proportions on different screen densities.
        panelParams = new RelativeLayout.LayoutParams(scaleForDensity(690), scaleForDensity(670));
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(panel, panelParams);

        //titleBar
        titleBar = new TitleBarView(getContext(), this);
        titleBar.setTitleAndColor(504661829, Color.BLACK);
        titleBar.showLeftButton(-966555247, -1575181264);
        titleBar.setTitleSize(35);
        titleBar.setBottomImageVisible(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleForDensity(100));
        panel.addView(titleBar, titleParams);

        // If the isMustBind extra is missing, the form gets false; when the extra is present, its
        // own value is used.
        if (intent2.hasExtra("isMustBind"))
            bindForm = new AccountFormView(getContext(), this, this, intent2.getBooleanExtra("isMustBind", false));
        else bindForm = new AccountFormView(getContext(), this, this, false);

        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginParams.topMargin = scaleForDensity(25);
        panel.addView(bindForm, loginParams);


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
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    @Override
    protected void onResumed() {

    }

    /**
     * Chooses the branch by comparing the clicked id with ids from the title bar and the form, so
     * those ids must all differ for each button to be handled.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar.getLeftButtonId()) {
            ((Activity) getContext()).setResult(resultCanceled);
            ActionView.finishActivity(getContext());
        } else if (id == bindForm.getConfirmButtonId()) {
            String getCode = bindForm.getAccount();
            // Null and "" both count as empty; the user gets a prompt and nothing is sent to
            // handler.
            if (TextUtils.isEmpty(getCode)) {
                showMessage(ResourceManager.getInstance().getString(-1824098888));
            } else {
                // mobile number: 11 digits, prefix 13-15 or 17-18
                Boolean p = getCode == null ? false : Pattern.compile("^(1[3-57-8])\\d{9}$").matcher(getCode).matches();
                // For example, "13812345678" matches (1, then 3, then nine digits, 11 characters
                // in all), but "12812345678" fails on its second digit and "1381234567" is one
                // digit short.
                if (p) {
                    // Only a number that matches posts 50000; every invalid input ends in a
                    // message instead.
                    handler.sendEmptyMessage(5_0000);
                } else {
                    showMessage(ResourceManager.getInstance().getString(-704265316));
                }
            }
        } else if (id == bindForm.getPrimaryButtonId()) {
            // The message goes out before the report (event 60); the secondary button reports
            // event 61 and then cancels.
            handler.sendEmptyMessage(3_0000);
            ReportManager.getInstance().send(ReportParams.create("login", "1", 60, false, -1L, appInfo));
        } else if (id == bindForm.getSecondaryButtonId()) {
            ReportManager.getInstance().send(ReportParams.create("login", "1", 61, false, -1L, appInfo));
            ((Activity) getContext()).setResult(resultCanceled);
            ActionView.finishActivity(getContext());
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Static form of showMessage for code that holds only a reference to the view; the null check
     * means nothing is posted once releaseResources has run.
     */
    static void postMessage(ViewBindPhone va, String text) {
        if (va.handler != null) {
            va.handler.sendMessage(va.handler.obtainMessage(4_0000, text));
        }
    }


    private void showMessage(String text) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4_0000, text));
        }
    }

    /**
     * Created the first time it is needed and set back to null when dismissed, so at most one
     * dialog is kept per view.
     */
    private ProgressDialog progressDialog;

    /**
     * Reuses an existing dialog but always starts a new BindPhoneThread, so each call starts one
     * more thread.
     */
    static void showProgress(ViewBindPhone va) {
        if (va.progressDialog == null) {
            String msg = ResourceManager.getInstance().getString(-108220795);
            va.progressDialog = ProgressDialog.show(va.getContext(), null, msg);
            va.progressDialog.setCancelable(false);
        }
        new BindPhoneThread(va).start();
    }

    /**
     * Dismisses the dialog only if it is showing; any exception from dismiss is printed and
     * swallowed so the caller keeps running.
     */
    static void dismissProgress(ViewBindPhone va) {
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
        // Back cancels and finishes, returning true to consume the key; every other key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).setResult(resultCanceled);
            ActionView.finishActivity(getContext());
            return true;
        }
        return false;

    }
}
