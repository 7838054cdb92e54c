/*
 * One conversation: a country, alliance, group or cross-service room, or a private chat with a
 * user (channelType 2, channelID the other user's uid). msgList holds its messages oldest first,
 * ordered by server time and then by sequence number; a message whose sequence number is already
 * there is a copy and is not added again. sendingMsgList holds the player's own messages that the
 * server has not echoed yet. Older messages come from the chat database through loadMoreMsg. A
 * knight team (channelType 14) keeps its two teams in a KnightTeamChannelHelper.
 */
package com.dalrolio.chatservice.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalrolio.chatservice.chat.knight.KnightTeamChannelHelper;
import com.dalrolio.chatservice.model.db.ChatTable;
import com.dalrolio.chatservice.model.db.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatChannel {
    public static final int LOAD_COUNT = 20;

    public int channelType;
    public String channelID;
    public String customName;
    public String roomOwner;
    public String draft;
    public long draftTime;
    public boolean isMember = true;
    public int unreadCount;
    public final List<MsgItem> msgList = new CopyOnWriteArrayList<>();
    public final List<MsgItem> sendingMsgList = new CopyOnWriteArrayList<>();

    private volatile boolean initLoaded;
    private KnightTeamChannelHelper knightTeamHelper;

    public ChatChannel(int channelType, String channelID) {
        this.channelType = channelType;
        this.channelID = channelID;
    }

    public ChatTable getChatTable() {
        return ChatTable.createChatTable(channelID, channelType);
    }

    public boolean isCountryChannel() {
        return channelType == 0;
    }

    public boolean isAllianceChannel() {
        return channelType == 1;
    }

    public boolean isUnread() {
        return unreadCount > 0;
    }

    public boolean hasInitLoaded() {
        return initLoaded;
    }

    /**
     * Adds a message in its place; false when the channel already holds it. The player's own
     * message replaces its pending copy in sendingMsgList and in the database.
     */
    public synchronized boolean addMsg(MsgItem item) {
        if (item == null) {
            return false;
        }
        if (item.sequenceId > 0) {
            for (MsgItem old : msgList) {
                if (old.sequenceId == item.sequenceId) {
                    return false;
                }
            }
        }
        item.chatChannel = this;
        item.channelType = channelType;
        if (item.isSelfMsg) {
            for (MsgItem sending : sendingMsgList) {
                if (sending.sendLocalTime == item.sendLocalTime && sending.msg.equals(item.msg)) {
                    sendingMsgList.remove(sending);
                    DBManager.getInstance().deleteMessage(getChatTable(), sending.sequenceId);
                }
            }
        }
        int index = msgList.size();
        while (index > 0 && isBefore(item, msgList.get(index - 1))) {
            index--;
        }
        msgList.add(index, item);
        return true;
    }

    public synchronized MsgItem removeMsg(long sequenceId) {
        for (MsgItem item : msgList) {
            if (item.sequenceId == sequenceId) {
                msgList.remove(item);
                return item;
            }
        }
        return null;
    }

    /** Loads up to LOAD_COUNT stored messages older than those held; gives how many came. */
    public int loadMoreMsg() {
        int before = msgList.isEmpty() ? Integer.MAX_VALUE : msgList.get(0).createTime;
        long beforeSeq = msgList.isEmpty() ? Long.MAX_VALUE : msgList.get(0).sequenceId;
        List<MsgItem> older = DBManager.getInstance().getMessages(getChatTable(), before, beforeSeq, LOAD_COUNT);
        int count = 0;
        for (MsgItem item : older) {
            if (addMsg(item)) {
                count++;
            }
        }
        initLoaded = true;
        return count;
    }

    private static boolean isBefore(MsgItem a, MsgItem b) {
        if (a.createTime != b.createTime) {
            return a.createTime < b.createTime;
        }
        return a.sequenceId < b.sequenceId;
    }

    /** The drafted mentions, the channel's shown name and its members, for the chat screens. */
    public List<InputAtContent> draftAtList;
    public String nameText = "";
    public ArrayList<String> memberUidArray = new ArrayList<>();
    /** How the group was made (3: from a room), and what shows for it in lists. */
    public int createScenes;
    public UserInfo channelShowUserInfo;
    public MsgItem showItem;
    public Bitmap chatRoomBitmap;

    public boolean hasMessage() {
        return !msgList.isEmpty() || !sendingMsgList.isEmpty();
    }

    /** The oldest message held (seconds); now when none is. */
    public int getMinCreateTime() {
        return msgList.isEmpty() ? TimeManager.getInstance().getCurrentTime() : msgList.get(0).createTime;
    }

    public boolean hasMsgItemInDB() {
        return !DBManager.getInstance().getMessages(getChatTable(), getMinCreateTime(),
                msgList.isEmpty() ? Long.MAX_VALUE : msgList.get(0).sequenceId, 1).isEmpty();
    }

    /** A message the player just sent, shown until the server echoes it. */
    public void addDummyMsg(MsgItem item) {
        item.chatChannel = this;
        if (!sendingMsgList.contains(item)) {
            sendingMsgList.add(item);
        }
    }

    /** Index of the first message that shows its time; the rows decide this themselves now. */
    public int getTimeNeedShowMsgIndex() {
        return 0;
    }

    /** A knight team's two teams, as the server gave them. */
    public synchronized KnightTeamChannelHelper getKnightTeamHelper() {
        if (knightTeamHelper == null) {
            knightTeamHelper = new KnightTeamChannelHelper(this);
        }
        return knightTeamHelper;
    }

    /** The members of a knight team that a team message goes to: the player's own team. */
    public String[] getTeamReceiveUserArray() {
        return getKnightTeamHelper().getTeamReceiveUserArray();
    }

    public boolean isModChannel() {
        return channelType == 2 && channelID != null && channelID.endsWith(ChannelManager.MOD_SUFFIX);
    }

    public boolean isDriftingBottleChannel() {
        return channelType == 2 && channelID != null && channelID.endsWith("@bottle");
    }

    public boolean isNearbyChannel() {
        return channelType == 2 && channelID != null && channelID.endsWith("@nearby");
    }

    public boolean isUserChatChannel() {
        return channelType == 2 && !isModChannel();
    }

    /** Works out nameText: the room's own name, the other player's name, or the channel id. */
    public void refreshRenderData() {
        if (!TextUtils.isEmpty(customName)) {
            nameText = customName;
        } else if (channelType == 2) {
            String uid = ChannelManager.getInstance().getActualUidFromChannelId(channelID);
            nameText = UserManager.getInstance().getNameStr(uid);
            channelShowUserInfo = UserManager.getInstance().getUser(uid);
        } else {
            nameText = channelID;
        }
        if (!msgList.isEmpty()) {
            showItem = msgList.get(msgList.size() - 1);
        }
    }
}
