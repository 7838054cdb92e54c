/*
 * A conversation as a row of a list and as the content of a chat screen: title, last message,
 * time, unread state, draft, message rows, and the ways to send into it.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.text.Spannable;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public interface IConversationView {
    IConversation getConversation();

    Spannable getTitle();

    Spannable getContent();

    boolean hasUnread();

    boolean hasUnhandledRP();

    int getUnreadCount();

    IMessage getUnreadMessage();

    List<IMessage> getUnhandledRPMessage();

    boolean hasMoreData();

    boolean hasDraft();

    String getDraft();

    List<InputAtContent> getDraftAtList();

    List<IFriend> getAtList();

    List<IMessageView> getMessages();

    String getTime();

    boolean dividerEnable();

    boolean isAlliance();

    boolean isCountry();

    boolean isSystem();

    boolean markAsRead();

    boolean deleteEnable();

    boolean delete();

    boolean isSendEnable();

    void sendMessage(String content);

    void sendMessage(String content, List<InputAtContent> atList);

    boolean isHornEnable();

    void sendHornMessage(String content, boolean consume);

    void sendHornMessage(String content, List<InputAtContent> atList, boolean consume);

    boolean isVoiceEnable();

    boolean isRedPackageEnable();

    void sendEmoji(Emoji emoji);

    void sendPresetStatement(PresetStatement presetStatement);

    void sendVoice(String file, int length);

    String getSendHint();

    void saveDraft(String content, List<InputAtContent> atList);

    void showPlayer();

    void setAvatar(AvatarView avatar);
}
