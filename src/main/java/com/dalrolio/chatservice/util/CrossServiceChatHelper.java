/*
 * Builds, parses and labels cross-service group channels, whose ids follow
 * "apply_<appId>_<creator>_<allianceId>" with the app id taken from WebSocketManager.
 * getCrossServiceGroupId writes that format, and getAllianceId and getCrossServiceCreator read it
 * back. The name and title methods combine a user's server id and name with localized strings from
 * LanguageManager. A per-user flag in a private SharedPreferences file records whether a group's
 * member attribute was pushed, and getAttribute turns a message's attachment JSON into "label:
 * value" lines. Every group check goes through isSupport, so with the feature switch off no
 * channel counts as a cross-service group.
 */
package com.dalrolio.chatservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跨服聊天辅助类
 */

public class CrossServiceChatHelper {
    private static final String TAG = "CrossServiceChatHelper";
    /**
     * Every cross-service group id starts with this prefix. isCrossServiceGroup(String) checks
     * only this text, and getCrossServiceGroupSuffix appends the app id to it.
     */
    private static final String CROSS_SERVICE_GROUP_SUFFIX = "apply_";
    /**
     * Filled with app id, creator and alliance id in that order. The parsers split on the last
     * underscore, so they read the id back as built only when the alliance id contains no
     * underscore.
     */
    private static final String CROSS_SERVICE_GROUP_ID_SUFFIX = "apply_%s_%s_%s";
    private static final String CROSS_SERVICE_GROUP_FILE = "cross_service_group_file";

    /**
     * 获取是否已推送过群组属性
     * @param channelID 群组Id
     * @return 是否已发送
     */
    public static boolean hasMemberAttribute(String channelID) {
        // Returns false when there is no current user, the id is empty, or reading fails, for
        // instance when hostActivity is null. The key includes the user id, so each account on the
        // device keeps its own flag.
        boolean result = false;
        try {
            String uid = UserManager.getInstance().getCurrentUserId();
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(channelID)) {
                SharedPreferences sharedPreferences = ChatServiceController.hostActivity
                        .getSharedPreferences(CROSS_SERVICE_GROUP_FILE, Context.MODE_PRIVATE);
                String key = geCrossServiceGroupKey(uid, channelID);
                result = sharedPreferences.getBoolean(key, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "hasSendMemberAttribute", e);
        }
        return result;
    }

