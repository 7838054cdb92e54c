/*
 * Updates the send-code button of ViewBindPhone once per countdown tick, where message.what is the
 * number of seconds remaining. Ticks are ignored while bindView is null.
 */
package com.pelrenia.gamecenter.sdk.ui.actlayout;

import android.os.Message;

import com.pelrenia.gamecenter.sdk.ResourceManager;

class BindCountdownHandler extends android.os.Handler {
    final ViewBindPhone owner;

    BindCountdownHandler(ViewBindPhone instance) {
        super();
        owner = instance;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (owner.bindView != null) {
            Integer countdownValue = message.what;
            // A positive count is formatted into the label and the button stays disabled, so what
            // = 42 shows 42 in the text. A count of zero or less restores the label and enables
            // the button again.
            if (countdownValue > 0) {
                String countdownText = ResourceManager.
                        getInstance().getString(-938261478);
                countdownText = String.format(countdownText, countdownValue);
                owner.bindView.setButtonText(countdownText);
                owner.bindView.setButtonEnabled(false);
            } else {
                // After the first countdown finishes, owner.enabled is false, so later sends in
                // SendBindCodeThread report events 91 and 92 instead of 81 and 82.
                owner.enabled = false;
                String resetText = ResourceManager.
                        getInstance().getString(134687136);
                owner.bindView.setButtonText(resetText);
                owner.bindView.setButtonEnabled(true);
            }
        }
    }
}
