/*
 * A voice message row.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class VoiceMessageItem extends MessageItem {

    public VoiceMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? VOICE_RECEIVE_TYPE : VOICE_SEND_TYPE;
    }
}
