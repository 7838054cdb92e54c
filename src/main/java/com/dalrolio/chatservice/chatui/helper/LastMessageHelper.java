/*
 * Finds the newest displayable message, either in one channel or across a fixed set of channels.
 * For one channel it merges received messages with those still being sent, drops pending copies
 * that have already arrived, sorts everything by time and takes the last entry.
 * getCustomLastMessage does that for each of its channels, then sorts the per-channel results the
 * same way to pick the overall newest.
 */
package com.dalrolio.chatservice.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LastMessageHelper {
    private static final String TAG = "LastMessageHelper";

    /**
     * Blocked, null or empty channels add nothing; any exception, including one from the channel
     * lookups, gives null instead of propagating.
     */
    public static MsgItem getCustomLastMessage() {
        MsgItem lastMessage = null;
        try {
            List<ChatChannel> messageList = getCustomChannelList();
            List<MsgItem> allMessage = new ArrayList<>(messageList.size());
            for (ChatChannel cc : messageList) {
                MsgItem msgItem = getLastMessage(cc);
                if (msgItem != null) {
                    allMessage.add(msgItem);
                }
            }
            LastMessageHelper.sortMessage(allMessage);
            lastMessage = getLastMessage(allMessage);
        } catch (Exception e) {
            SDKLog.e(TAG, "getCustomLastMessage err:", e);
        }
        return lastMessage;
    }

    private static List<ChatChannel> getCustomChannelList() {
        List<ChatChannel> messageList = new ArrayList<>();
        // Entries are null-checked here and again in getLastMessage, so a missing system channel
        // does not break the scan.
        messageList.add(ChannelManager.getInstance().getCountrySysChannel());
        // The alliance system channel is included only when the current user has an alliance id.
        if (LastMessageHelper.hasAllianceConversation()) {
            messageList.add(ChannelManager.getInstance().getAllianceSysChannel());
        }
        // Every "message" and "mod" channel is added after the system channels; their order does
        // not matter, because the results are sorted later.
        messageList.addAll(ChannelManager.getInstance().getAllMsgChannelById("message"));
        messageList.addAll(ChannelManager.getInstance().getAllMsgChannelById("mod"));
        // load messages of channels that have not been loaded yet
        for (ChatChannel chatChannel : messageList) {
            if (chatChannel != null && !chatChannel.hasInitLoaded()) {
                chatChannel.loadMoreMsg();
            }
        }
        return messageList;
    }

    /**
     * This default form returns null for channels whose partner BlockHelper reports as blocked;
     * pass block as false to read them anyway.
     */
    public static MsgItem getLastMessage(ChatChannel channel) {
        return getLastMessage(channel, true);
    }

    public static MsgItem getLastMessage(ChatChannel channel, boolean block) {
        List<MsgItem> allMessage = new ArrayList<>();
        MsgItem lastMessage = null;
        try {
            if (channel == null || (block && BlockHelper.isBlock(channel))) {
                return null;
            }
            // Pending messages are collected first, so each received message can remove its
            // matching pending copy as it is added.
            List<MsgItem> sendMsgList = getSendMessage(channel);
            if (channel.msgList != null) {
                for (MsgItem item : channel.msgList) {
                    // Entries with empty text never count as a last message.
                    if (item == null || TextUtils.isEmpty(item.msg)) {
                        continue;
                    }
                    // Expired messages are skipped unless the ecg_show_expired_messages switch is
                    // on; a skipped message also leaves its matching pending copy in the list.
                    if (!item.isExpire() || SwitchManager.isEnable("ecg_show_expired_messages")) {
                        allMessage.add(item);
                        removeHasSendMessage(sendMsgList, item);
                    }
                }
            }
            List<MsgItem> sendMessageList = new ArrayList<>(sendMsgList.size());
            for (MsgItem msg : sendMsgList) {
                if (msg == null || TextUtils.isEmpty(msg.msg)) {
                    continue;
                }
                sendMessageList.add(msg);
            }
            // Remaining pending messages go after the received ones; because Collections.sort is
            // stable, a pending message with the same time as a received one stays after it and is
            // picked as the last.
            allMessage.addAll(sendMessageList);
            LastMessageHelper.sortMessage(allMessage);
            lastMessage = getLastMessage(allMessage);
        } catch (Exception e) {
            SDKLog.e(TAG, "getMessages err:" + e);
        }
        return lastMessage;
    }

    /**
     * Expects the list to be sorted oldest first already; returns null for a null or empty list.
     */
    private static <E> E getLastMessage(List<E> allMessage) {
        E lastMessage = null;
        try {
            if (allMessage != null && !allMessage.isEmpty()) {
                int lastIndex = allMessage.size() - 1;
                lastMessage = allMessage.get(lastIndex);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getLastMessage err:", e);
        }
        return lastMessage;
    }

    /**
     * Sorts in ascending order of getTime with nulls first, so the newest message ends up at the
     * last index.
     */
    private static void sortMessage(List<MsgItem> allMessage) {
        if (allMessage == null || allMessage.isEmpty()) {
            return;
        }
        Collections.sort(allMessage, new Comparator<MsgItem>() {
            @Override
            public int compare(MsgItem o1, MsgItem o2) {
                if (o1 == null) {
                    return (o2 == null) ? 0 : -1;
                } else if (o2 == null) {
                    return 1;
                }
                if (getTime(o1) > getTime(o2)) {
                    return 1;
                } else if (getTime(o1) == getTime(o2)) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * createTime is used when it is positive: a pending message with createTime 0 and
     * sendLocalTime 120 sorts at 120, between received messages at 100 and 150.
     */
    private static long getTime(MsgItem message) {
        return message.createTime > 0 ? message.createTime : message.sendLocalTime;
    }

    /**
     * Removes every pending entry that matches the item, not only the first one.
     */
    private static void removeHasSendMessage(List<MsgItem> sendMsgList, MsgItem item) {
        for (Iterator<MsgItem> iterator = sendMsgList.iterator(); iterator.hasNext(); ) {
            MsgItem send = iterator.next();
            if (isEqualMessage(send, item)) {
                iterator.remove();
            }
        }
    }

    private static List<MsgItem> getSendMessage(ChatChannel conversation) {
        List<MsgItem> allMessage = new ArrayList<>();
        try {
            if (conversation.sendingMsgList != null) {
                for (MsgItem item : conversation.sendingMsgList) {
                    if (item == null || TextUtils.isEmpty(item.msg)) {
                        continue;
                    }
                    allMessage.add(item);
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "getSendMessage err:" + e);
        }
        return allMessage;
    }

    private static boolean hasAllianceConversation() {
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        return currentUser != null && !TextUtils.isEmpty(currentUser.allianceId);
    }

    /**
     * Two messages match when both are null, or when they have the same self-message flag, the
     * same sendLocalTime and the same text, with null and empty text treated as equal. createTime
     * is ignored, so a copy whose createTime is set still matches a pending one whose createTime
     * is 0.
     */
    private static boolean isEqualMessage(MsgItem m1, MsgItem m2) {
        boolean isEqual = false;

        // The non-short-circuit | and & give the same result as || and && here because isNull has
        // no side effects; the XOR below is false exactly when both self-message flags agree.
        if (isNull(m1) | isNull(m2)) {
            isEqual = isNull(m1) & isNull(m2);
        } else if (!(m1.isSelfMsg() ^ m2.isSelfMsg())) {
            if (m1.sendLocalTime == m2.sendLocalTime) {
                if (TextUtils.isEmpty(m1.msg)) {
                    isEqual = TextUtils.isEmpty(m2.msg);
                } else {
                    isEqual = m1.msg.equals(m2.msg);
                }
            }
        }
        return isEqual;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }
}
