/*
 * Whom a conversation goes to: the other user (an IFriend) of a private chat, or, through
 * Recipient, just the name of a room.
 */
package com.dalrolio.ecg.chatui.data.model.impl;

import com.dalrolio.ecg.chatui.data.model.IRecipient;

public class BaseRecipient<T> implements IRecipient<T> {
    private final T recipient;

    public BaseRecipient(T recipient) {
        this.recipient = recipient;
    }

    @Override
    public T getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        return String.valueOf(recipient);
    }

    public static class Recipient extends BaseRecipient<String> {
        public Recipient(String name) {
            super(name);
        }
    }
}
