/*
 * Wraps a MsgItem from the chat service as an IMessage, mapping its fields to display values such
 * as content, time, sender, send state and media details. The static wrap factory picks a subclass
 * from the item's post code and defaults to Message. wrapLastMessage and wrapDraftMessage build
 * the LastMessage and DraftMessage variants. Sorting goes through MessageComparator by time, and
 * equality defers to MessageHelper when two wrappers hold different items.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.data.model.IRecipient;
import com.dalrolio.ecg.chatui.data.model.MessageType;
import com.dalrolio.ecg.chatui.data.model.impl.conversation.Conversation;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;

import java.util.Collections;
import java.util.List;

public abstract class BaseMessage implements IMessage<MsgItem> {
    /**
     * Read-state values; the send-state values below reuse 0 and 1, so a number has meaning only
     * together with its scale.
     */
    public static final int STATE_UNREAD = 0;
    public static final int STATE_READ = 1;

    public static final int STATE_SENDING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_SUCCESS = 2;

    protected MsgItem message;

    public BaseMessage(MsgItem message) {
        this.message = message;
    }

    @Override
    public int getType() {
        return MessageType.wrapMessageType(message);
    }

    @Override
    public String getMessageId() {
        // Own messages are keyed by sendLocalTime and others by createTime, e.g. an incoming item
        // with createTime 1700 gives "1700"; without an item, the wrapper's toString serves as the
        // id.
        return message != null ? (message.isSelfMsg() ? ("" + message.sendLocalTime) : ("" + message.createTime)) : toString();
    }

    @Override
    public MsgItem getMessage() {
        return message;
    }

    @Override
    public String getContent() {
        String content = "";
        if (message != null) {
            // red package message
            if (getType() == 3) {
                // The finish state is updated before the text is read, and a non-empty translation
                // is preferred over the raw msg.
                message.handleRedPackageFinishState();
                content = TextUtils.isEmpty(message.translateMsg) ? message.msg : message.translateMsg;
            } else {
                content = message.msg;
            }
        }
        return content;
    }

    @Override
    public IFriend getSender() {
        return BaseFriend.wrap(UserManager.getInstance().getUser(message.uid));
    }

    @Override
    public IRecipient getRecipient() {
        return null;
    }

    @Override
    public IConversation getReceiver() {
        return new Conversation(message.chatChannel);
    }

    @Override
    public int getState() {
        return message.sendState;
    }

    @Override
    public boolean isReceive() {
        return !message.isSelfMsg();
    }

    @Override
    public String getNationalFlag() {
        return message == null ? null : message.getBannerIcon();
    }

    @Override
    public String getKnightIcon() {
        String icon = null;
        if (message != null) {
            ChatSetting chatSetting = ConfigManager.getInstance().getChatSetting();
            // The setting is looked up with the channel type as a string, and only a value of 1
            // enables the icon, named from the sender's knight level, e.g. level 3 gives
            // knight_lit_3.
            int showKnightIcon = chatSetting.getKnightShowIconMap(Integer.toString(message.channelType));
            if (showKnightIcon == 1) {
                icon = "knight_lit_" + getSender().getKnightLevel();
            }
        }
        return icon;
    }

    @Override
    public long getTime() {
        // createTime is used whenever it is above zero; otherwise sendLocalTime is returned.
        return message.createTime > 0 ? message.createTime : message.sendLocalTime;
    }

    @Override
    public String getErrorCode() {
        return message.sendErrorCode;
    }

    @Override
    public long getErrorTime() {
        return message.sendErrorBanTime;
    }

    @Override
    public boolean isEqualsMessage(IMessage message) {
        return MessageHelper.isEqualMessage(this, message);
    }

    @Override
    public String getLocalPath() {
        return message == null ? null : message.localFilePath;
    }

    @Override
    public String getUrl() {
        return message == null ? null : message.mediaUrl;
    }

    @Override
    public String getMd5() {
        return message == null ? null : message.mediaMd5;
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
        boolean unhandled = false;
        // Only received red-package messages count, and only when messageState is 1 or negative.
        if (message != null
                && !message.isSelfMsg()
                && message.isRedPackageMessage()
                && (message.messageState == 1 || message.messageState < 0)) {
            unhandled = true;
        }
        return unhandled;
    }

    @Override
    public boolean isClick() {
        return message == null ? false : message.isClicked;
    }

    @Override
    public void maskAsClick() {
        if (message != null) {
            message.maskAsClick();
        }
    }

    @Override
    public int getDuration() {
        return message == null ? 0 : message.mediaDuration;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean isTranslateEnable() {
        return TranslateHelper.isTranslateEnable(message);
    }

    @Override
    public boolean isAutoTranslateEnable() {
        return TranslateHelper.isAutoTranslateEnable(message);
    }

    @Override
    public boolean hasTranslated() {
        return TranslateHelper.hasTranslated(message);
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            equal = true;
        } else if (o == null || getClass() != o.getClass()) {
            equal = false;
        } else {
            BaseMessage that = (BaseMessage) o;
            // Wrappers holding the same item are equal without further checks; distinct items are
            // still equal when MessageHelper judges them the same message.
            if (this.message != that.message) {
                equal = false;
                if (MessageHelper.isEqualMessage(this, that)) {
                    equal = true;
                }
            } else {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    public static void sort(List<IMessage> messageList) {
        // Sorts in place by ascending time; null or empty lists are left untouched.
        if (messageList != null && !messageList.isEmpty()) {
            Collections.sort(messageList, new MessageComparator());
        }
    }

    public static IMessage wrap(MsgItem message) {
        IMessage msg = null;
        if (message != null) {
            // Post codes 9, 31, 41 and 43 share BuildUpMessage and 501 maps to VoiceMessage; any
            // other code, and a null item, fall back to Message.
            switch (message.post) {
                case 9:
                case 31:
                case 41:
                case 43: {
                    msg = new BuildUpMessage(message);
                    break;
                }
                case 501: {
                    msg = new VoiceMessage(message);
                    break;
                }
            }
        }
        if (msg == null) {
            msg = new Message(message);
        }
        return msg;
    }

    public static IMessage wrapLastMessage(MsgItem message) {
        return new LastMessage(message);
    }

    public static IMessage wrapDraftMessage(ChatChannel message) {
        return new DraftMessage(message);
    }
}
