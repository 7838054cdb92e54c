/*
 * Shows a warning panel with an AccountInfoView whose title is filled in with the username extra.
 * On the first resume it starts a CountdownThread that reports to handler. The button sends report
 * event 54 and opens the bind-phone page in HyActivity with isMustBind set to false, under request
 * code 4. Whatever result comes back, and also the back key, sets RESULT_OK and finishes, so this
 * screen only ever ends with RESULT_OK.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrenia.gamecenter.sdk.AccountInfoView;
import com.pelrenia.gamecenter.sdk.ReportManager;
import com.pelrenia.gamecenter.sdk.ReportParams;
import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.StringKeys;
import com.pelrenia.gamecenter.sdk.ui.ActionView;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;
import com.pelrenia.gamecenter.sdk.utils.CountdownThread;

public class ViewLoginWarningPage extends ActionView implements View.OnClickListener {
    AccountInfoView warningView;
    private Boolean warningPending;
    /**
     * The chained assignment sets both warningPending and proceedEnabled to TRUE when the object
     * is created.
     */
    Boolean proceedEnabled = warningPending = Boolean.TRUE;
    private Handler handler = new LoginWarningMessageHandler(this);

    /**
     * Ignores the request code, result code and data, so even a cancelled bind-phone screen ends
     * this one with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((Activity) getContext()).setResult(Activity.RESULT_OK);
        ActionView.finishActivity(getContext());
    }

    public ViewLoginWarningPage(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
    }

    @Override
    protected RelativeLayout.LayoutParams createRootParams() {
        rootLayout.setBackgroundColor(0x50000000);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return rootParams;
    }

    @Override
    protected View createContentView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout panel = new RelativeLayout(getContext());
        panel.setBackgroundColor(0xFF898989);
        panel.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(1340804764));

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(scaleForDensity(690), scaleForDensity(670));
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(panel, panelParams);


        warningView = new AccountInfoView(getContext(), this);
        warningView.setVisibility(View.VISIBLE);
        // If the string lookup or String.format throws, the error is printed and the title is left
        // unset instead of the screen failing to build.
        try {
            Intent intent = getIntent();
            String text = ResourceManager.getInstance().getString(1091102592);
            warningView.setHtmlTitle(String.format(text, intent.getStringExtra("username")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(scaleForDensity(690), scaleForDensity(670));
        panel.addView(warningView, pp);

        return layout;
    }

    @Override
    protected void setupViews() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void releaseResources() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected void onResumed() {
        // warningPending is cleared after the first start, so later resumes do not start another
        // countdown.
        if (this.warningPending) {
            // The thread reports through handler, which releaseResources drains and nulls.
            new CountdownThread(this.handler, 3).start();
            this.warningPending = false;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == warningView.getButtonId()) {
            // proceedEnabled is cleared before the bind-phone screen is launched.
            proceedEnabled = false;
            ReportManager.getInstance().send(ReportParams.create("login", "1", 54, false, -1L, appInfo));
            Intent intent2 = new Intent(getContext(), HyActivity.class);
            intent2.putExtra(StringKeys.classKey, StringKeys.bindPhoneKey);
            // This screen's own action is passed on as action_request, and isMustBind is false, so
            // the bind form is created in its optional mode.
            intent2.putExtra("action_request", this.getAction());
            intent2.putExtra("isMustBind", false);
            ((Activity) getContext()).startActivityForResult(intent2, 4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes, but the method still returns false for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).setResult(Activity.RESULT_OK);
            ActionView.finishActivity(getContext());
        }
        return false;
    }
}
