package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import android.text.Spannable;
import android.text.SpannableString;

import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.util.List;

public class ModConversationItem implements IConversationView {
    private List<IConversation> conversations;
    private boolean dividerEnable;

    public ModConversationItem(List<IConversation> conversations) {
        this.conversations = conversations;
    }

    public ModConversationItem(List<IConversation> conversations, boolean dividerEnable) {
        this.conversations = conversations;
        this.dividerEnable = dividerEnable;
    }

    @Override
    public IConversation getConversation() {
        return null;
    }

    @Override
    public Spannable getTitle() {
        return new SpannableString(LanguageManager.getLangByKey("132000"));
    }

    @Override
    public Spannable getContent() {
        return null;
    }

    @Override
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    @Override
    public boolean hasUnhandledRP() {
        return false;
    }

    @Override
    public int getUnreadCount() {
        int count = 0;
        if (conversations != null && !conversations.isEmpty()) {
            for (IConversation conversation : conversations) {
                count += conversation.getUnreadCount();
            }
        }
        return count;
    }

    @Override
    public IMessage getUnreadMessage() {
        return null;
    }

    @Override
    public List<IMessage> getUnhandledRPMessage() {
        return null;
    }

    @Override
    public boolean hasMoreData() {
        return false;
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
    public List<IFriend> getAtList() {
        return null;
    }

    @Override
    public List<IMessageView> getMessages() {
        return null;
    }

    @Override
    public String getTime() {
        return null;
    }

    @Override
    public boolean dividerEnable() {
        return dividerEnable;
    }

    @Override
    public boolean isAlliance() {
        return false;
    }

    @Override
    public boolean isCountry() {
        return false;
    }

    @Override
    public boolean isSystem() {
        return false;
    }

    @Override
    public boolean markAsRead() {
        return false;
    }

    @Override
    public boolean deleteEnable() {
        return false;
    }

    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean isSendEnable() {
        return false;
    }

    @Override
    public void sendMessage(String content) {

    }

    @Override
    public void sendMessage(String content, List<InputAtContent> atList) {

    }

    @Override
    public boolean isHornEnable() {
        return false;
    }

    @Override
    public void sendHornMessage(String content, boolean consume) {

    }

    @Override
    public void sendHornMessage(String content, List<InputAtContent> atList, boolean consume) {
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
    public void sendEmoji(Emoji emoji) {
    }

    @Override
    public void sendPresetStatement(PresetStatement presetStatement) {
    }

    @Override
    public void sendVoice(String file, int length) {
    }

    @Override
    public String getSendHint() {
        return null;
    }

    @Override
    public void saveDraft(String content, List<InputAtContent> atList) {
    }

    @Override
    public void showPlayer() {
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (avatar != null) {
            avatar.setIconResource(R.drawable.mail_list_main_icon_mod);

        }
    }
}
