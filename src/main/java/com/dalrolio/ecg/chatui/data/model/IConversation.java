/*
 * A conversation as the chat screens see it: a country, alliance, group, private or system chat,
 * with its unread state, draft, messages and the ways to send into it. T is what it wraps (a
 * ChatChannel).
 */
package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;

import java.util.List;

public interface IConversation<T> {
    int getType();

    String getId();

    T getConversation();

    IRecipient getRecipient();

    boolean hasUnread();

    int getUnreadCount();

    boolean hasUnreadAtMessage();

    boolean hasUnhandledRPMessage();

    boolean hasMoreData();

    boolean hasDraft();

    String getDraft();

    List<InputAtContent> getDraftAtList();

    void saveDraft(String draft, List<InputAtContent> atList);

    List<IFriend> getAtList();

    IMessage getLastMessage();

    IMessage getUnreadMessage();

    IMessage getUnreadAtMessage();

    List<IMessage> getUnhandledRPMessage();

    List<IMessage> getMessages();

    boolean markAsRead();

    boolean deleteEnable();

    boolean delete();

    boolean isSendEnable();

    boolean isHornEnable();

    boolean isVoiceEnable();

    boolean isRedPackageEnable();

    String getSendHint();

    void sendMessage(String message);

    void sendMessage(String message, List<InputAtContent> atList);

    void sendHornMessage(String message, boolean userGold);

    void sendHornMessage(String message, List<InputAtContent> atList, boolean userGold);

    void sendEmoji(Emoji emoji);

    void sendVoice(String voicePath, int voiceDuration);

    void sendPresetStatement(PresetStatement presetStatement);

    boolean isSingle();

    boolean isBlock();

    boolean isMod();
}
