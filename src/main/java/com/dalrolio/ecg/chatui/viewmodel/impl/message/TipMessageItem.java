/*
 * A tip row in the middle of the chat, such as a member joining.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class TipMessageItem extends MessageItem {

    public TipMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return TIP_TYPE;
    }
}
