/*
 * Dispatches ViewForgetPass message codes on the handler's thread. Code 50000 starts the code
 * request and 30000 starts the reset submission. Code 20000 means the code was verified and opens
 * the next screen, and 40000 shows error text. Worker threads post here so that dialogs, toasts
 * and activity launches happen on this handler's thread.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrenia.gamecenter.sdk.ResourceKeys;
import com.pelrenia.gamecenter.sdk.ui.BaseActionView;
import com.pelrenia.gamecenter.sdk.ui.HyActivity;

class ForgetPassHandler extends Handler {
    final ViewForgetPass owner;

    ForgetPassHandler(ViewForgetPass instance) {
        super();
        owner = instance;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 50000:
                owner.startLoad();
                break;
            // obj is the String[] of phone and code built by ForgetPassSubmitThread. They are
            // passed on as the "account" and "CAPTCHA" extras, along with keyFirst set to keySixth
            // and the current action, and the launch uses request code 1.
            case 20000:
                owner.dismissProgress();
                String[] credential = (String[]) message.obj;
                Intent intent = new Intent(owner.getContext(), HyActivity.class);
                intent.putExtra(ResourceKeys.keyFirst, ResourceKeys.keySixth);
                intent.putExtra("action_request", owner.getAction());
                intent.putExtra("account", credential[0]);
                intent.putExtra("CAPTCHA", credential[1]);
                BaseActionView.launchForResult(owner.getContext(), intent, 1);
                break;
            case 30000:
                owner.submitReset();
                break;
            // A null or empty text only dismisses the progress dialog. Otherwise a short toast is
            // shown, and control falls into default.
            case 40000:
                owner.dismissProgress();
                String countdownLabel = (String) message.obj;
                if (!TextUtils.isEmpty(countdownLabel))
                    Toast.makeText(owner.getContext(), countdownLabel, Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }
}
