/*
 * A red package message row.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

public class RedPackageMessageItem extends MessageItem {

    public RedPackageMessageItem(IMessage message) {
        super(message);
    }

    @Override
    public int getItemType() {
        return isLeft() ? RED_PACKAGE_RECEIVE_TYPE : RED_PACKAGE_SEND_TYPE;
    }
}
