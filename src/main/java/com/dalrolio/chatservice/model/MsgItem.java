/*
 * One chat message, as the chat server sends it and as the chat database keeps it. post tells its
 * kind (the POST_ codes below); createTime is the server's time in seconds, sendLocalTime the
 * sender's, and sequenceId the server's number of the message in its room or conversation, which
 * orders it and tells a copy from a new message. attachmentId carries a kind's own data, such as
 * the JSON of a common message's extra.
 */
package com.dalrolio.chatservice.model;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.message.MessageExtra;

import java.util.List;

public class MsgItem {
    public static final int POST_TEXT = 0;
    public static final int POST_HORN = 6;
    public static final int POST_ALLIANCE_ALL = 9;
    public static final int POST_RALLY = 12;
    public static final int POST_NEW_RALLY = 13;
    public static final int POST_VOICE = 15;
    public static final int POST_GAME_SHARE = 22;
    public static final int POST_GAME_SHARE_WAIT = 23;
    public static final int POST_COMMON = 30;
    public static final int POST_COMMON_SYS = 31;
    public static final int POST_LORD_SHOWDOWN = 32;
    public static final int POST_MEMBER_ATTRIBUTE = 106;

    public long sequenceId;
    public String uid = "";
    public String name = "";
    public String msg = "";
    public int post;
    public int channelType = -1;
    public int createTime;
    public int sendLocalTime;
    public String originalLang = "";
    public String translateMsg = "";
    public String translatedLang = "";
    public String attachmentId = "";
    public String mediaUrl = "";
    public String mediaMd5 = "";
    public String localFilePath = "";
    public String localUuid = "";
    public int readStatus;
    public boolean isSelfMsg;
    public List<InputAtContent> inputAtList;
    public ChatChannel chatChannel;

    private MessageExtra messageExtra;

    public static boolean isSupportCommonMsg() {
        return true;
    }

    public static boolean isSupportGameShare() {
        return true;
    }

    public static boolean isSupportLordShowndown() {
        return true;
    }

    public boolean isSelfMsg() {
        return isSelfMsg;
    }

    public String getOriginal() {
        return msg;
    }

    /** Keeps a translation; true when it differs from the one already kept. */
    public boolean setTranslate(String originalLang, String targetLang, String translateMsg) {
        boolean change = !TextUtils.equals(this.translateMsg, translateMsg)
                || !TextUtils.equals(this.translatedLang, targetLang);
        if (!TextUtils.isEmpty(originalLang)) {
            this.originalLang = originalLang;
        }
        this.translatedLang = targetLang;
        this.translateMsg = translateMsg;
        return change;
    }

    /** The extra of a common or game share message, read from attachmentId once. */
    public MessageExtra getMessageExtra() {
        if (messageExtra == null && (isCommonMsg() || isCommonSysMsg() || isGameShareMessage())
                && !TextUtils.isEmpty(attachmentId)) {
            messageExtra = MessageExtra.parse(attachmentId);
        }
        return messageExtra;
    }

    public void invalidMessageExtra() {
        messageExtra = null;
    }

    /** A message whose extra gives an end time is expired once that time has passed. */
    public boolean isExpire() {
        MessageExtra extra = getMessageExtra();
        return extra != null && extra.isSupportExpire() && extra.getExpireDuration() <= 0;
    }

    public boolean isHornMessage() {
        return post == POST_HORN;
    }

    public boolean isVoiceMessage() {
        return post == POST_VOICE;
    }

    public boolean isAllianceAll() {
        return post == POST_ALLIANCE_ALL;
    }

    public boolean isRallyMessage() {
        return post == POST_RALLY;
    }

    public boolean isNewRallyMsg() {
        return post == POST_NEW_RALLY;
    }

    public boolean isGameShareMessage() {
        return post == POST_GAME_SHARE || post == POST_GAME_SHARE_WAIT;
    }

    public boolean isGameShareWaitMessage() {
        return post == POST_GAME_SHARE_WAIT;
    }

    public boolean isCommonMsg() {
        return post == POST_COMMON;
    }

    public boolean isCommonSysMsg() {
        return post == POST_COMMON_SYS;
    }

    public boolean isLordShowdownMessage() {
        return post == POST_LORD_SHOWDOWN;
    }

    public boolean isMemberAttributeMsg() {
        return post == POST_MEMBER_ATTRIBUTE;
    }
}
