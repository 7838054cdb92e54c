/*
 * Whom a conversation goes to: a friend (IFriend) or just a name.
 */
package com.dalrolio.ecg.chatui.data.model;

public interface IRecipient<T> {
    T getRecipient();
}
