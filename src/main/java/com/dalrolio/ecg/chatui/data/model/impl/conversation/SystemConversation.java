/*
 * Merges two system-message conversations, a country one and an alliance one that may be null,
 * into a single read-only conversation. Status queries such as hasUnread and hasMoreData are ORed
 * across both. getLastMessage picks the newer of the two last messages, and getMessages joins both
 * lists and sorts them with BaseMessage.sort. markAsRead and delete forward to both sources, while
 * drafts, sending and feature flags return false or null or do nothing.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.message.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemConversation implements IConversation {
    /**
     * Every merging method dereferences this without a null check, so it must be set.
     */
    private IConversation<ChatChannel> countrySys;
    /** Null while the player is in no alliance. */
    private IConversation<ChatChannel> allianceSys;

    public SystemConversation(IConversation countrySys, IConversation allianceSys) {
        this.countrySys = countrySys;
        this.allianceSys = allianceSys;
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getId() {
        return "system_conversation_id";
    }

    @Override
    public Object getConversation() {
        return null;
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public boolean hasUnread() {
        return countrySys.hasUnread() || (allianceSys != null && allianceSys.hasUnread());
    }

    @Override
    public int getUnreadCount() {
        // Returns 0 rather than a sum over both sources, so only hasUnread reflects their unread
        // state.
        return 0;
    }

    @Override
    public boolean hasUnreadAtMessage() {
        return false;
    }

    @Override
    public boolean hasUnhandledRPMessage() {
        return false;
    }

    @Override
    public boolean hasMoreData() {
        return countrySys.hasMoreData() || (allianceSys != null && allianceSys.hasMoreData());
    }

    @Override
    public boolean hasDraft() {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        return null;
    }

    @Override
    public void saveDraft(String draft, List atList) {

    }

    @Override
    public List<IFriend> getAtList() {
        return null;
    }

    @Override
    public IMessage getLastMessage() {
        IMessage country = countrySys.getLastMessage();
        IMessage alliance = allianceSys == null ? null : allianceSys.getLastMessage();
        // If either message is null the other is returned, possibly null. When both exist the
        // later time wins and a tie goes to alliance because the test is <=. Example: country at
        // 100 and alliance at 100 returns the alliance message, while country at 120 and alliance
        // at 100 returns the country one.
        if (country == null) {
            country = alliance;
        } else if (alliance != null) {
            if (country.getTime() <= alliance.getTime()) {
                country = alliance;
            }
        }
        return country;
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public IMessage getUnreadAtMessage() {
        return null;
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        return null;
    }

    @Override
    public List<IMessage> getMessages() {
        // A missing alliance contributes an empty list, so the result then holds only country
        // messages. Sorting happens on the freshly built list, so the order of the source lists is
        // not changed.
        List<IMessage> alliance = allianceSys == null ? new ArrayList<IMessage>() : allianceSys.getMessages();
        int size = countrySys.getMessages().size() + alliance.size();
        List<IMessage> messages = new ArrayList<>(size);
        messages.addAll(countrySys.getMessages());
        messages.addAll(alliance);
        BaseMessage.sort(messages);
        return messages;
    }

    @Override
    public boolean markAsRead() {
        // The non-short-circuit & makes the alliance conversation get marked read even when the
        // country call returns false. The result is true only if both succeed.
        return countrySys.markAsRead() & (allianceSys == null || allianceSys.markAsRead());
    }

    @Override
    public boolean deleteEnable() {
        return false;
    }

    @Override
    public boolean delete() {
        // The short-circuit && means that if the country delete returns false, the alliance delete
        // is not attempted, even though deleteEnable reports false.
        return countrySys.delete() && (allianceSys == null || allianceSys.delete());
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }

    @Override
    public boolean isHornEnable() {
        return false;
    }

    @Override
    public boolean isVoiceEnable() {
        return false;
    }

    @Override
    public boolean isRedPackageEnable() {
        return false;
    }

    @Override
    public String getSendHint() {
        return null;
    }

    @Override
    public void sendMessage(String message) {

    }

    @Override
    public void sendHornMessage(String message, boolean userGold) {

    }

    @Override
    public void sendHornMessage(String message, List list, boolean userGold) {

    }

    @Override
    public void sendMessage(String message, List list) {

    }

    @Override
    public void sendEmoji(Emoji emoji) {

    }

    @Override
    public void sendVoice(String voicePath, int voiceDuration) {

    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {

    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public boolean isMod() {
        return false;
    }
}
