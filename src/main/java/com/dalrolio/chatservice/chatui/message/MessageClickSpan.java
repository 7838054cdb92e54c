/*
 * A clickable span that sends a tap on message text to the game or to a web view, according to the
 * ClickInfo jump type. It also keeps the text from being underlined.
 */
package com.dalrolio.chatservice.chatui.message;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.MsgItem;

public class MessageClickSpan extends ClickableSpan {

    private static final String TAG = "MessageClickSpan";

    private static final int JUMP_GAME = 1;
    private static final int JUMP_WEB_VIEW = 2;

    private ClickInfo clickInfo;
    private MsgItem message;

    public MessageClickSpan(MsgItem message, ClickInfo clickInfo) {
        this.message = message;
        this.clickInfo = clickInfo;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (clickInfo != null) {
            SDKLog.d(TAG, "onClick info:" + clickInfo);
            // A game jump goes through MessageExtra with the whole message, not through
            // ClickInfo.gotoGame. Any jump type other than 1 or 2 does nothing.
            if (clickInfo.jumpType == JUMP_GAME) {
                MessageExtra.gotoGame(widget.getContext(), message);
            } else if (clickInfo.jumpType == JUMP_WEB_VIEW) {
                clickInfo.gotoWebView(widget.getContext());
            }
        }
    }

    /**
     * super is not called, so the link colour from ClickableSpan is not applied. Only the
     * underline is turned off, and the text keeps its own colour spans.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
