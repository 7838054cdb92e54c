/*
 * Presents a channel's unsent draft as an IMessage so it can stand where a message is expected.
 * Only content, sender, receiver and time carry data. The content is a localized label, a space
 * and the draft text, the sender is always the current user, and the receiver is a Conversation
 * over the same channel. Every other accessor returns a fixed neutral value such as null, zero or
 * false, so a draft has no id, state, media or translation and never matches another message.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

public class DraftMessage implements IMessage<ChatChannel> {
    protected ChatChannel message;

    public DraftMessage(ChatChannel message) {
        this.message = message;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public ChatChannel getMessage() {
        return message;
    }

    @Override
    public String getContent() {
        String draftMsg = null;
        // No channel or an empty draft gives null content rather than a bare label.
        if (message != null && !TextUtils.isEmpty(message.draft)) {
            draftMsg = LanguageManager.getLangByKey("132205") + " " + message.draft;
        }
        return draftMsg;
    }

    @Override
    public IFriend getSender() {
        // The sender is the current user whatever the channel, since a draft belongs to whoever is
        // typing it.
        return BaseFriend.wrap(UserManager.getInstance().getCurrentUser());
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public IConversation getReceiver() {
        return new Conversation(message);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public boolean isReceive() {
        return false;
    }

    @Override
    public String getNationalFlag() {
        return null;
    }

    @Override
    public String getKnightIcon() {
        return null;
    }

    @Override
    public long getTime() {
        // draftTime is divided by 1000 with integer division before being returned, e.g. 123456
        // becomes 123.
        return message.draftTime/1000;
    }

    @Override
    public String getErrorCode() {
        return null;
    }

    @Override
    public long getErrorTime() {
        return 0;
    }

    @Override
    public boolean isEqualsMessage(IMessage message) {
        // Always false, so a draft never matches any message, not even itself.
        return false;
    }

    @Override
    public String getLocalPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public boolean isExpire() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isUnhandled() {
        return false;
    }

    @Override
    public void maskAsClick() {
    }

    @Override
    public boolean isClick() {
        return false;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isTranslateEnable() {
        return false;
    }

    @Override
    public boolean isAutoTranslateEnable() {
        return false;
    }

    @Override
    public boolean hasTranslated() {
        return false;
    }
}
