/*
 * One chat message, as the chat server sends it and as the chat database keeps it. post tells its
 * kind (the POST_ codes below); createTime is the server's time in seconds, sendLocalTime the
 * sender's, and sequenceId the server's number of the message in its room or conversation, which
 * orders it and tells a copy from a new message. attachmentId carries a kind's own data, such as
 * the JSON of a common message's extra.
 */
package com.dalrolio.chatservice.model;

import android.content.Context;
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
    // Kinds the chat screens tell apart.
    public static final int POST_SYSTEM = 1;
    public static final int POST_BATTLE_REPORT = 2;
    public static final int POST_DETECT_REPORT = 3;
    public static final int POST_ALLIANCE_JOIN = 4;
    public static final int POST_EQUIP_SHARE = 5;
    public static final int POST_ALLIANCE_HELP = 7;
    public static final int POST_CORDINATE_SHARE = 8;
    public static final int POST_ALLIANCE_TASK = 10;
    public static final int POST_LOTTERY = 11;
    public static final int POST_RED_PACKAGE = 14;
    public static final int POST_ALLIANCE_TREASURE = 16;
    public static final int POST_ALLIANCE_SKILL = 17;
    public static final int POST_ALLIANCE_OFFICER = 18;
    public static final int POST_SHOT = 19;
    public static final int POST_NEW_BATTLE_REPORT = 20;
    public static final int POST_STEAL_FAILED = 21;
    public static final int POST_GOLD_COIN_FOUNTAIN = 24;
    public static final int POST_SINGLE_CHAT_COMMON = 25;
    public static final int POST_TIP = 100;
    public static final int POST_NEW_EMOJ = 303;
    public static final int POST_AUDIO = 501;
    /** sendState of the player's own message. */
    public static final int SEND_STATE_SENDING = 0;
    public static final int SEND_STATE_FAILED = 1;
    public static final int SEND_STATE_SUCCESS = 2;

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
    /** Where a message the player sent stands (SEND_STATE_), and why one failed. */
    public int sendState = SEND_STATE_SUCCESS;
    public String sendErrorCode = "";
    public long sendErrorBanTime;
    /** A red package's state: 0 taken or finished, 1 waiting, others as the game reports. */
    public int messageState;
    public boolean isClicked;
    /** A voice message's length in seconds, and what a message links to. */
    public int mediaDuration;
    public String media = "";
    public String actionArgs = "";
    /** The text the row shows, and the coloured pieces of a system message. */
    public String currentText = "";
    public List<ColorFragment> descriptionColorFragmentList;
    /** Translation state the chat rows switch. */
    public boolean hasTranslated;
    public boolean hasTranslatedByForce;
    public boolean isTranslatedByForce;
    public boolean isOriginalLangByForce;
    public boolean isTranslating;

    private MessageExtra messageExtra;

    public MsgItem() {
    }

    /** A message the player writes now, before the server has it (its time the sender's until then). */
    public MsgItem(String uid, boolean isNewMsg, boolean isSelfMsg, int channelType, int post, String msg, int sendLocalTime) {
        this.uid = uid;
        this.isSelfMsg = isSelfMsg;
        this.channelType = channelType;
        this.post = post;
        this.msg = msg;
        this.sendLocalTime = sendLocalTime;
        this.createTime = sendLocalTime;
        this.sendState = isNewMsg ? SEND_STATE_SENDING : SEND_STATE_SUCCESS;
        this.localUuid = java.util.UUID.randomUUID().toString();
    }

    /** The player's voice message, recorded into localPath. */
    public static MsgItem createVoiceItem(int channelType, String uid, String msg, String localPath, String md5, int duration) {
        MsgItem item = new MsgItem(uid, true, true, channelType, POST_AUDIO, msg, TimeManager.getInstance().getCurrentTime());
        item.localFilePath = localPath;
        item.mediaMd5 = md5;
        item.mediaDuration = duration;
        return item;
    }

    public static boolean isSupportCommon() {
        return true;
    }

    public static boolean isSupportGoldCoin() {
        return true;
    }

    public static boolean isSupportSingleChatCommon() {
        return true;
    }

    public static boolean isGoldCoinFountain(int post) {
        return post == POST_GOLD_COIN_FOUNTAIN;
    }

    public static boolean isSingleChatCommon(int post) {
        return post == POST_SINGLE_CHAT_COMMON;
    }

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
        return post == POST_VOICE || post == POST_AUDIO;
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

    public UserInfo getUser() {
        return UserManager.getInstance().getUser(uid);
    }

    public String getName() {
        UserInfo user = getUser();
        return user == null || TextUtils.isEmpty(user.userName) ? (TextUtils.isEmpty(name) ? uid : name) : user.userName;
    }

    public String getHeadPic() {
        UserInfo user = getUser();
        return user == null ? "" : user.headPic;
    }

    public int getGmod() {
        UserInfo user = getUser();
        return user == null ? 0 : user.mGmod;
    }

    /** The sender's country flag. */
    public String getBannerIcon() {
        UserInfo user = getUser();
        return user == null ? null : user.flagCountry;
    }

    /** The player's own message, once sent, takes the player's current name and alliance. */
    public void initUserForSendedMsg() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            name = user.userName;
        }
    }

    public void maskAsClick() {
        isClicked = true;
    }

    public void updateMessageState(int state) {
        messageState = state;
    }

    /** A red package whose end time has passed counts as finished (state 0). */
    public void handleRedPackageFinishState() {
        if (isRedPackageMessage() && messageState != 0 && isExpire()) {
            messageState = 0;
        }
    }

    public boolean hasTranslated() {
        return hasTranslated || isTranslateMsgValid();
    }

    public boolean isTranslateMsgValid() {
        return !TextUtils.isEmpty(translateMsg) && !TextUtils.isEmpty(translatedLang);
    }

    /** The translation shows unless the player asked for the original. */
    public boolean canShowTranslateMsg() {
        return isTranslateMsgValid() && !isOriginalLangByForce && !isOriginalSameAsTargetLang();
    }

    public boolean isOriginalSameAsTargetLang() {
        return !TextUtils.isEmpty(originalLang) && originalLang.equals(translatedLang);
    }

    /** Game messages (system, reports, shares) are not translated. */
    public boolean neednotTranslate() {
        return isSystemMessage() || isTipMsg() || isAudioMessage() || isNewEmojMsg() || isRedPackageMessage();
    }

    public boolean canNotShowTranslateQuickActionMenu() {
        return neednotTranslate() || isOriginalSameAsTargetLang();
    }

    public boolean isVersionInvalid() {
        return false;
    }

    public boolean isSystemMessage() {
        return post == POST_SYSTEM || isCommonSysMsg() || post == POST_TIP;
    }

    public boolean isCommonSys() {
        return isCommonSysMsg();
    }

    public boolean isTipMsg() {
        return post == POST_TIP;
    }

    public boolean isAudioMessage() {
        return post == POST_AUDIO;
    }

    public boolean isNewEmojMsg() {
        return post == POST_NEW_EMOJ;
    }

    /** A new emoji message reads "group|emoji|gif"; its name is the emoji id in brackets. */
    public String parseNewEmojName() {
        String[] args = msg == null ? new String[0] : msg.split("\\|");
        return "[" + (args.length >= 2 ? args[1] : "") + "]";
    }

    public boolean isRedPackageMessage() {
        return post == POST_RED_PACKAGE;
    }

    public boolean isBattleReport() {
        return post == POST_BATTLE_REPORT;
    }

    public boolean isNewBattleReport() {
        return post == POST_NEW_BATTLE_REPORT;
    }

    public boolean isBattleMsg() {
        return channelType == 7 || isBattleReport() || isNewBattleReport();
    }

    public boolean isDetectReport() {
        return post == POST_DETECT_REPORT;
    }

    public boolean isEquipMessage() {
        return post == POST_EQUIP_SHARE;
    }

    public boolean isAllianceJoinMessage() {
        return post == POST_ALLIANCE_JOIN;
    }

    public boolean isAllianceHelpMessage() {
        return post == POST_ALLIANCE_HELP;
    }

    public boolean isCordinateShareMessage() {
        return post == POST_CORDINATE_SHARE;
    }

    public boolean isAllianceTaskMessage() {
        return post == POST_ALLIANCE_TASK;
    }

    public boolean isLotteryMessage() {
        return post == POST_LOTTERY;
    }

    public boolean isAllianceTreasureMessage() {
        return post == POST_ALLIANCE_TREASURE;
    }

    public boolean isAllianceSkillMessage() {
        return post == POST_ALLIANCE_SKILL;
    }

    public boolean isAllianceOfficerMessage() {
        return post == POST_ALLIANCE_OFFICER;
    }

    public boolean isShotMessage() {
        return post == POST_SHOT;
    }

    public boolean isStealFailedMessage() {
        return post == POST_STEAL_FAILED;
    }

    public boolean isGoldCoinFountain() {
        return isGoldCoinFountain(post);
    }

    public boolean isSingleChatCommon() {
        return isSingleChatCommon(post);
    }

    /** A king's message: the sender holds the king's office. */
    public boolean isKingMsg() {
        UserInfo user = getUser();
        return user != null && "king".equals(user.officer);
    }

    public boolean isSVIPMsg() {
        UserInfo user = getUser();
        return user != null && user.svipLevel > 0;
    }

    /** A tip or system message whose text is a dialog key with its arguments ("key|arg|..."). */
    public boolean isNeedParseDialog() {
        return (isTipMsg() || isSystemMessage()) && msg != null && msg.contains("|");
    }

    public String parseExtraDialogMsg() {
        String[] args = msg.split("\\|");
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        return LanguageManager.getLangByKey(args[0], rest);
    }

    /** A shot (screenshot share) message's text: its attachment names what was shot. */
    public String parseShotMsg() {
        return TextUtils.isEmpty(attachmentId) ? msg : attachmentId;
    }

    /** One field of an alliance treasure message's attachment, "color|key|...". */
    public String getAllianceTreasureInfo(int index) {
        String[] args = attachmentId == null ? new String[0] : attachmentId.split("\\|");
        return index < args.length ? args[index] : null;
    }

    /** The chat bubble the sender bought; the chat service keeps none, so every message has 0. */
    public int getCustomChatBgId() {
        return 0;
    }

    public String getCustomChatBgNormalName() {
        int id = getCustomChatBgId();
        return id == 0 ? "" : "chat_bg_" + id;
    }

    public String getCustomChatBgPressedName() {
        int id = getCustomChatBgId();
        return id == 0 ? "" : "chat_bg_" + id + "_pressed";
    }

    /** -1 when the bubble gives no text colour. */
    public int getCustomChatBgTextColor() {
        return -1;
    }

    public boolean isChatBgTextColorValid() {
        return getCustomChatBgTextColor() != -1;
    }

    /** The row template of a message: 0 text, 6 horn, 1 otherwise. */
    public int getMsgItemType(Context context) {
        return post == POST_TEXT ? 0 : (isHornMessage() ? 6 : 1);
    }
}
