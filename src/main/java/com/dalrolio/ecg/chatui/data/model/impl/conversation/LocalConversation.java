/*
 * Presents the chat channel of the player's local random room as a conversation, handing almost
 * all behaviour to BaseConversation. The room id comes from WebSocketManager through
 * getConversationId and is cached in a static field, so every instance shares it. Every override
 * except getId first calls refreshConversation, which replaces the inherited conversation field
 * with the channel ChannelManager holds under type 13 and that id. The base-class logic then works
 * on the newest channel object when one is registered; otherwise the constructor's channel, or the
 * last one found, stays in use.
 */
package com.dalrolio.ecg.chatui.data.model.impl.conversation;

import android.text.TextUtils;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.BaseRecipient;

import java.util.List;

public class LocalConversation extends BaseConversation {
    /**
     * Last room id seen while WebSocketManager reported the local group; it is static, so all
     * instances share it, and it is null until the first such read.
     */
    private static String sConversationId;

    public LocalConversation(ChatChannel conversation) {
        this(conversation, true);
    }

    public LocalConversation(ChatChannel conversation, boolean hasMoreData) {
        this(conversation, hasMoreData, false);
    }


    public LocalConversation(ChatChannel conversation, boolean hasMoreData, boolean hasAtMessage) {
        super(conversation, hasMoreData, hasAtMessage);
    }

    @Override
    public int getType() {
        refreshConversation();
        return 5;
    }

    @Override
    public String getId() {
        // A fixed id that does not depend on the room id, so every instance reports the same id
        // whatever room it points at.
        return "local_conversation_id";
    }

    @Override
    public ChatChannel getConversation() {
        refreshConversation();
        return super.getConversation();
    }

    @Override
    public IRecipient getRecipient() {
        refreshConversation();
        String lang = ConfigManager.getInstance().gameLang;
        // The recipient name is a localized string looked up by key in the language resolved from
        // the configured game language.
        return new BaseRecipient.Recipient(LanguageManager.getLangByKey("132280", LanguageManager.getOriginalLangByKey(lang)));
    }

    @Override
    public boolean hasUnread() {
        refreshConversation();
        return super.hasUnread();
    }

    @Override
    public int getUnreadCount() {
        refreshConversation();
        return super.getUnreadCount();
    }

    @Override
    public boolean hasMoreData() {
        refreshConversation();
        return super.hasMoreData();
    }

    @Override
    public boolean hasDraft() {
        refreshConversation();
        return super.hasDraft();
    }

    @Override
    public String getDraft() {
        refreshConversation();
        return super.getDraft();
    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        refreshConversation();
        return super.getDraftAtList();
    }

    @Override
    public void saveDraft(String draft, List<InputAtContent> atList) {
        refreshConversation();
        super.saveDraft(draft, atList);
    }

    @Override
    public List<IFriend> getAtList() {
        refreshConversation();
        return super.getAtList();
    }

    @Override
    public IMessage getLastMessage() {
        refreshConversation();
        return super.getLastMessage();
    }

    @Override
    public IMessage getUnreadMessage() {
        refreshConversation();
        return super.getUnreadMessage();
    }

    @Override
    public List<IMessage> getMessages() {
        refreshConversation();
        return super.getMessages();
    }

    @Override
    public boolean markAsRead() {
        refreshConversation();
        return super.markAsRead();
    }

    @Override
    public boolean delete() {
        refreshConversation();
        return super.delete();
    }

    @Override
    public boolean isSendEnable() {
        refreshConversation();
        return super.isSendEnable();
    }

    @Override
    public boolean isSingle() {
        // Returns false for every channel; the refresh runs here only for its effect on the
        // conversation field.
        refreshConversation();
        return false;
    }

    @Override
    public String getSendHint() {
        refreshConversation();
        return super.getSendHint();
    }

    @Override
    public void sendMessage(String message) {
        refreshConversation();
        super.sendMessage(message);
    }

    @Override
    public void sendMessage(String message, List<InputAtContent> contents) {
        refreshConversation();
        super.sendMessage(message, contents);
    }

    @Override
    public void sendHornMessage(String message, boolean userGold) {
        refreshConversation();
        super.sendHornMessage(message, userGold);
    }

    @Override
    public void sendHornMessage(String message, List<InputAtContent> contents, boolean userGold) {
        refreshConversation();
        super.sendHornMessage(message, contents, userGold);
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        refreshConversation();
        super.sendEmoji(emoji);
    }

    /**
     * Looks the channel up under type 13 and the current room id. A null result leaves the
     * existing conversation untouched rather than clearing it. This happens, for example, before
     * the room id is known or before the channel is registered.
     */
    private void refreshConversation() {
        ChatChannel channel = ChannelManager.getInstance().getChannel(13, getConversationId());
        if (channel != null) {
            conversation = channel;
        }
    }

    public static boolean hasConversation() {
        // Stays true once a room id has been cached, even after the group is no longer local,
        // because getConversationId returns the cached value.
        return !TextUtils.isEmpty(getConversationId());
    }

    public static String getConversationId() {
        // The cache is updated only when the group is exactly "local" and the room id is
        // non-empty; otherwise the previously cached id, possibly null, is returned. Example:
        // group local with room r1 gives r1, and after the group changes r1 is still returned.
        if ("local".equals(WebSocketManager.localRandomGroup) && !TextUtils.isEmpty(WebSocketManager.localRandomRoomId)) {
            sConversationId = WebSocketManager.localRandomRoomId;
        }
        return sConversationId;
    }
}
