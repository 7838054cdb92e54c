/*
 * A build-up message row (rallies and shares with a title and time limit).
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class BuildUpMessageItem extends MessageItem {

    public BuildUpMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? BUILD_UP_RECEIVE_TYPE : BUILD_UP_SEND_TYPE;
    }
}
