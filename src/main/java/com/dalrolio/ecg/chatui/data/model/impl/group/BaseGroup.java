/*
 * Adapts a ChatChannel to IGroup and holds the behaviour shared by every group kind. Subclasses
 * fix getType, and the base uses that type to gate actions. Adding members and renaming are
 * allowed only for plain group chats, and quitting for everything except country and alliance
 * chats. Each allowed action is passed to GroupManager with the group id. The static wrap factory
 * turns a channel into the matching subclass by its conversation type.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.impl.friend.BaseFriend;
import com.dalrolio.ecg.chatui.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroup implements IGroup<ChatChannel> {
    public static final int TYPE_GROUP_CHAT = 0;
    public static final int TYPE_LOCAL_CHAT = 1;
    public static final int TYPE_GLOBAL_CHAT = 2;
    public static final int TYPE_COUNTRY_CHAT = 3;
    public static final int TYPE_ALLIANCE_CHAT = 4;
    public static final int TYPE_CROSS_CHAT = 5;

    private static final String TAG = "BaseGroup";

    /**
     * May be null for groups built without a channel; getName and getMembers check for that, while
     * getGroupId reads it directly, so channel-less subclasses override getGroupId and getName
     * with fixed values.
     */
    private ChatChannel channel;

    public BaseGroup(ChatChannel channel) {
        this.channel = channel;
    }

    @Override
    public ChatChannel getGroup() {
        return channel;
    }

    @Override
    public String getGroupId() {
        return channel.channelID;
    }

    @Override
    public String getName() {
        String nameText = null;
        if (channel != null) {
            // nameText is read only after refreshRenderData has run, so the returned name comes
            // from freshly rendered data.
            channel.refreshRenderData();
            nameText = channel.nameText;
        }
        return nameText;
    }

    @Override
    public boolean hasMember() {
        List<IFriend> members = getMembers();
        // A null list and an empty list both count as having no members.
        return members != null && !members.isEmpty();
    }

    @Override
    public List<IFriend> getMembers() {
        List<IFriend> members = null;
        // Returns null, not an empty list, when there is no channel or the channel has no member
        // ids.
        if (channel != null && !channel.memberUidArray.isEmpty()) {
            members = new ArrayList<>();
            for (String uid : channel.memberUidArray) {
                UserInfo user = UserManager.getInstance().getUser(uid);
                // An unknown uid is requested through UserManager.checkUser and shown for now as a
                // placeholder built from the bare uid, so the result always keeps one entry per
                // uid.
                if (null==user) {
                    String uidStr = uid == null ? "null" : uid;
                    Log.d(TAG, "query uid:" + uidStr);
                    UserManager.checkUser(uid, "", 0);
                    members.add(BaseFriend.wrap(new UserInfo(uid)));
                } else {
                    members.add(BaseFriend.wrap(user, true));
                }
            }
        }
        return members;
    }

    @Override
    public boolean addMemberEnable() {
        return getType() == TYPE_GROUP_CHAT;
    }

    @Override
    public void addMember(String memberId) {
        if (!TextUtils.isEmpty(memberId) && addMemberEnable()) {
            List<String> memberList = new ArrayList<>();
            memberList.add(memberId);
            // addMembers repeats the enable check, so the request is gated a second time before
            // reaching GroupManager.
            addMembers(memberList);
        }
    }

    @Override
    public void addMembers(List<String> members) {
        if (members != null && !members.isEmpty() && addMemberEnable()) {
            GroupManager.getInstance().addMembers(getGroupId(), members);
        }
    }

    @Override
    public boolean renameEnable() {
        return getType() == TYPE_GROUP_CHAT;
    }

    @Override
    public void renameGroup(String name) {
        if (renameEnable() && !TextUtils.isEmpty(name)) {
            GroupManager.getInstance().renameGroup(getGroupId(), name);
        }
    }

    @Override
    public boolean quiteEnable() {
        return getType() != TYPE_COUNTRY_CHAT && getType() != TYPE_ALLIANCE_CHAT;
    }

    @Override
    public void quiteGroup() {
        if (quiteEnable()) {
            GroupManager.getInstance().quitGroup(getGroupId());
        }
    }

    @Override
    public boolean isLocalChat() {
        return getType() == TYPE_LOCAL_CHAT;
    }

    @Override
    public boolean isGlobalChat() {
        return getType() == TYPE_GLOBAL_CHAT;
    }

    public static IGroup wrap(ChatChannel channel) {
        IGroup group = null;
        // Codes with no case leave group null, so callers get null for unsupported conversations.
        // Codes 1 and 8 both produce a CountryGroup, and local and global groups get no channel,
        // relying on their fixed id and name.
        int conversationType = ConversationType.wrapConversationType(channel);
        switch (conversationType) {
            case 4: {
                // group
                group = new Group(channel);
                break;
            }
            case 5: {
                // local
                group = new LocalGroup();
                break;
            }
            case 1:
            case 8: {
                // country
                group = new CountryGroup(channel);
                break;
            }
            case 2: {
                // alliance
                group = new AllianceGroup(channel);
                break;
            }
            case 6: {
                // global
                group = new GlobalGroup();
                break;
            }
            case 7: {
                // cross
                group = new CrossGroup(channel);
                break;
            }
        }
        return group;
    }
}
