/*
 * A sticker or new emoji message row.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class ImageMessageItem extends MessageItem {

    public ImageMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? IMAGE_RECEIVE_TYPE : IMAGE_SEND_TYPE;
    }
}
