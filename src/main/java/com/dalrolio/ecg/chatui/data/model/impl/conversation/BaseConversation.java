/*
 * Adapts a ChatChannel of the chat service to IConversation: unread state, draft, @ candidates and
 * messages come from the channel through MessageHelper, and sending goes through MessageManager
 * and MessageSenderManager. Subclasses fix the type and id of the country, alliance, battle,
 * system, global and local conversations. wrap picks the subclass from the conversation type, and
 * sort puts the most recently active conversation first.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.helper.BlockHelper;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.chat.MessageSenderManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.data.model.impl.message.BaseMessage;
import com.dalrolio.ecg.chatui.data.model.impl.message.MessageHelper;
import com.dalrolio.ecg.chatui.manager.MessageManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseConversation implements IConversation<ChatChannel> {
    protected ChatChannel conversation;
    protected boolean hasMoreData;
    protected boolean hasAtMessage;

    public BaseConversation(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        this.conversation = conversation;
        this.hasMoreData = hasMoreData;
        this.hasAtMessage = hasAtMessage;
    }

    @Override
    public int getType() {
        return ConversationType.wrapConversationType(conversation);
    }

    @Override
    public String getId() {
        return conversation == null ? null : conversation.channelID;
    }

    @Override
    public ChatChannel getConversation() {
        return conversation;
    }

    /** The other user of a private chat, otherwise the room's name. */
    @Override
    public IRecipient getRecipient() {
        if (conversation == null) {
            return null;
        }
        if (conversation.channelType == 2) {
            String uid = ChannelManager.getInstance().getActualUidFromChannelId(conversation.channelID);
            UserInfo user = UserManager.getInstance().getUser(uid);
            return new BaseRecipient<IFriend>(BaseFriend.wrap(user == null ? new UserInfo(uid) : user));
        }
        conversation.refreshRenderData();
        return new BaseRecipient.Recipient(conversation.nameText);
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public int getUnreadCount() {
        return conversation == null ? 0 : conversation.unreadCount;
    }

    @Override
    public boolean hasUnreadAtMessage() {
        return hasAtMessage && hasUnread();
    }

    @Override
    public boolean hasUnhandledRPMessage() {
        return !getUnhandledRPMessage().isEmpty();
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        return MessageHelper.getUnhandledRPMessage(getType());
    }

    @Override
    public boolean hasMoreData() {
        return hasMoreData;
    }

    @Override
    public boolean hasDraft() {
        return conversation != null && !TextUtils.isEmpty(conversation.draft);
    }

    @Override
    public String getDraft() {
        return conversation == null ? null : conversation.draft;
    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        return conversation == null ? null : conversation.draftAtList;
    }

    @Override
    public void saveDraft(String draft, List<InputAtContent> atList) {
        if (conversation != null) {
            conversation.draft = draft;
            conversation.draftAtList = atList;
            conversation.draftTime = (int) (System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public List<IFriend> getAtList() {
        return MessageHelper.getAtList(conversation);
    }

    @Override
    public IMessage getLastMessage() {
        return MessageHelper.getLastMessage(conversation);
    }

    /** The oldest of the unread messages, which are the last unreadCount ones. */
    @Override
    public IMessage getUnreadMessage() {
        List<IMessage> messages = getMessages();
        int unread = getUnreadCount();
        if (unread <= 0 || messages.isEmpty()) {
            return null;
        }
        return messages.get(Math.max(0, messages.size() - unread));
    }

    /** The oldest unread message that mentions the player. */
    @Override
    public IMessage getUnreadAtMessage() {
        if (!hasUnreadAtMessage()) {
            return null;
        }
        String uid = UserManager.getInstance().getCurrentUserId();
        List<IMessage> messages = getMessages();
        for (int i = Math.max(0, messages.size() - getUnreadCount()); i < messages.size(); i++) {
            Object item = messages.get(i).getMessage();
            if (item instanceof MsgItem && ((MsgItem) item).inputAtList != null) {
                for (InputAtContent at : ((MsgItem) item).inputAtList) {
                    if (uid.equals(at.getUid())) {
                        return messages.get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<IMessage> getMessages() {
        return MessageHelper.getMessages(conversation);
    }

    @Override
    public boolean markAsRead() {
        if (conversation == null || conversation.unreadCount == 0) {
            return false;
        }
        conversation.unreadCount = 0;
        MessageWrapper.getInstance().onReceive(conversation);
        return true;
    }

    @Override
    public boolean deleteEnable() {
        int type = getType();
        return type == 3 || type == 4 || type == 7;
    }

    @Override
    public boolean delete() {
        return deleteEnable() && MessageHelper.deleteConversation(conversation);
    }

    @Override
    public boolean isSendEnable() {
        return conversation != null && conversation.isMember && MessageManager.getInstance().isSendEnable();
    }

    @Override
    public boolean isHornEnable() {
        return MessageHelper.isHornEnable(getType());
    }

    @Override
    public boolean isVoiceEnable() {
        return MessageHelper.isVoiceEnable(conversation);
    }

    @Override
    public boolean isRedPackageEnable() {
        return MessageHelper.isRedPackageEnable(conversation);
    }

    @Override
    public String getSendHint() {
        return MessageManager.getInstance().getSendHint();
    }

    @Override
    public void sendMessage(String message) {
        MessageManager.getInstance().sendMessage(conversation, message);
    }

    @Override
    public void sendMessage(String message, List<InputAtContent> atList) {
        if (atList == null || atList.isEmpty()) {
            sendMessage(message);
        } else {
            MessageManager.getInstance().sendMessageWithAt(conversation, message, atList);
        }
    }

    @Override
    public void sendHornMessage(String message, boolean userGold) {
        MessageManager.getInstance().sendHornMessage(conversation, message, userGold);
    }

    @Override
    public void sendHornMessage(String message, List<InputAtContent> atList, boolean userGold) {
        if (atList == null || atList.isEmpty()) {
            sendHornMessage(message, userGold);
        } else {
            MessageManager.getInstance().sendHornMessageWithAt(conversation, message, atList, userGold);
        }
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        MessageManager.getInstance().sendEmoji(conversation, emoji);
    }

    @Override
    public void sendVoice(String voicePath, int voiceDuration) {
        MessageSenderManager.getInstance().sendVoice(conversation, voicePath, voiceDuration);
    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {
        MessageSenderManager.getInstance().sendPresetStatement(conversation, presetStatement);
    }

    @Override
    public boolean isSingle() {
        return getType() == 3;
    }

    @Override
    public boolean isBlock() {
        return isSingle() && BlockHelper.isBlock(conversation);
    }

    @Override
    public boolean isMod() {
        return isSingle() && conversation.isModChannel();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseConversation && getClass() == o.getClass()
                && TextUtils.equals(getId(), ((BaseConversation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    /** Orders conversations by their last message (a draft counts), the most recent first. */
    public static void sort(List<IConversation> conversations) {
        if (conversations == null || conversations.size() < 2) {
            return;
        }
        final Map<IConversation, Long> times = new IdentityHashMap<>();
        for (IConversation conversation : conversations) {
            times.put(conversation, getActiveTime(conversation));
        }
        Collections.sort(conversations, new Comparator<IConversation>() {
            @Override
            public int compare(IConversation o1, IConversation o2) {
                long t1 = times.get(o1);
                long t2 = times.get(o2);
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
    }

    private static long getActiveTime(IConversation conversation) {
        IMessage last = conversation == null ? null : conversation.getLastMessage();
        return last == null ? 0 : last.getTime();
    }

    public static IConversation wrap(ChatChannel channel, boolean hasMoreData, boolean hasAtMessage) {
        if (channel == null) {
            return null;
        }
        switch (ConversationType.wrapConversationType(channel)) {
            case 0:
                return channel.channelType == 8 ? new AllianceSystemConversation(channel, hasMoreData)
                        : new CountrySystemConversation(channel, hasMoreData);
            case 1:
                return new CountryConversion(channel, hasMoreData, hasAtMessage);
            case 2:
                return new AllianceConversation(channel, hasMoreData, hasAtMessage);
            case 5:
                return new LocalConversation(channel, hasMoreData, hasAtMessage);
            case 6:
                return new GlobalConversation(channel, hasMoreData, hasAtMessage);
            case 8:
                return new BattleConversion(channel, hasMoreData, hasAtMessage);
            default:
                return new Conversation(channel, hasMoreData, hasAtMessage);
        }
    }
}
