/*
 * A chat message as the chat screens see it: its kind, text, sender, receiving conversation, send
 * state, media and translation state. T is what it wraps (a MsgItem, or a ChatChannel for a
 * draft).
 */
package com.dalrolio.ecg.chatui.data.model;

public interface IMessage<T> {
    int getType();

    String getMessageId();

    T getMessage();

    String getContent();

    IFriend getSender();

    IRecipient getRecipient();

    IConversation getReceiver();

    int getState();

    boolean isReceive();

    String getNationalFlag();

    String getKnightIcon();

    long getTime();

    String getErrorCode();

    long getErrorTime();

    boolean isEqualsMessage(IMessage message);

    String getLocalPath();

    String getUrl();

    String getMd5();

    boolean isExpire();

    boolean isValid();

    boolean isUnhandled();

    void maskAsClick();

    boolean isClick();

    int getDuration();

    void prepare();

    boolean isTranslateEnable();

    boolean isAutoTranslateEnable();

    boolean hasTranslated();
}
