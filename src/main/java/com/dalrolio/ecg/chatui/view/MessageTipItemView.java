/*
 * Shows a tip-style chat row with an optional time header above the tip text; it extends the
 * skin-aware LinearLayout directly rather than MessageItemView. setMessage accepts only
 * TipMessageItem values, fills the time header from the view model, and leaves formatting of the
 * tip text to TipMessageHelper.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.helper.TipMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.TipMessageItem;

import skin.support.widget.SkinCompatLinearLayout;

public class MessageTipItemView extends SkinCompatLinearLayout {

    private TextView mTimeTipView;
    private TextView mTipView;

    public MessageTipItemView(Context context) {
        super(context);
    }

    public MessageTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mTimeTipView = findViewById(R.id.ecg_chatui_chat_message_time_tip);
        mTipView = findViewById(R.id.ecg_chatui_chat_message_tip);
    }

    public <T extends IMessageView> void setMessage(T message) {
        // Null and other item types leave the row exactly as it was last bound.
        if (message != null && message instanceof TipMessageItem) {
            setTimeTip(message);
            setMessageContent(message);
        }
    }

    private <T extends IMessageView> void setTimeTip(T message) {
        // Uses GONE rather than INVISIBLE, so no space is reserved when the item has no time tip.
        if (message.showTimeTip()) {
            mTimeTipView.setText(message.getTimeTip());
            mTimeTipView.setVisibility(View.VISIBLE);
        } else {
            mTimeTipView.setVisibility(View.GONE);
        }
    }

    public <T extends IMessageView> void setMessageContent(T message) {
        // This method is public and does not check the type: anything but a TipMessageItem throws
        // ClassCastException, unlike setMessage, which filters first.
        TipMessageItem tipMessage = (TipMessageItem) message;
        TipMessageHelper.setTip(mTipView, tipMessage);
    }
}
