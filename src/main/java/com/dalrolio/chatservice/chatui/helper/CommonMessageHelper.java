/*
 * Connects chat messages that carry a MessageExtra payload (common, common-system and game-share
 * messages) to the UI and to the socket. Each predicate combines a per-item type check with a
 * global support switch on MsgItem. Every display getter applies those gates before reading the
 * extra, and otherwise falls back to the message's plain msg text or a localized fallback string.
 * sendCommonMessage parses JSON into a CommonMessage and routes it by channel type to a sender.
 * Each sender re-checks the type, adds the game language to the extra JSON and calls
 * sendMessageCommand on the WebSocketManager singleton. All send failures are caught and logged,
 * so callers get no error signal.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.message.CommonMessage;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.MessageUtils;

import org.json.JSONObject;

public class CommonMessageHelper {
    private static final String TAG = "CommonMessageHelper";

    public static boolean isCommonMessage(MsgItem item) {
        return item != null && (item.isCommonMsg() || item.isCommonSysMsg());
    }

    /**
     * True only when common messages are enabled globally and this item is one; a common message
     * received while the feature is off returns false, so callers can take the unsupported path.
     */
    public static boolean isSupportCommonMessage(MsgItem item) {
        return MsgItem.isSupportCommonMsg() && isCommonMessage(item);
    }

    public static boolean isGameShare(MsgItem item) {
        return item != null && item.isGameShareMessage();
    }

    public static boolean isSupportGameMessage(MsgItem item) {
        return MsgItem.isSupportGameShare() && isGameShare(item);
    }

    /**
     * Covers both supported kinds; the bubble getters accept either kind, while the horn check
     * below accepts only common messages.
     */
    private static boolean isSupport(MsgItem item) {
        return isSupportCommonMessage(item) || isSupportGameMessage(item);
    }


    /**
     * Defaults to false for unsupported items, for non-common items such as game shares, and when
     * the extra is missing.
     */
    public static boolean isCommonHorn(MsgItem item) {
        boolean isHorn = false;
        if (isSupportCommonMessage(item)) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                isHorn = extra.isShowHorn();
            }
        }
        return isHorn;
    }

    /**
     * Makes the same choice as getBubbleImage: once the message has been clicked and has a clicked
     * bubble, that bubble counts; otherwise the normal bubble flag decides.
     */
    public static boolean hasBubbleImage(MsgItem item) {
        boolean hasImage = false;
        if (isSupport(item)) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null && extra.hasClicked() && extra.hasClickBubbleImage()) {
                hasImage = true;
            } else if (extra != null) {
                hasImage = extra.hasBubbleImage();
            }
        }
        return hasImage;
    }

    /**
     * Returns null when no bubble applies. The chosen URL template has its {isSelfMessage}
     * placeholder filled with the side the message is drawn on: "res/bubble_{isSelfMessage}.png"
     * becomes "res/bubble_right.png" for the current user's own message and "res/bubble_left.png"
     * for anyone else's.
     */
    public static String getBubbleImage(MsgItem item) {
        String bubbleImage = null;
        if (isSupport(item)) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                if (extra.hasClicked() && extra.hasClickBubbleImage()) {
                    bubbleImage = extra.getClickBubbleImage();
                    bubbleImage = item.isSelfMsg() ? bubbleImage.replace("{isSelfMessage}", "right") : bubbleImage.replace("{isSelfMessage}", "left");
                } else if (extra.hasBubbleImage()) {
                    bubbleImage = extra.getBubbleImage();
                    bubbleImage = item.isSelfMsg() ? bubbleImage.replace("{isSelfMessage}", "right") : bubbleImage.replace("{isSelfMessage}", "left");
                }
            }
        }
        return bubbleImage;
    }

    /**
     * Takes the text after the last slash of the resolved bubble URL, so "res/x/bubble_left.png"
     * gives "bubble_left.png". A URL with no slash gives null, and one ending in a slash gives an
     * empty string.
     */
    public static String getBubbleName(MsgItem item) {
        String imageUrl = getBubbleImage(item);
        String bubbleName = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            int index = imageUrl.lastIndexOf("/");
            if (index >= 0 && index <= imageUrl.length() - 1) {
                bubbleName = imageUrl.substring(index + 1);
            }
        }
        return bubbleName;
    }

    /**
     * Only game shares have a separate title; every other message, and a game share whose extra is
     * missing, uses its raw msg text.
     */
    public static String getMessageTitle(MsgItem item) {
        if (item == null) {
            return "";
        }
        if (isGameShare(item)) {
            if (!MsgItem.isSupportGameShare()) {
                // A game share shown while the feature is off gets a localized fallback text
                // instead of its title.
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getTitle();
            }
        }
        return item.msg;
    }

    /**
     * Works like getMessageTitle, but returns a span, and an unsupported game share yields an
     * empty span rather than the localized fallback text.
     */
    public static Spannable getMessageTitleSpan(MsgItem item, boolean showEmoji) {
        if (item == null) {
            return new SpannableString("");
        }
        if (isGameShare(item)) {
            if (!MsgItem.isSupportGameShare()) {
                return new SpannableString("");
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getTitleSpan(showEmoji);
            }
        }
        return new SpannableString(item.msg);
    }

    /**
     * Common messages are checked before game shares, so an item that is both takes the common
     * branch. Each kind shows the localized fallback text when its switch is off and the extra's
     * content when it is on. The raw msg is used only when the extra is null or the item is
     * neither kind.
     */
    public static String getMessageContent(MsgItem item) {
        if (item == null) {
            return "";
        }
        if (isCommonMessage(item)) {
            if (!MsgItem.isSupportCommonMsg()) {
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getContent();
            }
        } else if (isGameShare(item)) {
            if (!MsgItem.isSupportGameShare()) {
                return LanguageManager.getLangByKey("105110");
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getContent();
            }
        }

        return item.msg;
    }

    /**
     * Branches the same way as getMessageContent, wrapping the fallback text and the raw msg in a
     * SpannableString so that these paths return a span object.
     */
    public static Spannable getMessageSpan(MsgItem item) {
        if (item == null) {
            return new SpannableString("");
        }
        if (isCommonMessage(item)) {
            if (!MsgItem.isSupportCommonMsg()) {
                return new SpannableString(LanguageManager.getLangByKey("105110"));
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getContentSpan();
            }
        } else if (isGameShare(item)) {
            if (!MsgItem.isSupportGameShare()) {
                return new SpannableString(LanguageManager.getLangByKey("105110"));
            }
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                return extra.getContentSpan();
            }
        }
        return new SpannableString(item.msg);
    }


    /**
     * The three expiry getters apply only to game shares with the game-share feature on; anything
     * else reports no expiry, an empty tip or a duration of 0.
     */
    public static boolean isSupportExpire(MsgItem item) {
        boolean isSupport = false;
        if (item != null && isGameShare(item) && MsgItem.isSupportGameShare()) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                isSupport = extra.isSupportExpire();
            }
        }
        return isSupport;
    }

    public static Spannable getExpireTip(MsgItem item) {
        Spannable expireTip = new SpannableString("");
        if (item != null && isGameShare(item) && MsgItem.isSupportGameShare()) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                expireTip = extra.getExpireSpan();
            }
        }
        return expireTip;
    }

    public static int getExpireDuration(MsgItem item) {
        int duration = 0;
        if (item != null && isGameShare(item) && MsgItem.isSupportGameShare()) {
            MessageExtra extra = item.getMessageExtra();
            if (extra != null) {
                duration = extra.getExpireDuration();
            }
        }
        return duration;
    }


    /**
     * 发送通用消息
     *
     * @param json 通用消息
     */
    public static void sendCommonMessage(String json) {
        try {
            // Empty input is turned into an exception so that it reaches the shared logging in the
            // catch block.
            if (TextUtils.isEmpty(json)) {
                throw new IllegalArgumentException("Json is null");
            }
            SDKLog.d(TAG, "sendCommonMessage json:" + json);
            // A null parse result throws in the else branch; channel types other than 100, 0, 1,
            // 2, 3 and 15 match no branch and are dropped without a log entry.
            CommonMessage message = CommonMessage.parse(json);
            if (message != null) {
                // 100 sends to both the country and the alliance channel
                if (message.getChannelType() == 100) {
                    sendCountryMessage(message);
                    // For type 100 the country send runs first; if it throws, for example because
                    // there is no country channel, the alliance send never runs.
                    sendAllianceMessage(message);
                } else if (message.getChannelType() == 0) {
                    sendCountryMessage(message);
                } else if (message.getChannelType() == 1) {
                    sendAllianceMessage(message);
                } else if (message.getChannelType() == 2) {
                    sendUserMessage(message);
                } else if (message.getChannelType() == 3) {
                    sendGroupMessage(message);
                } else if (message.getChannelType() == 15) {
                    sendWorldChampionShipMessage(message);
                }
            } else {
                throw new IllegalArgumentException("Common message parse json failed!");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "sendCommonMessage err:", e);
        }
    }


    /**
     * The type guard repeats the routing in sendCommonMessage, so this method rejects any other
     * channel type; 100 is allowed because the combined route calls it too.
     */
    private static void sendCountryMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 0
                && message.getChannelType() != 100) {
            throw new UnsupportedOperationException("No contain country type!");
        }
        // A missing country channel throws and so stops a type 100 send before its alliance half,
        // whereas a missing alliance channel below is only logged.
        ChatChannel channel = ChannelManager.getInstance().getCountryChannel();
        if (channel == null) {
            throw new IllegalArgumentException("Country channel is null");
        }
        // The extra JSON is built fresh from the message for each send, so the combined route
        // never shares one object between two sends; putOpt leaves out userLang when gameLang is
        // null.
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra.toString());
        // Country and alliance sends identify the room by the channel's channelType and stamp it
        // with the current time from TimeManager.
        WebSocketManager.getInstance().sendMessageCommand("chat.room", channel.channelType, message.getContent(), message.getPost(),
                TimeManager.getInstance().getCurrentTime(), extra);
    }

    private static void sendAllianceMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 1
                && message.getChannelType() != 100) {
            throw new UnsupportedOperationException("No contain alliance type!");
        }
        // When there is no alliance channel, this logs and returns normally, so a type 100 message
        // ends without error after only its country half.
        ChatChannel channel = ChannelManager.getInstance().getAllianceChannel();
        if (channel == null) {
            SDKLog.d(TAG, "Not has alliance channel!");
        } else {
            JSONObject extra = message.getExtra().toJson();
            extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
            SDKLog.d(TAG, "sendCommonMessage extra:" + extra.toString());
            WebSocketManager.getInstance().sendMessageCommand("chat.room", channel.channelType, message.getContent(), message.getPost(),
                    TimeManager.getInstance().getCurrentTime(), extra);
        }
    }

    /**
     * A private message is sent with the chat.user command to the user id taken from channelId. It
     * carries the post value plus a message type that MessageUtils derives from that post value.
     */
    private static void sendUserMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 2) {
            throw new UnsupportedOperationException("No contain user type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("User id is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra.toString());
        String userId = message.getChannelId();
        WebSocketManager.getInstance().sendMessageCommand("chat.user", userId, message.getContent(), message.getPost(),
                MessageUtils.getMessageType(message.getPost()), TimeManager.getInstance().getCurrentTime(), extra);
    }

    /**
     * Public and throws, so a direct caller must handle the exception itself. The group id from
     * channelId is the room, and the type derived from post is sent with null for the two trailing
     * arguments.
     */
    public static void sendGroupMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 3) {
            throw new UnsupportedOperationException("No contain group type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("Group id is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra.toString());
        String groupId = message.getChannelId();
        WebSocketManager.getInstance().sendMessageCommand("chat.room", groupId, message.getContent(),
                MessageUtils.getMessageType(message.getPost()), TimeManager.getInstance().getCurrentTime(), extra,
                null,
                null);
    }

    /**
     * channelId must not be empty, but the room actually addressed is the one returned by
     * WebSocketManager.getGameTeamRoomId(), not the channelId.
     */
    public static void sendWorldChampionShipMessage(CommonMessage message) throws Exception {
        if (message.getChannelType() != 15) {
            throw new UnsupportedOperationException("No contain world champion ship type!");
        }
        if (TextUtils.isEmpty(message.getChannelId())) {
            throw new IllegalArgumentException("WorldChampionShip id is null");
        }
        JSONObject extra = message.getExtra().toJson();
        extra.putOpt("userLang", ConfigManager.getInstance().gameLang);
        SDKLog.d(TAG, "sendCommonMessage extra:" + extra.toString());
        String worldChampionShipRoomId = WebSocketManager.getGameTeamRoomId();
        WebSocketManager.getInstance().sendMessageCommand("chat.room", worldChampionShipRoomId, message.getContent(),
                MessageUtils.getMessageType(message.getPost()), TimeManager.getInstance().getCurrentTime(), extra,
                null,
                null);
    }
}
