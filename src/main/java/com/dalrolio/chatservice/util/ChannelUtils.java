/*
 * Selects and orders the chat channels held by ChannelManager for the message list screens. The
 * three list methods fetch the channels for an id, drop nulls and split them by isStrangerChannel;
 * the unread variant then filters the full split once more. getRecentContactListData takes type-2
 * channels from the "message" list and orders them through sortChannel, whose comparator ranks
 * each channel by getLastMessageTime and getMaxTime. It then turns the newest ones into a JSON
 * array of user records. Every method reads shared singleton state from ChannelManager and
 * UserManager and keeps none of its own.
 */
package com.dalrolio.chatservice.util;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelUtils {
    private static final String TAG = "ChannelUtils";

    public static boolean isRandomChat(int channelType) {
        return channelType == 12 || channelType == 13;
    }

    /**
     * Always returns a new list, so callers can add or remove entries without changing
     * ChannelManager's list. isStrangerChannel counts a channel with an empty id as a stranger, so
     * such channels appear only when isStranger is true. Channels whose type is not 2 are never
     * strangers, so they appear only when isStranger is false.
     */
    public static List<ChatChannel> getAllMsgChannels(String channelId, boolean isStranger) {
        List<ChatChannel> list = ChannelManager.getInstance().getAllMsgChannelById(channelId);
        List<ChatChannel> result;
        if (list == null || list.isEmpty()) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(list.size());
            for (ChatChannel chatChannel : list) {
                if (chatChannel == null) {
                    continue;
                }
                if (isStranger) {
                    if (isStrangerChannel(chatChannel)) {
                        result.add(chatChannel);
                    }
                } else {
                    if (!isStrangerChannel(chatChannel)) {
                        result.add(chatChannel);
                    }
                }
            }

            // Logged only when the source list had entries, so a logged size of 0 means every
            // channel was filtered out.
            LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.debug", "channelId:" + channelId + ", size:" + result.size());
        }
        return result;
    }

    /**
     * Narrows the stranger or non-stranger split from getAllMsgChannels to channels whose isUnread
     * is true. That call never returns null, so only an empty list takes the first branch. A
     * non-empty call logs twice, once in each method.
     */
    public static List<ChatChannel> getAllUnreadMsgChannels(String channelId, boolean isStranger) {
        List<ChatChannel> list = getAllMsgChannels(channelId, isStranger);
        List<ChatChannel> result;
        if (list == null || list.isEmpty()) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(list.size());
            for (ChatChannel chatChannel : list) {
                if (chatChannel == null) {
                    continue;
                }
                if (chatChannel.isUnread()) {
                    result.add(chatChannel);
                }
            }

            LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.debug", "channelId:" + channelId + ", size:" + result.size());
        }
        return result;
    }

    /**
     * Same split as getAllMsgChannels, but the source is getLoadedChannelListById instead of
     * getAllMsgChannelById.
     */
    public static List<ChatChannel> getLoadedMsgChannels(String channelId, boolean isStranger) {
        List<ChatChannel> list = ChannelManager.getInstance().getLoadedChannelListById(channelId);
        List<ChatChannel> result;
        if (list == null || list.isEmpty()) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(list.size());
            for (ChatChannel chatChannel : list) {
                if (chatChannel == null) {
                    continue;
                }
                if (isStranger) {
                    if(isStrangerChannel(chatChannel)) {
                        result.add(chatChannel);
                    }
                } else {
                    if (!isStrangerChannel(chatChannel)) {
                        result.add(chatChannel);
                    }
                }
            }
            LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.debug", "channelId:" + channelId + ", size:" + result.size());
        }
        return result;
    }

    /**
     * Null or id-less channels count as strangers, and any type other than 2 never does. A type-2
     * channel is a stranger only when the uid from getActualUidFromChannelId is neither a friend
     * nor a key in allianceMemberInfoMap. A null allianceMemberInfoMap makes every non-friend a
     * stranger.
     */
    public static boolean isStrangerChannel(ChatChannel chatChannel) {
        if (chatChannel == null || TextUtils.isEmpty(chatChannel.channelID)) {
            return true;
        }
        if (chatChannel.channelType != 2) {
            return false;
        }
        String actualUid = ChannelManager.getInstance().getActualUidFromChannelId(chatChannel.channelID);
        if (UserManager.getInstance().containFriendMemberInMap(actualUid)) {
            // 好友
            return false;
        } else {
            // 盟友
            return !(UserManager.getInstance().allianceMemberInfoMap != null && UserManager.getInstance().allianceMemberInfoMap.containsKey(actualUid));
        }
    }

    /**
     * Returns a JSON array string of at most count user records. The result is an empty string
     * when count is zero or negative, or when an exception escapes, because memberInfo is assigned
     * only after the loop finishes. Channels without an id, uid or known UserInfo are skipped, so
     * the array can be shorter than count: with count 3, if one of the three newest channels
     * belongs to an unknown user, the array has two entries.
     */
    public static String getRecentContactListData(int count) {
        String memberInfo = "";
        try {
            if (count <= 0) {
                return memberInfo;
            }
            // 获取最近聊天列表
            List<ChatChannel> chicChannels = getRecentChannelBySort(count);
            JSONArray memberInfoArray = new JSONArray();
            for (ChatChannel channel : chicChannels) {
                if(channel != null && !TextUtils.isEmpty(channel.channelID)) {
                    String uid = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
                    if(!TextUtils.isEmpty(uid)) {
                        JSONObject jsonObject = getUserJson(uid);
                        if(jsonObject != null) {
                            memberInfoArray.put(jsonObject);
                        }
                    }
                }
            }
            memberInfo = memberInfoArray.toString();
        } catch (Exception e) {
            SDKLog.e(TAG, "getRecentContactListData err:", e);
        }
        return memberInfo;
    }

    /**
     * Keeps only type-2 channels from the "message" list, sorts them newest first and cuts the
     * list to size. The returned sublist is a view backed by result, which nothing else holds.
     */
    private static List<ChatChannel> getRecentChannelBySort(int size) {
        List<ChatChannel> list = ChannelManager.getInstance().getAllMsgChannelById("message");
        List<ChatChannel> result = new ArrayList<>();
        if(list != null && !list.isEmpty()) {
            for(ChatChannel chatChannel : list) {
                if(chatChannel != null) {
                    if(2 == chatChannel.channelType) {
                        result.add(chatChannel);
                    }
                }
            }
        }
        sortChannel(result);
        if(result.size() > size) {
            return result.subList(0, size);
        }
        return result;
    }

    /**
     * Builds one record with userId, userName, headPicUrl and allianceShortName, writing an empty
     * string when asn is empty. Returns null when the user is unknown or a put throws, and the
     * caller drops null records.
     */
    private static JSONObject getUserJson(String uid) {
        JSONObject memberJson = null;
        try {
            UserInfo userInfo = UserManager.getInstance().getUser(uid);
            if(userInfo != null) {
                memberJson = new JSONObject();
                memberJson.put("userId", uid);
                memberJson.put("userName", UserManager.getInstance().getNameStr(uid));
                memberJson.put("headPicUrl", userInfo.getHeadUrl());
                if(TextUtils.isEmpty(userInfo.asn)) {
                    memberJson.put("allianceShortName", "");
                } else {
                    memberJson.put("allianceShortName", userInfo.asn);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getUserJson err:", e);
        }
        return memberJson;
    }

    /**
     * Sorts the caller's list in place, newest last-message time first, with null entries moved to
     * the end. For the pair (2000, 5000) the comparator returns 1, so the 5000 channel comes
     * first. Equal times keep their relative order because Collections.sort is stable.
     */
    public static void sortChannel(List<ChatChannel> chatChannelList) {
        if(chatChannelList == null || chatChannelList.isEmpty()) {
            return;
        }

        Collections.sort(chatChannelList, new Comparator<ChatChannel>() {
            @Override
            public int compare(ChatChannel lhs, ChatChannel rhs) {
                if (lhs == null) {
                    return rhs == null ? 0 : 1;
                }
                if (rhs == null) {
                    return -1;
                }

                long dataLhs = getLastMessageTime(lhs);
                long dataRhs = getLastMessageTime(rhs);
                if (dataLhs > dataRhs) {
                    return -1;
                } else if (dataLhs == dataRhs) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * A non-empty draft overrides everything: its draftTime is returned even if newer messages
     * exist. Otherwise the larger of the newest pending and the newest received message time is
     * used. A result of -1 means the channel has neither, which sorts it after any channel with a
     * real time.
     */
    private static long getLastMessageTime(ChatChannel chatChannel) {
        long beforeTime = -1L;
        long laterTime = -1L;
        if(chatChannel == null) {
            return -1;
        }
        if (!TextUtils.isEmpty(chatChannel.draft)) {
            return chatChannel.draftTime;
        } else {
            if (chatChannel.sendingMsgList != null && !chatChannel.sendingMsgList.isEmpty()) {
                beforeTime = getMaxTime(chatChannel.sendingMsgList);
            }
            if (chatChannel.msgList != null && !chatChannel.msgList.isEmpty()) {
                laterTime = getMaxTime(chatChannel.msgList);
            }
            return laterTime > beforeTime ? laterTime : beforeTime;
        }
    }

    /**
     * For each message, takes createTime when it is positive and falls back to sendLocalTime
     * otherwise, multiplying by 1000 before comparing; a createTime of 7 yields 7000. Null
     * messages are skipped, and a null or empty list gives -1.
     */
    private static long getMaxTime(List<MsgItem> msgList) {
        long max = -1;
        if (msgList == null || msgList.isEmpty()) {
            return max;
        }
        long time;
        for (MsgItem msgItem : msgList) {
            if (msgItem == null) {
                continue;
            }
            if (msgItem.createTime > 0) {
                time = msgItem.createTime;
                if (time * 1000 > max) {
                    max = (long) (time * 1000);
                }
            } else {
                time = msgItem.sendLocalTime;
                if (time * 1000 > max) {
                    max = (long) (time * 1000);
                }
            }
        }
        return max;
    }
}
