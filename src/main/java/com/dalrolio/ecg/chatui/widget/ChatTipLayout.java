/*
 * A tip bar holding a title and a clickable button label, both found by id once inflation
 * finishes. The setters skip their work when a view was not found, so calling them before
 * inflation does nothing.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class ChatTipLayout extends SkinCompatLinearLayout {
    private TextView mTitleView;
    private TextView mButtonView;

    public ChatTipLayout(Context context) {
        super(context);
    }

    public ChatTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_fragment_tip_title);
        mButtonView = (TextView) findViewById(R.id.ecg_chatui_chat_fragment_tip_button);
    }

    /**
     * Calls before onFinishInflate are no-ops, since the view fields are still null then.
     */
    public void setTitle(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    /**
     * Each call replaces both the label and the click handler, so only the last listener passed in
     * stays active.
     */
    public void setButton(CharSequence text, View.OnClickListener onClickListener) {
        if (mButtonView != null) {
            mButtonView.setText(text);
            mButtonView.setOnClickListener(onClickListener);
        }
    }
}
