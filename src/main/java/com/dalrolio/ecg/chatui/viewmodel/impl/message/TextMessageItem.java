/*
 * Default chat row for plain text, which wrap also uses for any unlisted type; it picks the
 * receive or send layout.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class TextMessageItem extends MessageItem {

    public TextMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? TEXT_RECEIVE_TYPE : TEXT_SEND_TYPE;
    }
}
