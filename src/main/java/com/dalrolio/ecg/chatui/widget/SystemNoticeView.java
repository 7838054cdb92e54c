/*
 * Shows one system notice line as the sender's name, a colon, then the message content rendered
 * with emoji support. The title view is found after inflation, and setTitle does nothing until it
 * exists.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.helper.TextMessageHelper;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.EmojiTextView;

public class SystemNoticeView extends RelativeLayout {
    private EmojiTextView mTitleView;

    public SystemNoticeView(Context context) {
        super(context);
    }

    public SystemNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mTitleView = findViewById(R.id.ecg_chatui_alliance_notice_title);
    }

    public void setTitle(IMessage msg) {
        if (mTitleView != null) {
            // TextMessageHelper builds the styled content; the target view is passed in so the
            // helper can size spans for it.
            Spannable content = TextMessageHelper.getText(getContext(), mTitleView, msg);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // msg.getSender() must not be null here; no space is added, so a name "A" and content
            // "hi" give "A:hi".
            builder.append(msg.getSender().getName());
            builder.append(":");
            builder.append(content);
            // BufferType.NORMAL stores the built spannable without asking for an editable copy.
            mTitleView.setText(builder, TextView.BufferType.NORMAL);
        }
    }
}
