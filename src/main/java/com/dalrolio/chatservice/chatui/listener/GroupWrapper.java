/*
 * Fans out group-chat room events to every registered GroupListener. Two entry points feed it:
 * notifyGroupCmd takes a RoomGroupCmd with its command data, and notifyGroupPush takes a push
 * record's numeric type. Both route to the same five private notify methods, and both drop the
 * event when ChatUIManager.enableChatUI() is false. This object's monitor guards the listener
 * list, and callbacks run while that lock is held, so a register or remove call from another
 * thread waits until the current notification finishes.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.RoomGroupCmd;
import com.dalrolio.chatservice.model.RoomInfoCommand;
import com.dalrolio.chatservice.model.RoomPushData;
import com.dalrolio.chatservice.net.IChatListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupWrapper implements IChatListener {

    private static final String TAG = "GroupWrapper";
    private static volatile GroupWrapper sInstance;
    private final List<GroupListener> mListeners;

    private static class Instance {
        public static final GroupWrapper instance = new GroupWrapper();
    }

    public static GroupWrapper getInstance() {
        return GroupWrapper.Instance.instance;
    }

    private GroupWrapper() {
        mListeners = new ArrayList<>();
    }

    /**
     * cmd must not be null, because switching on a null enum throws. Only INVITE and KICK read
     * roomInfoCommand, so it may be null for the other commands. The new name for MODIFYNAME comes
     * from channel.customName. Commands not listed reach no listener.
     */
    public void notifyGroupCmd(RoomGroupCmd cmd, RoomInfoCommand roomInfoCommand
            , ChatChannel channel) {
        if (!ChatUIManager.enableChatUI()) {
            return;
        }

        switch (cmd) {
            case ROOMGROUP_CREATE:
                notifyGroupCreate(channel);
                break;
            case ROOMGROUP_INVITE:
                notifyGroupInvite(channel, roomInfoCommand.members);
                break;
            case ROOMGROUP_MODIFYNAME:
                notifyGroupNameChange(channel, channel.customName);
                break;
            case ROOMGROUP_KICK:
                notifyGroupKick(channel, roomInfoCommand.members);
                break;
            case ROOMGROUP_QUIT:
                notifyGroupQuit(channel);
                break;
        }
    }

    /**
     * Types 101 to 105 map onto the same five events as notifyGroupCmd, but they carry different
     * data. 102 passes a null member list, 103 passes pushData.msg as the members, and 105 takes
     * the name from pushData.msg instead of the channel. Any other type is ignored.
     */
    public void notifyGroupPush(RoomPushData pushData, ChatChannel channel) {
        if (!ChatUIManager.enableChatUI()) {
            return;
        }

        switch (pushData.type) {
            case 101:
                notifyGroupCreate(channel);
                break;
            case 102:
                notifyGroupInvite(channel, null);
                break;
            case 103:
                notifyGroupKick(channel, pushData.msg);
                break;
            case 104:
                notifyGroupQuit(channel);
                break;
            case 105:
                notifyGroupNameChange(channel, pushData.msg);
                break;
        }

    }

    /**
     * Each notify method skips the event when the channel is null or has an empty channelID, so
     * listeners always receive a non-empty id.
     */
    private void notifyGroupCreate(ChatChannel channel) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }

        // Callbacks run under the lock. A listener that registers or removes a listener from
        // inside its callback changes the list on the same thread mid-loop, and the ArrayList
        // iterator then throws ConcurrentModificationException.
        synchronized (this) {
            for (GroupListener listener : mListeners) {
                if (listener != null) {
                    listener.onGroupCreate(channel.channelID
                            , channel.channelType, channel.roomOwner);
                }
            }
        }
    }

    @Override
    public void onReceiveChatCmd(RoomGroupCmd cmd, ChatChannel channel, MsgItem item) {

    }

    private void notifyGroupInvite(ChatChannel channel, String members) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }

        synchronized (this) {
            for (GroupListener listener : mListeners) {
                if (listener != null) {
                    listener.onGroupInvite(channel.channelID, members);
                }
            }
        }
    }

    private void notifyGroupKick(ChatChannel channel, String members) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }

        synchronized (this) {
            for (GroupListener listener : mListeners) {
                if (listener != null) {
                    listener.onGroupKick(channel.channelID, members);
                }
            }
        }
    }

    private void notifyGroupNameChange(ChatChannel channel, String name) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }

        synchronized (this) {
            for (GroupListener listener : mListeners) {
                if (listener != null) {
                    listener.onGroupRename(channel.channelID, name);
                }
            }
        }
    }

    private void notifyGroupQuit(ChatChannel channel) {
        if (channel == null || TextUtils.isEmpty(channel.channelID)) {
            return;
        }

        synchronized (this) {
            for (GroupListener listener : mListeners) {
                if (listener != null) {
                    listener.onGroupQuit(channel.channelID);
                }
            }
        }
    }


    /**
     * Duplicates are not checked, so a listener registered twice receives each event twice.
     */
    public void registerGroupListener(GroupListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            mListeners.add(listener);
        }
    }

    /**
     * Matches by identity rather than equals, and removes every occurrence of the listener.
     */
    public void removeGroupListener(GroupListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            Iterator<GroupListener> iter = mListeners.iterator();
            while (iter.hasNext()) {
                GroupListener temp = iter.next();
                if (temp == listener) {
                    iter.remove();
                }
            }
        }
    }
}
