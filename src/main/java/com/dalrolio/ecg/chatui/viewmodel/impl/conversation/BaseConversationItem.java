/*
 * A conversation row and chat screen content built on one IConversation: it passes the unread
 * state, draft, messages and sending through to the conversation, and makes the title, the last
 * message's text and time and the message rows from it. wrap picks the row for the conversation's
 * type: system, battle, world championship team, random rooms or a plain conversation.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.helper.TipMessageHelper;
import com.dalrolio.ecg.chatui.utils.TimeUtils;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class BaseConversationItem implements IConversationView {
    protected IConversation conversation;
    private final boolean dividerEnable;

    public BaseConversationItem(IConversation conversation) {
        this(conversation, false);
    }

    public BaseConversationItem(IConversation conversation, boolean dividerEnable) {
        this.conversation = conversation;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IConversation getConversation() {
        return conversation;
    }

    /** The other user's name in a private chat, the room's name otherwise, or the kind's name. */
    @Override
    public Spannable getTitle() {
        String title = null;
        if (conversation != null) {
            switch (conversation.getType()) {
                case 1:
                    title = LanguageManager.getLangByKey("105300");
                    break;
                case 2:
                    title = LanguageManager.getLangByKey("115000");
                    break;
                default:
                    IRecipient recipient = conversation.getRecipient();
                    Object value = recipient == null ? null : recipient.getRecipient();
                    title = value instanceof IFriend ? ((IFriend) value).getName() : (value == null ? null : value.toString());
                    break;
            }
        }
        return new SpannableString(title == null ? "" : title);
    }

    @Override
    public Spannable getContent() {
        IMessage last = conversation == null ? null : conversation.getLastMessage();
        return last == null ? null : new SpannableString(last.getContent());
    }

    @Override
    public boolean hasUnread() {
        return conversation != null && conversation.hasUnread();
    }

    @Override
    public boolean hasUnhandledRP() {
        return conversation != null && conversation.hasUnhandledRPMessage();
    }

    @Override
    public int getUnreadCount() {
        return conversation == null ? 0 : conversation.getUnreadCount();
    }

    @Override
    public IMessage getUnreadMessage() {
        return conversation == null ? null : conversation.getUnreadMessage();
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        return conversation == null ? null : conversation.getUnhandledRPMessage();
    }

    @Override
    public boolean hasMoreData() {
        return conversation != null && conversation.hasMoreData();
    }

    @Override
    public boolean hasDraft() {
        return conversation != null && conversation.hasDraft();
    }

    @Override
    public String getDraft() {
        return conversation == null ? null : conversation.getDraft();
    }

    @Override
    public List<InputAtContent> getDraftAtList() {
        return conversation == null ? null : conversation.getDraftAtList();
    }

    @Override
    public List<IFriend> getAtList() {
        return conversation == null ? null : conversation.getAtList();
    }

    /** The message rows, with a time tip above the first and above each after a pause. */
    @Override
    public List<IMessageView> getMessages() {
        List<IMessageView> views = new ArrayList<>();
        if (conversation != null) {
            IMessage previous = null;
            for (Object o : conversation.getMessages()) {
                IMessage message = (IMessage) o;
                IMessageView view = MessageItem.wrap(message);
                view.setShowTimeTip(TipMessageHelper.isShowTimeTip(message, previous));
                previous = message;
                views.add(view);
            }
        }
        return views;
    }

    @Override
    public String getTime() {
        IMessage last = conversation == null ? null : conversation.getLastMessage();
        return last == null || last.getTime() <= 0 ? null : TimeUtils.getTimeToShow(last.getTime() * 1000L);
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public boolean isAlliance() {
        return conversation != null && conversation.getType() == 2;
    }

    @Override
    public boolean isCountry() {
        return conversation != null && conversation.getType() == 1;
    }

    @Override
    public boolean isSystem() {
        return conversation != null && conversation.getType() == 0;
    }

    @Override
    public boolean markAsRead() {
        return conversation != null && conversation.markAsRead();
    }

    @Override
    public boolean deleteEnable() {
        return conversation != null && conversation.deleteEnable();
    }

    @Override
    public boolean delete() {
        return conversation != null && conversation.delete();
    }

    @Override
    public boolean isSendEnable() {
        return conversation != null && conversation.isSendEnable();
    }

    @Override
    public void sendMessage(String content) {
        conversation.sendMessage(content);
    }

    @Override
    public void sendMessage(String content, List<InputAtContent> atList) {
        conversation.sendMessage(content, atList);
    }

    @Override
    public boolean isHornEnable() {
        return conversation != null && conversation.isHornEnable();
    }

    @Override
    public void sendHornMessage(String content, boolean consume) {
        conversation.sendHornMessage(content, consume);
    }

    @Override
    public void sendHornMessage(String content, List<InputAtContent> atList, boolean consume) {
        conversation.sendHornMessage(content, atList, consume);
    }

    @Override
    public boolean isVoiceEnable() {
        return conversation != null && conversation.isVoiceEnable();
    }

    @Override
    public boolean isRedPackageEnable() {
        return conversation != null && conversation.isRedPackageEnable();
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        conversation.sendEmoji(emoji);
    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {
        conversation.sendPresetStatement(presetStatement);
    }

    @Override
    public void sendVoice(String file, int length) {
        conversation.sendVoice(file, length);
    }

    @Override
    public String getSendHint() {
        return conversation == null ? null : conversation.getSendHint();
    }

    @Override
    public void saveDraft(String content, List<InputAtContent> atList) {
        if (conversation != null) {
            conversation.saveDraft(content, atList);
        }
    }

    @Override
    public void showPlayer() {
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null && conversation != null) {
            AvatarHelper.setAvatar(avatar, conversation);
        }
    }

    public static IConversationView wrap(IConversation conversation) {
        return wrap(conversation, false);
    }

    public static IConversationView wrap(IConversation conversation, boolean dividerEnable) {
        if (conversation == null) {
            return null;
        }
        switch (conversation.getType()) {
            case 0:
                return new SystemItem(conversation, dividerEnable);
            case 5:
            case 6:
                return new GroupConversationItem(conversation, dividerEnable);
            case 8:
                return new BattleItem(conversation, dividerEnable);
            case 10:
                return new WorldChpTeamItem(conversation, dividerEnable);
            default:
                return new BaseConversationItem(conversation, dividerEnable);
        }
    }
}
