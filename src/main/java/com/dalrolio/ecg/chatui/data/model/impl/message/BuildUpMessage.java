/*
 * A build-up message (posts 9, 31, 41, 43: alliance rallies and shares with a title, content and
 * time limit). Its extra tells when it expires.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.chatservice.model.MsgItem;

public class BuildUpMessage extends BaseMessage {
    public BuildUpMessage(MsgItem message) {
        super(message);
    }

    @Override
    public boolean isExpire() {
        return message != null && message.isExpire();
    }
}