    /**
     * 设置是否已推送过的群组属性
     * @param channelID 群组Id
     * @param status 是否已发送
     */
    public static void setMemberAttribute(String channelID, boolean status) {
        // Does nothing without a current user or channel id, so a later hasMemberAttribute still
        // reads false for that group.
        try {
            String uid = UserManager.getInstance().getCurrentUserId();
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(channelID)) {
                SharedPreferences sharedPreferences = ChatServiceController.hostActivity
                        .getSharedPreferences(CROSS_SERVICE_GROUP_FILE, Context.MODE_PRIVATE);
                String key = geCrossServiceGroupKey(uid, channelID);
                sharedPreferences.edit().putBoolean(key, status).apply(); // 调用此方法会异步刷新文件
            }
        } catch (Exception e) {
            Log.e(TAG, "setSendMemberAttribute", e);
        }
    }

    /**
     * Joins uid and channel id with an underscore; user "u1" and group "apply_x_y_z" give the key
     * "u1_apply_x_y_z".
     */
    private static String geCrossServiceGroupKey(String uid, String channelID) {
        return uid + "_" + channelID;
    }

    /**
     * 获取跨服聊天群的Id
     * @param allianceId 盟友或联盟Id
     * @param creator 当前创建者Id
     * @return 群组Id
     */
    public static String getCrossServiceGroupId(String allianceId, String creator) {
        // With app id "a1", creator "100" and alliance "200" this yields "apply_a1_100_200". The
        // creator comes before the alliance id, the reverse of the parameter order.
        return String.format(CROSS_SERVICE_GROUP_ID_SUFFIX,
                WebSocketManager.getAppId(), creator, allianceId);
    }

    /**
     * 获取跨服聊天群的群组名称, 目前只用到创建者的名称
     * @param chatChannel 群组
     * @return 群组名称
     */
    public static String getCrossServiceGroupName(ChatChannel chatChannel) {
        // If the creator cannot be resolved, getCreatorName returns an empty string and the result
        // is only the localized text.
        if(chatChannel == null) {
            return "";
        }
        String leaderName = getCreatorName(chatChannel);
        String groupStr = LanguageManager.getLangByKey("173298");
        return leaderName + groupStr;
    }

    /**
     * 获取跨服聊天群的群组名称, 目前只用到创建者的名称
     * @param userInfo 用户信息
     * @return 群组名称
     */
    public static String getCrossServiceGroupName(UserInfo userInfo) {
        // Has no null check of its own, but getCreatorName returns an empty string for a null
        // user, so the result is then only the localized text.
        String leaderName = getCreatorName(userInfo);
        String groupStr = LanguageManager.getLangByKey("173298");
        return leaderName + groupStr;
    }

    /**
     * 获取跨服聊天的群组属性
     * @param userInfo 用户信息
     * @return 群组属性
     */
    public static String getCrossServiceAttributeTitle(UserInfo userInfo) {
        String message = "";
        if(userInfo != null) {
            // A server id of zero or below is shown as "0". The localized template receives the
            // server id first, then the name.
            String serverId = userInfo.serverId > 0 ? userInfo.serverId + "" : "0";
            String userName = UserManager.getInstance().getNameStr(userInfo.uid);
            message = LanguageManager.getLangByKey("173299",
                    serverId, userName);
        }
        return message;
    }

    /**
     * 获取群主名称
     * @param chatChannel 群组
     * @return 群主名称
     */
    public static String getCreatorName(ChatChannel chatChannel) {
        // Returns an empty string when the channel is not a type-11 group, has no resolvable
        // creator, or the creator's UserInfo is not loaded.
        String creatorUid = getCrossServiceCreator(chatChannel);
        if(TextUtils.isEmpty(creatorUid)) {
            return "";
        }

        UserInfo owner = UserManager.getInstance().getUser(creatorUid);
        if(owner == null) {
            return "";
        }
        return getCreatorName(owner);
    }

    /**
     * 获取群主名称
     * @param userInfo 用户信息
     * @return 群主名称
     */
    public static String getCreatorName(UserInfo userInfo) {
        String message = "";
        if(userInfo != null) {
            String serverId = userInfo.serverId > 0 ? userInfo.serverId + "" : "0";
            String userName = UserManager.getInstance().getNameStr(userInfo.uid);
            message = LanguageManager.getLangByKey("173297", serverId, userName);
        }
        return message;
    }

    /**
     * 是否是跨服聊天的群组
     * @param channelType 群组类型
     * @return 是否是跨服聊天的群组
     */
    public static boolean isCrossServiceGroup(int channelType) {
        // Requires both the feature switch and channel type 11. The ChatChannel overload applies
        // the same rule after a null check.
        return isSupport() && channelType == 11;
    }

    /**
     * 是否是跨服聊天的群组
     * @param chatChannel 群组
     * @return 是否是跨服聊天的群组
     */
    public static boolean isCrossServiceGroup(ChatChannel chatChannel) {
        return isSupport() && chatChannel != null && isCrossServiceGroup(chatChannel.channelType);
    }

    /**
     * 是否是跨服聊天的群组
     * @param channelId 群组Id
     * @return 是否是跨服聊天的群组
     */
    public static boolean isCrossServiceGroup(String channelId) {
        // Matches on the "apply_" prefix alone, without comparing the app id that follows it.
        return !TextUtils.isEmpty(channelId) && isSupport() && channelId.startsWith(CROSS_SERVICE_GROUP_SUFFIX);
    }

    /**
     * 获取跨服群的联盟或盟友Id
     *
     * @param chatChannel 跨服聊天的群组
     * @return 联盟或盟友Id
     */
    public static String getAllianceId(ChatChannel chatChannel) {
        // Takes the text after the last underscore, so "apply_a1_100_200" gives "200". An id with
        // no underscore, or one ending in an underscore, gives an empty string.
        String result = "";
        if (chatChannel != null && !TextUtils.isEmpty(chatChannel.channelID)) {
            int index = chatChannel.channelID.lastIndexOf("_");
            if (index != -1 && index < chatChannel.channelID.length() - 1) {
                result = chatChannel.channelID.substring(index + 1);
            }
        }
        return result;
    }

    /**
     * 跨服聊天的群组 获取创建者Id
     *
     * @param chatChannel 跨服聊天的群组
     * @return 创建者Id
     */
    public static String getCrossServiceCreator(ChatChannel chatChannel) {
        // Only type-11 channels are considered. roomOwner wins when it is set; otherwise the
        // creator is parsed from the id. Returns null, not an empty string, in every other case.
        String result = null;
        if (chatChannel != null && chatChannel.channelType == 11) {
            if (!TextUtils.isEmpty(chatChannel.roomOwner)) {
                result = chatChannel.roomOwner;
            } else {
                result = getCrossServiceCreator(chatChannel.channelID);
            }
        }
        return result;
    }

    /**
     * 跨服聊天的群组 获取创建者Id
     *
     * @param channelId 跨服聊天的群组id，格式如下apply_app1_456846_alliance_id
     * @return 创建者Id
     */
    public static String getCrossServiceCreator(String channelId) {
        // Skips the length of "apply_" plus the current app id and one separator, then reads up to
        // the last underscore. With app id "app1" the prefix is 10 long, so reading starts at
        // index 11. For "apply_app1_456846_99" the last underscore is at 17, which gives "456846".
        // Only the prefix length is used, not its text. Returns null when the last underscore
        // leaves no creator characters.
        String result = null;
        if (!TextUtils.isEmpty(channelId)) {
            try {
                // App1_456846_alliance_id
                String groupStr = getCrossServiceGroupSuffix();
                int lastIndex = groupStr.length() + 1;
                // 寻找最后的联盟或盟友id的分隔符位置
                int index = channelId.lastIndexOf("_");
                if (index >= lastIndex + 1) {
                    result = channelId.substring(lastIndex, index);
                }
            } catch (Exception e) {
                Log.e(TAG, "getCrossServiceCreator", e);
            }
        }
        return result;
    }

    /**
     * 获取跨服聊天的群组Id前缀
     *
     * @return 群组Id前缀
     */
    private static String getCrossServiceGroupSuffix() {
        String appId = WebSocketManager.getAppId();
        return CROSS_SERVICE_GROUP_SUFFIX + appId;
    }

    /**
     * 获取推荐自己属性的内容
     *
     * @param msgItem 消息体
     * @return 自定义属性
     */
    public static StringBuffer getMemberAttribute(MsgItem msgItem) {
        // A limit of -1 includes every entry.
        return getMemberAttribute(msgItem, -1);
    }

    /**
     * 获取推荐自己属性的内容
     *
     * @param msgItem 消息体
     * @param limit   行数
     * @return 自定义属性
     */
    public static StringBuffer getMemberAttribute(MsgItem msgItem, int limit) {
        // A null message yields an empty buffer rather than null.
        return msgItem == null ? new StringBuffer() : getAttribute(msgItem.attachmentId, limit);
    }

    /**
     * Parses attachmentId as JSON and reads "data", which may be a JSON array or a string holding
     * one. A positive limit caps the entry count; any other value keeps all entries. Each object
     * entry becomes its localized "dialog" key, then ": " and its "value", with newlines between
     * entries; with two entries and limit 1 only the first line appears. Parse failures, including
     * a missing attachmentId, are logged, and whatever text was built so far is returned.
     */
    private static StringBuffer getAttribute(String attachmentId, int limit) {
        StringBuffer attribute = new StringBuffer();
        try {
            JSONObject attachmentIdJson = new JSONObject(attachmentId);
            if (attachmentIdJson.has("data")) {
                JSONArray dataArr = attachmentIdJson.optJSONArray("data");
                if (dataArr == null) {
                    dataArr = new JSONArray(attachmentIdJson.getString("data"));
                }
                int index = 0;
                int length = 0;
                if(limit > 0) {
                    length = Math.min(limit, dataArr.length());
                } else {
                    length = dataArr.length();
                }
                JSONObject data;
                while (index < length) {
                    data = dataArr.optJSONObject(index);
                    if (data != null) {
                        String dialog = data.optString("dialog");
                        String value = data.optString("value");
                        if (dialog != null && value != null) {
                            attribute.append(LanguageManager.getLangByKey(dialog));
                            attribute.append(": ").append(value);
                            if(index != (length - 1)) {
                                attribute.append("\n");
                            }
                        }
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAttribute", e);
        }
        return attribute;
    }

    /**
     * 是否支持跨服聊天
     * @return 是否支持跨服聊天
     */
    public static boolean isSupport() {
        // Queried on every call rather than cached here.
        return SwitchManager.isEnable("cross_service_join_alliance_chat");
    }
}
