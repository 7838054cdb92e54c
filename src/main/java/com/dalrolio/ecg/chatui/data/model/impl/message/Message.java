/*
 * A chat message with BaseMessage's behaviour; BaseMessage.wrap makes one for every kind without
 * its own class.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.model.MsgItem;

public class Message extends BaseMessage {
    public Message(MsgItem message) {
        super(message);
    }
}
