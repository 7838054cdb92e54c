/*
 * Assembles the routing data for an outgoing chat message: the room id, message type, extra JSON
 * payload, an optional secondary room id and a group name, all chosen from the numeric channel
 * type and post code. Room ids come from WebSocketManager, or from the channel's own id, and the
 * extra payload draws on ChatServiceController and ConfigManager state. The private capability
 * checks decide which optional fields the extra JSON gets. getAtList reads the mentions back from
 * a received message's extra.
 */
package com.dalrolio.chatservice.util;

import com.alibaba.fastjson.JSON;
import com.dalrolio.chatservice.chat.knight.KnightTeamHelper;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.net.WebSocketManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageUtils {
    /**
     * A null channel yields "". Types 3 and 11 use channelID as the room id, and type 14 passes it
     * to KnightTeamHelper. Every other type falls through to the int overload.
     */
    public static String getMessageRoomId(ChatChannel channel) {
        if (channel == null) return "";
        if (channel.channelType == 3 || channel.channelType == 11) {
            return channel.channelID;
        } else if (channel.channelType == 14) {
            return KnightTeamHelper.getKnightTeamRoomId(channel.channelID);
        } else {
            return getMessageRoomId(channel.channelType);
        }
    }

    /**
     * Types not listed here, such as 2, leave roomID as "".
     */
    public static String getMessageRoomId(int channelType) {
        String roomID = "";
        if (channelType == 0 || channelType == 10) {
            roomID = WebSocketManager.getCountryRoomId();
        } else if (channelType == 1 || channelType == 8) {
            roomID = WebSocketManager.getAllianceRoomId();
        } else if (channelType == 7) {
            roomID = WebSocketManager.getBattleFieldRoomId();
        } else if (channelType == 12) {
            roomID = WebSocketManager.globalRandomRoomId;
        } else if (channelType == 13) {
            roomID = WebSocketManager.localRandomRoomId;
        } else if (channelType == 15) {
            roomID = WebSocketManager.getGameTeamRoomId();
        }
        return roomID;
    }

    /**
     * Post 15 maps to 2, posts 0 and 6 map to 0, and any other post (for example 22) keeps the
     * default of 1.
     */
    public static int getMessageType(int post) {
        int type = 1;  //默认普通文本
        switch (post) {
            case 15:
                type = 2;
                break;
            case 0:
            case 6:
                type = 0;
                break;
            default:
                break;
        }
        return type;
    }


    /**
     * If anything throws, for example media that is not valid JSON when post is 22, the exception
     * is only logged. The object is returned holding whatever fields were added before the
     * failure.
     */
    public static JSONObject getMessageExtra(int channelType, int post, String media, String atUids, String[] receiveUserArray) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("post", post);

            if(StringUtils.isNotEmpty(media)) {
                if(22 == post){
                    JSONObject shareObj = new JSONObject(media);
                    extra.put("shareExtra",shareObj);
                }else {
                    extra.put("media", media);
                }
            }

            // Even on a supporting channel, at-uids are dropped when post is 15.
            if (isSupportAtMessage(channelType, post) && StringUtils.isNotEmpty(atUids)) {
                extra.put("atUids", atUids);
            }

            if (isSupportLimit(channelType)) {
                extra.put("limit", 1);
            }

            if(ChatServiceController.newLastUpdateTime > 0) {
                // The 1000L literal forces long arithmetic, so a stored value of 5 becomes 5000.
                long lastUpdateTime = ChatServiceController.newLastUpdateTime * 1000L;
                extra.put("lastUpdateTime", lastUpdateTime);
            }

            //黑骑士聊天接收人
            if (14 == channelType && receiveUserArray != null) {
                JSONArray array = new JSONArray();
                for(String uid : receiveUserArray){
                    array.put(uid);
                }
                extra.put("receiveUserArray", array);
            }
            extra.put("userLang", ConfigManager.getInstance().gameLang);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return extra;
    }

    /**
     * All four conditions must hold; the result is the room prefix, then "country_", then the
     * enemy server id. Otherwise it returns "".
     */
    public static String getMessageExtraRoomId(int channelType) {
        if (channelType == 7 && ChatServiceController.kingdomBattleEnemyServerId != -1
                && !ChatServiceController.canEnterDragonObserverRoom()
                && ChatServiceController.getInstance().isInKingdomBattleField()) {
            return WebSocketManager.getRoomIdPrefix() + "country_" + ChatServiceController.kingdomBattleEnemyServerId;
        }
        return "";
    }

    public static String getMessageGroup(int channelType) {
        // Only channel type 7 has a group; every other type gets "".
        if (channelType == 7) {
            return WebSocketManager.getBattleFieldGroup();
        }
        return "";
    }

    private static boolean isSupportLimit(int channelType) {
        // The server-side limit flag needs ECGUtils.formatMessageEnable() and also channel type 0
        // or 7.
        return ECGUtils.formatMessageEnable() && (channelType == 0 || channelType == 7);
    }

    private static boolean isSupportAtMessage(int channelType, int post) {
        return isSupportAtMessage(channelType) && post != 15;
    }

    /**
     * This public overload checks only the channel type, unlike the private one, which also
     * rejects post 15.
     */
    public static boolean isSupportAtMessage(int channelType) {
        return channelType == 0
                || 1 == channelType
                || 3 == channelType
                || ChannelUtils.isRandomChat(channelType)
                || 11 == channelType;
    }

    /**
     * The players a message mentions: the atUids list its sender put in the extra (JSON text, as a
     * received message keeps it). Null when the extra names none or is no JSON object.
     */
    public static List<InputAtContent> getAtList(String extra) {
        try {
            String atUids = new JSONObject(extra).optString("atUids");
            return StringUtils.isEmpty(atUids) ? null : JSON.parseArray(atUids, InputAtContent.class);
        } catch (Exception e) {
            return null;
        }
    }
}
