/*
 * Binds a sticker or new emoji message into its bubble: the picture goes into the row's image view
 * through ImageMessageHelper, and a tap on it opens the message's menu like a text message.
 */
package com.dalrolio.ecg.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.helper.ImageMessageHelper;
import com.dalrolio.ecg.chatui.helper.MessageClick;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.ImageMessageItem;

public class MessageImageItemView extends MessageItemView {
    private ImageView mImageView;

    public MessageImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.ecg_chatui_chat_message_image);
    }

    @Override
    public <T extends IMessageView> void setMessageContent(BaseQuickAdapter adapter, BaseViewHolder holder, T message) {
        if (message instanceof ImageMessageItem) {
            ImageMessageHelper.setImageMessage(mImageView, message);
            mImageView.setOnClickListener(new MessageClickWrap(adapter, holder,
                    new MessageClick(adapter, holder, this, message.getMessage())));
        }
    }
}
