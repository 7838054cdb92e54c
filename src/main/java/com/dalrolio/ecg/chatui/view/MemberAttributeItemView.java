/*
 * Shows a member attribute as a title and a content text that a button toggles between collapsed
 * and expanded forms. The expanded state is kept only as a Boolean tag on the content view, so it
 * belongs to the view and not to the item. setMessage always resets the text, the tag and the
 * button image to the collapsed form and installs a new toggle listener.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MemberAttributeItem;

import skin.support.widget.SkinCompatLinearLayout;

public class MemberAttributeItemView extends SkinCompatLinearLayout {
    
    private TextView mTitleView;
    private TextView mContentView;
    private ImageView mImageView;

    public MemberAttributeItemView(Context context) {
        super(context);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initItemView();
    }

    private void initItemView() {
        mTitleView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_title);
        mContentView = (TextView) findViewById(R.id.ecg_chatui_chat_message_attribute_text);
        mImageView = findViewById(R.id.ecg_chatui_chat_message_attribute_button);
    }

    /**
     * The cast is unchecked, so any IMessageView that is not a MemberAttributeItem throws
     * ClassCastException; a null message is ignored.
     */
    public <T extends IMessageView> void setMessage(T message) {
        if (message != null) {
            MemberAttributeItem memberAttributeItem = (MemberAttributeItem)message;
            setMemberAttributeContent(memberAttributeItem);
        }
    }

    private void setMemberAttributeContent(MemberAttributeItem message) {
        mTitleView.setText(message.getAttributeTitle());
        collapseMemberAttribute(message);
        // Each bind replaces the listener, so taps always act on the most recently bound item.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppend()) {
                    collapseMemberAttribute(message);
                } else {
                    appendMemberAttribute(message);
                }
            }
        });
    }

    /**
     * A missing tag, or a tag that is not a Boolean, counts as collapsed.
     */
    private boolean isAppend() {
        Object tag = mContentView.getTag();
        if (tag != null && (tag instanceof Boolean)) {
            return ((Boolean)tag).booleanValue();
        }
        return false;
    }

    /**
     * The text, tag and icon change together, so the next tap takes the opposite branch.
     */
    private void collapseMemberAttribute(MemberAttributeItem message) {
        mContentView.setText(message.getAttributeContent(false));
        mContentView.setTag(false);
        mImageView.setImageResource(R.drawable.chat_item_member_attribute_append);
    }

    /**
     * Sets the tag to true so isAppend reports expanded and the next tap collapses.
     */
    private void appendMemberAttribute(MemberAttributeItem message) {
        mContentView.setText(message.getAttributeContent(true));
        mContentView.setTag(true);
        mImageView.setImageResource(R.drawable.chat_item_member_attribute_collapse);
    }
}
