/*
 * The view of one chat tab: its title, which is bold while the tab is selected, and an unread
 * indicator that is a dot or a count.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;

public class ChatTabItem extends LinearLayout {
    private TextView mTitleView;
    private TextView mIndicateView;

    public ChatTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.ecg_chatui_chat_tab_item_title);
        mIndicateView = findViewById(R.id.ecg_chatui_chat_tab_item_indicate);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleSelected(boolean selected) {
        mTitleView.setSelected(selected);
        mTitleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** A dot without a number. */
    public void setIndicate(boolean visibility) {
        setIndicate("", visibility);
    }

    public void setIndicate(CharSequence text, boolean visibility) {
        mIndicateView.setText(text);
        mIndicateView.setVisibility(visibility ? VISIBLE : GONE);
    }
}
