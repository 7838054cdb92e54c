/*
 * Shows a countdown on the login warning page, where message.what is the number of seconds
 * remaining. When the count reaches zero and canClose is set, it finishes the activity with
 * RESULT_OK. Ticks are ignored while warningView is null.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.ui.BaseActionView;

class LoginWarningHandler extends Handler {
    final ViewLoginWarningPage owner;

    LoginWarningHandler(ViewLoginWarningPage instance) {
        super();
        owner = instance;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (owner.warningView != null) {
            Integer remainingSeconds = message.what;

            // A positive count is formatted into the warning text, so what = 5 shows 5. At zero or
            // below, nothing happens unless owner.canClose is true.
            if (remainingSeconds > 0) {
                String warningText = ResourceManager.
                        getInstance().getString(-1800809714);
                warningText = String.format(warningText, remainingSeconds);
                owner.warningView.setCountdownText(warningText);
            } else {
                if (owner.canClose) {
                    BaseActionView.setResultCode(owner.getContext(), Activity.RESULT_OK);
                    BaseActionView.finishActivity(owner.getContext());
                }
            }
        }
    }
}
